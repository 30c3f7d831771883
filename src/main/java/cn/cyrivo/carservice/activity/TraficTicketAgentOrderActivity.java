/*
 * Loads the signed-in user's traffic-ticket agency orders from the server and lists them. Each
 * order can also be viewed by status through a popup picker. onCreate builds the adapter and empty
 * status groups first, then sends a POST request. A successful reply replaces the adapter data,
 * and getTypeData splits the orders into five lists by status code. The filter button swaps one of
 * those lists, or the full list, into the adapter. Tapping a row opens the detail screen with that
 * order.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.TraficTicketAdapter;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.AgentGson;
import cn.cyrivo.carservice.model.AgentGson.AgentDetail;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.OrderStatusPicker;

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
 * 订单查询界面 请求服务端查询
 * 
 */
@ContentView(R.layout.activity_trafic_ticket_agency)
public class TraficTicketAgentOrderActivity extends BaseActivity {

	@ViewInject(R.id.tta_lv_all)
	private ListView lvAllOrder;
	private UserInfoXML mPreferenceUtils;
	private TraficTicketAdapter adapter;
	/**
	 * Holds the full list last passed to getTypeData. The five group lists below are rebuilt from
	 * it on each call, so they always match the latest server reply.
	 */
	private List<AgentDetail> list;
	private List<AgentDetail> completeList;
	private List<AgentDetail> pendingList;
	private List<AgentDetail> unpaidList;
	private List<AgentDetail> paidList;
	private List<AgentDetail> notPassList;
	private PopupWindow mpopupWindow;
	@ViewInject(R.id.no_record)
	private TextView noRecode;

	/**
	 * The last status type chosen in the filter. An empty string or any unknown code makes
	 * updateAdapter show the full list.
	 */
	private String mType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		// This runs after initData, because the response callback uses the adapter and the group
		// lists that initData sets up.
		showView();
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		list = new ArrayList<AgentDetail>();
		adapter = new TraficTicketAdapter(this, list);
		lvAllOrder.setAdapter(adapter);
		getTypeData(list); // empty groups until a response fills them
	}

	/**
	 * 展示数据
	 */
	private void showView() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		// The dialog is dismissed in both onSuccess and onFailure, so it closes whether the
		// request succeeds or fails.
		dialog.show();
		RequestParams params = new RequestParams();
		// The query parameters clazz and method name the server operation. The user id is sent in
		// the body, and appending "" turns it into a string.
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "getAgentsList");
		params.addBodyParameter("userId", mPreferenceUtils.getUserId() + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						Gson gson = new Gson();
						AgentGson result = gson.fromJson(arg0.result,
								AgentGson.class);
						// A true flag loads the full reply into the adapter, whatever filter was
						// chosen earlier, and regroups the data for later filtering. A false flag
						// only shows the server message, and the list keeps its previous contents.
						if (result.getFlag()) {
							adapter.setData(result.getData());
							getTypeData(result.getData());
							setNoRecodeVisible(result.getData());
						} else if (!result.getFlag()) {
							ToastUtil.showToast(
									TraficTicketAgentOrderActivity.this,
									result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtil.showToast(
								TraficTicketAgentOrderActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * 根据类型分组
	 */
	private void getTypeData(final List<AgentDetail> data) {
		// Replacing list here means the "all" choice in the filter shows the newest reply, not the
		// empty list from initData.
		list = data;
		pendingList = new ArrayList<AgentGson.AgentDetail>();
		unpaidList = new ArrayList<AgentGson.AgentDetail>();
		paidList = new ArrayList<AgentGson.AgentDetail>();
		notPassList = new ArrayList<AgentGson.AgentDetail>();
		completeList = new ArrayList<AgentGson.AgentDetail>();
		// Orders whose status is not A, W, S, N or O, such as "U", join no group and appear only
		// in the full list. For example, statuses A, W, U give pending 1, unpaid 1 and full 3.
		for (int i = 0; i < data.size(); i++) {
			AgentDetail mAgentDetail = new AgentGson().new AgentDetail();
			if (data.get(i).getDclaStatus().equals("A")) {// 待审核
				mAgentDetail = data.get(i);
				pendingList.add(mAgentDetail);
			} else if (data.get(i).getDclaStatus().equals("W")) {// 未支付
				mAgentDetail = data.get(i);
				unpaidList.add(mAgentDetail);
			} else if (data.get(i).getDclaStatus().equals("S")) {// 已支付
				mAgentDetail = data.get(i);
				paidList.add(mAgentDetail);
			} else if (data.get(i).getDclaStatus().equals("N")) {// 审核不通过
				mAgentDetail = data.get(i);
				notPassList.add(mAgentDetail);
			} else if (data.get(i).getDclaStatus().equals("O")) {// 完成代办
				mAgentDetail = data.get(i);
				completeList.add(mAgentDetail);
			}
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param type
	 */
	private void updateAdapter(String type) {
		// The group lists are empty until getTypeData has run on a successful response.
		if (type.equals("A")) {// 待审核
			adapter.setData(pendingList);
			setNoRecodeVisible(pendingList);
		} else if (type.equals("W")) {// 未支付
			adapter.setData(unpaidList);
			setNoRecodeVisible(unpaidList);
		} else if (type.equals("S")) {// 已支付
			adapter.setData(paidList);
			setNoRecodeVisible(paidList);
		} else if (type.equals("N")) {// 审核不通过
			adapter.setData(notPassList);
			setNoRecodeVisible(notPassList);
		} else if (type.equals("O")) {// 完成代办
			adapter.setData(completeList);
			setNoRecodeVisible(completeList);
		} else {
			adapter.setData(list);
			setNoRecodeVisible(list);
		}
	}

	/**
	 * 判断显示
	 */
	private void setNoRecodeVisible(List<AgentDetail> list) {
		// An empty group hides the list and shows the no-record text. A non-empty group does the
		// reverse, so exactly one of the two views is visible.
		if (list.size() == 0) {
			lvAllOrder.setVisibility(View.GONE);
			noRecode.setVisibility(View.VISIBLE);
		} else {
			lvAllOrder.setVisibility(View.VISIBLE);
			noRecode.setVisibility(View.GONE);
		}
	}

	@OnItemClick(R.id.tta_lv_all)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转
		Intent intent = new Intent(
				TraficTicketAgentOrderActivity.this,
				TraficTicketAgentDetailActivity.class);
		Bundle bundle = new Bundle();
		// The chosen order goes out as the "data" extra, which the detail screen reads in
		// initData.
		bundle.putSerializable("data",
				adapter.getResult().get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@OnClick(R.id.tta_tv_filter)
	public void filter(View v) {
		showPopMenu();
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * Each call inflates a new layout and picker, so the picker starts fresh every time. The
	 * PopupWindow itself is created once and reused with the new content.
	 */
	private void showPopMenu() {
		View view = View.inflate(this, R.layout.city_popuwindow, null);
		LinearLayout ll_picker =(LinearLayout)view.findViewById(R.id.ll_picker);
		final OrderStatusPicker picker = new OrderStatusPicker(this, 1);
		
		ll_picker.addView(picker);

		Button mCancle = (Button) view.findViewById(R.id.cancle);
		Button mFilter = (Button) view.findViewById(R.id.filter);
		// Tapping the root view, outside the picker panel, dismisses the popup just as Cancel
		// does.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
		mFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Storing the picked type and calling updateAdapter swaps in the matching group
				// list built by the last getTypeData.
				mType = picker.getType();
				updateAdapter(mType);
				mpopupWindow.dismiss();
			}
		});
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// On first use the window is set to full screen. A background drawable is set so that
		// outside touches can dismiss it.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		// The list view serves only as the anchor for the window token. Gravity.BOTTOM with zero
		// offsets places the panel at the bottom of the screen.
		mpopupWindow.showAtLocation(lvAllOrder, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}
}
