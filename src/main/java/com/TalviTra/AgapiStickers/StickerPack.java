/*
 * Holds one pack (identifier, display name, product id, sticker file names) read from the
 * contents.json asset, and is Parcelable so a whole list can travel in intent extras.
 */
package com.TalviTra.AgapiStickers;

import android.content.Context;
import android.os.*;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.*;

public class StickerPack implements Parcelable {
    public final String identifier, name, productId;
    public final ArrayList<String> stickers;

    StickerPack(String identifier, String name, String productId, ArrayList<String> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.productId = productId;
        this.stickers = stickers;
    }

    public String getTrayImageFile() {
        // Every pack uses the same name; the identifier in the asset URI picks the folder, e.g.
        // happy/tray.png.
        return "tray.png";
    }

    public static ArrayList<StickerPack> loadAll(Context context) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        // [identifier, name, product id or "", sticker files]
        try (InputStream in = context.getAssets().open("contents.json")) {
            // The \A delimiter makes Scanner return the whole stream as one token; an empty file
            // makes next() throw.
            JSONArray contents = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < contents.length(); i++) {
                JSONArray pack = contents.getJSONArray(i);
                // Field 3 is one comma-joined string, so "01.webp,02.webp" gives two entries; the
                // ArrayList copy matches the field's type.
                packs.add(new StickerPack(pack.getString(0), pack.getString(1), pack.getString(2), new ArrayList<>(Arrays.asList(pack.getString(3).split(",")))));
            }
        } catch (Exception e) {
            // A missing asset or bad JSON becomes an unchecked exception, never a partial list.
            throw new IllegalStateException(e);
        }
        return packs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in createFromParcel, whose arguments Java
        // evaluates left to right.
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(productId);
        dest.writeStringList(stickers);
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in.readString(), in.readString(), in.readString(), in.createStringArrayList());
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
