package tutu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Example, not a test: plays the Unity game's part. GameActivity starts (and with it the SDK), the
 * game binds its receiver, asks for the init result and calls login, pay and a share through FnApi,
 * then prints every answer that reached it through UnitySendMessage.
 *
 * Run: mvn -B test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnityGameExample {

	private static void call(String api, String json) {
		// Prints the synchronous return value too, since answers also arrive later through
		// UnitySendMessage.
		System.out.println("game -> FnApi." + api + " " + json + " returns " + FnApi.invokeString(api, json));
		// Runs what the call posted to the main looper, so its answer is sent before the next
		// call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void play() {
		Robolectric.buildActivity(GameActivity.class).setup();
		// All answers go to the method OnFnResult on the object FnReceiver.
		FnApi.bind("OnFnResult", "FnReceiver");

		call("registerCallback", "{\"_id_\":\"init\"}");
		call("setUserListener", "{\"_id_\":\"user\"}");
		call("login", "{\"_id_\":\"login\"}");
		call("pay", "{\"_id_\":\"pay\",\"uid\":\"1001\",\"productName\":\"60 gems\",\"productDesc\":\"60 gems\",\"price\":\"6\","
				+ "\"productCount\":\"1\",\"productId\":\"gems60\",\"coinName\":\"gem\",\"serverId\":\"1\",\"roleId\":\"r1\","
				+ "\"roleName\":\"hero\",\"level\":\"10\",\"callbackInfo\":\"order-1\"}");
		call("shareTo", "{\"_id_\":\"share\",\"shareType\":\"1\",\"shareTo\":\"wechat\",\"title\":\"Join me\","
				+ "\"content\":\"Play with me\",\"targetUrl\":\"https://example.org/invite\"}");

		// the order request fails on a worker thread (its address is blank); let its answer arrive
		try { Thread.sleep(500); } catch (InterruptedException e) { }
		// Delivers the answer the worker posted back to the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		System.out.println("UnitySendMessage received " + UnityPlayer.sentMessages.size() + " messages:");
		// Each entry holds the object, the method and the JSON message, in that order.
		for (String[] m : UnityPlayer.sentMessages)
			System.out.println("  " + m[0] + "." + m[1] + "(" + m[2] + ")");
	}
}
