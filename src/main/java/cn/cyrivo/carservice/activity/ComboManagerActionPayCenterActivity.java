/*
 * Confirms and places an order for a package on one car, then hands the resulting order number to
 * PayCenterActivity. initData takes the car, the package detail, a status flag, a message and the
 * start and end times from the launching intent. It fills the price, plate and period views and
 * loads rule text from an asset file. Pressing pay either orders at once or, when status is "Y",
 * first shows the message in a dialog to stop or continue. loadData posts the package, user and
 * plate, and opens payment only when the reply carries an order serial.
 */
package cn.cyrivo.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CarListGson;
import cn.cyrivo.carservice.model.ComboManagerGson;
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

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

@ContentView(R.layout.activity_combo_action_pay_center)
public class ComboManagerActionPayCenterActivity extends BaseActivity {

    /**
     * Dismissed in onResume when set, so no popup remains over the screen when the user comes back
     * to it.
     */
    private PopupWindow popWindow;

    @ViewInject(R.id.action_pay_tv_plate_number)
    private TextView plateNumber;

    @ViewInject(R.id.action_pay_tv_original)
    private TextView tvOriginal;

    @ViewInject(R.id.action_pay_tv_after)
    private TextView tvAfter;

    @ViewInject(R.id.action_pay_tv_time)
    private TextView tvTime;

    @ViewInject(R.id.action_pay_tv_title)
    private TextView textViewTitle;

    @ViewInject(R.id.combo_pay_center_sure_pay)
    private Button sureBtn;

    @ViewInject(R.id.combo_action_tv_1)
    private TextView tvRule;

    @ViewInject(R.id.combo_action_pay_center_order_amount)
    private TextView payOrder;

    @ViewInject(R.id.combo_action_pay_center_reality_pay_amount)
    private TextView realityPayOrder;

    /**
     * Read from the intent extras "CarData" and "list"; both must be present, since initData uses
     * them straight away.
     */
    private CarListGson.CarDetailInfo car;
    private ComboManagerGson.ComboManagerDataDetail comboManagerData;
    private UserInfoXML mpreferenceUtils;

    /**
     * status and message come from the intent: status decides in surePay whether the confirm
     * dialog comes first, and message is the text of that dialog.
     */
    private String status;
    private String message;
    /**
     * Sent as packagesItem in the purchase request; nothing in this class assigns it, so the
     * request carries an empty string.
     */
    private String packageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    private void initData() {
        mpreferenceUtils = UserInfoXML.getInstance(this);
        car = (CarListGson.CarDetailInfo) getIntent().getSerializableExtra("CarData");
        comboManagerData = (ComboManagerGson.ComboManagerDataDetail) getIntent().getSerializableExtra("list");
        status = getIntent().getStringExtra("status");
        message = getIntent().getStringExtra("message");

        textViewTitle.setText(comboManagerData.cname);
        plateNumber.setText(car.getCarNum());
        tvOriginal.setText(comboManagerData.packagePrice);
        // tvOriginal shows the package price and tvAfter the original price, struck through below.
        // The order amount and the payable amount both show the package price.
        tvAfter.setText("原价:  " + comboManagerData.originalPrice+"元");
        payOrder.setText("￥" + comboManagerData.packagePrice);
        realityPayOrder.setText("￥" + comboManagerData.packagePrice);
        tvAfter.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvAfter.getPaint().setAntiAlias(true);
        // Keeps only the first ten characters of each time extra, which for a value starting with
        // a yyyy-MM-dd date leaves just the date; a shorter string or a missing extra makes this
        // throw.
        tvTime.setText(getIntent().getStringExtra("startTime").substring(0, 10) + "至" + getIntent().getStringExtra("entTime").substring(0, 10));
        tvRule.setText(getFromAsset("combo_action_rule.txt"));

    }

    @OnClick(R.id.combo_pay_center_sure_pay)
    public void surePay(View v) {
        // Any value other than "Y" skips the dialog and orders at once; a missing "status" extra
        // throws here.
        if (status.equals("Y")) {
            showPay(this, message);
        } else {
            loadData();
        }

    }

    public void loadData() {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("clazz", "dcsCommon");
        params.addQueryStringParameter("method", "packagePurchase");
        // The identifiers and user details travel in the body, while clazz and method in the query
        // string select the server operation.
        params.addBodyParameter("packageId", comboManagerData.cid + "");
        params.addBodyParameter("userId", mpreferenceUtils.getUserId() + "");
        params.addBodyParameter("userName", mpreferenceUtils.getUserName());
        params.addBodyParameter("userPhone", mpreferenceUtils.getPhoneNum());
        params.addBodyParameter("packagesItem", packageName);
        params.addBodyParameter("carNum", plateNumber.getText().toString().trim());
        System.out.println("comboManagerData.cid" + comboManagerData.cid + "mpreferenceUtils.getPhoneNum()"
                + mpreferenceUtils.getPhoneNum() + "mpreferenceUtils.getUserName()"
                + " plateNumber.getText().toString().trim()" + plateNumber.getText().toString().trim()
                + "packagesItem" + packageName);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://carservice.example/app/invoke",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        Log.e("399套餐URL", responseInfo.result);
                        // The reply is parsed into the private ComboManagerActionPayCenterGson. A
                        // false flag, a missing data object or a missing orderSerie all end with
                        // the server's msg as a toast; only a present serial moves on to payment.
                        ComboManagerActionPayCenterGson entity = gson.fromJson(responseInfo.result,
                                ComboManagerActionPayCenterGson.class);
                        if (!entity.flag) {
                            ToastUtil.showToast(ComboManagerActionPayCenterActivity.this, entity.msg);
                        } else {
                            if (entity.data != null) {
                                String orderSerie = entity.data.orderSerie;
                                if (orderSerie != null) {
                                    Intent intent = new Intent(ComboManagerActionPayCenterActivity.this, PayCenterActivity.class);
                                    // payCost is the package price as shown on screen in
                                    // tvOriginal, not a value from the reply; this screen stays
                                    // open beneath the payment screen.
                                    intent.putExtra("payCost", tvOriginal.getText().toString().trim());
                                    intent.putExtra("orderCode", orderSerie);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(ComboManagerActionPayCenterActivity.this, entity.msg);
                                }
                            } else {
                                ToastUtil.showToast(ComboManagerActionPayCenterActivity.this, entity.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(ComboManagerActionPayCenterActivity.this, R.string.network_exception);
                    }
                });
    }

    /**
     * Filled by the first call to getFromAsset and reused by later calls.
     */
    private AssetManager assetManager = null;

    public String getFromAsset(String filename) {
        assetManager = getAssets();
        try {
            // Opening and closing the file first only checks that it can be opened; a missing file
            // prints a stack trace here and again below, and the method then returns an empty
            // string.
            assetManager.open(filename).close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream inputStream = null;
        String text = "";
        try {
            inputStream = assetManager.open(filename);
            // The buffer is sized from available(), filled by a single read and then decoded as
            // UTF-8.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            text = EncodingUtils.getString(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns an empty string when reading fails, so the rule view is then blank and initData
        // still completes.
        return text;
    }


    /**
     * Button 1 dismisses the dialog and closes this screen without ordering; button 2 dismisses it
     * and places the order through loadData.
     */
    public void showPay(Context context, String message) {
        final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog.getInstance(context);
        dialogBuilder.withMessage(message);
        dialogBuilder.withButton2Text("继续");
        dialogBuilder
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        finish();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        loadData();
                    }
                }).show();
    }

    @OnClick(R.id.login_back_btn)
    public void back(View v) {
        finish();
    }

    /**
     * Gson fills these private fields by reflection, so their names must match the reply's JSON
     * keys: flag, total, msg, code and data, which holds orderSerie.
     */
    private class ComboManagerActionPayCenterGson {
        private boolean flag;
        private String total;
        private String msg;
        private String code;

        private class ComboManagerActionPayCenter {
            private String orderSerie;
        }

        private ComboManagerActionPayCenter data;

    }

}
