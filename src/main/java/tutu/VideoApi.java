package tutu;

import com.lanvelor.recorder.model.bean.BannerBean;
import com.lanvelor.recorder.model.bean.SquareGamesBean;
import com.lanvelor.recorder.model.bean.TopicBaseBean;
import com.lanvelor.recorder.model.bean.TopicVideoBean;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import java.util.List;

/**
 * Each method maps to one server path; the return type wraps the decoded ApiHttpResponse in a
 * reactive stream, except getSquareVideos, which hands back the raw HTTP response body undecoded.
 */
public interface VideoApi {

    /**
     * 获取轮播图
     */
    @GetPath("/service/banner/getAllBanners_allType")
    io.reactivex.i<ApiHttpResponse<List<BannerBean>>> getAllBanners();

    /**
     * 游戏视频
     */
    @GetPath("/service/video/getGameVideos")
    io.reactivex.i<ApiHttpResponse<List<VideoBean>>> getGameVideos(@QueryParam("game_id") int gameId, @QueryParam("page") int page, @QueryParam("count") int pageSize);

    /**
     * 推荐视频
     */
    @GetPath("/service/video/getRecomVideos")
    io.reactivex.i<ApiHttpResponse<List<VideoBean>>> getRecommendedVideos(@QueryParam("recom_id") int recomID, @QueryParam("from") int from, @QueryParam("count") int count);

    /**
     * 广场游戏
     */
    @GetPath("/service/video/getSquareGames")
    io.reactivex.i<ApiHttpResponse<SquareGamesBean>> getSquareGames();

    /**
     * 通过话题id查询话题详情
     */
    @FormEncoded
    @PostPath("/service/theme/get_theme_by_themeid")
    io.reactivex.i<ApiHttpResponse<TopicBaseBean>> getThemeById(@FormField("theme_id") int theme_id);

    /**
     * 获取话题热门的视频
     */
    @FormEncoded
    @PostPath("/service/theme/get_hot_theme_videos")
    io.reactivex.i<ApiHttpResponse<List<TopicVideoBean>>> getHotThemeVideos(@FormField("theme_id") int theme_id, @FormField("page") int page, @FormField("count") int count, @FormField("user_id") int user_id);

    /**
     * 获取话题最新的视频
     */
    @FormEncoded
    @PostPath("/service/theme/get_latest_theme_videos")
    io.reactivex.i<ApiHttpResponse<List<TopicVideoBean>>> getLatestThemeVideos(@FormField("theme_id") int theme_id, @FormField("page") int page, @FormField("count") int count, @FormField("user_id") int user_id);

    /**
     * 获取广场视频
     */
    @FormEncoded
    @PostPath("/service/theme/get_square_videos")
    io.reactivex.i<retrofit2.l<okhttp3.ad>> getSquareVideos(@FormField("page") int page, @FormField("count") int count, @FormField("user_id") int user_id);

}
