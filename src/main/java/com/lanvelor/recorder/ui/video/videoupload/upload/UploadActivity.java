/*
 * Drives the screen where a recorded video is prepared and handed off for upload: the user picks a
 * cover frame or an image file, types a title, chooses a game and a tag, may enter a QQ number,
 * then starts the upload. UploadPresenter does the network and image work and calls back through
 * the UploadContract.View methods, such as onGameListLoaded, onTagListLoaded, setCoversBitmap and
 * onCoverUploaded. UploadHandler turns those callbacks into main-thread steps for showing the
 * cover and starting the upload. The upload itself runs in UploadService, which reports back
 * through broadcasts handled by broadcastReceiver. editLocked, isUploading and hasStartedUpload
 * together decide what the buttons, the back key and a second upload press do.
 */
package com.lanvelor.recorder.ui.video.videoupload.upload;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.component.receiver.NetworkChangedReceiver;
import com.lanvelor.recorder.component.receiver.NetworkStateListener;
import com.lanvelor.recorder.model.bean.GameTagBean;
import com.lanvelor.recorder.model.bean.ImageUploadBean;
import com.lanvelor.recorder.model.bean.TagListBean;
import com.lanvelor.recorder.model.bean.UploadGameCatBean;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.ChunkInfo;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.FileInfo;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.UploadService;
import com.lanvelor.recorder.ui.video.videoupload.UploadSelectActivity;
import com.lanvelor.recorder.widget.CommonDialog;
import com.lanvelor.recorder.widget.ProgressButton;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tutu.CommonUtils;
import tutu.DensityUtil;
import tutu.FileChunkUploadManager;
import tutu.NetworkUtil;
import tutu.PrefsHelper;
import tutu.RecommendIds;
import tutu.VideoFileUtil;

/**
 * 先选择封面，然后设置视频标题、游戏和标签，填写QQ号后上传视频
 */
public class UploadActivity extends BaseActivity<UploadPresenter> implements NetworkStateListener, UploadContract.View {

    /**
     * Message codes for UploadHandler: MSG_START_UPLOAD runs startUpload and MSG_SHOW_COVER runs
     * showCover, both on the handler's thread.
     */
    private static final int MSG_START_UPLOAD = 663;
    private static final int MSG_SHOW_COVER = 873;

    @BindView(R.id.btn_upload_back) ImageView btnUploadBack;
    @BindView(R.id.tv_upload_cancel) TextView tvUploadCancel;
    @BindView(R.id.img_cover) ImageView imgCover;
    @BindView(R.id.img_cover_small) ImageView imgCoverSmall;
    @BindView(R.id.img_cover_animation) ImageView imgCoverAnimation;
    @BindView(R.id.seek_bar_get_cover) SeekBar seekBarGetCover;
    @BindView(R.id.btn_upload_native_file) Button btnUploadCoverNative;

    @BindView(R.id.edit_video_title)    EditText editVideoTitle;
    @BindView(R.id.rl_choose_category)  RelativeLayout rlChooseCategory;
    @BindView(R.id.rl_choose_tip)       RelativeLayout rlChooseTip;
    @BindView(R.id.tv_current_category)  TextView tvCurrentCategory;
    @BindView(R.id.tv_current_tips)  TextView tvCurrentTips;
    @BindView(R.id.btn_upload_video)  ProgressButton btnUpload;

    @BindView(R.id.edit_input_qq_for_upload)    EditText editInputQQ;

    private TextView tvUploadTitle;
    private TextView tvUploadStatus;

    /**
     * Set from the "url" extra of ACTION_FINISH, passed back to the caller and stored in
     * preferences under the video's file name.
     */
    private String uploadedUrl;

    /**
     * Both maps go from a display name to a numeric id. gameMap is built in onGameListLoaded;
     * tagMap is reset there and rebuilt in onTagListLoaded. A null or empty map makes chooseGame
     * or chooseTag reload instead of opening the picker.
     */
    private HashMap<String, Integer> gameMap;
    private HashMap<String, Integer> tagMap;

    /**
     * Read from the "index" extra in setupSeekBar and only echoed back in the success result
     * intent.
     */
    private int index;
    private NetworkChangedReceiver networkReceiver;
    /**
     * Highest percent shown so far; broadcastReceiver ignores smaller values, and cancelling
     * resets it to 0.
     */
    private int uploadProgress = 0;
    /**
     * Set once startUploadFile passes its checks, or after an ACTION_ERROR broadcast; after that,
     * upload presses go straight to reupload with the saved guid and skip the cover step.
     */
    private boolean hasStartedUpload = false;

    /**
     * Request codes for startActivityForResult; onActivityResult only accepts game and tag picks
     * whose result code is RESULT_SELECTED.
     */
    public static final int REQUEST_GAME_SELECT = 291;

    public static final int REQUEST_TAG_SELECT = 564;
    /**
     * RESULT_UPLOAD_SUCCESS is set by finishWithResult; the cancel and error codes are never set
     * by the code in this class.
     */
    public static final int RESULT_SELECTED = 1110;
    public static final int RESULT_UPLOAD_CANCELLED = 300;
    public static final int RESULT_UPLOAD_ERROR = 301;
    public static final int RESULT_UPLOAD_SUCCESS = 302;

    /**
     * Extra keys shared with UploadSelectActivity. The current ids are sent as ints, with -1
     * standing for nothing chosen yet.
     */
    public static final String EXTRA_GAME_LIST = "gameList";
    public static final String EXTRA_TAG_LIST = "tagList";
    public static final String EXTRA_SELECT_TYPE = "selectType";
    public static final String EXTRA_CURRENT_GAME_NAME = "currentSelectGameName";
    public static final String EXTRA_CURRENT_GAME_ID = "currentSelectGameId";
    public static final String EXTRA_CURRENT_TAG_NAME = "currentSelectTagName";
    public static final String EXTRA_CURRENT_TAG_ID = "currentSelectTagId";

    /**
     * Sent as EXTRA_SELECT_TYPE so the picker knows whether it got a game map or a tag map.
     */
    private final int TYPE_GAME = 1;
    private final int TYPE_TAG = 2;

    /**
     * Current selection, kept as strings. The ids are parsed with Integer.parseInt when a picker
     * is opened or tags are loaded, and an empty string means nothing is chosen.
     */
    private String gameId = "";
    private String gameName = "";
    private String tagId = "";
    private String tagName = "";
    private String coverUrl = "";

    /**
     * Set true before a presenter request and reset through updateLoadingGameList or
     * updateLoadingTagList, so a tap during a load does not start a second request.
     */
    private AtomicBoolean isLoadingGames = new AtomicBoolean(false);    //true表示正在获取游戏
    private AtomicBoolean isLoadingTags = new AtomicBoolean(false);
    private Bitmap coverBitmap = null;      //当前封面图片
    private static final String TAG = "UploadActivity";
    /**
     * Preference keys holding the last game and tag that were actually uploaded with;
     * restoreSelection reads them and onGameListLoaded clears them if the game is gone.
     */
    private static final String KEY_GAME_ID = "upload_game_id";
    private static final String KEY_GAME_NAME = "upload_game_name";
    private static final String KEY_TAG_ID = "upload_tag_id";
    private static final String KEY_TAG_NAME = "upload_tag_name";

    /**
     * isUploading is true only while the service has been started and has not finished or failed.
     * editLocked is already true during the cover upload, before the service starts, and it blocks
     * every edit action.
     */
    private AtomicBoolean isUploading = new AtomicBoolean(false); // true表示正在上传
    private AtomicBoolean editLocked = new AtomicBoolean(false); // true表示不可编辑
    /**
     * Static, so reads go to the value last set from the "filepath" extra, even across instances.
     */
    public static String filePath;
    /**
     * The "duration" extra divided by 1000; it becomes the seek bar's maximum, so cover positions
     * are in these units.
     */
    public long videoDuration;
    private PowerManager powerManager = null;
    /**
     * Created in initWakeLock, acquired in startUpload and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;

    private static final int REQUEST_PICK_IMAGE = 0x523;

    /**
     * Holds the activity only through a WeakReference, so messages still in the queue do not keep
     * a finished activity alive.
     */
    private final UploadHandler handler = new UploadHandler(this);

    @Override protected void initPresenter() {
        mPresenter = new UploadPresenter();
    }

    @Override protected int getLayout() {
        return R.layout.activity_upload;
    }

    /**
     * The order matters: registerReceivers reads filePath and videoDuration from the intent, and
     * setupSeekBar then uses both to size the seek bar and request the first cover.
     */
    @Override protected void initEventAndData(Bundle savedInstanceState) {
        restoreSelection();

        loadGameList();

        registerReceivers();

        setupSeekBar();

        initWakeLock();
    }

    /**
     * FULL_WAKE_LOCK keeps the screen and CPU on while held; it is only acquired once an upload
     * actually starts.
     */
    private void initWakeLock() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Upload Lock");
    }

    /**
     * Fills the fields and labels from the last successful upload. onGameListLoaded may later
     * clear them if that game no longer exists.
     */
    private void restoreSelection() {
        gameName = PrefsHelper.getString2(KEY_GAME_NAME, "");
        gameId = PrefsHelper.getString2(KEY_GAME_ID, "");
        tagName = PrefsHelper.getString2(KEY_TAG_NAME, "");
        tagId = PrefsHelper.getString2(KEY_TAG_ID, "");

        tvCurrentCategory.setText(gameName);
        tvCurrentTips.setText(tagName);
    }

    /**
     * The connectivity receiver is registered on the application context, and onDestroy
     * unregisters it there. The progress receiver is registered on the activity with
     * UploadService.RESULT_PERMISSION, so only senders holding that permission reach it.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        networkReceiver = new NetworkChangedReceiver();
        networkReceiver.setListener(this);
        getApplicationContext().registerReceiver(networkReceiver, filter);

        // Read here rather than in onCreate-style setup because setupSeekBar, which runs next,
        // needs both values.
        filePath = getIntent().getStringExtra("filepath");
        // Missing extra gives 0, which gives a seek bar max of 0.
        videoDuration = getIntent().getLongExtra("duration", 0) / 1000;
        // 注册广播接收器，接收上传进度等信息
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("ACTION_UPDATE");
        filter2.addAction("ACTION_FINISH");
        filter2.addAction("ACTION_ERROR");
        registerReceiver(broadcastReceiver, filter2, UploadService.RESULT_PERMISSION, null);
    }

    /**
     * A new game is compared with the old id before the field is overwritten; when they differ,
     * tags for the new game are requested. The tag selection is reset only if a tag map already
     * exists.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GAME_SELECT && resultCode == RESULT_SELECTED) {
            // Shadows the field on purpose so the old id is still there for the comparison below;
            // a missing "selectId" becomes "-1".
            String gameId = String.valueOf(data.getIntExtra("selectId", -1));
            gameName = data.getStringExtra("selectName");

            //如果切换游戏,则标签也需要切换
            if (!gameId.equals(this.gameId)) {
                if (tagMap != null) {
                    tagMap.clear();
                    tvCurrentTips.setText("");
                    tagId = "";
                    tagName = "";
                }
                // Runs even when tagMap is null, so a first game pick also triggers the first tag
                // load; onTagListLoaded then fills in a default tag if tagName is empty.
                loadTagList(gameId);
            }
            this.gameId = gameId;
            tvCurrentCategory.setText(gameName);

        } else if (requestCode == REQUEST_TAG_SELECT && resultCode == RESULT_SELECTED) {
            tagName = data.getStringExtra("selectName");
            tagId = String.valueOf(data.getIntExtra("selectId", -1));
            tvCurrentTips.setText(tagName);

        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            mPresenter.loadOpenImageAsCover(data);  // 由系统返回的Uri获取图片
        }
    }

    /**
     * Opens the picker only once a non-empty game map exists; otherwise it shows a toast and
     * retries loadGameList unless a load is already running.
     */
    @OnClick(R.id.rl_choose_category) public void chooseGame() {
        if (editLocked.get()) {
            Toast.makeText(this, "视频上传中,不可编辑", Toast.LENGTH_SHORT).show();
            return;
        }

        if (gameMap != null && gameMap.size() > 0) {
            Intent intent = new Intent(this, UploadSelectActivity.class);
            intent.putExtra(EXTRA_GAME_LIST, (Serializable) gameMap);
            intent.putExtra(EXTRA_SELECT_TYPE, TYPE_GAME);
            intent.putExtra(EXTRA_CURRENT_GAME_NAME, gameName);
            // An empty gameId is sent as -1 instead of being parsed, since parseInt("") would
            // throw.
            intent.putExtra(EXTRA_CURRENT_GAME_ID, TextUtils.isEmpty(gameId) ? -1 : Integer.parseInt(gameId));
            startActivityForResult(intent, REQUEST_GAME_SELECT);
        } else {
            Toast.makeText(this, "正在获取游戏类别,请稍后再试", Toast.LENGTH_SHORT).show();
            if (!isLoadingGames.get()) {
                loadGameList();
            }
        }
    }

    /**
     * Checks the shown game label rather than gameId, so a game restored from preferences counts
     * as chosen. A missing tag map triggers loadTagList for the current gameId.
     */
    @OnClick(R.id.rl_choose_tip) public void chooseTag() {
        if (editLocked.get()) {
            Toast.makeText(this, "视频上传中,不可编辑", Toast.LENGTH_SHORT).show();
            return;
        }

        if (tvCurrentCategory.getText().toString().equals("")) {
            Toast.makeText(this, "请先选择游戏", Toast.LENGTH_SHORT).show();
            return;
        }

        if (tagMap != null && tagMap.size() > 0) {
            Intent intent = new Intent(this, UploadSelectActivity.class);
            intent.putExtra(EXTRA_TAG_LIST, (Serializable) tagMap);
            intent.putExtra(EXTRA_SELECT_TYPE, TYPE_TAG);
            intent.putExtra(EXTRA_CURRENT_TAG_NAME, tagName);
            intent.putExtra(EXTRA_CURRENT_TAG_ID, TextUtils.isEmpty(tagId) ? -1 : Integer.parseInt(tagId));
            startActivityForResult(intent, REQUEST_TAG_SELECT);
        } else {
            Toast.makeText(this, "正在获取游戏标签,请稍后再试", Toast.LENGTH_SHORT).show();
            if (!isLoadingTags.get()) {
                loadTagList(gameId);
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast: title, game label, tag label,
     * then the QQ field. The QQ field is only checked while it is visible and not empty, so
     * leaving it blank is allowed. On Wi-Fi the upload starts at once; on another network type it
     * waits for showMobileNetworkDialog.
     */
    @OnClick(R.id.btn_upload_video) public void upload() {
        if (editLocked.get()) {
            return;
        }

        if (TextUtils.isEmpty(editVideoTitle.getText().toString())) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(tvCurrentCategory.getText().toString())) {
            Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(tvCurrentTips.getText().toString())) {
            Toast.makeText(this, "请选择标签", Toast.LENGTH_SHORT).show();

        } else if (editInputQQ.isShown() && !TextUtils.isEmpty(editInputQQ.getText().toString()) && !CommonUtils
                                                                                                            .isQqNumber(
                                                                                                            editInputQQ
                                                                                                                    .getText()
                                                                                                                    .toString())) {
            Toast.makeText(this, "请输入合法QQ号码", Toast.LENGTH_LONG).show();

        } else {
            // editLocked is set before any async work so the pickers, the image button and a
            // second press are blocked while the cover is uploading.
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (NetworkUtil.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                    editLocked.set(true);
                    // First attempt: if a cover bitmap exists, it is uploaded first and
                    // onLoadCoverCompleted later posts MSG_START_UPLOAD; without a bitmap the
                    // start message is posted at once.
                    if (!hasStartedUpload) {
                        seekBarGetCover.setEnabled(false);
                        //先上传封面图片，再开始上传视频
                        if (coverBitmap != null) {
                            mPresenter.uploadSingleImage(TAG, coverBitmap);
                        } else if (handler != null) {
                            handler.sendEmptyMessage(MSG_START_UPLOAD);
                        }
                        if (btnUpload != null) {
                            btnUpload.setText("正在上传(0%)");
                        }
                    } else {
                        // Retry after an error or a cancel: there is no cover step, and
                        // startUpload takes the reupload path because hasStartedUpload is true.
                        startUpload();
                        if (btnUpload != null) {
                            btnUpload.setText("正在上传");
                        }
                    }
                } else {
                    showMobileNetworkDialog();
                }
            } else {
                Toast.makeText(this, "当前网络不可用请检查设置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * While locked, this goes straight to the cancel dialog, unlike the back key, which goes
     * through cancelUpload's isUploading check.
     */
    @OnClick(R.id.btn_upload_back) public void back() {
        if (editLocked.get()) {
            showCancelUploadDialog();
        } else {
            finish();
        }
    }

    @OnClick(R.id.btn_upload_native_file) public void chooseNativeFile() {
        if (editLocked.get()) {
            Toast.makeText(this, "视频上传中,不可编辑", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * The dialog only appears once the service has been started; during the cover upload phase
     * isUploading is still false, so only the toast shows.
     */
    @OnClick(R.id.tv_upload_cancel) public void cancelUpload() {
        if (isUploading.get()) {
            showCancelUploadDialog();
        } else {
            Toast.makeText(this, "未开始上传", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirming stops the work in several ways: it clears UploadService.uploadRunning, cancels
     * FileChunkUploadManager and stops the service. It then resets the progress and unlocks
     * editing. hasStartedUpload is left as it is, so after a started upload the next press
     * reuploads with the same guid.
     */
    private void showCancelUploadDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle("视频上传");
        dialog.setContent("确认取消上传吗?");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override public void onClick(View view) {
                //do nothing
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Static flag that the service side reads; setupSeekBar and reupload set it back
                // to true.
                UploadService.uploadRunning = false;
                Toast.makeText(UploadActivity.this, "你已取消上传", Toast.LENGTH_SHORT).show();
                btnUpload.setText("上传视频");
                uploadProgress = 0;
                btnUpload.setProgress(0);

                isUploading.set(false);
                editLocked.set(false);
                // The UI is reset before the manager is cancelled and the service stopped, so any
                // progress broadcast that arrives afterwards starts from uploadProgress 0.
                FileChunkUploadManager.getInstance().cancel();
                Intent intent = new Intent(UploadActivity.this, UploadService.class);
                stopService(intent);
                btnUpload.setClickable(true);

                seekBarGetCover.setEnabled(true);
            }
        });
        dialog.show();
    }

    /**
     * Confirming repeats the Wi-Fi branch of upload(), except that it does not set the progress
     * text on the button.
     */
    private void showMobileNetworkDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle("视频上传");
        dialog.setContent("您当前所使用的是移动网络，确定要继续吗?");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override public void onClick(View view) {
                //do nothing
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override public void onClick(View view) {
                editLocked.set(true);
                if (!hasStartedUpload) {
                    seekBarGetCover.setEnabled(false);
                    //先上传封面图片，再开始上传视频
                    if (coverBitmap != null) {
                        mPresenter.uploadSingleImage(TAG, coverBitmap);
                    } else if (handler != null) {
                        handler.sendEmptyMessage(MSG_START_UPLOAD);
                    }
                } else {
                    startUpload();
                }
            }
        });
        dialog.show();
    }

    /**
     * During a locked upload, the back key acts like a tap on the cancel text instead of leaving
     * the screen.
     */
    @Override public void onBackPressed() {
        if (editLocked.get()) {
            tvUploadCancel.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Synchronized because the presenter may deliver bitmaps off the main thread. The display work
     * is handed to UploadHandler so the views are only touched on its thread.
     */
    synchronized private void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SHOW_COVER);
        }
    }

    /**
     * Posting to imgCover makes the animation run after pending layout passes, so the getWidth and
     * getHeight calls in animateCoverToSmall read laid-out sizes.
     */
    public void showCover() {
        if (coverBitmap != null) {
            imgCover.post(new Runnable() {
                @Override public void run() {
                    // Clears the previous image before the new bitmap is set.
                    imgCover.setImageResource(0);
                    imgCover.setImageBitmap(coverBitmap);
                    imgCoverAnimation.setImageBitmap(coverBitmap);
                    animateCoverToSmall(imgCover);
                }
            });
        }
    }

    //imgSrc封面缩略图View进行缩小动画
    private void animateCoverToSmall(View imgSrc) {
        // Uses imgCoverAnimation as a moving copy: over 1000 ms it shrinks from the cover's size
        // to the thumbnail's size while sliding along a straight line. At the end it is hidden and
        // the thumbnail shows the bitmap.
        imgCoverAnimation.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimatorW = ValueAnimator.ofInt(imgSrc.getWidth(), imgCoverSmall.getWidth());
        ValueAnimator valueAnimatorH = ValueAnimator.ofInt(imgSrc.getHeight(), imgCoverSmall.getHeight());

        //计算封面移动到缩略图位置的横向距离和纵向斜率
        int imgCoverPaddingRight = imgCoverSmall.getWidth();
        // The path's end point is the cover size minus the thumbnail size minus fixed 9dp and 42dp
        // offsets. For example, with a 900x500 cover, a 300x170 thumbnail and 3 px per dp:
        // marginRight = 900-300-27 = 573 and marginTop = 500-170-126 = 204.
        int marginRight = imgCover.getWidth() - imgCoverPaddingRight - DensityUtil.dpToPx(UploadActivity.this, 9);
        int marginTop = imgCover.getHeight() - imgCoverSmall.getHeight() - DensityUtil.dpToPx(UploadActivity.this, 42);
        // The slope of the path; with the numbers above it is 204/573, about 0.356.
        final double aspectRatio = (double) marginTop / (double) marginRight;

        // Only x is animated; y is derived from it, so the view moves in a straight line. At x =
        // 300 the listener sets y = (int)(300*0.356) = 106.
        final ValueAnimator valueAnimatorXY = ValueAnimator.ofInt(0, marginRight);

        valueAnimatorW.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                imgCoverAnimation.getLayoutParams().width = (int) animation.getAnimatedValue();
                imgCoverAnimation.requestLayout();
            }
        });
        valueAnimatorH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                imgCoverAnimation.getLayoutParams().height = (int) animation.getAnimatedValue();
                imgCoverAnimation.requestLayout();
            }
        });
        valueAnimatorXY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue();
                int y = (int) (x * aspectRatio);

                imgCoverAnimation.setX(x);
                imgCoverAnimation.setY(y);
                imgCoverAnimation.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimatorW, valueAnimatorH, valueAnimatorXY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                // The seek bar is not clickable while the animation runs, and onAnimationEnd makes
                // it clickable again.
                seekBarGetCover.setClickable(false);
            }

            @Override public void onAnimationEnd(Animator animation) {
                imgCoverAnimation.setVisibility(View.GONE);
                imgCoverSmall.setImageBitmap(coverBitmap);
                seekBarGetCover.setClickable(true);
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Reached through MSG_START_UPLOAD or directly on a retry. It holds the wake lock and shows
     * the cancel text before the service is started.
     */
    private void startUpload() {
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        tvUploadCancel.setVisibility(View.VISIBLE);
        seekBarGetCover.setClickable(false);
        if (hasStartedUpload) {
            // RecommendIds.guid was set by startUploadService on the first attempt, so the retry
            // reuses the same guid.
            reupload(filePath, RecommendIds.guid);
        } else {
            startUploadFile(filePath);
        }
    }

    /**
     * 获取游戏列表
     */
    private void loadGameList() {
        // The flag is set here and cleared by the presenter through updateLoadingGameList.
        isLoadingGames.set(true);

        mPresenter.getGameList();
    }

    /**
     * Rebuilds gameMap and empties tagMap, so tags are fetched again on the next tag tap. If the
     * stored game name is not in the new list, the stored game and tag are wiped from both
     * preferences and fields. Any exception, such as a non-numeric game id, is only printed, and
     * gameMap keeps whatever entries were added before it.
     */
    @Override public void onGameListLoaded(UploadGameCatBean uploadGameCatBean) {
        try {
            List<GameTagBean> dataList = uploadGameCatBean.getGame_list();

            gameMap = new HashMap<>();
            tagMap = new HashMap<>();
            for (GameTagBean data : dataList) {
                gameMap.put(data.getGame_name(), Integer.parseInt(data.getGame_id()));
            }

            //判断上次使用的游戏,标签是否删除
            if (!PrefsHelper.getString2(KEY_GAME_NAME, "").equals("") && !gameMap
                                                           .containsKey(PrefsHelper.getString2(KEY_GAME_NAME, ""))) {  //如果本地游戏存储和新拿到游戏列表不匹配,则清除本地游戏和标签
                // The tag is cleared together with the game because a tag only makes sense for the
                // game it was chosen with.
                PrefsHelper.putString2(KEY_GAME_ID, "");
                PrefsHelper.putString2(KEY_GAME_NAME, "");
                PrefsHelper.putString2(KEY_TAG_NAME, "");
                PrefsHelper.putString2(KEY_TAG_ID, "");

                gameId = "";
                gameName = "";
                tagId = "";
                tagName = "";
                tvCurrentCategory.setText("");
                tvCurrentTips.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the presenter so that chooseGame can tell whether a retry is needed.
     */
    @Override public void updateLoadingGameList(boolean isLoading) {
        isLoadingGames.set(isLoading);
    }

    /**
     * Also sets up the QQ field and reads the upload parameters, not only the seek bar. The QQ
     * field is shown only when no "userQQ" is stored yet.
     */
    private void setupSeekBar() {
        //读取QQ号，如果为空则显示
        String userQQ = PrefsHelper.getString2("userQQ", "");
        editInputQQ.setVisibility("".equals(userQQ) ? View.VISIBLE : View.GONE);

        // Raised here so a later start sees the running flag set; the cancel dialog clears it.
        UploadService.uploadRunning = true;

        // 初始化上传所需要的参数
        index = getIntent().getIntExtra("index", 0);

        // A frame is grabbed at position 1 right away so a cover exists before the user moves the
        // bar.
        seekBarGetCover.setMax((int) videoDuration);
        seekBarGetCover.setProgress(1);
        mPresenter.getCoverImage(filePath, 1);

        seekBarGetCover.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                int position = seekBar.getProgress();
                // Position 0 is raised to 1, the same position used for the first cover; the
                // request goes only when the drag ends, not on every progress change.
                position = position == 0 ? 1 : position;
                mPresenter.getCoverImage(filePath, position);
            }
        });
    }

    @Override public void setCoversBitmap(Bitmap bitmap) {
        setCoverBitmap(bitmap);
    }

    /**
     * Integer.parseInt throws on an empty or non-numeric id; callers pass the chosen game's id.
     */
    private void loadTagList(String gameId) {
        isLoadingTags.set(true);

        mPresenter.getTagList(Integer.parseInt(gameId));
    }

    /**
     * Rebuilds tagMap from the list. If no tag is selected yet, the first entry becomes the
     * default, so a game change shows a tag without a second pick. A parse failure is only
     * printed.
     */
    @Override public void onTagListLoaded(List<TagListBean> dataList) {
        try {
            tagMap = new HashMap<>();
            for (TagListBean data : dataList) {
                tagMap.put(data.getTag_name(), Integer.parseInt(data.getTag_id()));
            }
            // A tag that was already selected is kept even if it is missing from the new list.
            if (TextUtils.isEmpty(tagName) && dataList.size() > 0) {
                tagName = dataList.get(0).getTag_name();
                tagId = dataList.get(0).getTag_id();

                tvCurrentTips.setText(tagName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void updateLoadingTagList(boolean isLoading) {
        isLoadingTags.set(isLoading);
    }

    /**
     * Checks the game, the tag, that the file exists and that it is a video, showing a toast on
     * the first failure. Only after passing does it save the selection, lock the title and start
     * the service.
     */
    public void startUploadFile(final String filePath) {
        File mFileItem = new File(filePath);

        if (TextUtils.isEmpty(gameName)) {
            Toast.makeText(this, "请选择游戏类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tagName)) {
            Toast.makeText(this, "请选择标签类型", Toast.LENGTH_SHORT).show();
        } else if (!mFileItem.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
        } else if (!VideoFileUtil.isVideoFile(filePath)) {
            Toast.makeText(this, "请选择视频文件", Toast.LENGTH_LONG).show();
        } else {
            // From here on, further presses take the reupload path, even if the service later
            // fails.
            hasStartedUpload = true;
            String id;
            String uploaderQQ = "";

            PrefsHelper.putString2(KEY_GAME_ID, gameId);
            PrefsHelper.putString2(KEY_GAME_NAME, gameName);
            PrefsHelper.putString2(KEY_TAG_NAME, tagName);
            PrefsHelper.putString2(KEY_TAG_ID, tagId);  //将本次选中的游戏、标签保存下来

            String time_s = System.currentTimeMillis() / 1000 + "";
            //向上取，生成正整数
            int rand = (int) Math.ceil(Math.random() * 100);
            // The id is the seconds counter followed by a random 1-100; for example, seconds
            // "5000" with rand 42 give "500042".
            id = time_s + rand;

            String fileName = editVideoTitle.getText().toString();

            editVideoTitle.setClickable(false);
            editVideoTitle.setFocusable(false);

            String actionKey;

            // A stored QQ number wins. Otherwise a typed number is used and saved, so the field
            // stays hidden the next time the screen opens.
            if (!TextUtils.isEmpty(PrefsHelper.getString2("userQQ", ""))) {
                uploaderQQ = PrefsHelper.getString2("userQQ", "");
            } else if (editInputQQ.isShown() && !TextUtils.isEmpty(editInputQQ.getText().toString())) {
                uploaderQQ = editInputQQ.getText().toString();
                PrefsHelper.putString2("userQQ", uploaderQQ);
            }

            actionKey = "START_UPLOAD";

            startUploadService(filePath, mFileItem, actionKey, id, tagId, fileName, uploaderQQ, coverUrl);
        }
    }

    /**
     * Sends START_REUPLOAD with the saved guid, the current title and an empty QQ; the game and
     * tag are not checked again.
     */
    public void reupload(final String filePath, String gguid) {
        File mFileItem = new File(filePath);
        UploadService.uploadRunning = true;
        String fileName = editVideoTitle.getText().toString();
        String actionKey = "START_REUPLOAD";

        startUploadService(filePath, mFileItem, actionKey, gguid, tagId, fileName, "", coverUrl);
    }

    /**
     * Packs the upload details into a FileInfo sent as the "fileInfo" extra. It records the guid
     * in RecommendIds.guid and marks the upload as chunked with the file's current length.
     */
    private void startUploadService(String filePath, File mFileItem, String actionKey, String id, String tagId,
                                    String fileName, String uploaderQQ, String videoImageUrl) {
        Intent service = new Intent(UploadActivity.this, UploadService.class);
        service.setAction(actionKey);

        FileInfo fileInfo = new FileInfo();
        fileInfo.setFilePath(filePath);
        fileInfo.setId("id");
        fileInfo.setTagId(tagId);
        fileInfo.setFileName(fileName);
        fileInfo.setFileId("file");
        fileInfo.setUploaderQq(uploaderQQ);
        fileInfo.setVideoImageUrl(videoImageUrl);
        fileInfo.setGguid(id);
        // Saved statically so that startUpload can pass the same guid to reupload on a retry.
        RecommendIds.guid = id;
        // -1 when the launching intent has no "topicId".
        fileInfo.setTheme_id(getIntent().getIntExtra("topicId", -1));
        fileInfo.setFileLength(mFileItem.length());
        fileInfo.setIsChunk(true);
        service.putExtra("fileInfo", fileInfo);

        // Marks the upload as running and makes the button unclickable until ACTION_ERROR or a
        // cancel re-enables it.
        isUploading.set(true);
        btnUpload.setClickable(false);

        startService(service);
    }

    /**
     * 封面上传的结果
     */
    @Override public void onCoverUploaded(ImageUploadBean bean) {
        // A null result leaves coverUrl as it was, empty on a first attempt, and the upload then
        // goes ahead without a cover URL.
        if (bean != null) {
            coverUrl = bean.getUrl();
        }
    }

    /**
     * Posts the start message rather than calling startUpload directly, so the start always runs
     * on the handler's thread.
     */
    @Override public void onLoadCoverCompleted() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_START_UPLOAD);
        }
    }

    // 在界面上接收上传进度等信息
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // Only the three actions registered in registerReceivers arrive here; each is handled by
        // its own branch.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收上传进度
            int progress = 0;
            // Progress comes either as a plain "UPLOAD_PROGRESS" percent or from a ChunkInfo. With
            // a ChunkInfo, finished chunks give chunk*100/chunks and the current chunk adds
            // progress*100/(1 MiB*chunks).
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                ChunkInfo chunkInfo = (ChunkInfo) intent.getSerializableExtra("chunkIntent");
                if (chunkInfo == null) {
                    progress = intent.getIntExtra("UPLOAD_PROGRESS", 0);
                } else {
                    // Example: chunk 2 of 10 with progress 524288 gives b = 200/10 = 20 and c =
                    // 52428800/10485760 = 5, so 25%.
                    double a = chunkInfo.getChunk() * 100;
                    double b = a / chunkInfo.getChunks();
                    double c = chunkInfo.getProgress() * 100 / (1024 * 1024 * chunkInfo.getChunks());
                    progress = (int) (b + c);
                }
                // Capped at 100, because the two terms together can go past it.
                progress = progress > 100 ? 100 : progress;

                //只在进度增加时更新界面
                if (progress > uploadProgress) {
                    uploadProgress = progress;
                    if (btnUpload != null) {
                        // 100 is shown as 99 so that "complete" only appears once ACTION_FINISH
                        // arrives.
                        btnUpload.setText("正在上传(" + (progress == 100 ? 99 : progress) + "%)");
                        btnUpload.setProgress(uploadProgress);
                    }
                }

                // 上传完成
            } else if ("ACTION_FINISH".equals(intent.getAction())) {
                if (btnUpload != null) {
                    btnUpload.setText("上传完成");
                    btnUpload.setProgress(100);
                    tvUploadCancel.setVisibility(View.INVISIBLE);
                }

                String msg = intent.getStringExtra("msg");
                uploadedUrl = intent.getStringExtra("url");

                Toast.makeText(getApplicationContext(), "上传成功，点击分享给朋友吧", Toast.LENGTH_SHORT)
                        .show();

                Intent dataIntent = new Intent();
                dataIntent.putExtra("url", uploadedUrl);
                dataIntent.putExtra("index", index);
                // The caller gets the URL, the index it passed in and the file path back as the
                // result.
                dataIntent.putExtra("mfilepath", filePath);

                //上传完成后，把本次文件和url存储起来
                String uploadedName = new File(filePath).getName();
                // The file name alone is the preference key, so a later upload of a file with the
                // same name replaces the stored URL.
                PrefsHelper.putString2(uploadedName, uploadedUrl);

                // The result must be set before finish() for the caller to receive it.
                finishWithResult(dataIntent);

                isUploading.set(false);

                finish();

                // 上传失败
            } else if ("ACTION_ERROR".equals(intent.getAction())) {
                // Marks the upload as started so the next press skips the cover step and reuploads
                // with the same guid. It also unlocks editing and the title.
                hasStartedUpload = true;

                isUploading.set(false);
                editLocked.set(false);
                editVideoTitle.setClickable(true);
                editVideoTitle.setFocusable(true);

                String msg = intent.getStringExtra("msg");

                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                if (btnUpload != null) {
                    btnUpload.setText("上传视频");
                    btnUpload.setClickable(true);
                    tvUploadCancel.setVisibility(View.INVISIBLE);
                }
                seekBarGetCover.setEnabled(true);
            }
        }
    };

    /**
     * Tears down everything the screen set up: the wake lock, both receivers, any queued handler
     * messages and the cover bitmap. It also stops UploadService, so leaving the screen ends the
     * upload.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        unregisterReceiver(broadcastReceiver);
        if (networkReceiver != null) {
            getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (coverBitmap != null) {
            coverBitmap.recycle();
        }
        // Runs on every destroy, including after a successful finish.
        stopService(new Intent(UploadActivity.this, UploadService.class));
    }

    /**
     * Only sets the result; the caller then calls finish().
     */
    private void finishWithResult(Intent intent) {
        setResult(RESULT_UPLOAD_SUCCESS, intent);
    }

    @Override public void networkIsReconnected() {
        Toast.makeText(getApplicationContext(), "你已连接网络", Toast.LENGTH_SHORT).show();
    }

    @Override public void networkIsDisconnected() {
        Toast.makeText(getApplicationContext(), "网络连接已断开，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void networkQualityChanged(int networkType) {

    }

    /**
     * Static with a weak activity reference. Messages that arrive after the activity is gone are
     * dropped.
     */
    static class UploadHandler extends Handler {

        WeakReference<Activity> activityRef;

        public UploadHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg) {
            final Activity activity = activityRef.get();
            // The activity reference is cast to UploadActivity, since only UploadActivity creates
            // this handler in the shown code.
            if (msg.what == MSG_SHOW_COVER) {
                if (activity != null) {
                    ((UploadActivity) activity).showCover();
                }
            } else if (msg.what == MSG_START_UPLOAD) {
                if (activity != null) {
                    ((UploadActivity) activity).startUpload();
                }
            }
        }
    }
}
