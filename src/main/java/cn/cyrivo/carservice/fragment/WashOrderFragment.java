/*
 * Lists the user's car-wash orders page by page. Each request posts the user id, the order and pay
 * filters, a startLine offset and ten rows, and the returned orders are appended to one list shown
 * by the adapter. Pulling the footer advances startLine by ten, and pulling the header resets it
 * and clears the list; both then call getOrderList. Every response goes through mHandler to stop
 * the pull indicators, and a failure rolls back the offset so the same page is requested again.
 */
package cn.cyrivo.carservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarWashOrderDetailActivity;
import cn.cyrivo.carservice.adapter.CarWashOrderAdapter;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CarWashOrderGson;
import cn.cyrivo.carservice.model.CarWashOrderGson.OrderListDetail.OrderDetailListInfo;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.PullToRefreshView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class WashOrderFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	@ViewInject(R.id.cw_lv_allorder)
	private ListView lvOrder;
	@ViewInject(R.id.cw_tv_totalnum)
	private TextView tvTotalNum;
	@ViewInject(R.id.no_record)
	private TextView noRecode;
	@ViewInject(R.id.cw_tv_times)
	private TextView tvTimew;
	
	@ViewInject(R.id.pull_to_refresh)
	private PullToRefreshView refreshView;

	
	private UserInfoXML mPreferenceUtils;

	/**
	 * This single list is owned by the fragment and shared with the adapter; pages are appended to
	 * it, and only initParams empties it.
	 */
	private List<OrderDetailListInfo> list;

	private CarWashOrderAdapter adapter;
	private PopupWindow mpopupWindow;
	private View parentView;
	/**
	 * Row offset of the next request, always a multiple of ten: 0, 10, 20 and so on.
	 */
	private int startLine = 0;
	/** 过滤标识 */
	public static final int FILTER_REFRESH = 3;
	/**
	 * Both filters start empty and stay so until a FILTER_REFRESH message replaces them from its
	 * Bundle.
	 */
	private String mOrderType = "";		// 订单类型
	private String mPayType = "";		// 支付类型

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_wash_order_list, null);
		ViewUtils.inject(this, parentView);
		// initData must run before getOrderList, because the request reads mPreferenceUtils and
		// the response writes into list and adapter.
		initData();
		getOrderList();
		return parentView;
	}

	private void initData() {
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		mPreferenceUtils = UserInfoXML.getInstance(getActivity());
		list = new ArrayList<OrderDetailListInfo>();
		adapter = new CarWashOrderAdapter(getActivity(), list);
		lvOrder.setAdapter(adapter);
	}

	// 获取用户订单列表
	private void getOrderList() {
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(getActivity());
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "queryOrderList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()
				+ "");
		params.addQueryStringParameter("orderType",mOrderType);					// 订单的类型
		params.addQueryStringParameter("startLine", startLine + "");			// 分页起始值
		params.addQueryStringParameter("rows", 10 + "");						// 分页条数
		params.addQueryStringParameter("payStatus", mPayType);					// 订单支付状态
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, "http://carwash.example/app/invoke", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				System.out.println(
						getRequestUrl());
				// Message 1 has no case in the handler; it only ends the refresh animations. It is
				// sent before parsing, so they end even when the flag is false.
				mHandler.sendEmptyMessage(1);
				Gson gson = new Gson();
				CarWashOrderGson entity = gson.fromJson(responseInfo.result,
						CarWashOrderGson.class);
				if (!entity.getFlag()) {
					ToastUtil.showToast(getActivity(), entity.getMsg());
				} else {
					tvTimew.setText(entity.getData().getConsumeNum() + "次");
					tvTotalNum.setText("¥" +  Tools.moneyFormat(entity.getData().getConsumeMoney()+""));
					// Results are appended rather than replaced, so a fresh first page relies on
					// initParams having cleared the list.
					list.addAll(entity.getData().getResultList());
					adapter.setData(list);
					// The empty-state text shows only when the whole accumulated list is empty,
					// not when a single page comes back empty.
					if (list.size() > 0) {
						refreshView.setVisibility(View.VISIBLE);
						noRecode.setVisibility(View.GONE);
					} else {
						refreshView.setVisibility(View.GONE);
						noRecode.setVisibility(View.VISIBLE);
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Sends 2 so the handler undoes the page advance: a footer pull that moved
				// startLine from 10 to 20 and then failed puts it back to 10.
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
				ToastUtil.showToast(getActivity(), R.string.network_exception);
			}
		});
	}

	@OnItemClick(R.id.cw_lv_allorder)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 进入明细页面
		Intent toDetail = new Intent(getActivity(),
				CarWashOrderDetailActivity.class);
		// The chosen order's id is stored in UserInfoXML, not in the intent extras, before the
		// detail activity starts.
		mPreferenceUtils.setOrderId(adapter.getResult().get(position).getCid()
				+ "");

		startActivity(toDetail);

	}
	
	public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Both indicators are completed on every message, whichever pull started the request.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			
			switch(msg.what){
			// A filter change reads both filters from the message's Bundle, then restarts from the
			// first page with an empty list.
			case FILTER_REFRESH:
				Bundle bundle = msg.getData();
				mOrderType = bundle.getString("mOrderType");
				mPayType = bundle.getString("mPayType");
				initParams();
				getOrderList();
				break;
			case 2:
				// 请求失败时回退分页起始值
				if(startLine == 0){
					startLine = 0;
				}else{
					startLine -= 10;
				}
				break;
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		startLine += 10;
		getOrderList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initParams();
		getOrderList();
	}
	
	private void initParams() {
		startLine = 0;
		list.clear();
		refreshView.stopLoadPull(true);
	};
}
