/*
 * Shows the stickers of the pack at packIndex in a shared list as fixed-size square Fresco views
 * built in code; tapping one loads the same URI into the expanded view and makes it visible.
 * setPackIndex switches packs and redraws everything, since the item count changes with it.
 */
package com.TalviTra.AgapiStickers.v2.k;

import android.net.Uri;
import android.view.*;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviTra.AgapiStickers.*;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class StickerImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * size sets both width and height of each cell; padding applies to all four sides.
     */
    private final int errorResource, size, padding;
    private final List<StickerPack> packs;
    /**
     * Must stay within the list's bounds, or binding and counting throw.
     */
    private int packIndex;
    private final SimpleDraweeView expandedView;

    public StickerImageAdapter(LayoutInflater inflater, int errorResource, int size, int padding, List<StickerPack> packs, int packIndex, SimpleDraweeView expandedView) {
        this.inflater = inflater;
        this.errorResource = errorResource;
        this.size = size;
        this.padding = padding;
        this.packs = packs;
        this.packIndex = packIndex;
        this.expandedView = expandedView;
    }

    public void setPackIndex(int packIndex) {
        this.packIndex = packIndex;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView view = new SimpleDraweeView(inflater.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(padding, padding, padding, padding);
        // Shown when an image fails to load.
        view.getHierarchy().setFailureImage(errorResource);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerPack pack = packs.get(packIndex);
        // For pack "happy", position 2 names its third sticker file.
        Uri uri = StickerUris.getStickerAssetUri(pack.identifier, pack.stickers.get(position));
        ((SimpleDraweeView) holder.itemView).setImageURI(uri);
        holder.itemView.setOnClickListener(view -> {
            expandedView.setImageURI(uri);
            expandedView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public int getItemCount() {
        return packs.get(packIndex).stickers.size();
    }
}
