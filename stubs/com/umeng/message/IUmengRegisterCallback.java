// Stand-in for the Umeng push SDK (com.umeng.message), a closed vendor SDK no registry serves here:
// called with the device's registration id once the push service has registered it.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
