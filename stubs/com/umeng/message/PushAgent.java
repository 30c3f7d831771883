// Stand-in for the Umeng push SDK (com.umeng.message): the push switch (kept in the stand-in's own
// SharedPreferences) and the message handler the app sets; deliver(UMessage) (for tests) hands it a pushed message.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private UmengMessageHandler messageHandler;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) instance = new PushAgent(app);
		return instance;
	}

	public void enable() {
		context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
		UmengRegistrar.registerToUmeng(context);
	}

	public void enable(final IUmengRegisterCallback callback) {
		enable();
		final String id = UmengRegistrar.getRegistrationId(context);
		// The callback gets a locally made id at once, with none of the real SDK's server
		// registration.
		new Handler(Looper.getMainLooper()).post(() -> callback.onRegistered(id));
	}

	public void disable() {
		context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", false).commit();
	}

	public boolean isEnabled() {
		return context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).getBoolean("enabled", false);
	}

	/** Reports an app start to the push service's statistics; nothing to record here. */
	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	/** No notification is drawn here, so none is tapped. */
	public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
	}

	public void deliver(UMessage msg) {
		if (messageHandler != null) messageHandler.dealWithNotificationMessage(context, msg);
	}
}
