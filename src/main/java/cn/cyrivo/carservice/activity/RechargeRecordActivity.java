/*
 * Shows the user's recharge records. The adapter starts with an empty list, then one POST request
 * carrying method, clazz and userId fetches the records. The reply is parsed with Gson into
 * RechargeRecordGson. A false flag shows the server message. An empty or null data list shows the
 * no-record text. Otherwise the list is handed to the adapter.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.RechargeRecordAdapter;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.RechargeRecordGson;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录（余额流水）
 */
@ContentView(R.layout.activity_recharge_record)
public class RechargeRecordActivity extends BaseActivity {

	@ViewInject(R.id.rr_lv_all)
	private ListView listView;

	@ViewInject(R.id.no_record)
	private TextView noRecord;

	private UserInfoXML mPreferenceUtils;
	private RechargeRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mPreferenceUtils = UserInfoXML.getInstance(this);
		// Set up with an empty list before the request, so the ListView already has an adapter
		// while loading.
		adapter = new RechargeRecordAdapter(this,
				new ArrayList<RechargeRecordGson.OrderDetailInfo>());
		listView.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		// The dialog is dismissed first in both onSuccess and onFailure, so it never outlives the
		// request.
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getRechargeRecordList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId() + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						RechargeRecordGson entity = gson.fromJson(responseInfo.result,
								RechargeRecordGson.class);
						if (!entity.getFlag()) {
							ToastUtil.showToast(RechargeRecordActivity.this, entity.getMsg());
						} else {
							List<RechargeRecordGson.OrderDetailInfo> list = entity.data;
							// When the list is empty the adapter keeps its earlier data, which is
							// the empty initial list on first load.
							if (list == null || list.size() == 0) {
								noRecord.setVisibility(View.VISIBLE);
							} else {
								noRecord.setVisibility(View.GONE);
								adapter.setData(list);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// Transport failures show a fixed network message rather than the server's
						// text.
						ToastUtil.showToast(RechargeRecordActivity.this,
								R.string.network_exception);
					}
				});
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
}
