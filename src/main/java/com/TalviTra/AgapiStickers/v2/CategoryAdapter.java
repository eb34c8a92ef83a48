/*
 * Shows category icons at full opacity for the selected one and 0.4 for the rest; a tap stores the
 * new selection, redraws all icons and reports the index to the listener.
 */
package com.TalviTra.AgapiStickers.v2;

import android.view.*;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviTra.AgapiStickers.R;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int[] icons;
    private final CategorySelectionListener listener;
    /**
     * Starts at 0, so the first icon is highlighted before any tap.
     */
    private int selected = 0;

    public CategoryAdapter(int[] icons, android.content.Context context, CategorySelectionListener listener) {
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // category_item's root must be an ImageView, or this cast throws.
        ImageView icon = (ImageView) holder.itemView;
        icon.setImageResource(icons[position]);
        icon.setAlpha(position == selected ? 1f : 0.4f);
        icon.setOnClickListener(view -> {
            // Read at click time, since the position bound earlier can be stale.
            selected = holder.getAdapterPosition();
            // Rebinding every row is what dims the previous selection.
            notifyDataSetChanged();
            listener.onCategorySelected(selected);
        });
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }
}
