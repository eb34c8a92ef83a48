/*
 * Lists packs in the platform's activity_list_item rows, with each pack's tray image loaded
 * through this app's provider and its name as text; a row tap passes the row's current position to
 * the listener.
 */
package com.TalviTra.AgapiStickers.v2;

import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviTra.AgapiStickers.*;

import java.util.List;

public class StickerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference; changes show only after a notify call.
     */
    private final List<StickerPack> packs;
    private final CategoryClickListener listener;

    public StickerPackAdapter(List<StickerPack> packs, CategoryClickListener listener) {
        this.packs = packs;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.activity_list_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For pack "happy" the icon URI ends in stickers_asset/happy/tray.png, which openAssetFile
        // serves from the happy folder.
        StickerPack pack = packs.get(position);
        ((ImageView) holder.itemView.findViewById(android.R.id.icon)).setImageURI(StickerUris.getStickerAssetUri(pack.identifier, pack.getTrayImageFile()));
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(pack.name);
        holder.itemView.setOnClickListener(view -> listener.onPackClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}
