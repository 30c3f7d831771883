// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the failure handed to
// RequestCallBack.onFailure (an HTTP error status or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
