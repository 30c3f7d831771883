/*
 * Drives password recovery: the user enters a mobile number, requests an SMS code, then submits
 * the number and code to the server. An 11-digit number that passes format validation enables the
 * get-code button. A successful get-code response stores the returned code through UserInfoXML and
 * starts a 60-second countdown on the button. A ContentObserver on the SMS provider posts a
 * message to the Handler, which reads a code through CodeReceiver and fills the code field;
 * initData registers that observer and onDestroy unregisters it. A successful commit response
 * closes the screen.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.CodeGson;
import cn.cyrivo.carservice.receiver.CodeReceiver;
import cn.cyrivo.carservice.utils.RegexUtils;
import cn.cyrivo.carservice.utils.TimeCount;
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
 *
 * 忘记密码的界面Activity：
 * 密码找回：调用密码找回接口
 *
 */
@ContentView(R.layout.activity_forget_pwd)
public class FindPwdActivity extends BaseActivity {

    @ViewInject(R.id.fpwd_btn_getcode)
    private Button btnGetCode;
    @ViewInject(R.id.fpwd_edt_phone)
    private EditText edtPhone;
    @ViewInject(R.id.fpwd_edt_code)
    private EditText edtCheckCode;


    private UserInfoXML mPreferenceUtils;
    private String mType;
    /**
     * The Message `what` value shared by the observer and the handler; only messages carrying it
     * make the handler fill in the code.
     */
    private int verificationFlag = 10;



    /**
     * Built on the main thread during construction, so handleMessage runs on the UI thread and may
     * write to edtCheckCode.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == verificationFlag) {
                // Whatever CodeReceiver returns replaces the field's contents, including anything
                // the user typed.
                String str = CodeReceiver.getsmsyzm(FindPwdActivity.this);
                edtCheckCode.setText(str);
            }
        }
    };

    /**
     * The observer only forwards a message through the handler it was given, so reading the code
     * happens in one place on the UI thread.
     */
    ContentObserver smsObserver = new ContentObserver(handler) {
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.sendEmptyMessage(verificationFlag);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initData, because initData calls methods on the injected
        // views.
        ViewUtils.inject(this);
        initData();
    }

    /**
     * Registers the SMS observer with notifyForDescendants true, so changes under any sms sub-URI
     * count. It then sets the request type, clears any stored code and attaches the two text
     * watchers.
     */
    private void initData() {

        //监听短信，自动填入验证码
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);

        mType = "pswCode";
        mPreferenceUtils = UserInfoXML.getInstance(FindPwdActivity.this);
        // Clears a code kept from an earlier attempt, so only a code returned in this session is
        // stored.
        mPreferenceUtils.setCode("");

        /**监听手机是否填写完毕*/
        edtPhone.addTextChangedListener(new TextWatcher() {
            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than `s` and trims it, so surrounding spaces don't
                // count toward the 11 digits.
                String mobile = edtPhone.getText().toString().trim();
                // Exactly 11 characters are required: 10 or 12 fall to the disabling branch. An
                // 11-character number that fails checkMobile shows its toast and leaves the button
                // as it was.
                if (mobile.length() == 11) {
                    /**手机号输入满11位后校验格式，通过后才可获取验证码*/
                    if (checkMobile(mobile)) {
                        btnGetCode.setClickable(true);
                        btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_blue_angle));
                    }
                } else {
                    // The code is cleared whenever the number stops being 11 characters long, so a
                    // code for a previous number is not submitted with a new one.
                    edtCheckCode.setText(null);
                    btnGetCode.setClickable(false);
                    btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**监听验证码是否填写完毕*/
        edtCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only removes the right icon when the field is empty; setRightIcon is what adds
                // it.
                String code = edtCheckCode.getText().toString().trim();
                //验证码清空时去掉右侧图标
                if (code.length() == 0) {
                    edtCheckCode.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Bounds are set by hand, at the drawable's minimum size, because setCompoundDrawables, unlike
     * its WithIntrinsicBounds variant, uses the bounds the drawable already has.
     */
    private void setRightIcon(int rId) {
        Drawable drawable = getResources().getDrawable(rId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        edtCheckCode.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops later SMS changes from posting messages to this activity once it is
        // gone.
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    //校验手机号码
    private boolean checkMobile(String mobile) {
        // Returns true only when RegexUtils gives back an empty message; any other message is
        // shown as a toast and makes the result false.
        boolean isSuccess = true;
        String msg = RegexUtils.checkMobile(mobile);
        if (!msg.equals("")) {
            isSuccess = false;
            ToastUtil.showToast(FindPwdActivity.this, msg);
        }
        return isSuccess;
    }

    /**
     * 发送短信验证码
     *
     * @param view
     */
    @OnClick(R.id.fpwd_btn_getcode)
    @SuppressLint("ShowToast")
    public void getRegistercode(View view) {

        // The number is validated again here because the button's clickable state is the only
        // check applied while typing.
        String mobile = edtPhone.getText().toString().trim();
        //校验手机号码
        if (checkMobile(mobile)) {
            //从服务器获取短信验证码
            getNewWorkCode(mobile);
        }
    }

    /**
     * 访问网络接口获取验证码
     *
     * @param mobile 手机号码
     */
    private void getNewWorkCode(String mobile) {

        // method and clazz travel in the query string and the rest in the POST body; type carries
        // mType, set to "pswCode" in initData.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getCode");
        params.addQueryStringParameter("clazz", "app");
        params.addBodyParameter("phoneNum", mobile);
        params.addBodyParameter("type", mType);
        params.addBodyParameter("registerType", "1");
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // Gson maps the response body onto CodeGson; flag, msg and the nested validCode
                // are read from it.
                CodeGson entity = gson.fromJson(responseInfo.result, CodeGson.class);
                if (!entity.getFlag()) {
                    // When the flag is false, the stored code is reset and the server's message
                    // shown; no countdown starts, so the button can be pressed again.
                    mPreferenceUtils.setCode("");
                    ToastUtil.showToast(FindPwdActivity.this, entity.getMsg());
                } else {
                    mPreferenceUtils.setCode(entity.getData().getValidCode());
                    //启动倒计时
                    TimeCount time = new TimeCount(btnGetCode, 60000, 1000, FindPwdActivity.this);
                    time.start();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the stored code is left as it was and a generic message is
                // shown.
                ToastUtil.showToast(FindPwdActivity.this, R.string.network_exception);
            }
        });
    }

    /**
     * 校验手机号和验证码后，提交找回密码请求
     *
     * @param view 提交密码
     */
    @OnClick(R.id.fpwd_btn_commit)
    public void commit(View view) {
        String mobile = edtPhone.getText().toString().trim();

        //校验手机号码
        if (checkMobile(mobile)) {
            String code = edtCheckCode.getText().toString().trim();

            //校验验证码
            if (code.length() == 4 || code.length() == 6) {
                toGorgotNetWork(mobile, code);
            } else {
                ToastUtil.showToast(FindPwdActivity.this, "请入4~6位的数字验证码");
            }
        }
    }

    /**
     * 忘记密码的网络请求
     *
     * @param phone 手机号码
     * @param code  验证码
     */
    private void toGorgotNetWork(String phone, String code) {
        // The dialog is shown before the request and dismissed in both callbacks, so it closes
        // whatever the outcome.
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(FindPwdActivity.this);
        dialog.show();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getPassword");
        params.addQueryStringParameter("clazz", "member");
        params.addBodyParameter("phoneNum", phone);
        params.addBodyParameter("code", code);
        // type is written out here with the same value initData puts in mType.
        params.addBodyParameter("type", "pswCode");
        params.addBodyParameter("registerType", "1");
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                Gson gson = new Gson();
                BaseGson entity = gson.fromJson(responseInfo.result, BaseGson.class);
                // Both branches show the server's message; only a true flag closes the screen.
                if (!entity.getFlag()) {
                    ToastUtil.showToast(FindPwdActivity.this, entity.getMsg());
                } else {
                    ToastUtil.showToast(FindPwdActivity.this, entity.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtil.showToast(FindPwdActivity.this, R.string.network_exception);
            }
        });
    }

    /**
     * 关闭当前界面
     *
     * @param view 返回按钮
     */
    @OnClick(R.id.fpwd_btn_back)
    public void back(View view) {
        finish();
    }
}
