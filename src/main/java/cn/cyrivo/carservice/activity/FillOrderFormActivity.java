/*
 * Collects a car-wash order (car, address and coordinates, service project, contact name, phone,
 * gender and an optional escort phone) and sends it to one POST endpoint, where the "method"
 * parameter picks the server action. Startup prefills the form from UserInfoXML and the launch
 * intent, requests the default car, and loads projects: undated for most launches, dated for the
 * waxing and interior flags. The project loaders fill the shared Constants lists, and setPriceText
 * turns them into projectCode and price. The address, project, car and time screens report back
 * through onActivityResult. commit validates the form, then either opens
 * CertainCarPositionActivity or calls commitNet, which on success stores the order id and opens
 * the pay screen. Fields such as price, projectCode, latitue/longtitue and planStartDate are
 * written by callbacks and read when requests are built, so what gets sent depends on which
 * callbacks have already run.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.CarDetailGson;
import cn.cyrivo.carservice.model.ChooseTimeGson;
import cn.cyrivo.carservice.model.CommitOrderModel;
import cn.cyrivo.carservice.model.OrderDetailGson;
import cn.cyrivo.carservice.model.ProjectGson;
import cn.cyrivo.carservice.utils.RegexUtils;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.DateTimePicker;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.NetworkFailDialog;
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
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 填写订单
 *
 */
@ContentView(R.layout.activity_fill_orderform)
public class FillOrderFormActivity extends BaseActivity
{
    private String[] adressType = new String[] {"室内", "室外"};
    @ViewInject(R.id.ff_tv_plantime_start)
    private TextView planStartTime;
    @ViewInject(R.id.ff_tv_plantime_end)
    private TextView planEndTime;
    /**
     * Start-slot date and hour as returned by the picker's getDate() and getTime(). They are shown
     * in planStartTime and joined into planTimeStr together with the end time.
     */
    private String planTimeStartDate = "";
    private String planTimeStartHour = "";
    /**
     * Written only when the end picker (showCarWashTimeMenu with a flag other than 0) is
     * confirmed. planTimeEndHour is also passed into that picker's constructor, so it is empty the
     * first time the end picker is built.
     */
    private String planTimeEndDate = "";
    private String planTimeEndHour = "";
    /**
     * First holds the picker's default date. After ChoosePlanTimeActivity returns with result code
     * 11, it holds the full time string from that screen. setCommitOrder and commitNet send
     * whichever value is current as clearTime.
     */
    private String planStartDate = "";
    /**
     * Set from the leading 10 characters of the returned time and passed to
     * ChooseCarProjectActivity as "plantime". It stays empty until a time has been chosen.
     */
    private String finalPlanDate = "";// 实际选择的日期
    /**
     * Created once, on the first showCarWashTimeMenu call, and reused afterwards. Each call
     * replaces its content view with a newly inflated picker layout.
     */
    private PopupWindow mpopupWindow = null;
    private DateTimePicker picker;
    private String planTimeStr;
    /**
     * Launch mode taken from the "flag" extra. "waxing" and "interior" select the dated project
     * query and the quickType used in isQuickInner; any other value takes the car from the intent.
     * initData calls equals on it, so the extra must be present.
     */
    private String flag = "";
    /**
     * Index of the chosen start slot. It is also used as an index into Constants.DEFAULT_END_TIME,
     * so every index the picker can return must be valid in that array.
     */
    private int timeIndex = 0;// 筛选时间

    @ViewInject(R.id.ff_tv_pro_in)
    private TextView carProjectIn;
    @ViewInject(R.id.ff_tv_pro_in_money)
    private TextView carProjectInMoneny;// 钱
    @ViewInject(R.id.ff_tv_pro_moneny)
    private TextView carProjectOutMoneny;
    /**
     * The "In" fields hold the first item of the clearType "0" group and the "Out" fields the
     * first item of the clearType "1" group, both set by getProject(). chooseInProject combines
     * the two or falls back to the outer one alone.
     */
    private String projectNameIn;
    private String projectCodeIn;
    private double priceIn;
    private String projectNameOut;
    private String projectCodeOut;
    private double priceOut;

    /**
     * Project groups from the last successful dated query. isQuickInner reads them one group at a
     * time.
     */
    private List<ProjectGson.ProjectData> list;// 项目数据

    /**
     * 是否从缓存取数据
     */
    private String isGetDataFromCache;
    /**
     * Shows the time string returned by ChoosePlanTimeActivity. commit requires it to be
     * non-empty, and historyAdd clears it whenever the address screen is opened.
     */
    @ViewInject(R.id.plan_time_text)
    private TextView planTime;
    @ViewInject(R.id.ff_address_detail)
    private TextView carAdressDetail;
    @ViewInject(R.id.ff_tv_carnum)
    private TextView carNum;
    @ViewInject(R.id.ff_tv_address)
    private TextView carAdress;
    @ViewInject(R.id.ff_tv_mobile)
    private EditText userPhone;
    @ViewInject(R.id.ff_tv_name)
    private EditText userName;
    @ViewInject(R.id.ff_tv_addrtype)
    private TextView addType;
    @ViewInject(R.id.ff_tg_chosseservice)
    private ToggleButton tbChooseService;// 切换-选择代驾人
    @ViewInject(R.id.ff_tg_in_chosseservice)
    private ToggleButton tbChooseInProject;// 切换-选择入口项目
    @ViewInject(R.id.ff_edt_chooseservice)
    private EditText servicePhone;// 输入-陪同人联系方式
    @ViewInject(R.id.ff_tv_pro)
    private TextView carProject;// 项目
    /**
     * Request code for the project screen; its branch in onActivityResult is the only one matched
     * against requestCode.
     */
    public static final int CAR_PROJECT = 30;
    /**
     * onActivityResult compares this value with resultCode, so the address screen must finish with
     * result code 40 for its data to be applied.
     */
    public static final int POSITION = 40;
    public static final int CERTAIN_CAR_POSITION = 20; // 达到去对应停车位置
    /**
     * The current selection sent with the order. projectCode may be a comma-joined list of codes
     * and price is the summed total. getProject(), setPriceText, chooseInProject and the
     * project-screen result all overwrite these three fields.
     */
    private String projectCode;
    private String projectName;
    private double price;
    private String strCarNum;
    private String carColor;
    private String carBrand;
    /**
     * Filled by setCommitOrder only after commit's checks pass, then handed to
     * CertainCarPositionActivity as a Serializable extra.
     */
    private CommitOrderModel commitOrder; // 提交类
    private String carAddressDetail;// 洗车地址，就是前选择按钮中的“地点”
    /**
     * Both stay 0.0 until the address screen returns them. They are turned into strings with + ""
     * when sent by getClearStockList and commitNet.
     */
    private double latitue;
    private double longtitue;
    private String locationCity;
    private String cityArea;
    private UserInfoXML mPreferenceUtils;
    /**
     * 陪同人联系电话
     */
    private String memberPhone;
    /**
     * The escort-phone sheet. showPopupWindow creates a new one on each call, and its click
     * handlers check it for null before dismissing.
     */
    private PopupWindow popWindow;
    private EditText etPhone;
    private Button btnCancle;
    @ViewInject(R.id.title)
    private TextView tvTitle;
    @ViewInject(R.id.ff_tv_address_detail)
    private EditText tvAddressDetail;
    /**
     * 保存订单id
     */
    private SharedPreferences orderIdPreferene;
    /**
     * Holds a comma-joined address history under the key "history", read and rewritten by
     * SaveHistoryAdd.
     */
    private SharedPreferences spHistory;

    /**
     * Empty until a gender is loaded from preferences or picked in sexRG. While it is empty,
     * commit shows the gender prompt instead of validating anything else.
     */
    private String sex = "";// 客户性别
    @ViewInject(R.id.fill_sex_rg)
    private RadioGroup sexRG;
    @ViewInject(R.id.fill_sex_rdio_man)
    private RadioButton sexMan;// 男
    @ViewInject(R.id.fill_sex_rdio_woman)
    private RadioButton sexWoman;// 女

    /**
     * The super call comes first, as Android requires for onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection must run before initData. initData reads and writes the @ViewInject fields,
        // which stay null until ViewUtils.inject fills them.
        ViewUtils.inject(this);
        initData();
    }

    @SuppressLint("NewApi")
    private void initData()
    {
        // A new model for each screen instance; it stays empty unless commit gets far enough to
        // call setCommitOrder.
        commitOrder = new CommitOrderModel();
        // Null when the extra is absent. chooseProject then passes "false", because null does not
        // equal "".
        isGetDataFromCache = getIntent().getStringExtra("isGetDataFromCache");
        orderIdPreferene = getSharedPreferences("orderIdInfo", MODE_PRIVATE);
        spHistory = getSharedPreferences("history_strs", MODE_PRIVATE);
        mPreferenceUtils = UserInfoXML.getInstance(this);
        // A stored gender preselects the radio buttons. Any stored value other than "男" checks the
        // woman button. The group listener is attached only at the end of initData, so these calls
        // do not reach it.
        if ((null != mPreferenceUtils.getSex())
                && (!(mPreferenceUtils.getSex().equals(""))))
        {
            sex = mPreferenceUtils.getSex();
            if (mPreferenceUtils.getSex().equals("男"))
            {
                sexMan.setChecked(true);
                sexWoman.setChecked(false);
            }
            else
            {
                sexMan.setChecked(false);
                sexWoman.setChecked(true);
            }
        }
        flag = getIntent().getStringExtra("flag");
        // For waxing and interior, initPlanDate creates picker and starts the dated project query.
        // Because picker is then non-null, getDefaultCar's callbacks skip the undated
        // getProject().
        if (flag.equals("waxing"))
        {// 去打蜡
            getDefaultCar();
            initPlanDate(); // 这个方法里有getProject方法
        }
        else if (flag.equals("interior"))
        {
            getDefaultCar();
            initPlanDate();
        }
        else
        {// 去洗车
            // Other flags take the car chosen on the previous screen. A later default-car response
            // with a true flag replaces these three fields and the label.
            strCarNum = getIntent().getStringExtra("carNum");
            carColor = getIntent().getStringExtra("carColor");
            carBrand = getIntent().getStringExtra("carBrand");
            carNum.setText(strCarNum);
        }
        // Runs for every flag. On success it overwrites strCarNum, carColor and carBrand whatever
        // was set above.
        getDefaultCar();// 若没有默认车辆则把上一页选中的车辆带过来
        // When the stored account name is null or empty, this falls back to the last name that
        // commitNet saved after a successful order.
        if ((null != mPreferenceUtils.getUserName())
                && (!(mPreferenceUtils.getUserName()).equals("")))
        {
            userName.setText(mPreferenceUtils.getUserName());
        }
        else
        {
            userName.setText(mPreferenceUtils.getLastUserName());
        }
        userPhone.setText(mPreferenceUtils.getPhoneNum());
        // Matches the unchecked state of the ff_tg_addr toggle; selectAddType switches the label
        // when the toggle changes.
        addType.setText("室外");

        // Keeps sex in step with the radio group. Any other id leaves the current value unchanged.
        sexRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                case R.id.fill_sex_rdio_man:
                    sex = "男";
                    break;
                case R.id.fill_sex_rdio_woman:
                    sex = "女";
                    break;

                default:
                    break;
                }
            }
        });
    }

    /**
     * Seeds the start slot from a picker built at compareTime()'s index, fills the start and end
     * labels, and queries projects for that date. Example: if the picker reports timeIndex 2, the
     * end label and planTimeStr use the third entry of Constants.DEFAULT_END_TIME.
     */
    private void initPlanDate()
    {
        int result = this.compareTime();
        picker = new DateTimePicker(result, this, 3, 0);// 某个时间之后的不能选择
        // planStartDate takes getDefaultDate(), while the label uses getDate(). The value sent as
        // clearTime can therefore differ from the text shown until a time is chosen.
        planStartDate = picker.getDefaultDate();
        planTimeStartDate = picker.getDate();
        planTimeStartHour = picker.getTime();
        planStartTime.setText(planTimeStartDate + "  " + planTimeStartHour);// 洗车起始时间
        timeIndex = picker.getTimeIndex();// 选中的时间段是索引几
        planEndTime.setText(planTimeStartDate + " "
                + Constants.DEFAULT_END_TIME[timeIndex]);// 时段结束时间
        planTimeStr = planTimeStartDate + " " + planTimeStartHour + "-"
                + Constants.DEFAULT_END_TIME[timeIndex];
        // The displayed date is passed on, and getProject(String) may reformat it before sending.
        getProject(planTimeStartDate);// 默认时间
    }

    /**
     * Checked shows the indoor label, unchecked the outdoor one. commit checks this label text and
     * sends it as carAddressType.
     */
    @OnCompoundButtonCheckedChange(R.id.ff_tg_addr)
    public void selectAddType(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            addType.setText("室内");
        }
        else
        {
            addType.setText("室外");
        }
    }

    /**
     * 是否选择代驾
     * 
     * @param buttonView
     * @param isChecked
     */
    @OnCompoundButtonCheckedChange(R.id.ff_tg_chosseservice)
    public void chooseService(CompoundButton buttonView, boolean isChecked)
    {
        // Turning the toggle on enables the field and opens the phone sheet. Turning it off clears
        // the field, so the next commit or slot query sends an empty memberPhone.
        if (isChecked)
        {
            servicePhone.setEnabled(true);
            servicePhone.setHint(getResources().getString(
                    R.string.ff_chooseservice_phone));
            // 弹出PopupWindow
            showPopupWindow();
        }
        else
        {
            servicePhone.setEnabled(false);
            servicePhone.setHint(getResources().getString(
                    R.string.ff_chooseservice_hint));
            servicePhone.setText("");
        }
    }

    /**
     * 是否选择快速入口项目
     * 
     * @param buttonView
     * @param isChecked
     */
    @OnCompoundButtonCheckedChange(R.id.ff_tg_in_chosseservice)
    public void chooseInProject(CompoundButton buttonView, boolean isChecked)
    {
        // Checked combines the outer and inner first projects loaded by getProject(). Example:
        // outer code A at 20 and inner code B at 5 give projectCode "A,B", price 25.0 and a name
        // joined with "+". Unchecked reverts to the outer project alone. The carProject label is
        // not updated either way.
        if (isChecked)
        {
            projectName = projectNameOut + "+" + projectNameIn;
            projectCode = projectCodeOut + "," + projectCodeIn;
            price = priceOut + priceIn;
            // Used here as a one-button notice whose button only dismisses it; the combined
            // selection has already been applied.
            final NetworkFailDialog dialog = NetworkFailDialog.getInstance(this);
            String msg = getResources().getString(R.string.clean_car_notify_msg);
            dialog.withMessage(msg);
            dialog.setButtonClick(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            }).show();
        }
        else
        {
            projectName = projectNameOut;
            projectCode = projectCodeOut;
            price = priceOut;
        }
    }

    /**
     * 选择预约时间
     * 
     * @param view
     */
    @OnClick(R.id.ff_bt_plan)
    public void planTime(View view)
    {
        // Slots are requested only when both the address and the project labels are filled.
        // memberPhone is read first because getClearStockList sends it.
        if ((carAdress.getText().toString().trim()).equals(""))
        {
            ToastUtil.showToast(this, "请选择洗车地址");
        }
        else if ((carProject.getText().toString().trim()).equals(""))
        {
            ToastUtil.showToast(this, "请选择洗车项目");
        }
        else
        {
            memberPhone = servicePhone.getText().toString().trim();
            getClearStockList();
        }
    }

    /**
     * 获取可服务时间列表
     */
    private void getClearStockList()
    {
        // Sends the coordinates, memberPhone and projectCode. When the flag is true, the slot list
        // goes to ChoosePlanTimeActivity with request code 11; onActivityResult then reads the
        // chosen time when the result code is 11.
        final LoaderProgressDialog dialog = LoaderProgressDialog
                .createDialog(FillOrderFormActivity.this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter(
                "method", "getClearStockList");
        params.addQueryStringParameter(
                "clazz", "dcsCommon");
        params.addQueryStringParameter("lng",
                longtitue + "");
        params.addQueryStringParameter("lat",
                latitue + "");
        params.addQueryStringParameter("memberPhone", memberPhone);
        params.addQueryStringParameter("clearpro", projectCode);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://carwash.example/app/invoke", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo)
                    {
                        Log.i("选择时间", getRequestUrl());
                        dialog.dismiss();
                        Gson gson = new Gson();
                        try
                        {
                            ChooseTimeGson entity = gson.fromJson(
                                    responseInfo.result, ChooseTimeGson.class);
                            // A false flag shows the server message and keeps the user on this
                            // screen.
                            if (!entity.getFlag())
                            {
                                ToastUtil.showToast(
                                        FillOrderFormActivity.this,
                                        entity.getMsg());
                            }
                            else
                            {
                                Intent intent = new Intent(
                                        FillOrderFormActivity.this,
                                        ChoosePlanTimeActivity.class);
                                Bundle bundle = new Bundle();
                                // The cast needs getData() to return a Serializable object. If it
                                // does not, the ClassCastException lands in the catch below and is
                                // reported as a parse error.
                                bundle.putSerializable(
                                        "workTime", 
                                        (Serializable) entity.getData());
                                intent.putExtras(bundle);
                                startActivityForResult(
                                        intent, 11);
                            }
                        }
                        catch (Exception e)
                        {
                            ToastUtil.showToast(
                                    FillOrderFormActivity.this,
                                    "解析出错");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        dialog.dismiss();
                        ToastUtil.showToast(
                                FillOrderFormActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    /**
     * 检测电话号码
     * 
     * @param mobile
     * @return
     */
    private boolean checkMobile(String mobile)
    {
        // RegexUtils.checkMobile returns an empty string for an accepted number and a message
        // otherwise. The message is shown as a toast and false is returned, so callers only need
        // to return.
        boolean flag = true;
        String msg = RegexUtils.checkMobile(mobile);
        if (!msg.equals(""))
        {
            ToastUtil.showToast(this, msg);
            flag = false;
        }
        return flag;
    }

    /**
     * 确认订单
     * 
     * @param view
     */
    @SuppressLint("NewApi")
    @OnClick(R.id.ff_bt_plan_commit)
    public void commit(View view)
    {
        // Checks run in this order: the escort phone (only while its toggle is on), gender,
        // address, the other form fields, then the user's phone. Passing all of them fills
        // commitOrder. Unless the "noRecomind" preference is true, the order then goes to
        // CertainCarPositionActivity; otherwise commitNet sends it at once.
        memberPhone = servicePhone.getText().toString().trim();
        if (tbChooseService.isChecked())
        {
            if (!checkMobile(memberPhone))
            {
                return;
            }
        }

        if (!sex.equals("") && sex != null)
        {
            if (TextUtils.isEmpty(carAdress.getText().toString().trim()))
            {
                ToastUtil.showToast(FillOrderFormActivity.this, "请选择洗车地址");
                return;
            }
            else
            {
                // userName is compared without trimming, so a name made only of spaces passes here
                // but is sent trimmed.
                if (!carNum.getText().toString().trim().equals("")
                        && !(userName.getText().toString()).equals("")
                        && !(userPhone.getText().toString().trim()).equals("")
                        && !(userPhone.getText().toString().trim()).equals("")
                        && !addType.getText().toString().trim().equals("")
                        && !planTime.getText().toString().trim().equals("")
                        && !carProject.getText().toString().trim().equals(""))
                {
                    if (!checkMobile(userPhone.getText().toString().trim()))
                    {
                        return;
                    }
                    // Hyphens are removed from the displayed plate before sending; for example
                    // "A-12345" becomes "A12345". This overwrites strCarNum.
                    strCarNum = carNum.getText().toString().replace("-", "");
                    setCommitOrder();
                    SharedPreferences config = getSharedPreferences(
                            "initdata", MODE_PRIVATE);
                    // A missing preference reads as false, so the position screen is the default
                    // path.
                    Boolean isNoRecommendCarwashPoint = config.getBoolean(
                            "noRecomind", false);
                    if (!isNoRecommendCarwashPoint)
                    {
                        Intent intent = new Intent(FillOrderFormActivity.this,
                                CertainCarPositionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("commitOrder", commitOrder);
                        intent.putExtra("sex", sex);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, CERTAIN_CAR_POSITION);
                    }
                    else
                    {
                        commitNet();
                    }
                }
                else
                {
                    ToastUtil.showToast(FillOrderFormActivity.this, "请完善资料");
                }
            }
        }
        else
        {
            showPay(FillOrderFormActivity.this);
        }
    }

    /**
     * 封装commitOrder中的参数
     */
    private void setCommitOrder()
    {
        // Appends the detail text in parentheses when there is any: address "X" with detail "Y"
        // gives "X(Y)", and an empty detail gives just "X". commitNet sends carAddressDetail too,
        // so it relies on this having run first.
        if (TextUtils.isEmpty(tvAddressDetail.getText().toString().trim()))
        {
            carAddressDetail = carAdress.getText().toString().trim();
        }
        else
        {
            carAddressDetail = carAdress.getText().toString().trim() + "("
                    + tvAddressDetail.getText().toString().trim() + ")";
        }
        // The user id is turned into a string with + "", so whatever getUserId() returns is sent
        // as text.
        commitOrder.setUserId(mPreferenceUtils.getUserId() + "");
        commitOrder.setCarAddressType(addType.getText().toString().trim());
        commitOrder.setMoney(price + "");
        commitOrder.setCity(locationCity);
        commitOrder.setCityArea(cityArea);
        commitOrder.setCarAddr(carAddressDetail);
        commitOrder.setPhoneNum(userPhone.getText().toString().trim());
        commitOrder.setClearPro(projectCode);
        commitOrder.setCarNum(strCarNum);
        commitOrder.setCarType(carBrand);
        commitOrder.setOpno(userName.getText().toString().trim());
        commitOrder.setLat(latitue + "");
        commitOrder.setLng(longtitue + "");
        // clearTime is planStartDate: the picker default, or the time from ChoosePlanTimeActivity
        // once one is chosen.
        commitOrder.setClearTime(planStartDate);
        commitOrder.setCarColor(carColor);
        commitOrder.setMemberPhone(memberPhone);
    }

    @OnClick(R.id.title_image_back)
    public void back(View view)
    {

        // Only closes the screen; nothing entered in the form is saved.
        finish();
    }

    /**
     * Creates the order. Each field of commitOrder is sent again as a separate query parameter,
     * plus gender, read from the activity's fields and views rather than from commitOrder. It is
     * reached either directly from commit or through whatever path follows
     * CertainCarPositionActivity.
     */
    private void commitNet()
    {
        final LoaderProgressDialog dialog = LoaderProgressDialog
                .createDialog(FillOrderFormActivity.this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter(
                "method", "createOrder");
        params.addQueryStringParameter(
                "clazz", "dcsCommon");
        params.addQueryStringParameter("userId", mPreferenceUtils.getUserId() + "");
        params.addQueryStringParameter("carAddressType", addType.getText()
                .toString().trim());
        params.addQueryStringParameter("money", price + "");
        params.addQueryStringParameter("city", locationCity);
        params.addQueryStringParameter("cityArea", cityArea);
        params.addQueryStringParameter("carAddr", carAddressDetail);
        params.addQueryStringParameter("phoneNum", userPhone.getText()
                .toString().trim());
        params.addQueryStringParameter("clearPro", projectCode);
        params.addQueryStringParameter("carNum", strCarNum);
        params.addQueryStringParameter("carType", carBrand);
        params.addQueryStringParameter("opno", userName.getText().toString()
                .trim());
        params.addQueryStringParameter("lat", latitue + "");
        params.addQueryStringParameter("lng", longtitue + "");
        params.addQueryStringParameter("clearTime", planStartDate);
        params.addQueryStringParameter("carColor", carColor);
        params.addQueryStringParameter("memberPhone", memberPhone);
        params.addQueryStringParameter("gender", sex);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://carwash.example/app/invoke", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo)
                    {
                        dialog.dismiss();
                        // Prints only the part of the request URL before the first "?".
                        System.out.println(getRequestUrl().split("\\?")[0]);
                        Gson gson = new Gson();
                        try
                        {
                            Log.e("responseInfo.result", responseInfo.result);
                            OrderDetailGson entity = gson.fromJson(
                                    responseInfo.result,
                                    OrderDetailGson.class);
                            if (!entity.getFlag())
                            {
                                // A failure with code "50027" carries an orderId, which
                                // cancleOrder offers to cancel. Any other failure just shows the
                                // server message.
                                if ("50027".equals(entity.getCode()))
                                {
                                    Log.i("code", "50027");
                                    cancleOrder(entity.getOrderId());
                                }
                                else
                                {
                                    ToastUtil.showToast(
                                            FillOrderFormActivity.this,
                                            entity.getMsg());
                                }
                            }
                            else
                            {
                                ToastUtil.showToast(FillOrderFormActivity.this,
                                        entity.getMsg());
                                // The pay screen gets its values from the server's response data,
                                // not from the form. The money is turned into a string with + "".
                                Intent toPay = new Intent(
                                        FillOrderFormActivity.this,
                                        CarWashPayCenterActivity.class);
                                toPay.putExtra("orderNum", entity.getData()
                                        .getOrderId());
                                toPay.putExtra("receiverName", entity.getData()
                                        .getMemberName());
                                toPay.putExtra("phone", entity.getData()
                                        .getMemberPhone());
                                toPay.putExtra("clearPro", entity.getData()
                                        .getClearproName());
                                toPay.putExtra("money", entity.getData().getMoney() + "");
                                toPay.putExtra("carNum", entity.getData()
                                        .getCarNum());
                                toPay.putExtra("plantime", entity.getData()
                                        .getClearTime());
                                toPay.putExtra("clearProCode", entity.getData()
                                        .getClearpro());
                                // Stores the new order id under "order_id" in the "orderIdInfo"
                                // preferences. commit() writes it before the pay screen starts.
                                SharedPreferences.Editor editor = orderIdPreferene
                                        .edit();
                                editor.putString("order_id", entity.getData()
                                        .getOrderId());
                                editor.commit();
                                // Saved so that initData can prefill the name on a later visit
                                // when the account name is empty.
                                mPreferenceUtils.setLastUserName(userName
                                        .getText().toString().trim());
                                // The form's gender is stored only when no gender is saved yet, so
                                // an existing stored value is kept.
                                if (null == mPreferenceUtils.getSex()
                                        || mPreferenceUtils.getSex().equals(""))
                                {
                                    mPreferenceUtils.setSex(sex);
                                }
                                startActivity(toPay);
                            }
                        }
                        catch (Exception e)
                        {
                            ToastUtil.showToast(FillOrderFormActivity.this, R.string.network_exception);

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        dialog.dismiss();
                        ToastUtil.showToast(
                                FillOrderFormActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    /**
     * 如果已经有未取消的订单，则询问取消
     */
    private void cancleOrder(final String orderId)
    {
        // Asks before cancelling. Button 1 only closes the dialog; button 2 closes it and sends
        // the orderId from the failed createOrder response to updateOrderStatus.
        final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog
                .getInstance(FillOrderFormActivity.this);
        dialogBuilder.withMessage("您已存在未取消的订单，确定取消订单？");
        dialogBuilder.withButton2Text("确定");
        dialogBuilder
                .setButton1Click(new android.view.View.OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new android.view.View.OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        dialogBuilder.dismiss();
                        updateOrderStatus(orderId);
                    }
                }).show();
    }

    /**
     * 取消订单
     * 
     * @param orderId
     */
    private void updateOrderStatus(String orderId)
    {
        // Sends the cancel request with body parameters instead of query parameters. Both values
        // of the flag show the server message. A parse error shows nothing, and the form is left
        // as it was, so the user must commit again.
        final LoaderProgressDialog dialog = LoaderProgressDialog
                .createDialog(FillOrderFormActivity.this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter(
                "method", "updateOrderCancel");
        params.addBodyParameter(
                "clazz", "dcsCommon");
        params.addBodyParameter("orderId", orderId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://carwash.example/app/invoke", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo)
                    {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        BaseGson entity;
                        try
                        {
                            entity = gson.fromJson(responseInfo.result,
                                    BaseGson.class);
                            if (!entity.getFlag())
                            {
                                ToastUtil.showToast(
                                        FillOrderFormActivity.this,
                                        entity.getMsg());
                            }
                            else
                            {
                                ToastUtil.showToast(
                                        FillOrderFormActivity.this,
                                        entity.getMsg());
                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        dialog.dismiss();
                        ToastUtil.showToast(
                                FillOrderFormActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    /**
     * 获取默认车辆
     */
    private void getDefaultCar()
    {
        // Loads the user's default car. Both callbacks call the undated getProject() only while
        // picker is null, which means only for flags other than waxing and interior. The call
        // comes before parsing, so projects are requested even if the car response cannot be read.
        final LoaderProgressDialog dialog = LoaderProgressDialog
                .createDialog(FillOrderFormActivity.this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter(
                "method", "getDefaulCar");
        params.addQueryStringParameter(
                "clazz", "dcsCommon");
        params.addQueryStringParameter("userId", mPreferenceUtils.getUserId() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://carwash.example/app/invoke", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo)
                    {
                        dialog.dismiss();
                        // 获取到数据后获取服务项目
                        if (picker == null) getProject();// 打蜡、内饰用initPlanDate中的快速项目
                        Gson gson = new Gson();
                        CarDetailGson entity = gson.fromJson(
                                responseInfo.result, CarDetailGson.class);
                        if (!entity.getFlag())
                        {
                            ToastUtil.showToast(FillOrderFormActivity.this,
                                    entity.getMsg());
                        }
                        else
                        {
                            strCarNum = entity.getData().getCarNum();
                            // The car colour is taken from getCarRed() in the response data.
                            carColor = entity.getData().getCarRed();
                            carBrand = entity.getData().getCarBrand();
                            carNum.setText(strCarNum);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        dialog.dismiss();
                        // 失败后也获取服务项目
                        if (picker == null) getProject();
                        ToastUtil.showToast(
                                FillOrderFormActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    /**
     * 选择洗车地址
     * 
     * @param view
     */
    @OnClick(R.id.ff_tv_historyadd)
    public void historyAdd(View view)
    {
        // 获取当前位置
        Intent intent = new Intent(FillOrderFormActivity.this,
                ChoosePositionActivity.class);
        // The address comes back in onActivityResult when the result code equals POSITION,
        // together with the coordinates, city, area and detail text.
        startActivityForResult(intent, POSITION);
        // The time label is cleared as soon as the address screen opens, even if the user leaves
        // it without choosing. commit then blocks until a time is picked again.
        planTime.setText("");// 重新选择地址后将时间置空
    }

    /**
     * 选择洗车项目
     * 
     * @param view
     */
    @OnClick(R.id.ff_tv_pro)
    public void chooseProject(View view)
    {
        // The project screen gets the launch flag as "project" and the date chosen so far. Its
        // result is matched by request code CAR_PROJECT.
        Intent intent = new Intent(FillOrderFormActivity.this,
                ChooseCarProjectActivity.class);
        // Passes "" only while isGetDataFromCache is "", which onActivityResult sets after
        // applying a project result. Any other value, including null or "false", sends "false".
        intent.putExtra("isGetDataFromCache", "".equals(isGetDataFromCache) ? "" : "false");
        intent.putExtra("project", flag);
        intent.putExtra("plantime", finalPlanDate);
        startActivityForResult(intent, CAR_PROJECT);
    }

    @OnClick(R.id.ff_bg_carnum)
    public void chooseCar(View view)
    {
        // Uses entryType 3 and request code 3; the chosen car is read back when the result code is
        // 3.
        Intent intent = new Intent(FillOrderFormActivity.this,
                CarListActivity.class);
        intent.putExtra("entryType", 3);
        startActivityForResult(intent, 3);
    }

    /**
     * Keeps up to ten addresses as one comma-joined string. If the current address is already
     * stored, it returns without writing. Otherwise empty entries are dropped, the oldest is
     * removed once ten are stored, and the current one is appended. Example: stored "a,b," splits
     * to [a,b] because split drops trailing empties, and adding "c" writes "a,b,c,".
     */
    private void SaveHistoryAdd()
    {
        String text = carAdress.getText().toString();
        String hisBytes = spHistory.getString("history", "");
        String[] hisArrays = hisBytes.split(",");

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < hisArrays.length; i++)
        {
            list.add(hisArrays[i]);
            if (hisArrays[i].equals(text))
            {
                return;
            }
        }
        // Removing one entry when there are ten or more keeps the total at ten or fewer after the
        // append.
        if (list.size() > 9)
        {
            list.remove(0);
        }
        StringBuilder strb = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).equals(""))
            {
                continue;
            }
            strb.append(list.get(i) + ",");
        }
        strb.append(text + ",");
        spHistory.edit().putString("history", strb.toString()).commit();
    }

    /**
     * 对比当前时间返回滚轮应该起来的位置
     * 
     * @return
     */
    private int compareTime()
    {
        // Formats the current time as HH:mm and parses it back, so only hour and minute are
        // compared. It returns the index of the first Constants.DEFAULT_TIME entry later than now,
        // or 0 when none is later or parsing fails. Example: at 10:30 with entries 09:00 and
        // 11:00, the result is 1.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        try
        {
            Date dt = df.parse(df.format(new Date()));
            List<Integer> indexList = new ArrayList<>();
            for (int i = 0; i < Constants.DEFAULT_TIME.length; i++)
            {
                Date dt2 = df.parse(Constants.DEFAULT_TIME[i]);
                if ((dt.getHours() < dt2.getHours())
                        || ((dt.getHours() == dt2.getHours()) && (dt
                                .getMinutes() < dt2.getMinutes())))
                {
                    indexList.add(i);
                }
                // Checked inside the loop, so the method returns at the first later entry and
                // never looks at the rest.
                if (indexList.size() > 0)
                {
                    return indexList.get(0);
                }
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 显示工作时间
     * 
     * @param flag：0开始计时；1结束计时
     */
    private void showCarWashTimeMenu(final int flag)
    {
        // A new time selection clears the cached project state, so the next chooseProject call
        // passes "false".
        isGetDataFromCache = "false";
        // 重新选择时间后将金额置0，直到选择完毕项目
        price = 0;
        carProject.setText("");
        View view = View.inflate(this, R.layout.city_popuwindow, null);
        LinearLayout ll_picker = (LinearLayout) view
                .findViewById(R.id.ll_picker);
        Button mCancle = (Button) view.findViewById(R.id.cancle);
        Button mFilter = (Button) view.findViewById(R.id.filter);
        // flag 0 builds a start-slot picker and any other value builds an end picker; this
        // parameter shadows the field of the same name. Both branches replace the shared picker
        // field, which getDefaultCar's callbacks also test for null.
        if (flag == 0)
        {
            picker = new DateTimePicker(compareTime(), this, 3, 0);
        }
        else
        {
            // The end picker is built from the current timeIndex, planStartDate and
            // planTimeEndHour.
            picker = new DateTimePicker(timeIndex, this, 1,
                    planStartDate, planTimeEndHour, 1);
        }
        ll_picker.addView(picker);
        // A tap on the backdrop or on cancel closes the sheet without reading the picker.
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mpopupWindow.dismiss();
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mpopupWindow.dismiss();
            }
        });
        // Confirm reads the picker only after dismissing the sheet. For the start slot, timeIndex
        // is refreshed before it is used to look up the default end time.
        mFilter.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mpopupWindow.dismiss();
                if (flag == 0)
                {
                    planStartDate = picker.getDefaultDate();
                    planTimeStartDate = picker.getDate();
                    planTimeStartHour = picker.getTime();
                    planStartTime.setText(planTimeStartDate + "  "
                            + planTimeStartHour);
                    timeIndex = picker.getTimeIndex();// 选中的时间段是索引几
                    planEndTime.setText(planTimeStartDate + " "
                            + Constants.DEFAULT_END_TIME[timeIndex]);
                    planTimeStr = planTimeStartDate + " " + planTimeStartHour
                            + "-" + Constants.DEFAULT_END_TIME[timeIndex];
                }
                else
                {
                    // For the end picker, only the end fields and planTimeStr change;
                    // planStartDate keeps its value.
                    planTimeEndDate = picker.getDate();
                    planTimeEndHour = picker.getTime();
                    planEndTime.setText(planTimeEndDate + "  " + planTimeEndHour);
                    planTimeStr = planTimeStartDate + " " + planTimeStartHour
                            + "-" + planTimeEndHour;
                }
            }
        });

        LinearLayout ll_popup = (LinearLayout) view
                .findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_bottom_in));
        // The window is created once. Setting a background drawable together with focusable and
        // outside-touchable lets a touch outside the content dismiss it.
        if (mpopupWindow == null)
        {
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);

        }
        mpopupWindow.setContentView(view);
        // Shown at the bottom of the window that holds carNum; update() applies the settings made
        // above to the window now showing.
        mpopupWindow.showAtLocation(carNum, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }

    /**
     * Only the project branch is keyed on requestCode. The address, car and time branches are
     * keyed on the result codes 40, 3 and 11 and read data directly, so those screens must return
     * these codes together with an Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CAR_PROJECT) && data != null)
        {
            projectName = data.getStringExtra("projectName");
            if (projectName != null && projectName.length() > 0)
            {
                // Drops the last character; for example "A+B+" becomes "A+B".
                projectName = projectName.substring(0, projectName.length() - 1);
            }
            projectCode = data.getStringExtra("projectCode");
            price = data.getDoubleExtra("price", 0);
            // A double joined to a string prints with a decimal point, so a price of 25 shows as
            // "¥25.0(A+B)".
            carProject.setText("¥" + price + "(" + projectName + ")");
            Log.e("sdfsfdsdfsfd", projectCode + ";;" + projectName + ";;;"
                    + price);
            isGetDataFromCache = "";
        }

        if (resultCode == POSITION)
        {
            carAdress.setText(data.getStringExtra("adress"));// 要同时向Adressdetai中填充信息
            latitue = data.getDoubleExtra("latitue", 0);
            longtitue = data.getDoubleExtra("longtitue", 0);
            locationCity = data.getStringExtra("city");
            cityArea = data.getStringExtra("cityArea");
            tvAddressDetail.setText(data.getStringExtra("adressdetai"));
            carAdressDetail.setText(data.getStringExtra("adressdetai"));
            Log.e("latitue", latitue + "");
            Log.e("longtitue", longtitue + "");
        }
        if (resultCode == 3)
        {
            strCarNum = data.getStringExtra("carNum");
            carColor = data.getStringExtra("carColor");
            carBrand = data.getStringExtra("carBrand");
            carNum.setText(strCarNum);
        }
        if (resultCode == 11)
        {
            planStartDate = data.getStringExtra("time");
            // Takes the first 10 characters, so the returned time must be at least that long.
            finalPlanDate = planStartDate.substring(0, 10);// 截取日期
            Log.i("日期", finalPlanDate);
            planTime.setText(planStartDate);
        }
    }

    /**
     * Undated project query used by launches other than waxing and interior. All project fields
     * are reset to empty and 0 first, so a failed request leaves no earlier selection behind. For
     * each group with items, clearType "1" sets the outer and current project from its first item
     * and seeds Constants.list1, and clearType "0" sets the inner project and seeds
     * Constants.list2.
     */
    private void getProject()
    {
        projectNameOut = "";
        projectCodeOut = "";
        priceOut = 0;

        projectNameIn = "";
        projectCodeIn = "";
        priceIn = 0;

        projectName = "";
        projectCode = "";
        price = 0;

        RequestParams params = new RequestParams();
        params.addQueryStringParameter(
                "method", "queryProjectList");
        params.addQueryStringParameter(
                "clazz", "dcsCommon");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://carwash.example/app/invoke", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo)
                    {
                        Gson gson = new Gson();
                        Log.e("result", responseInfo.result);
                        ProjectGson entity = gson.fromJson(responseInfo.result,
                                ProjectGson.class);
                        if (!entity.getFlag())
                        {
                            ToastUtil.showToast(FillOrderFormActivity.this,
                                    entity.getMsg());
                        }
                        else
                        {
                            for (int i = 0; i < entity.data.size(); i++)
                            {
                                if (entity.data.get(i).clearType.equals("1")
                                        && entity.data.get(i).list.size() > 0)
                                {
                                    carProject.setText(entity.data.get(i).list
                                            .get(0).projectName);
                                    carProjectOutMoneny
                                            .setText("(¥"
                                                    + entity.data.get(i).list
                                                            .get(0).price + ")");
                                    projectName = entity.data.get(i).list
                                            .get(0).projectName;
                                    projectCode = entity.data.get(i).list
                                            .get(0).project;
                                    price = entity.data.get(i).list.get(0).price;

                                    projectNameOut = entity.data.get(i).list
                                            .get(0).projectName;
                                    projectCodeOut = entity.data.get(i).list
                                            .get(0).project;
                                    priceOut = entity.data.get(i).list.get(0).price;

                                    Constants.list1.clear();
                                    // isCheck is set on the shared item object before it is
                                    // stored, so list1 and the groups copied into cacheList hold
                                    // the same checked instance.
                                    entity.data.get(i).list.get(0).isCheck = true;
                                    Constants.list1
                                            .add(entity.data.get(i).list.get(0));
                                    // 把content界面的list数据设置成此处的数据
                                    Constants.cacheList.clear();
                                    // Each matching group replaces cacheList with the whole
                                    // response, so the final contents are the same whichever group
                                    // matched last.
                                    Constants.cacheList.addAll(entity.data);
                                }

                                if (entity.data.get(i).clearType.equals("0")
                                        && entity.data.get(i).list.size() > 0)
                                {
                                    carProjectIn.setText(entity.data.get(i).list
                                            .get(0).projectName);
                                    // A zero price is shown as "(免费)" instead of an amount.
                                    if (entity.data.get(i).list.get(0).price != 0)
                                    {
                                        carProjectInMoneny.setText("(¥"
                                                + entity.data.get(i).list
                                                        .get(0).price + ")");
                                    }
                                    else
                                    {
                                        carProjectInMoneny.setText("(免费)");
                                    }
                                    projectNameIn = entity.data.get(i).list
                                            .get(0).projectName;
                                    projectCodeIn = entity.data.get(i).list
                                            .get(0).project;
                                    priceIn = entity.data.get(i).list.get(0).price;

                                    Constants.list2.clear();
                                    entity.data.get(i).list.get(0).isCheck = true;
                                    Constants.list2
                                            .add(entity.data.get(i).list.get(0));
                                    Constants.cacheList.clear();
                                    Constants.cacheList.addAll(entity.data);
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        ToastUtil.showToast(
                                FillOrderFormActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    /**
     * Dated project query for waxing and interior. A 9-character planDate gets a hyphen after its
     * fourth character ("ABCDEFGHI" becomes "ABCD-EFGHI"); other lengths are sent unchanged. On
     * success it empties list1, list2 and list3 and lets isQuickInner collect the quick-entry
     * items of every group.
     */
    private void getProject(String planDate)
    {
        final LoaderProgressDialog dialog = LoaderProgressDialog
                .createDialog(FillOrderFormActivity.this);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter(
                "method", "queryProjectList");
        params.addQueryStringParameter(
                "clazz", "dcsCommon");
        try
        {
            if (planDate != null && planDate.length() == 9)
            {
                planDate = planDate.substring(0, 4) + "-"
                        + planDate.substring(4, 9);
            }
            params.addQueryStringParameter("planDate", planDate);
            Log.e("planDate", planDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://carwash.example/app/invoke", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo)
                    {
                        dialog.dismiss();
                        Gson gson = new Gson();
                        Log.e("result", responseInfo.result);
                        ProjectGson entity = gson.fromJson(responseInfo.result,
                                ProjectGson.class);
                        if (!entity.getFlag())
                        {
                            ToastUtil.showToast(FillOrderFormActivity.this,
                                    entity.getMsg());
                        }
                        else
                        {
                            // Kept in the list field and walked group by group; each call to
                            // isQuickInner also recomputes the total.
                            list = entity.data;
                            Constants.list1.clear();
                            Constants.list2.clear();
                            Constants.list3.clear();
                            for (int i = 0; i < list.size(); i++)
                            {
                                isQuickInner(i, list);
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        dialog.dismiss();
                        ToastUtil.showToast(
                                FillOrderFormActivity.this,
                                R.string.network_exception);
                    }
                });
    }

    /**
     * Maps flag to quickType "1" for waxing or "2" for interior; any other flag leaves it empty,
     * and nothing is added. Matching items in the group are marked checked and added to list1 or
     * list2. setPriceText then runs once per group, so the totals after the last group cover the
     * whole response.
     */
    private void isQuickInner(int postion, List<ProjectGson.ProjectData> list)
    {
        String quickType = "";
        if (flag.equals("waxing"))
        {
            quickType = "1";
        }
        else if (flag.equals("interior"))
        {
            quickType = "2";
        }
        if ((quickType != null) && quickType.equals("1"))
        {
            for (int j = 0; j < list.get(postion).list.size(); j++)
            {
                Log.e("quickType1", "list.get(position).list.get(i).quickType");
                if (list.get(postion).list.get(j).quickType.equals("1"))
                {
                    list.get(postion).list.get(j).isCheck = true;
                    Constants.list1.add(list.get(postion).list.get(j));
                }
            }
        }
        else if ((quickType != null) && quickType.equals("2"))
        {
            for (int j = 0; j < list.get(postion).list.size(); j++)
            {
                Log.e("quickType2", "list.get(position).list.get(i).quickType");
                if (list.get(postion).list.get(j).quickType.equals("2"))
                {
                    list.get(postion).list.get(j).isCheck = true;
                    Log.e("快速入口项目", list.get(postion).list.get(j).projectName);
                    Constants.list2.add(list.get(postion).list.get(j));
                }
            }
        }
        setPriceText();
    }

    // 根据当前选择数据显示总价格
    private void setPriceText()
    {
        String projectName1 = "";
        String projectName2 = "";
        String projectName3 = "";
        double price1 = 0, price2 = 0, price3 = 0;
        projectCode = "";
        Log.e("size", Constants.list2.size() + "");
        if (Constants.list1.size() > 0)
        {
            projectName1 = Constants.list1.get(0).projectName;
            price1 = Constants.list1.get(0).price;
        }

        for (int i = 0; i < Constants.list2.size(); i++)
        {
            projectName2 += Constants.list2.get(i).projectName + "+";
            projectCode += Constants.list2.get(i).project + ",";
            price2 += Constants.list2.get(i).price;
        }

        for (int i = 0; i < Constants.list3.size(); i++)
        {
            projectName3 += Constants.list3.get(i).projectName + "+";
            projectCode += Constants.list3.get(i).project + ",";
            price3 += Constants.list3.get(i).price;
        }
        if (Constants.list1.size() > 0)
        {
            projectCode += Constants.list1.get(0).project;
        }

        price = price1 + price2 + price3;

        try
        {
            projectName = projectName1 + "+" + projectName2 + projectName3;
            // With list1 empty the name would start with "+", as in "+Y+", so the first character
            // is removed to give "Y+".
            if (projectName.length() > 1
                    && projectName.substring(0, 1).equals("+"))
            {
                projectName = projectName.substring(1, projectName.length());
            }
            // projectName always contains at least "+", so this branch always runs. With every
            // list empty, the label reads "¥0.0".
            if (projectName != null && projectName.length() > 0)
            {
                carProject.setText("¥" + price);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the escort-phone sheet. Its button copies the typed number into servicePhone; an empty
     * entry also resets the field and unchecks the toggle. A tap on the surrounding layout only
     * unchecks it. Unchecking fires chooseService(false), which clears and disables servicePhone.
     */
    @SuppressLint("InlinedApi")
    private void showPopupWindow()
    {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_layout_phone, null);
        etPhone = (EditText) contentView.findViewById(R.id.pw_et_phone);
        RelativeLayout relativeLayout = (RelativeLayout) contentView
                .findViewById(R.id.pw_et_RelativeLayout);
        btnCancle = (Button) contentView.findViewById(R.id.pw_et_phone_btn_camera);
        btnCancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popWindow != null)
                {
                    popWindow.dismiss();
                    servicePhone.setText(etPhone.getText().toString());
                    if (etPhone.getText().toString().equals("")
                            || etPhone.getText().toString() == null)
                    {
                        servicePhone.setEnabled(false);
                        servicePhone.setHint(getResources().getString(
                                R.string.ff_chooseservice_hint));
                        tbChooseService.setChecked(false);
                    }
                }
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popWindow != null)
                {
                    popWindow.dismiss();
                    tbChooseService.setChecked(false);
                }
            }
        });
        // 创建一个PopuWidow对象
        popWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, 500);
        // Only ACTION_SCROLL events are consumed, and they uncheck the toggle. All other events
        // return false and pass through to the window as usual.
        popWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(
                    View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_SCROLL)
                {
                    tbChooseService.setChecked(false);
                    return true;
                }
                return false;
            }
        });
        // These setters replace the 500-pixel height given to the constructor, so the sheet fills
        // the screen.
        popWindow.setWidth(LayoutParams.MATCH_PARENT);
        popWindow.setHeight(LayoutParams.MATCH_PARENT);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);
        // 设置透明背景
        popWindow.setBackgroundDrawable(getDrawable());
        // 在底部显示
        popWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 返回一个透明背景
     * 
     * @return
     */
    private Drawable getDrawable()
    {
        // A transparent oval used only as a non-null background, so outside touches can dismiss
        // the sheet.
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(
                this.getResources().getColor(
                        android.R.color.transparent));
        return bgdrawable;
    }

    /**
     * Shows a one-button dialog with the please_select_sex message. commit calls it when no gender
     * is set, and the button only closes it.
     */
    public void showPay(Context context)
    {
        final NetworkFailDialog dialog = NetworkFailDialog
                .getInstance(FillOrderFormActivity.this);
        String msg = getResources().getString(R.string.please_select_sex);
        dialog.withMessage(msg);
        dialog.setButtonClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

            }
        }).show();

    }

}
