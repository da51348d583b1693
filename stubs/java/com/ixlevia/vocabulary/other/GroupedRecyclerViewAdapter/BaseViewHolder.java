/*
 * Stands in for BaseViewHolder of the GroupedRecyclerViewAdapter library
 * (com.donkingliang.groupedadapter), which no registry here serves. This is the project's own
 * small replacement with only what the app's adapters use: a holder whose get(id) caches
 * findViewById.
 */
package com.ixlevia.vocabulary.other.GroupedRecyclerViewAdapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * findViewById on the item view, cached per id. Returns null if the id is not in the layout.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
