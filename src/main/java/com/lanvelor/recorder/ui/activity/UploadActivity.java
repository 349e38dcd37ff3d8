package com.lanvelor.recorder.ui.activity;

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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseActivity;
import com.lanvelor.recorder.mvp.bean.GameListBean;
import com.lanvelor.recorder.mvp.bean.ImageUploadBean;
import com.lanvelor.recorder.mvp.bean.TagListBean;
import com.lanvelor.recorder.receiver.NetworkChangedReceiver;
import com.lanvelor.recorder.task.ImageLoader;
import com.lanvelor.recorder.uploadfile.ChunkInfo;
import com.lanvelor.recorder.uploadfile.FileInfo;
import com.lanvelor.recorder.uploadfile.UploadService;
import com.lanvelor.recorder.widget.CustomDialog;
import com.lanvelor.recorder.widget.DraweeImageView;
import com.lanvelor.recorder.widget.ProgressButton;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lanvelor.recorder.receiver.NetworkChangeListener;

import tutu.AppConstants;
import tutu.BitmapUtil;
import tutu.DensityUtil;
import tutu.FileUtil;
import tutu.HttpPoster;
import tutu.HttpUtil;
import tutu.JsonUtil;
import tutu.NetworkUtil;
import tutu.ParamUtil;
import tutu.RequestParams;
import tutu.SettingsPrefs;
import tutu.SharedPrefs;
import tutu.UploadManager;
import tutu.VideoFileUtil;

/**
 * 先选择封面，然后设置视频标题、游戏和标签，填写QQ号后上传视频
 */
public class UploadActivity extends BaseActivity implements NetworkChangeListener {

    private static final int MSG_START_UPLOAD = 663;
    private static final int MSG_SHOW_COVER = 873;

    @Bind(R.id.btn_upload_back) ImageView btnUploadBack;
    @Bind(R.id.tv_upload_cancel) TextView tvUploadCancel;
    @Bind(R.id.img_cover) DraweeImageView imgCover;
    @Bind(R.id.img_cover_small) DraweeImageView imgCoverSmall;
    @Bind(R.id.img_cover_animation) DraweeImageView imgCoverAnimation;
    @Bind(R.id.seek_bar_get_cover) SeekBar seekBarGetCover;
    @Bind(R.id.btn_upload_native_file) Button btnUploadCoverNative;

    @Bind(R.id.edit_video_title)    EditText editVideoTitle;
    @Bind(R.id.rl_choose_category)  RelativeLayout rlChooseCategory;
    @Bind(R.id.rl_choose_tip)       RelativeLayout rlChooseTip;
    @Bind(R.id.tv_current_category)  TextView tvCurrentCategory;
    @Bind(R.id.tv_current_tips)  TextView tvCurrentTips;
    @Bind(R.id.btn_upload_video)  ProgressButton btnUpload;

    @Bind(R.id.edit_input_qq_for_upload)    EditText editInputQQ;

    private TextView tvUploadTitle;
    private TextView tvUploadStatus;

    private String uploadedUrl;

    private Map<String, String> gameMap;
    private Map<String, String> tagMap;

    private int index;
    private NetworkChangedReceiver networkReceiver;
    private int uploadProgress = 0;
    private boolean hasStartedUpload = false;

    public static final int REQUEST_GAME_SELECT = 291;

    public static final int REQUEST_TAG_SELECT = 564;
    public static final int RESULT_SELECTED = 1110;
    public static final int RESULT_UPLOAD_CANCELLED = 300;
    public static final int RESULT_UPLOAD_ERROR = 301;
    public static final int RESULT_UPLOAD_SUCCESS = 302;

    public static final String EXTRA_GAME_LIST = "gameList";
    public static final String EXTRA_TAG_LIST = "tagList";
    public static final String EXTRA_SELECT_TYPE = "selectType";
    public static final String EXTRA_CURRENT_GAME_NAME = "currentSelectGameName";
    public static final String EXTRA_CURRENT_GAME_ID = "currentSelectGameId";
    public static final String EXTRA_CURRENT_TAG_NAME = "currentSelectTagName";
    public static final String EXTRA_CURRENT_TAG_ID = "currentSelectTagId";

    private final int TYPE_GAME = 1;
    private final int TYPE_TAG = 2;

    private String gameId = "";
    private String gameName = "";
    private String tagId = "";
    private String tagName = "";
    private String coverUrl = "";

    private AtomicBoolean isLoadingGames = new AtomicBoolean(false);    //true表示正在获取游戏
    private AtomicBoolean isLoadingTags = new AtomicBoolean(false);
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor(); //单线程线程池，任务依次执行
    private Bitmap coverBitmap = null;      //当前封面图片
    private static final String TAG = "UploadActivity";

    private AtomicBoolean isUploading = new AtomicBoolean(false); // true表示正在上传
    private AtomicBoolean editLocked = new AtomicBoolean(false); // true表示不可编辑
    public static String filePath;
    public long videoDuration;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    private static final int REQUEST_PICK_IMAGE = 0x523;

    private final UploadHandler handler = new UploadHandler(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload);
        ButterKnife.bind(this);

        restoreSelection();

        loadGameList();

        registerReceivers();

        setupSeekBar();

        initWakeLock();
    }

    private void initWakeLock() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Upload Lock");
    }

    private void restoreSelection() {
        gameName = SettingsPrefs.getGameName();
        gameId = SettingsPrefs.getGameId();
        tagName = SettingsPrefs.getTagName();
        tagId = SettingsPrefs.getTagId();

        tvCurrentCategory.setText(gameName);
        tvCurrentTips.setText(tagName);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        networkReceiver = new NetworkChangedReceiver();
        networkReceiver.setListener(this);
        getApplicationContext().registerReceiver(networkReceiver, filter);

        filePath = getIntent().getStringExtra("filepath");
        videoDuration = getIntent().getLongExtra("duration", 0) / 1000;
        // 注册广播接收器，接收上传进度等信息
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("ACTION_UPDATE");
        filter2.addAction("ACTION_FINISH");
        filter2.addAction("ACTION_ERROR");
        registerReceiver(broadcastReceiver, filter2);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GAME_SELECT && resultCode == RESULT_SELECTED) {
            String gameId = data.getStringExtra("selectId");
            gameName = data.getStringExtra("selectName");

            //如果切换游戏,则标签也需要切换
            if (!gameId.equals(this.gameId)) {
                if (tagMap != null) {
                    tagMap.clear();
                    tvCurrentTips.setText("");
                    tagId = "";
                    tagName = "";
                }
                loadTagList(gameId);
            }
            this.gameId = gameId;
            tvCurrentCategory.setText(gameName);

        } else if (requestCode == REQUEST_TAG_SELECT && resultCode == RESULT_SELECTED) {
            tagName = data.getStringExtra("selectName");
            tagId = data.getStringExtra("selectId");
            tvCurrentTips.setText(tagName);

        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            String imagePath = FileUtil.getPathFromUri(this, data.getData());  // 由系统返回的Uri获取图片路径
            int[] bitmapSize = BitmapUtil.getImageSize(imagePath);
            Bitmap sourcecBitmap = BitmapUtil.decodeBitmap(imagePath, bitmapSize[0] / 2, bitmapSize[1] / 2, Bitmap.Config.RGB_565);
            setCoverBitmap(sourcecBitmap);
        }
    }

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
            intent.putExtra(EXTRA_CURRENT_GAME_ID, gameId);
            startActivityForResult(intent, REQUEST_GAME_SELECT);
        } else {
            Toast.makeText(this, "正在获取游戏类别,请稍后再试", Toast.LENGTH_SHORT).show();
            if (!isLoadingGames.get()) {
                loadGameList();
            }
        }
    }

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
            intent.putExtra(EXTRA_CURRENT_TAG_ID, tagId);
            startActivityForResult(intent, REQUEST_TAG_SELECT);
        } else {
            Toast.makeText(this, "正在获取游戏标签,请稍后再试", Toast.LENGTH_SHORT).show();
            if (!isLoadingTags.get()) {
                loadTagList(gameId);
            }
        }
    }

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

        } else if (editInputQQ.isShown() && !TextUtils.isEmpty(editInputQQ.getText().toString()) && !ParamUtil
                                                                                                            .isValidQQ(
                                                                                                            editInputQQ
                                                                                                                    .getText()
                                                                                                                    .toString())) {
            Toast.makeText(this, "请输入合法QQ号码", Toast.LENGTH_LONG).show();

        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (NetworkUtil.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                    editLocked.set(true);
                    if (!hasStartedUpload) {
                        seekBarGetCover.setEnabled(false);
                        //先上传封面图片，再开始上传视频
                        singleExecutor.execute(new Runnable() {
                            @Override public void run() {
                                if (coverBitmap != null) {
                                    String result = postCoverImage(BitmapUtil.toBase64(coverBitmap, true));
                                    ImageUploadBean imageUploadBean = JsonUtil.fromJson(result, ImageUploadBean.class);
                                    if (imageUploadBean != null && imageUploadBean.getData() != null) {
                                        coverUrl = imageUploadBean.getData().getUrl();
                                    }
                                }
                                if (handler != null) {
                                    handler.sendEmptyMessage(MSG_START_UPLOAD);
                                }
                            }
                        });
                        if (btnUpload != null) {
                            btnUpload.setText("正在上传(0%)");
                        }
                    } else {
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

    @OnClick(R.id.tv_upload_cancel) public void cancelUpload() {
        if (isUploading.get()) {
            showCancelUploadDialog();
        } else {
            Toast.makeText(this, "未开始上传", Toast.LENGTH_SHORT).show();
        }
    }

    private void showCancelUploadDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("视频上传");
        dialog.setMessage("确认取消上传吗?");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override public void onClick(View view) {
                //do nothing
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override public void onClick(View view) {
                UploadService.uploadEnabled = false;
                Toast.makeText(UploadActivity.this, "你已取消上传", Toast.LENGTH_SHORT).show();
                btnUpload.setText("上传视频");
                uploadProgress = 0;
                btnUpload.setProgress(0);

                isUploading.set(false);
                editLocked.set(false);
                if (UploadService.serviceRunning) {
                    UploadManager.getInstance().cancel();
                    Intent intent = new Intent(UploadActivity.this, UploadService.class);
                    stopService(intent);
                }
                btnUpload.setClickable(true);

                seekBarGetCover.setEnabled(true);
            }
        });
        dialog.show();
    }

    private void showMobileNetworkDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("视频上传");
        dialog.setMessage("您当前所使用的是移动网络，确定要继续吗?");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override public void onClick(View view) {
                //do nothing
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override public void onClick(View view) {
                editLocked.set(true);
                startUpload();
            }
        });
        dialog.show();
    }

    @Override public void onBackPressed() {
        if (editLocked.get()) {
            tvUploadCancel.performClick();
        } else {
            super.onBackPressed();
        }
    }

    synchronized private void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SHOW_COVER);
        }
    }

    public void showCover() {
        if (coverBitmap != null) {
            imgCover.post(new Runnable() {
                @Override public void run() {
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
        imgCoverAnimation.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimatorW = ValueAnimator.ofInt(imgSrc.getWidth(), imgCoverSmall.getWidth());
        ValueAnimator valueAnimatorH = ValueAnimator.ofInt(imgSrc.getHeight(), imgCoverSmall.getHeight());

        //计算封面移动到缩略图位置的横向距离和纵向斜率
        int imgCoverPaddingRight = imgCoverSmall.getWidth();
        int marginRight = imgCover.getWidth() - imgCoverPaddingRight - DensityUtil.dp2px(UploadActivity.this, 9);
        int marginTop = imgCover.getHeight() - imgCoverSmall.getHeight() - DensityUtil.dp2px(UploadActivity.this, 42);
        final double aspectRatio = (double) marginTop / (double) marginRight;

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

    private void startUpload() {
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        tvUploadCancel.setVisibility(View.VISIBLE);
        seekBarGetCover.setClickable(false);
        UploadService.coverPending = false;
        if (hasStartedUpload) {
            reupload(filePath, SettingsPrefs.lastGuid);
        } else {
            startUploadFile(filePath);
        }
    }

    /**
     * 获取游戏列表
     */
    private void loadGameList() {
        isLoadingGames.set(true);

        HttpUtil.request(AppConstants.getGameListUrl(), new HttpUtil.Callback() {
            @Override public void onResponse(String result) {
                try {
                    GameListBean gameListBean = JsonUtil.fromJson(result, GameListBean.class);

                    int code = gameListBean.getCode();
                    String msg = gameListBean.getMsg();

                    if (code != 1) {
                        Toast.makeText(UploadActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        List<GameListBean.DataEntity> dataList = gameListBean.getData();

                        gameMap = new HashMap<>();
                        tagMap = new HashMap<>();
                        for (GameListBean.DataEntity data : dataList) {
                            gameMap.put(data.getGame_name(), data.getGame_id());
                        }

                        //判断上次使用的游戏,标签是否删除
                        if (!SettingsPrefs.getGameName().equals("") && !gameMap
                                                                       .containsKey(SettingsPrefs.getGameName())) {  //如果本地游戏存储和新拿到游戏列表不匹配,则清除本地游戏和标签
                            SettingsPrefs.setGameId("");
                            SettingsPrefs.setGameName("");
                            SettingsPrefs.setTagName("");
                            SettingsPrefs.setTagId("");

                            gameId = "";
                            gameName = "";
                            tagId = "";
                            tagName = "";
                            tvCurrentCategory.setText("");
                            tvCurrentTips.setText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isLoadingGames.set(false);
                }
            }
        });
    }

    private void setupSeekBar() {
        //读取QQ号，如果为空则显示
        String userQQ = (String) SharedPrefs.get("userQQ", "");
        editInputQQ.setVisibility("".equals(userQQ) ? View.VISIBLE : View.GONE);

        UploadService.uploadEnabled = true;

        // 初始化上传所需要的参数
        index = getIntent().getIntExtra("index", 0);

        seekBarGetCover.setMax((int) videoDuration);
        seekBarGetCover.setProgress(1);
        singleExecutor.execute(new CoverLoadTask(filePath, 1));

        seekBarGetCover.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                int position = seekBar.getProgress();
                position = position == 0 ? 1 : position;
                singleExecutor.execute(new CoverLoadTask(filePath, position));
            }
        });
    }

    class CoverLoadTask implements Runnable {
        private String filePath;
        private int position;

        public CoverLoadTask(String filePath, int position) {
            this.filePath = filePath;
            this.position = position;
        }

        @Override public void run() {
            if (!TextUtils.isEmpty(filePath) && position >= 0) {
                setCoverBitmap(ImageLoader.getDynamic(filePath, position));
            }
        }
    }

    private void loadTagList(String gameId) {
        isLoadingTags.set(true);

        String url = AppConstants.getTagListUrl();
        RequestParams getParams = new RequestParams();
        getParams.put("game_id", gameId);
        String params = ParamUtil.buildParams(getParams);

        HttpUtil.requestWithParams(url, params + "", new HttpUtil.Callback() {
            @Override public void onResponse(String result) {
                try {
                    TagListBean tagListBean = JsonUtil.fromJson(result, TagListBean.class);
                    int code = tagListBean.getCode();
                    String msg = tagListBean.getMsg();
                    if (code != 1) {
                        Toast.makeText(UploadActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        List<TagListBean.DataEntity> dataList = tagListBean.getData();

                        tagMap = new HashMap<>();
                        for (TagListBean.DataEntity data : dataList) {
                            tagMap.put(data.getTag_name(), data.getTag_id());
                        }
                        if (TextUtils.isEmpty(tagName) && dataList.size() > 0) {
                            tagName = dataList.get(0).getTag_name();
                            tagId = dataList.get(0).getTag_id();

                            tvCurrentTips.setText(tagName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isLoadingTags.set(false);
                }
            }
        });
    }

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
            hasStartedUpload = true;
            String id;
            String uploaderQQ = "";

            SettingsPrefs.setGameId(gameId);
            SettingsPrefs.setGameName(gameName);
            SettingsPrefs.setTagName(tagName);
            SettingsPrefs.setTagId(tagId);  //将本次选中的游戏、标签保存下来

            String time_s = System.currentTimeMillis() / 1000 + "";
            //向上取，生成正整数
            int rand = (int) Math.ceil(Math.random() * 100);
            id = time_s + rand;

            String fileName = editVideoTitle.getText().toString();

            editVideoTitle.setClickable(false);
            editVideoTitle.setFocusable(false);

            String actionKey;

            if (!TextUtils.isEmpty((CharSequence) SharedPrefs.get("userQQ", ""))) {
                uploaderQQ = (String) SharedPrefs.get("userQQ", "");
            } else if (editInputQQ.isShown() && !TextUtils.isEmpty(editInputQQ.getText().toString())) {
                uploaderQQ = editInputQQ.getText().toString();
                SharedPrefs.put("userQQ", uploaderQQ);
            }

            actionKey = "START_UPLOAD";

            startUploadService(filePath, mFileItem, actionKey, id, tagId, fileName, uploaderQQ, coverUrl);
        }
    }

    public void reupload(final String filePath, String gguid) {
        File mFileItem = new File(filePath);
        UploadService.uploadEnabled = true;
        String fileName = editVideoTitle.getText().toString();
        String actionKey = "START_REUPLOAD";

        startUploadService(filePath, mFileItem, actionKey, gguid, tagId, fileName, "", coverUrl);
    }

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
        SettingsPrefs.lastGuid = id;
        fileInfo.setFileLength(mFileItem.length());
        fileInfo.setIsChunk(true);
        service.putExtra("fileInfo", fileInfo);

        isUploading.set(true);
        btnUpload.setClickable(false);

        startService(service);
    }

    /**
     * 上传封面
     *
     * @return 服务器返回的结果
     */
    private String postCoverImage(String fileBase64) {
        RequestParams postParams = new RequestParams();
        postParams.put("token", SharedPrefs.get("token", ""));
        postParams.put("file", fileBase64);

        String postResult = HttpPoster.post(AppConstants.getImageUploadUrl(), ParamUtil.buildParams(postParams) + "");
        return postResult;
    }

    // 在界面上接收上传进度等信息
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收上传进度
            int progress = 0;
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                ChunkInfo chunkInfo = (ChunkInfo) intent.getSerializableExtra("chunkIntent");
                if (chunkInfo == null) {
                    progress = intent.getIntExtra("UPLOAD_PROGRESS", 0);
                } else {
                    double a = chunkInfo.getChunk() * 100;
                    double b = a / chunkInfo.getChunks();
                    double c = chunkInfo.getProgress() * 100 / (1024 * 1024 * chunkInfo.getChunks());
                    progress = (int) (b + c);
                }
                progress = progress > 100 ? 100 : progress;

                //只在进度增加时更新界面
                if (progress > uploadProgress) {
                    uploadProgress = progress;
                    if (btnUpload != null) {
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
                dataIntent.putExtra("mfilepath", filePath);

                //上传完成后，把本次文件和url存储起来
                String uploadedName = new File(filePath).getName();
                SharedPrefs.put(uploadedName, uploadedUrl);

                finishWithResult(dataIntent);

                isUploading.set(false);

                finish();

                // 上传失败
            } else if ("ACTION_ERROR".equals(intent.getAction())) {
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
        stopService(new Intent(UploadActivity.this, UploadService.class));
    }

    private void finishWithResult(Intent intent) {
        setResult(RESULT_UPLOAD_SUCCESS, intent);
    }

    @Override public void onNetworkConnected() {
        Toast.makeText(getApplicationContext(), "你已连接网络", Toast.LENGTH_SHORT).show();
    }

    @Override public void onNetworkDisconnected() {
        Toast.makeText(getApplicationContext(), "网络连接已断开，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkTypeChanged(int networkType) {

    }

    static class UploadHandler extends Handler {

        WeakReference<Activity> activityRef;

        public UploadHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg) {
            final Activity activity = activityRef.get();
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
