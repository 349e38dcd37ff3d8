/*
 * Shows the save directory's MP4 videos, plus paths added later, as a newest-first list with
 * loading and empty states. initVideoList scans both sources on a worker thread and reads each
 * file's metadata through addToList. It then messages MyHandler, whose updateList sorts the result
 * and installs a VideoListAdapter on the main thread. addItem adds or replaces single entries:
 * before the adapter exists it falls back to a full rescan, and afterwards it checks the file's
 * tracks on its own worker and posts the change to the adapter. The list fields, isFinishLoading,
 * and the static lastFileName and mmr are shared between these threads.
 */
package com.lanvelor.recorder.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseFragment;
import com.lanvelor.recorder.task.VideoFile;
import com.lanvelor.recorder.ui.activity.HomeActivity;
import com.lanvelor.recorder.widget.PathIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tutu.DateUtils;
import tutu.FileUtils;
import tutu.SettingsPrefs;
import tutu.SharedPrefs;
import tutu.VideoListAdapter;

public class VideoListFragment extends BaseFragment {


    @Bind(R.id.path_indicator)
    PathIndicatorView pathIndicatorView;
    @Bind(R.id.rl_video_list)
    RecyclerView rlVideoList;
    @Bind(R.id.empty_layout)
    LinearLayout emptyLayout;
    @Bind(R.id.loading_layout)
    View loadingLayout;
    private String mParam1;
    private VideoListAdapter videoListAdapter;
    private LinearLayoutManager videoListManager;
    private MyHandler myHandler = new MyHandler();
    private AnimationDrawable loadingAnimation;
    private ImageView imgLoading;
    private static final String TAG = "VideoListFragment";
    private static final String ARG_PARAM1 = "param1";
    private Thread thread;
    private boolean isFinishLoading = false;
    private List<VideoFile> localList;
    private List<File> inputList;
    private List<File> baseList;
    public static int RESULET_FROM_EDIT = 102;


    private static String lastFileName = "";
    private static MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    public static int videoNum = 0;
    private static long time = 0;

    /**
     * Stores param1 in the arguments bundle so it survives fragment recreation; onCreate copies it
     * back into mParam1.
     */
    public static VideoListFragment newInstance(String param1) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Binding must happen here, before onViewCreated, which dereferences the bound views.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoListManager = new LinearLayoutManager(getContext());
        videoListManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlVideoList.setLayoutManager(videoListManager);
        pathIndicatorView.setPath(SettingsPrefs.getSavePath(),2);
        pathIndicatorView.setPathIndicatorListener(new PathIndicatorView.PathIndicatorListener() {
            @Override
            public void onClickItem(String path) {

            }
        });
        // The gif_view background must be an AnimationDrawable or the cast throws; a null
        // background only skips the animation.
        imgLoading = (ImageView) loadingLayout.findViewById(R.id.gif_view);
        loadingAnimation = (AnimationDrawable) imgLoading.getBackground();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
        // Starts the first scan; the loading layout stays visible until MyHandler calls
        // updateList.
        initVideoList();
    }

    /**
     * Runs on the main thread via MyHandler after a scan. An empty scan shows emptyLayout instead
     * of the list. isFinishLoading is set last, so addItem starts its worker directly only once
     * the adapter exists.
     */
    private void updateList() {
        resortFile();
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (getVideoList().size() > 0) {
            rlVideoList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            videoListAdapter = new VideoListAdapter(getContext(), getVideoList(), rlVideoList);
            rlVideoList.setAdapter(videoListAdapter);
        } else {
            rlVideoList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        isFinishLoading = true;
    }

    private void resortFile() {
        // Parses createTime back to a Date on each comparison and orders newest first: if o1 is
        // older than o2 it returns 1, placing o1 after o2. Equal times return 0, and
        // Collections.sort is stable, so such files keep their scan order.
        Collections.sort(localList, new Comparator<VideoFile>() {
            @Override
            public int compare(VideoFile o1, VideoFile o2) {
                //按创建时间由新到旧排列
                if (DateUtils.toDate(o1.createTime).before(DateUtils.toDate(o2.createTime))) {
                    return 1;
                }
                if (DateUtils.toDate(o2.createTime).before(DateUtils.toDate(o1.createTime))) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Writes the static count that onResume passes to HomeActivity.updateVideoCount; being static,
     * it is shared by every instance.
     */
    public void setVideoNum(int videoNum) {
        VideoListFragment.videoNum = videoNum;
    }


    /**
     * Runs on the scan worker with the shared static retriever. A failure, including missing
     * metadata that makes a parse throw, is caught, and the file is left out of the list.
     */
    private void addToList(File file, List<VideoFile> list) {
        try {
            mmr.setDataSource(file.getAbsolutePath());
            String fileName = file.getName();
            Log.i(TAG, "fileName" + fileName);
            String filePath = file.getAbsolutePath();
            String coverPath = file.getAbsolutePath();
            String coverVideoName = SharedPrefs.get(fileName, "");
            long createtime = file.lastModified();
            // The modification time overwrites any createTime stored earlier under this name, so a
            // rescan replaces the time addItem recorded; the next line reads back the value just
            // written.
            SharedPrefs.put("createTime" + fileName, createtime);
            String formatTime = DateUtils.formatTime(SharedPrefs.get("createTime" + fileName, createtime));
            String currentDate = FileUtils.formatSize(FileUtils.getSize(file));
            long lenTime = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int w = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Portrait when width is less than height: 720x1280 gives true, while 1920x1080 and a
            // square 1080x1080 give false.
            boolean isPort = w < h ? true : false;
            // lastFileName is reset at the start of each scan, so a file is skipped only if its
            // name matches the last one added in the same scan.
            if (!lastFileName.equals(fileName)) {
                list.add(new VideoFile(filePath, fileName, formatTime, currentDate, lenTime, null, isPort, coverVideoName));
                lastFileName = fileName;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the list hasn't loaded yet, this saves a fresh import and reloads everything. Otherwise it
     * checks the file's tracks on a worker thread, then adds the item (or replaces it at index
     * when isUpdate) on the main thread after 200 ms.
     */
    public void addItem(final String path, final String url, final boolean isLastPath, final boolean isUpdate, final int index, final boolean isAddByRecord) {
        if (videoListAdapter == null) {
            // Only a fresh path (not the last path, not an update, existing on disk) is appended
            // to the persisted added paths, so the rescan that follows picks it up with the save
            // directory.
            if (!isLastPath && !isUpdate && new File(path).exists()) {
                inputList = getSpInputVideo();
                inputList.add(new File(path));
                saveInputVideo();
            }
            initVideoList();
        } else {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean ishaveAudio = false;
                        boolean istempFlag = false;
                        File file = new File(path);
                        MediaExtractor extractor = new MediaExtractor();
                        try {
                            // An unreadable file shows a toast on the main thread and ends the
                            // worker without touching the list or the added paths.
                            extractor.setDataSource(path);
                        } catch (Exception e) {
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), "获取视频信息失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        for (int i = 0; i < extractor.getTrackCount(); i++) {
                            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                            if (mime.startsWith("video/")) {
                                istempFlag = true;
                            } else if (mime.startsWith("audio/")) {
                                ishaveAudio = true;
                            }
                        }
                        // All tracks are seen first. With audio recording off a video track is
                        // required; with it on, a video or an audio track.
                        if (SettingsPrefs.isAudioRecordEnabled() ? (!istempFlag && !ishaveAudio) : !istempFlag) {
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity().getApplicationContext(),
                                            "生成视频格式错误！", Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                        // The added path is saved only after the track check passes, so a rejected
                        // file is not persisted on this path.
                        if (!isLastPath && !isUpdate) {
                            inputList.add(file);
                            saveInputVideo();
                        }
                        Log.i(TAG, "path" + file);
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(file.getAbsolutePath());
                        final String fileName = file.getName();
                        final String filePath = file.getAbsolutePath();
                        long currentTime = System.currentTimeMillis();
                        final String currentReaultTime;
                        // A createTime already stored under this name is kept, so re-adding a file
                        // keeps its earlier time; otherwise the current time is used and stored. A
                        // stored 0 counts as absent.
                        if (SharedPrefs.get("createTime" + fileName, 0l) != 0l) {
                            currentReaultTime = DateUtils.formatTime(SharedPrefs.get("createTime" + fileName, 0l));
                        } else {
                            currentReaultTime = DateUtils.formatTime(currentTime);
                            SharedPrefs.put("createTime" + fileName, currentTime);

                        }
                        // If the size lookup fails, currentDate stays null and the item is still
                        // added.
                        String currentDate = null;
                        try {
                            currentDate = FileUtils.formatSize(FileUtils.getSize(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final long lenTime = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        int w = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        int h = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        final String finalCurrentDate = currentDate;
                        final boolean isPort = w < h ? true : false;
                        // The adapter changes only on the main thread, 200 ms later. An update
                        // replaces position index; otherwise an item that containsItem already
                        // reports gets a toast instead of a second entry. The list then scrolls to
                        // the top.
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isUpdate) {
                                    videoListAdapter.updateItem(index, new VideoFile(filePath, fileName, currentReaultTime, finalCurrentDate, lenTime, (Bitmap) null, isPort, url));
                                } else {
                                    VideoFile videoFile = new VideoFile(filePath, fileName, currentReaultTime, finalCurrentDate, lenTime, (Bitmap) null, isPort, url);
                                    if (!videoListAdapter.containsItem(videoFile)) {
                                        videoListAdapter.addItem(videoFile);
                                    } else {
                                        Toast.makeText(getContext(), "该视频已存在列表中", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                rlVideoList.scrollToPosition(0);
                                if (isAddByRecord)
                                    Toast.makeText(getActivity().getApplicationContext(),
                                            "视频录制成功，请到我的视频查看", Toast.LENGTH_LONG).show();
                            }
                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // While the initial scan is unfinished, the worker is left unstarted and MyHandler
            // starts it after updateList, so the adapter exists when its result arrives. Otherwise
            // the calling thread sleeps 200 ms before starting it.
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
     * Persists the list as a count plus one key per index. Keys beyond a smaller new count stay
     * stored but are not read, because getSpInputVideo stops at the count.
     */
    private void saveInputVideo() {
        SharedPrefs.put("inputVideoSize", inputList.size());
        for (int i = 0; i < inputList.size(); i++) {
            SharedPrefs.put("inputVideo" + i, inputList.get(i).getPath());
        }

    }

    /**
     * Rebuilds the list from those keys and drops paths whose files no longer exist. Example:
     * count 3 with the second file deleted yields two files, and the next save renumbers them 0
     * and 1.
     */
    private List<File> getSpInputVideo() {
        List<File> list = new ArrayList<>();
        int size = SharedPrefs.get("inputVideoSize", 0);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String fileName = SharedPrefs.get("inputVideo" + i, "");
                File file = new File(fileName);
                if (file.exists()) {
                    list.add(new File(fileName));
                }
            }
        }
        return list;
    }

    /**
     * Resets the per-scan state, including lastFileName, before each scan; it is called from
     * onViewCreated and from addItem's fallback.
     */
    public void initVideoList() {
        time = System.currentTimeMillis();
        lastFileName = "";
        localList = new ArrayList<>();
        baseList = new ArrayList<>();
        inputList = getSpInputVideo();
        final String path = SettingsPrefs.getSavePath();
        // Without a save path nothing is scanned and no message is sent, so updateList doesn't run
        // and isFinishLoading stays false.
        if (path == null) {
            rlVideoList.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File root = new File(path);
                        for (File file : root.listFiles()) {
                            baseList.add(file);
                        }
                        for (File file : inputList) {
                            baseList.add(file);
                        }
                        // toArray into a 200-slot array fills it when the list fits and leaves the
                        // remaining slots null, which the loop skips; a longer list gets an array
                        // of exactly its size.
                        File[] files = baseList.toArray(new File[200]);
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                File file = files[i];
                                if (file == null) {
                                    continue;
                                }
                                if (checkIsVideoFile(file.getName())) {
                                    boolean duplicated = false;
                                    // A name already seen at an earlier index marks this file as a
                                    // duplicate, so the first occurrence wins. Directory entries
                                    // come first, so a save-directory file shadows an added path
                                    // with the same name.
                                    for (int j = 0; j < i; j++) {
                                        File fileCompare = files[j];
                                        if (file.getName().equals(fileCompare.getName())) {
                                            duplicated = true;
                                        }
                                    }
                                    if (!duplicated) {
                                        addToList(file, localList);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent even when the scan throws, for example when listFiles returns null for
                    // a missing directory, so the loading state ends in that case too.
                    myHandler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).updateVideoCount(videoNum);
    }


    private List<VideoFile> getVideoList() {
        return localList;
    }


    /**
     * Creates a thumbnail of the given kind, then scales and crops it to width x height, recycling
     * the intermediate bitmap.
     */
    private Bitmap getVideoBitmap(String path, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Case-sensitive suffix test with no dot: clip.mp4 and clipmp4 pass, clip.MP4 doesn't.
     */
    private boolean checkIsVideoFile(String fileName) {
        return fileName.endsWith("mp4");
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment; message 1 signals a finished scan.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        updateList();
                        // Starts a worker that addItem left unstarted while loading was still in
                        // progress.
                        if (thread != null && !thread.isAlive())
                            thread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the four bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
    }

}
