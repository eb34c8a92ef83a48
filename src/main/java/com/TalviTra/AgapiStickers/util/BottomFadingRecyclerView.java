/*
 * A RecyclerView that always reports zero top fading edge strength, so only the bottom edge can
 * fade when fading edges are enabled.
 */
package com.TalviTra.AgapiStickers.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {

    public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }

}
