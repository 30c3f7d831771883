// Stand-in for the Umeng push SDK (com.umeng.message), a closed vendor SDK no registry serves here:
// the handler for a tap on a push notification; the base method does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void openActivity(Context context, UMessage msg) {
	}
}
