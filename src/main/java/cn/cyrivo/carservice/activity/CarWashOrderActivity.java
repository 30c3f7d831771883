/*
 * Lists the user's car wash orders from a remote queryOrderList call, ten rows at a time, with
 * pull-down to reload from the first row and pull-up to fetch the next page. The fields startLine,
 * list, mOrderType and mPayType are shared state: the refresh callbacks change startLine,
 * getOrderList sends all of them, and each successful response is appended to list, which the
 * adapter displays. A bottom picker sets the order type and pay status filters and then requests a
 * header refresh. A second popup may show once after the first successful load, and tapping a row
 * opens either a comment screen or the detail screen depending on the order type.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CarWashOrderAdapter;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CarWashOrderGson;
import cn.cyrivo.carservice.model.CarWashOrderGson.OrderListDetail.OrderDetailListInfo;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.PullToRefreshView;
import cn.cyrivo.carservice.widget.WashOrderPicker;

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

@ContentView(R.layout.activity_carwashorder)
public class CarWashOrderActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.cw_lv_allorder)
	private ListView lvOrder;

	@ViewInject(R.id.cw_tv_totalnum)
	private TextView tvTotalNum;

	@ViewInject(R.id.cw_tv_times)
	private TextView tvTimew;

	@ViewInject(R.id.no_record)
	private TextView noRecode;

	@ViewInject(R.id.pull_to_refresh)
	private PullToRefreshView refreshView;

	/**
	 * Shows the same list object this activity appends to; setData is called with it again after
	 * every successful load.
	 */
	private CarWashOrderAdapter adapter;

	/**
	 * Holds every page loaded since the last header refresh; it is cleared only in initParams.
	 */
	private List<OrderDetailListInfo> list;

	/**
	 * Row offset sent as startLine; it moves in steps of 10 to match the rows parameter, and 0
	 * means the first page.
	 */
	private int startLine = 0;

	/**
	 * Filter values start empty, are sent as they are, and change only when the picker's filter
	 * button is pressed.
	 */
	private String mOrderType = "";

	private String mPayType = "";

	private PopupWindow mpopupWindow;

	private UserInfoXML mPreferenceUtils;

	private PopupWindow popWindow;

	/**
	 * Set from the launching intent; it is cleared after the first showing so later refreshes do
	 * not reopen the popup.
	 */
	private boolean isShow = false;

	/**
	 * Runs on the main thread; any message ends both the header and footer refresh animations, and
	 * only what 2 (request failure) also changes paging.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			switch (msg.what) {
			// Rolls the offset back so the next pull-up asks for the same page again; for example
			// a pull-up moves 10 to 20, the request fails, and startLine returns to 10. At 0 it
			// stays at 0.
			case 2:
				// request failed: step back to the previous page
				if (startLine == 0) {
					startLine = 0;
				} else {
					startLine -= 10;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// initData must run first because it creates list, the adapter and mPreferenceUtils, which
		// the request and its callback use.
		initData();
		getOrderList();
	}

	private void initData() {
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		mPreferenceUtils = UserInfoXML.getInstance(CarWashOrderActivity.this);
		list = new ArrayList<OrderDetailListInfo>();
		adapter = new CarWashOrderAdapter(CarWashOrderActivity.this, list);
		lvOrder.setAdapter(adapter);
		isShow = getIntent().getBooleanExtra("isShowChariTabe", false);
	}

	/**
	 * Sends one paged request built from the current startLine and filters. A progress dialog
	 * stays up until either callback dismisses it.
	 */
	private void getOrderList() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(CarWashOrderActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "queryOrderList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()
				+ "");
		params.addQueryStringParameter("orderType", mOrderType);
		params.addQueryStringParameter("startLine", startLine + "");
		// Page size 10 must stay equal to the step used in onFooterRefresh and in the failure
		// rollback.
		params.addQueryStringParameter("rows", "10");
		params.addQueryStringParameter("payStatus", mPayType);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("获取订单列表", getRequestUrl());
						dialog.dismiss();
						// Ends the refresh animations before parsing, so they stop even when the
						// response flag is false.
						mHandler.sendEmptyMessage(1);
						Gson gson = new Gson();
						CarWashOrderGson entity = gson.fromJson(
								responseInfo.result, CarWashOrderGson.class);
						if (entity.getFlag()) {
							tvTimew.setText(entity.getData().getConsumeNum()
									+ "次");
							tvTotalNum.setText("¥"
									+ Tools.moneyFormat(entity.getData()
											.getConsumeMoney() + ""));
							// Appends rather than replaces, so pages build up; a reload starts
							// clean only because onHeaderRefresh clears list first.
							list.addAll(entity.getData().getResultList());
							adapter.setData(list);
							// When the list is still empty, the pull view is hidden and the
							// no-record text is shown instead.
							if (list.size() > 0) {
								refreshView.setVisibility(View.VISIBLE);
								noRecode.setVisibility(View.GONE);
							} else {
								refreshView.setVisibility(View.GONE);
								noRecode.setVisibility(View.VISIBLE);
							}
							if (isShow) {
								showPopupWindow();
								isShow = false;
							}
						} else {
							ToastUtil.showToast(CarWashOrderActivity.this,
									entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only the failure path sends what 2, so only a network failure rolls
						// startLine back.
						mHandler.sendEmptyMessage(2);
						dialog.dismiss();
						ToastUtil.showToast(CarWashOrderActivity.this,
								R.string.network_exception);
					}
				});
	}

	@OnItemClick(R.id.cw_lv_allorder)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Order types "7" and "3" open the comment screen with cid and orderid extras; every other
		// type opens the detail screen.
		if (adapter.getResult().get(position).getOrderType().equals("7")
				|| adapter.getResult().get(position).getOrderType().equals("3")) {
			Intent dIntent = new Intent(CarWashOrderActivity.this,
					NewCommentActivity.class);
			dIntent.putExtra("cid",
					adapter.getResult().get(position).getCid() + "");
			dIntent.putExtra("orderid",
					adapter.getResult().get(position).getOrderId() + "");
			startActivity(dIntent);
		} else {
			Intent toDetail = new Intent(CarWashOrderActivity.this,
					CarWashOrderDetailActivity.class);
			// The detail screen gets no extras; it receives the row's cid through UserInfoXML's
			// stored order id.
			mPreferenceUtils.setOrderId(adapter.getResult().get(position)
					.getCid()
					+ "");
			startActivity(toDetail);
		}
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.right)
	public void right(View view) {
		showPopMenu();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances by one page before requesting; a failed request undoes this through message 2.
		startLine += 10;
		getOrderList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Offset and list are reset before the request, so its response replaces the old rows
		// instead of adding to them.
		initParams();
		getOrderList();
	}

	private void initParams() {
		startLine = 0;
		list.clear();
		refreshView.stopLoadPull(true);
	}

	/**
	 * Builds a fresh view and WashOrderPicker on every opening, so the picker does not keep
	 * earlier choices.
	 */
	private void showPopMenu() {
		View view = View.inflate(CarWashOrderActivity.this,
				R.layout.city_popuwindow, null);
		LinearLayout ll_picker = (LinearLayout) view
				.findViewById(R.id.ll_picker);
		final WashOrderPicker picker = new WashOrderPicker(this);
		ll_picker.addView(picker);
		Button mCancle = (Button) view.findViewById(R.id.cancle);
		Button mFilter = (Button) view.findViewById(R.id.filter);

		// A tap on the root view, outside the inner controls, closes the menu without changing the
		// filters.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the picked filters first, so the refresh requested next sends them.
				mOrderType = picker.getOrderType();
				mPayType = picker.getPayType();
				refreshView.headerRefreshing();
				mpopupWindow.dismiss();
			}
		});
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// The window is created once and reused, and only its content view is swapped on each
		// opening.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(CarWashOrderActivity.this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		// tvTimew serves only as the anchor for the window; Gravity.BOTTOM with zero offsets
		// places the content at the bottom of the screen.
		mpopupWindow.showAtLocation(tvTimew, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	@SuppressLint("InlinedApi")
	private void showPopupWindow() {

		View popupView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_layout_charitable, null);

		Button btnCancle = (Button) popupView
				.findViewById(R.id.pay_charitable_btn);

		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checked because popWindow is assigned only after this listener is created.
				if (popWindow != null) {
					popWindow.dismiss();
				}
			}
		});

		popWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, 500);
		popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getDrawable());
		popWindow.showAtLocation(noRecode, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Gives the popup a transparent oval background, so nothing is drawn behind its content.
	 */
	private Drawable getDrawable() {
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(
				getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}
}
