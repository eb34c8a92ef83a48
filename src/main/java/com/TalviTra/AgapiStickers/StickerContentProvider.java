/*
 * Serves the bundled packs to WhatsApp as a read-only provider. query builds cursors on the fly,
 * one row per pack or per sticker file, and rereads contents.json through StickerPack.loadAll on
 * every call. openAssetFile streams each image straight from assets.
 */
package com.TalviTra.AgapiStickers;

import android.content.*;
import android.content.res.AssetFileDescriptor;
import android.database.*;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.*;

import java.io.*;
import java.util.List;

public class StickerContentProvider extends ContentProvider {
    /**
     * Column order must match the value order of the pack row built in query.
     */
    private static final String[] PACK_COLUMNS = ("sticker_pack_identifier,sticker_pack_name,sticker_pack_publisher,sticker_pack_icon,"
            + "android_play_store_link,ios_app_download_link,sticker_pack_publisher_email,sticker_pack_publisher_website,"
            + "sticker_pack_privacy_policy_website,sticker_pack_license_agreement_website,image_data_version,"
            + "whatsapp_will_not_cache_stickers,animated_sticker_pack").split(",");

    // Runs at process start, before any activity inflates a SimpleDraweeView.
    @Override
    public boolean onCreate() {
        Fresco.initialize(getContext(), ImagePipelineConfig.newBuilder(getContext()).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Any first segment other than "stickers", such as "metadata", yields pack rows; a URI
        // with no path segments makes get(0) throw.
        boolean stickers = path.get(0).equals("stickers");
        MatrixCursor cursor = new MatrixCursor(stickers ? new String[]{"sticker_file_name", "sticker_emoji"} : PACK_COLUMNS);
        for (StickerPack pack : StickerPack.loadAll(getContext())) {
            // A second segment filters by pack identifier, so "stickers/happy" lists only that
            // pack's files, while "metadata" alone lists every pack.
            if (path.size() > 1 && !pack.identifier.equals(path.get(1))) {
                continue;
            }
            if (stickers) {
                for (String sticker : pack.stickers) {
                    cursor.addRow(new Object[]{sticker, ""});
                }
            } else {
                // The tray is the bare name "tray.png"; the publisher, version "1" and both flags
                // are the same for every pack.
                cursor.addRow(new Object[]{pack.identifier, pack.name, "TalviTra", pack.getTrayImageFile(), "", "", "", "", "", "", "1", 0, 0});
            }
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // Segment 1 is the pack id and the last segment the file, so
            // stickers_asset/happy/03.webp opens asset happy/03.webp; openFd needs an uncompressed
            // asset, and its IOException surfaces as FileNotFoundException.
            return getContext().getAssets().openFd(uri.getPathSegments().get(1) + "/" + uri.getLastPathSegment());
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
