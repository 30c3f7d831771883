/*
 * Settings screen. It shows the app version from UpdateUtils and routes each button to a call, a
 * help or settings screen, a version check, or logout.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.utils.UpdateUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置界面：联系客服、常见问题、意见反馈、用户协议、支付密码、版本检查、退出登录
 */
@ContentView(R.layout.activity_set)
public class SetActivity extends BaseActivity {

	@ViewInject(R.id.set_version)
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The label is built as "当前版本 " followed by whatever UpdateUtils.getVersion returns.
		tvVersion.setText("当前版本 " + UpdateUtils.getVersion(this));
	}

	@OnClick(R.id.set_btn_contact)
	public void contact(View view) {
		Tools.callTell(this);
	}

	@OnClick(R.id.set_btn_faq)
	public void faq(View view) {
		startActivity(new Intent(this, FAQActivity.class));
	}

	@OnClick(R.id.set_btn_feedback)
	public void feedback(View view) {
		startActivity(new Intent(this, UserFeedbackActivity.class));
	}

	@OnClick(R.id.set_btn_protocol)
	public void protocol(View view) {
		startActivity(new Intent(this, UserProtocolActivity.class));
	}

	@OnClick(R.id.set_btn_paypwd)
	public void payPwd(View view) {
		startActivity(new Intent(this, ResetPaypwdActivity.class));
	}

	@OnClick(R.id.set_version)
	public void version(View view) {
		// Tapping the version label starts the update check.
		UpdateUtils.getLastVersion(this);
	}

	@OnClick(R.id.set_btn_exitapp)
	public void exitApp(View view) {
		// 退出登录：清空用户信息，只保留栈底的首页
		UserInfoXML.getSharedEditor(this).clear().commit();
		CarServiceActivityManager.getAppManager().keepFirstActivity();
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
}
