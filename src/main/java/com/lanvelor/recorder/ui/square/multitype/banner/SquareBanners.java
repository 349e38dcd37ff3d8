/*
 * Holds the banner list that SquareBannerViewBinder passes straight to its BannerView when binding
 * the row.
 */
package com.lanvelor.recorder.ui.square.multitype.banner;

import com.lanvelor.recorder.model.bean.BannerBean;

import java.util.List;

/**
 * The square's banner row.
 */
public class SquareBanners {
    public List<BannerBean> squareBanners;

    public SquareBanners(List<BannerBean> squareBanners) {
        this.squareBanners = squareBanners;
    }
}
