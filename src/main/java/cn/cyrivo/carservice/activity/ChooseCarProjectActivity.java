/*
 * Lets the user pick car-wash projects and returns their codes, names and total price to the
 * caller. The current selection lives in the static lists Constants.list1 (one outside-wash
 * project, required), list2 and list3. initData copies these into cacheList1–3 and empties them,
 * so the screen starts blank unless restoring. The server list is ordered by clearType into
 * listSort, which the three adapters share together with the handler. Handler messages 1–4 refresh
 * one of the lists or redraw the selection text. toOk turns the selection into the activity result
 * and keeps listSort in Constants.cacheList for the next visit.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CleanCarProjectInnerAdapter;
import cn.cyrivo.carservice.adapter.CleanCarProjectInnerOrOtherAdapter;
import cn.cyrivo.carservice.adapter.CleanCarProjectItemNewAdapter;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.model.ProjectGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.NetworkFailDialog;
import cn.cyrivo.carservice.widget.NoScrollListView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 选择洗车项目
 */
@ContentView(R.layout.activity_choose_clean_car_project_demo)
public class ChooseCarProjectActivity extends BaseActivity {
	@ViewInject(R.id.clean_car_project_list_new)
	private NoScrollListView listView;
	@ViewInject(R.id.clean_car_project_listview_inner)
	private NoScrollListView innerCleanListView;
	@ViewInject(R.id.clean_car_project_listview_out)
	private NoScrollListView outCleanListView;
	@ViewInject(R.id.choose_clean_car_project_had_choose_new)
	private TextView hadChose;
	private List<ProjectGson.ProjectData> list;
	private CleanCarProjectInnerOrOtherAdapter adapter;
	private CleanCarProjectItemNewAdapter itemAdapter;
	private CleanCarProjectInnerAdapter innerCleanAdapter;
	/**
	 * Total of the selected prices, recomputed by setPriceText and returned by toOk.
	 */
	private double price = 0;
	private String projectName;
	private String quickType;
	private List<ProjectGson.ProjectData> listSort;
	/**
	 * An empty string means the previous visit's list and selection should be restored.
	 */
	private String isGetDataFromCache;

	/**
	 * Snapshots of the global selection lists, taken before they are cleared, so cacheData can put
	 * them back.
	 */
	private List<ProjectGson.ProjectData.ProjectDetail> cacheList1 = new ArrayList<ProjectGson.ProjectData.ProjectDetail>();
	private List<ProjectGson.ProjectData.ProjectDetail> cacheList2 = new ArrayList<ProjectGson.ProjectData.ProjectDetail>();
	private List<ProjectGson.ProjectData.ProjectDetail> cacheList3 = new ArrayList<ProjectGson.ProjectData.ProjectDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		isGetDataFromCache = getIntent().getStringExtra("isGetDataFromCache");

		quickType = getIntent().getStringExtra("project");
		hadChose.setVisibility(View.GONE);
		cacheList1.clear();
		cacheList2.clear();
		cacheList3.clear();
		// Copying must happen before the clears below, or the earlier selection would be lost.
		cacheList1.addAll(Constants.list1);
		cacheList2.addAll(Constants.list2);
		cacheList3.addAll(Constants.list3);

		Constants.list1.clear();
		Constants.list2.clear();
		Constants.list3.clear();
		String planTime = getIntent().getStringExtra("plantime");
		getProject(planTime);
	}

	/**
	 * 获取洗车项目列表
	 * @param planDate
	 */
	private void getProject(String planDate) {

		LoaderProgressDialog loadingDlg = LoaderProgressDialog.createDialog(this);
		loadingDlg.show();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "queryProjectList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingDlg.dismiss();
						Gson gson = new Gson();
						Log.e("result", responseInfo.result);
						ProjectGson entity = gson.fromJson(responseInfo.result, ProjectGson.class);
						if (!entity.getFlag()) {
							ToastUtil.showToast(ChooseCarProjectActivity.this, entity.getMsg());
						} else {
							list = entity.data;
							// When restoring, the freshly loaded list is replaced by the one saved
							// by the last toOk, and the snapshot selections are put back before
							// the layout is built.
							if (isGetDataFromCache.equals("")) {
								list = Constants.cacheList;
								cacheData();
							}
							initLayout(list);

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDlg.dismiss();
						ToastUtil.showToast(ChooseCarProjectActivity.this, R.string.network_exception);
					}
				});

	}

	/**
	 * Builds listSort in three passes: clearType "1" first, then "0", then "2". Entries with any
	 * other type are dropped. For example, types [0,2,1,0] give [1,0,0,2]. listSort is rebuilt
	 * only when list has entries.
	 */
	private void initLayout(List<ProjectGson.ProjectData> list) {
		if (list == null) {
			list = new ArrayList<ProjectGson.ProjectData>();
		}

		if (list.size() > 0) {
			listSort = new ArrayList<ProjectGson.ProjectData>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).clearType.equals("1")) {
					listSort.add(list.get(i));
				}
			}
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).clearType.equals("0")) {
					listSort.add(list.get(i));
				}
			}
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).clearType.equals("2")) {
					listSort.add(list.get(i));
				}
			}
		}
		// All three adapters receive the same listSort and handler, so they work on the same
		// project objects.
		itemAdapter = new CleanCarProjectItemNewAdapter(ChooseCarProjectActivity.this, listSort, quickType, handler);

		adapter = new CleanCarProjectInnerOrOtherAdapter(this, listSort, quickType, handler);

		innerCleanAdapter = new CleanCarProjectInnerAdapter(this, listSort, quickType, handler);

		listView.setAdapter(adapter);
		outCleanListView.setAdapter(itemAdapter);
		innerCleanListView.setAdapter(innerCleanAdapter);
		// Draws the selection text right away, which shows any restored choices.
		setPriceText();

	}

	@OnClick(R.id.left_btn)
	public void toCancle(View view) {
		finish();
	}

	/**
	 * 洗车项目注意事项
	 */
	@OnClick(R.id.clean_car_project_notify)
	public void toNotify(View view) {
		final NetworkFailDialog dialog = NetworkFailDialog.getInstance(ChooseCarProjectActivity.this);
		String msg = getResources().getString(R.string.clean_car_notify_msg);
		dialog.withMessage(msg);
		dialog.setButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		}).show();
	}

	/**
	 * 点击确认
	 * @param view
	 */
	@OnClick(R.id.clean_car_project_confirm)
	public void toOk(View view) {

		// At least one outside-wash project is required. Only the first entry of list1 is used.
		if (Constants.list1.size() == 0) {
			ToastUtil.showToast(getApplicationContext(), "必须选择一项外部清理");
			return;
		}
		String projectCode1 = "";
		String projectCode2 = "";
		String projectCode3 = "";
		projectCode1 = Constants.list1.get(0).project;
		for (int i = 0; i < Constants.list2.size(); i++) {
			projectCode2 = projectCode2 + Constants.list2.get(i).project + ",";
		}
		for (int i = 0; i < Constants.list3.size(); i++) {
			projectCode3 = projectCode3 + Constants.list3.get(i).project + ",";
		}
		// The code string takes each list2 code followed by a comma, then each list3 code followed
		// by a comma, then the list1 code, so there is no trailing comma. For example, list2 [A],
		// list3 [B,C] and list1 [X] give "A,B,C,X".
		String projectCode = projectCode2 + projectCode3 + projectCode1;
		Intent intent = new Intent();
		intent.putExtra("projectName", projectName);
		intent.putExtra("projectCode", projectCode);
		intent.putExtra("price", price);
		// projectName and price hold the values from the last setPriceText call.
		setResult(100, intent);

		Log.e("projectCode", projectCode + "........" + projectName + ",,,," + price);

		// Saved so that a later visit with an empty isGetDataFromCache extra can show this list
		// again.
		Constants.cacheList.clear();
		Constants.cacheList.addAll(listSort);

		finish();

	}

	/**
	 * Created with the activity instance, so it already exists when initLayout passes it to the
	 * adapters. Messages run on the main thread, and unknown codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				setPriceText();
				break;
			case 3:
				Log.e("log", "刷新外部洗车adapter");
				itemAdapter.notifyDataSetChanged();
				break;
			case 4:
				Log.e("log", "刷新内部清洗的adapter");
				innerCleanAdapter.notifyDataSetChanged();

			}
		};
	};

	/**
	 * Builds the selection text and total. The first list1 entry contributes its name and price;
	 * each list2 and list3 entry adds "name+" and its price. For example, list1 X at 10 and list2
	 * A at 5 give "X+A+" and 15.0, which is shown as "X+A".
	 */
	private void setPriceText() {
		String projectName1 = "";
		String projectName2 = "";
		String projectName3 = "";
		double priceOne = 0;
		double priceTwo = 0;
		double priceThree = 0;
		Log.e("size", Constants.list2.size() + "");
		if (Constants.list1.size() > 0) {
			projectName1 = Constants.list1.get(0).projectName;
			priceOne = Constants.list1.get(0).price;
		}

		for (int i = 0; i < Constants.list2.size(); i++) {
			projectName2 = projectName2 + Constants.list2.get(i).projectName + "+";
			priceTwo = priceTwo + Constants.list2.get(i).price;
		}
		for (int i = 0; i < Constants.list3.size(); i++) {
			projectName3 = projectName3 + Constants.list3.get(i).projectName + "+";
			priceThree = priceThree + Constants.list3.get(i).price;
		}
		price = priceOne + priceTwo + priceThree;
		try {
			projectName = projectName1 + "+" + projectName2 + projectName3;
			// With list1 empty, the name starts with "+". For example, list2 [A] gives "+A+",
			// which becomes "A+".
			if (projectName.length() > 1 && projectName.substring(0, 1).equals("+")) {
				projectName = projectName.substring(1, projectName.length());
			}

			// With nothing selected, projectName is just "+". Its length is 1, so the text keeps
			// its previous state, which starts out hidden. The last character, a trailing "+", is
			// cut off for display.
			if (projectName != null && projectName.length() > 1) {
				hadChose.setVisibility(View.VISIBLE);
				hadChose.setText("您已选择：" + projectName.substring(0, projectName.length() - 1) + "   共计：" + price);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将缓存的已选项目恢复到全局列表中
	 */
	private void cacheData() {
		// Runs before initLayout, so the restored choices are in place when the adapters and the
		// price text are built.
		Constants.list1.addAll(cacheList1);
		Constants.list2.addAll(cacheList2);
		Constants.list3.addAll(cacheList3);

	}

}
