/*
 * Screen where the user types a wash location: city, area, address, latitude and longitude. The
 * city field is prefilled from the "initdata" preferences, falling back to "厦门市". The next button
 * parses the coordinates and opens CarAddresDetailActivity for a result. When that screen returns
 * with result code POSITION, this screen passes the same Intent back to its own caller and closes,
 * so the detail data reaches the screen that started this one.
 */
package cn.cyrivo.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.utils.ToastUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 选择洗车地点：填写城市、区域、地址和经纬度，再到详细地址页面
 */
@ContentView(R.layout.activity_choose_position)
public class ChoosePositionActivity extends BaseActivity {
	/**
	 * Used both as the request code and as the result code that marks the detail step as finished.
	 */
	public static final int POSITION = 40;
	@ViewInject(R.id.cp_et_city)
	private EditText edCity;// 城市
	@ViewInject(R.id.cp_et_area)
	private EditText edCityArea;// 区域
	@ViewInject(R.id.location)
	private EditText edAdress;// 地址
	@ViewInject(R.id.cp_et_lat)
	private EditText edLatitue;// 纬度
	@ViewInject(R.id.cp_et_lng)
	private EditText edLongtitue;// 经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		SharedPreferences preferences = getSharedPreferences("initdata",
				Context.MODE_PRIVATE);
		edCity.setText(preferences.getString("location", "厦门市"));
	}

	@OnClick(R.id.map_right)
	public void next(View view) {
		double latitue, longtitue;
		try {
			latitue = toDouble(edLatitue.getText().toString().trim());
			longtitue = toDouble(edLongtitue.getText().toString().trim());
		} catch (NumberFormatException e) {
			ToastUtil.showToast(this, "请输入正确的经纬度");
			return;
		}
		Intent intent = new Intent(this, CarAddresDetailActivity.class);
		intent.putExtra("latitue", latitue);
		intent.putExtra("longtitue", longtitue);
		intent.putExtra("adress", edAdress.getText().toString().trim());
		intent.putExtra("city", edCity.getText().toString().trim());
		intent.putExtra("cityArea", edCityArea.getText().toString().trim());
		// Started for a result so that onActivityResult can forward the detail screen's data.
		startActivityForResult(intent, POSITION);
	}

	private double toDouble(String s) {
		// An empty string gives 0 and anything else goes to Double.parseDouble. For example ""
		// gives 0.0, "24.48" gives 24.48, and "abc" throws.
		return s.equals("") ? 0 : Double.parseDouble(s);
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详细地址填写完成，连同位置一起交给填写订单页面
		if (resultCode == POSITION) {
			setResult(POSITION, data);
			finish();
		}
	}
}
