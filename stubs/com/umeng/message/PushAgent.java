// Stand-in for the Umeng push SDK (com.umeng.message), a closed vendor SDK no registry serves here:
// the push switch (kept in the stand-in's own SharedPreferences) and the handlers the app sets.
// deliver(UMessage) hands a pushed message to the kept message handler, as the push service would.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;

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

	public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
		this.notificationClickHandler = notificationClickHandler;
	}

	/** Hands a pushed message to the message handler the app set, as the push service would. */
	public void deliver(UMessage msg) {
		if (messageHandler != null) messageHandler.dealWithNotificationMessage(context, msg);
	}
}
