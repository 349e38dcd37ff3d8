/*
 * Sends download callbacks to the owning UpdateDialog. Progress is only forwarded. For done,
 * failed and cancelled, the matching handler runs first and stopDownload is called after it. Any
 * other code is ignored.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class UpdateCallbackHandler implements SdkCallback {
	final UpdateDialog owner;
	
	UpdateCallbackHandler(UpdateDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCallback(int code, String message, SsjjFNParams params) {
		if (code == UpdateManager2.CODE_PROGRESS) {
			owner.onProgress(params);
		} else if (code == UpdateManager2.CODE_DOWNLOAD_DONE) {
			owner.onDownloadComplete(params);
			owner.stopDownload();
		} else if (code == UpdateManager2.CODE_DOWNLOAD_FAILED) {
			owner.showError(message);
			owner.stopDownload();
		} else if (code == UpdateManager2.CODE_CANCELLED) {
			owner.onPrepare();
			owner.stopDownload();
		}
	}
}
