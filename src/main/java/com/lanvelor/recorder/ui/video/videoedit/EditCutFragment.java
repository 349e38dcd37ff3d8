package com.lanvelor.recorder.ui.video.videoedit;

import android.os.Bundle;

import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleFragment;

/**
 * The cut tab; the span is chosen with the sliders of the activity's preview strip, the button cuts it.
 */
public class EditCutFragment extends SimpleFragment {

    public static EditCutFragment newInstance() {
        return new EditCutFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cut;
    }

    /**
     * Nothing to load here: the frames and the chosen span live in the activity.
     */
    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {
    }

    /**
     * Works only inside EditActivity; in any other host the cast throws.
     */
    @OnClick(R.id.btn_cut)
    public void cut() {
        ((EditActivity) getActivity()).cutVideo();
    }
}
