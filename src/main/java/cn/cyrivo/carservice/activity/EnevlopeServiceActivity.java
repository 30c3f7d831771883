/*
 * Collects a name, phone, date and remark for an appointment and submits them in one POST request.
 * initData reads the isShow extra and, only when it is true, takes merchantId from the serialized
 * sponsorDetailInfo extra. The date is picked in a bottom popup holding a TimePicker and written
 * into tvDate. The commit button validates the fields in order and calls the network commit() only
 * after the phone number passes RegexUtils.checkMobile.
 */
package cn.cyrivo.carservice.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.SponsorListGson;
import cn.cyrivo.carservice.utils.RegexUtils;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.TimePicker;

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

@ContentView(R.layout.activity_envelope_service)
public class EnevlopeServiceActivity extends BaseActivity{
	@ViewInject(R.id.envelope_service_et_name)
	private EditText etName;
	@ViewInject(R.id.envelope_service_et_phone)
	private EditText etPhone;
	@ViewInject(R.id.enevlopet_service_tv_date)
	private TextView tvDate;
	@ViewInject(R.id.envelope_service_et_context)
	private EditText etContext;
	/**
	 * Snapshots of the form values, taken in commit(View) just before the request, so commit()
	 * sends what was on screen at submit time.
	 */
	private String name;
	private String phone;
	private String time;
	private String context;
	private UserInfoXML mPreferenceUtils;
	/**
	 * Created on the first showPopMenu call and reused; its content view is replaced on every
	 * open.
	 */
	private PopupWindow mpopupWindow;
	private SponsorListGson.SponsorDetailInfo sponsorDetailInfo;
	private String merchantId;
	boolean isShow =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}
	public void initData(){
		mPreferenceUtils = UserInfoXML.getInstance(this);
		// merchantId stays null unless isShow is true. When isShow is true, the sponsorDetailInfo
		// extra is dereferenced directly, so the caller has to supply it.
		isShow = getIntent().getBooleanExtra("isShow", false);
		if (isShow) {
			sponsorDetailInfo = (SponsorListGson.SponsorDetailInfo) getIntent().getSerializableExtra("sponsorDetailInfo");
			merchantId = sponsorDetailInfo.getMerchantId();
		}
	}
@OnClick(R.id.btn_book_commit)
public void commit(View v){
	// Checks run in the order name, phone, date, then phone format, and only the first failure is
	// toasted. Because of trim(), whitespace-only input counts as empty. The remark is optional
	// and never checked.
	name = etName.getText().toString().trim();
	phone = etPhone.getText().toString().trim();
	time = tvDate.getText().toString().trim();
	context = etContext.getText().toString().trim();
	if (name == null || name.equals("")) {
		ToastUtil.showToast(EnevlopeServiceActivity.this, "请输入姓名");
	}else if (phone == null || phone.equals("")){
		ToastUtil.showToast(EnevlopeServiceActivity.this, "请输入电话");
	}else if (time == null || time.equals("")){
		ToastUtil.showToast(EnevlopeServiceActivity.this, "请输入时间");
	}else if (checkMobile(phone)) {
		commit();
	}
}

	@OnClick(R.id.btn_back)
	public void back(View v){
		finish();
	}

	@OnClick(R.id.ll_date)
	public void showDate(View view) {
		showPopMenu();
	}
	
	/**
	 * Builds a fresh view and TimePicker each time it opens. Tapping the root view or Cancel
	 * dismisses the popup without change; only the confirm button writes a date.
	 */
	private void showPopMenu() {
		View view = View.inflate(this, R.layout.city_popuwindow, null);
		LinearLayout ll_picker = (LinearLayout) view.findViewById(R.id.ll_picker);
		final TimePicker picker = new TimePicker(this);
		ll_picker.addView(picker);
		final Button mCancle = (Button) view.findViewById(R.id.cancle);
		final Button mFilter = (Button) view.findViewById(R.id.filter);
		view.setOnClickListener(new View.OnClickListener() {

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
				// Joins the picker's year, month and day with dashes and no zero padding, so a
				// single-digit month or day stays one digit.
				tvDate.setText(picker.getYear()+"-"+picker.getMonth()+"-"+picker.getDayOfMonth());
				mpopupWindow.dismiss();
			}
		});
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));
		// These window settings are applied once, when the popup is first created; later opens
		// reuse the same window and only swap its content.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		// tvDate serves only as the anchor for the window token. With Gravity.BOTTOM and
		// full-screen size, the popup covers the screen while ll_popup plays the slide-in
		// animation started above.
		mpopupWindow.showAtLocation(tvDate, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();

	}
	/**
	 * 
	 * 功能：验证手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	private boolean checkMobile(String mobile) {
		// RegexUtils.checkMobile returns an empty string for an accepted number and a message
		// otherwise. A message is toasted and false is returned.
		boolean flag = false;
		String checkMsg = RegexUtils.checkMobile(mobile);
		if (!checkMsg.equals("")) {
			ToastUtil.showToast(this, checkMsg);
		} else {
			flag = true;
		}
		return flag;
	}
	/**
	 * Sends the stored fields as query parameters, with remark possibly empty. On success the
	 * server msg is toasted whatever the flag, and the form and screen stay as they are.
	 */
	public void commit(){
//		预约名字	name	是
//		预约电话	phone	是
//		预约日期	appointmentDate 是
//		备注	remark	否
//		用户ID	userId	是
//		方法名	method	是	submitAppointment
//		类型	clazz	是	app
//		商家ID  merchantId 是
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "submitAppointment");
		params.addQueryStringParameter("clazz", "app");
		params.addQueryStringParameter("name", name);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("appointmentDate", time);
		params.addQueryStringParameter("remark", context);
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId() + "");
		params.addQueryStringParameter("merchantId", merchantId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/app/invoke",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						BaseGson entity = gson.fromJson(responseInfo.result, BaseGson.class);
						if (!entity.getFlag()) {
							ToastUtil.showToast(EnevlopeServiceActivity.this, entity.getMsg());
						} else{
							ToastUtil.showToast(EnevlopeServiceActivity.this, entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The progress dialog is dismissed on both outcomes, so it never stays on
						// screen after the request ends.
						ToastUtil.showToast(EnevlopeServiceActivity.this, R.string.network_exception);
						dialog.dismiss();
					}
				});
	}
}
