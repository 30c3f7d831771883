/*
 * Copies the user profile carried by a broadcast into the UserInfoXML store, one setter per field.
 * After this, reads of the store return this user's id, phone, email, token, certificate number
 * and type, integral, name and head picture.
 */
package cn.cyrivo.carservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.UserInfoDetail;

public class UserInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The userinfo extra must be present; a null info makes the first getter call throw.
		UserInfoDetail info = (UserInfoDetail) intent
				.getSerializableExtra("userinfo");
		// getInstance is called with the receiver's context on every broadcast rather than kept in
		// a field.
		UserInfoXML mPreferenceUtils=UserInfoXML.getInstance(context);
		mPreferenceUtils.setUserId(info.getDpmeId());
		mPreferenceUtils.setPhoneNum(info.getDpmeTel());
		mPreferenceUtils.setEmail(info.getEmail());
		mPreferenceUtils.setToken(info.getToken());
		mPreferenceUtils.setCertificate_No(info.getCertificateNo());
		mPreferenceUtils.setCertificate_Type(info.getCertificateType());
		mPreferenceUtils.setIntegral(info.getIntegral());
		mPreferenceUtils.setUserName(info.getDpmeName());
		mPreferenceUtils.setHeadSculpture(info.getHeadSculpture());
	}

}
