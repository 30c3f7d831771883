/*
 * Creates a recharge order for the stored user and moves on to PayCenterActivity to pay it. The
 * account line shows the stored phone number, and the amount box can be prefilled from a "money"
 * intent extra. Pressing OK sends the box text as payCost. On a true flag, the returned order
 * number and the same amount go to the pay screen and this screen closes.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.ReChargeGson;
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

@ContentView(R.layout.activity_recharge)
public class ReChargeActivity extends BaseActivity {

	@ViewInject(R.id.recharge_tv_account)
	private TextView tvAccount;
	@ViewInject(R.id.recharge_edt_money)
	private EditText edtMoney;
	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mPreferenceUtils = UserInfoXML.getInstance(this);
		tvAccount.setText(mPreferenceUtils.getPhoneNum());
		// Without the extra, the amount box keeps its layout default.
		if(getIntent().getStringExtra("money")!=null){
			edtMoney.setText(getIntent().getStringExtra("money"));
		}
	}

	@OnClick(R.id.recharge_btn_OK)
	public void recharge(View view) {
		// The amount is read as typed text and passed on unchanged.
		String amout=edtMoney.getText().toString();
		Recharge(amout);

	}

	@OnClick(R.id.back_b)
	public void back(View view){
		finish();
	}  
	/**
	 * payCost is final so the callback can forward exactly the string that was sent.
	 */
	private void Recharge(final String payCost) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "addRechangeOrder");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()+"");
		params.addQueryStringParameter("payCost", payCost);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						ReChargeGson entity = gson.fromJson(
								responseInfo.result, ReChargeGson.class);
						// A false flag keeps this screen open and shows the server message, so the
						// amount can be changed and sent again.
						if (!entity.getFlag()) {
							ToastUtil.showToast(ReChargeActivity.this,
									entity.getMsg());
						} else {
							Intent toNext=new Intent(ReChargeActivity.this,PayCenterActivity.class);
							// The server's order number goes out under the key "orderCode". This
							// screen finishes after starting the pay screen, so going back from
							// there skips this form.
							toNext.putExtra("orderCode", entity.data.orderNo);
							toNext.putExtra("payCost", payCost);
							startActivity(toNext);
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ReChargeActivity.this,
								R.string.network_exception);
					}
				});

	}

}
