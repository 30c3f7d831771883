// Stand-in for the Umeng push SDK (com.umeng.message): the device's registration id (device token),
// a random token made once and kept in the stand-in's own SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	static final String PREFS = "umeng_push_stand_in";

	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", "");
		if (id.isEmpty()) {
			// Made on the device: 32 hex digits, not a token from the push service.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public static void registerToUmeng(Context context) {
		getRegistrationId(context);
	}
}
