/*
 * Base for most screens. It locks portrait, removes the title bar before a subclass sets its
 * content, and adds the screen to the app-wide activity manager on create, removing it again on
 * destroy.
 */
package cn.cyrivo.carservice.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import cn.cyrivo.carservice.global.CarServiceActivityManager;

public class BaseActivity extends Activity {
	public static final String TAGER = BaseActivity.class.getSimpleName();
	/****
	 * 记录当前页面的Activity
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CarServiceActivityManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addActivity call in onCreate.
		CarServiceActivityManager.getAppManager().finishActivity(this);
	}

}
