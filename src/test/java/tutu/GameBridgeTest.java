package tutu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The game's side of the bridge: GameActivity starts the SDK, the game binds its receiver and reads
 * the answers that reach it through UnitySendMessage. The host is a game, not the recorder app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameBridgeTest {

	@Before
	public void startGame() {
		// sentMessages is static and outlives a test, so it is emptied first.
		UnityPlayer.sentMessages.clear();
		Robolectric.buildActivity(GameActivity.class).setup();
		// Every answer must reach the method OnFnResult on the object FnReceiver; answerTo checks
		// this for each message.
		FnApi.bind("OnFnResult", "FnReceiver");
	}

	/** The last answer the game's receiver got for the api. */
	private JSONObject answerTo(String api) throws Exception {
		// Lets answers posted to the main looper within 200 ms arrive before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		JSONObject answer = null;
		for (String[] sent : UnityPlayer.sentMessages) {
			assertEquals("FnReceiver", sent[0]);
			assertEquals("OnFnResult", sent[1]);
			JSONObject m = new JSONObject(sent[2]);
			// A later answer for the same api replaces an earlier one. The result is null if none
			// came.
			if (api.equals(m.getString("_api_"))) answer = m;
		}
		return answer;
	}

	@Test
	public void initAndLoginReachTheGame() throws Exception {
		// GameActivity ran init before the game could bind; registerCallback replays its result
		FnApi.invokeString("registerCallback", "{\"_id_\":\"1\"}");
		JSONObject init = answerTo("registerCallback");
		assertEquals(1, init.getInt("code"));
		assertEquals("1", init.getString("_id_"));

		FnApi.invokeString("setUserListener", "{\"_id_\":\"2\"}");
		FnApi.invokeString("login", "{\"_id_\":\"3\"}");
		// login answers that it was asked; the account arrives through the user listener
		assertEquals(1, answerTo("login").getInt("code"));
		JSONObject user = answerTo("setUserListener");
		assertEquals(1, user.getInt("code"));
		assertEquals("login succ", user.getString("message"));
		assertEquals("2", user.getString("_id_"));
	}

	@Test
	public void unknownApiIsAnsweredNotSupported() throws Exception {
		FnApi.invokeString("noSuchApi", "{\"_id_\":\"9\"}");
		JSONObject answer = answerTo("noSuchApi");
		// An unknown api is answered with code -1 and its name in the message, and it keeps the
		// caller's _id_.
		assertEquals(-1, answer.getInt("code"));
		assertEquals("不支持: noSuchApi", answer.getString("message"));
		assertEquals("9", answer.getString("_id_"));
	}
}
