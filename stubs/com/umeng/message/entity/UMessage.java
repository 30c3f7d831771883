// Stand-in for the Umeng push SDK (com.umeng.message), a closed vendor SDK no registry serves here:
// a pushed message; the app reads only its custom payload (a JSON text).
package com.umeng.message.entity;

public class UMessage {

	public String custom;

	public UMessage(String custom) {
		this.custom = custom;
	}
}
