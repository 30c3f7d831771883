/*
 * Lists provinces fetched from the server and, on a tap, opens CitySelectActivity with the chosen
 * province's abbreviation. initView creates the empty list, binds it to ProvinceSelectAdaper and
 * shows the city name passed in as carCity. loadData then fills that same list when the response
 * arrives. The tap handler indexes list by the clicked position, so rows and list entries must
 * stay in the same order.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ProvinceSelectAdaper;
import cn.cyrivo.carservice.model.ProvinceSelectGson;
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

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_province_select)
public class ProvinceSelectActivity extends BaseActivity {
	private ProvinceSelectAdaper mProvinceSelectAdaper;
	/**
	 * Backs the adapter; it holds only entries that have a non-empty abbreviation.
	 */
	private List<ProvinceSelectGson.ProvinceSelectDetail> list;
	private String carCity;

	@ViewInject(R.id.province_selece_lv)
	private ListView mListView;

	@ViewInject(R.id.location_city_name)
	private TextView mCityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// initView must come first, because loadData's callback appends to the list and refreshes
		// the adapter created there.
		initView();
		loadData();
	}

	private void initView() {
		list = new ArrayList<ProvinceSelectGson.ProvinceSelectDetail>();
		mProvinceSelectAdaper = new ProvinceSelectAdaper(this, list);
		mListView.setAdapter(mProvinceSelectAdaper);
		carCity = getIntent().getStringExtra("carCity");
		mCityName.setText(carCity);
	}

	@OnItemClick(value = R.id.province_selece_lv)
	public void onClickListItem(AdapterView<?> adapterView, View group,
			int position, long arg3) {
		Intent intent = new Intent(this, CitySelectActivity.class);
		// position counts rows of the filtered list, so it maps directly to the entry shown. This
		// screen finishes after launching the city picker, so going back from there skips the
		// province list.
		intent.putExtra("provinceAbbr", list.get(position).getProvinceAbbr());
		startActivity(intent);
		finish();
	}

	private void loadData() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("method", "getProvince");
		params.addQueryStringParameter("clazz", "app");

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						Log.e("result", responseInfo.result);
						ProvinceSelectGson entity = gson.fromJson(
								responseInfo.result, ProvinceSelectGson.class);
						if (entity.getFlag()) {
							// Entries with a null or empty abbreviation are skipped; for example,
							// three returned provinces with one empty abbreviation give two rows.
							for (ProvinceSelectGson.ProvinceSelectDetail data : entity.getData()) {
								if (data.getProvinceAbbr() != null
										&& !data.getProvinceAbbr().equals("")) {
									list.add(data);
								}
							}
							// The adapter is refreshed once, after all entries have been appended,
							// rather than once per entry.
							mProvinceSelectAdaper.upData(list);
						} else {
							ToastUtil.showToast(ProvinceSelectActivity.this,
									entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ProvinceSelectActivity.this,
								R.string.network_exception);
					}
				});
	}

	@OnClick(R.id.back_b)
	public void back(View view) {
		finish();
	}
}
