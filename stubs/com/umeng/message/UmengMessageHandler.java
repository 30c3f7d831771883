// Stand-in for the Umeng push SDK (com.umeng.message), a closed vendor SDK no registry serves here:
// the handler PushAgent hands a pushed notification message to (PushAgent.deliver). The SDK's own part
// (drawing the status-bar notification) is not stood in for: the base method does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithNotificationMessage(Context context, UMessage msg) {
	}
}
