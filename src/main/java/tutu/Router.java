/*
 * Static entry points that open app screens through ARouter by route path, packing each argument
 * into the navigation extras under a fixed key. The paths and keys must match what the destination
 * screens read. Some routes go through one another: openVideoDetail passes through
 * openVideoDetailWithCallback, and the home helpers go through openHomeWithType and
 * openHomeWithSelType to reach openHome, with each layer adding one default. Some routes also set
 * IS_FROM_INNER_JUMP or FLAG_ACTIVITY_NEW_TASK.
 */
package tutu;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategories;

public class Router {
    public static void openBannerWeb(String webUrl, String title, int bannerId){
        Logger.d("to bannerweb : webUrl %s, banner_id %s, title %s", webUrl, bannerId, title);
        ARouter.getInstance().build("/web/common")
                .withString("webUrl", webUrl)
                .withString("title", title)
                .withInt("banner_id", bannerId)
                .withBoolean("IS_FROM_INNER_JUMP", true)
                .navigation();
    }


    public static void openVideoDetail(int videoId, String videoOgUrl, String videoSdUrl, String videoHdUrl, int
            definition){
        // Delegates with a null Context and a null NavigationCallback.
        openVideoDetailWithCallback(null, videoId, videoOgUrl, videoSdUrl, videoHdUrl, definition, null);
    }


    public static void openVideoDetailWithCallback(Context mContext, int videoId, String videoOgUrl, String videoSdUrl, String videoHdUrl, int
            definition, NavigationCallback callback){
        Logger.d("to video detail : videoId: %s, videoUrl: %s", videoId, videoOgUrl);
        // Context and callback go to navigation; the callback receives ARouter's routing outcome
        // for this path.
        ARouter.getInstance()
                .build("/act/video/detail")
                .withInt("videoId", videoId)
                .withString("videoOgUrl", videoOgUrl) // 原画
                .withString("videoSdUrl", videoSdUrl) // 清晰
                .withString("videoHdUrl", videoHdUrl) // 高清
                .withInt("definition", definition)
                .withBoolean("IS_FROM_INNER_JUMP", true)
                .navigation(mContext, callback);
    }

    public static void openRecordCheck(){
        // FLAG_ACTIVITY_NEW_TASK allows the screen to be started from a non-Activity context, such
        // as the application context.
        ARouter.getInstance()
                .build("/act/record/check")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }


    public static void openVideoPreview(String filePath, String videoTitle){
        ARouter.getInstance()
                .build("/act/video/preview")
                .withString("filepath", filePath)
                .withString("title", videoTitle)
                .navigation();
    }

    /**
     * 回到首页，并且停留在0
     */
    public static void openHomeDefault(){
        openHomeWithType(0);
    }

    /**
     * 回到首页，并且停留在参数标识的页面
     */
    public static void openHomeWithType(int type){
        openHomeWithSelType(type, 0);
    }

    /**
     * 回到首页, 并且停留在参数标记的页面，并且首页的selVideoType位置也会更新为参数标记的值
     */
    public static void openHomeWithSelType(int type, int selType){
        // -1 stands for no topic. Example: openHomeDefault() ends as openHome(0, 0, -1).
        openHome(type, selType, -1);
    }

    public static void openHome(int type, int selType, int topicId) {
        ARouter.getInstance()
                .build("/act/home")
                .withInt("type", type)// 回到首页，并且停留在type
                .withInt("videoSelType", selType)
                .withInt("topicId", topicId)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    public static void openSettings() {
        ARouter.getInstance()
                .build("/act/setting")
                .navigation();
    }

    public static void openGameVideo(int curGameIndex , SquareGameCategories gameList){
        // The whole category list travels as a Parcelable extra together with the index of the
        // entry to start on.
        ARouter.getInstance().build("/act/video/game")
                .withInt("curGameIndex", curGameIndex)
                .withParcelable("gameList", gameList)
                .navigation();
    }

    public static void openTopicVideo(int topicId){
        ARouter.getInstance().build("/act/video/topic")
                .withInt("topicId", topicId)
                .navigation();
    }

    public static void openLoginDefault(){
        // Opened this way, the enterType extra is null.
        openLogin(null);
    }

    public static void openLogin(String statFromValue){
        ARouter.getInstance().build("/act/login")
                .withString("enterType", statFromValue)
                .navigation();
    }
}
