package com.lanvelor.recorder.ui.video.videoedit;

import android.os.Bundle;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleFragment;

/**
 * The cut tab; the cut itself is chosen with the sliders of the activity's preview strip.
 */
public class EditCutFragment extends SimpleFragment {

    public static EditCutFragment newInstance() {
        return new EditCutFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cut;
    }

    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {
    }
}
