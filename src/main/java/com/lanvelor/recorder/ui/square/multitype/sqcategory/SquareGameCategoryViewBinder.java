/*
 * Shows the game categories as a four-column grid inside one list row. The grid and its layout
 * manager are built once per holder, and each bind gives the grid a fresh
 * SquareGameCategoryAdapter for the item.
 */
package com.lanvelor.recorder.ui.square.multitype.sqcategory;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvelor.recorder.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The grid of game categories.
 */
public class SquareGameCategoryViewBinder extends ItemViewBinder<SquareGameCategories, SquareGameCategoryViewBinder.ViewHolder> {

    private static final int SPAN_COUNT = 4;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.item_square_category, parent, false);
        // With 10 categories and 4 spans the grid lays out rows of 4, 4 and 2.
        grid.setLayoutManager(new GridLayoutManager(parent.getContext(), SPAN_COUNT));
        return new ViewHolder(grid);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SquareGameCategories item) {
        // Replacing the adapter detaches the previous one, which unbinds its Apollo receiver.
        holder.grid.setAdapter(new SquareGameCategoryAdapter(item));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView grid;

        ViewHolder(RecyclerView itemView) {
            super(itemView);
            grid = itemView;
        }
    }
}
