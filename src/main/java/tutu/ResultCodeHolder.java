package tutu;

/**
 * Keeps the last result code that GameActivity's init callback received.
 */
class ResultCodeHolder {
	private static int code;

	static void set(int resultCode) {
		// Each call overwrites the last; only the latest code is kept.
		code = resultCode;
	}
}
