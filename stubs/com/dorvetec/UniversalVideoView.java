// Stand-in for the project's own copy of UniversalVideoView (com.dorvetec), which is not served: the player of the
// com.universalvideoview stand-in, which also hands itself to a com.dorvetec controller (full screen, release).
package com.dorvetec;

import android.content.Context;
import android.util.AttributeSet;

public class UniversalVideoView extends com.universalvideoview.UniversalVideoView {

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMediaController(com.universalvideoview.UniversalMediaController controller) {
        super.setMediaController(controller);
        if (controller instanceof UniversalMediaController) {
            ((UniversalMediaController) controller).videoView = this;
        }
    }
}
