/*
 * Declares video detail, like and tag endpoints as a Retrofit interface created by ApiClient, each
 * returning an RxJava2 Flowable that sends its request when subscribed. The like, cancel-like and
 * liked-status calls send the user token as a form field and use the raw ApiHttpResponse type, so
 * their data part has no declared type.
 */
package tutu;

import com.lanvelor.recorder.model.bean.TagListBean;
import com.lanvelor.recorder.model.bean.UploadGameCatBean;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.model.bean.VideoDetailBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getVideoInfo is a form POST that also puts video_id in the URL query string, while user_id goes
 * in the form body.
 */
public interface VideoInteractionApi {
    /**
     * 获取视频详情
     */
    @FormUrlEncoded
    @POST("/service/video/getVideoinfo")
    Flowable<ApiHttpResponse<VideoDetailBean>> getVideoInfo(@Query("video_id") int videoId, @Field("user_id") int userId);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/service/video/like")
    Flowable<ApiHttpResponse> likeVideo(@Field("token") String token, @Field("video_id") int video_id);

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("/service/video/cancel_like")
    Flowable<ApiHttpResponse> cancelLike(@Field("token") String token, @Field("video_id") int video_id);

    /**
     * 查询用户的点赞信息
     */
    @FormUrlEncoded
    @POST("/service/video/has_liked")
    Flowable<ApiHttpResponse> hasLiked(@Field("token") String token, @Field("user_id") int user_id);

    /**
     * 获取上传视频的游戏列表
     */
    @GET("/service/video/get_upload_games")
    Flowable<ApiHttpResponse<UploadGameCatBean>> getUploadGameList();

    /**
     * 获取游戏的所有标签
     */
    @FormUrlEncoded
    @POST("/service/video/getAllTag")
    Flowable<ApiHttpResponse<List<TagListBean>>> getUploadTagList(@Field("game_id") int gameId);

    /**
     * 根据视频id获取推荐视频
     */
    @GET("/service/video/getRecomVideosByVideoid")
    Flowable<ApiHttpResponse<List<VideoBean>>> getRecommendedVideosByVideoId(@Query("video_id") int videoId);

}
