/*
 * Reports whether WhatsApp or WhatsApp Business already holds a pack by querying each app's
 * whitelist provider with this app's authority and the pack id; the first answer of result 1 gives
 * true.
 */
package com.TalviTra.AgapiStickers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class StickerPackInstaller {
    public static boolean isWhitelisted(Context context, String identifier) {
        for (String app : new String[]{"com.whatsapp", "com.whatsapp.w4b"}) {
            Uri uri = Uri.parse("content://" + app + ".provider.sticker_whitelist_check/is_whitelisted?authority="
                    + StickerUris.AUTHORITY + "&identifier=" + identifier);
            // A null cursor means that provider is absent; try-with-resources skips closing null.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
