package com.lanvelor.recorder.ui.square.multitype.banner;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.model.bean.BannerBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows the title of each banner.
 */
public class SquareBannerViewBinder extends ItemViewBinder<SquareBanners, SquareBannerViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_square_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SquareBanners item) {
        holder.bannerContainer.removeAllViews();
        for (BannerBean banner : item.squareBanners) {
            TextView title = (TextView) LayoutInflater.from(holder.itemView.getContext())
                    .inflate(R.layout.item_square_text, holder.bannerContainer, false);
            title.setText(banner.getActivity_title());
            holder.bannerContainer.addView(title);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bannerContainer;

        ViewHolder(View itemView) {
            super(itemView);
            bannerContainer = (LinearLayout) itemView.findViewById(R.id.banner_container);
        }
    }
}
