/*
 * Base for screens with an image list. It fixes portrait orientation, drops the title bar and
 * registers the screen with the app's activity manager. On each resume it attaches a scroll
 * listener that pauses image loading according to two flags kept across saved state. Subclasses
 * must assign listView before onResume runs.
 */
package cn.cyrivo.carservice.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;

import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.utils.ImageLoaderUtils;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class BaseAbsListViewActivity extends Activity {
	public static final String TAGER = BaseAbsListViewActivity.class
			.getSimpleName();
	public static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	public static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	/**
	 * Defaults: keep loading while scrolling and pause during a fling. They are restored from
	 * saved state with the same defaults.
	 */
	public boolean pauseOnScroll = false;
	public boolean pauseOnFling = true;
	public AbsListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 無title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CarServiceActivityManager.getAppManager().addActivity(this);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL,
				false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING,
				true);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
	}

	private void applyScrollListener() {
		listView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoaderUtils.getInstance(), pauseOnScroll, pauseOnFling));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public void onBackPressed() {
		// Clears the shared set of displayed images before leaving the screen.
		ImageLoaderUtils.AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared image loader and removes this screen from the activity manager.
		ImageLoaderUtils.getInstance().stop();
		CarServiceActivityManager.getAppManager().finishActivity(this);
	}
}
