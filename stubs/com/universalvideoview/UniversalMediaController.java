// Stand-in for the UniversalVideoView library (com.universalvideoview), which is not served: the controls over the
// video (title, play/pause, position bar, loading text).
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Builds its controls in code: a title at the top, a hidden loading text in the center, and a
 * bottom bar with a play/pause text button and a seek bar scaled 0 to 1000. The bound video view
 * drives the display through showPlaying and showProgress, and the view gets the user's seeks back
 * as thousandths.
 */
public class UniversalMediaController extends FrameLayout {

    private final TextView title;
    private final TextView loading;
    private final TextView playButton;
    private final SeekBar seekBar;
    private UniversalVideoView videoView;
    private boolean canStart = true;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        loading = new TextView(context);
        loading.setText("加载中…");
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        playButton = new TextView(context);
        playButton.setText("播放");
        playButton.setPadding(16, 16, 16, 16);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else if (canStart) {
                    videoView.start();
                }
            }
        });
        bar.addView(playButton);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && videoView != null) {
                    videoView.seekByPermille(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    void showPlaying(boolean playing) {
        loading.setVisibility(GONE);
        playButton.setText(playing ? "暂停" : "播放");
    }

    void showProgress(int position, int duration) {
        if (duration > 0) {
            seekBar.setProgress((int) ((long) position * 1000 / duration));
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Whether the play button may start the video.
     */
    public void setCanStart(boolean canStart) {
        this.canStart = canStart;
    }

    public void showLoading() {
        loading.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
