/*
 * Relays an external launch: it reads the "from" query parameter of the launching URI, passes it
 * to HomeActivity under the same extra name, and finishes so only HomeActivity remains.
 */
package com.lanvelor.recorder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.recorder.mvp.base.BaseActivity;

/**
 * @items 第三方拉起应用的中转Activity,然后进入HomeActivity
 */
public class SchemeActivity extends BaseActivity {

  private static final String TAG = "SchemeActivity";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String fromPartner = getIntent().getData().getQueryParameter("from");
    Log.e(TAG, "from---------- " + fromPartner);
    Intent intent = new Intent(this, HomeActivity.class);
    intent.putExtra("from", fromPartner);
    startActivity(intent);
    finish();
  }
}
