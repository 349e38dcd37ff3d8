/*
 * Runnable posted to the UI thread that reaches the owning LoginManager through its timer task and
 * asks it to show the delayed bind dialog.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

class BindDelayRunner extends Thread {
  final BindDelayTask timerTask;
  private final Activity activity;

  BindDelayRunner(BindDelayTask bindDelayTask, Activity activity) {
    this.timerTask = bindDelayTask;
    this.activity = activity;
  }

  @Override
  public void run() {
    this.timerTask.owner.showBindDialogDelay(activity);
  }
}
