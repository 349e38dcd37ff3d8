/*
 * Unity host activity that passes each lifecycle event and activity result on to ActivityResolver
 * and, when both chat flags are set, to ChatKit. onCreate sets the flags and initializes the Fn
 * bridge with this activity, so the bridge's init results come back through ActivityCallback to
 * onCallback.
 */
package tutu;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.chat.sdk.kit.ChatKit;
import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {
	private boolean chatAvailable = false;
	private boolean toolAdapterAvailable = false;

	protected void onStart() {
		super.onStart();
		ActivityResolver.start();
		
		// ChatKit is called only when both flags set in onCreate are true; otherwise the event
		// stops at ActivityResolver.
		if (chatAvailable && toolAdapterAvailable)
			ChatKit.onStart();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityResolver.activityResult(requestCode, resultCode, data);
		
		if (chatAvailable && toolAdapterAvailable)
			ChatKit.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Empty hook that receives init results through ActivityCallback; subclasses override it to
	 * act on them.
	 */
	protected void onCallback(int code, String message, BridgeParams data) {}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ActivityResolver.newIntent(intent);
		
		if (chatAvailable && toolAdapterAvailable)
			ChatKit.onNewIntent(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Referencing ChatKit throws when its class is absent, which leaves chat off.
			chatAvailable = ChatKit.class != null;
		} catch (Throwable t) { chatAvailable = false; }
		
		// ends up true only when FNToolAdapter cannot be loaded
		try {
			toolAdapterAvailable = Class.forName("com.lanvelor.fnsdk.tool.fnchatui.FNToolAdapter") == null;
		} catch (Throwable t) { toolAdapterAvailable = true; }
		
		BridgeParams p = new BridgeParams();
		// Puts the activity object into the params so the bridge's init receives the live
		// activity.
		p.putObj("activity", this);		
		FnApi.init(p, new ActivityCallback(this));
	}
	
	protected void onRestart() {
		super.onRestart();
		ActivityResolver.restart();
		
		if (chatAvailable && toolAdapterAvailable)
			ChatKit.onRestart();		
	}
	
	protected void onResume() {
		super.onResume();
		ActivityResolver.resume();
		
		if (chatAvailable && toolAdapterAvailable)
			ChatKit.onResume();
	}
	
	protected void onPause() {
		super.onPause();
		ActivityResolver.pause();
		
		if (chatAvailable && toolAdapterAvailable)
			ChatKit.onPause();
	}
	
	protected void onStop() {
		super.onStop();
		ActivityResolver.stop();
		
		if (chatAvailable && toolAdapterAvailable)
			ChatKit.onStop();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// As in the other lifecycle methods, ActivityResolver is called after the Unity player's
		// own handling and before ChatKit.
		ActivityResolver.destroy();
		
		if (chatAvailable && toolAdapterAvailable)
			ChatKit.onDestroy();
	}
}
