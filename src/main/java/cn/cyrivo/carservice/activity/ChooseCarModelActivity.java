/*
 * Lists the car series of one brand and broadcasts the series the user picks. The brand code and
 * name arrive as intent extras from the brand chooser. The name becomes the title, and the code is
 * posted to the server to load the series. A tap sends a broadcast carrying the series name and
 * code plus the brand name and code, then closes the screen. The brand chooser has already
 * finished by then, so the user returns to the screen beneath it.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ChooseCarModelAdapter;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.model.CarModelGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

@ContentView(R.layout.activity_choose_car_model)
public class ChooseCarModelActivity extends BaseActivity {
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.brand_name)
	private TextView brandTitle;
	private ChooseCarModelAdapter adapter;
	private String brandCode;
	private String brandName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede initData, which writes to the injected brandTitle.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// The extra keys match the ones put by ChooseBrandActivity. If the extras are absent, the
		// title is empty and the brand parameter is null.
		brandCode = getIntent().getStringExtra("brandCode");
		brandName = getIntent().getStringExtra("brandName");
		brandTitle.setText(brandName);
		loadSeriesData(brandCode);
	}

	private void loadSeriesData(String brandCode) {

		LoaderProgressDialog loadingDlg = LoaderProgressDialog.createDialog(this);
		loadingDlg.show();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "queryCarSeriesByCarBrand");
		// Unlike the call and method names, the brand code goes in the request body.
		params.addBodyParameter("brand", brandCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingDlg.dismiss();
						Gson gson = new Gson();
						CarModelGson carModelBean = gson.fromJson(responseInfo.result, CarModelGson.class);
						// On a false flag, the server message is shown and adapter remains null,
						// so the list stays empty.
						if (carModelBean.getFlag()) {
							adapter = new ChooseCarModelAdapter(ChooseCarModelActivity.this, carModelBean.getData());
							listView.setAdapter(adapter);

						} else if (!carModelBean.getFlag()) {
							ToastUtil.showToast(ChooseCarModelActivity.this, carModelBean.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDlg.dismiss();
						ToastUtil.showToast(ChooseCarModelActivity.this, R.string.network_exception);
					}
				});
	}

	@OnItemClick(R.id.listview)
	public void onClickListItem(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent();
		// The position indexes the adapter's result list. Taps can only happen once a successful
		// response has filled the list, so adapter is set by then.
		intent.putExtra("model", adapter.getResult().get(position).getDbcsName());
		intent.putExtra("modelCode", adapter.getResult().get(position).getDbcsCode());
		intent.putExtra("brand", brandName);
		intent.putExtra("brandCode", brandCode);
		// Receivers registered for this action get the choice. No activity result is set, so the
		// caller learns of the choice only through the broadcast.
		intent.setAction(Constants.RECEIVER_ACTION_BRAND);
		sendBroadcast(intent);
		finish();
	}

	@OnClick(R.id.left_btn)
	public void back(View v) {
		finish();
	}
}
