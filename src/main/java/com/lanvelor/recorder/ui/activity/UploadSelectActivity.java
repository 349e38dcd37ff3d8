/*
 * Lists name and id pairs so the user can pick a category or a tag, depending on the selectType
 * extra. The current selection is marked from the incoming extras, and the finish button returns
 * the adapter's selected name and id with result code 1110.
 */
package com.lanvelor.recorder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseActivity;

import java.util.HashMap;

import tutu.SelectListAdapter;

public class UploadSelectActivity extends BaseActivity {

	private SelectListAdapter adapter;
	private String currentName,currentId;
	private HashMap<String, String> itemMap;
	private int selectType = 1;
	@Bind(R.id.btn_upload_select_back)ImageView imgBack;
	@Bind(R.id.tv_upload_select_title) TextView tvTitle;
	@Bind(R.id.tv_upload_select_finish) TextView tvFinish;
	@Bind(R.id.list_view_select) ListView mSelectListView;

	public static final String EXTRA_SELECT_NAME = "selectName";
	public static final String EXTRA_SELECT_ID = "selectId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_select);

		Intent intent = getIntent();
		// The default is 1, which selects categories. Any other value shows the tag list and reads
		// the tag extras.
		selectType =intent.getIntExtra("selectType", 1);
		if(selectType == 1){
			tvTitle.setText("选择类别");

			itemMap = (HashMap<String, String>) intent.getSerializableExtra("gameList");
			currentName = intent.getStringExtra("currentSelectGameName");
			currentId = intent.getStringExtra("currentSelectGameId");
		}else{
			tvTitle.setText("选择标签");

			itemMap = (HashMap<String, String>) intent.getSerializableExtra("tagList");
			currentName = intent.getStringExtra("currentSelectTagName");
			currentId = intent.getStringExtra("currentSelectTagId");
		}
		// The adapter is built from whichever map the branch above read. The current name and id
		// are then passed to setSelected so the incoming choice starts marked.
		adapter = new SelectListAdapter(UploadSelectActivity.this, itemMap);

		mSelectListView.setAdapter(adapter);

		adapter.setSelected(currentId, currentName);

	}

	@OnClick(R.id.btn_upload_select_back) public void onBackBtn() {
		this.finish();
	}

	/**
	 * If the adapter is null the result intent carries no extras. In either case the caller
	 * receives code 1110 and the screen closes.
	 */
	@OnClick(R.id.tv_upload_select_finish) public void onFinishBtn() {
		Intent intent = new Intent(UploadSelectActivity.this, UploadActivity.class);
		if(adapter != null){
			intent.putExtra(EXTRA_SELECT_NAME, adapter.getSelectedName());
			intent.putExtra(EXTRA_SELECT_ID, adapter.getSelectedId());
		}
		setResult(1110, intent);
		this.finish();
	}

}
