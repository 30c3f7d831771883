// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the answer handed to
// RequestCallBack.onSuccess; result is the body text (send) or the written file (download).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
