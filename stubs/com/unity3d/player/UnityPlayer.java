package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the Unity engine's com.unity3d.player.UnityPlayer, which is not served. The engine
 * would hand each message to a method of a game object in the running scene; with no engine here,
 * UnitySendMessage keeps every message, in order, for the host to read back.
 */
public class UnityPlayer {
	/** Each entry: game object, method, message. */
	public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		sentMessages.add(new String[] { gameObject, method, message });
	}
}
