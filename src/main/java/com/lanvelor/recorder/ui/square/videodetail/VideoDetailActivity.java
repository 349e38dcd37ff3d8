/*
 * Plays one video and shows its details page: initEventAndData reads the video's URLs, name, id
 * and play count from the launching intent, registers the available definitions with the media
 * controller, asks the presenter for the detail, and starts playback. The presenter answers
 * through the VideoDetailContract.View callbacks, which fill the uploader, title and date views
 * and switch the recommendation area between loading, error, empty and content states. Playback
 * events from the video view are forwarded to the presenter as statistics keyed by recordId. A
 * definition switch and the first onStart that follows it share switchPosition and
 * isSwitchingSource. onPause, onRestart and the saved-state hooks share resumePosition.
 */
package com.lanvelor.recorder.ui.square.videodetail;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.model.bean.VideoDetailBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;
import com.lanvelor.recorder.ui.setting.ShareFragment;
import com.lanvelor.recorder.ui.square.gamecat.GameCatVideoItem;
import com.lanvelor.recorder.ui.square.gamecat.GameCatVideoItemViewBinder;
import com.dorvetec.UniversalMediaController;
import com.dorvetec.UniversalMediaOnLineController;
import com.dorvetec.UniversalVideoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tutu.AppConstants;
import tutu.DensityUtil;
import tutu.ImageLoader2;
import tutu.NetworkUtil;
import tutu.VideoQuality;

/**
 * 视频详情页
 * 主要布局分为两个部分
 * 视频播放区域
 * 视频详情+用户介绍+视频推荐列表
 */
@Route(path = "/act/video/detail")
public class VideoDetailActivity extends BaseActivity<VideoDetailPresenter> implements VideoDetailContract.View {
    public static final  int MODE_DEFAULT = 0x00001;
    public static final int MODE_SECOND = 0x00002;
    public static final int MODE_THIRD = 0x00003;
    private static final String LOG_TAG = "VideoDetailActivity";

    @BindView(R.id.recom_list)
    RecyclerView recomList;

    @BindView(R.id.video_view_container)
    FrameLayout videoViewContainer;
    @BindView(R.id.video_view)
    UniversalVideoView videoView;
    @BindView(R.id.media_controller)
    UniversalMediaController mediaController;

    @BindView(R.id.video_detail_layout)
    LinearLayout videoDetailLayout;
    @BindView(R.id.video_layout)
    FrameLayout videoLayout;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    private LinearLayout errorLayout;
    private LinearLayout emptyLayout;
    private RelativeLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    private ImageView gifView;
    @BindView(R.id.img_detail_user_icon)
    ImageView imgUserIcon;
    @BindView(R.id.tv_detail_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_detail_play_total)
    TextView tvPlayTotal;
    @BindView(R.id.tv_detail_upload_date)
    TextView tvUploadDate;
    @BindView(R.id.tv_detail_desc)
    TextView tvVideoDesc;
    @BindView(R.id.img_detail_share)
    ImageView imgShare;

    @BindView(R.id.tv_detail_video_title)
    TextView tvTitle;

    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Set in onCreate to the URL of the definition the intent chose, and replaced again on every line switch, so it
     * holds the source currently playing.
     */
    private String videoUrl = "";
    private String videoId = "";
    private String playTotal = "";
    /**
     * Milliseconds. setupPlayer seeks here only when it is above zero, so the default 0 starts
     * playback from the beginning.
     */
    private int startPosition;//视频播放开始时间
    /**
     * Milliseconds captured by changeDefinition before the new path is loaded, and used only by
     * the onStart that follows.
     */
    private int switchPosition = 0;//切换线路时，视频播放的时间
    private boolean isSwitchingSource = false;
    private String uploader = "";
    /**
     * Milliseconds saved in onPause while the video is playing; -1 means nothing to resume, and
     * onRestart checks for that value.
     */
    public int resumePosition = -1;
    private String shareUrl = AppConstants.DEFAULT_SHARE_URL;
    @Override
    protected void initPresenter() {
        mPresenter = createDetailPresenter();
    }

    private final String KEY_RESUME_POSITION = "RESUME_VIDEO_POSITION";
    private final String KEY_RESUME_URL = "RESUME_VIDEO_URL";
    private final int sourceType = 1;
    private boolean firstPlay = true;
    private boolean isFullscreen = false;
    /**
     * Static, so it belongs to the class rather than to one screen: each initEventAndData
     * overwrites it, and both the first-play delay and getPlayDurationSeconds measure from it.
     */
    private static long startTimeMillis = 0;

    @OnClick(R.id.img_detail_share)
    public void onShareClick(){
        // Shares shareUrl, which is the intent's playUrl when that extra is non-empty and
        // AppConstants.DEFAULT_SHARE_URL otherwise.
        ShareFragment.showInstance(getSupportFragmentManager(), shareUrl, "你的好友", "", false);
    }

    protected VideoDetailPresenter createDetailPresenter() {
        return new VideoDetailPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        startTimeMillis = System.currentTimeMillis();
        // VideoQuality.pickUrl chooses among the HD, SD and original URLs by the "definition"
        // extra, which defaults to 0. The same URL is passed to setupQualityOptions so the
        // controller marks that definition as selected.
        videoUrl = VideoQuality.pickUrl(getIntent().getIntExtra("definition", 0), getIntent().getStringExtra("videoHdUrl"),
                getIntent().getStringExtra("videoSdUrl"), getIntent().getStringExtra("videoOgUrl"));
        String videoName = getIntent().getStringExtra("videoName");
        // The int extra defaults to 0 and is kept as a string; loadVideoDetail and the reload
        // button parse it back with Integer.parseInt.
        videoId = String.valueOf(getIntent().getIntExtra("videoId", 0));
        playTotal = getIntent().getStringExtra("videoPlayTotal");
        //播放地址
        String playUrl = getIntent().getStringExtra("playUrl");
        if(!TextUtils.isEmpty(playUrl)){
            shareUrl = playUrl;
        }
        tvPlayTotal.setText(playTotal);
        uploader = getIntent().getStringExtra("videoUploader");
        // Runs before initViews and setupPlayer, so the definitions and the switch listener are in
        // place before the first path is loaded.
        setupQualityOptions(getIntent(), videoUrl);
        initViews();
        startLoadingAnimation();
        loadVideoDetail(Integer.parseInt(videoId));
        countEnterVideoPage(videoId);
        setupPlayer(videoUrl, videoName,videoId);
    }

    @Override
    protected void onStop() {
        recordPlayDuration(recordId,getPlayDurationSeconds());
        super.onStop();
    }

    /**
     * The loading, error and empty layouts are found by id rather than bound, and the loading
     * layout is shown first; the show*State helpers later replace it.
     */
    private void initViews() {
        loadingLayout = (RelativeLayout)findViewById(R.id.detail_loading_layout);
        errorLayout = (LinearLayout)findViewById(R.id.detail_error_layout);
        emptyLayout = (LinearLayout)findViewById(R.id.detail_empty_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        gifView = (ImageView)loadingLayout.findViewById(R.id.gif_view);

        Button reload = (Button)errorLayout.findViewById(R.id.network_error_reload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the network still down, a tap does nothing and the error layout stays
                // visible.
                if(NetworkUtil.isNetworkAvailable(VideoDetailActivity.this)){
                    loadVideoDetail(Integer.parseInt(videoId));
                }
            }
        });
        //如果网络不可用，显示错误界面
        if(!NetworkUtil.isNetworkAvailable(this)){
            showErrorState();
        }
    }

    private void startLoadingAnimation() {
        // The loading spinner is the background of gif_view, cast to AnimationDrawable; the null
        // check skips start when that view has no background.
        loadingAnimation = (AnimationDrawable)gifView.getBackground();
        if(loadingAnimation != null){
            loadingAnimation.start();
        }
    }

    private void setupPlayer(String url, String videoName, String videoId) {
        // Reports the play to the presenter with source type 1 before the player is configured.
        recordPlayVideo(Integer.valueOf(videoId),1);

        videoView.setMediaController(mediaController);
        videoView.setVideoPath(url);
        if(startPosition > 0){
            videoView.seekTo(startPosition);
        }
        videoView.start();
        // The callback links playback to layout and statistics: scale changes resize the player,
        // onStart records load and first-play timing and completes a pending definition switch,
        // and onCompleted records a full play.
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                VideoDetailActivity.this.isFullscreen = isFullscreen;
                if (isFullscreen) {
                    ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the player fills the screen
                    // while the details and recommendations below are hidden.
                    layoutParams.width = -1;
                    layoutParams.height = -1;
                    videoLayout.setLayoutParams(layoutParams);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                    layoutParams.width = -1;
                    // The inline player height is 210 dp, converted to pixels for the current
                    // screen density.
                    layoutParams.height = DensityUtil.dpToPx(VideoDetailActivity.this, 210.0F);
                    videoLayout.setLayoutParams(layoutParams);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                recordLoadingDuration(recordId);
                if (firstPlay) {
                    // The cast binds before the division, so the elapsed milliseconds become an
                    // int and are then divided down to whole seconds: for example, 3,500 ms after
                    // entering the page gives 3.
                    int firstPlayDurationSec = (int) (System.currentTimeMillis() - startTimeMillis) / 1000;
                    recordFirstPlayDuration(recordId, firstPlayDurationSec);
                    // Cleared after the first report, so later starts, such as after a definition
                    // switch, do not record the first-play delay again.
                    firstPlay = false;
                }
                if(mediaController != null && mediaController instanceof  UniversalMediaOnLineController){
                    ((UniversalMediaOnLineController) mediaController).resetController();
                }
                // The flag is cleared after the seek, so only the prepare that follows a switch
                // seeks back to the switch position.
                if(isSwitchingSource){
                    videoView.seekTo(switchPosition);
                    isSwitchingSource = false;
                }
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onPositionChanged(long position) {
            }

            @Override
            public void onSeekBarChanged(long position) {
            }

            @Override
            public void onCompleted() {
                recordPlayWholeVideo(recordId);
            }
        });

        mediaController.setTitle(videoName);

    }

    private void showRecommendations(List<VideoBean> beans) {
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        // GameCatVideoItem.rowsOf turns the beans into the adapter's items, and the binder
        // registered on the next line draws each GameCatVideoItem row.
        MultiTypeAdapter adapter = new MultiTypeAdapter(GameCatVideoItem.rowsOf(beans));
        adapter.register(GameCatVideoItem.class, new GameCatVideoItemViewBinder());
        recomList.setLayoutManager(gridLayoutManager);
        recomList.setAdapter(adapter);
    }

    private void setupQualityOptions(Intent intent, String defaultUrl){
        String sdUrl = intent.getStringExtra("videoSdUrl");
        String hdUrl = intent.getStringExtra("videoHdUrl");
        String fhdUrl = intent.getStringExtra("videoOgUrl");
        // Definitions and the switch listener exist only on the online controller; with any other
        // controller type, the player runs with just the URL chosen in initEventAndData.
        if(mediaController != null &&  mediaController instanceof UniversalMediaOnLineController){
            //设置清晰度
            if(!TextUtils.isEmpty(sdUrl)){
                ((UniversalMediaOnLineController) mediaController).addDefinition(new UniversalMediaOnLineController.Definition("标清",sdUrl));
            }
            // The definitions are added in the order SD, HD, original, and each empty or missing
            // URL is skipped, so the list has zero to three entries.
            if(!TextUtils.isEmpty(hdUrl)){
                ((UniversalMediaOnLineController) mediaController).addDefinition(new UniversalMediaOnLineController.Definition("高清",hdUrl));
            }
            if(!TextUtils.isEmpty(fhdUrl)){
                ((UniversalMediaOnLineController) mediaController).addDefinition(new UniversalMediaOnLineController.Definition("原画",fhdUrl));

            }

            ((UniversalMediaOnLineController) mediaController).selectDefinition(defaultUrl);

            //设置切换线路site切换回调
            ((UniversalMediaOnLineController) mediaController).setMoreControlFunctionListener(new UniversalMediaOnLineController.MoreControlListener() {
                @Override
                public void changeDefinition(String path) {
                    if(videoView != null){
                        // Captures the position before loading the new path. If playback had
                        // reached the end, the switch restarts from 0 instead of seeking to the
                        // last frame.
                        switchPosition = videoView.getCurrentPosition();
                        if(switchPosition == videoView.getDuration()){
                            switchPosition = 0;
                        }
                        videoView.pause();
                        // The flag is set before setVideoPath, so the onStart raised by the new
                        // source sees it and seeks to switchPosition.
                        isSwitchingSource = true;
                        videoView.setVideoPath(path);
                        // Keeping videoUrl in step means onSaveInstanceState stores the source
                        // that is actually playing.
                        videoUrl = path;
                    }
                }

                @Override
                public void changeScreen(boolean isFullscreen) {
                    if(videoView != null){
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)videoViewContainer.getLayoutParams();
                        if (isFullscreen) {
                            // In fullscreen the video container drops its bottom margin; inline,
                            // the margin equals the controller bar height, keeping the picture
                            // above the bar.
                            layoutParams.bottomMargin = 0;
                        } else {
                            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.media_controller_bar_height);
                        }
                        videoViewContainer.requestLayout();
                    }
                }

                @Override
                public void share(String shareUrl) {
                    // The path passed in by the controller is not used; the page's own shareUrl is
                    // shared, as with the share icon.
                    ShareFragment.showInstance(getSupportFragmentManager(), VideoDetailActivity.this.shareUrl, "你的好友", "", false);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Save the position only while the video is playing; a paused video clears
        // resumePosition so it is not resumed later.
        if (videoView.isPlaying()) {
            resumePosition = videoView.getCurrentPosition();
        } else {
            resumePosition = -1;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a position saved while playing triggers the seek and start; when resumePosition is
        // -1 the video stays paused.
        if(resumePosition != -1) {
            videoView.seekTo(resumePosition);
            videoView.start();

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the resume position and current source under fixed keys so onRestoreInstanceState
        // can bring both back.
        outState.putInt(KEY_RESUME_POSITION, resumePosition);
        outState.putString(KEY_RESUME_URL, videoUrl);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which would differ from the -1 that onPause
        // uses for nothing to resume.
        resumePosition = savedInstanceState.getInt(KEY_RESUME_POSITION);
        videoUrl = savedInstanceState.getString(KEY_RESUME_URL);
    }

    @Override
    protected void onDestroy() {
        if (mediaController != null) {
            mediaController.release();
        }

        if(loadingAnimation != null && loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
        loadingAnimation = null;
        // last: it unbinds the views used above
        super.onDestroy();
    }

    private void loadVideoDetail(int videoId) {
        mPresenter.loadVideoDetail(videoId);
    }


    /**
     * Every statistics call after recordPlayVideo passes this id; nothing in this class assigns
     * it, so those calls send 0.
     */
    private int recordId = 0;//计数的记录ID (the statistics go to EventStats now, which gives no record id)
    private final int pageSize =8;
    private void countEnterVideoPage(String videoId) {
        mPresenter.countEnterVideoPage(videoId);
    }

    /**
     * The three state helpers hide the loading layout, stop the spinner, and leave exactly one of
     * the recommendation list, the error layout or the empty layout visible.
     */
    private void showEmptyState() {
        recomList.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if(loadingAnimation != null){
            loadingAnimation.stop();
        }
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorState() {
        recomList.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if(loadingAnimation != null){
            loadingAnimation.stop();
        }
        errorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }
    private void showContent() {
        recomList.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if(loadingAnimation != null){
            loadingAnimation.stop();
        }
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void recordPlayVideo(int videoId, int sourceType) {
        mPresenter.recordPlayVideo(videoId, sourceType);
    }

    private void recordLoadingDuration(int recordId) {
        mPresenter.recordLoadingDuration(recordId);
    }

    private void recordPlayWholeVideo(int recordId) {
        mPresenter.recordPlayWholeVideo(recordId);
    }

    private void recordPlayDuration(int recordId,int playDurationInSec){
        mPresenter.recordPlayDuration(recordId, playDurationInSec);
    }

    private void recordFirstPlayDuration(int recordId,int firstPlayDurationInSec){
        mPresenter.recordFirstPlayDuration(recordId, firstPlayDurationInSec);
    }

    /**
     * Measured from page entry in initEventAndData, not from the start of playback, so loading
     * time and pauses count as well. onStop reports this value.
     */
    public int getPlayDurationSeconds(){
        return (int) ((System.currentTimeMillis() - startTimeMillis)/1000);
    }
    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onRecommendVideosSucceed(ApiHttpResponse<List<VideoBean>> videosBean) {
        int code = videosBean.getCode();
        String msg = videosBean.getMsg();
        // Only code 1 counts as success; any other code shows the error layout whatever the
        // message says.
        if (code != 1) {
            showErrorState();
        } else {
            // An empty list shows the empty layout; otherwise showContent makes the list visible
            // before the adapter is set.
            if (videosBean.getData().size() == 0) {
                showEmptyState();
            } else {
                showContent();
                showRecommendations(videosBean.getData());
            }
        }
    }

    @Override
    public void onRecommendVideosFailed(String msg) {
        // Shows the failure message in a toast and also switches to the error layout.
        Toast.makeText(this, "msg:" + msg,Toast.LENGTH_SHORT).show();
        showErrorState();
    }

    @Override
    public void onVideoDetailSucceed(ApiHttpResponse<VideoDetailBean> videoDetailBean) {
        int code = videoDetailBean.getCode();
        String msg = videoDetailBean.getMsg();
        if (code != 1) {
            showErrorState();
        } else {
            // A success code with no data leaves the views as they are.
            if(videoDetailBean.getData() != null){
                showDetail(videoDetailBean.getData());
            }
        }
    }

    @Override
    public void onVideoDetailFailed(String msg) {
        showErrorState();
    }

    public void showDetail(VideoDetailBean data){
        if(!TextUtils.isEmpty(data.getUploader_headimgurl())){
            ImageLoader2.load(this, data.getUploader_headimgurl()).into(imgUserIcon);
        }
        tvUserName.setText(data.getUploader_nickname());

        // Prefers the update time and falls back to the create time when the update time is empty.
        String uploadDate = !TextUtils.isEmpty(data.getUpdate_time())?data.getUpdate_time():data.getCreate_time();
        tvTitle.setText(data.getVideo_name());
        tvUploadDate.setText(uploadDate);
        // Reparses the date from the server's "yyyy-MM-dd HH:mm:ss" form and shows it as
        // "yy.MM.dd" followed by the publish suffix. If parsing fails, the raw string set two
        // lines earlier stays on screen.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(uploadDate);
            SimpleDateFormat outFormatter = new SimpleDateFormat("yy.MM.dd");
            tvUploadDate.setText(String.format("%s 发布",outFormatter.format(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
