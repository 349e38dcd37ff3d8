/*
 * Lets the user pick one entry from a name-to-id map passed in by intent, then returns the pick to
 * the caller. initEventAndData reads selectType to choose between the game and tag extras, and
 * hands the map to VideoOptionAdapter. The adapter shows the entries and tracks the current
 * choice. Back finishes with no result, while finish returns the adapter's name and id under
 * RESULT_SELECTED.
 */
package com.lanvelor.recorder.ui.video.videoupload;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleActivity;
import com.lanvelor.recorder.ui.video.videoupload.upload.UploadActivity;
import com.lanvelor.recorder.ui.video.videoupload.upload.VideoOptionAdapter;

import java.util.HashMap;

public class UploadSelectActivity extends SimpleActivity{

    @BindView(R.id.btn_upload_select_back)
    ImageView imgBack;
    @BindView(R.id.tv_upload_select_title)
    TextView tvTitle;
    @BindView(R.id.tv_upload_select_finish)
    TextView tvFinish;
    @BindView(R.id.list_view_select)
    ListView mSelectListView;

    private HashMap<String, Integer> hashMap;
    private VideoOptionAdapter mAdapter;
    private int currentId;
    private String currentName;
    /**
     * 1 reads the gameList extras; any other value reads the tagList extras.
     */
    private int mode = 1;

    /**
     * Extra keys under which onFinishBtn returns the chosen entry.
     */
    public static final String INTENT_RESULT_ID = "selectId";
    public static final String INTENT_RESULT_NAME = "selectName";

    @Override
    protected int getLayout() {
        return R.layout.activity_upload_select;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With no selectType extra this defaults to 1, so the category mode is used.
        mode = intent.getIntExtra("selectType", 1);
        if(mode == 1) {
            tvTitle.setText("选择类别");
            // Unchecked cast: the caller must put a HashMap of name to id under this key.
            hashMap = (HashMap<String, Integer>) intent.getSerializableExtra("gameList");
            currentName = intent.getStringExtra("currentSelectGameName");
            // Defaults to 0 when the caller passes no current id.
            currentId =  intent.getIntExtra("currentSelectGameId", 0);
        }else {
            tvTitle.setText("选择标签");
            hashMap = (HashMap<String, Integer>) intent.getSerializableExtra("tagList");
            currentName = intent.getStringExtra("currentSelectTagName");
            currentId =  intent.getIntExtra("currentSelectTagId", 0);
        }
        mAdapter = new VideoOptionAdapter(this, hashMap);
        mSelectListView.setAdapter(mAdapter);
        // Runs after setAdapter so the adapter starts with the caller's existing choice marked.
        mAdapter.setCurrentSelected(currentId, currentName);
    }

    @OnClick(R.id.btn_upload_select_back)
    public void onBackBtn() {
        // No result is set here, so the caller receives the default cancelled result.
        finish();
    }

    @OnClick(R.id.tv_upload_select_finish)
    public void onFinishBtn() {
        // setResult delivers this intent to whichever activity started this one for a result; only
        // its extras carry the choice.
        Intent intent = new Intent(this, UploadActivity.class);
        // The adapter is null only if initEventAndData has not run; the result then carries no
        // extras.
        if(mAdapter != null) {
            intent.putExtra(INTENT_RESULT_NAME, mAdapter.getName());
            intent.putExtra(INTENT_RESULT_ID, mAdapter.getId().intValue());
        }
        setResult(UploadActivity.RESULT_SELECTED, intent);
        finish();
    }
}
