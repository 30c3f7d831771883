/*
 * Shows the signed-in user's cars, loaded from the backend into a list, and decides what a tap on
 * a car does from the "entryType" extra. A tap can open the car's details, open the violation
 * page, hand the car back to the caller, or check the car against a package before the pay screen.
 * The field list holds the latest server data and is given to the adapter, while taps read their
 * rows through adapter.getResult(). onCreate reads the extras first, then initData builds the
 * adapter and footer before any request runs. If the user is not logged in, login runs first and
 * onActivityResult reloads the list once it returns.
 */
package cn.cyrivo.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CarListAdapter;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.CarListGson;
import cn.cyrivo.carservice.model.CheckCarByCouponGson;
import cn.cyrivo.carservice.model.ComboManagerGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout is set by the ContentView annotation, so onCreate never calls setContentView;
 * ViewUtils.inject then fills the ViewInject fields.
 */
@ContentView(R.layout.activity_carlist)
public class CarListActivity extends BaseActivity {
    @ViewInject(R.id.carlist_lv)
    private ListView lvAllCar;
    private CarListAdapter adapter;
    private List<CarListGson.CarDetailInfo> list;
    private UserInfoXML mPreferenceUtils;
    private View carAddBottomView;
    private Button addBtn;
    private PopupWindow popWindow;
    /**
     * These values are used both as "flag" extras sent to the detail screens and as request codes
     * for startActivityForResult.
     */
    public static final int CAR_ADD = 10;
    public static final int CAR_DETAIL = 20;
    public static final int CAR_ADD_INFO = 30;
    private TextView defaultMessage;
    @ViewInject(R.id.delete)
    private Button deleteBtn;
    /**
     * The value comes from the launching intent and is 0 when it is absent. itemClick handles the
     * values 0, 1, 3 and 5 and does nothing for any other value.
     */
    private int entryType;
    /**
     * onCreate replaces this with the "cid" extra, which is null when the caller did not send one;
     * checkCarByCoupon sends it with + "".
     */
    private String cid="";
    /**
     * This is only passed on to the pay screen when the coupon check succeeds.
     */
    private ComboManagerGson.ComboManagerDataDetail comboManagerData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        entryType = this.getIntent().getIntExtra("entryType", 0);
        cid = this.getIntent().getStringExtra("cid");
        comboManagerData = (ComboManagerGson.ComboManagerDataDetail)this.getIntent().getSerializableExtra("list");
        initData();
    }

    /**
     * The adapter is created here over an empty list, so the ListView has rows to show before the
     * first response arrives. Later loads replace the rows through adapter.setData.
     */
    private void initData() {
        carAddBottomView = LayoutInflater.from(CarListActivity.this)
                .inflate(R.layout.car_list_bottom_layout, null);
        mPreferenceUtils = UserInfoXML.getInstance(this);
        list = new ArrayList<>();
        adapter = new CarListAdapter(this, list);
        // The footer is added before setAdapter. Passing false makes the footer row not
        // selectable, so item clicks only arrive for real car rows.
        lvAllCar.addFooterView(carAddBottomView, null, false);
        lvAllCar.setAdapter(adapter);
        addBtn = (Button)carAddBottomView.findViewById(R.id.add_car);
        defaultMessage = (TextView)carAddBottomView.findViewById(R.id.default_message);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In violation mode (entryType 1) the add button opens the violation detail screen
                // with an empty cId and city. Every other mode opens the normal car detail screen.
                if (entryType ==1){
                    Intent toDetail = new Intent(CarListActivity.this, CarDetailPeccancyActivity.class);
                    toDetail.putExtra("entryType",entryType);
                    toDetail.putExtra("flag",CAR_ADD_INFO);
                    toDetail.putExtra("cId","");
                    toDetail.putExtra("carCity","");
                    startActivityForResult(toDetail,CAR_ADD);
                }else {
                    Intent toDetail = new Intent(CarListActivity.this, CarDetailActivity.class);
                    // This is true once at least one car has loaded. For example, with 0 cars it
                    // sends false, so the detail screen knows no default car exists yet.
                    toDetail.putExtra("hasDefaultCar", list.size() != 0);
                    toDetail.putExtra("flag",CAR_ADD);
                    toDetail.putExtra("entryType",entryType);
                    startActivityForResult(toDetail, CAR_ADD);
                }
            }
        });
        // A user who is not logged in is sent to login with request code 2 and no list is fetched.
        // The fetch happens later in onActivityResult, when login returns result code 2.
        if(!UserInfoToolUtil.checkUserLogin(this)){
            Intent intent=new Intent(CarListActivity.this,LoginActivity.class);
            intent.putExtra("flag",2);
            startActivityForResult(intent,2);
        }else {
            getCarList();
        }
    }

    /**
     * This fetches the user's cars, up to the "rows" limit, in a single request. On success it
     * replaces both the field list and the adapter data. On a server error it shows the server's
     * message and leaves the current rows in place.
     */
    private void getCarList() {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "queryCarList");
        params.addQueryStringParameter("clazz", "dcsCommon");
        params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()+"");
        // No further pages are ever requested, so the screen shows only what this one response
        // returns.
        params.addQueryStringParameter("pageSize", "1");
        params.addQueryStringParameter("rows", "100");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://backend.example/app/invoke",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        CarListGson entity = gson.fromJson(responseInfo.result, CarListGson.class);
                        // The response is parsed with no null check, so a body that Gson cannot
                        // map reaches getFlag directly.
                        if (!entity.getFlag()) {
                            ToastUtil.showToast(CarListActivity.this, entity.getMsg());
                        } else {
                            list = entity.getData();
                            // The footer's message shows only when cars exist. With 0 cars it is
                            // hidden and only the add button remains; with 3 cars it is visible.
                            if (list.size() == 0) {
                                defaultMessage.setVisibility(View.GONE);
                            }else {
                                defaultMessage.setVisibility(View.VISIBLE);
                            }
                            adapter.setData(list);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(CarListActivity.this, R.string.network_exception);
                    }
                });
    }

    /**
     * The tapped position indexes into the adapter's rows. This is safe because the footer is not
     * selectable and there is no header view.
     */
    @OnItemClick(R.id.carlist_lv)
    public void itemClick(AdapterView<?> parent, View view, int position, long id){
        switch (entryType){
            //0跳转car详情页面
            case 0:
                Intent toDetail = new Intent(CarListActivity.this, CarDetailActivity.class);
                toDetail.putExtra("cId", adapter.getResult().get(position).getcId());
                toDetail.putExtra("entryType",0);
                toDetail.putExtra("flag",CAR_DETAIL);
                startActivityForResult(toDetail, CAR_DETAIL);
                break;
            //跳转违章页面
            case 1:
                Intent toAgent = new Intent(CarListActivity.this,CarDetailPeccancyActivity.class);
                toAgent.putExtra("entryType",entryType);
                toAgent.putExtra("flag",CAR_ADD_INFO);
                toAgent.putExtra("cId", adapter.getResult().get(position).getcId());
                toAgent.putExtra("carCity", adapter.getResult().get(position).getCity());
                startActivityForResult(toAgent, CAR_ADD_INFO);
                break;
            // In mode 3 the screen works as a picker. It returns the number, colour and brand with
            // result code 3 and closes.
            case 3:
                Intent intent = new Intent();
                intent.putExtra("carNum", adapter.getResult().get(position).getCarNum());
                intent.putExtra("carColor", adapter.getResult().get(position).getCarRed());
                intent.putExtra("carBrand", adapter.getResult().get(position).getCarBrand());
                setResult(3,intent);
                finish();
                break;
            // Mode 5 does not navigate right away. It asks the backend whether the car can use the
            // package, and navigation happens in the callback.
            case 5:
                checkCarByCoupon(list.get(position).getCarNum(),position);
                break;
        }
    }

    /**
     * This posts the car number and the package cid to the backend. On success it opens the pay
     * center with the tapped car, the package data and the first entry of the response's data,
     * then finishes this screen. A server refusal only shows the server's message.
     */
    public void checkCarByCoupon(String carNum,final int position){
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "checkCarByCoupon");
        params.addQueryStringParameter("clazz", "dcsCommon");
        params.addQueryStringParameter("cid", cid + "");
        params.addQueryStringParameter("carNum", carNum);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://backend.example/app/invoke",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Log.e("车牌是否绑定套餐", getRequestUrl());

                        Gson gson = new Gson();
                        CheckCarByCouponGson entity = gson.fromJson(responseInfo.result, CheckCarByCouponGson.class);
                        if (!entity.getFlag()) {
                            ToastUtil.showToast(CarListActivity.this, entity.getMsg());
                        } else {
                            Intent toNext = new Intent(CarListActivity.this, ComboManagerActionPayCenterActivity.class);
                            toNext.putExtra("CarData", list.get(position));
                            toNext.putExtra("list", comboManagerData);
                            // Only element 0 of the response data is read. Status, message, start
                            // and end time all come from that same entry.
                            toNext.putExtra("status", entity.getData().get(0).getStatus());
                            toNext.putExtra("message", entity.getData().get(0).getMessage());
                            toNext.putExtra("startTime", entity.getData().get(0).getStartTime());
                            toNext.putExtra("entTime", entity.getData().get(0).getEntTime());
                            startActivity(toNext);
                            // finish() runs after startActivity, so pressing back on the pay
                            // center skips this list.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(CarListActivity.this, R.string.network_exception);
                    }
                });
    }

    /**
     * This does the same as the non-violation branch of the footer button's listener, but it
     * always opens CarDetailActivity, whatever the entryType.
     */
    @OnClick(R.id.add_car)
    public void addCar(View v){
        Intent toDetail = new Intent(CarListActivity.this, CarDetailActivity.class);
        if (list.size() == 0) {
            toDetail.putExtra("hasDefaultCar", false);
        } else {
            toDetail.putExtra("hasDefaultCar", true);
        }
        toDetail.putExtra("flag",CAR_ADD);
        toDetail.putExtra("entryType",entryType);
        startActivityForResult(toDetail, CAR_ADD);
    }

    /**
     * The button switches between two modes by its own label. The delete label turns on the
     * adapter's delete mode (1), and the done label turns it off (0). Text other than these two
     * labels does nothing.
     */
    @OnClick(R.id.delete)
    public void delete(View v){
        if(deleteBtn.getText().toString().trim().equals("删除")){
            adapter.upadate(1);
            deleteBtn.setText("完成");
        }else if(deleteBtn.getText().toString().trim().equals("完成")){
            adapter.upadate(0);
            deleteBtn.setText("删除");
            // When leaving delete mode, if the default car was deleted and cars remain, the first
            // remaining row becomes the new default. The flag is cleared so the same deletion is
            // not handled twice.
            if(adapter.getResult().size() >0 && adapter.isDeleteDefault()){
                setDefaultCar(adapter.getResult().get(0).getcId());
                adapter.setDeleteDefault(false);
            }
        }
    }

    /**
     * This asks whether to fill in the missing frame and engine numbers. The second button opens
     * the violation detail screen for the car at the given position, and the first button only
     * closes the dialog.
     */
    public void showPay(Context context, final int position){
        final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog.getInstance(context);
        dialogBuilder.withMessage("未填写车架号和发动机号,是否立即填写");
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
                Intent toDetail = new Intent(CarListActivity.this,CarDetailPeccancyActivity.class);
                toDetail.putExtra("entryType",entryType);
                toDetail.putExtra("flag",CAR_ADD_INFO);
                toDetail.putExtra("cId", adapter.getResult().get(position).getcId());
                toDetail.putExtra("carCity", adapter.getResult().get(position).getCity());
                startActivityForResult(toDetail, CAR_ADD_INFO);
            }
        }).show();
    }

    /**
     * This marks the given car as the user's default on the server ("setDefaulVal" = "Y"). The
     * server's message is always shown, and the list is reloaded only on success so the new
     * default appears.
     */
    private void setDefaultCar(int cid) {
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
        dialog.show();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "setCarDefaul");
        params.addQueryStringParameter("clazz", "dcsCommon");
        params.addQueryStringParameter("cId", cid + "");
        params.addQueryStringParameter("userId", mPreferenceUtils.getUserId() + "");
        params.addQueryStringParameter("setDefaulVal", "Y");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://backend.example/app/invoke",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        BaseGson entity = gson.fromJson(responseInfo.result, BaseGson.class);
                        ToastUtil.showToast(CarListActivity.this, entity.getMsg());
                        if (entity.getFlag()) {
                            getCarList();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(CarListActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    @OnClick(R.id.carlist_back)
    public void back(View v){
        finish();
    }

    /**
     * The list is reloaded for result codes 10, 2 and 20 whatever the request code was. Any other
     * result, including a cancel, leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 10)
            getCarList();
        if(resultCode == 2)
            getCarList();
        if (resultCode == 20)
            getCarList();
    }
}
