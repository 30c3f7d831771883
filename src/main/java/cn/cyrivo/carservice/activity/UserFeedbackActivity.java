/*
 * Sends the user's typed feedback to the server together with the name and phone number stored in
 * UserInfoXML. commit rejects blank text, shows a progress dialog and posts the form with xUtils
 * HttpUtils; the callback dismisses the dialog, parses the reply as BaseGson and either clears the
 * box with a thanks toast or shows the server's message. A network failure shows the
 * network_exception string.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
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

/**
 * 用户反馈界面
 * 
 */
@ContentView(R.layout.activity_user_feedback)
public class UserFeedbackActivity extends BaseActivity {

	@ViewInject(R.id.uf_edt_content)
	private EditText mFeedBack;

	/**
	 * Read in commit for the sender's name and phone number; must be set by initData before any
	 * click.
	 */
	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * 初始化数据
	 * 
	 * @return void
	 */
	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
	}

	/**
	 * 提交用户反馈
	 * 
	 * @param view
	 */
	@OnClick(R.id.uf_btn_commit)
	public void commit(View view) {
		// Input made only of whitespace counts as empty and is rejected before any request is
		// made.
		if (mFeedBack.getText().toString().trim().equals("")) {
			ToastUtil.showToast(this, "请输入内容");
		} else {
			final LoaderProgressDialog dialog = LoaderProgressDialog
					.createDialog(this);
			dialog.show();
			RequestParams params = new RequestParams();
			// method and clazz go in the query string to pick the server operation, while name,
			// contact and content go in the POST body.
			params.addQueryStringParameter("method",
					"addFeedBack");
			params.addQueryStringParameter("clazz", "feedback");
			params.addBodyParameter("ybfkName", mPreferenceUtils.getUserName());
			params.addBodyParameter("ybfkContact", mPreferenceUtils.getPhoneNum());
			params.addBodyParameter("ybfkContent", mFeedBack.getText()
					.toString().trim());

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialog.dismiss();
							Gson gson = new Gson();
							BaseGson entity = gson.fromJson(
									responseInfo.result, BaseGson.class);
							// Only a true flag clears the input, so on a refusal the text stays
							// for the user to retry.
							if (entity.getFlag()) {
								mFeedBack.setText(null);
								ToastUtil.showToast(UserFeedbackActivity.this,
										"感谢您的反馈！");
							} else {
								ToastUtil.showToast(UserFeedbackActivity.this,
										entity.getMsg());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							ToastUtil.showToast(UserFeedbackActivity.this,
									R.string.network_exception);
						}
					});
		}
	}
	
	@OnClick(R.id.title_back)
	public void back(View view) {
		finish();
	}
}
