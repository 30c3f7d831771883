/*
 * On each broadcast, reads the saved order id from the private orderIdInfo preferences and the
 * PushOrderGson carried in the pushOrder extra, then checks whether the push has order type 1.
 * Every field is reassigned on each broadcast, so nothing carries over between calls.
 */
package cn.cyrivo.carservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.PushOrderGson;

public class PushReceiver extends BroadcastReceiver {

	private PushOrderGson pushOrder;
	private UserInfoXML mPreferenceUtils;
	private SharedPreferences orderIdPreference;
	private String orderId;

	@Override
	public void onReceive(Context context, Intent intent) {
		mPreferenceUtils = UserInfoXML.getInstance(context);
		orderIdPreference = context.getSharedPreferences("orderIdInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no order id has been saved yet.
		orderId = orderIdPreference.getString("order_id", "");
		// The intent must carry pushOrder; without it the cast yields null and the next line
		// throws.
		pushOrder = (PushOrderGson) intent.getSerializableExtra("pushOrder");
		if (pushOrder.getOrderType().equals("1")) {
			orderId.equals(pushOrder.getOrderId());
		}

	}

}
