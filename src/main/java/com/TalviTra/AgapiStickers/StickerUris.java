/*
 * Builds content URIs that address sticker asset files through the sticker content provider's
 * authority.
 */
package com.TalviTra.AgapiStickers;

import android.net.Uri;

public class StickerUris {
    public static final String AUTHORITY = "com.TalviTra.AgapiStickers.stickercontentprovider";

    public static Uri getStickerAssetUri(String identifier, String fileName) {
        return Uri.parse("content://" + AUTHORITY + "/stickers_asset/" + identifier + "/" + fileName);
    }
}
