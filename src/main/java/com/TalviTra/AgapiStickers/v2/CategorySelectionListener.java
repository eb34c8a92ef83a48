/*
 * CategoryAdapter calls this with the index of the newly selected icon.
 */
package com.TalviTra.AgapiStickers.v2;

public interface CategorySelectionListener {
    void onCategorySelected(int index);
}
