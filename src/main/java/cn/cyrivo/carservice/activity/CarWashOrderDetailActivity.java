/*
 * Shows one car-wash order fetched from the server and lets the user act on it. onCreate injects
 * the views, reads the saved order id and posts a query; the JSON reply is parsed with Gson into
 * orderDetailData, which initLayout spreads over the views and which every later click handler
 * reads. Order type picks the buttons and photo strips, pay status picks the pay button, and
 * comment and complaint state pick the review section. Cancel and complaint-revoke go through a
 * confirm dialog, then a POST, and patch the views in place, while returning from the comment or
 * complaint screens reloads the whole order.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CarWashGalleryAdapter;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.OrderDetailGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.HorizontalListView;
import cn.cyrivo.carservice.widget.JustifyTextView;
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
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车订单详情
 */
@ContentView(R.layout.activity_carwash_orderdetail)
public class CarWashOrderDetailActivity extends BaseActivity {
	@ViewInject(R.id.scrollview)
	private ScrollView scrollView; //ScrollView
	@ViewInject(R.id.car_brand_type)
	private TextView mCarBrandType;  //车种类
	@ViewInject(R.id.order_num)
	private TextView mOrderNum;  //订单编号
	@ViewInject(R.id.order_status)
	private TextView mOrderStatus;  //订单状态
	@ViewInject(R.id.take_order_time)
	private TextView mTakeOrderTime;  //接单时间
	@ViewInject(R.id.new_order_money)
	private TextView mOrderMoney;  //洗车金额
	@ViewInject(R.id.new_custom_phone)
	private TextView mCustomPhone;  //客户电话
	@ViewInject(R.id.custom_name)
	private TextView mCustomName;  //客户姓名
	@ViewInject(R.id.car_num)
	private TextView mCarNum;  //车牌号
	@ViewInject(R.id.car_wash_item)
	private TextView mCarWashPro;  //洗车项目
	@ViewInject(R.id.receiver)
	private TextView mReceiver;	//收车人
	@ViewInject(R.id.member_phone)
	private TextView mMemberPhone;	//收车人电话
	/**
	 * A JustifyTextView rather than a plain TextView, so the address line is set through that
	 * widget's own setText.
	 */
	@ViewInject(R.id.adress)
	private JustifyTextView mAddress;   //地址
	@ViewInject(R.id.car_wash_time)
	private TextView mPlanTime;   //预约时间
	@ViewInject(R.id.start_time)
	private TextView mStartTime;    //开始时间
	@ViewInject(R.id.complete_time)
	private TextView mCompleteTime;   //完成时间
	@ViewInject(R.id.comment_content)
	private TextView commentContent;  //评论内容
	@ViewInject(R.id.comment_time)
	private TextView commentTime;   //评论时间
	@ViewInject(R.id.complaint_time)
	private TextView complaintTime;  //投诉时间
	@ViewInject(R.id.complaint_content)
	private TextView complaintContent; //投诉内容
	@ViewInject(R.id.complaint_state)
	private TextView complaintState;  //投诉状态
	/**
	 * Its label doubles as state: undo() acts only while the text is the not-yet-revoked label,
	 * and a successful revoke swaps it to the revoked label.
	 */
	@ViewInject(R.id.undo)
	private TextView undo;   //撤销
	@ViewInject(R.id.new_complaint_btn)
	private TextView new_complaintBtn;  //投诉按钮
	@ViewInject(R.id.comment_btn)
	private TextView commentBtn;   //评论按钮
	@ViewInject(R.id.new_comment_btn)
	private TextView new_commentBtn;  //评论按钮
	@ViewInject(R.id.right)
	private Button cancleBtn;  //取消订单
	@ViewInject(R.id.to_pay)
	private Button pay;    //去支付
	@ViewInject(R.id.compalint_bottom_layout)
	private LinearLayout complaintBottomLayout; //投诉底部layout
	@ViewInject(R.id.compalint_content_layout)
	private LinearLayout complaintContentLayout; //投诉内容layout
	@ViewInject(R.id.compalint_content_layout_title)
	private RelativeLayout complaintContentLayoutTitle;
	@ViewInject(R.id.comment_bottom_layout)
	private LinearLayout commentBottomLayout;  //评论底部layout
	@ViewInject(R.id.new_comment_bottom_layout)
	private LinearLayout newComplaintBottomLayout;  //评论底部layout
	@ViewInject(R.id.comment_content_layout)
	private LinearLayout commentContentLayout; //评论内容layout
	@ViewInject(R.id.comment_iv_car_no_satisfaction)
	private ImageView commentNotSatisfaction;  //不满意
	@ViewInject(R.id.comment_iv_car_genral)
	private ImageView commentGeneral;   //一般
	@ViewInject(R.id.comment_iv_car_satisfaction)
	private ImageView commentSatisfaction;  //满意
	@ViewInject(R.id.comment_iv_car_service)
	private ImageView commentDefault; //服务评价
	@ViewInject(R.id.before_listview)
	private HorizontalListView listViewBefore; //洗车前
	@ViewInject(R.id.after_listview)
	private HorizontalListView listViewAfter; //洗车后
	@ViewInject(R.id.receiver_layout)
	private LinearLayout mReceiverLayout;  //收车人layout
	@ViewInject(R.id.member_phone_layout)
	private LinearLayout mPhoneLayout;   //收车人电话layout
	@ViewInject(R.id.start_time_layout)
	private LinearLayout mStartTimeLayout;  //开始时间layout
	@ViewInject(R.id.end_time_layout)
	private LinearLayout mEndTimeLayout;  //结束时间layout
	@ViewInject(R.id.before_layout)
	private LinearLayout beforeLayout;     //洗车前照片layout
	@ViewInject(R.id.after_layout)
	private LinearLayout afterLayout;     //洗车后照片layout
	/**
	 * Passed as the request code when opening the comment and complaint screens, and compared with
	 * the returned result code in onActivityResult to decide whether to reload.
	 */
	public static final int UPDATE_COMMENT = 6;
	private UserInfoXML mPreferenceUtils;
	/**
	 * Read from UserInfoXML in initData and sent as the "cid" query parameter; it is not taken
	 * from the launching Intent.
	 */
	private String cId;  //订单cId
	/**
	 * Null until the first successful load; the pay, complaint, cancel and revoke handlers all
	 * read the order id and other fields from it.
	 */
	private OrderDetailGson.OrderDetail orderDetailData;
	private boolean flag = false;
	private CarWashGalleryAdapter beforeAdapter;
	private CarWashGalleryAdapter afterAdapter;
	/**
	 * Built fresh on every load by initPhotoData and shared with the item-click handlers, which
	 * hand the same list to the full-size picture screen.
	 */
	private List<String> beforeImages;
	private List<String> afterImages;
	private UMessage uMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before getOrderDetail, because the network callback writes into the
		// injected views.
		ViewUtils.inject(this);

		initData();
		getOrderDetail();
	}

	public void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		cId = mPreferenceUtils.getOrderId();
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// The progress dialog is dismissed in both onSuccess and onFailure, so every finished
		// request closes it.
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();

		RequestParams params = new RequestParams();

		// Unlike the cancel and revoke requests, the lookup sends its values as query-string
		// parameters even though the method is POST.
		params.addQueryStringParameter("method", "queryOrderInfo");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cid", cId + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://service.example/app/invoke",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						System.out.println(getRequestUrl());

						// The outer catch covers parsing, including a reply Gson cannot map, and
						// reports it as a network error; the inner catch covers filling the views,
						// so a failure there is only logged and the user sees no toast.
						try {
							Gson gson = new Gson();
							OrderDetailGson entity = gson.fromJson(responseInfo.result, OrderDetailGson.class);

							// A reply whose flag is false shows the server's own message and
							// leaves the views unfilled.
							if (!entity.getFlag()) {
								ToastUtil.showToast(CarWashOrderDetailActivity.this, entity.getMsg());
							} else {
								try {
									// Stored before initLayout runs, so click handlers still see
									// the data even if filling the views throws part way.
									orderDetailData = entity.getData();
									initLayout(orderDetailData);
								} catch (Exception e) {
									Log.e("订单详情", "订单详情空指针" + e.toString());
								}
							}
						} catch (Exception e) {
							ToastUtil.showToast(CarWashOrderDetailActivity.this, R.string.network_exception);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CarWashOrderDetailActivity.this, R.string.network_exception);
					}
				});
	}

	/**
	 * 填充数据
	 */
	private void initLayout(OrderDetailGson.OrderDetail orderDetail) {
		// setFlags replaces every paint flag with just the underline, which also clears
		// anti-aliasing, so anti-aliasing is switched back on right after.
		mMemberPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mMemberPhone.getPaint().setAntiAlias(true);

		// Runs before setOrderLayout; the two touch different views, but setCommentStatus, called
		// later, can override visibility that setOrderLayout set on the comment and complaint
		// views.
		setPayButtonState(orderDetail);
		
		setOrderLayout(orderDetail.getOrderType());
	
		// Plus signs in the car type are shown as spaces, e.g. "A+B" becomes "A B".
		mCarBrandType.setText(orderDetail.getCarType().replace("+", " "));
		mOrderNum.setText(orderDetail.getOrderId());
		// Tools.orderStatus fills the status label from the order type; the colour is then forced
		// to white.
		Tools.orderStatus(this, mOrderStatus, orderDetail.getOrderType());
		mOrderStatus.setTextColor(getResources().getColor(R.color.white));
		mTakeOrderTime.setText(orderDetail.getOrderTime());
		mOrderMoney.setText("¥ " + orderDetail.getMoney());
		mCarNum.setText(orderDetail.getCarNum());
		mCustomName.setText(orderDetail.getClientName());
		mCustomPhone.setText(orderDetail.getClientPhone());
		mCarWashPro.setText(orderDetail.getClearproName());
		mAddress.setText(orderDetail.getCarAddress());
		mPlanTime.setText(orderDetail.getClearTime());
		mCustomPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mCustomPhone.getPaint().setAntiAlias(true);
		
		// Each optional row, receiver, receiver phone, start time and completion time, is hidden
		// when its value is null or empty and shown with the value otherwise, so a reload can
		// bring a row back.
		if (orderDetail.getMemberName() == null || orderDetail.getMemberName().equals("")) {
			mReceiverLayout.setVisibility(View.GONE);
		}else{
			mReceiver.setText(orderDetail.getMemberName());
			mReceiverLayout.setVisibility(View.VISIBLE);
		}

		if (orderDetail.getMemberPhone() == null || orderDetail.getMemberPhone().equals("")) {
			mPhoneLayout.setVisibility(View.GONE);
		}else{
			mMemberPhone.setText(orderDetail.getMemberPhone());
			mPhoneLayout.setVisibility(View.VISIBLE);
		}

		if (orderDetail.getPlantime() == null || orderDetail.getPlantime().equals("")) {
			mStartTimeLayout.setVisibility(View.GONE);
		}else{
			mStartTime.setText(orderDetail.getPlantime());
			mStartTimeLayout.setVisibility(View.VISIBLE);
		}

		if (orderDetail.getClearcompletetime() == null || orderDetail.getClearcompletetime().equals("")) {
			mEndTimeLayout.setVisibility(View.GONE);
		}else{
			mCompleteTime.setText(orderDetail.getClearcompletetime());
			mEndTimeLayout.setVisibility(View.VISIBLE);
		}

		setCommentStatus(orderDetail);
		
		initPhotoData(orderDetail);

		// The scroll view is made visible only as the last step, so if an exception aborts
		// filling, this method never reveals it.
		scrollView.setVisibility(View.VISIBLE);
	}
	
	private void setPayButtonState(OrderDetailGson.OrderDetail orderDetail){
		// Order type "4" always hides the pay button whatever the pay status.
		if (orderDetail.getOrderType().equals("4")) {
			pay.setVisibility(View.GONE);
		}else{
			// Pay status 0 gives a clickable pay button; status 1 gives a grey, unclickable "paid"
			// label; any other status leaves the button as the layout defines it.
			if (orderDetail.getPayStatus() == 0) {
				pay.setVisibility(View.VISIBLE);
				pay.setClickable(true);
				pay.setText("去支付");
			}
			
			// 1：已支付
			if (orderDetail.getPayStatus() == 1 ) {
				pay.setBackgroundResource(R.drawable.shape_bg_gray);
				pay.setTextColor(getResources().getColor(R.color.white));
				pay.setText(getResources().getString(R.string.wash_order_payed));
				pay.setVisibility(View.VISIBLE);
				pay.setClickable(false);
			}
		}
	}
	
	private void initPhotoData(OrderDetailGson.OrderDetail orderDetail){
		// 洗车前
		beforeImages = new ArrayList<String>();
		// Empty or null photo slots are skipped and the rest keep their order, e.g. with only
		// slots 1 and 3 set the list is [img1, img3] and a tap on position 1 opens img3.
		if (!TextUtils.isEmpty(orderDetail.getClearbeforeimg1())) {
			beforeImages.add(orderDetail.getClearbeforeimg1());
		}

		if (!TextUtils.isEmpty(orderDetail.getClearbeforeimg2())) {
			beforeImages.add(orderDetail.getClearbeforeimg2());
		}

		if (!TextUtils.isEmpty(orderDetail.getClearbeforeimg3())) {
			beforeImages.add(orderDetail.getClearbeforeimg3());
		}
		if (!TextUtils.isEmpty(orderDetail.getClearbeforeimg4())) {
			beforeImages.add(orderDetail.getClearbeforeimg4());
		}
		if (!TextUtils.isEmpty(orderDetail.getClearbeforeimg5())) {
			beforeImages.add(orderDetail.getClearbeforeimg5());
		}
		if (!TextUtils.isEmpty(orderDetail.getClearbeforeimg6())) {
			beforeImages.add(orderDetail.getClearbeforeimg6());
		}

		// 洗车后
		afterImages = new ArrayList<String>();
		if (!TextUtils.isEmpty(orderDetail.getClearafterimg1())) {
			afterImages.add(orderDetail.getClearafterimg1());
		}

		if (!TextUtils.isEmpty(orderDetail.getClearafterimg2())) {
			afterImages.add(orderDetail.getClearafterimg2());
		}

		if (!TextUtils.isEmpty(orderDetail.getClearafterimg3())) {
			afterImages.add(orderDetail.getClearafterimg3());
		}
		if (!TextUtils.isEmpty(orderDetail.getClearafterimg4())) {
			afterImages.add(orderDetail.getClearafterimg4());
		}
		if (!TextUtils.isEmpty(orderDetail.getClearafterimg5())) {
			afterImages.add(orderDetail.getClearafterimg5());
		}
		if (!TextUtils.isEmpty(orderDetail.getClearafterimg6())) {
			afterImages.add(orderDetail.getClearafterimg6());
		}

		// A new adapter is set on each load, so a reload after commenting replaces the galleries
		// rather than adding to them.
		beforeAdapter = new CarWashGalleryAdapter(this, beforeImages);
		listViewBefore.setAdapter(beforeAdapter);

		afterAdapter = new CarWashGalleryAdapter(this, afterImages);
		listViewAfter.setAdapter(afterAdapter);
	}
	
	/**
	 * 根据订单状态设置Layout显示
	 */
	private void setOrderLayout(String orderStatus) {
		// Status "0" and "1" show the cancel button and hide both photo strips; "2" shows only the
		// before-wash photos; "3" shows both strips; "4" hides cancel and both strips. Any other
		// status changes nothing here.
		if (orderStatus.equals("0")) {
			cancleBtn.setVisibility(View.VISIBLE);
			new_commentBtn.setVisibility(View.GONE);
			new_complaintBtn.setVisibility(View.GONE);
			newComplaintBottomLayout.setVisibility(View.GONE);
			commentBottomLayout.setVisibility(View.GONE);
			complaintBottomLayout.setVisibility(View.GONE);
			beforeLayout.setVisibility(View.GONE);
			afterLayout.setVisibility(View.GONE);
		}else if (orderStatus.equals("1")) {
			cancleBtn.setVisibility(View.VISIBLE);
			new_commentBtn.setVisibility(View.GONE);
			commentBottomLayout.setVisibility(View.GONE);
			newComplaintBottomLayout.setVisibility(View.GONE);
			new_complaintBtn.setVisibility(View.GONE);
			complaintBottomLayout.setVisibility(View.GONE);
			beforeLayout.setVisibility(View.GONE);
			afterLayout.setVisibility(View.GONE);
		}else if (orderStatus.equals("2")) {
			cancleBtn.setVisibility(View.GONE);
			new_commentBtn.setVisibility(View.GONE);
			commentBottomLayout.setVisibility(View.GONE);
			newComplaintBottomLayout.setVisibility(View.GONE);
			new_complaintBtn.setVisibility(View.GONE);
			complaintBottomLayout.setVisibility(View.GONE);
			beforeLayout.setVisibility(View.VISIBLE);
			afterLayout.setVisibility(View.GONE);
		}else if (orderStatus.equals("3")) {
			cancleBtn.setVisibility(View.GONE);
			new_commentBtn.setVisibility(View.GONE);
			new_complaintBtn.setVisibility(View.GONE);
			commentBottomLayout.setVisibility(View.GONE);
			newComplaintBottomLayout.setVisibility(View.GONE);
			complaintBottomLayout.setVisibility(View.GONE);
			beforeLayout.setVisibility(View.VISIBLE);
			afterLayout.setVisibility(View.VISIBLE);
		}else if (orderStatus.equals("4")) {
			cancleBtn.setVisibility(View.GONE);
			new_commentBtn.setVisibility(View.GONE);
			new_complaintBtn.setVisibility(View.GONE);
			newComplaintBottomLayout.setVisibility(View.GONE);
			commentBottomLayout.setVisibility(View.GONE);
			complaintBottomLayout.setVisibility(View.GONE);
			beforeLayout.setVisibility(View.GONE);
			afterLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置 评论和投诉的状态
	 */
	private void setCommentStatus(OrderDetailGson.OrderDetail orderDetail){
		// The rating icons are mutually exclusive: an empty star value shows only the default
		// icon, and "1", "2" or "3" show exactly one of not satisfied, average or satisfied; any
		// other value leaves the icons unchanged.
		commentContent.setText(orderDetail.getAppraiseContent());

		if (orderDetail.getStar().equals("")) {
			commentNotSatisfaction.setVisibility(View.INVISIBLE);
			commentGeneral.setVisibility(View.INVISIBLE);
			commentSatisfaction.setVisibility(View.INVISIBLE);
			commentDefault.setVisibility(View.VISIBLE);
		} else if (orderDetail.getStar().equals("1")) {
			commentNotSatisfaction.setVisibility(View.VISIBLE);
			commentGeneral.setVisibility(View.INVISIBLE);
			commentSatisfaction.setVisibility(View.INVISIBLE);
			commentDefault.setVisibility(View.INVISIBLE);
		}
		else if (orderDetail.getStar().equals("2")) {
			commentNotSatisfaction.setVisibility(View.INVISIBLE);
			commentGeneral.setVisibility(View.VISIBLE);
			commentSatisfaction.setVisibility(View.INVISIBLE);
			commentDefault.setVisibility(View.INVISIBLE);
		}
		else if (orderDetail.getStar().equals("3")) {
			commentNotSatisfaction.setVisibility(View.INVISIBLE);
			commentGeneral.setVisibility(View.INVISIBLE);
			commentSatisfaction.setVisibility(View.VISIBLE);
			commentDefault.setVisibility(View.INVISIBLE);
		}


		complaintTime.setText(orderDetail.getComlaintTime());
		complaintContent.setText(orderDetail.getComlaintContant());

			// No comment and a complaint status of "0" or empty hides the whole review area:
			// comment content and complaint content with its title.
			if (orderDetail.getAppraiseContent().equals("") && (orderDetail.getComlaintStatus().equals("0") || orderDetail.getComlaintStatus().equals(""))) {
				commentBottomLayout.setVisibility(View.GONE);
				commentContentLayout.setVisibility(View.GONE);
				complaintContentLayout.setVisibility(View.GONE);
				complaintContentLayoutTitle.setVisibility(View.GONE);
			}
			else if (!orderDetail.getAppraiseContent().equals("") && !orderDetail.getComlaintStatus().equals("0") && !orderDetail.getComlaintStatus().equals("")) {
				commentBtn.setVisibility(View.GONE);
				new_commentBtn.setVisibility(View.GONE);
				new_complaintBtn.setVisibility(View.GONE);
				newComplaintBottomLayout.setVisibility(View.GONE);
				commentContentLayout.setVisibility(View.VISIBLE);
				complaintContentLayout.setVisibility(View.VISIBLE);
				complaintContentLayoutTitle.setVisibility(View.VISIBLE);
				complaintState.setClickable(false);
				complaintState.setBackgroundResource(R.drawable.shape_bg_gray);

				if (orderDetail.getComlaintStatus().equals("1")) { //未撤销
					undo.setText("撤销");
					undo.setBackgroundResource(R.drawable.undo_selected_icon);
				}

				if (orderDetail.getComlaintStatus().equals("2")) { //已撤销
					undo.setText("已撤销");
					undo.setBackgroundResource(R.drawable.undo_unselected_icon);
				}
			}
			else if (!orderDetail.getAppraiseContent().equals("") && (!orderDetail.getComlaintStatus().equals("1") || !orderDetail.getComlaintStatus().equals("2"))) {
				commentBtn.setVisibility(View.GONE);
				new_commentBtn.setVisibility(View.GONE);
				commentContentLayout.setVisibility(View.VISIBLE);
				complaintContentLayout.setVisibility(View.GONE);
				complaintContentLayoutTitle.setVisibility(View.GONE);
			}
			else if (orderDetail.getAppraiseContent().equals("") && (orderDetail.getComlaintStatus().equals("1") || orderDetail.getComlaintStatus().equals("2"))) {
				commentBtn.setVisibility(View.VISIBLE);
				new_complaintBtn.setVisibility(View.GONE);
				new_commentBtn.setVisibility(View.GONE);
				commentBottomLayout.setVisibility(View.GONE);
				commentContentLayout.setVisibility(View.GONE);
				complaintContentLayout.setVisibility(View.VISIBLE);
				complaintContentLayoutTitle.setVisibility(View.VISIBLE);
				complaintState.setClickable(false);
				complaintState.setBackgroundResource(R.drawable.shape_bg_gray);
			}
	}

	/**
	 * 评价
	 */
	@OnClick(R.id.new_comment_btn)
	public void comment1(View view) {
		// All the comment checks live in toComment.
		toComment();
	}

	/**
	 * 拨打电话
	 */
	@OnClick(R.id.member_phone)
	public void dialPhone(View view) {
		// Dials whatever the receiver-phone view currently shows, trimmed; that text is set only
		// when the order has a receiver phone.
		Tools.callTell(CarWashOrderDetailActivity.this, mMemberPhone.getText().toString().trim());
	}

	/**
	 * 投诉
	 */
	@OnClick(R.id.new_complaint_btn)
	public void complaint2(View view) {
		Intent intent = new Intent(this, ComplaintsActivity.class);
		// Unlike toComment, which sends the cid, the complaint screen receives the order number.
		intent.putExtra("orderId", orderDetailData.getOrderId());
		// Started for a result so that returning with result code 6 reloads the order and its
		// complaint state.
		startActivityForResult(intent, UPDATE_COMMENT);
	}
	
	private void toComment() {
		// Only an order with no comment yet may be commented on; otherwise the user is told a
		// second comment is not allowed.
		if (orderDetailData != null && !orderDetailData.getAppraiseContent().equals("")) {
			ToastUtil.showToast(this, "不能重复评论");
		} else {
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("orderId", orderDetailData.getCid() + "");
			startActivityForResult(intent, UPDATE_COMMENT);
		}
	}

	/**
	 * 撤销
	 */
	@OnClick(R.id.undo)
	public void undo(View view) {
		// After a successful revoke the label changes, so further taps fall through this check and
		// do nothing.
		if (undo.getText().equals("撤销")) {
			undoComplaint();
		}
	}

	/**
	 * 撤销对话框
	 */
	private void undoComplaint() {
		final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog.getInstance(this);
		dialogBuilder.withMessage("确定撤销投诉");
		dialogBuilder.withButton2Text("确定");
		// Button 1 only closes the dialog; button 2 closes it and then sends the revoke request.
		dialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		})
		.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				netUndo();
				
			}
		})
		.show();
	}
	
	/**
	 * 网络请求
	 */
	private void netUndo(){
		// parameter为订单编号
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();

		RequestParams params = new RequestParams();

		// Sent as body parameters, unlike the query-string parameters of the order lookup.
		params.addBodyParameter("method", "updateComlaint");
		params.addBodyParameter("clazz", "dcsCommon");
		params.addBodyParameter("orderId", orderDetailData.getOrderId());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://service.example/app/invoke",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						BaseGson entity = gson.fromJson(responseInfo.result, BaseGson.class);

						if (!entity.getFlag()) {
							ToastUtil.showToast(CarWashOrderDetailActivity.this, entity.getMsg());
						} else {
							// On success the undo control is set to its revoked look in place,
							// without reloading the order.
							ToastUtil.showToast(CarWashOrderDetailActivity.this, entity.getMsg());
							undo.setText("已撤销");
							undo.setBackgroundResource(R.drawable.undo_unselected_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// On failure the HTTP library's message is shown as is, and the undo label
						// stays unchanged so the user can try again.
						ToastUtil.showToast(CarWashOrderDetailActivity.this, msg);
					}
				});
	}

	@OnItemClick(R.id.before_listview)
	public void beforeItemClick(AdapterView<?> parent, View group, int position, long id) {
		Intent intent = new Intent(this, LargePictureActivity.class);
		// The cast holds because initPhotoData always builds these lists as ArrayList, which the
		// Intent needs as a serializable list.
		intent.putExtra("images", (ArrayList<String>) beforeImages);
		// The position matches an index in the list because the adapter was built from the same
		// list.
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@OnItemClick(R.id.after_listview)
	public void afterItemClick(AdapterView<?> parent, View group, int position, long id) {
		Intent intent = new Intent(this, LargePictureActivity.class);
		intent.putExtra("images", (ArrayList<String>) afterImages);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/**
	 * 去支付
	 */
	@OnClick(R.id.to_pay)
	public void toPay(View view) {
		// Copies the loaded order's fields into extras for the payment screen; money is turned
		// into a string by appending an empty string.
		Intent toPay = new Intent(this, CarWashPayCenterActivity.class);

		toPay.putExtra("orderNum", orderDetailData.getOrderId());
		toPay.putExtra("receiverName", orderDetailData.getMemberName());
		toPay.putExtra("phone", orderDetailData.getMemberPhone());
		toPay.putExtra("clearPro", orderDetailData.getClearproName());
		toPay.putExtra("money", orderDetailData.getMoney() + "");
		toPay.putExtra("carNum", orderDetailData.getCarNum());
		toPay.putExtra("clearProCode", orderDetailData.getClearpro());
		toPay.putExtra("plantime", orderDetailData.getClearTime());
		toPay.putExtra("lng", orderDetailData.getLng());
		toPay.putExtra("lat", orderDetailData.getLat());
		startActivity(toPay);
	}

	/**
	 * 取消订单
	 */
	@OnClick(R.id.right)
	public void deleteOrder(View view) {
		final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog.getInstance(this);
		dialogBuilder.withMessage("确定取消订单？");
		dialogBuilder.withButton2Text("确定");
		// Button 1 just closes the dialog; only button 2 goes on to the cancel request.
		dialogBuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		})
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						updateOrderStatus();
					}
				})
				.show();
	}
	
	/**
	 * 网络请求
	 */
	private void updateOrderStatus() {

		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();

		RequestParams params = new RequestParams();

		// Same request shape as the revoke call: body parameters keyed by the order number.
		params.addBodyParameter("method", "updateOrderCancel");
		params.addBodyParameter("clazz", "dcsCommon");
		params.addBodyParameter("orderId", orderDetailData.getOrderId());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://service.example/app/invoke",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						BaseGson entity = gson.fromJson(responseInfo.result, BaseGson.class);

						if (!entity.getFlag()) {
							ToastUtil.showToast(CarWashOrderDetailActivity.this, entity.getMsg());
						} else {
							// On success the status label, pay button and cancel button are
							// patched locally; the order is not fetched again.
							ToastUtil.showToast(CarWashOrderDetailActivity.this, entity.getMsg());
							mOrderStatus.setText("已取消");
							pay.setVisibility(View.GONE);
							cancleBtn.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CarWashOrderDetailActivity.this, msg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code, not the request code, is compared with UPDATE_COMMENT, so any screen
		// that returns result code 6 triggers a full reload.
		if (resultCode == UPDATE_COMMENT) {
			getOrderDetail();
		}
	}

	@Override
	protected void onDestroy() {
		// Nothing here beyond the default teardown; in-flight requests are not cancelled.
		super.onDestroy();
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.back)
	public void back(View view) {
		// Ends this screen without setting a result.
		finish();
	}
}
