// Stand-in for the UniversalVideoView library (com.universalvideoview), which is not served: a MediaPlayer on a
// SurfaceView, driven by the app and by its UniversalMediaController, reporting to a VideoViewCallback.
package com.universalvideoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Wraps one MediaPlayer that is prepared asynchronously by setVideoPath; a start or a positive
 * seek requested before preparation is stored and replayed once the player is prepared, and pause
 * cancels a pending start. While playing, a ticker reposts itself every 250 ms to report the
 * position to the callback in thousandths and to the controller, and it stops rescheduling once
 * playback pauses or ends. Until preparation, the duration and the position read as 0.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);

        /**
         * Positions are in thousandths of the video.
         */
        void onPositionChanged(long position);

        void onSeekBarChanged(long position);

        void onCompleted();
    }

    private static final int POSITION_INTERVAL_MS = 250;

    private final MediaPlayer player = new MediaPlayer();
    private UniversalMediaController controller;
    private VideoViewCallback callback;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;

    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (prepared && player.isPlaying()) {
                if (callback != null) {
                    callback.onPositionChanged(permilleOf(player.getCurrentPosition()));
                }
                if (controller != null) {
                    controller.showProgress(player.getCurrentPosition(), player.getDuration());
                }
                postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controller != null) {
                    controller.showPlaying(false);
                }
                if (callback != null) {
                    callback.onCompleted();
                }
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setVideoPath(String path) {
        try {
            player.reset();
            prepared = false;
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            prepared = false;
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }

    /**
     * For a video taller than wide: the host activity turns to portrait to show it.
     */
    public void setPortraitVideo() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        player.start();
        if (controller != null) {
            controller.showPlaying(true);
        }
        if (callback != null) {
            callback.onStart(player);
        }
        removeCallbacks(positionTicker);
        post(positionTicker);
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            if (controller != null) {
                controller.showPlaying(false);
            }
            if (callback != null) {
                callback.onPause(player);
            }
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int positionMs) {
        if (prepared) {
            player.seekTo(positionMs);
        } else {
            seekWhenPrepared = positionMs;
        }
    }

    /**
     * Seeks to permille thousandths of the video and returns that position in seconds.
     */
    public int seekByPermille(long permille) {
        int position = (int) (getDuration() * permille / 1000);
        seekTo(position);
        if (callback != null) {
            callback.onSeekBarChanged(permille);
        }
        return position / 1000;
    }

    /**
     * A position in thousandths of the video, the scale the callback's positions are given in.
     */
    private long permilleOf(int positionMs) {
        int duration = getDuration();
        return duration > 0 ? (long) positionMs * 1000 / duration : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        removeCallbacks(positionTicker);
        prepared = false;
        player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }
}
