/*
 * Receives the adapter position of a tapped pack row from StickerPackAdapter.
 */
package com.TalviTra.AgapiStickers.v2;

public interface CategoryClickListener {
    void onPackClick(int index);
}
