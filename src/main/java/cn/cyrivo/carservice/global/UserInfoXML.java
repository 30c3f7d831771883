/*
 * Keeps the signed-in user's account fields and three payment notify addresses in one private
 * SharedPreferences file, named by Constants.XML_USERINFO, behind a lazily created singleton.
 * getInstance opens the file once, then on every call replaces the shared static editor with a
 * fresh one. Each setter writes one key through that editor and commits it at once, while each
 * getter reads its key straight from the preferences with a fixed fallback. Callers must go
 * through getInstance or getSharedEditor before any setter runs, because the editor stays null
 * until then.
 */
package cn.cyrivo.carservice.global;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoXML {
    /**
     * Read only by the constructor, so changing it after the first getInstance call has no effect
     * on which file is used.
     */
    private String PREFERENCE_NAME = Constants.XML_USERINFO;
    private static UserInfoXML mPreferenceUtils;
    /**
     * Static and assigned only in the constructor, so every caller reads the file opened with the
     * Context given on the very first getInstance call.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Shared by every setter and replaced on each getInstance call, so writes always go through
     * whichever editor was fetched last.
     */
    private static SharedPreferences.Editor editor;

    // Account Infos Start
    private String USER_ID = "userId";
    /**
     * These strings, like USER_ID above, are the keys values are stored under; renaming one leaves
     * values saved under the old key unreachable, and the matching getter then returns its
     * fallback.
     */
    private String SEX = "sex";
    private String DEFAULTSEX= "";
    private String PHONE_NUM = "phoneNum";
    private String EMAIL = "email";
    private String TOKEN = "token";
    private String CERTIFICATE_NO = "certificateNo";
    private String CERTIFICATE_TYPE = "certificateType";
    private String USER_NAME = "username";
    private String INTEGRAL = "integral";
    private String CODE = "code";
    private String LAST_ADDRESS = "lastAddress";
    private String LAST_ORDER_USER_NAME = "lastUserName";
    private String PWD = "pwd";
    private String HEAD_SCULPTURE = "headSculpture";
    private String USER_BALANCE = "balance";
    private String ORDER_ID = "orderId";
    private String DEVICE_TOKEN = "deviceToken";
    private String IS_SET_PAY_PWD = "isSetPayPwd";
    private String NOTIFY_URL_UP = "notifyUrlUP";
    private String NOTIFY_URL_WC = "notifyUrlWC";
    private String NOTIFY_URL_AY = "notifyUrlAY";

    // Account Infos End

    private UserInfoXML(Context cxt) {
        // The constructor is private, so this runs only from getInstance; MODE_PRIVATE limits the
        // file to this app.
        mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static UserInfoXML getInstance(Context cxt) {
        // The Context matters only when the singleton is first built; later calls reuse the
        // existing instance and preferences whatever Context they pass.
        if (mPreferenceUtils == null) {
            mPreferenceUtils = new UserInfoXML(cxt);
        }
        // Runs on every call, not just the first, so each caller gets a new editor; puts left
        // uncommitted on the previous editor are no longer reachable through the class.
        editor = mSharedPreferences.edit();
        return mPreferenceUtils;
    }

    public static SharedPreferences.Editor getSharedEditor(Context cxt){
        // Called only to build the singleton and refresh editor; its return value is discarded.
        // Values put through the editor returned here are written only when the caller commits or
        // applies.
        getInstance(cxt);
        return editor;
    }
    // 支付宝通知接口
    public void setNotifyUrlAY(String notifyUrlAY) {
        editor.putString(this.NOTIFY_URL_AY, notifyUrlAY);
        // commit writes synchronously on the calling thread; the boolean it returns is not
        // checked, and every setter below follows the same put-then-commit pattern.
        editor.commit();
    }

    public String getNotifyUrlAY() {
        // The built-in fallback is used only while no value has been stored under this key; once
        // setNotifyUrlAY runs, the stored string is returned instead.
        return mSharedPreferences.getString(NOTIFY_URL_AY, "http://203.0.113.10/Car_ERP/alipay/notify");
    }

    // 微信通知接口
    public void setNotifyUrlWC(String notifyUrlWC) {
        editor.putString(this.NOTIFY_URL_WC, notifyUrlWC);
        editor.commit();
    }

    public String getNotifyUrlWC() {
        // Same rule as the other notify getters: the built-in fallback applies only until
        // setNotifyUrlWC stores a value.
        return mSharedPreferences.getString(NOTIFY_URL_WC, "http://203.0.113.10/Car_ERP/wxapp/payNotifyTheCar");
    }

    // 银联通知接口
    public void setNotifyUrlUP(String notifyUrlUP) {
        editor.putString(this.NOTIFY_URL_UP, notifyUrlUP);
        editor.commit();
    }

    public String getNotifyUrlUP() {
        // Same rule again: the built-in fallback applies only until setNotifyUrlUP stores a value.
        return mSharedPreferences.getString(NOTIFY_URL_UP, "http://203.0.113.10/Car_ERP/acpAPP/getTN");
    }

    public void setUserId(int userId) {
        // Stored with putInt, so this key must always be read with getInt; reading it through
        // getString would throw ClassCastException.
        editor.putInt(this.USER_ID, userId);
        editor.commit();
    }

    public int getUserId() {
        // Returns 0 when nothing was stored, so a stored id of 0 cannot be told apart from no id
        // at all.
        return mSharedPreferences.getInt(USER_ID, 0);
    }

     //sex
     public String getSex() {
         // Returns an empty string when unset; the setter's parameter is named userName but the
         // value goes under the sex key.
         return   mSharedPreferences.getString(SEX, "");
    }

    public void setSex(String userName) {
        editor.putString(this.SEX, userName);
        editor.commit();
    }

    public String getDdfaultSex() {
        return   mSharedPreferences.getString(DEFAULTSEX, "");
    }

    public void setDdfaultSex(String userName) {
        editor.putString(this.DEFAULTSEX, userName);
        editor.commit();
    }

    // Phone number
    public void setPhoneNum(String phoneNum) {
        editor.putString(this.PHONE_NUM, phoneNum);
        editor.commit();
    }

    public String getPhoneNum() {
        // Every String getter in this class returns an empty string, never null, for a key that
        // was never written.
        return mSharedPreferences.getString(PHONE_NUM, "");
    }

    // Last order user name
    public void setLastUserName(String userName) {
        editor.putString(this.LAST_ORDER_USER_NAME, userName);
        editor.commit();
    }

    public String getLastUserName() {
        return mSharedPreferences.getString(LAST_ORDER_USER_NAME, "");
    }

    // Email
    public String getEmail() {
        return mSharedPreferences.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        editor.putString(this.EMAIL, email);
        editor.commit();
    }

    // Token
    public String getTOKEN() {
        return mSharedPreferences.getString(TOKEN, "");
    }

    public void setToken(String token) {
        editor.putString(this.TOKEN, token);
        editor.commit();
    }

    // Id Number
    public String getCertificate_No() {
        return mSharedPreferences.getString(CERTIFICATE_NO, "");
    }

    public void setCertificate_No(String certificateNo) {
        editor.putString(this.CERTIFICATE_NO, certificateNo);
        editor.commit();
    }

    // Id Type
    public String getCertificate_Type() {
        return mSharedPreferences.getString(CERTIFICATE_TYPE, "");
    }

    public void setCertificate_Type(String certificateType) {
        editor.putString(this.CERTIFICATE_TYPE, certificateType);
        editor.commit();
    }

    // UserName
    public String getUserName() {
        return mSharedPreferences.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        editor.putString(this.USER_NAME, userName);
        editor.commit();
    }

    // Integral
    public int getIntegral() {
        // Stored as an int with putInt, so, as with the user id, 0 means either unset or a real
        // zero.
        return mSharedPreferences.getInt(INTEGRAL, 0);
    }

    public void setIntegral(int integral) {
        editor.putInt(this.INTEGRAL, integral);
        editor.commit();
    }

    // Code
    public String getCode() {
        return mSharedPreferences.getString(CODE, "");
    }

    public void setCode(String code) {
        editor.putString(this.CODE, code);
        editor.commit();
    }
// lastAddress
    public String getLastAddress() {
        return mSharedPreferences.getString(LAST_ADDRESS, "");
    }

    public void setLastAddress(String lastAddress) {
        editor.putString(this.LAST_ADDRESS, lastAddress);
        editor.commit();
    }

    // Password
    public String getPwd() {
        return mSharedPreferences.getString(PWD, "");
    }

    public void setPwd(String pwd) {
        editor.putString(this.PWD, pwd);
        editor.commit();
    }

    // user_balance
    public String getUSER_BALANCE() {
        // The balance is kept and returned as an unparsed string; callers must parse it themselves
        // and handle the empty-string case.
        return mSharedPreferences.getString(USER_BALANCE, "");
    }

    public void setUSER_BALANCE(String uSER_BALANCE) {
        editor.putString(this.USER_BALANCE, uSER_BALANCE);
        editor.commit();
    }


    // headSculpture
    public String getHeadSculpture() {
        return mSharedPreferences.getString(HEAD_SCULPTURE, "");
    }

    public void setHeadSculpture(String headSculpture) {
        editor.putString(this.HEAD_SCULPTURE, headSculpture);
        editor.commit();
    }


    // ORDER_ID
    public String getOrderId() {
        return mSharedPreferences.getString(ORDER_ID, "");
    }

    public void setOrderId(String orderId) {
        editor.putString(this.ORDER_ID, orderId);
        editor.commit();
    }

    // DEVICE_TOKEN
    public String getDeviceToken() {
        return mSharedPreferences.getString(DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String deviceToken) {
        editor.putString(this.DEVICE_TOKEN, deviceToken);
        editor.commit();
    }


    // IS_SET_PAY_PWD
    public boolean getIsSetPayPwd() {
        // Returns false until setIsSetPayPwd has stored a value.
        return mSharedPreferences.getBoolean(IS_SET_PAY_PWD, false);
    }

    public void setIsSetPayPwd(boolean isSetPayPwd) {
        editor.putBoolean(this.IS_SET_PAY_PWD, isSetPayPwd);
        editor.commit();
    }

}
