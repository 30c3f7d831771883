/*
 * Lets the user change their password. certain first checks that both fields are filled and both
 * pass RegexUtils.checkPassWord, and only then calls showNet. showNet posts the old and new
 * password with the stored user id. On success it trims the activity stack, opens the login screen
 * and clears all stored user info, so the user has to log in again.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.utils.RegexUtils;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
 * 修改密码
 */
@ContentView(R.layout.activity_changepwd)
public class ChangePwdActivity extends BaseActivity {

    @ViewInject(R.id.repwd_old)
    private EditText oldPwd;
    @ViewInject(R.id.repwd_new)
    private EditText newPwd;
    private UserInfoXML mPreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    /**
     * Must run before showNet, which reads the user id from this helper.
     */
    private void initData() {
        mPreferenceUtils = UserInfoXML.getInstance(this);
    }

    /**
     * 修改密码请求
     */
    private void showNet() {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "updatePassWord");
        params.addBodyParameter("clazz", "member");
        params.addBodyParameter("userId", mPreferenceUtils.getUserId() + "");
        // Trimmed the same way as in certain, so the values sent are the ones that were validated.
        params.addBodyParameter("oldPassword", oldPwd.getText().toString().trim());
        params.addBodyParameter("password", newPwd.getText().toString().trim());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                // 先将json格式数据解析成Bean
                BaseGson resultBean = null;
                // Gson throws JsonParseException on malformed text and returns null on an empty
                // body; both cases end at the null check below.
                try {
                    resultBean = gson.fromJson(responseInfo.result, BaseGson.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (resultBean == null) {// 返回的不是json
                    ToastUtil.showToast(ChangePwdActivity.this, R.string.network_exception);
                    return;
                }
                // 再根据返回码解析数据
                if (!resultBean.getFlag()) {
                    ToastUtil.showToast(ChangePwdActivity.this, resultBean.getMsg());
                } else {
                    ToastUtil.showToast(ChangePwdActivity.this, resultBean.getMsg());
                    // 删除当前所有activity，释放栈空间,并保留栈底的一个activity
                    CarServiceActivityManager.getAppManager().keepFirstActivity();
                    Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
                    // Origin code read by LoginActivity; the charity screen sends 12 for its own
                    // route.
                    intent.putExtra("flag", 3);// 由当前页面跳转到登陆页面
                    startActivity(intent);
                    // Clearing every stored user entry means later screens find no logged-in user
                    // until the next login.
                    UserInfoXML.getSharedEditor(ChangePwdActivity.this).clear().commit();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtil.showToast(ChangePwdActivity.this, R.string.network_exception);
            }
        });
    }

    @OnClick(R.id.certain)
    public void certain(View view) {
        // The empty check comes first, so blank fields get the fill-in prompt rather than the
        // format message.
        if (oldPwd.getText().toString().trim().equals("") || newPwd.getText().toString().trim().equals("")) {
            ToastUtil.showToast(this, "请完善资料");
        } else if (!RegexUtils.checkPassWord(oldPwd.getText().toString().trim())
                || !RegexUtils.checkPassWord(newPwd.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入6-18位数字或字母密码");
        } else {
            showNet();
        }

    }

    @OnClick(R.id.back_btn)
    public void back(View view) {
        finish();
    }
}
