// Stand-in for xUtils 2 (com.lidroid.xutils): the answer handed to onSuccess: the body text (send) or the written file (download).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
