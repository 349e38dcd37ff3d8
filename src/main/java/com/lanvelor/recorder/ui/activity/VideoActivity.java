/*
 * Plays the video file named by the launching intent's filepath extra in full screen, with the
 * title extra shown on the media controller. loadVideo sets the path, seeks to a saved position if
 * there is one, and starts playback. It switches the view to portrait mode when the file's
 * metadata reports a height greater than its width. The metadata reader is one static instance
 * shared by every instance of the activity, and loadVideo loads it before isPortraitVideo reads
 * from it.
 */
package com.lanvelor.recorder.ui.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleActivity;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;

@Route(path = "/act/video/preview")
public class VideoActivity extends SimpleActivity{
    private int resumePosition;

    private static final String TAG = "VideoAcitivity";
    private static MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    @BindView(R.id.video_layout) FrameLayout videoLayout;
    @BindView(R.id.videoView) UniversalVideoView videoView;
    @BindView(R.id.media_controller) UniversalMediaController mediaController;

    @Override protected int getLayout() {
        return R.layout.actiivty_video;
    }

    @Override protected void initEventAndData(Bundle savedInstanceState) {
        loadVideo();
    }

    private void loadVideo(){
        final String path = getIntent().getStringExtra("filepath");
        final String title = getIntent().getStringExtra("title");
        videoView.setMediaController(mediaController);
        try {
            // A missing filepath extra makes new File throw, which the outer catch prints, so
            // nothing plays.
            final File file = new File(path);
            // The path is given to the view only when the file exists; the retriever still tries
            // the raw path and shows a toast if it throws.
            if (file.exists()){
                videoView.setVideoPath(file.getAbsolutePath());
            }
            if (resumePosition > 0){
                videoView.seekTo(resumePosition);
            }
            try{
                retriever.setDataSource(path);
            } catch (Exception e){
                Toast.makeText(this, "打开错误", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            videoView.start();
            if (isPortraitVideo()){
                videoView.setPortraitVideo();
            }
            videoView.setFullscreen(true);
            mediaController.setTitle(title);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For example, 720 by 1280 gives true, while 1920 by 1080 or a square 1080 by 1080 gives
     * false. Missing or non-numeric metadata throws inside the try and the method returns false.
     */
    private boolean isPortraitVideo(){
        boolean isPortrait = false;
        try{
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            final int videoWidth = Integer.valueOf(width);
            final int videoHeight = Integer.valueOf(height);
            if (videoWidth < videoHeight){
                isPortrait = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return isPortrait;
    }
}
