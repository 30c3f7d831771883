/*
 * Main screen: a cover-flow of four entries, a row of function buttons and a new-message
 * indicator. onCreate injects the views, registers a broadcast receiver that toggles the
 * indicator, and wires the cover-flow adapter and its click listener. It then opens the
 * advertisement screen for a result, records the screen size in Constants, starts an update check,
 * and enables push, saving the device token to the "initdata" preferences. Entries that need a
 * user check login through UserInfoToolUtil. Without a login they open LoginActivity with a
 * numeric "flag" extra that differs per entry. onDestroy unregisters the receiver that initData
 * registered.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.MyCoverFlowAdapter;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.PushMessageXML;
import cn.cyrivo.carservice.model.CouponGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.utils.UpdateUtils;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;
import cn.cyrivo.carservice.widget.CoverFlowView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 主页面Activity：
 * CoverFlow 功能入口、底部功能按钮及新消息提示
 */

@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity {
    /**
     * Assigned in onCreate only after initData and getScreenWH have run, and read by
     * getDeviceToken, which must therefore stay after that assignment.
     */
    private SharedPreferences spFirst;
    @ViewInject(R.id.coverflow)
    private CoverFlowView<MyCoverFlowAdapter> mCoverFlowView;
    @ViewInject(R.id.new_message)
    private ImageView isNewMessage;



    private PushAgent mPushAgent;
    private List<CouponGson.CouponDetail> discountList;
    private BalanceReceiver mReceiver;

    private boolean AP_DEVICE_TOKEN = true;
    private String device_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
        getScreenWH();
        UpdateUtils.getUpdateVersion(this);

        spFirst = getSharedPreferences("initdata", Context.MODE_PRIVATE);
        getDeviceToken();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @function:获取DeviceToken
     */
    private void getDeviceToken() {


        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        // The registration id may be null or empty before push registration has finished; in that
        // case nothing is written and any earlier saved token stays.
        device_token = UmengRegistrar.getRegistrationId(this);
        System.out.println("home token:" + device_token);

        if (device_token != null && !device_token.equals("")) {
            SharedPreferences.Editor editor = spFirst.edit();
            editor.putString("deviceToken", device_token);
            // commit writes synchronously, so the token is on disk before onCreate returns.
            editor.commit();
        }
    }

    /**
     * 打开广告页，并记录屏幕宽高
     */
    private void getScreenWH() {
        // Request code 100 is the one onActivityResult checks.
        Intent intent = new Intent(HomeActivity.this, AdvertisementActivity.class);
        startActivityForResult(intent, 100);

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Pixel size of the default display, stored in static Constants fields so other classes
        // can read it.
        Constants.screenWidth = manager.getDefaultDisplay().getWidth();
        Constants.screenHeight = manager.getDefaultDisplay().getHeight();
    }

    /**
     * @function:注册消息广播并初始化CoverFlowView
     */
    private void initData() {

        // The receiver listens for Constants.RECEIVER_ACTION_HOME_RED; the maximum priority only
        // changes delivery order for ordered broadcasts.
        mReceiver = new BalanceReceiver();
        IntentFilter intentFilter = new IntentFilter(Constants.RECEIVER_ACTION_HOME_RED);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mReceiver, intentFilter);

        mCoverFlowView.setAdapter(new MyCoverFlowAdapter(this));
        mCoverFlowView.setCoverFlowListener(new CoverFlowView.CoverFlowListener<MyCoverFlowAdapter>() {
            @Override
            public void imageOnTop(CoverFlowView<MyCoverFlowAdapter> view, int position, float left, float top, float right, float bottom) {
            }

            @Override
            public void topImageClicked(CoverFlowView<MyCoverFlowAdapter> view, int position) {
                // Positions map as follows. 0 opens the car list with entryType 1 and needs login
                // (flag 7). 1 opens the order form for "carWash" with isGetDataFromCache as the
                // string "false" and needs login (flag 6). 2 and 3 open without a login check. Any
                // other position does nothing.
                switch (position) {
                    case 0:
                        if (UserInfoToolUtil.checkUserLogin(HomeActivity.this)) {
                            Intent toTraffic = new Intent(HomeActivity.this, CarListActivity.class);
                            toTraffic.putExtra("entryType", 1);
                            startActivity(toTraffic);
                        } else {
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            intent.putExtra("flag", 7);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (UserInfoToolUtil.checkUserLogin(HomeActivity.this)) {
                            Intent toCarWash = new Intent(HomeActivity.this, FillOrderFormActivity.class);
                            toCarWash.putExtra("isGetDataFromCache", "false");
                            toCarWash.putExtra("flag", "carWash");
                            startActivity(toCarWash);
                        } else {
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            intent.putExtra("flag", 6);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        Intent intent = new Intent(HomeActivity.this.getApplicationContext(), PleaseForwardActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        Intent charitable = new Intent(HomeActivity.this, CarCharitableActivity.class);
                        startActivity(charitable);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void invalidationCompleted() {
            }
        });
    }

    @OnClick(R.id.top_menu_left)
    public void left(View view) {

    }

    /*
    * 购买代金券
    * */
    @OnClick(R.id.home_buy_coupon)
    public void buyPackAge(View view) {

        Intent intent = new Intent(this, FavourableActionActivity.class);
        startActivity(intent);
    }

    /*
     * 我的订单
     * */
    @OnClick(R.id.home_my_order)
    public void myOrder(View view) {

        // Login is required; otherwise LoginActivity is opened with flag 13.
        if (UserInfoToolUtil.checkUserLogin(HomeActivity.this)) {
            Intent intent = new Intent(HomeActivity.this, MyOrderActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            intent.putExtra("flag", 13);
            startActivity(intent);
        }

    }

    /*
     * 我的按摩券
     * */
    @OnClick(R.id.home_massage_coupon)
    public void toMessage(View view) {

        Intent intent = new Intent(this, CouponActivity.class);
        startActivity(intent);
    }

    /*
     * 服务说明
     * */
    @OnClick(R.id.home_service_description)
    public void serviceDescription(View view) {

        Intent intent = new Intent(this, SerivceDescriptionActivity.class);
        startActivity(intent);
    }

    /*
     * 分享
     * */
    @OnClick(R.id.home_share)
    public void share(View view) {

        // A logged-in user goes to ShareActivity with a target URL and share text as extras;
        // otherwise LoginActivity is opened with flag 11.
        if (UserInfoToolUtil.checkUserLogin(HomeActivity.this)) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("mTargetUrl", "http://eqxiu.com/s/CULa8J46?eqrcode=1&from=singlemessage&isappinstalled=0");
            intent.putExtra("content", "“车爷”，首次洗车只需一元钱，注册更有豪礼相送。");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("flag", 11);
            startActivity(intent);
        }

    }

    @OnClick(R.id.top_menu_right)
    public void toAdvertisement(View view) {

        // Uses the same request code 100 as the startup launch, so its result is handled the same
        // way.
        Intent intent = new Intent(this, AdvertisementActivity.class);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.home_my_account)
    public void myCar(View view) {
        // Opens the personal center when logged in; otherwise LoginActivity with flag 1.
        if (UserInfoToolUtil.checkUserLogin(HomeActivity.this)) {
            Intent toMyCenter = new Intent(HomeActivity.this, MyCenterActivity.class);
            startActivity(toMyCenter);
        } else {
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);
        }
    }


    @SuppressLint("SimpleDateFormat")
    private void isHasNewMessage() {

        PushMessageXML pushMessageXML = PushMessageXML.getInstance(HomeActivity.this);
        String LastMessageTime = pushMessageXML.getLastMessageTime();
        String LastReadTime = pushMessageXML.getLastReadTime();
        System.out.println("LastReadTime == " + LastReadTime + "LastMessageTime == " + LastMessageTime);

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!LastMessageTime.contentEquals("") && pushMessageXML.getLastReadTime().equals("")) {
                isNewMessage.setVisibility(View.VISIBLE);
            } else {
                Date LastMessageTime1 = df.parse(LastMessageTime);
                Date LastReadTime1 = df.parse(LastReadTime);
                long l = LastMessageTime1.getTime() - LastReadTime1.getTime();
                System.out.println("LastMessageTime1 == " + LastMessageTime1.getTime() + "LastReadTime1 == " + LastReadTime1.getTime() + "l == " + l);
                if (l > 0) {
                    isNewMessage.setVisibility(View.VISIBLE);
                } else {
                    isNewMessage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result code of 100 from the advertisement screen is reported as a network exception.
        if (requestCode == 100 && resultCode == 100) {
            ToastUtil.showToast(HomeActivity.this, R.string.network_exception);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tools.exitToApp runs, and the event still goes on to super, so the default back handling
        // also happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Tools.exitToApp(this);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before initData has created the receiver.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    public class BalanceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default is true, so a broadcast without the extra hides the indicator; only an
            // explicit false shows it.
            boolean isLookMessage = intent.getBooleanExtra("isLookMessage", true);
            if (!isLookMessage) {
                isNewMessage.setVisibility(View.VISIBLE);
            } else {
                isNewMessage.setVisibility(View.GONE);
            }
        }
    }
}
