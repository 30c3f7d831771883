// Stand-in for the Umeng push SDK (com.umeng.message): a pushed message; the app reads its custom payload (JSON).
package com.umeng.message.entity;

public class UMessage {

	public String custom;

	public UMessage(String custom) {
		this.custom = custom;
	}
}
