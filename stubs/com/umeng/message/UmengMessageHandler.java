// Stand-in for the Umeng push SDK (com.umeng.message): the handler a pushed message is handed to;
// the base method (the SDK's status-bar notification) does nothing here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithNotificationMessage(Context context, UMessage msg) {
	}
}
