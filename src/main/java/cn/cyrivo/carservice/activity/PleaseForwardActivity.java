/*
 * Lets the user pick up to two expected service items by checkbox, add a remark, and post them to
 * the server as an expectation request. Checking a box, either directly or by tapping the row
 * around it, adds its label to list, and the shared checked-change listener then enforces the
 * two-item cap. submit joins list into one comma-separated string and hands it, with the remark,
 * to loadData. loadData adds the member details from UserInfoXML, sends the request, and closes
 * the screen once the server reports success.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.PleaseWardDataGson;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_please_forward)
public class PleaseForwardActivity extends BaseActivity {

	@ViewInject(R.id.vehicle_recovery_checkbox)
	private CheckBox vehicle_recovery_checkbox;

	@ViewInject(R.id.vehicle_keeping_checkbox)
	private CheckBox vehicle_keeping_checkbox;

	@ViewInject(R.id.vehicle_leaseback_checkbox)
	private CheckBox vehicle_leaseback_checkbox;

	@ViewInject(R.id.city_tack_electricity_checkbox)
	private CheckBox city_tack_electricity_checkbox;

	@ViewInject(R.id.vehicle_recovery_checkbox_lin)
	private LinearLayout vehicle_recovery;

	@ViewInject(R.id.vehicle_keeping_checkbox_lin)
	private LinearLayout vehicle_keeping;

	@ViewInject(R.id.vehicle_leaseback_checkbox_lin)
	private LinearLayout vehicle_leaseback;

	@ViewInject(R.id.city_tack_electricity_checkbox_lin)
	private LinearLayout city_tack_electricity;

	@ViewInject(R.id.please_forward_edittext)
	private EditText edittext;

	/**
	 * Labels of the checked items, kept in the order they were checked; that order decides the
	 * order in the submitted string. onlySelectTwo keeps it at two entries or fewer.
	 */
	private List<String> list = new ArrayList<String>();

	private UserInfoXML mpreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before CheckedChangeListener, because that method dereferences the
		// injected checkboxes and rows.
		ViewUtils.inject(this);
		mpreferenceUtils = UserInfoXML.getInstance(this);
		CheckedChangeListener();
	}

	/**
	 * One listener serves all four checkboxes and switches on the view id. Each case first mirrors
	 * the new state into list and only then checks the cap, so a third checked label sits in the
	 * list briefly before it is rolled back.
	 */
	private CompoundButton.OnCheckedChangeListener checkClick = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.vehicle_recovery_checkbox:
				if (isChecked) {
					list.add("车辆救援");
				} else {
					list.remove("车辆救援");
				}
				onlySelectTwo(vehicle_recovery_checkbox, "车辆救援");

				break;
			case R.id.vehicle_keeping_checkbox:
				if (isChecked) {
					list.add("车辆包养");
				} else {
					list.remove("车辆包养");
				}
				onlySelectTwo(vehicle_keeping_checkbox, "车辆包养");

				break;
			case R.id.vehicle_leaseback_checkbox:
				if (isChecked) {
					list.add("车辆回租");
				} else {
					list.remove("车辆回租");
				}
				onlySelectTwo(vehicle_leaseback_checkbox, "车辆回租");

				break;
			case R.id.city_tack_electricity_checkbox:
				if (isChecked) {
					list.add("市区搭电");
				} else {
					list.remove("市区搭电");
				}
				onlySelectTwo(city_tack_electricity_checkbox, "市区搭电");

				break;
			default:
				break;
			}

		}
	};

	/**
	 * Wires each checkbox to checkClick and each surrounding row to mClick; without the row
	 * listeners only the small checkbox itself would react to taps.
	 */
	private void CheckedChangeListener() {
		vehicle_recovery_checkbox.setOnCheckedChangeListener(checkClick);
		vehicle_keeping_checkbox.setOnCheckedChangeListener(checkClick);
		vehicle_leaseback_checkbox.setOnCheckedChangeListener(checkClick);
		city_tack_electricity_checkbox.setOnCheckedChangeListener(checkClick);

		vehicle_recovery.setOnClickListener(mClick);
		vehicle_keeping.setOnClickListener(mClick);
		vehicle_leaseback.setOnClickListener(mClick);
		city_tack_electricity.setOnClickListener(mClick);
	}

	/**
	 * Toggling a checkbox from a row tap fires checkClick just as a direct tap does, so the list
	 * update and the cap stay in one place.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vehicle_recovery_checkbox_lin:
				vehicle_recovery_checkbox.toggle();
				break;
			case R.id.vehicle_keeping_checkbox_lin:
				vehicle_keeping_checkbox.toggle();
				break;
			case R.id.vehicle_leaseback_checkbox_lin:
				vehicle_leaseback_checkbox.toggle();
				break;
			case R.id.city_tack_electricity_checkbox_lin:
				city_tack_electricity_checkbox.toggle();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Example: with two boxes already checked, checking a third makes list size 3, so that box is
	 * unchecked again, its label leaves the list and the toast says only two may be chosen. The
	 * first two selections are left as they were.
	 */
	private void onlySelectTwo(CheckBox checkbox, String string) {
		if (list.size() > 2) {
			checkbox.setChecked(false);
			list.remove(string);
			ToastUtil.showToast(this, "只能选择2项哦");
		}
	}

	@OnClick(R.id.back_b)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.please_ward_submit_bt)
	public void submit(View view) {
		String expectCodeString;
		String remark;
		remark = edittext.getText().toString();
		// With nothing checked, a toast asks for a choice and no request is sent.
		if (list.size() == 0) {
			ToastUtil.showToast(this, "请选择您期待的项目");
		} else if (list.size() > 2) {
			ToastUtil.showToast(this, "只能选择2项哦");
		} else {
			if (list.size() == 1) {
				expectCodeString = list.get(0);
			} else if (list.size() == 2) {
				// Two items are joined with a comma and no space, for example "A,B", in the order
				// they were checked.
				expectCodeString = list.get(0) + "," + list.get(1);
			} else {
				expectCodeString = "";
			}
			loadData(expectCodeString, remark);
		}

	}

	private void loadData(String expectCodeString, String remark) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "createExpect");
		params.addQueryStringParameter("clazz", "dcsCommon");
		try {
			// Member fields are filled only when both a name and a phone number are stored;
			// otherwise all three, including memberId, are sent empty.
			if (mpreferenceUtils.getUserName() != null
					&& mpreferenceUtils.getPhoneNum() != null) {
				params.addQueryStringParameter("memberName",
						mpreferenceUtils.getUserName());
				params.addQueryStringParameter("memberPhone",
						mpreferenceUtils.getPhoneNum());
				params.addQueryStringParameter("memberId",
						mpreferenceUtils.getUserId() + "");
			} else {
				params.addQueryStringParameter("memberName", "");
				params.addQueryStringParameter("memberPhone", "");
				params.addQueryStringParameter("memberId", "");

			}
			// Remark and items are URL-encoded as UTF-8 before being added; a null remark is sent
			// as an encoded empty string.
			params.addQueryStringParameter("remark", URLEncoder.encode(
					(remark == null) ? "" : remark, "utf-8"));
			params.addQueryStringParameter("excepts",
					URLEncoder.encode(expectCodeString, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		// The request runs asynchronously, and the progress dialog shown above is dismissed in
		// both callbacks.
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						Log.e("content", responseInfo.result);
						PleaseWardDataGson entity = gson.fromJson(
								responseInfo.result, PleaseWardDataGson.class);
						// Both branches show the server message, but only a true flag also closes
						// the screen, so on failure the user can edit and send again.
						if (!entity.getFlag()) {
							ToastUtil.showToast(PleaseForwardActivity.this,
									entity.getMsg());
						} else {
							ToastUtil.showToast(PleaseForwardActivity.this,
									entity.getMsg());
							finish();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(PleaseForwardActivity.this,
								R.string.network_exception);

					}
				});

	}
}
