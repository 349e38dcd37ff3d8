/*
 * Declares the video and theme endpoints as a Retrofit interface that ApiClient turns into a
 * proxy. Each method returns an RxJava2 Flowable, so no request is sent until something
 * subscribes. GET methods carry their arguments as query parameters, POST methods as URL-encoded
 * form fields. Paths begin with a slash, so Retrofit resolves them from the host root of the base
 * URL rather than under its path.
 */
package tutu;

import com.lanvelor.recorder.model.bean.BannerBean;
import com.lanvelor.recorder.model.bean.SquareGamesBean;
import com.lanvelor.recorder.model.bean.TopicBaseBean;
import com.lanvelor.recorder.model.bean.TopicVideoBean;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Most results are parsed by Gson into ApiHttpResponse wrappers; getSquareVideos instead returns
 * the raw Response with an unparsed ResponseBody, leaving status and JSON handling to the caller.
 */
public interface VideoApi {

    /**
     * 获取轮播图
     */
    @GET("/service/banner/getAllBanners_allType")
    Flowable<ApiHttpResponse<List<BannerBean>>> getBanners();

    /**
     * 游戏视频
     */
    @GET("/service/video/getGameVideos")
    Flowable<ApiHttpResponse<List<VideoBean>>> getGameVideos(@Query("game_id") int gameId, @Query("page") int page, @Query("count") int pageSize);

    /**
     * 推荐视频
     */
    @GET("/service/video/getRecomVideos")
    Flowable<ApiHttpResponse<List<VideoBean>>> getRecommendedVideos(@Query("recom_id") int recomID, @Query("from") int from, @Query("count") int count);

    /**
     * 广场游戏
     */
    @GET("/service/video/getSquareGames")
    Flowable<ApiHttpResponse<SquareGamesBean>> getSquareGames();

    /**
     * 通过话题id查询话题详情
     */
    @FormUrlEncoded
    @POST("/service/theme/get_theme_by_themeid")
    Flowable<ApiHttpResponse<TopicBaseBean>> getThemeById(@Field("theme_id") int theme_id);

    /**
     * 获取话题热门的视频
     */
    @FormUrlEncoded
    @POST("/service/theme/get_hot_theme_videos")
    Flowable<ApiHttpResponse<List<TopicVideoBean>>> getHotThemeVideos(@Field("theme_id") int theme_id, @Field("page") int page, @Field("count") int count, @Field("user_id") int user_id);

    /**
     * 获取话题最新的视频
     */
    @FormUrlEncoded
    @POST("/service/theme/get_latest_theme_videos")
    Flowable<ApiHttpResponse<List<TopicVideoBean>>> getLatestThemeVideos(@Field("theme_id") int theme_id, @Field("page") int page, @Field("count") int count, @Field("user_id") int user_id);

    /**
     * 获取广场视频
     */
    @FormUrlEncoded
    @POST("/service/theme/get_square_videos")
    Flowable<Response<ResponseBody>> getSquareVideos(@Field("page") int page, @Field("count") int count, @Field("user_id") int user_id);

}
