// Stand-in for the Umeng push SDK (com.umeng.message): called with the device's registration id once registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
