/*
 * Lazy singleton over one private SharedPreferences file that holds the latest push message time
 * and the last read time as strings, committing each write at once.
 */
package cn.cyrivo.carservice.global;

import android.content.Context;
import android.content.SharedPreferences;

public class PushMessageXML {
	
	private String PREFERENCE_NAME = Constants.XML_PUSH_MESSAGE;
	
	private static SharedPreferences mSharedPreferences;
	
	private static SharedPreferences.Editor editor;
	
	private static PushMessageXML mPreferenceUtils;

	private PushMessageXML(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Every call takes a fresh Editor into the static editor that the setters use, and any Context
	 * passed after the first call is ignored.
	 */
	public static PushMessageXML getInstance(Context cxt) {
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new PushMessageXML(cxt);
		}
		editor = mSharedPreferences.edit();
		return mPreferenceUtils;
	}
	
	public static SharedPreferences.Editor getSharedEditor(Context cxt) {
		getInstance(cxt);
		return editor;
	}
	
	
	private String lastMessageTime;
	
	private String lastReadTime;
	
	/**
	 * Returns an empty string when nothing has been stored yet.
	 */
	public String getLastMessageTime() {
		return mSharedPreferences.getString("lastMessageTime", "");
	}

	public void setLastMessageTime(String lastMessageTime) {
		editor.putString("lastMessageTime", lastMessageTime);
		editor.commit();
	}
	
	public String getLastReadTime() {
		return mSharedPreferences.getString("lastReadTime", "");
	}
	
	public void setLastReadTime(String lastReadTime) {
		editor.putString("lastReadTime", lastReadTime);
		editor.commit();
	}

}
