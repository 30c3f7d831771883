/*
 * Shows the package list fetched from the server's getPackageList call in a ListView, and shows a
 * no-data label instead when the list is empty. onCreate injects the views, then initData attaches
 * an empty adapter before loadData posts the request. The success callback replaces both the list
 * field and the adapter with the parsed data. The purchase-history button goes through a login
 * check, and users who are not logged in are sent to LoginActivity instead.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ComboManagerAdapter;
import cn.cyrivo.carservice.model.ComboManagerGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;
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
 * 套餐管理的界面
 */
@ContentView(R.layout.activity_combo_manager)
public class ComboManagerActivity extends BaseActivity {

	@ViewInject(R.id.combo_listview)
	private ListView listView;
	@ViewInject(R.id.combo_no_data)
	private TextView noData;

	// 适配器
	private ComboManagerAdapter adapter;
	private List<ComboManagerGson.ComboManagerDataDetail> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection fills the @ViewInject fields, so it must run before initData touches listView.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		list = new ArrayList<ComboManagerGson.ComboManagerDataDetail>();
		// An empty adapter is attached first, so the list has an adapter while the request is in
		// flight; it stays empty if the server reports failure.
		adapter = new ComboManagerAdapter(ComboManagerActivity.this, list);
		listView.setAdapter(adapter);

		loadData();
	}

	/**
	 * 加载套餐
	 */
	private void loadData() {

		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		// Both callbacks dismiss the dialog, so every finished request closes it, whether it
		// succeeded or not.
		dialog.show();

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("method", "getPackageList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Log.e("购买套餐", getRequestUrl());
						Gson gson = new Gson();
						ComboManagerGson gsonData = gson.fromJson(
								responseInfo.result, ComboManagerGson.class);
						// When the server's flag is false, its msg is shown and the empty adapter
						// set in initData is kept.
						if (!gsonData.flag) {
							ToastUtil
									.showToast(ComboManagerActivity.this, gsonData.msg);
							return;
						}

						list = gsonData.data;
						// A null or empty data list hides the list and shows the no-data label;
						// otherwise a new adapter is built around the parsed list.
						if (list == null || list.size() == 0) {
							listView.setVisibility(View.GONE);
							noData.setVisibility(View.VISIBLE);
						} else {
							noData.setVisibility(View.GONE);
							adapter = new ComboManagerAdapter(
									ComboManagerActivity.this, list);
							listView.setAdapter(adapter);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ComboManagerActivity.this,
								R.string.network_exception);
					}
				});
	}

	// 购买历史
	@OnClick(R.id.shop_history)
	public void shopHistory(View view) {
		// checkUserLogin chooses between opening the history screen and opening LoginActivity with
		// the flag extra set to 4.
		if (UserInfoToolUtil.checkUserLogin(ComboManagerActivity.this)) {
			Intent intent = new Intent(ComboManagerActivity.this,
					ComboBuyHistoryActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(ComboManagerActivity.this,
					LoginActivity.class);
			intent.putExtra("flag", 4);
			startActivity(intent);
		}
	}

	// 返回按钮
	@OnClick(R.id.back_iv)
	public void back(View view) {
		finish();
	}

}
