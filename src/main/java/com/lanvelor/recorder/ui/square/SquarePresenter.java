/*
 * Loads the square feed and hands each piece to the view. A reset request concatenates banners,
 * game categories and the first page of videos; a load-more request fetches only the next video
 * page. Each emission is mapped into the model type the fragment's adapter registers, then
 * dispatched by type in onNext, and stateMain is called on completion. The page field is shared:
 * getSquareVideos reads it when building the request, and onNext checks it to decide whether to
 * clear the view.
 */
package com.lanvelor.recorder.ui.square;

import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.model.bean.BannerBean;
import com.lanvelor.recorder.model.bean.SquareGamesBean;
import com.lanvelor.recorder.model.bean.square.SquareAttr;
import com.lanvelor.recorder.model.bean.square.SquareAttrWithType;
import com.lanvelor.recorder.model.bean.square.SquareListWithType;
import com.lanvelor.recorder.model.bean.square.SquareTopicAttr;
import com.lanvelor.recorder.model.bean.square.SquareVideoAttr;
import com.lanvelor.recorder.model.http.callback.CommonSubscriber;
import com.lanvelor.recorder.ui.square.multitype.banner.SquareBanners;
import com.lanvelor.recorder.ui.square.multitype.gamev.SquareGameVideo;
import com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategories;
import com.lanvelor.recorder.ui.square.multitype.topic.SquareGameTopic;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import tutu.ApiClient;
import tutu.ApiRxTransformers;
import tutu.ListUtils;
import tutu.Logger;
import tutu.RecommendIds;
import tutu.RequestParams;
import tutu.TypedJsonParser;

public class SquarePresenter extends BasePresenter<SquareContract.View> implements SquareContract.Presenter {

    /**
     * Zero-based page index sent with each video request; reset sets it to 0, and load-more
     * increments it before requesting.
     */
    int page = 0;

    /**
     * Page size for video requests.
     */
    int count = 8;

    public SquarePresenter() {

    }


    /**
     * The apiResult transformer unwraps the response, and the request runs on the io scheduler.
     */
    private Flowable<List<BannerBean>> getSquareBanners() {
        return ApiClient.getInstance()
                .getVideoApi()
                .getBanners()
                .compose(ApiRxTransformers.<List<BannerBean>>apiResult())
                .subscribeOn(Schedulers.io());
    }

    private Flowable<SquareGamesBean> getSquareGameCategories() {
        return ApiClient.getInstance()
                .getVideoApi()
                .getSquareGames()
                .compose(ApiRxTransformers.<SquareGamesBean>apiResult())
                .subscribeOn(Schedulers.io());
    }


    /**
     * The raw body is parsed with TypedJsonParser so that each item's show data becomes the
     * subclass chosen by its show_type. page is read when this method is called, so it must
     * already be updated.
     */
    private Flowable<SquareAttrWithType> getSquareVideos() {
        return ApiClient.getInstance()
                .getVideoApi()
                .getSquareVideos(page, count, RequestParams.get())
                .flatMap(new Function<Response<ResponseBody>, Flowable<SquareAttrWithType>>() {
                    @Override
                    public Flowable<SquareAttrWithType> apply(@NonNull Response<ResponseBody> response) throws Exception {
                        // items are parsed by their "show_type": 1 is a topic, 2 a video
                        final TypedJsonParser<SquareAttr> typedJsonParser = new TypedJsonParser.Builder<SquareAttr>()
                                .setTypeKey("show_type")
                                .setTargetClass(SquareAttr.class)
                                .setTargetType((Type) SquareAttrWithType.class)
                                .addSubtype("1", SquareTopicAttr.class)
                                .addSubtype("2", SquareVideoAttr.class)
                                .build();
                        SquareListWithType squares = typedJsonParser.fromJson(response.body().string(), SquareListWithType.class);
                        // Code 1 counts as success, and null entries are stripped. Any other code
                        // yields an empty list, so the stream ends without items instead of
                        // failing.
                        if (squares.getCode() == 1) {
                            List<SquareAttrWithType> squareAttrWithTypes = ListUtils.removeNulls(squares.getData());
                            squares.setData(squareAttrWithTypes);
                        } else {
                            squares.setData(Collections.emptyList());
                        }
                        // Items are emitted one by one so that map converts each separately.
                        return Flowable.fromIterable(squares.getData());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void requestSquareData(boolean reset) {

        // A raw Flowable, because the concatenated sources emit three different element types.
        Flowable combineRequest;
        if (reset) {
            page = 0;
            // concat subscribes to the sources in turn, so the banner list always arrives first.
            // onNext relies on that to clear the old list before categories and videos are added.
            combineRequest = Flowable.concat(getSquareBanners(), getSquareGameCategories(), getSquareVideos());
        } else {
            // The increment comes before the request, so the first load-more asks for page 1.
            page++;
            combineRequest = getSquareVideos();
        }

        Disposable requestTask = (Disposable) combineRequest.map(new Function<Object, Object>() {
            @Override
            public Object apply(@NonNull Object object) throws Exception {
                if (object instanceof SquareGamesBean) {
                    SquareGamesBean squaresGame = (SquareGamesBean) object;
                    // The first two recommendation ids are stored in static fields of RecommendIds
                    // when present; a list with one entry sets only the first.
                    List<SquareGamesBean.RecomsEntity> recomsEntities = squaresGame.getRecoms();
                    List gamesEntities = squaresGame.getGames();
                    if (recomsEntities != null && recomsEntities.size() > 0) {
                        RecommendIds.firstRecomId = Integer.valueOf(recomsEntities.get(0).getRecom_id());
                        if (recomsEntities.size() > 1) {
                            RecommendIds.secondRecomId = Integer.valueOf(recomsEntities.get(1).getRecom_id());
                        }
                    }
                    // The categories wrap a copy of the games list; a reply without one gives none.
                    return new SquareGameCategories(gamesEntities == null
                            ? new ArrayList<SquareGamesBean.GamesEntity>() : new ArrayList<>(gamesEntities));
                } else if (object instanceof SquareAttrWithType) {
                    SquareAttrWithType square = (SquareAttrWithType) object;
                    // show data that is neither a topic nor a video falls through to return the
                    // bean unchanged, which onNext ignores.
                    if (square.getShow_data() instanceof SquareTopicAttr) {
                        SquareTopicAttr attr = (SquareTopicAttr) square.getShow_data();
                        return new SquareGameTopic(attr);
                    } else if (square.getShow_data() instanceof SquareVideoAttr) {
                        SquareVideoAttr attr = (SquareVideoAttr) square.getShow_data();
                        return new SquareGameVideo(attr.getVideo());
                    }
                } else {
                    // Anything that is not a categories bean or a typed item is treated as the
                    // banner list.
                    List<BannerBean> banners = (List<BannerBean>) object;
                    return new SquareBanners(banners);
                }
                return object;
            }
        })
                .compose(ApiRxTransformers.passThrough())
                .subscribeWith(new CommonSubscriber<Object>(mView, true) {
                    @Override
                    public void onNext(Object o) {
                        Logger.debug("request square onNext");
                        if (o instanceof SquareGameCategories) {
                            SquarePresenter.this.mView.getGameVideosSuccess(((SquareGameCategories) o));
                        } else if (o instanceof SquareBanners) {
                            // On a reset, the banner emission arrives first and clears the old
                            // items. Because page is read here at emission time, a load-more
                            // emission with page at 1 or more never clears the list.
                            if (page == 0) SquarePresenter.this.mView.resetView();
                            SquarePresenter.this.mView.getBannersSuccess((SquareBanners) o);
                        } else if (o instanceof SquareGameVideo) {
                            SquarePresenter.this.mView.addSquareGameVideo((SquareGameVideo) o);
                        } else if (o instanceof SquareGameTopic) {
                            SquarePresenter.this.mView.addSquareGameTopic((SquareGameTopic) o);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base subscriber handles the error, the failure is also logged.
                        super.onError(e);
                        Logger.e("request square onerror: %s", e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("request square oncomplete");
                        // After the base completion handling, stateMain publishes everything added
                        // during this request.
                        super.onComplete();
                        SquarePresenter.this.mView.stateMain();
                    }
                });
        // The subscription is handed to the base presenter's addSubscribe.
        addSubscribe(requestTask);
    }
}
