/*
 * Click listener for an update dialog button: it dismisses the dialog, sets the updater's
 * downloading flag, and then calls onCancelNormalUpdate on the listener when one exists.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

import tutu.UpdateListener;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
  final AppUpdater downloader;
  private final UpdateListener listener;

  UpdateConfirmListener(AppUpdater appUpdater, UpdateListener updateListener) {
    this.downloader = appUpdater;
    this.listener = updateListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
    this.downloader.downloading = true;
    if (this.listener != null) {
      this.listener.onCancelNormalUpdate();
    }
  }
}
