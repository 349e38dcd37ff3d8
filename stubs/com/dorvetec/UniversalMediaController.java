// Stand-in for the project's own copy of UniversalMediaController (com.dorvetec), which is not served: the controls of
// the com.universalvideoview stand-in plus a definition button, a share button (hidden until shown) and a full-screen
// button; the title shows only when configured to, and a kept bottom bar is not hidden.
package com.dorvetec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UniversalMediaController extends com.universalvideoview.UniversalMediaController {

    /**
     * Shows the current definition; subclasses decide what a tap does.
     */
    protected final TextView definitionButton;
    protected final TextView shareButton;
    UniversalVideoView videoView;
    private String title = "";
    private boolean showTitle = true;
    private boolean keepBottomBar;
    private boolean fullScreen;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout buttons = new LinearLayout(context);
        definitionButton = newButton(context, "");
        shareButton = newButton(context, "分享");
        shareButton.setVisibility(GONE);
        TextView fullScreenButton = newButton(context, "全屏");
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen = !fullScreen;
                if (videoView != null) {
                    videoView.setFullscreen(fullScreen);
                }
                onFullScreenChanged(fullScreen);
            }
        });
        buttons.addView(definitionButton);
        buttons.addView(shareButton);
        buttons.addView(fullScreenButton);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private static TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(16, 16, 16, 16);
        return button;
    }

    @Override
    public void setTitle(String text) {
        title = text;
        super.setTitle(showTitle ? text : "");
    }

    public void setConfigShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        super.setTitle(showTitle ? title : "");
    }

    /**
     * When true, hide() leaves the controls shown.
     */
    public void setConfigShowKeepBottomBar(boolean keepBottomBar) {
        this.keepBottomBar = keepBottomBar;
    }

    public void setDefinitionShow(boolean show) {
        definitionButton.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void hide() {
        if (!keepBottomBar) {
            super.hide();
        }
    }

    /**
     * Called after the full-screen button switched the mode.
     */
    protected void onFullScreenChanged(boolean fullScreen) {
    }

    /**
     * Shows the controls again, e.g. once a new source plays.
     */
    public void reset() {
        setVisibility(VISIBLE);
    }

    /**
     * Stops the video and frees its player.
     */
    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
