// Stand-in for the app's backend server: the answer envelope {flag, msg, code, data} every call returns.
package backend;

import java.util.LinkedHashMap;

public class Reply extends LinkedHashMap<String, Object> {
	private Reply(boolean flag, String code, String msg, Object data) {
		put("flag", flag);
		put("msg", msg);
		put("code", code);
		put("data", data);
	}

	public static Reply ok(Object data) {
		return new Reply(true, "0", "成功", data);
	}

	public static Reply ok(String msg, Object data) {
		return new Reply(true, "0", msg, data);
	}

	public static Reply fail(String msg) {
		return new Reply(false, "1", msg, null);
	}

	public static Reply fail(String code, String msg) {
		return new Reply(false, code, msg, null);
	}

	/** Adds a top-level field (e.g. createOrder's orderId beside code 50027). */
	public Reply with(String key, Object value) {
		put(key, value);
		return this;
	}
}
