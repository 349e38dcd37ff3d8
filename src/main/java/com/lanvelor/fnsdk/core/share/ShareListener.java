/*
 * Progress events for one share item; progress and result arrive as text.
 */
package com.lanvelor.fnsdk.core.share;

public interface ShareListener {
	void onStart(FNShareItem shareItem);
	void onProgress(FNShareItem shareItem, String progress);
	void onResult(String result, FNShareItem shareItem);
	void onFinish(FNShareItem shareItem);
}
