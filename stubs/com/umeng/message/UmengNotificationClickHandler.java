// Stand-in for the Umeng push SDK (com.umeng.message): the handler for a tap on a push notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/**
	 * Empty body here, unlike the real SDK, which opens the activity the message names.
	 */
	public void openActivity(Context context, UMessage msg) {
	}
}
