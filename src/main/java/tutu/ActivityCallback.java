/*
 * Forwards each bridge result to a GameActivity, storing the result code in ResultCodeHolder
 * before the activity sees it.
 */
package tutu;

class ActivityCallback implements BridgeCallback {
	final GameActivity activity;

	ActivityCallback(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int code, String msg, BridgeParams data) {
		ResultCodeHolder.set(code);
		this.activity.onCallback(code, msg, data);
	}
}
