/*
 * Forwards straight to ResetPaypwdActivity and closes itself, so setting and resetting the pay
 * password share one screen.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 设置支付密码：与重置支付密码相同（验证码 + 6位密码），转到 ResetPaypwdActivity
 */
public class SetPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, ResetPaypwdActivity.class));
		// Finishing means back from the reset screen returns to whoever opened this one.
		finish();
	}
}
