/*
 * Static service description screen whose only action is the back button.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.view.View;

import cn.cyrivo.carservice.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 服务说明
 */
@ContentView(R.layout.activity_serivce_description)
public class SerivceDescriptionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
}
