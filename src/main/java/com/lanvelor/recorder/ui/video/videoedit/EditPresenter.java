/*
 * Runs the video-edit screen's background work with RxJava and reports progress and results to the
 * view. Cover thumbnails are sampled from ten segments of the video, either right away or after an
 * FFmpeg cut finishes. A save runs one chain: subtitle images are overlaid, each voice track is
 * mixed in, then the last intermediate file is moved to the output directory and the working
 * directories are deleted. cachePath, index and num are shared by these steps, so each step reads
 * the file the step before it wrote. A separate voice-change task writes effect wav files for
 * chosen recordings and converts them one at a time to aac, writing each new path back into its
 * AudioSetting.
 */
package com.lanvelor.recorder.ui.video.videoedit;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.component.task.AudioSetting;
import com.lanvelor.recorder.component.task.ChangeVoiceTaskItem;
import com.lanvelor.recorder.component.task.ImageLoader;
import com.lanvelor.recorder.libaudioprocess.change.EffectUtils;
import com.lanvelor.recorder.libaudioprocess.converter.AndroidAudioConverter;
import com.lanvelor.recorder.libaudioprocess.converter.AudioFormat;
import com.lanvelor.recorder.libaudioprocess.converter.IConvertCallback;
import com.lanvelor.recorder.widget.WordsLayout;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import tutu.ApiRxTransformers;
import tutu.BitmapSaver;
import tutu.FFmpegRunner;
import tutu.FileDigestUtils;
import tutu.Logger;
import tutu.RecommendIds;
import tutu.SystemMonitor;

public class EditPresenter extends BasePresenter<EditContract.View> implements EditContract.Presenter {
    /**
     * Path of the newest intermediate video. Each save step reads it as its input and then points
     * it at the file it wrote. A save begins by setting it to the source video.
     */
    private String cachePath = RecommendIds.getTempDir() + "cache.mp4";
    /**
     * Counter appended to cache file names. It grows by one for each watermark pass and each audio
     * pass and is not reset between saves, so each pass writes under a new cacheN.mp4 name.
     */
    private int index = 0;
    /**
     * Running count of FFmpeg steps in the current save. updateEditPercent divides by it, and it
     * is passed to FFmpegRunner. It is reset at the start of a save and again in handleFiles.
     */
    private int num = 0;
    private int percent = 0;
    /**
     * Track indices of the cache file probed last. They fill the -map 0:N options that split that
     * file into video and audio.
     */
    private int audioTrackIndex;
    private int videoTrackIndex;
    private boolean bHasAudioOriginal = true;
    /**
     * Final output path, set only by renameFile. It is cleared at the start of each save, so a
     * cancel deletes only the output of that save.
     */
    private String resultPath;
    /**
     * Set by cancelEdit and read when a save ends. When true, the output is deleted and
     * onEditComplete is not sent.
     */
    private boolean isCancelWhenLoading = false;
    /**
     * isHandling is true while one wav-to-aac conversion is running. isFinish becomes true once
     * the queue is empty after a conversion finishes. isFinish is reset to false at the start of
     * each doModifyVoiceTask.
     */
    private AtomicBoolean isHandling = new AtomicBoolean(false);
    private AtomicBoolean isFinish = new AtomicBoolean(false);
    //使用LinkedBlockingQueue来保存需要转化的change音
    private LinkedBlockingQueue<ChangeVoiceTaskItem> linkedQueue = new LinkedBlockingQueue<>();
    /**
     * Callback for the item being converted. A new one is made for each queued item, and
     * detachView drops it.
     */
    private IConvertCallback convertCallback;

    /**
     * Created with the application context at the first conversion and reused for later items.
     * detachView releases it and sets it to null.
     */
    private AndroidAudioConverter androidAudioConverter;
    /**
     * 加载封面帧
     *
     * @param duration  视频时长
     * @param videoPath 视频路径
     * @param j         帧所在的分段序号
     * @return Bitmap
     */
    private Bitmap processBitmapAsFrame(int duration, String videoPath, int j) throws Exception {
        // The range bounds use integer division, so a duration under 10 leaves some segments
        // empty. For example, duration 5 with j 0 scans no position and returns null, and that
        // null still goes into the cover list.
        Bitmap bitmap = null;
        // Scans frame positions from j*duration/10 up to (j+1)*duration/10 and returns the first
        // one that decodes. With duration 100 and j 3, that means positions 30 to 39; j 0 gives 0
        // to 9. Returns null if no frame in the range decodes.
        for (int i = j * duration / 10; i < (j + 1) * duration / 10; i++) {
            bitmap = ImageLoader.getDynamic(videoPath, i);
            if (bitmap != null) {
                break;
            }
        }
        return bitmap;
    }

    /**
     * 加载封面帧
     *
     * @param duration  视频时长
     * @param videoPath 视频路径
     */
    @Override
    public void doLoadTask(int duration, String videoPath) {
        // The same growing list is emitted after each of the ten segments, so the subscriber sees
        // sizes 1 to 10. BUFFER keeps every emission if the subscriber falls behind.
        addSubscribe(Flowable.create(new FlowableOnSubscribe<List<Bitmap>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<List<Bitmap>> emitter) throws Exception {
                List<Bitmap> cover = new ArrayList<>();
                for (int j = 0; j < 10; j++) {
                    cover.add(processBitmapAsFrame(duration, videoPath, j));
                    emitter.onNext(cover);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).compose(ApiRxTransformers.<List<Bitmap>>passThrough())
                .subscribeWith(new DisposableSubscriber<List<Bitmap>>() {
                    @Override
                    public void onNext(List<Bitmap> bitmaps) {
                        // Size 10 means the last frame is in. Smaller sizes map to progress 10 to
                        // 90; for example, 4 frames give 40.
                        int len = bitmaps.size();
                        if (len == 10) {
                            // 请求完成
                            mView.onLoadComplete(bitmaps);
                        } else {
                            // 仅通知进度
                            mView.onLoadProgress(len * 10);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // -1 tells the view through the progress callback that loading failed.
                        mView.onLoadProgress(-1f);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    /**
     * 剪切
     *
     * @param duration  视频时长
     * @param videoPath 视频路径
     * @param cmd       剪切命令
     */
    @Override
    public void doCutTask(int duration, String videoPath, String cmd) {
        // The cut command runs to completion on the worker before any frame is sampled, so the
        // thumbnails show the file as it is after the cut. Progress then follows the same ten-step
        // pattern as doLoadTask.
        addSubscribe(Flowable.create(new FlowableOnSubscribe<List<Bitmap>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<List<Bitmap>> emitter) throws Exception {
                List<Bitmap> cover = new ArrayList<>();
                // 执行裁剪命令
                FFmpegRunner.runCommand(cmd, 0, duration > 300);
                // 获取裁剪后的图片
                for (int j = 0; j < 10; j++) {
                    cover.add(processBitmapAsFrame(duration, videoPath, j));
                    emitter.onNext(cover);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).compose(ApiRxTransformers.<List<Bitmap>>passThrough())
                .subscribeWith(new DisposableSubscriber<List<Bitmap>>() {
                    @Override
                    public void onNext(List<Bitmap> bitmaps) {
                        int len = bitmaps.size();
                        if (len == 10) {
                            // 请求完成
                            mView.onCutComplete(bitmaps);
                        } else {
                            // 仅通知进度
                            mView.onCutProgress(len * 10);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        mView.onCutProgress(-1f);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void cancelEdit(boolean isCancelWhenLoading) {
        // Only records the flag. No running work is stopped here; the save reads the flag when it
        // terminates.
        this.isCancelWhenLoading = isCancelWhenLoading;
    }

    private void renameFile() {
        // The timestamp gives each saved file its own name. A failed rename throws, so the temp
        // files are kept and the save reports an error.
        resultPath = RecommendIds.getOutputDir() + "SSL_" + System.currentTimeMillis() + "_edit.mp4";
        File tempFile = new File(cachePath);
        if (!tempFile.renameTo(new File(resultPath))) {
            throw new IllegalStateException("rename failed: " + resultPath);
        }
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete does not remove
     * a non-empty directory. If listFiles returns null, the path is handled like an empty
     * directory.
     */
    private void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * Selects the audio track, if any.
     * <p>
     *
     * @return the track index, or -1 if no audio track is found.
     */
    private int selectAudioTrack(MediaExtractor extractor) {
        // Select the first audio track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                Log.d("[MEDIATRACK]", "Extractor selected track " + i + " (" + mime + "): " + format);
                return i;
            }
        }

        return -1;
    }

    /**
     * Selects the video track, if any.
     * <p>
     *
     * @return the track index, or -1 if no video track is found.
     */
    private int selectVideoTrack(MediaExtractor extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Log.d("[MEDIATRACK]", "Extractor selected track " + i + " (" + mime + "): " + format);
                return i;
            }
        }

        return -1;
    }

    @Override
    public float updateEditPercent(Pair<Integer, Integer> indexForPaths) {
        // Integer arithmetic. With num 4, first 2 and second 60, the in-step part is 60 / 4 = 15
        // and the finished steps give (2 - 1) * 100 / 4 = 25, so 40 is returned. The formula
        // treats first as a 1-based step number and second as the percent within that step.
        int currentPercentInCurrentIteration = indexForPaths.second / num;
        int currentPercent = (indexForPaths.first - 1) * 100 / num + currentPercentInCurrentIteration;
        return currentPercent;
    }

    @Override
    public void doEditSaveTask(final List<WordsLayout> watermarkInfoList, final List<Bitmap> watermarkBitmaps,
                               final List<AudioSetting> mAudios, final String mVideoPath, final int videoDuration) {

        // The three steps run in order inside one worker call. Each one reads the cachePath left
        // by the one before it, so changing the order breaks the chain of files.
        addSubscribe(Flowable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Starting from the source video and clearing resultPath and num keeps a new save
                // from reusing the output or step count of an earlier save.
                cachePath = mVideoPath;
                resultPath = null;
                num = 0;
                // 处理字幕
                handleWaterMark(watermarkInfoList, watermarkBitmaps, cachePath);
                // 处理配音
                handleAudio(mAudios);
                // 处理文件
                handleFiles();
                return new Object();
            }
        }).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                // doOnTerminate runs after both completion and error, so the output of a cancelled
                // save is removed either way. resultPath stays null when the save failed before
                // renameFile.
                if (isCancelWhenLoading && resultPath != null) {
                    File file = new File(resultPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }).compose(ApiRxTransformers.<Object>passThrough()).subscribeWith(new DisposableSubscriber<Object>() {
            @Override
            public void onNext(Object o) {


            }

            @Override
            public void onError(Throwable t) {
                Logger.error("onEditSave error: %s", t.toString());
                // A Pair of -1 and -1 tells the view that the save failed.
                mView.onEditProgress(new Pair<>(-1, -1));
            }

            @Override
            public void onComplete() {
                Logger.info("onEditSave complete, isCanceled : %s ", isCancelWhenLoading);
                if (!isCancelWhenLoading) {
                    mView.onEditComplete(mVideoPath, resultPath);
                }
            }
        }));

    }

    private String convertChangeVoicePath(String absolutePath, int currentVoiceMode) {

        // Drops the file extension and appends a suffix named after the mode, plus ".wav".
        int dot = absolutePath.lastIndexOf('.');
        // If the last dot comes before the last path separator, it belongs to a directory name, so
        // nothing is cut off.
        String[] split = {dot > absolutePath.lastIndexOf(File.separatorChar) ? absolutePath.substring(0, dot) : absolutePath};
        String path = null;
        if (split[0] != null) {
            StringBuilder stringBuilder = new StringBuilder(split[0]);
            // Example: /tmp/rec.wav with mode 2 becomes /tmp/reclolita.wav. A mode other than 1, 2
            // or 3 adds no suffix before .wav.
            if (currentVoiceMode == 3) {
                stringBuilder.append("uncle");
            } else if (currentVoiceMode == 2) {
                stringBuilder.append("lolita");
            } else if (currentVoiceMode == 1) {
                stringBuilder.append("funny");
            }
            stringBuilder.append(".wav");
            path = stringBuilder.toString();

        }
        return path;
    }

    /**
     * modify voice and queue the results for conversion to aac
     */
    private void handleChangeVoice(final LinkedBlockingQueue<ChangeVoiceTaskItem> obj, List<AudioSetting> list) {
        // Only settings whose WAV copy from AndroidAudioConverter already exists are processed.
        // The others are skipped, nothing is queued for them, and they keep their original
        // audioPath.
        for (AudioSetting setting : list) {
            //非原声才需要变声
            if (setting.currentVoiceMode != 0) {
                File convertedFile = AndroidAudioConverter.getConvertedFile(new File(setting.audioPath), AudioFormat.WAV);
                //变声
                if (convertedFile.exists()) {
                    Logger.info("modifyvoice : 已经存在了,不需要再转化");
                    String changeVoicePath = convertChangeVoicePath(convertedFile.getAbsolutePath(), setting.currentVoiceMode);
                    // Maps the voice mode to the EffectUtils type: mode 3 gives 2, mode 2 gives 1
                    // and mode 1 gives 4. The same mode numbers pick the file suffix in
                    // convertChangeVoicePath.
                    int type = 0;
                    if (setting.currentVoiceMode == 3) {
                        type = 2;
                    } else if (setting.currentVoiceMode == 2) {
                        type = 1;
                    } else if (setting.currentVoiceMode == 1) {
                        type = 4;
                    }
                    EffectUtils.write(convertedFile.getAbsolutePath(), changeVoicePath, type);
                    // The queued item pairs the setting with its effect wav, so the aac path can
                    // be written back to that same setting after conversion.
                    obj.offer(new ChangeVoiceTaskItem(setting, changeVoicePath));
                }
            }

        }
    }


    @Override
    public void detachView() {
        // The converter is released with the application context and set to null, so a later
        // doModifyVoiceTask builds a new one.
        super.detachView();
        convertCallback = null;
        if (androidAudioConverter != null) {
            androidAudioConverter.release(RecorderApplication.getContext());
            androidAudioConverter = null;
        }
    }

    @Override
    public void doModifyVoiceTask(final List<AudioSetting> audioSettingList) {

        addSubscribe(Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Once items are queued, the loop below ends only when isFinish becomes true. The
                // conversion callbacks set it, or the loop sets it itself when a poll finds the
                // queue empty.
                isFinish.set(false);
                handleChangeVoice(linkedQueue, audioSettingList);
                //无需转化就返回
                if (linkedQueue.size() == 0) {
                    return true;
                }

                while (true) {
                    //转化结束
                    if (isFinish.get()) {
                        Logger.info("modifyvoice : 转换结束");
                        return true;
                    }
                    //没有正在进行转化
                    if (!isHandling.get()) {
                        Logger.info("modifyvoice : 进入开始进行转化");
                        // isHandling is set before the poll, so no second item starts while this
                        // one converts. Each callback clears it, which lets the next pass of the
                        // loop take the next item.
                        isHandling.set(true);
                        final ChangeVoiceTaskItem item = linkedQueue.poll();
                        if (item == null) {
                            if (linkedQueue.size() == 0) {
                                isFinish.set(true);
                            }
                            isHandling.set(false);
                            continue;
                        }
                        convertCallback = new IConvertCallback() {
                            @Override
                            public void onSuccess(File convertedFile) {
                                Logger.info("modifyvoice : audio convert success :" + convertedFile.getAbsolutePath() + " " + "线程:" + Thread.currentThread().getName());
                                //改变item的audio路径
                                Logger.info("modifyvoice : 队列长度为:" + linkedQueue.size());
                                // Writing the aac path into the shared AudioSetting is how the
                                // converted audio reaches code that later reads audioPath, such as
                                // handleAudio during a save.
                                item.audioSetting.audioPath = convertedFile.getAbsolutePath();
                                if (linkedQueue.size() == 0) {
                                    isFinish.set(true);
                                }
                                isHandling.set(false);
                            }

                            @Override
                            public void onFailure(Exception error) {
                                Logger.info("modifyvoice : audio convert failed , " + "线程:" + Thread.currentThread().getName());
                                // A failed item keeps its old audioPath, and the queue still moves
                                // on to the next item.
                                if (linkedQueue.size() == 0) {
                                    isFinish.set(true);
                                }
                                isHandling.set(false);
                            }
                        };

                        //convert wav to aac
                        if (androidAudioConverter == null) {
                            androidAudioConverter = AndroidAudioConverter.with(RecorderApplication.getContext());
                        }
                        // Each convert call gets the fresh callback made above, so either outcome
                        // of this item releases isHandling.
                        androidAudioConverter
                                .setFile(new File(item.wavPath)).setFormat(AudioFormat.AAC)
                                .setCallback(convertCallback)
                                .convert();
                    }
                }
            }
        }).compose(ApiRxTransformers.<Boolean>passThrough()).subscribeWith(new DisposableSubscriber<Boolean>() {
            @Override
            protected void onStart() {
                super.onStart();
                mView.onVoiceModifyStart();
            }

            @Override
            public void onNext(Boolean isComplete) {
                if (isComplete) {
                    mView.onVoiceModifyComplete();
                }
            }

            @Override
            public void onError(Throwable t) {
                Logger.error("onVoiceModify error: %s", t.toString());
                // Errors also end with onVoiceModifyComplete, so the view is told the task ended
                // whether or not it succeeded.
                mView.onVoiceModifyComplete();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    private void handleWaterMark(List<WordsLayout> watermarkInfoList, List<Bitmap> watermarkBitmaps, String mVideoPath) {
        // Arguments are joined with ### instead of spaces. Input 0 is the video, and each subtitle
        // image becomes the next input.
        String cmd = "ffmpeg###-i###" + mVideoPath;
        String cmd2 = "";
        // The lock covers reading the subtitle list, building the command and clearing the list.
        // The FFmpeg run after it happens outside the lock.
        synchronized (this) {
            // With no subtitles the step is skipped, and cachePath and num stay as they were.
            if (watermarkInfoList.size() == 0) return;

            num += 1;
            percent = 100 / num;
            index += 1;
            // On API levels above 15, -vcodec placed before -i makes FFmpeg decode the input with
            // the h264_mediacodec decoder.
            if (Build.VERSION.SDK_INT > 15) {
                cmd = "ffmpeg###-vcodec###h264_mediacodec###-i###" + mVideoPath;
            }
            // watermarkBitmaps must hold a bitmap at each subtitle's index, because the two lists
            // are read by the same position.
            for (int i = 0; i < watermarkInfoList.size(); i++) {
                // Overlay images are named by their start time and list position, so each subtitle
                // has its own image file.
                String watermarkPath = RecommendIds.getWatermarkDir() + "water" + watermarkInfoList.get(i).startTime + "_" + i + ".png";
                BitmapSaver.saveBitmap(watermarkBitmaps.get(i), 50, watermarkPath);
                cmd += "###-i###" + watermarkPath;
            }
            cmd += "###-filter_complex###";
            for (int i = 0; i < watermarkInfoList.size(); i++) {
                int start = watermarkInfoList.get(i).startTime;
                int end = watermarkInfoList.get(i).endTime;
                int x = watermarkInfoList.get(i).posX;
                int y = watermarkInfoList.get(i).posY;
                Logger.info("process watermark x:%s, y:%s", x, y);
                // Overlays are chained with commas. For two subtitles, at (10,20) from 0 to 3 and
                // at (5,5) from 4 to 6, the filter is
                // overlay=10:20:enable='between(t,0,3)',overlay=5:5:enable='between(t,4,6)'.
                if (i == 0) {
                    cmd2 += "overlay=" + x + ":" + y + ":enable='between(t," + start + "," + end + ")'";
                } else {
                    cmd2 += ",overlay=" + x + ":" + y + ":enable='between(t," + start + "," + end + ")'";
                }
            }
            // Clears the caller's list, so a later save given the same list does not burn these
            // subtitles in again.
            watermarkInfoList.clear();
        }

        // The result goes to a new cacheN.mp4, which becomes the input for handleAudio.
        cachePath = RecommendIds.getTempDir() + "cache" + index + ".mp4";
        // Re-encodes the video with libx264 at 15 frames per second in yuv420p and copies the
        // audio stream unchanged.
        FFmpegRunner.runCommand(cmd + cmd2
                + "###-vcodec###libx264###-preset###ultrafast###-profile###baseline###-acodec###copy###-r:v###15###-threads###4###-pix_fmt###yuv420p###-y###"
                + cachePath, num, true);
        Logger.info("PerformanceUtils: CPU_RATE:%s, MEMORY:%s", SystemMonitor.getCpuUsage(),
                FileDigestUtils.formatSize(SystemMonitor.getDalvikPrivateDirty(RecorderApplication.getContext()) * 1024));
    }

    private void handleAudio(List<AudioSetting> mAudios) {
        // Each setting adds one pass that reads previousCache and writes a new cacheN.mp4, so
        // several voice tracks stack onto the same video in list order.
        if (mAudios.size() == 0) {
            return;
        }
        for (int i = 0; i < mAudios.size(); i++) {
            final String previousCache = cachePath;
            index++;
            try {
                final MediaExtractor extractor = new MediaExtractor();
                // 先判断处理的文件是否存在
                if (!(new File(cachePath)).exists()) {
                    return;
                }
                extractor.setDataSource(cachePath);
                audioTrackIndex = selectAudioTrack(extractor);
                videoTrackIndex = selectVideoTrack(extractor);
                // Set from each file's own tracks, so every pass checks for audio afresh.
                bHasAudioOriginal = audioTrackIndex >= 0;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (bHasAudioOriginal) {
                String videoCachePath = RecommendIds.getTempDir() + "video_cache.mp4";//获取纯视频缓存文件
                String audioCachePath = RecommendIds.getTempDir() + "audio_cache.mp4";//获取纯音频缓存文件
                String audioCachePath2 = RecommendIds.getTempDir() + "audio_cache2.mp4";//获取纯音频缓存文件2
                String voiceHandledPathOriginal = mAudios.get(i).audioPath;//获取人声文件路径
                String voiceHandledPath = RecommendIds.getTempDir() + "voice_handled.aac";//获取人声效果文件路径
                String voiceHandledPath2 = RecommendIds.getTempDir() + "voice_handled2.aac";//获取第二轮人声效果文件路径
                String audioHandledPath = RecommendIds.getTempDir() + "audio_handled.aac";//获取mix后的音频文件路径
                int recordVolume = mAudios.get(i).recordVol;//获取人声的音量设置
                int originalVolume = mAudios.get(i).originalVol;//获取原声的音量设置

                // A volume of 50 gives a gain of 1.0, leaving the level unchanged. 100 gives 2.0
                // and 25 gives 0.5.
                float voiceAdjust = (float) (recordVolume * 2.0 / 100.0);
                float audioAdjust = (float) (originalVolume * 2.0 / 100.0);

                Logger.log("EditAsyncTask", "real voice adjust:" + voiceAdjust + " " + audioAdjust);

                // The commands below run in sequence on fixed temp names, and -y overwrites them
                // on every pass. The first splits the previous file into a video-only file and an
                // audio-only file, copying both streams without re-encoding. The second delays the
                // voice: adelay takes milliseconds for each channel, so a startTime of 3 gives
                // adelay=3000|3000 and shifts both channels by the same amount.
                cachePath = RecommendIds.getTempDir() + "cache" + index + ".mp4";

                // 准备拆解音频和视频的命令
                String output = "ffmpeg###-i###" + previousCache + "###-map###0:" + videoTrackIndex
                        + "###-c:v###copy###-an###" + videoCachePath + "###-map###0:" + audioTrackIndex
                        + "###-c:a###copy###-vn###-y###" + audioCachePath;

                // 人声延迟
                String output3 = "ffmpeg###-i###" + voiceHandledPathOriginal
                        + "###-c:a###libfdk_aac###-b:a###32k###-filter_complex###adelay="
                        + mAudios.get(i).startTime * 1000 + "|" + mAudios.get(i).startTime * 1000
                        + "###-y###" + voiceHandledPath;

                // 原声音量音量调节
                String output4 = "ffmpeg###-i###" + audioCachePath
                        + "###-c:a###libfdk_aac###-b:a###32k###-af###volume=" + audioAdjust + "###-y###" + audioCachePath2;

                // 人声音量调节
                String output5 = "ffmpeg###-i###" + voiceHandledPath
                        + "###-c:a###libfdk_aac###-b:a###32k###-af###volume=" + voiceAdjust + "###-y###" + voiceHandledPath2;

                // 混音和合成
                String output6 = "ffmpeg###-i###" + audioCachePath2 + "###-i###" + voiceHandledPath2
                        + "###-c:a###libfdk_aac###-b:a###32k###-filter_complex###amix=inputs=2:duration=first:dropout_transition=0###-y###"
                        + audioHandledPath;

                // 转mp4
                String output7 = "ffmpeg###-i###" + videoCachePath + "###-i###" + audioHandledPath
                        + "###-c:v###copy###-bsf:a###aac_adtstoasc###-c:a###copy###-y###" + cachePath;
                // In the mix, amix with duration=first makes the result as long as its first
                // input, the original audio, so a longer voice track is cut off where the original
                // ends. In the final mux, aac_adtstoasc rewrites the ADTS aac stream into the form
                // an MP4 container needs while both streams are copied.
                Logger.log("EditAsyncTask", String.format("%s\n%s\n%s\n%s\n%s\n%s", output, output3, output4,
                        output5, output6, output7));
                num += 6 * mAudios.size();//每个音频6个指令
                percent = 100 / num;
                // The six commands must run in this order, since each one reads files written by
                // the ones before it: split, delay the voice, scale the original, scale the voice,
                // mix, mux.
                FFmpegRunner.runCommand(output, num - 5, true);
                FFmpegRunner.runCommand(output3, num - 4, true);
                FFmpegRunner.runCommand(output4, num - 3, true);
                FFmpegRunner.runCommand(output5, num - 2, true);
                FFmpegRunner.runCommand(output6, num - 1, true);
                FFmpegRunner.runCommand(output7, num, true);
            } else {
                // Without an original audio track there is nothing to mix, so the voice file is
                // muxed in directly as the audio of the previous video.
                num++;
                String audioCachePath = mAudios.get(i).audioPath;
                cachePath = RecommendIds.getTempDir() + "cache" + index + ".mp4";
                String output = "ffmpeg###-i###" + previousCache + "###-i###" + audioCachePath
                        + "###-c:v###copy###-bsf:a###aac_adtstoasc###-c:a###copy###-y###" + cachePath;
                FFmpegRunner.runCommand(output, 1, true);
            }
        }
        // deleteOnExit only marks each voice file for removal when the JVM exits. The list is then
        // cleared, so these settings are not processed again.
        for (AudioSetting audioSetting : mAudios) {
            File file = new File(audioSetting.audioPath);
            if (file.exists()) {
                file.deleteOnExit();
            }
        }
        mAudios.clear();
    }


    private void handleFiles() {
        // renameFile must come first, because it moves the last cache file out of the temp
        // directory before that directory is deleted.
        renameFile();
        // Resets the step count once the save's files are in place.
        num = 0;

        String tempDir = RecommendIds.getTempDir();
        String watermarkDir = RecommendIds.getWatermarkDir();
        String trashDir = RecommendIds.getAudioDir();
        if (tempDir != null) {
            delete(new File(tempDir));
        }
        if (watermarkDir != null) {
            delete(new File(watermarkDir));
        }
        if (trashDir != null) {
            delete(new File(trashDir));
        }
    }
}
