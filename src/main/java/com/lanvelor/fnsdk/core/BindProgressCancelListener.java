/*
 * Cancel listener for the cancelable binding progress dialog that OauthLoginCallback shows.
 * Cancelling only writes a debug log and takes no other action.
 */
package com.lanvelor.fnsdk.core;

import android.content.DialogInterface;

class BindProgressCancelListener implements DialogInterface.OnCancelListener {
  final OauthLoginCallback owner;

  BindProgressCancelListener(OauthLoginCallback oauthLoginCallback) {
    this.owner = oauthLoginCallback;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    SdkLog.logDebug("取消绑定进度框");
  }
}
