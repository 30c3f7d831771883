// Stand-in for xUtils 2 (com.lidroid.xutils): a request's query-string and body parameters (text or file), in the order added;
// a null value is sent as an empty string.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<Map.Entry<String, String>> queryParams = new ArrayList<>();
	private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new SimpleEntry<>(name, value == null ? "" : value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new SimpleEntry<>(name, value == null ? "" : value));
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new SimpleEntry<>(name, file));
	}

	public List<Map.Entry<String, String>> getQueryStringParams() {
		return queryParams;
	}

	/** values are String or File */
	public List<Map.Entry<String, Object>> getBodyParams() {
		return bodyParams;
	}
}
