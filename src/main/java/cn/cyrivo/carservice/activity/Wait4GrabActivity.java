/*
 * Shows an order while waiting up to sixty seconds for someone to take it, counting the seconds on
 * a button. The order's fields and its two ids come from the launching Intent. A Timer thread
 * posts message 1 each second to a main-thread Handler, which updates the count and, at 60, stops
 * the timer and queries the order by cId. The same query runs when the user confirms cancelling
 * from the back key, the back control or the cancel button. If the order was taken (orderType
 * "1"), its id is saved and a dialog offers the payment screen; otherwise the order is cancelled
 * by orderId and the screen closes on success.
 */
package cn.cyrivo.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.OrderDetailGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.NiftyBuilderDialog;
import cn.cyrivo.carservice.widget.RiseNumberTextView;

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

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_wait4grab)
public class Wait4GrabActivity extends BaseActivity{
	@ViewInject(R.id.w4g_tv_carnum)
	private TextView carNum;
	
	@ViewInject(R.id.w4g_tv_mobile)
	private TextView phone;
	
	@ViewInject(R.id.w4g_tv_plantime)
	private TextView planTime;
	
	@ViewInject(R.id.w4g_tv_address)
	private TextView carAddress;
	
	@ViewInject(R.id.w4g_tv_informnum)
	private RiseNumberTextView peopleNum;
	
	@ViewInject(R.id.progress)
	private Button progress;
	
	@ViewInject(R.id.w4g_btn_counttime)
	private Button btnTimecount;
	
	//定时器计算时间
	private int timeCount = 0;
	
	/**
	 * Runs from initData until the count reaches 60 or onDestroy; once cancelled, a Timer cannot
	 * be scheduled again.
	 */
	private Timer timer;
	
	private String strCarNum;
	
	private String strPhone;
	
	private String strPlanTime;
	
	private String strCarAddress;
	
	private String strPeopleNum;
	
	/**
	 * Id sent with the cancel request, while strCId keys the status query.
	 */
	private String strOrderId;
	
	private String strCId;
	
	
	private LoaderProgressDialog loadDialog;
	
	/**
	 * Private preferences "orderIdInfo", written only when the query finds the order taken.
	 */
	private SharedPreferences orderIdPreferene;
	
	/**
	 * Set by the last successful status query and read by the pay dialog to fill the payment
	 * Intent.
	 */
	private OrderDetailGson.OrderDetail orderDetailData;
	
	//handler机制更新UI
	private Handler handler = new Handler(){
		// Created with the activity on the main thread, so this runs where views may be touched;
		// the TimerTask only posts message 1 here.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				timeCount++;
				btnTimecount.setText(timeCount + "s");
				// The first tick fires at once and shows "1s", so the 60th tick, about 59 seconds
				// later, ends the wait and checks whether the order was taken.
				if(timeCount >= 60){
					timer.cancel();
					getOrderDetail();
				}
				break;
			}
	    
			};
		};
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout from the ContentView annotation and fills the ViewInject fields, which
		// initData needs before it touches any view.
		ViewUtils.inject(this);
		initData();
	}
	private void initData(){
		orderIdPreferene = getSharedPreferences("orderIdInfo", Context.MODE_PRIVATE);
    	//接收Intent传过来的值
    	strCarNum = getIntent().getStringExtra("carNum");
    	strPhone = getIntent().getStringExtra("phone");
    	strPlanTime = getIntent().getStringExtra("planTime");
    	strCarAddress = getIntent().getStringExtra("address");
    	strPeopleNum = getIntent().getStringExtra("peopleNum");
    	strOrderId = getIntent().getStringExtra("orderId");
    	strCId = getIntent().getStringExtra("cId");
    	//对UI进行设置
    	carNum.setText(strCarNum);
    	phone.setText(strPhone);
    	planTime.setText(strPlanTime);
    	carAddress.setText(strCarAddress);
    	// parseInt throws NumberFormatException if peopleNum is missing or not a plain integer, so
    	// the caller must send it as digits.
    	peopleNum.withNumber(Integer.parseInt(strPeopleNum));
    	peopleNum.setDuration(5000);
    	peopleNum.start();
    	Animation anim = AnimationUtils.loadAnimation(this, R.anim.progress_dialog_anim);
    	progress.startAnimation(anim);
    	//timecount计时
    	timer = new Timer(); 
    	// Delay 0 and period 1000 ms give one tick per second starting immediately; the task runs
    	// on the Timer thread and hands off to handler.
    	timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(1);	
				}
			}, 0, 1000);
    }
	
	/**
	 * Both the top back control and the cancel button only open the confirmation; nothing is
	 * cancelled until it is confirmed.
	 */
	@OnClick(R.id.login_register_back)
	public void back(View view){
		//用户取消订单
		cancleOrder();
		
	}
	
	@OnClick(R.id.w4g_btn_cancle)
	public void cancle(View view){
		cancleOrder();		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so a closed screen does not fire the 60-second status query.
		if(timer!=null){
			timer.cancel();
		}
	}
	
	/**
	 * 用户取消订单
	 */
	private void cancleOrder(){
		// Button 1 only closes the dialog; button 2 first queries the order, because one already
		// taken must go to payment instead of being cancelled.
		final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog.getInstance(this);
		dialogBuilder
		.withMessage("确定取消订单？")
		.withButton2Text("确定");
		dialogBuilder.setButton1Click(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).setButton2Click(new OnClickListener() {
					
			        @Override
					public void onClick(View v) {
					dialogBuilder.dismiss();
					getOrderDetail();
				}
		        }).show();		
	}
	/**
	 * 订单已经被人抢单
	 */
	private void centainToPay(){
		
		// Needs orderDetailData from the query that led here. Button 1 closes the screen without
		// paying; button 2 opens the payment screen with the order's id, member, project, money
		// and plate, then closes this one.
		final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog.getInstance(this);
		dialogBuilder
		.withMessage("您的订单已被人抢单，是否需要到支付中心支付")
		.withButton2Text("确定");
		dialogBuilder.setButton1Click(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				finish();
			}
		}).setButton2Click(new OnClickListener() {
					
			        @Override
					public void onClick(View v) {
					dialogBuilder.dismiss();
					Intent toPay = new Intent(Wait4GrabActivity.this,CarWashPayCenterActivity.class);
					toPay.putExtra("orderNum", orderDetailData.getOrderId());
					toPay.putExtra("receiverName", orderDetailData.getMemberName());
					toPay.putExtra("phone", orderDetailData.getMemberPhone());
					toPay.putExtra("clearPro", orderDetailData.getClearproName());
					toPay.putExtra("money", orderDetailData.getMoney() + "");
					toPay.putExtra("carNum", orderDetailData.getCarNum());
					toPay.putExtra("clearProCode", orderDetailData.getClearpro());
					
					startActivity(toPay);
					finish();
				}
		        }).show();		
	}
	
	/**
	 * 根据cId得到订单的状态
	 */
	private void getOrderDetail(){
		// The loader stays open across the cancel request when the order is still waiting;
		// updateOrderStatus dismisses this same instance.
		loadDialog = LoaderProgressDialog.createDialog(this);
    	loadDialog.show();
		RequestParams params = new RequestParams();
		// Parameters go in the query string here, while updateOrderStatus sends its own as form
		// body.
		params.addQueryStringParameter("method", "queryOrderInfo");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cId", strCId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://carwash.example/app/invoke", 
				 params, 
				new RequestCallBack<String>() {

			        @Override
					    public void onSuccess(ResponseInfo<String> responseInfo) {
			        	System.out.println(getRequestUrl());
					    Gson gson=new Gson(); 
					    OrderDetailGson entity=gson.fromJson(responseInfo.result, OrderDetailGson.class);
					    // A false flag means the server rejected the query; its message is shown
					    // and the screen stays.
					    if(!entity.getFlag()){
					    	loadDialog.dismiss();
						    ToastUtil.showToast(Wait4GrabActivity.this, entity.getMsg());
						}else{
							orderDetailData = entity.getData();
							// orderType "1" means someone took the order, so its id is stored as
							// order_id before the pay prompt; any other type leads to
							// cancellation.
							if(orderDetailData.getOrderType().equals("1")){
								loadDialog.dismiss();
								SharedPreferences.Editor editor = orderIdPreferene.edit();
								editor.putString("order_id", orderDetailData.getOrderId());
								// commit writes before returning, so the id is stored before the
								// dialog appears.
								editor.commit();
								centainToPay();
							}
							else{
								//取消订单
								updateOrderStatus();	
							}
						}
			         }
	            @Override
					  public void onFailure(HttpException error, String msg) {
					  loadDialog.dismiss();
					  ToastUtil.showToast(Wait4GrabActivity.this, R.string.network_exception);
					  
				}
		});
		
	}
	
	/**
	 * 取消订单
	 */
	private void updateOrderStatus(){
		// Cancels by strOrderId rather than cId, and is reached only from getOrderDetail's success
		// path with the loader still showing.
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "updateOrderCancel");
		params.addBodyParameter("clazz", "dcsCommon");
		params.addBodyParameter("orderId", strOrderId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://carwash.example/app/invoke", 
				 params, 
				new RequestCallBack<String>() {

			        @Override
					    public void onSuccess(ResponseInfo<String> responseInfo) {
					    loadDialog.dismiss();
					    Gson gson=new Gson(); 
					    BaseGson entity=gson.fromJson(responseInfo.result, BaseGson.class);
					    // On success the screen closes; a false flag only closes the loader,
					    // leaving the order and this screen as they were.
					    if(entity.getFlag()){
					    	ToastUtil.showToast(Wait4GrabActivity.this, entity.getMsg());
					    	finish();
					    }
			         }
	            @Override
					  public void onFailure(HttpException error, String msg) {
					  loadDialog.dismiss();
					  ToastUtil.showToast(Wait4GrabActivity.this, R.string.network_exception);
					  
				}
		});
	}
	
    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back asks for confirmation first and is consumed, so the screen stays until the
			// order is cancelled or taken.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				cancleOrder();	
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
    
		
}
