/*
 * Shows the current user's traffic-ticket agent orders in a list. It fetches them once by POST
 * when the view is created, and another component can then switch which status group is shown.
 * onCreateView injects the views, attaches an adapter over an empty list and builds empty groups,
 * then starts the request. On success the full result is shown and split into five lists keyed by
 * status code. A later ILLEGAL_REFRESH message on mHandler swaps the adapter to one of those
 * prebuilt lists, so changing the filter never queries the server again.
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
import cn.cyrivo.carservice.activity.TraficTicketAgentDetailActivity;
import cn.cyrivo.carservice.adapter.TraficTicketAdapter;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.AgentGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;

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

public class IllegalOrderListFragment extends Fragment {

	private View parentView;
	private PopupWindow mpopupWindow;
	// 刷新交通列表标记
	public static final int ILLEGAL_REFRESH = 1;

	@ViewInject(R.id.tta_lv_all)
	private ListView lvAllOrder;

	@ViewInject(R.id.no_record)
	private TextView noRecode;

	private TraficTicketAdapter adapter;

	private UserInfoXML mPreferenceUtils;

	/**
	 * The full, unfiltered result. getTypeData replaces it, and updateAdapter shows it when mType
	 * matches none of the five codes.
	 */
	private List<AgentGson.AgentDetail> list;
	// 待办理、待缴款、已缴款、已完成、未通过
	private List<AgentGson.AgentDetail> pendingList;
	private List<AgentGson.AgentDetail> unpaidList;
	private List<AgentGson.AgentDetail> paidList;
	private List<AgentGson.AgentDetail> completeList;
	private List<AgentGson.AgentDetail> notPassList;

	// 当前列表的状态类型
	private String mType = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_illegal_list, null);
		// Injection must come before initData, which calls setAdapter on lvAllOrder.
		ViewUtils.inject(this, parentView);
		initData();
		showView();
		return parentView;
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(getActivity());
		list = new ArrayList<AgentGson.AgentDetail>();
		adapter = new TraficTicketAdapter(getActivity(), list);
		lvAllOrder.setAdapter(adapter);
		getTypeData(list); // empty groups until a response fills them
	}

	/**
	 * The progress dialog is dismissed on both success and failure. userId goes in the POST body,
	 * while clazz and method go in the query string.
	 */
	private void showView() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(getActivity());
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "getAgentsList");
		params.addBodyParameter("userId",
				String.valueOf(mPreferenceUtils.getUserId()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						AgentGson result = gson.fromJson(responseInfo.result,
								AgentGson.class);
						// On success the adapter gets the whole list even if a status was already
						// chosen. The chosen group is applied again only on the next
						// ILLEGAL_REFRESH message.
						if (result.getFlag()) {
							adapter.setData(result.getData());
							getTypeData(result.getData());
							setNoRecodeVisible(result.getData());
						} else if (!result.getFlag()) {
							ToastUtil.showToast(
									getActivity(),
									result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(getActivity(),
								R.string.network_exception);
					}

				});
	}

	/**
	 * Builds all five groups fresh on each call, so nothing from an earlier response lingers. Each
	 * item joins at most one group by an exact, case-sensitive match of getDclaStatus. For
	 * example, statuses [A, O, X] give one pending item and one complete item, and X appears only
	 * in the full list.
	 */
	private void getTypeData(List<AgentGson.AgentDetail> list) {
		this.list = list;
		// 待办理、待缴款、已缴款、未通过、已完成
		pendingList = new ArrayList<AgentGson.AgentDetail>();
		unpaidList = new ArrayList<AgentGson.AgentDetail>();
		paidList = new ArrayList<AgentGson.AgentDetail>();
		notPassList = new ArrayList<AgentGson.AgentDetail>();
		completeList = new ArrayList<AgentGson.AgentDetail>();
		for (int i = 0; i < list.size(); i++) {
			AgentGson.AgentDetail agentDetail = new AgentGson().new AgentDetail();
			if (list.get(i).getDclaStatus().equals("A")) {
				// 待办理
				agentDetail = list.get(i);
				pendingList.add(agentDetail);
			} else if (list.get(i).getDclaStatus().equals("W")) {
				// 待缴款
				agentDetail = list.get(i);
				unpaidList.add(agentDetail);
			} else if (list.get(i).getDclaStatus().equals("S")) {
				// 已缴款
				agentDetail = list.get(i);
				paidList.add(agentDetail);
			} else if (list.get(i).getDclaStatus().equals("N")) {
				// 未通过
				agentDetail = list.get(i);
				notPassList.add(agentDetail);
			} else if (list.get(i).getDclaStatus().equals("O")) {
				// 已完成
				agentDetail = list.get(i);
				completeList.add(agentDetail);
			}
		}
	}

	/**
	 * Uses the groups built by the most recent getTypeData call. initData runs getTypeData first,
	 * so the groups exist even before any response arrives.
	 */
	private void updateAdapter(String mType) {
		if (mType.equals("A")) {
			adapter.setData(pendingList);
			setNoRecodeVisible(pendingList);
		} else if (mType.equals("W")) {
			adapter.setData(unpaidList);
			setNoRecodeVisible(unpaidList);
		} else if (mType.equals("S")) {
			adapter.setData(paidList);
			setNoRecodeVisible(paidList);
		} else if (mType.equals("N")) {
			adapter.setData(notPassList);
			setNoRecodeVisible(notPassList);
		} else if (mType.equals("O")) {
			adapter.setData(completeList);
			setNoRecodeVisible(completeList);
		} else {
			adapter.setData(list);
			setNoRecodeVisible(list);
		}
	}

	/**
	 * Exactly one of the list and the no_record text is visible. Which one depends only on whether
	 * the given list has any items.
	 */
	private void setNoRecodeVisible(List<AgentGson.AgentDetail> list) {
		if (list.size() == 0) {
			lvAllOrder.setVisibility(View.GONE);
			noRecode.setVisibility(View.VISIBLE);
		} else {
			lvAllOrder.setVisibility(View.VISIBLE);
			noRecode.setVisibility(View.GONE);
		}
	}

	// 条目点击事件
	@OnItemClick(R.id.tta_lv_all)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent toDetail = new Intent(getActivity(),
				TraficTicketAgentDetailActivity.class);
		Bundle bundle = new Bundle();
		// Reads from adapter.getResult(), so the position indexes whichever group is currently
		// shown rather than the full list.
		bundle.putSerializable("data", adapter.getResult().get(
				position));
		toDetail.putExtras(bundle);
		startActivity(toDetail);
	}

	/**
	 * 消息接收
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// The sender puts the status code under the key "mType" in the message's data bundle.
			case ILLEGAL_REFRESH:
				Bundle bundle = msg.getData();
				mType = bundle.getString("mType");
				updateAdapter(mType);
				break;
			default:
				break;
			}
		}
	};
}
