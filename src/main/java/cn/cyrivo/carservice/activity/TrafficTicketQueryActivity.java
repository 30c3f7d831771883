/*
 * Queries traffic violations for one vehicle. Plate, VIN, engine number and city come from the
 * intent and are posted to getLllegalList. The reply is split into an untreated list (status "未缴费"
 * or "未处理") and a history list, each with its own running totals of fines and points. Radio
 * buttons show one list at a time with its totals. The city button loads the cities from
 * getAllCity into a picker popup, and confirming a city clears both lists and all totals, then
 * runs the query again. The lists and totals are shared state filled by the query callback.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.AChooseProAdapter;
import cn.cyrivo.carservice.model.CityGson;
import cn.cyrivo.carservice.model.ViolateRegulations;
import cn.cyrivo.carservice.model.ViolateRegulationsGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.DefaultCityPicker;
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

@ContentView(R.layout.activity_trafficticket_query)
public class TrafficTicketQueryActivity extends BaseActivity {

	/**
	 * Created on the first showPopMenu call and reused afterwards; only its content view is
	 * replaced on each later call.
	 */
	private PopupWindow mpopupWindow;

	@ViewInject(R.id.ttq_tv_carnum)
	private TextView tvCarNum;
	@ViewInject(R.id.ttq_tv_framenum)
	private TextView tvCarVin;
	@ViewInject(R.id.ttq_tv_enginenum)
	private TextView tvEngineNum;
	@ViewInject(R.id.ttq_btn_city)
	private TextView city;
	@ViewInject(R.id.ttq_btn_agent)
	private Button agency;

	@ViewInject(R.id.ttq_tv_num)
	private TextView tvnum;
	@ViewInject(R.id.ttq_tv_point)
	private TextView tvPoint;
	@ViewInject(R.id.ttq_tv_penalty)
	private TextView tvPenalty;

	/**
	 * Only one of the two list views is visible at a time, or neither when the selected list is
	 * empty and the no-record text shows instead.
	 */
	@ViewInject(R.id.untreated_listview)
	private ListView untreatedListview;
	@ViewInject(R.id.history_listview)
	private ListView historyListView;
	// 没有记录
	@ViewInject(R.id.no_record)
	private TextView noRecode;
	// 未处理
	@ViewInject(R.id.untreated)
	private RadioButton untreatedRadioBtn;
	// 历史
	@ViewInject(R.id.history)
	private RadioButton historyRadioBtn;

	// 所有的罚单信息
	private List<ViolateRegulations> lists ;
	// 未处理罚单信息
	private List<ViolateRegulations> untreatedList;
	// 历史罚单信息
	private List<ViolateRegulations> historyList;

	/**
	 * Each adapter is built over its own list instance and is handed the refilled list again after
	 * each query.
	 */
	private AChooseProAdapter historyAdapter;
	private AChooseProAdapter untreatedAdapter;

	/**
	 * Filled from the intent; the plate is sent to the server with hyphens removed.
	 */
	private String strCarNum, strCarVin, strCarEngineNum;
	private String strCity;

	/**
	 * Running sums that the query callback adds to for each record; they are reset to zero only in
	 * the picker's confirm handler.
	 */
	private int untretedTotalPoint = 0;
	private double untreatedTotalMoney = 0;

	private int historyTotalPoint = 0;
	private double historyTotalMoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// Order matters: initData creates the lists and adapters the callback fills, and
		// getIntentData sets the fields and the city text that violateVegulations reads.
		initData();
		getIntentData();
		violateVegulations();

	}

	private void initData() {
		lists = new ArrayList<ViolateRegulations>();
		//默认选中未处理
		untreatedList = new ArrayList<ViolateRegulations>();
		untreatedAdapter = new AChooseProAdapter(this,untreatedList);
		untreatedListview.setAdapter(untreatedAdapter);

		historyList = new ArrayList<ViolateRegulations>();
		historyAdapter = new AChooseProAdapter(this,historyList);

		historyListView.setAdapter(historyAdapter);

		// The untreated tab is checked by default, so the first result shows the untreated list.
		untreatedRadioBtn.setChecked(true);

	}

	private void getIntentData() {
		// The "市" suffix is stripped so the shown city matches the picker names, which getCityData
		// strips the same way. The "carCity" extra must be present, since replace is called on it
		// directly.
		String carCity = getIntent().getStringExtra("carCity").replace("市", "");
		strCarNum = getIntent().getStringExtra("carNum");
		strCarVin = getIntent().getStringExtra("carVin");
		strCarEngineNum = getIntent().getStringExtra("carEngineNum");
		// Only the setText calls are guarded; the intent reads above run outside the try block.
		try {
			city.setText(carCity);
			tvCarNum.setText(strCarNum);
			tvCarVin.setText(strCarVin);
			tvEngineNum.setText(strCarEngineNum);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void violateVegulations() {
		System.out.println(strCarNum.replace("-", "") + "strCarNum.replace");
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "getLllegalList");
		// Hyphens are removed, so a plate such as "A-1234" is sent as "A1234".
		params.addQueryStringParameter("plateNumber", strCarNum.replace("-", ""));
		params.addQueryStringParameter("engineNumber", strCarEngineNum);
		params.addQueryStringParameter("vehicleIdNumber", strCarVin);
		// The city is read from the view rather than a field, so a new city chosen in the picker
		// is used on the next query.
		params.addQueryStringParameter("cityName", city.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						System.out.println(getRequestUrl());
						Gson gson = new Gson();
						ViolateRegulationsGson entity = gson.fromJson(responseInfo.result, ViolateRegulationsGson.class);
						if (entity.getFlag()) {
								untreatedAdapter.setData(entity.getData());
								for (int i = 0; i < entity.getData().size(); i++) {
									// Only these two status values count as untreated; every other
									// value goes to the history list.
									if ((entity.getData().get(i).getHandled()).equals("未缴费")
											|| (entity.getData().get(i).getHandled()).equals("未处理")) {
										ViolateRegulations untreatedViolateRegulations = entity.getData().get(i);
										untreatedList.add(untreatedViolateRegulations);
										// An empty money string is skipped, otherwise it is parsed
										// and added; fines of "200" and "50" give 250.0. Points
										// are handled the same way as integers.
										if (!(entity.getData().get(i).getMoney().equals(""))) {
											untreatedTotalMoney += Double.parseDouble(entity.getData().get(i).getMoney());
										}
										if (!(entity.getData().get(i).getFen().equals(""))) {
											untretedTotalPoint += Integer.parseInt((entity.getData().get(i).getFen()));
										}
									}else {
										ViolateRegulations historyViolateRegulations = entity.getData().get(i);
										historyList.add(historyViolateRegulations);
										if (!(entity.getData().get(i).getMoney().equals(""))) {
											historyTotalMoney += Double.parseDouble(entity.getData().get(i).getMoney());
										}
										if (!(entity.getData().get(i).getFen().equals(""))) {
											historyTotalPoint += Integer.parseInt((entity.getData().get(i).getFen()));
										}
									}
								}

							historyAdapter.setData(historyList);
							untreatedAdapter.setData(untreatedList);
							// Refreshes whichever tab is currently checked, so a query run again
							// from the history tab stays on history.
							if (historyRadioBtn.isChecked()) {
								setHistoryData();
							} else if (untreatedRadioBtn.isChecked()) {
								setUntreatedData();
							}
						} else {
							ToastUtil.showToast(TrafficTicketQueryActivity.this, entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(TrafficTicketQueryActivity.this, "网络超时");
					}
				});
	}

	private void getCityData() {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "getAllCity");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://carservice.example/app/invoke",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						CityGson entity = gson.fromJson(responseInfo.result, CityGson.class);
						if (entity.getFlag()) {
							// City names are stripped of "市" to match the format used for the city
							// view.
							String[] datas = new String[entity.getData().size()];
							for (int i = 0; i < entity.getData().size(); i++) {
								datas[i] = entity.getData().get(i).getCityName().replace("市", "");
							}
							// The popup is built only after the city list has arrived.
							showPopMenu(datas);
						} else {
							ToastUtil.showToast(TrafficTicketQueryActivity.this, entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(TrafficTicketQueryActivity.this, R.string.network_exception);
					}
				});
	}

	// 未处理ListView点击事件
	@OnItemClick(R.id.untreated_listview)
	public void unteratedItem(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, ATrafficTicketDetailActivity.class);
		Bundle bundle = new Bundle();
		// The position indexes untreatedList, which is the list this adapter shows; flag 0 marks
		// an untreated record, while the history handler sends 1.
		bundle.putSerializable("data", untreatedList.get(position));
		i.putExtra("flag", 0);
		i.putExtra("carNum", tvCarNum.getText().toString().trim());
		i.putExtras(bundle);
		startActivity(i);

	}

	// 历史处理ListView点击事件
	@OnItemClick(R.id.history_listview)
	public void historyItem(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, ATrafficTicketDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", historyList.get(position));
		i.putExtras(bundle);
		i.putExtra("flag", 1);
		i.putExtra("carNum", tvCarNum.getText().toString().trim());
		startActivity(i);

	}

	// 点击查看未处理Button事件
	@OnClick(R.id.untreated)
	public void untreated(View v) {
		// Checking the button first keeps the check state in step with the list being shown, which
		// the query callback relies on.
		untreatedRadioBtn.setChecked(true);
		setUntreatedData();
	}

	// 点击查看历史记录Button事件
	@OnClick(R.id.history)
	public void history(View v) {
		historyRadioBtn.setChecked(true);
		setHistoryData();
	}

	/**
	 * Shows the untreated list, or the no-record text when it is empty, and hides the history
	 * list. The summary shows the count, the points followed by "分", and the money after "¥", for
	 * example "¥250.0". The agent button is hidden in both tabs but is clickable only in this one.
	 */
	private void setUntreatedData() {
		if (untreatedList.size() > 0) {
			untreatedListview.setVisibility(View.VISIBLE);
			noRecode.setVisibility(View.GONE);
		} else {
			untreatedListview.setVisibility(View.GONE);
			noRecode.setVisibility(View.VISIBLE);
			noRecode.setText("暂无未处理违章");
		}
		historyListView.setVisibility(View.GONE);
		tvnum.setText(untreatedList.size() + "");
		tvPoint.setText(untretedTotalPoint + "分");
		tvPenalty.setText("¥" + untreatedTotalMoney);
		agency.setClickable(true);
		agency.setVisibility(View.GONE);
	}

	/**
	 * Mirror of setUntreatedData for the history list and its totals; the agent button is made
	 * unclickable here.
	 */
	private void setHistoryData() {
		if (historyList.size() > 0) {
			historyListView.setVisibility(View.VISIBLE);
			noRecode.setVisibility(View.GONE);
		} else {
			historyListView.setVisibility(View.GONE);
			noRecode.setVisibility(View.VISIBLE);
			noRecode.setText("暂无历史违章~");
		}
		untreatedListview.setVisibility(View.GONE);
		tvnum.setText(historyList.size() + "");
		tvPoint.setText(historyTotalPoint + "分");
		tvPenalty.setText("¥" + historyTotalMoney);
		agency.setClickable(false);
		agency.setVisibility(View.GONE);

	}

	@OnClick(R.id.ttq_btn_agent)
	public void batchAgent(View v) {
		// The batch-agent button only shows a not-open toast.
		ToastUtil.showToast(this, R.string.not_open);
	}

	@OnClick(R.id.ttq_btn_city)
	public void chooseCity(View v) {
		getCityData();
	}

	@OnClick(R.id.nav_back)
	public void back(View view) {
		finish();

	}

	/**
	 * A new picker is built from the fetched names each time, so the choices always match the
	 * latest city list.
	 */
	private void showPopMenu(String[] datas) {
		View v = View.inflate(this, R.layout.city_popuwindow, null);
		LinearLayout ll_picker = (LinearLayout) v.findViewById(R.id.ll_picker);
		final DefaultCityPicker picker = new DefaultCityPicker(this, datas);
		ll_picker.addView(picker);
		Button mCancle = (Button) v.findViewById(R.id.cancle);
		Button mFilter = (Button) v.findViewById(R.id.filter);
		// Tapping the popup's backdrop dismisses it without changing the city.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both lists and all four totals must be cleared before the query runs again,
				// otherwise the callback would append to the old records and double the sums.
				city.setText(picker.getResult());
				historyList.clear();
				untreatedList.clear();
				untretedTotalPoint = 0;
				untreatedTotalMoney = 0;
				historyTotalMoney = 0;
				historyTotalPoint = 0;
				violateVegulations();
				mpopupWindow.dismiss();
			}
		});

		LinearLayout ll_popup = (LinearLayout) v.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));
		// The window is configured only once. Setting a background drawable lets outside touches
		// and the back key dismiss it.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);

		}
		// The content view is replaced on every call so that the new picker is shown.
		mpopupWindow.setContentView(v);
		mpopupWindow.showAtLocation(city, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

}
