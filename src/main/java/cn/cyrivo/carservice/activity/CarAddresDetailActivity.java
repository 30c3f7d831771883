/*
 * Receives a chosen map position from the intent, shows its address and lets the user type extra
 * address detail, then returns everything to the caller. Saving sends back the received
 * coordinates, address, city and area unchanged, plus the typed detail under "adressdetai", with
 * result code ChoosePositionActivity.POSITION. Both back actions just finish without setting a
 * result.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.PositionModel;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_choose_position_detail)
public class CarAddresDetailActivity extends BaseActivity {
	private double latitue, longtitue;
	private String adress,city,cityArea;
	@ViewInject(R.id.detail_tv_addres)
	private TextView tvAddres;
	@ViewInject(R.id.map_addres_detail)
	private EditText tvAddresDetail;
	private PositionModel positionModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// Missing coordinates default to 0.0 and are passed back exactly as received.
		latitue = getIntent().getDoubleExtra("latitue",0.0);
		longtitue = getIntent().getDoubleExtra("longtitue",0.0);
		adress = getIntent().getStringExtra("adress");
		city = getIntent().getStringExtra("city");
		cityArea = getIntent().getStringExtra("cityArea");
		tvAddres.setText(adress);
	}

	@OnClick(R.id.back_status)
	public void back(View view){
		finish();
	}
	
	@OnClick(R.id.choose_car_layout)
	public void backLayout(View view){
		finish();
	}
	
	@OnClick(R.id.detail_save)
	public void mapRightDetail(View view){
		Intent intent = new Intent();
		intent.putExtra("latitue", latitue);
		intent.putExtra("longtitue", longtitue);
		intent.putExtra("adress", adress);
		intent.putExtra("city", city);
		intent.putExtra("cityArea", cityArea);
		// Trimmed before it is returned; an empty field returns an empty string.
		intent.putExtra("adressdetai", tvAddresDetail.getText().toString().trim());
		setResult(ChoosePositionActivity.POSITION, intent);
		finish();
	}
}
