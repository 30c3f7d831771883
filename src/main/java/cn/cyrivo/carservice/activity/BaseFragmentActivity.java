/*
 * Fragment-capable counterpart of BaseActivity, with the same portrait lock, no title bar and
 * activity-manager registration. It also stops the shared image loader when the screen is
 * destroyed. onBackPressed only hands over to the default behaviour.
 */
package cn.cyrivo.carservice.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.utils.ImageLoaderUtils;

public class BaseFragmentActivity extends FragmentActivity {
	public static final String TAGER = "FragmentActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Must come before setContentView, which subclasses call after this onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CarServiceActivityManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoaderUtils.getInstance().stop();
		CarServiceActivityManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
