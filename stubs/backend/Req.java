// Stand-in for the app's backend server: the parameters of one /app/invoke call (query string and form/multipart body merged).
package backend;

import java.util.Map;

public class Req {
	private final Map<String, String> params;
	private final Map<String, byte[]> files;

	Req(Map<String, String> params, Map<String, byte[]> files) {
		this.params = params;
		this.files = files;
	}

	/** The parameter, or null when absent. */
	public String p(String name) {
		return params.get(name);
	}

	/** The parameter, or def when absent or empty. */
	public String p(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The parameter as an int; 0 when absent or not a number. */
	public int i(String name) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The bytes of a multipart file part, or null. */
	public byte[] file(String name) {
		return files.get(name);
	}
}
