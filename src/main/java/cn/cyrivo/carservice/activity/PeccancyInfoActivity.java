/*
 * Lists the traffic violations for one vehicle and keeps each row's read state in step with
 * broadcasts. plateNumber, engineNumber, vehicleIdNumber, the city and userId come from the stored
 * "peccancysend" message JSON, or, when the isSend extra is true, from Intent extras plus the
 * logged-in user id. violateVegulations queries the server and fills the shared list and adapter.
 * When isHave is true, loadData first finds cityCode from cityName and then calls
 * violateVegulations. Tapping a row opens its detail, and a PeccancyInfoReceiver broadcast that
 * carries a row index marks that row as read.
 */
package cn.cyrivo.carservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.PaccancyInfoAdaper;
import cn.cyrivo.carservice.db.MessageListDao;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CitySelectDetailGson;
import cn.cyrivo.carservice.model.CitySelectGson;
import cn.cyrivo.carservice.model.CitySelectItemGson;
import cn.cyrivo.carservice.model.PeccancyInfoGson;
import cn.cyrivo.carservice.model.ViolateRegulations;
import cn.cyrivo.carservice.model.ViolateRegulationsGson;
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

@ContentView(R.layout.activity_paccany_info)
public class PeccancyInfoActivity extends BaseActivity {

	@ViewInject(R.id.paccancy_info_lv)
	private ListView mListView;

	@ViewInject(R.id.title)
	private TextView tvTitle;

	@ViewInject(R.id.no_record)
	private TextView noRecord;

	private UserInfoXML mUserInfoXML;

	private PaccancyInfoAdaper mPaccancyInfoAdaper;

	/**
	 * The adapter, the row click handler and the receiver all use this list; a successful query
	 * replaces it with the server's list, so all three then index the new data.
	 */
	private List<ViolateRegulations> list;

	private PeccancyInfoGson data;

	/**
	 * One loading dialog serves both requests, so on the chained loadData-then-violateVegulations
	 * path it stays up until the violation query ends.
	 */
	private LoaderProgressDialog dialog;

	private String plateNumber;

	private String engineNumber;

	private String vehicleIdNumber;

	private String cityName;

	private String cityCode;

	private String userId;

	/**
	 * Chooses where initView gets the vehicle data: false reads the stored message, true reads
	 * Intent extras.
	 */
	private boolean isSend;

	private PeccancyInfoReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		initView();
	}

	private void initView() {
		mUserInfoXML = UserInfoXML.getInstance(this);
		dialog = LoaderProgressDialog.createDialog(this);
		list = new ArrayList<ViolateRegulations>();
		mPaccancyInfoAdaper = new PaccancyInfoAdaper(this, list);
		mListView.setAdapter(mPaccancyInfoAdaper);

		isSend = getIntent().getBooleanExtra("isSend", false);
		if (!isSend) {		
			Gson gson = new Gson();
			// The stored message is parsed as PeccancyInfoGson and supplies every query field,
			// including cityCode and userId.
			String result = MessageListDao.getaMessageList(this, "peccancysend");
				data = gson.fromJson(result, PeccancyInfoGson.class);
			plateNumber = data.getPlateNumber();
			engineNumber = data.getEngineNumber();
			vehicleIdNumber = data.getVehicleIdNumber();
			cityName = data.getCityName();
			cityCode = data.getCityCode();
			userId = data.getUserId();

			tvTitle.setText(plateNumber);

			violateVegulations();
		} else {
			plateNumber = getIntent().getStringExtra("plateNumber");
			engineNumber = getIntent().getStringExtra("engineNumber");
			vehicleIdNumber = getIntent().getStringExtra("vehicleIdNumber");
			cityName = getIntent().getStringExtra("cityName");
			userId = mUserInfoXML.getUserId() + "";
			boolean isHave = getIntent().getBooleanExtra("isHave", false);

			// Without isHave the caller supplies cityCode directly; with it, cityCode stays unset
			// until loadData finds it by cityName.
			if (!isHave) {
				cityCode = getIntent().getStringExtra("cityCode");
				violateVegulations();
			} else {
				loadData();
			}
			tvTitle.setText(plateNumber);

		}
		mReceiver = new PeccancyInfoReceiver();
		IntentFilter filter = new IntentFilter(
				Constants.RECEIVER_ACTION_NEW_PECCANCY);
		// Maximum priority puts this receiver first when the action arrives as an ordered
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * 查询违章
	 */
	private void violateVegulations() {
		// The guard matters when loadData has already shown the dialog before it chains here.
		if (!dialog.isShowing())
			dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "getLllegalList");
		params.addQueryStringParameter("plateNumber", plateNumber);
		params.addQueryStringParameter("engineNumber", engineNumber);
		params.addQueryStringParameter("vehicleIdNumber", vehicleIdNumber);
		params.addQueryStringParameter("cityName", cityName);
		params.addQueryStringParameter("cityCode", cityCode);
		params.addQueryStringParameter("userId", userId);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("查询违章" + getRequestUrl());
						dialog.dismiss();
						Gson gson = new Gson();
						ViolateRegulationsGson result = gson.fromJson(
								responseInfo.result,
								ViolateRegulationsGson.class);
						if (result.getFlag()) {
							// Clearing empties the old list object the adapter was built with; the
							// field is then pointed at the server's list and passed to upData.
							list.clear();
							list = result.getData();
							mPaccancyInfoAdaper.upData(list);
							// An empty result swaps the list view for the no-record text, and any
							// non-empty result shows the list.
							if (list.size() <= 0) {
								noRecord.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							} else {
								noRecord.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
						} else {
							// A false flag is handled like an empty result, and the server's
							// message is shown as well.
							noRecord.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							ToastUtil.showToast(PeccancyInfoActivity.this,
									result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						noRecord.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						ToastUtil.showToast(PeccancyInfoActivity.this,
								R.string.network_exception);
					}
				});

	}

	@OnItemClick(R.id.paccancy_info_lv)
	public void onClickListItem(AdapterView<?> parent, View view, int position,
			long id) {
		view.setSelected(true);
		// position indexes list, which is the same indexing PeccancyInfoReceiver uses for its
		// "position" extra.
		Intent intent = new Intent(PeccancyInfoActivity.this, ATrafficTicketDetailActivity.class);
		intent.putExtra("data", list.get(position));
		intent.putExtra("position", position);
		startActivity(intent);
	}

	private void loadData() {
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getIllegalCityByProvince");
		params.addQueryStringParameter("clazz", "app");
		params.addQueryStringParameter("provinceAbbr", "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						Log.e("result", responseInfo.result);
						CitySelectGson result = gson.fromJson(
								responseInfo.result, CitySelectGson.class);
						if (result.getFlag()) {
							// 找到第一个同名城市即停止查找
							search:
							for (CitySelectDetailGson itemAbbr : result
									.getData()) {
								for (CitySelectItemGson itemCity : itemAbbr
										.getCitys()) {
									// Example: with data [{citys:[A,B]},{citys:[C]}] and cityName
									// equal to C's name, A and B fail and the inner loop ends; C
									// then matches, cityCode takes C's code, and break search
									// leaves both loops. If no city matches, cityCode keeps its
									// earlier value and the query still runs.
									if (cityName.equals(itemCity.getCity_name())) {
										cityCode = itemCity.getCity_code();
										break search;
									}
								}
							}
							// This runs whether or not a match was found, and it reuses the dialog
							// that is already showing.
							violateVegulations();	
						} else {
							ToastUtil.showToast(PeccancyInfoActivity.this,
									result.getMsg());
							// Only this branch dismisses the dialog itself, because
							// violateVegulations is never reached here.
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(PeccancyInfoActivity.this,
								R.string.network_exception);
					}
				});
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	public class PeccancyInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is a row index into list and defaults to -1 when it is absent; that row's
			// isRead becomes 1 and the adapter is refreshed with the same list.
			int position = intent.getIntExtra("position", -1);
			list.get(position).setIsRead(1);
			mPaccancyInfoAdaper.upData(list);
		}

	}
}
