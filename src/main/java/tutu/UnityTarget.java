/*
 * Holds the Unity game object and method that bridge results are sent to. bind replaces the
 * receiver only when both names are non-blank, and send passes the message on through
 * UnitySendMessage.
 */
package tutu;

import com.unity3d.player.UnityPlayer;

final class UnityTarget {
	private Receiver target = null;
	
	protected Receiver getTarget() { return target; }
	public boolean bind(final String method, final String gameObject) {
		boolean ret = false;
		if (method != null && method.trim().length() != 0 && gameObject != null && gameObject.trim().length() != 0) {
			Receiver v = new Receiver();
			v.gameObject = gameObject;
			v.method = method;
			target = v;
			ret = true;
		}
		return ret;
	}
	
	protected static class Receiver {
		private String method;
		private String gameObject;
		protected boolean send(String msg) {
			boolean ret = false;
			if (gameObject != null && gameObject.trim().length() != 0 && method != null && method.trim().length() != 0) {
				UnityPlayer.UnitySendMessage(gameObject, method, msg);
				ret = true;
			}
			
			return ret;
		}
	}
}
