/*
 * Helpers around the logged-in user: one broadcasts a user record to UserInfoReceiver, the other
 * tests login state from stored preferences.
 */
package cn.cyrivo.carservice.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.UserInfoDetail;
import cn.cyrivo.carservice.receiver.UserInfoReceiver;

public class UserInfoToolUtil {

	/**
	 * 發送广播类
	 * 
	 * @param mContext
	 * @param info
	 */
	public static void sendUserInfoReceiver(Context mContext, UserInfoDetail info) {
		// The explicit intent reaches only UserInfoReceiver, which must read the record as a
		// Serializable under the "userinfo" key.
		Intent receiver = new Intent(mContext, UserInfoReceiver.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("userinfo", info);
		receiver.putExtras(mBundle);
		mContext.sendBroadcast(receiver);
	}

	public static boolean checkUserLogin(Context cxt) {
		UserInfoXML mPreferenceUtils = UserInfoXML.getInstance(cxt);
		// Counts as logged in only when both a non-zero user id and a non-empty phone number are
		// stored.
		if (mPreferenceUtils.getUserId() != 0 && !mPreferenceUtils.getPhoneNum().equals("")) {
			return true;
		}
		return false;
	}

}
