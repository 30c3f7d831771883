/*
 * Shows a confirm-car-position notice and, when the user acknowledges it, submits the order that
 * the launching Intent carries, then acts on the server's reply. initData reads the "commitOrder"
 * model and the preference stores. commitNet turns every model field, plus the "sex" extra, into
 * request parameters. On success it opens the pay center with the returned order details and
 * records the new order id. For a particular error code it instead offers a dialog that can cancel
 * the existing order through updateOrderStatus; the "do not remind" checkbox only sets a flag in
 * the "initdata" preferences.
 */
package cn.cyrivo.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.CommitOrderModel;
import cn.cyrivo.carservice.model.OrderDetailGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.NiftyBuilderDialog;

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
 * 确认车位置
 */
@ContentView(R.layout.activity_certain_car_position)
public class CertainCarPositionActivity extends BaseActivity {


    /**
     * Bound by ViewUtils.inject in onCreate, as is the checkbox below; the click handlers below
     * are wired the same way.
     */
    @ViewInject(R.id.i_konw)
    private Button mIKnowBtn;
    @ViewInject(R.id.checkbox)
    private CheckBox mCheckBox;// 不再提醒


    /**
     * Preferences file "orderIdInfo"; after a successful submit it holds the new order's id under
     * "order_id".
     */
    private SharedPreferences orderIdPreferene;
    /**
     * Order to submit, read from the "commitOrder" extra; commitNet calls its getters, so the
     * extra must be present before the button is tapped.
     */
    private CommitOrderModel commitOrder;
    /**
     * Preferences file "initdata", where the noRecomind flag is stored.
     */
    private SharedPreferences shPreferences;
    private UserInfoXML mPreferenceUtils;// 用户信息工具类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this injection the view fields would stay null and the @OnClick methods would
        // not be attached.
        ViewUtils.inject(this);
        initData();
    }


    private void initData() {
        mPreferenceUtils = UserInfoXML.getInstance(this);
        orderIdPreferene = getSharedPreferences("orderIdInfo", Context.MODE_PRIVATE);
        shPreferences = getSharedPreferences("initdata", Context.MODE_PRIVATE);
        commitOrder = (CommitOrderModel) getIntent().getSerializableExtra("commitOrder");
    }

    @OnClick(R.id.i_konw)
    public void iKonw(View v) {
        Log.i("step", "i know");
        // The flag is only ever set to true here; an unchecked box leaves an earlier true value in
        // place. commit() writes synchronously, before the request below starts.
        if (mCheckBox.isChecked()) {
            Editor editor = shPreferences.edit();
            editor.putBoolean("noRecomind", true);
            editor.commit();
        }
        commitNet();
    }


    /**
     * 提交订单
     */
    private void commitNet() {
        Log.e("step", "donet");
        // The progress dialog is dismissed in both onSuccess and onFailure, so it closes whatever
        // the outcome.
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(CertainCarPositionActivity.this);
        dialog.show();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "createOrder");
        params.addQueryStringParameter("clazz", "dcsCommon");
        // Appending "" converts the stored user id to its string form for the query string.
        params.addQueryStringParameter("userId", mPreferenceUtils.getUserId() + "");
        params.addQueryStringParameter("carAddressType", commitOrder.getCarAddressType());
        params.addQueryStringParameter("money", commitOrder.getMoney());
        params.addQueryStringParameter("city", commitOrder.getCity());
        params.addQueryStringParameter("cityArea", commitOrder.getCityArea());
        params.addQueryStringParameter("carAddr", commitOrder.getCarAddr());
        params.addQueryStringParameter("phoneNum",commitOrder.getPhoneNum());
        params.addQueryStringParameter("clearPro", commitOrder.getClearPro());
        params.addQueryStringParameter("carNum", commitOrder.getCarNum());
        // Fixed value sent with every order created from this screen.
        params.addQueryStringParameter("orderSource", "ADNR");
        params.addQueryStringParameter("carType", commitOrder.getCarType());
        params.addQueryStringParameter("opno", commitOrder.getOpno());
        params.addQueryStringParameter("lat", commitOrder.getLat());
        params.addQueryStringParameter("lng", commitOrder.getLng());
        params.addQueryStringParameter("clearTime", commitOrder.getClearTime());
        params.addQueryStringParameter("carColor", commitOrder.getCarColor());
        params.addQueryStringParameter("memberPhone",commitOrder.getMemberPhone());
        // Gender comes from the Intent, not from the order model; if the extra is absent it is
        // null.
        params.addQueryStringParameter("gender",getIntent().getStringExtra("sex"));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // Logs only the part of the request URL before the first "?", so parameter values
                // are not printed.
                System.out.println(getRequestUrl().split("\\?")[0]);

                // Any exception in this block, including a null parsed bean or null getData(),
                // ends in the generic network-exception toast.
                try {
                    Gson gson = new Gson();
                    // 先将json格式数据解析成Bean
                    OrderDetailGson resultBean = gson.fromJson(responseInfo.result, OrderDetailGson.class);
                    // 再根据返回码解析数据
                    if (resultBean.getFlag()) {
                        // 跳到支付界面
                        Intent intent = new Intent(CertainCarPositionActivity.this, CarWashPayCenterActivity.class);
                        intent.putExtra("orderNum", resultBean.getData().getOrderId());// 订单号
                        intent.putExtra("receiverName", resultBean.getData().getMemberName());// 收件人
                        intent.putExtra("phone", resultBean.getData().getMemberPhone());// 手机号
                        intent.putExtra("clearPro", resultBean.getData().getClearproName());// 清洗项目名称
                        // Money and clear time are appended to "" so the next screen receives them
                        // as strings.
                        intent.putExtra("money", resultBean.getData().getMoney() + "");// 金额
                        intent.putExtra("plantime", resultBean.getData().getClearTime() + "");// 预约时间
                        intent.putExtra("carNum", resultBean.getData().getCarNum());// 车牌号
                        intent.putExtra("lng", resultBean.getData().getLng());// 经纬度
                        intent.putExtra("lat", resultBean.getData().getLat());// 经纬度
                        intent.putExtra("clearProCode", resultBean.getData().getClearpro());// 清洗项目代码
                        // Stores the new order id in "orderIdInfo" so it remains available after
                        // this activity finishes.
                        Editor editor = orderIdPreferene.edit();
                        editor.putString("order_id", resultBean.getData().getOrderId());
                        editor.commit();// 提交修改
                        mPreferenceUtils.setLastUserName(commitOrder.getOpno());
                        // Sex is saved only when nothing is stored yet, so an existing value is
                        // never overwritten by the extra.
                        if (mPreferenceUtils.getSex()==null||mPreferenceUtils.getSex().equals("")){
                            mPreferenceUtils.setSex(getIntent().getStringExtra("sex"));
                        }
                        startActivity(intent);
                        // Finishing here removes the confirm screen, so it is not on the back
                        // stack behind the pay center.
                        finish();
                    } else if ("50027".equals(resultBean.getCode())) {// 存在未取消的订单
                        Log.i("orderid:--", resultBean.getOrderId());
                        // No order is created in this case. The user decides whether to cancel the
                        // earlier order, and cancelling does not resubmit this one; the button has
                        // to be tapped again.
                        cancleOrder(resultBean.getOrderId());
                    } else {
                        // Any other failure shows the server's message unchanged.
                        ToastUtil.showToast(CertainCarPositionActivity.this, resultBean.getMsg());
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(CertainCarPositionActivity.this, R.string.network_exception);

                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtil.showToast(CertainCarPositionActivity.this, R.string.network_exception);
            }
        });
    }


    /**
     * Confirmation dialog: button 1 only closes it, while button 2 closes it and then sends the
     * cancel request for orderId, which is final so the listener can capture it.
     */
    private void cancleOrder(final String orderId) {
        final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog.getInstance(this);
        dialogBuilder.withMessage("您已存在未取消的订单，确定取消订单？");
        dialogBuilder.withButton2Text("确定");
        dialogBuilder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                updateOrderStatus(orderId);
            }
        }).show();
    }

    /**
     * 撤消订单
     */
    private void updateOrderStatus(String orderId) {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(CertainCarPositionActivity.this);
        dialog.show();
        RequestParams params = new RequestParams();
        // Unlike createOrder, these values go in the request body, not the query string.
        params.addBodyParameter("method", "updateOrderCancel");
        params.addBodyParameter("clazz", "dcsCommon");
        params.addBodyParameter("orderId", orderId);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Gson gson = new Gson();
                // 先将json格式数据解析成Bean
                try {
                    BaseGson baseGson = gson.fromJson(responseInfo.result, BaseGson.class);
                    // 再根据返回码解析数据
                    if (!baseGson.getFlag()) {
                        ToastUtil.showToast(CertainCarPositionActivity.this, baseGson.getMsg());
                    } else {
                        ToastUtil.showToast(CertainCarPositionActivity.this, baseGson.getMsg());
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                // The cancel request failed at the network level, so the earlier order is left as
                // it was.
                ToastUtil.showToast(CertainCarPositionActivity.this, R.string.network_exception);
            }
        });

    }

    /**
     * Leaves without submitting anything.
     */
    @OnClick(R.id.back_btn)
    public void back(View view) {
        finish();
    }
}
