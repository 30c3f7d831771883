// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the HttpMethod enum
// that HttpUtils_2.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
