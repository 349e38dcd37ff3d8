package tutu;

import com.lanvelor.recorder.model.bean.TagListBean;
import com.lanvelor.recorder.model.bean.UploadGameCatBean;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.model.bean.VideoDetailBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import java.util.List;

/**
 * Like and has-liked calls carry the user token as a form field, so a null token is sent as
 * whatever the form encoder makes of it; the untyped ApiHttpResponse means the caller must read
 * the payload itself.
 */
public interface VideoInteractionApi {
    /**
     * 获取视频详情
     */
    @FormEncoded
    @PostPath("/service/video/getVideoinfo")
    io.reactivex.i<ApiHttpResponse<VideoDetailBean>> getVideoInfo(@QueryParam("video_id") int videoId, @FormField("user_id") int userId);

    /**
     * 点赞
     */
    @FormEncoded
    @PostPath("/service/video/like")
    io.reactivex.i<ApiHttpResponse> likeVideo(@FormField("token") String token, @FormField("video_id") int video_id);

    /**
     * 取消点赞
     */
    @FormEncoded
    @PostPath("/service/video/cancel_like")
    io.reactivex.i<ApiHttpResponse> cancelLike(@FormField("token") String token, @FormField("video_id") int video_id);

    /**
     * 查询用户的点赞信息
     */
    @FormEncoded
    @PostPath("/service/video/has_liked")
    io.reactivex.i<ApiHttpResponse> hasLiked(@FormField("token") String token, @FormField("user_id") int user_id);

    /**
     * 获取上传视频的游戏列表
     */
    @GetPath("/service/video/get_upload_games")
    io.reactivex.i<ApiHttpResponse<UploadGameCatBean>> getUploadGames();

    /**
     * 获取游戏的所有标签
     */
    @FormEncoded
    @PostPath("/service/video/getAllTag")
    io.reactivex.i<ApiHttpResponse<List<TagListBean>>> getAllTags(@FormField("game_id") int gameId);

    /**
     * 根据视频id获取推荐视频
     */
    @GetPath("/service/video/getRecomVideosByVideoid")
    io.reactivex.i<ApiHttpResponse<List<VideoBean>>> getRecommendedVideosByVideoId(@QueryParam("video_id") int videoId);

}
