/*
 * Queries the SMS inbox newest first, looks only at the first row's body and takes its first
 * standalone 6- or 4-digit run as the code.
 */
package cn.cyrivo.carservice.receiver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取短信收件箱中最新一条短信里的验证码
 */
public class CodeReceiver {

	/**
	 * 从最新短信中取出4~6位数字验证码，读不到时返回""
	 */
	public static String getsmsyzm(Context context) {
		String code = "";
		Cursor cursor = null;
		try {
			// Reading the inbox provider can throw, for example without SMS read permission; the
			// exception is printed and the null cursor makes the method return "".
			cursor = context.getContentResolver().query(
					Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return code;
		}
		// moveToFirst is false for an empty inbox, so code stays "".
		if (cursor.moveToFirst()) {
			String body = cursor.getString(0);
			if (body != null) {
				// The lookarounds reject digits that are part of a longer number. In "ref 1234567
				// code 5821" the 7-digit run is skipped and 5821 is returned; a 5-digit run never
				// matches, because neither alternative fits it.
				Matcher matcher = Pattern.compile("(?<!\\d)(\\d{6}|\\d{4})(?!\\d)").matcher(body);
				if (matcher.find()) {
					code = matcher.group(1);
				}
			}
		}
		cursor.close();
		return code;
	}
}
