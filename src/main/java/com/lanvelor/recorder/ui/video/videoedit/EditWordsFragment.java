/*
 * Fragment for the subtitle tab of the video editor. Its single button records analytics events
 * and asks the hosting EditActivity to open a new subtitle input.
 */
package com.lanvelor.recorder.ui.video.videoedit;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleFragment;

import java.util.HashMap;
import java.util.Map;

import tutu.EventStats;

public class EditWordsFragment extends SimpleFragment {

    @BindView(R.id.btn_add_words)
    ImageView btnAddWords;

    public static EditWordsFragment newInstance() {
        EditWordsFragment fragment = new EditWordsFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_words;
    }

    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {

    }

    @OnClick(R.id.btn_add_words)
    public void addWords() {
        // Records the tap as video_edit_btn_choose with the subtitle label as its name, and again
        // as eventWords, then hands off to the activity. The cast requires this fragment to be
        // hosted by EditActivity.
        Map<String, String> map = new HashMap<>();
        map.put("name", "字幕");
        EventStats.trackEventWithMap("video_edit_btn_choose", map);
        EventStats.trackEvent("eventWords");
        ((EditActivity) getActivity()).addWordsInput("字幕", R.drawable.shape_transport_bg);
    }
}
