/*
 * Shows a carousel of banner images on top of BGABanner, fed by setBanners. Each call with a
 * non-empty list rebuilds one ImageView per banner, turns autoplay on only when there is more than
 * one, and sets the caption tips from the banner titles. Each image loads its picture through
 * ImageLoader2 with a 100 ms cross-fade. On click, an image first checks the network, then tracks
 * a stats event, then routes by banner type to a web page, a video detail screen, a game category
 * event or a topic video.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.model.bean.BannerBean;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.ui.common.ErrorImageViewTarget;
import com.lanvelor.recorder.uilib.banner.BGABanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tutu.EventStats;
import tutu.ImageLoader2;
import tutu.Logger;
import tutu.NetworkUtil;
import tutu.Router;
import tutu.ToastUtils;

/**
 * 类描述: 顶部banner轮播图
 */

public class BannerView extends BGABanner {
    /**
     * The ImageViews currently handed to the banner; for two banners this holds four entries.
     */
    private List<ImageView> views;
    private List<BannerBean> banners;
    private Context context;

    public BannerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }


    public BannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Requires banners to be set and non-empty; only setBanners calls it, after checking that.
     */
    private void updateViews() {
        views = createViews(banners.size());
        // With a single banner autoplay is disabled, since there is nothing to rotate to.
        setAutoPlayAble(banners.size() > 1);
        setViews(views);
        setTips(getTipsList());
    }

    private List<String> getTipsList() {
        List<String> tips = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            // Empty titles are replaced with a fixed placeholder caption. A title must be
            // non-null, since equals is called on it.
            tips.add(banners.get(i).getActivity_title().equals("") ? "未命名活动" : banners.get(i).getActivity_title());
        }
        return tips;
    }

    /**
     * 创建一组图片ImageView
     * count 2个的时候做出特殊处理
     */
    private List<ImageView> createViews(int count) {
        List<ImageView> views = new ArrayList<>();
        // A count below 1 throws; setBanners never reaches this with an empty list, because it
        // returns early.
        if (count < 1) {
            throw new IllegalStateException("item count not equal zero");
        } else {
            for (int i = 0; i < count; i++) {
                views.add(createBannerView(i));
            }
            // With exactly two banners, copies of both are appended to give four views ordered 0,
            // 1, 0, 1, and the banner is told through setTwoItemsDoubled; the copies capture
            // positions 0 and 1, so their clicks open the same banners.
            if (count == 2) {
                setTwoItemsDoubled(true);
                views.add(createBannerView(0));
                views.add(createBannerView(1));
            } else {
                setTwoItemsDoubled(false);
            }
            return views;
        }
    }

    /**
     * 创建每一个ImageView
     */
    private ImageView createBannerView(final int position) {
        // Parsed when the view is built, so a non-numeric banner id throws here rather than on
        // click.
        final int banner_id = Integer.valueOf(banners.get(position).getBanner_id());
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // ErrorImageViewTarget wraps the ImageView as the load target instead of loading into the
        // view directly.
        ImageLoader2.load(this, banners.get(position).getActivity_image_url())
                .transition(BitmapTransitionOptions.withCrossFade(100)).into(new ErrorImageViewTarget(imageView));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, the click only shows a toast and nothing is tracked or opened.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.showShort("网络连接已断开");
                    return;
                }
                int type = banners.get(position).getType();
                Logger.log("current click banner type :" + type);

                Map<String, String> params = new HashMap<>();
                params.put("id", banners.get(position).getBanner_id());
                params.put("url", banners.get(position).getActivity_url());
                // Tracked for every click that passes the network check, whatever the banner type.
                EventStats.trackEventWithMap("square_item_banner", params);

                // Types 2 and 3 open the activity URL as a web page; the remaining branches handle
                // 1, 4, 5 and everything else.
                if (2 == type || 3 == type) {
                    Router.openBannerWeb(banners.get(position).getActivity_url(), banners.get(position).getActivity_title(), banner_id);
                } else if (type == 1) {
                    VideoBean videoBean = banners.get(position).getVideo();
                    // A type 1 banner without a video object does nothing after tracking.
                    if (videoBean != null) {
                        int video_id = videoBean.getVideo_id();
                        String sd_url = videoBean.getVideo_sd_url();
                        String hd_url = videoBean.getVideo_hd_url();
                        String url = videoBean.getVideo_url();
                        Map<String, String> params2 = new HashMap<>();
                        params2.put("from", "广场-Banner");
                        params2.put("id", String.valueOf(videoBean.getVideo_id()));
                        params2.put("count", String.valueOf(videoBean.getPlay_total()));
                        EventStats.trackEventWithMap("square_video_detail", params2); /// 广场横幅视频
                        Router.openVideoDetail(video_id, url, sd_url, hd_url, videoBean.getSsl_definition());
                    }
                } else if (type == 4) {
                    // The game id is parsed to an Integer at click time and sent through Apollo
                    // instead of opening a screen.
                    Apollo.emit("EVENT_ACT_TO_GAME_CAT", Integer.valueOf(banners.get(position).getGame_id()));
                } else if (type == 5) {
                    Router.openTopicVideo(banners.get(position).getTheme_id());
                } else {
                    // Unknown types open the web page only when an activity URL is present.
                    if (!TextUtils.isEmpty(banners.get(position).getActivity_url())) {
                        Router.openBannerWeb(banners.get(position).getActivity_url(), banners.get(position).getActivity_title(), banner_id);
                    }
                }
            }
        });

        return imageView;
    }

    /**
     * 设置
     */
    public void setBanners(List<BannerBean> banners) {
        // A null or empty list is ignored and the previous banners stay on screen.
        if (null != banners && banners.size() > 0) {
            // The caller's list is kept by reference and read again on every click.
            this.banners = banners;
            updateViews();
        }
    }
}
