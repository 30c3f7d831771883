/*
 * Settles payment for one car-wash order: order fields come from the launching Intent, the user's
 * coupons are loaded and a default one is picked, and then the red-packet total and the payment
 * countdown are fetched. Three coupon kinds compete: cash vouchers (type 0), package coupons (type
 * 1, picked as a list) and action coupons (type 2, which waive the whole amount). Choosing one
 * kind in onActivityResult clears the ids of the others. The text of tvactuallPay is both the
 * display and the working amount: it is read back by dropping its leading "¥". The network calls
 * chain in the order getCoupon, onlyGetMoneySum, getOrderTimeOut.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CouponGson;
import cn.cyrivo.carservice.model.OnclikItemResult;
import cn.cyrivo.carservice.model.OrderDetailGson;
import cn.cyrivo.carservice.model.OrderTimeOutGson;
import cn.cyrivo.carservice.model.PayData;
import cn.cyrivo.carservice.model.PushOrderGson;
import cn.cyrivo.carservice.model.ReChargeGson;
import cn.cyrivo.carservice.receiver.SaveRedPacketDValueReceiver;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.RushBuyCountDownTimerView;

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
import com.umeng.message.entity.UMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 洗车支付中心
 */
@ContentView(R.layout.activity_pc_carwash)
public class CarWashPayCenterActivity extends BaseActivity implements RushBuyCountDownTimerView.TimeStop{
	// 实收
	@ViewInject(R.id.pccw_tv_actualmoney)
	private TextView tvactuallPay;
	// 支付中心应收金额
	@ViewInject(R.id.pc_tv_paynum)
	private TextView tvMoney;
	//时间
	@ViewInject(R.id.pc_tv_tiem)
	private TextView tvPlanTime;
	//联系人电话
	@ViewInject(R.id.pc_tv_phone)
	private TextView tvPhone;
	//服务人员
	@ViewInject(R.id.pc_tv_receiver)
	private TextView tvReceiverName;
	//服务人员所在的水平线
	@ViewInject(R.id.pc_tv_receiver_lin)
	private LinearLayout tvReceiverLin;
	//联系人电话所在的水平线
	@ViewInject(R.id.pc_tv_phone_lin)
	private LinearLayout tvPhoneLin;
	//代金券已抵扣金额
	@ViewInject(R.id.pccw_tv_cc)
	private TextView tvCouponMoney;
	//红包金额
	@ViewInject(R.id.get_red_package)
	private TextView gteRedPackage;
	//包月套餐已抵扣金额
	@ViewInject(R.id.pccw_tv_pc)
	private TextView tvPackageMoney;
	//代金券数
	@ViewInject(R.id.pc_use_cash_coupon_number)
	private TextView tvCouponNumber;
	//包月总金额
	@ViewInject(R.id.pccw_tv_pay_money)
	private TextView tvPayMoney;
	//活动卷抵扣金额
	@ViewInject(R.id.pccw_tv_pc_action)
	private TextView tvActionPay;
	//包月卡数
	@ViewInject(R.id.pc_use_package_coupon_number)
	private TextView tvPackageNumber;
	//活动优惠卷数
	@ViewInject(R.id.pc_use_action_coupon_number)
	private TextView tvActionNumber;
	//订单号
	@ViewInject(R.id.pc_tv_ordernum)
	private TextView tvOrderNum;
	//优惠卷项目
	@ViewInject(R.id.pc_tv_pro)
	private TextView tvClearPro;
	//包月提交订单
	@ViewInject(R.id.pccw_btn_pay)
	private Button payBtn;
	//车牌号
	@ViewInject(R.id.pc_tv_carnum)
	private TextView tvCarNum;
	/**
	 * Row for package coupons, hidden together with its divider below when getCoupon counts no
	 * usable package coupon.
	 */
	@ViewInject(R.id.pc_rl_packagecoupon)
	private RelativeLayout packagecouponRl;
	@ViewInject(R.id.pc_rl_packagecoupon_view)
	private View packagecouponView;
	@ViewInject(R.id.layoutall)
	private LinearLayout layoutAll;
	/**
	 * Countdown for the order; when it stops it calls TimeStopListener, which blocks payment.
	 */
	@ViewInject(R.id.timerView)
	private RushBuyCountDownTimerView mTimerView;

	// 推送的UMessage消息
	private UMessage umsg;
	/**
	 * Package-coupon selection returned by PackageCouponActivity and handed back to it so it can
	 * restore the choice; cleared whenever a voucher or action coupon is chosen.
	 */
	private OnclikItemResult onclikItemResult ;
	private OnclikItemResult onclikItemSaveResult ;
	//代金劵id
	private String voucheDcpcId = "";
	//代金劵num
	private String voucheMoney;
	//折扣劵id
	private String actionDcpcId = "";
	//洗车金额
	private String money;
	/**
	 * Coupon type later sent to zeroPay; pay forces it to "3" when the red packet covers the whole
	 * amount.
	 */
	private String couponType;
	/**
	 * Package coupons chosen on PackageCouponActivity; null until that screen first returns, and
	 * its dcpcIds are comma-joined in pay.
	 */
	private List<CouponGson.CouponDetail> discountList;
	private List<CouponGson.CouponDetail> discountSaveList;
	/**
	 * Only cash vouchers that getCoupon judged usable (status 0 and order amount at least
	 * minCost); passed to CashCouponActivity, and index points into this list.
	 */
	public CouponGson list;
	//车牌号
	private String actionCarNum = "";
	//代金劵有效日期
	private String days = "0";
	/**
	 * -1 means no cash voucher is selected; indexAction uses -1 the same way for action coupons.
	 */
	private int index = -1;
	private int indexAction = -1;
	/**
	 * Usable-coupon counts per type, incremented only in getCoupon and used by every redraw of the
	 * "张可用" labels; getCoupon runs once per onCreate, so they are not reset.
	 */
	private	int type0 = 0;
	private	int type1 = 0;
	private	int type2 = 0;
	private int typeShow = 0;

	private String clearPro;
	private String clearProCode;
	/**
	 * Amount deducted by the current coupon choice: the voucher value, the package sum, the full
	 * order amount for an action coupon, or 0 when nothing applies.
	 */
	private double afterMoney;//优惠抵扣金额
	/**
	 * Red-packet total, set from onlyGetMoneySum or from ExceptionalRsultActivity's result and
	 * subtracted from what is owed.
	 */
	private double defaultRedPackage;//红包总金额
	//默认行车劵所需要的数据
	private double defaultMoney = 0.00;
	private String defaultCouponType;
	private int defaultDcpcId;
	private double defaultMinCode;
	private int defaultIndex;
	private boolean isDefaultAction = false;
	private boolean isDefaultCoupon = false;
	//默认折扣卷所需要的数据
	private String defaultActionType;
	private int defaultActionDcpcId;
	private int defaultActionIndex;
	private String orderNum;
	private String receiverName;
	private String phone;
	private String plantime;
	private String minCost;
	private String carNum;
	private double lat,lng;
	private LoaderProgressDialog loadDialog;
	private OrderDetailGson.OrderDetail orderDetailData;
	private UserInfoXML mPreferenceUtils;
	private PushOrderGson pushOrder;
	/**
	 * Set when the countdown stops or the server reports 0:00 left; pay and goRedEnvelpet refuse
	 * to act once it is true.
	 */
	private boolean isTimeOut = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Order matters: initData creates list and mPreferenceUtils, and getInetentData fills
		// money and carNum, all before getCoupon's callback reads them. initLayout runs before
		// that async callback, so the callback's amounts overwrite the initial full-price labels.
		initData();
		getInetentData();
		getCoupon();
		initLayout();
	}

	/**
	 * Gives list an empty data list so getCoupon can append to it and cashPay can pass it even
	 * before any coupons load.
	 */
	private void initData() {
		list = new CouponGson();
		list.setData(new ArrayList<CouponGson.CouponDetail>());
		mPreferenceUtils = UserInfoXML.getInstance(this);
		tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvPhone.getPaint().setAntiAlias(true);// 抗锯齿
	}

	/**
	 * Each string extra is null when absent; money must parse as a double, because nearly every
	 * price step calls Double.parseDouble on it. lat and lng default to 0.0.
	 */
	private void getInetentData() {
		orderNum = getIntent().getStringExtra("orderNum");
		receiverName = getIntent().getStringExtra("receiverName");
		plantime = getIntent().getStringExtra("plantime");
		phone = getIntent().getStringExtra("phone");
		clearPro = getIntent().getStringExtra("clearPro");
		money = getIntent().getStringExtra("money");
		carNum = getIntent().getStringExtra("carNum");
		clearProCode = getIntent().getStringExtra("clearProCode");
		lng = getIntent().getDoubleExtra("lng", 0.00);
		lat = getIntent().getDoubleExtra("lat", 0.00);
		onclikItemResult = new OnclikItemResult();
		mTimerView.setStopListener(this);
		
	}

	/**
	 * All three money labels start at the full amount. The receiver and phone rows are hidden when
	 * those values are null or empty.
	 */
	private void initLayout() {
		tvOrderNum.setText(orderNum);
		tvReceiverName.setText(receiverName);
		tvPhone.setText(phone);
		tvClearPro.setText(clearPro);
		tvPlanTime.setText(plantime);
		tvMoney.setText("¥" + money); // 应付金额
		tvPayMoney.setText("¥" + money);
		tvactuallPay.setText("¥" + money);
		tvCarNum.setText(carNum);
		if(receiverName == null || receiverName.equals("")){
			tvReceiverLin.setVisibility(View.GONE); 
			}
		if(phone == null || phone.equals("")){
			tvPhoneLin.setVisibility(View.GONE); 
			}
	}

	/**
	 * 支付
	 * @param view
	 */
	@OnClick(R.id.pccw_btn_pay)
	public void pay(View view) {
		// After timeout only a toast is shown; nothing is submitted.
		if(isTimeOut){
			ToastUtil.showToast(this, getResources().getString(R.string.order_time_out));
		}else{
			String dcpcId = "";
			// When the red packet alone covers the order, for example money "30" and red packet
			// 30.0 giving 0, every coupon choice is dropped and a zero payment is sent with
			// couponType "3" and an empty couponSn.
			if (Double.parseDouble(money)-defaultRedPackage<= 0) {
				if(discountList != null){
					discountList.clear();
				}
				voucheDcpcId = "";
				actionDcpcId = "";
				afterMoney = 0;
				couponType = "3";
				zreoPay(orderNum, "0", couponType,"");
			} else {
				if(discountList != null){
					// Joins the package-coupon ids with a trailing comma, for example ids 101 and
					// 102 give "101,102,"; the last comma is cut off below.
					for (int i = 0; i < discountList.size(); i++) {
						dcpcId += (discountList.get(i).getDcpcId()+",");
				   }
				}
				
				try {
					// With no coupon of any kind, the order goes straight to NewPayCenterActivity.
					// substring(1) strips the "¥" from the displayed amount.
					if(dcpcId.equals("")&&voucheDcpcId.equals("")&&actionDcpcId.equals("")){
					Intent intentPay = new Intent(this,NewPayCenterActivity.class);
					intentPay.putExtra("orderCode", orderNum);
					intentPay.putExtra("reallyPayPrice", tvactuallPay.getText().toString().substring(1, tvactuallPay.getText().toString().length()));
					intentPay.putExtra("isShow", true);
					intentPay.putExtra("money", money);
					intentPay.putExtra("afterMoney", afterMoney+"");
					intentPay.putExtra("defaultRedPackage", defaultRedPackage+"");  
					intentPay.putExtra("couponSn", "");
					startActivity(intentPay);
					}else{
						// Only one id source is sent, tried in order: package list, then voucher,
						// then action coupon. Choosing one kind clears the others, so normally
						// only one is non-empty.
						String cousnSn = "";
						if(!dcpcId.equals("")){
							cousnSn = dcpcId.substring(0, dcpcId.length() - 1);
						}else if(!voucheDcpcId.equals("")){
							cousnSn = voucheDcpcId;
						}else if(!actionDcpcId.equals("")){
							cousnSn = actionDcpcId;
						}
						// The coupon is bound to the order first; submitOrder's callback then
						// decides between zero pay and the payment screen.
						submitOrder(cousnSn, orderNum);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	//领取红包优惠
	@OnClick(R.id.get_red_package)
	public void goRedEnvelpet(View view){
		if(isTimeOut){
			ToastUtil.showToast(this, getResources().getString(R.string.order_time_out));
		}else{
			String price = tvactuallPay.getText().toString().substring(1, tvactuallPay.getText().toString().length());
		Intent intentException = new Intent(this,ExceptionalRsultActivity.class);
		intentException.putExtra("carNum", carNum);
		intentException.putExtra("lat", lat);
		intentException.putExtra("lng", lng);
		intentException.putExtra("orderNum", orderNum);
		intentException.putExtra("price", money);
		intentException.putExtra("afterMoney", afterMoney); 
		intentException.putExtra("defaultRedPackage", defaultRedPackage);
		startActivityForResult(intentException, 15);
		}
	}
	/**
	 * Fetches the user's coupons, counts the usable ones per type, and preselects a default: an
	 * action coupon if one fits this car, otherwise the highest cash voucher. The local loadDialog
	 * hides the field of the same name.
	 */
	private void getCoupon() {
		final LoaderProgressDialog loadDialog = LoaderProgressDialog
				.createDialog(CarWashPayCenterActivity.this);
		loadDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "queryCouponList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadDialog.dismiss();
						Log.e("得到优惠卷URL", getRequestUrl());
						Gson gson = new Gson();
						CouponGson entity = null;
						entity = gson.fromJson(responseInfo.result,
								CouponGson.class);
						int couponNumber = 0;
						int actionnNumber = 0;
						// On a false flag only the server message is shown; counts stay 0 and no
						// default is applied.
						if (entity.getFlag()) {
							for (int i = 0; i < entity.getData().size(); i++) {
								if (entity.getData().get(i).getCouponType() == 0) {//抵扣卷
									couponNumber++;
									// A voucher is usable when its status is 0 and the order
									// amount reaches its minCost. For example money 30 with
									// minCost 20 qualifies; with minCost 40 it is skipped.
									if (entity.getData().get(i).getStatus() == 0 && Double.parseDouble(money) >= Double.parseDouble(entity.getData().get(i).getMinCost()+"")) {//有效判断
										type0++;
										list.getData().add(entity.getData().get(i));
										// Strict comparison, so among vouchers of equal value the
										// first one stays the default.
										if(entity.getData().get(i).getCouponMoney() > defaultMoney){
											defaultMoney = entity.getData().get(i).getCouponMoney();
											defaultCouponType = entity.getData().get(i).getCouponType()+"";
											defaultDcpcId = entity.getData().get(i).getDcpcId();
											defaultMinCode = entity.getData().get(i).getCouponMoney();
											isDefaultCoupon = true;
										}
									}
								}
								// Package coupons are only counted here. They are never
								// preselected and are only picked on PackageCouponActivity.
								if (entity.getData().get(i).getCouponType() == 1) {//包月卷
									if (entity.getData().get(i).getStatus() == 0) {
										type1++;
									}
								}
								if (entity.getData().get(i).getCouponType() == 2) {//折扣卷
									actionnNumber++;
									// An action coupon is usable when days is "0" or empty, its
									// status is 0 and its carNum equals this order's car. Of
									// several usable ones, the last in the response becomes the
									// default.
									if((entity.getData().get(i).getDays().equals("0") || entity.getData().get(i).getDays().equals("")) && entity.getData().get(i).getStatus() == 0){//判断是否有效
										if(carNum.equals(entity.getData().get(i).getCarNum())){//不相等时车牌号的不相等，就判断为无效折扣卷，不让其播放
											type2++;
											if(carNum.equals(entity.getData().get(i).getCarNum())){//判断车牌号
												defaultActionType = entity.getData().get(i).getCouponType()+"";
												// actionnNumber counts every type-2 coupon,
												// including unusable ones, so the default index is
												// the position among all action coupons. For
												// example, the third type-2 entry gives index 2.
												defaultActionIndex = actionnNumber - 1;
												defaultActionDcpcId = entity.getData().get(i).getDcpcId();
												isDefaultAction = true;
											}
										}
									}
								}
							}
							
							if (type0 == 0) {
								tvCouponNumber.setText(type0 + "张可用");
								tvCouponNumber.setTextColor(getResources().getColor(R.color.gray_text));
							} else {
								tvCouponNumber.setText(type0 + "张可用");
								tvCouponNumber.setTextColor(getResources().getColor(R.color.red_text));
							}
							if (type1 == 0) {
								tvPackageNumber.setText(type1 + "张可用");
								tvPackageNumber.setTextColor(getResources().getColor(R.color.gray_text));
								packagecouponView.setVisibility(View.GONE);
								packagecouponRl.setVisibility(View.GONE);
							} else {
								tvPackageNumber.setText(type1 + "张可用");
								tvPackageNumber.setTextColor(getResources().getColor(R.color.red_text));
								packagecouponView.setVisibility(View.VISIBLE);
								packagecouponRl.setVisibility(View.VISIBLE);
							}
							if (type2 == 0) {
								tvActionNumber.setText(type2 + "张可用");
								tvActionNumber.setTextColor(getResources().getColor(R.color.gray_text));
							} else {
								tvActionNumber.setText(type2 + "张可用");
								tvActionNumber.setTextColor(getResources().getColor(R.color.red_text));
							}
							
							// A default action coupon wins over any voucher: the amount shown is
							// ¥0, afterMoney becomes the whole order amount, and voucher and
							// package choices are cleared.
							if(isDefaultAction){//判断折扣卷是否存在，存在默认自动选择折扣卷
								indexAction = defaultActionIndex;
								tvActionNumber.setText("全免");
								tvactuallPay.setText("¥0");
								actionDcpcId = defaultActionDcpcId + "";
								voucheDcpcId = "";
								afterMoney = Double.parseDouble(money);
								if(discountList != null){
									discountList.removeAll(discountList);
								}
								index = -1;
								couponType = defaultActionType;
								tvActionNumber.setTextColor(getResources().getColor(R.color.red_text));
								onclikItemResult.getData().clear();
								
								if(type0 == 0){
									tvCouponNumber.setText(type0+"张可用");
									tvCouponNumber.setTextColor(getResources().getColor(R.color.gray_text));
								}else{
									tvCouponNumber.setText(type0+"张可用");
									tvCouponNumber.setTextColor(getResources().getColor(R.color.red_text));
								}
								if(type1 == 0){
									tvPackageNumber.setText(type1+"张可用");
									tvPackageNumber.setTextColor(getResources().getColor(R.color.gray_text));
								}else{
									tvPackageNumber.setText(type1+"张可用");
									tvPackageNumber.setTextColor(getResources().getColor(R.color.red_text));
								}
							}else{
								// defaultDcpcId was found while scanning the raw response, but
								// index must point into list, so the highest voucher is searched
								// again there to get its position.
								if(isDefaultCoupon){
									double voucherInt = 0;
									for (int i = 0; i < list.getData().size(); i++) {
										if (Double.parseDouble(money) >= Double.parseDouble(list.getData().get(i).getMinCost()+"")) {//有效判断
											if(list.getData().get(i).getCouponMoney() > voucherInt){
												voucherInt = list.getData().get(i).getCouponMoney();
												defaultIndex = i;
											}
										}
									}
									
									voucheMoney = defaultMoney + "";
									index = defaultIndex;
									Double.parseDouble(defaultMinCode + "");
									double moneyInt = Double.parseDouble(money); 
									tvCouponMoney.setText("-¥"+ voucheMoney);
									tvPackageMoney.setText("-¥0");
									tvActionPay.setText("-¥0");
									double voucheMoneyInt = Double.parseDouble(voucheMoney);
									// The red packet is not subtracted here; onlyGetMoneySum runs
									// next and subtracts it from this label. For example money 30
									// and voucher 10 show ¥20, then a red packet of 5 makes ¥15.
									double price = moneyInt - voucheMoneyInt;
									afterMoney = voucheMoneyInt;
									if (price <= 0) {
										tvactuallPay.setText("¥0");
									} else {
										tvactuallPay.setText("¥"
												+ Tools.moneyFormat(price + ""));
									}
									voucheDcpcId = defaultDcpcId + ""; 
									actionDcpcId = "";
									indexAction = -1;
									couponType = defaultCouponType;
									onclikItemResult.getData().clear();
									if(discountList != null){
										discountList.removeAll(discountList);
									}
									// Once a voucher is applied, the count label shows the
									// deducted amount instead of the count.
									tvCouponNumber.setText("-¥"+ voucheMoney);
									tvCouponNumber.setTextColor(getResources().getColor(R.color.red_text));
									if(type1 == 0){
										tvPackageNumber.setText(type1+"张可用");
										tvPackageNumber.setTextColor(getResources().getColor(R.color.gray_text));
									}else{
										tvPackageNumber.setText(type1+"张可用");
										tvPackageNumber.setTextColor(getResources().getColor(R.color.red_text));
									}
									if(type2 == 0){
										tvActionNumber.setText(type2+"张可用");
										tvActionNumber.setTextColor(getResources().getColor(R.color.gray_text));
									}else{
										tvActionNumber.setText(type2+"张可用");
										tvActionNumber.setTextColor(getResources().getColor(R.color.red_text));
									}
								}	
							}
						} else {
							ToastUtil.showToast(
									CarWashPayCenterActivity.this,
									entity.getMsg());
						}
						// Runs after any successful response, even with a false flag; on network
						// failure it is not called, so neither the red-packet total nor the
						// countdown loads.
						onlyGetMoneySum();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadDialog.dismiss();
						ToastUtil.showToast(CarWashPayCenterActivity.this,
								R.string.network_exception);
					}
				});
	}
	/**
	 * Asks the server how long the order may still be paid and starts the countdown from that. A
	 * failure is ignored, so the timer never starts and isTimeOut stays false.
	 */
	private void getOrderTimeOut() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getOrderTimeOut");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("orderId", orderNum);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						OrderTimeOutGson entity = null;
						entity = gson.fromJson(responseInfo.result,
								OrderTimeOutGson.class);
						if (entity.getFlag()) {
							// Zero minutes and zero seconds means the order has already expired,
							// so payment is blocked before the timer ever fires.
							if(entity.getData().getMinute() == 0 && entity.getData().getSecond() == 0){
								isTimeOut = true;
							}
							// Hours are always 0; only minutes and seconds come from the server.
							mTimerView.setTime(0, entity.getData().getMinute(), entity.getData().getSecond());
							mTimerView.start();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
				}
			});
	}
	/**
	 * Sends the usable-voucher list and the current selection, if any, to the voucher picker; the
	 * result comes back under request code 11.
	 */
	@OnClick(R.id.pc_ll_cashcoupon)
	public void cashPay(View view) {
		Intent intentCoupon = new Intent(this, CashCouponActivity.class);
		if(index != -1){
			intentCoupon.putExtra("index", index);
		}
		intentCoupon.putExtra("data", list);
		startActivityForResult(intentCoupon, 11);
	}

	@OnClick(R.id.pc_rl_packagecoupon)
	public void packageCoupon(View view) {
		Intent intentpackageCoupon = new Intent(this,PackageCouponActivity.class);
		// The previous selection is passed back so the picker can restore it. An empty bundle is
		// sent when nothing has been chosen yet.
		intentpackageCoupon.putExtra("index", onclikItemResult);
		Bundle mbundle = new Bundle();
		if(discountList != null){
			mbundle.putSerializable("packageCoupon", (Serializable) discountList);
			intentpackageCoupon.putExtra("bundle", mbundle);
		}else{
			intentpackageCoupon.putExtra("bundle", mbundle);
		}
		// Keeps the references before launching; the saved list is the same object, not a copy.
		discountSaveList = discountList;
		onclikItemSaveResult = onclikItemResult;
		startActivityForResult(intentpackageCoupon, 12);
	}
	
	@OnClick(R.id.pc_ll_actioncoupon)
	public void actionCoupon(View view) {
		// The car number lets the picker compare action coupons with this order's car; the result
		// comes back under request code 13.
		Intent intentActionCoupon = new Intent(this, CashActionActivity.class);
		if (indexAction != -1) {
			intentActionCoupon.putExtra("index", indexAction);
		}
		intentActionCoupon.putExtra("carnum", carNum);
		startActivityForResult(intentActionCoupon, 13);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch reads data directly. When a picker closes without a result Intent, the
		// exception is caught by the outer catch and nothing changes.
		try {
			// Only the voucher branch also checks resultCode; the other branches act on any result
			// code.
			if (requestCode == 11 && resultCode == 11) {//代金卷
				voucheMoney = data.getStringExtra("money");
				minCost = data.getStringExtra("minCost");
				
				double minCostInt = Double.parseDouble(minCost);
				double moneyInt = Double.parseDouble(money);
				// The amount is checked again against the returned voucher's minimum. For example
				// money 25 with minCost 30 only shows a toast and keeps the previous choice.
				if(moneyInt < minCostInt){
					ToastUtil.showToast(this, "支付金额不能低于抵用券的最低消费金额");
				}else{
					try {
						Log.e("dcpcId", voucheDcpcId);
						Log.e("money", voucheMoney); 
						index = data.getIntExtra("index", -1);
						tvCouponMoney.setText("-¥" + voucheMoney);
						tvPackageMoney.setText("-¥0");
						tvActionPay.setText("-¥0");
						double voucheMoneyInt = Double.parseDouble(voucheMoney);
						// Unlike the default-voucher path, the red packet is subtracted here. For
						// example 30 - 10 - 5 shows ¥15, and any result of 0 or less shows ¥0.
						double price = moneyInt - voucheMoneyInt-defaultRedPackage;
						afterMoney = voucheMoneyInt;
						if (price <= 0) {
							tvactuallPay.setText("¥0");
						} else {
							tvactuallPay.setText("¥" +Tools.moneyFormat(price + ""));
						}
						voucheDcpcId = data.getStringExtra("dcpcId");
						actionDcpcId = "";
						indexAction = -1;
						couponType = data.getStringExtra("couponType");
						onclikItemResult.getData().clear();
						if(discountList != null){
							discountList.removeAll(discountList);
						}
						tvCouponNumber.setText("-¥" + voucheMoney);
						tvCouponNumber.setTextColor(getResources().getColor(R.color.red_text));
						// An empty returned id means the picker cleared its choice, so the label
						// goes back to the usable count.
						if(voucheDcpcId == null || voucheDcpcId.equals("")){
							if (type0 == 0) {
								tvCouponNumber.setText(type0 + "张可用");
								tvCouponNumber.setTextColor(getResources().getColor(R.color.gray_text));
							} else {
								tvCouponNumber.setText(type0 + "张可用");
								tvCouponNumber.setTextColor(getResources().getColor(R.color.red_text));
							}
						}
						if (type1 == 0) {
							tvPackageNumber.setText(type1 + "张可用");
							tvPackageNumber.setTextColor(getResources().getColor(R.color.gray_text));
						} else {
							tvPackageNumber.setText(type1 + "张可用");
							tvPackageNumber.setTextColor(getResources().getColor(R.color.red_text));
						}
						if (type2 == 0) {
							tvActionNumber.setText(type2 + "张可用");
							tvActionNumber.setTextColor(getResources().getColor(R.color.gray_text));
						} else {
							tvActionNumber.setText(type2 + "张可用");
							tvActionNumber.setTextColor(getResources().getColor(R.color.red_text));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Takes the chosen package list and selection, then Coupon checks them against the
			// order's wash items.
			if (requestCode == 12) {
				try {
						discountList = (List<CouponGson.CouponDetail>) data.getSerializableExtra("packageCoupon");
						onclikItemResult =(OnclikItemResult)data.getSerializableExtra("onclikItemResult");
						boolean isclicked = data.getBooleanExtra("isClickItem", false);
						Coupon(isclicked,data);
						Gson gson = new Gson();
						Log.e("packageCoupon", gson.toJson(discountList));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (requestCode == 13) {
				indexAction = data.getIntExtra("index", -1);
				actionCarNum = data.getStringExtra("actionCarNum");
				days = data.getStringExtra("days");
				// "0" as actionCarNum means no action coupon was chosen. Any other value must
				// match this order's car, otherwise only a toast is shown.
				if(!actionCarNum.equals(carNum) && !actionCarNum.equals("0")){
					ToastUtil.showToast(this, "使用活动卷的车牌号不一致");
				}else{
					tvCouponMoney.setText("-¥0");
					tvPackageMoney.setText("-¥0");
					tvActionPay.setText("-"+ tvMoney.getText().toString());
					// No action coupon: every coupon choice is cleared, and the amount becomes
					// money minus red packet. afterMoney is briefly set to the amount and then
					// reset to 0.
					if(actionCarNum.equals("0")){
						tvactuallPay.setText("¥" + money);
						tvActionPay.setText("-¥0");
						double moneyInt = Double.parseDouble(money);
						double price = moneyInt - defaultRedPackage;
						afterMoney = moneyInt;
						if (price <= 0) {
							tvactuallPay.setText("¥0");
						} else {
							tvactuallPay.setText("¥"+ Tools.moneyFormat(price + ""));
						}
						afterMoney = 0; 
						// 未选活动券：页面已清空全部抵扣，所选的券一并清掉
						actionDcpcId = "";
						voucheDcpcId = "";
						index = -1;
						couponType = data.getStringExtra("couponType");
						if(discountList != null){
							discountList.removeAll(discountList);
						}
						onclikItemResult.getData().clear();
						if (type2 == 0) {
							tvActionNumber.setText(type2 + "张可用");
							tvActionNumber.setTextColor(getResources().getColor(R.color.gray_text));
						} else {
							if(type2 != 0){
								tvActionNumber.setText(type2 + "张可用");
								tvActionNumber.setTextColor(getResources().getColor(R.color.red_text));
							}
						}
					}else{
						// An action coupon waives the whole order: ¥0 is shown and afterMoney
						// equals the full amount.
						tvActionNumber.setText("全免");
						tvactuallPay.setText("¥0");
						actionDcpcId = data.getStringExtra("actionDcpcId");
						voucheDcpcId = "";
						afterMoney = Double.parseDouble(money);
						if(discountList != null){
							discountList.removeAll(discountList);
						}
						index = -1;
						couponType = data.getStringExtra("couponType");
						tvActionNumber.setTextColor(getResources().getColor(R.color.red_text));
						onclikItemResult.getData().clear();
					}
					if (type0 == 0) {
						tvCouponNumber.setText(type0 + "张可用");
						tvCouponNumber.setTextColor(getResources().getColor(R.color.gray_text));
					} else {
						tvCouponNumber.setText(type0 + "张可用");
						tvCouponNumber.setTextColor(getResources().getColor(R.color.red_text));
					}
					if (type1 == 0) {
						tvPackageNumber.setText(type1 + "张可用");
						tvPackageNumber.setTextColor(getResources().getColor(R.color.gray_text));
					} else {
						tvPackageNumber.setText(type1 + "张可用");
						tvPackageNumber.setTextColor(getResources().getColor(R.color.red_text));
					}
				}
			}
			// The returned red total replaces the old one. The amount is rebuilt from money minus
			// red packet minus the coupon deduction, for example 30 - 5 - 10 = 15.
			if(requestCode == 15){
				String redMoneySum = data.getStringExtra("redMoneySum");
				if(Double.parseDouble(redMoneySum) >0){
					payBtn.setText("立即支付");
				}
				defaultRedPackage = Double.parseDouble(redMoneySum);
				gteRedPackage.setText("¥"+defaultRedPackage);
				double voucheMoneyInt = Double.parseDouble(redMoneySum);
				double moneyInt = Double.parseDouble(money);
				  double price = moneyInt - voucheMoneyInt-afterMoney;
				if (price <= 0) {
					tvactuallPay.setText("¥0");
				} else {
					tvactuallPay.setText("¥"+ Tools.moneyFormat(price + ""));
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Checks the chosen package coupons against the order's wash items. Every coupon's project
	 * must appear in the comma-separated clearProCode, and there may not be more coupons than
	 * codes. For example codes "A,B" with chosen [A] pass; [A,C] fail at C.
	 */
	private void Coupon(boolean isclicked,Intent data) {
		boolean isSame = false;
		List<String> mcodeList = new ArrayList<String>();
		String[] mclearProCodeArr = clearProCode.split(",");
		for (int i = 0; i < mclearProCodeArr.length; i++) {
			mcodeList.add(mclearProCodeArr[i]);
			Log.e("clearProCodeArr", clearProCode);
		}
		// An empty list skips the loop, leaving isSame false, so it falls into the rejection
		// branch with its toast.
		if(discountList != null && (discountList.size() <= mclearProCodeArr.length)){
			for(int i = 0 ; i < discountList.size(); i++){
				if(mcodeList.contains(discountList.get(i).getProject())){
					Log.e("clearProCodeArr1", discountList.get(i).getProject());
					isSame = true;
				}else{
					isSame = false;
					break;
				}
			}
			if(isSame){
				double packageMoney = 0.00;
				for(int i = 0 ; i < discountList.size(); i++){
					// The deduction is the plain sum of the chosen coupons' values, for example 15
					// + 10 = 25.
					packageMoney += discountList.get(i).getCouponMoney();
				}
				tvCouponMoney.setText("-¥0"); 
				tvPackageMoney.setText("-¥"+ packageMoney); 
				tvActionPay.setText("-¥0");
				double moneyInt = Double.parseDouble(money);
				// For example money 30, package 25 and red packet 5 leave 0, so ¥0 is shown.
				double price = moneyInt - packageMoney-defaultRedPackage;
				afterMoney = packageMoney;
				if (price <= 0) {
					tvactuallPay.setText("¥0");
				} else {
					tvactuallPay.setText("¥"
							+ Tools.moneyFormat(price + ""));
				}
				
				actionDcpcId = "";
				voucheDcpcId = "";
				index = -1;
				indexAction = -1;
				couponType = data.getStringExtra("couponType");
				if (type0 == 0) {
					tvCouponNumber.setText(type0 + "张可用");
					tvCouponNumber.setTextColor(getResources().getColor(R.color.gray_text));
				} else {
					tvCouponNumber.setText(type0 + "张可用");
					tvCouponNumber.setTextColor(getResources().getColor(R.color.red_text));
				}
				tvPackageNumber.setText("-¥"+packageMoney); 
				tvPackageNumber.setTextColor(getResources().getColor(R.color.red_text));
				if (type2 == 0) {
					tvActionNumber.setText(type2 + "张可用");
					tvActionNumber.setTextColor(getResources().getColor(R.color.gray_text));
				} else {
					tvActionNumber.setText(type2 + "张可用");
					tvActionNumber.setTextColor(getResources().getColor(R.color.red_text));
				}
				return;
			}else{
				// On a mismatch the whole package choice is dropped, and the amount falls back to
				// money minus red packet, with no coupon deduction.
				discountList.clear();
				onclikItemResult.getData().clear();
				actionDcpcId = "";
				voucheDcpcId = "";
				index = -1;
				indexAction = -1;
				tvCouponMoney.setText("-¥0");
				tvPackageMoney.setText("-¥0");
				tvActionPay.setText("-¥0");
				if (type0 == 0) {
					tvCouponNumber.setText(type0 + "张可用");
					tvCouponNumber.setTextColor(getResources().getColor(R.color.gray_text));
				} else {
					tvCouponNumber.setText(type0 + "张可用");
					tvCouponNumber.setTextColor(getResources().getColor(R.color.red_text));
				}
				if (type1 == 0) {
					tvPackageNumber.setText(type1 + "张可用");
					tvPackageNumber.setTextColor(getResources().getColor(R.color.gray_text));
				} else {
					tvPackageNumber.setText(type1 + "张可用");
					tvPackageNumber.setTextColor(getResources().getColor(R.color.red_text));
				}
				if (type2 == 0) {
					tvActionNumber.setText(type2 + "张可用");
					tvActionNumber.setTextColor(getResources().getColor(R.color.gray_text));
				} else {
					tvActionNumber.setText(type2 + "张可用");
					tvActionNumber.setTextColor(getResources().getColor(R.color.red_text));
				}
				double price = Double.parseDouble(money)-defaultRedPackage;
				if (price <= 0) {
					tvactuallPay.setText("¥0");
				} else {
					tvactuallPay.setText("¥"
							+ Tools.moneyFormat(price + ""));
				}
				afterMoney = 0;
				ToastUtil.showToast(this, R.string.vouche_no_use);
			}
		}else{
			discountList.clear();
			onclikItemResult.getData().clear();
			actionDcpcId = "";
			voucheDcpcId = "";
			index = -1;
			indexAction = -1;
			tvCouponMoney.setText("-¥0");
			tvPackageMoney.setText("-¥0");
			tvActionPay.setText("-¥0");
			if (type0 == 0) {
				tvCouponNumber.setText(type0 + "张可用");
				tvCouponNumber.setTextColor(getResources().getColor(R.color.gray_text));
			} else {
				tvCouponNumber.setText(type0 + "张可用");
				tvCouponNumber.setTextColor(getResources().getColor(R.color.red_text));
			}
			if (type1 == 0) {
				tvPackageNumber.setText(type1 + "张可用");
				tvPackageNumber.setTextColor(getResources().getColor(R.color.gray_text));
			} else {
				tvPackageNumber.setText(type1 + "张可用");
				tvPackageNumber.setTextColor(getResources().getColor(R.color.red_text));
			}
			if (type2 == 0) {
				tvActionNumber.setText(type2 + "张可用");
				tvActionNumber.setTextColor(getResources().getColor(R.color.gray_text));
			} else {
				tvActionNumber.setText(type2 + "张可用");
				tvActionNumber.setTextColor(getResources().getColor(R.color.red_text));
			}
			double price = Double.parseDouble(money)-defaultRedPackage;
			if (price <= 0) {
				tvactuallPay.setText("¥0");
			} else {
				tvactuallPay.setText("¥"
						+ Tools.moneyFormat(price + ""));
			}
			afterMoney = 0;
			ToastUtil.showToast(this, R.string.vouche_no_use);
		}
	}
	
	/**
	 * Binds the coupon ids to the order on the server. On success it pays: through zreoPay when
	 * the label reads exactly "¥0", otherwise on NewPayCenterActivity.
	 */
	private void submitOrder(final String dcpcId, final String orderId) {
		final LoaderProgressDialog loadDialog = LoaderProgressDialog
				.createDialog(CarWashPayCenterActivity.this);
		loadDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "addOrderCoupon");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("orderId", orderId);
		params.addQueryStringParameter("dcpcId", dcpcId);
		params.addQueryStringParameter("phoneNum", mPreferenceUtils.getPhoneNum());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadDialog.dismiss();
						Gson gson = new Gson();
						ReChargeGson entity = null;
						entity = gson.fromJson(responseInfo.result,
								ReChargeGson.class);
						if (entity.getFlag()) {
							String price = tvactuallPay.getText().toString().substring(1, tvactuallPay.getText().toString().length());
							// Every zero case sets the label to exactly "¥0", so a plain string
							// compare finds them; positive amounts come from Tools.moneyFormat.
							if(price.equals("0")){
								zreoPay(orderId, price, couponType,dcpcId);
							}else{
								Intent intentPay = new Intent(CarWashPayCenterActivity.this,NewPayCenterActivity.class);
								intentPay.putExtra("orderCode", orderId);
								intentPay.putExtra("reallyPayPrice", price);
								intentPay.putExtra("isShow", true);
								intentPay.putExtra("money", money);
								intentPay.putExtra("afterMoney", afterMoney+"");
								intentPay.putExtra("defaultRedPackage", defaultRedPackage+"");
								intentPay.putExtra("couponSn", dcpcId);
								startActivity(intentPay);
							}
						} else {
							ToastUtil.showToast(
									CarWashPayCenterActivity.this,
									entity.getMsg());
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadDialog.dismiss();
						ToastUtil.showToast(CarWashPayCenterActivity.this,
								R.string.network_exception);
					}
				});
	}
	/**
	 * Both the on-screen back button and the hardware back key call keepFirstActivity; the key
	 * event is still passed on to super.
	 */
	@OnClick(R.id.back_btn)
	public void back(View view) {
		CarServiceActivityManager.getAppManager().keepFirstActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			CarServiceActivityManager.getAppManager().keepFirstActivity();

		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks the server to settle the order without payment. orderCost is always the full order
	 * amount held in the money field.
	 */
	private void zreoPay(String orderCode,String reallyPayPrice,String couponType,final String couponSn){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "zeroPay");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", ""+mPreferenceUtils.getUserId());
		params.addQueryStringParameter("orderCode", orderCode);
		params.addQueryStringParameter("orderCost", this.money);
		params.addQueryStringParameter("couponType", couponType);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						PayData entity = null;
						entity = gson.fromJson(responseInfo.result,
								PayData.class);
						try {
							if (entity.getFlag()) {
								// The red-packet and coupon amounts are broadcast before the
								// screen moves to the order view, so they are sent even if
								// navigation fails.
								saveRedPacketDValue(couponSn);
									ToastUtil.showToast(getApplicationContext(), 
											entity.getMsg());
									// The stack is trimmed to the first activity, then the order
									// screen opens on top of it.
									CarServiceActivityManager.getAppManager().keepFirstActivity();
									Intent intentorderDetail = new Intent(CarWashPayCenterActivity.this,CarWashOrderActivity.class);
									intentorderDetail.putExtra("isShowChariTabe", true);
									intentorderDetail.putExtra("orderCode",orderNum);
									intentorderDetail.putExtra("money", money);
									intentorderDetail.putExtra("afterMoney", afterMoney+"");
									intentorderDetail.putExtra("defaultRedPackage", defaultRedPackage+"");
									startActivity(intentorderDetail);
							} else {
								ToastUtil.showToast(getApplicationContext(), entity.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(CarWashPayCenterActivity.this, "支付失败，请联系客服");
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(CarWashPayCenterActivity.this,
								R.string.network_exception);
					}
				});
	}
	/**
	 * Fetches the order's red-packet total and subtracts it from the amount currently shown. It
	 * must run only once after the coupon amount is set, because a second run would subtract the
	 * red packet again.
	 */
	public void onlyGetMoneySum() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method",
				"getAdvertisementTotalPrice");
		params.addQueryStringParameter("clazz", "app");
		params.addQueryStringParameter("orderCode", orderNum);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						ExceptionalRsultActivity.AdvertisementTotalPriceGson entity = null;
						entity = gson.fromJson(responseInfo.result,
								ExceptionalRsultActivity.AdvertisementTotalPriceGson.class);
						if (entity.getFlag()) {
							String redMoneySum = entity.data.totalPrice;
							// The total is parsed again on its own, so a non-numeric value throws
							// before any label changes.
							defaultRedPackage = Double.parseDouble(entity.data.totalPrice);
							if(defaultRedPackage >0){
								payBtn.setText("立即支付");
							}
							gteRedPackage.setText("¥"+defaultRedPackage);
							String price = tvactuallPay.getText().toString().substring(1, tvactuallPay.getText().toString().length());
							double voucheMoneyInt = Double.parseDouble(redMoneySum);
							double moneyInt = Double.parseDouble(price);
							double priceAll = moneyInt - voucheMoneyInt;
							if (priceAll <= 0) {
								tvactuallPay.setText("¥0");
							} else {
								tvactuallPay.setText("¥"+ Tools.moneyFormat(priceAll + ""));
							}
						} else {
							ToastUtil.showToast(
									CarWashPayCenterActivity.this,
									entity.getMsg());
						}
						// The countdown request follows every successful response, whatever the
						// flag; on failure nothing happens and no countdown starts.
						getOrderTimeOut();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Sends an explicit broadcast to SaveRedPacketDValueReceiver. All amounts are sent as strings
	 * built from the current fields.
	 */
	public void saveRedPacketDValue(String couponSn){
		Intent redPacket = new Intent(this,SaveRedPacketDValueReceiver.class);
		redPacket.putExtra("orderId", orderNum);
		redPacket.putExtra("orderMoney", money);
		redPacket.putExtra("couponSn", couponSn);
		redPacket.putExtra("couponMoney", afterMoney+"");
		redPacket.putExtra("redPacketsMoney", defaultRedPackage+"");
		sendBroadcast(redPacket);
	}
	@Override
	public void TimeStopListener() {
		isTimeOut = true;
	}
}
