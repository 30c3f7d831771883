/*
 * Asks the server for the current member's account balance and stores it in UserInfoXML. The
 * request is asynchronous and returns nothing to the caller, so the stored balance changes only
 * after a successful response arrives.
 */
package cn.cyrivo.carservice.utils;

import android.content.Context;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BanlanceGson;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UpdateBalance {

	public static void getBanlance(final Context context) {
		final UserInfoXML mPreferenceUtils = UserInfoXML.getInstance(context);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getMemberBalance");
		params.addQueryStringParameter("clazz", "dcsCommon");
		// The user id is read from the stored preferences, and the request is sent whatever that
		// id is.
		params.addQueryStringParameter("userId", String.valueOf(mPreferenceUtils.getUserId()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						BanlanceGson entity = gson.fromJson(responseInfo.result, BanlanceGson.class);
						// When the flag is false the previously stored balance stays in place.
						if (entity.getFlag()) {
							mPreferenceUtils.setUSER_BALANCE(entity.data.accountBalance);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a toast is shown, and the stored balance is left as it
						// was.
						ToastUtil.showToast(context, R.string.network_exception);
					}
				});
	}

}
