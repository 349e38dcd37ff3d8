/*
 * Reports the outcome of one share. Each method receives the item that was shared.
 */
package com.lanvelor.fnsdk.core.share;

public interface ShareCallback {
	void onSuccess(FNShareItem item);
	void onFailure(FNShareItem item, String message);
	void onCancel(FNShareItem item);
}
