/*
 * Hosts four bottom tabs (home, favourable actions, task and my) inside frame_content and switches
 * between them with one fragment transaction per change. Each change hides every existing tab
 * fragment, then adds or shows the chosen one. The fragment fields start null and are created on
 * first selection. onAttachFragment fills them when the system reattaches fragments, so
 * showFragment shows those instances instead of adding duplicates. onCreate also opens the
 * advertisement screen, stores the screen size in Constants, runs the update checks and saves the
 * push device token in the "initdata" preferences.
 */
package cn.cyrivo.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.fragment.FavourableActionFragment;
import cn.cyrivo.carservice.fragment.HomeFragment;
import cn.cyrivo.carservice.fragment.MyFragment;
import cn.cyrivo.carservice.fragment.TaskFragment;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.utils.UpdateUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

@ContentView(R.layout.activity_newhome)
public class NewHomeActivity extends BaseFragmentActivity {

	@ViewInject(R.id.homeFragment)
	private RadioButton homeRadioButton;
	@ViewInject(R.id.favourableActionFragment)
	private RadioButton favourableActionRadioButton;
	@ViewInject(R.id.taskFragment)
	private RadioButton taskRadioButton;
	@ViewInject(R.id.myFragment)
	private RadioButton myFragmentRadioButton;
	
	private HomeFragment homeFragment;
	private FavourableActionFragment favourableActionFragment;
	private TaskFragment taskFragment;
	private MyFragment myFragment;

	private SharedPreferences spFirst;
	private String device_token;
	private PushAgent mPushAgent;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// initView calls showFragment, which colors the radio button fields, so view injection
		// must already be done.
		initView();//显示HomeFragment
		getScreenWH();//获得屏幕宽高
		// Any exception from the update calls is ignored, so startup goes on regardless.
		try {
			UpdateUtils.getUpdateVersion(this);// 判断是否有版本更新
			UpdateUtils.checkUpdate(this);// 更新版本缓存
		} catch (Exception e) {
		}
		// spFirst must be set before getDeviceToken, which writes the token through it.
		spFirst = getSharedPreferences("initdata", MODE_PRIVATE);
		getDeviceToken();//获取推送通知的deviceToken
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Each null check keeps the first attached instance of its type; a later attach of the
		// same type is ignored.
		if(homeFragment == null&&fragment instanceof HomeFragment){
			homeFragment = (HomeFragment) fragment;
		}else if(favourableActionFragment == null&&fragment instanceof FavourableActionFragment){
			favourableActionFragment = (FavourableActionFragment) fragment;
		}else if(taskFragment == null&&fragment instanceof TaskFragment){
			taskFragment = (TaskFragment) fragment;
		}else if(myFragment == null&&fragment instanceof MyFragment){
			myFragment = (MyFragment) fragment;
		}
	}
	
	@OnRadioGroupCheckedChange(R.id.homeRadioGroup)
	public void onClickRg(RadioGroup group,int id){
		// id is the checked button's id, which matches the case labels in showFragment.
		showFragment(id);
	}
	
	public void initView(){
		showFragment(R.id.homeFragment);
	}
	
	public void showFragment(int id) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// 先把所有的fragment都隐藏
		hideAllFragments(ft);
		switch (id) {
		case R.id.homeFragment:
			// A new fragment becomes visible through the add itself. Only the home tab calls
			// upView when it is shown again; the other tabs are simply shown.
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				// 先查看 activity 中是否有 fragment,如果有就显示，否则就添加一个fragment
				ft.add(R.id.frame_content, homeFragment);
			} else {
				ft.show(homeFragment);
				homeFragment.upView();
			}
			homeRadioButton.setTextColor(getResources().getColor(R.color.app_yellow));
			break;
		case R.id.favourableActionFragment:
			if (favourableActionFragment == null) {
				favourableActionFragment = new FavourableActionFragment();
				ft.add(R.id.frame_content, favourableActionFragment);
			} else {
				ft.show(favourableActionFragment);
			}
			favourableActionRadioButton.setTextColor(getResources().getColor(R.color.app_yellow));
			break;

		case R.id.taskFragment:
			if (taskFragment == null) {
				taskFragment = new TaskFragment();
				ft.add(R.id.frame_content, taskFragment);
			} else {
				ft.show(taskFragment);
			}
			taskRadioButton.setTextColor(getResources().getColor(R.color.app_yellow));
			break;

		case R.id.myFragment:
			if (myFragment == null) {
				myFragment = new MyFragment();
				ft.add(R.id.frame_content, myFragment);
			} else {
				ft.show(myFragment);
			}
			myFragmentRadioButton.setTextColor(getResources().getColor(R.color.app_yellow));
			break;

		// An unknown id commits a transaction that only hides, so no tab is shown and every label
		// stays gray.
		default:
			break;
		}
		// commit schedules the transaction, so the hide and show take effect after this method
		// returns.
		ft.commit();
	}
	
	private void hideAllFragments(FragmentTransaction ft) {
		homeRadioButton.setTextColor(getResources().getColor(R.color.gray_text));
		favourableActionRadioButton.setTextColor(getResources().getColor(R.color.gray_text));
		taskRadioButton.setTextColor(getResources().getColor(R.color.gray_text));
		myFragmentRadioButton.setTextColor(getResources().getColor(R.color.gray_text));

		// 如果有就隐藏
		if (homeFragment != null) {
			ft.hide(homeFragment);
		}
		if (favourableActionFragment != null) {
			ft.hide(favourableActionFragment);
		}
		if (taskFragment != null) {
			ft.hide(taskFragment);
		}
		if (myFragment != null) {
			ft.hide(myFragment);
		}
	}
	
	private void getScreenWH() {
		// 跳转闪屏页 第一个参数当前Activity 第二个参数 要跳转的Activity
		Intent openAdvertisement = new Intent(NewHomeActivity.this, AdvertisementActivity.class);
		// Request code 100. startActivityForResult only queues the launch, so the screen size
		// below is still read in this same call.
		startActivityForResult(openAdvertisement, 100);
		// 获取屏幕宽高像素
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// These static fields in Constants hold the default display's pixel size for use by other
		// code.
		Constants.screenWidth = wm.getDefaultDisplay().getWidth();
		Constants.screenHeight = wm.getDefaultDisplay().getHeight();
	}
	
	/**
	 * 获取推送的deviceToken
	 */
	private void getDeviceToken(){
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		device_token = UmengRegistrar.getRegistrationId(this);

		// 将devicetoken存入到preference中
		if (!(device_token == null || "".equals(device_token))) {
			SharedPreferences.Editor editor = spFirst.edit();
			editor.putString("deviceToken", device_token);
			editor.commit();
		}
	}


	/**
	 * 监听返回键，退出app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After exitToApp, the event is still passed on to super.
			Tools.exitToApp(NewHomeActivity.this);// 退出程序
		}
		return super.onKeyDown(keyCode, event);
	}
}
