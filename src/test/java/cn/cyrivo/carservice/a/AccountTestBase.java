package cn.cyrivo.carservice.a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.cyrivo.carservice.AppTestBase;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.global.UserInfoXML;

/** Helpers of the account tests: the launcher, the prefs and the screen an activity started last. */
public abstract class AccountTestBase extends AppTestBase {

	/** The launcher screen, started as Android starts it. */
	protected NewHomeActivity home() {
		return open(NewHomeActivity.class);
	}

	protected UserInfoXML prefs() {
		return UserInfoXML.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The intent of the screen the activity started last (without opening it); null when none. */
	protected Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
