/*
 * Timer task that runs on the timer's background thread, so it only logs and then posts a
 * BindDelayRunner to the activity's UI thread, where the bind dialog can be shown.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.TimerTask;

class BindDelayTask extends TimerTask {

  final LoginManager owner;
  private final Activity activity;

  BindDelayTask(LoginManager tempLoginManager, Activity activity) {
    this.owner = tempLoginManager;
    this.activity = activity;
  }

  @Override
  public void run() {
    SdkLog.logDebug("bind delay on");
    // 在UI线程弹出绑定框
    activity.runOnUiThread(new BindDelayRunner(this, activity));
  }
}
