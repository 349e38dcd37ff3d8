package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.TimerTask;

class BindDelayTask extends TimerTask {

  final TempLoginManager owner;
  private final Activity activity;

  BindDelayTask(TempLoginManager tempLoginManager, Activity activity2) {
    this.owner = tempLoginManager;
    this.activity = activity2;
  }

  @Override
  public void run() {
    Logger.logDebug("bind delay on");
    // 在UI线程弹出绑定框
    activity.runOnUiThread(new BindDelayRunner(this, activity));
  }
}
