/*
 * Shows a business-circle entry taken from the launching Intent and collects a name and phone
 * number to submit to the server. initData must run after ViewUtils.inject, because it fills the
 * injected description text and customer list from the CanvassGson passed in. The commit button
 * validates the input, then commitCanvass posts it and closes the screen only when the server
 * reports success. Tapping a customer row dials that customer's phone.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CanvassAdaper;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.CanvassGson;
import cn.cyrivo.carservice.utils.RegexUtils;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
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

/**
 * 汽车商圈拉取
 * 
 */
@ContentView(R.layout.activity_canvass)
@SuppressLint("NewApi")
public class CarCanvassActivity extends BaseActivity {

	@ViewInject(R.id.canvass_name_et)
	private EditText etName;

	@ViewInject(R.id.canvass_phone_et)
	private EditText etPhone;

	@ViewInject(R.id.canvass_discretion)
	private TextView discretionTv;

	@ViewInject(R.id.canvass_lv)
	private ListView canvassLv;

	private CanvassAdaper mCanvassAdaper;

	private CanvassGson mCanvassGson;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// Requires a CanvassGson under the key "canvass", as CarCanvassHintActivity supplies; if
		// it is absent, the getData() call below throws.
		mCanvassGson = (CanvassGson) getIntent().getSerializableExtra("canvass");
		discretionTv.setText(mCanvassGson.getData().getDiscretion());
		// The adapter and itemClick read the same customer list, and the list view has no header
		// views, so a click position indexes that list directly.
		mCanvassAdaper = new CanvassAdaper(this, mCanvassGson.getData().getCustomerInfo());
		canvassLv.setAdapter(mCanvassAdaper);
	}

	/**
	 * 联系方式提交方法
	 *
	 * @param view
	 */
	@OnClick(R.id.btn_canvass_commit)
	public void commit(View view) {
		// Validation runs in order: name, then phone present, then phone format, and it stops at
		// the first failure with a matching toast.
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		// 判断姓名是否存在
		if (name != null && !name.equals("")) {
			// 判断号码是否存在
			if (phone != null && !phone.equals("")) {
				// A number is accepted if either the mobile check here or RegexUtils.checkPhone
				// passes; it is rejected only when both fail.
				if (checkMobile(phone)) {
					// 联系方式为手机号
					commitCanvass(phone, name);
				}
				else {
					if (RegexUtils.checkPhone(phone)) {
						commitCanvass(phone, name);
					}
					else {
						ToastUtil.showToast(CarCanvassActivity.this, "请留下正确的联系方式");
					}
				}
			}
			else {
				ToastUtil.showToast(CarCanvassActivity.this, "请留下您的联系方式");
			}
		}
		else {
			ToastUtil.showToast(CarCanvassActivity.this, "请留下您的姓名");
		}
	}

	/**
	 * 呼叫点击
	 */
	@OnItemClick(R.id.canvass_lv)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps one-to-one onto getCustomerInfo(), for example row 2 dials the third
		// customer.
		String phoneStr = mCanvassGson.getData().getCustomerInfo().get(position).getPhone();
		Tools.callTell(this, phoneStr);
	}

	/**
	 * 后退
	 */
	@OnClick(R.id.left_icon)
	public void back(View view) {
		finish();
	}

	/**
	 * 判断是否是电话号码
	 * 
	 * @param mobile
	 * @return
	 */
	private boolean checkMobile(String mobile) {
		String result = RegexUtils.checkMobile(mobile);
		// Returns true only when RegexUtils.checkMobile returns an empty result; any non-empty
		// result means invalid.
		return result.equals("") ? true : false;
	}

	/**
	 * 提交信息
	 */
	private void commitCanvass(String phone, String name) {
		// 加载进度圈
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		// method and clazz go in the query string, while phone and name go in the POST body.
		params.addQueryStringParameter("method", "saveEnterMerchantInfo");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("name", name);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed first in both callbacks, so it never stays up after the
				// request ends.
				dialog.dismiss();
				Gson gson = new Gson();
				BaseGson entity = gson.fromJson(responseInfo.result, BaseGson.class);
				// On success the server message is shown and the screen closes. On a false flag
				// the message is shown but the screen stays open with the input kept, so the user
				// can resubmit.
				if (entity.getFlag()) {
					ToastUtil.showToast(CarCanvassActivity.this, entity.getMsg());
					finish();
				}
				else {
					ToastUtil.showToast(CarCanvassActivity.this, entity.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(CarCanvassActivity.this, R.string.network_exception);
			}
		});
	}
}
