/*
 * Draws the fixed end-of-list row for a LoadMoreFooter item by inflating item_load_more_footer;
 * the item carries no data, so nothing is set per bind.
 */
package com.lanvelor.recorder.ui.square.multitype.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelor.recorder.R;

import me.drakeet.multitype.ItemViewBinder;

public class LoadMoreFooterViewBinder extends ItemViewBinder<LoadMoreFooter, LoadMoreFooterViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_load_more_footer, parent, false));
    }

    /**
     * Left empty because every footer looks the same; the inflated layout already shows all it
     * needs.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LoadMoreFooter item) {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
