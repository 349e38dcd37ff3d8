/*
 * onCreate gets the MediaProjectionManager and starts its screen capture intent with REQUEST_CODE.
 * onActivityResult emits the event only for that code with RESULT_OK, then finishes in every case.
 * When the configuration changes, the screen re-requests whatever orientation is current.
 */
package com.lanvelor.recorder.ui.setting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.model.event.ActivityResultEvent;

/**
 * A screen with no layout that asks the user for screen capture permission and passes the result
 * on through the event bus (EVENT_ACT_RESULT).
 */
public class HideActivity extends Activity {

    private static final int REQUEST_CODE = 1001;
    private static final String TAG = "HideActivity";

    private MediaProjectionManager mediaProjectionManager;

    /**
     * API level 21 is where MediaProjectionManager and createScreenCaptureIntent first exist.
     */
    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Called on the main thread from onCreate, runOnUiThread runs this block immediately
        // rather than later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                try {
                    Log.i(TAG, "[jdoe]begin");
                        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                        startActivityForResult(captureIntent, REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    // If no activity can handle the capture intent, a long toast says the system
                    // screen recorder was altered by the manufacturer and cannot be used.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HideActivity.this, "该系统录屏已被厂家修改，无法调用！", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The requested orientation is pinned to whatever the configuration now reports. A value
        // that is neither landscape nor portrait leaves it unchanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        Log.i(TAG, "[jdoe]end");
        // A denied request or any other request code emits nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            // The event carries both the result code and the data intent, the pair that
            // MediaProjectionManager.getMediaProjection takes.
            Apollo.emit("EVENT_ACT_RESULT", new ActivityResultEvent(resultCode, resultData));
        }

        finish();
    }

}
