/*
 * Shows the square's banner carousel as one list row. The row's layout root is itself a
 * BannerView, which the holder keeps, and each bind hands the item's banner list to it.
 */
package com.lanvelor.recorder.ui.square.multitype.banner;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.BannerView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The banner carousel at the top of the square; a tap on a banner opens what it points to.
 */
public class SquareBannerViewBinder extends ItemViewBinder<SquareBanners, SquareBannerViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The cast requires item_square_banner to have a BannerView as its root element; any other
        // root fails here with a ClassCastException.
        return new ViewHolder((BannerView) inflater.inflate(R.layout.item_square_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SquareBanners item) {
        holder.bannerView.setBanners(item.squareBanners);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        BannerView bannerView;

        ViewHolder(BannerView itemView) {
            super(itemView);
            bannerView = itemView;
        }
    }
}
