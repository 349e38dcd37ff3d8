/*
 * Lists recorded mp4 videos from the recorder's video directory, plus imported files whose paths
 * are kept in preferences. initVideoList reads both sources on a worker thread and builds
 * VideoFile entries from a shared static MediaMetadataRetriever. It then sends message 1 to
 * MyHandler, whose updateList shows the list or the empty view and builds a fresh adapter. Picked
 * files arrive through onActivityResult and addExternalVideo, which either reload everything or
 * add one item to the live adapter. Selection-mode calls pass through to the adapter once it
 * exists; a mode requested earlier waits in outerSelType until updateList applies it.
 */
package com.lanvelor.recorder.ui.video.viedolist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.BaseFragment;
import com.lanvelor.recorder.component.task.VideoFile;
import com.lanvelor.recorder.model.event.VideoListSelTypeChangeEvent;
import com.lanvelor.recorder.widget.PathIndicatorView;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import tutu.ApiRxTransformers;
import tutu.DateUtils;
import tutu.FileDigestUtils;
import tutu.Logger;
import tutu.PrefsHelper;
import tutu.RecommendIds;
import tutu.UriPathUtil;

/**
 * 已录制的视频fragment
 */
public class VideoListFragment extends BaseFragment<VideoListPresenter> implements VideoListContract.View {
    /**
     * Request code that onActivityResult accepts for a picked video; results carrying any other
     * code are ignored.
     */
    public static final int CATEGORY_OPENABLE = 122;
    public static int RESULET_FROM_EDIT = 102;
    private static final String TAG = "VideoListFragment";
    @BindView(R.id.path_indicator)
    PathIndicatorView pathIndicatorView;
    @BindView(R.id.rl_video_list)
    RecyclerView rlVideoList;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.loading_layout)
    View loadingLayout;
    private LinearLayoutManager videoListManager;
    private VideoListAdapter videoListAdapter;
    /**
     * Entries shown by the adapter. updateList passes this same list object, and initVideoList
     * replaces it at every reload.
     */
    private List<VideoFile> localList;
    /**
     * Shared by addToList and the Rx scan. Each setDataSource replaces the previous source, so
     * metadata is read right after setting it.
     */
    private static MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    /**
     * The duplicate check in addToList and scanVideoList rejects a file whose name equals the one
     * added just before; each scan starts with it cleared.
     */
    private static String lastFileName = "";
    private static long time = 0;
    /**
     * Last worker built by addExternalVideo. If loading had not finished, it is started later by
     * MyHandler's message 1 or by the scan's onComplete.
     */
    private Thread thread;
    private ImageView imgLoading;
    private AnimationDrawable loadingAnimation;
    /**
     * Delivers the end-of-scan message and the delayed adapter updates to the thread that created
     * the fragment, away from the worker threads.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Files of the video directory followed by the imported files, filled by initVideoList's
     * worker before de-duplication.
     */
    private List<File> baseList;
    /**
     * Imported files read back from preferences; addExternalVideo appends to it and saveInputVideo
     * writes it out again.
     */
    private List<File> inputList;
    /**
     * Set by updateList. Until then addExternalVideo builds its worker but does not start it.
     */
    private boolean isFinishLoading = false;
    /**
     * Selection mode taken from the "SEL_MODE" argument; enterSelectMode gives special handling to
     * 1 and 2.
     */
    int currentMode = 0;
    /**
     * Scan start time, used only to log how long a scan took.
     */
    long statTime = 0;
    private DisposableSubscriber subscriber;

    /**
     * Stores the mode under "SEL_MODE", which onCreate reads back into currentMode.
     */
    public static VideoListFragment newInstance(int type) {
        VideoListFragment mVideoFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SEL_MODE", type);
        mVideoFragment.setArguments(bundle);
        return mVideoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to mode 0 when the key is absent from the arguments.
        currentMode = getArguments().getInt("SEL_MODE", 0);
    }

    public int getCurrentVideoSelType() {
        return currentMode;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new VideoListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * requestCode 在此处值为CATEGORY_OPENABLE(122) ,同时检查返回码码为-1,成功就执行addExternalVideo
         */
        if (requestCode == CATEGORY_OPENABLE && resultCode == Activity.RESULT_OK) {
            // Turns the returned Uri into a file path; when no path can be resolved nothing is
            // added.
            String filePath = UriPathUtil.getPathFromUri(RecorderApplication.getContext(), data.getData());
            if (filePath != null) {
                File file = new File(filePath);
                // Marks a file that sits directly in the video directory. The directory scan
                // already finds such files, so addExternalVideo does not record them in the import
                // list.
                boolean isOriginalPath = false;
                try {
                    // Appends a separator before comparing, so the match relies on getVideoDir
                    // ending with one: parent "/x/rec" becomes "/x/rec/". A root-level file has no
                    // parent, and the resulting exception is caught with the flag left false.
                    if ((file.getParentFile().getAbsolutePath() + File.separator).equals(RecommendIds.getVideoDir())) {
                        isOriginalPath = true;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    // A fresh import: no url, no update, index 0 unused.
                    addExternalVideo(filePath,"",isOriginalPath,false,0,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on MyHandler's thread after a scan. It emits the title with the count (3 videos give
     * "视频(3)"), hides and stops the loading animation, and switches between the list and the empty
     * view.
     */
    private void updateList() {
        Apollo.emit("EVENT_UI_VIDEO_TITLE_UPDATE", String.format("视频(%s)", localList.size()));
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (getVideoList().size() > 0) {
            rlVideoList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // A new adapter is built on every reload, so items added to the previous adapter are
            // superseded by the rescanned list.
            videoListAdapter = new VideoListAdapter(getContext(), getVideoList(), rlVideoList, currentMode);
            rlVideoList.setAdapter(videoListAdapter);
            // Applies a mode requested before the adapter existed, then clears it so it is applied
            // once.
            if (outerSelType != -1 && videoListAdapter != null) {
                enterSelectMode(outerSelType, true);
                outerSelType = -1;

            }
        } else {
            rlVideoList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // From here on addExternalVideo starts its workers directly.
        isFinishLoading = true;
    }

    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {
        videoListManager = new LinearLayoutManager(getContext());
        videoListManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is set before initVideoList, so the list can take an adapter when
        // updateList runs.
        rlVideoList.setLayoutManager(videoListManager);
        rlVideoList.setHasFixedSize(true);
        pathIndicatorView.setPathAndSelect(RecommendIds.getVideoDir(), 2);
        imgLoading = (ImageView) loadingLayout.findViewById(R.id.gif_view);
        // The loading view's background is used as a frame animation; it starts here and
        // updateList stops it.
        loadingAnimation = (AnimationDrawable) imgLoading.getBackground();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
        initVideoList();
    }

    /**
     * Newest first; equal dates compare as 0. A null from DateUtils.toDate throws here.
     */
    private void resortFile() {
        Collections.sort(localList, new Comparator<VideoFile>() {
            public int compare(VideoFile arg0, VideoFile arg1) {
                int benchmark = 0;
                // Dates are parsed from the formatted createTime strings. Example: arg0 on the 1st
                // and arg1 on the 5th give 1, so arg0 sorts after arg1.
                Date date0 = DateUtils.toDate(arg0.createTime);
                Date date1 = DateUtils.toDate(arg1.createTime);
                if (date0.before(date1)) {
                    benchmark = 1;
                } else if (date1.before(date0)) {
                    benchmark = -1;
                }
                return benchmark;
            }
        });
    }
    /**
     * Reads one file's metadata and appends a VideoFile to localList. Any exception skips only
     * this file and leaves the scan running.
     */
    private void addToList(File file, List<VideoFile> list) {
        try {
            mmr.setDataSource(file.getAbsolutePath());
            String fileName = file.getName();
            Log.i(TAG, "fileName" + fileName);
            String filePath = file.getAbsolutePath();
            String parentPath = file.getAbsolutePath();
            // The title is stored in preferences under the bare file name; a file without one gets
            // "".
            String title = PrefsHelper.getString2(fileName,"");
            long createTime = file.lastModified();
            // The file's lastModified is written on every scan before being read back, so the
            // displayed time follows the file's timestamp.
            PrefsHelper.putLong2("createTime" + fileName, createTime);
            String finalTime = DateUtils.format(PrefsHelper.getLong2("createTime" + fileName, createTime));
            String videoSize = FileDigestUtils.formatSize(file.length());
            // Duration in milliseconds. A missing value makes parseLong throw, so the file is
            // skipped by the catch below.
            long videoLength = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // A missing width or height counts as 0, and portrait requires width < height:
            // 1080x1920 is portrait, while 0x0 and 1920x1080 are not.
            int mWidth = width != null ? Integer.parseInt(width) : 0;
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int mHeight = height != null ? Integer.parseInt(height) : 0;
            boolean portrait = mWidth < mHeight;
            if (!lastFileName.equals(fileName)) {
                localList.add(new VideoFile(filePath, fileName, finalTime, videoSize, videoLength, null, portrait, title));
                lastFileName = fileName;
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With no adapter yet, an imported file is persisted and the whole list is reloaded. Otherwise a
     * worker checks the tracks, reads metadata, and posts the item to the main thread 200 ms
     * later. isUpdate replaces the item at index; any other call appends it unless it is already
     * present.
     */
    public void addExternalVideo(final String path,final String url, boolean isLastPath, boolean isUpdate, int index, boolean flag) {

        if (videoListAdapter == null) {
            // Only genuine imports are persisted: not files already in the video directory, not
            // updates, and only paths that exist.
            if (!isLastPath && !isUpdate && new File(path).exists()) {
                // Reloads the stored list first, so paths whose files have vanished drop out
                // before the new path is saved.
                inputList = getSpInputVideo();
                inputList.add(new File(path));
                saveInputVideo();
            }
            // The reload picks up the saved file as part of the full list.
            initVideoList();
        } else {
            thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        File file = new File(path);
                        MediaExtractor extractor = new MediaExtractor();
                        int videoIndex = -1;
                        int audioIndex = -1;
                        try {
                            // An unreadable file reports an error and leaves both the list and the
                            // stored imports untouched.
                            extractor.setDataSource(path);
                        } catch (Exception e) {
                            toast("获取视频信息失败");
                            return;
                        }
                        // All tracks are scanned first; the track check runs once after the loop.
                        for (int i = 0; i < extractor.getTrackCount(); i++) {
                            MediaFormat format = extractor.getTrackFormat(i);
                            String mime = format.getString(MediaFormat.KEY_MIME);
                            // When several tracks match, the last one's index wins; later code
                            // only checks whether an index is still negative.
                            if (mime.startsWith("video/")) {
                                videoIndex = i;
                            } else if (mime.startsWith("audio/")) {
                                audioIndex = i;
                            }
                        }
                        // With RecommendIds.isAudioTrackRequired() false, a video track is
                        // mandatory; with it true, either an audio or a video track is enough.
                        if (!RecommendIds.isAudioTrackRequired()) {
                            // 必须有视频轨道
                            if (videoIndex < 0) {
                                toast("生成视频格式错误！");
                                return;
                            }
                        } else {
                            if (videoIndex < 0 && audioIndex < 0) {
                                //audioIndex 和 videoIndex的值均为初始值-1，说明既没有音频解码信息也没有视频解码信息
                                toast("生成视频格式错误！");
                                return;
                            }
                        }
                        // Same rule as the no-adapter branch: files already in the video directory
                        // and updates are not recorded.
                        if (!isLastPath && !isUpdate) {
                            inputList.add(file);
                            saveInputVideo();
                        }

                        Log.i(TAG, "path" + file);
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        retr.setDataSource(file.getAbsolutePath());
                        final String fileName = file.getName();
                        final String filePath = file.getAbsolutePath();
                        // This is the import moment, not the file's lastModified.
                        final long lastModifed = System.currentTimeMillis();
                        String createTime = "";
                        // A stored time is kept. A first-seen file, whose stored value reads 0,
                        // gets the import moment saved instead.
                        if (PrefsHelper.getLong2("createTime" + fileName, 0) != 0) {
                            createTime = DateUtils.format(PrefsHelper.getLong2("createTime" + fileName, 0));
                        } else {
                            createTime = DateUtils.format(lastModifed);
                            PrefsHelper.putLong2("createTime" + fileName, lastModifed);
                        }
                        // Stays null if the size cannot be read.
                        String videoSize = null;
                        try {
                            videoSize = FileDigestUtils.formatSize(file.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final long videoLength = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        // Here a missing width or height throws, and the outer catch drops the
                        // import without a message.
                        final boolean isPortrait = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) < Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        final String finalTime = createTime;
                        final String finalVideoSize = videoSize;
                        // The adapter is changed only inside this posted runnable, on the
                        // handler's thread, 200 ms after metadata is ready.
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isUpdate) {
                                    // url fills the title slot that scanned items fill from
                                    // preferences.
                                    videoListAdapter.updateItem(index, new VideoFile(filePath, fileName, finalTime, finalVideoSize, videoLength, null, isPortrait, url));
                                } else {
                                    VideoFile videoFile = new VideoFile(filePath, fileName, finalTime, finalVideoSize, videoLength, null, isPortrait, url);
                                    // isExistItem decides duplicates; a duplicate only shows a
                                    // message.
                                    if (!videoListAdapter.isExistItem(videoFile)) {
                                        videoListAdapter.addItem(videoFile);
                                    } else {
                                        toast("该视频已存在列表中");
                                    }
                                }
                                // Scrolls back to the first row after each add or replace.
                                rlVideoList.scrollToPosition(0);
                            }
                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The worker starts only after loading has finished and the thread is not running;
            // otherwise a finished scan starts it. Before starting, the calling thread pauses 200
            // ms.
            if (isFinishLoading && !thread.isAlive()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                thread.start();
            }
        }
    }

    /**
     * Writes the count and then one key per index. For 3 files: inputVideoSize=3 and inputVideo0
     * to inputVideo2. Older keys past the new count stay but are never read.
     */
    private void saveInputVideo() {
        PrefsHelper.putInt2("inputVideoSize", inputList.size());
        for (int i = 0; i < inputList.size(); i++) {
            PrefsHelper.putString2("inputVideo" + i, inputList.get(i).getPath());
        }
    }

    /**
     * Reads back the count and paths, keeping only files that still exist, so the result can be
     * shorter than the stored count.
     */
    private List<File> getSpInputVideo() {
        List<File> mInputList = new ArrayList<>();
        int size = PrefsHelper.getInt2("inputVideoSize", 0);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String path = PrefsHelper.getString2("inputVideo" + i,"");
                if (new File(path).exists()){
                    mInputList.add(new File(path));
                }
            }
        }
        return mInputList;
    }


    /**
     * Rx form of getSpInputVideo: emits each stored path whose file exists, on the io scheduler. A
     * count of 0 emits nothing.
     */
    private Flowable<File> getInputVideos(){
        return Flowable.just(PrefsHelper.getInt2("inputVideoSize", 0))
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(@NonNull Integer size) throws Exception {
                        return size > 0;
                    }
                })
                .flatMap(new Function<Integer, Flowable<Integer>>() {
                    @Override
                    public Flowable<Integer>
                    apply(@NonNull Integer size) throws Exception {
                        return Flowable.range(0, size);
                    }
                })
                .flatMap(new Function<Integer, Flowable<File>>() {
                    @Override
                    public Flowable<File> apply(@NonNull Integer current) throws Exception {
                        return Flowable.just(new File(PrefsHelper.getString2("inputVideo" + current,"")));
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(@NonNull File file) throws Exception {
                        return file.exists();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits every entry of the video directory, non-mp4 files included; the scan filters those
     * out.
     */
    private Flowable<File> getOriginalVideos(){
        return Flowable.just(RecommendIds.getVideoDir())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String videoDir) throws Exception {
                        return !TextUtils.isEmpty(videoDir);
                    }
                })
                .map(new Function<String, File[]>() {
                    @Override
                    public File[] apply(@NonNull String videoDir) throws Exception {
                        return new File((videoDir)).listFiles();
                    }
                })
                .flatMap(new Function<File[], Flowable<File>>() {
                    @Override
                    public Flowable<File> apply(@NonNull File[] files) throws Exception {
                        return Flowable.fromArray(files);
                    }
                })
                .subscribeOn(Schedulers.io());

    }

    /**
     * Rx scan combining imported and directory files. It keeps mp4 names only, builds entries into
     * localList, sorts them newest first on completion, and then refreshes the UI.
     */
    private void scanVideoList(){
         subscriber = Flowable.merge(getInputVideos(), getOriginalVideos())
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(@NonNull File file) throws Exception {
                        return checkIsVideoFile(file.getName());
                    }
                }).
                distinct(new Function<File, String>() {
                    @Override
                    public String apply(@NonNull File file) throws Exception {
                        return file.getName();
                    }
                }).doOnNext(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        Logger.info("save scaned video to memory, file : %s", file.getName());
                        // Repeats addToList's metadata steps. Unlike addToList, an exception here
                        // ends the whole stream through onError.
                        mmr.setDataSource(file.getAbsolutePath());
                        String name = file.getName();
                        String filePath = file.getAbsolutePath();
                        String parentPath = file.getAbsolutePath();
                        String title = PrefsHelper.getString2(name,"");
                        long lastModifed = file.lastModified();
                        PrefsHelper.putLong2("createTime" + name, lastModifed);
                        String finalTime = DateUtils.format(PrefsHelper.getLong2("createTime" + name, lastModifed));
                        String videoSize = FileDigestUtils.formatSize(file.length());
                        long videoLength = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        int mWidth = width != null ? Integer.parseInt(width) : 0;
                        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        int mHeight = height != null ? Integer.parseInt(height) : 0;
                        boolean portrait = mWidth < mHeight;
                        if (!lastFileName.equals(name)) {
                            localList.add(new VideoFile(filePath, name, finalTime, videoSize, videoLength, null, portrait, title));
                            lastFileName = name;
                        }
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        resortFile();
                    }
                }).compose(ApiRxTransformers.<File>passThrough())
                .subscribeWith(new DisposableSubscriber<File>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        Logger.info("scan videos start");
                    }

                    @Override
                    public void onNext(File file) {
                        Logger.info("scan current file: %s", file.getName());
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.info("scan videos failed: %s ", t.getMessage());
                        // A failed scan hides both the list and the loading view and shows the
                        // empty layout.
                        rlVideoList.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onComplete() {
                        Logger.info("scan videos success");
                        updateList();
                        // Starts an import worker that was built while loading was still in
                        // progress.
                        if (thread != null && !thread.isAlive()) {
                            thread.start();
                        }
                        Logger.info("new way to scan costs:%s",(System.currentTimeMillis() - statTime));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber!=null){
            // Stops the scan so its callbacks no longer touch views after the fragment is
            // destroyed.
            subscriber.dispose();
        }
    }

    /**
     * Resets all scan state and rescans on a worker thread. Message 1 is sent even after an
     * exception, so the list appears with whatever was read.
     */
    public void initVideoList() {
        time = System.currentTimeMillis();
        lastFileName = "";
        localList = new ArrayList<>();
        baseList = new ArrayList<>();
        inputList = getSpInputVideo();
        statTime = System.currentTimeMillis();
        final String path = RecommendIds.getVideoDir();
        // Without a video directory, the empty view is shown and no scan runs.
        if (path == null) {
            rlVideoList.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // A directory that cannot be listed returns null; the loop then throws,
                        // and the catch below still lets message 1 go out.
                        File[] files = new File(path).listFiles();
                        for (File file : files) {
                            baseList.add(file);
                        }
                        for (File file : inputList) {
                            baseList.add(file);
                        }
                        // When baseList has fewer than 200 entries, the array keeps length 200 and
                        // the unused tail is null, which is why file != null is checked.
                        File[] finalFiles = baseList.toArray(new File[200]);
                        if (null != finalFiles && finalFiles.length > 0) {
                            for (int i = 0; i < finalFiles.length; i++) {
                                File file = finalFiles[i];
                                if (file != null && checkIsVideoFile(file.getName())) {
                                    // 跳过与前面文件同名的重复项
                                    boolean isDuetList = false;
                                    // Example: [a.mp4 from the directory, b.txt, a.mp4 imported].
                                    // Index 2 matches index 0 and is skipped, so the earliest copy
                                    // is kept.
                                    for (int j = 0; j < i; j++) {
                                        File file1 = finalFiles[j];
                                        if (file.getName().equals(file1.getName())) {
                                            isDuetList = true;
                                        }
                                    }
                                    if (!isDuetList) {
                                        addToList(file, localList);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // MyHandler turns message 1 into updateList on its own thread.
                    myHandler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private List<VideoFile> getVideoList() {
        return localList;
    }

    private Bitmap getVideoBitmap(String path, int width, int height, int kind) {
        // Creates a full-size frame and then scales it. OPTIONS_RECYCLE_INPUT recycles the
        // intermediate bitmap.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    private boolean checkIsVideoFile(String fileName) {
        // Case-sensitive suffix test: "clip.MP4" is rejected, while "clipmp4" passes.
        return fileName.endsWith("mp4");
    }

    public void selectAllVideos() {
        // Requires the adapter; callers can check isAdapterReady first.
        videoListAdapter.selectAllVideos();
    }

    /**
     * Mode 2 uses the title "选择视频", and mode 1 a counter such as "0/5" for five items. Only those
     * two modes switch the adapter; any other mode just emits the title with the count. Before the
     * adapter exists, only currentMode changes.
     */
    public void enterSelectMode(int type, boolean isFromTools) {
        currentMode = type;
        if (videoListAdapter != null) {
            VideoListSelTypeChangeEvent data;
            if (type == 2){
                data = new VideoListSelTypeChangeEvent("选择视频", type, isFromTools);
                videoListAdapter.setSelectMode(type);
            }else if (type == 1){
                data = new VideoListSelTypeChangeEvent(String.format("%s/%s", 0, videoListAdapter.getItemCount()), type, isFromTools);
                videoListAdapter.setSelectMode(type);
            }else {
                data = new VideoListSelTypeChangeEvent(String.format("视频(%s)", videoListAdapter == null ? 0 : videoListAdapter.getItemCount()), type, isFromTools);
            }
            Apollo.emit("EVENT_UI_VIDEO_LIST_MODE_UPDATE", data);
        }
    }

    public void cancelSelectMode(int type) {
        // Clears every selection along with the mode change.
        currentMode = type;
        if (videoListAdapter != null) {
            videoListAdapter.setSelectMode(type);
            videoListAdapter.unselectAllVideos();
        }
    }

    public void onBottomMenuClick(int type, int what) {
        if (videoListAdapter != null) {
            videoListAdapter.onBottomMenuClick(type, what);
            // The mode is recorded only when an adapter took the click.
            currentMode = type;
        }
    }

    /**
     * -1 means no mode is pending.
     */
    private int outerSelType = -1;
    public void setCurrentVideoSelType(int type) {
        outerSelType = type;
        // Applied at once only if the adapter exists and the mode differs. Otherwise it stays
        // pending, and updateList applies it on the next reload.
        if (outerSelType != -1 && outerSelType != currentMode && videoListAdapter != null) {
            enterSelectMode(outerSelType, true);
            outerSelType = -1;
        }
    }

    public boolean isAdapterReady() {
        return videoListAdapter != null;
    }

    /**
     * Handles message 1 from initVideoList; other message codes do nothing.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        updateList();
                        // Starts an import worker that had to wait for loading.
                        if (thread != null && !thread.isAlive()) {
                            thread.start();
                        }
                        Logger.info("old way to scan costs:%s",(System.currentTimeMillis() - statTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
