/*
 * Shows a business-circle image and passes its data on. The CanvassGson received under "data"
 * drives the logo image, and tapping the image button forwards the same object to
 * CarCanvassActivity under "canvass".
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.CanvassGson;
import cn.cyrivo.carservice.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 说明：汽车商圈拉取提示页
 *
 */
@ContentView(R.layout.activity_car_canvass_hint)
public class CarCanvassHintActivity extends BaseActivity {
	@ViewInject(R.id.car_canvass_hint_iv)
	private ImageView canVassLogo;
	private CanvassGson entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		 entity = (CanvassGson) getIntent().getSerializableExtra("data");
		// default_take_photo is used as the placeholder while the image at getImgUrl() loads.
		Tools.setImageModel(this, R.drawable.default_take_photo, entity.getData().getImgUrl(), canVassLogo);
	}

	@OnClick(R.id.car_canvass_hint_se)
	public void finish(View view) {
		// Calls the no-argument Activity.finish(), not this overload.
		finish();
	}
	@OnClick(R.id.car_canvass_hint_iamge_btn)
	public void canVeass(View view) {
		Intent intent = new Intent(this, CarCanvassActivity.class);
		intent.putExtra("canvass", entity);
		startActivity(intent);
		// Closing this screen after the launch means Back from the form does not return here.
		finish();
	}
}
