/*
 * Forwards order and coupon amounts from a broadcast to the server as a saveRedPacketDValue call
 * on the dcsCommon class. Each value is copied as is from the string extra of the same name into
 * the query string, then sent as an asynchronous POST. Neither callback does anything, so the
 * sender of the broadcast gets no result back.
 */
package cn.cyrivo.carservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SaveRedPacketDValueReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "saveRedPacketDValue");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("orderId",intent.getStringExtra("orderId"));
		params.addQueryStringParameter("orderMoney",intent.getStringExtra("orderMoney"));
		params.addQueryStringParameter("couponSn",intent.getStringExtra("couponSn"));
		params.addQueryStringParameter("couponMoney",intent.getStringExtra("couponMoney"));
		params.addQueryStringParameter("redPacketsMoney",intent.getStringExtra("redPacketsMoney"));
		// A new HttpUtils is made for each broadcast, so no client state is shared between sends.
		HttpUtils http = new HttpUtils();
		// send returns at once, and the request finishes on a background thread after onReceive
		// has returned.
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
					}
				});
	}

}
