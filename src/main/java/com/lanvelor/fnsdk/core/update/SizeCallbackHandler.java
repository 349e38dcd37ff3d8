/*
 * Handles the package-size result. On CODE_SIZE_OK it stores the size in the owner's updateInfo
 * and totalSize. If the owner has a panel, it shows the formatted size there and recomputes the
 * percent when the owner is waiting for the size.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class SizeCallbackHandler implements SdkCallback {
	final UpdateDialog owner;
	
	SizeCallbackHandler(UpdateDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCallback(int code, String message, SsjjFNParams params) {
		if (code == UpdateManager2.CODE_SIZE_OK) {
			Integer size = (Integer)params.getObj("size");
			owner.updateInfo.packageSize = Integer.toString(size.intValue());
			owner.totalSize = size;
			if (owner.view != null) {
				String text = AppUtils.formatSize(owner.totalSize);
				owner.view.setSize(text);
				if (owner.waitingForSize) {
					owner.updateProgressPercent();
				}
			}
		} else {
			if (code != UpdateManager2.CODE_SIZE_ERROR) return;
			// 错误不提示用户
		}
	}
}
