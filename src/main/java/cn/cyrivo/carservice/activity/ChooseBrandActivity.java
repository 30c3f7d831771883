/*
 * Shows the car brands fetched from the server in a list sorted by the first letter of each name's
 * pinyin, and opens the model chooser for the brand the user taps. onCreate injects the views,
 * sets up the pinyin parser, the comparator and the side-bar listener, and then sends the brand
 * request. On success, filledData turns each server entry into a BrandModel tagged with a sort
 * letter; the list is sorted and handed to a new adapter. The adapter stays null until that step,
 * and both the side bar and item clicks read their data through it.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ChooseBrandByAbcAdapter;
import cn.cyrivo.carservice.model.BrandGson;
import cn.cyrivo.carservice.model.BrandModel;
import cn.cyrivo.carservice.utils.CharacterParser;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.SideBar;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@ContentView(R.layout.activity_choose_brand)
public class ChooseBrandActivity extends BaseActivity {
	@ViewInject(R.id.sidebar)
	private SideBar sideBar;
	@ViewInject(R.id.listview)
	private ListView listView;
	/**
	 * Orders brands by sort letter. "#" goes after every letter and "@" goes before every letter.
	 */
	private PinyinBrandComparator pinyinComparator;
	// 存放含有索引字母的BrandList
	private List<BrandModel> mSourceDateList;
	private CharacterParser characterParser;

	/**
	 * Stays null while the request is pending and after a failed or rejected response.
	 */
	private ChooseBrandByAbcAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, which calls a method on the injected sideBar field.
		ViewUtils.inject(this);
		initData();
		showBrandView();
	}

	private void initData() {
		/* 获取拼音 */
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinBrandComparator();
		/* 设置右侧触摸监听 */
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Until the brands have loaded (or when loading failed) there is no list to move.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}

	private void showBrandView() {

		LoaderProgressDialog loadingDlg = LoaderProgressDialog.createDialog(this);
		loadingDlg.show();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getBrandList");
		params.addQueryStringParameter("clazz", "brand");
		HttpUtils http = new HttpUtils();
		// The call and method names travel as query parameters. The loading dialog is dismissed on
		// both the success and the failure path.
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDlg.dismiss();
				Gson gson = new Gson();
				BrandGson brandBean = gson.fromJson(responseInfo.result, BrandGson.class);
				// When the flag is false, only the server's message is shown, and adapter stays
				// null.
				if (brandBean.getFlag()) {
					mSourceDateList = filledData(brandBean.getData());
					// 根据a-z进行排序源数据
					Collections.sort(mSourceDateList, pinyinComparator);

					adapter = new ChooseBrandByAbcAdapter(ChooseBrandActivity.this, mSourceDateList);
					listView.setAdapter(adapter);

				} else if (!brandBean.getFlag()) {
					ToastUtil.showToast(ChooseBrandActivity.this, brandBean.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDlg.dismiss();
				ToastUtil.showToast(ChooseBrandActivity.this, R.string.network_exception);
			}
		});

	}

	/**
	 * 为ListView填充数据
	 */
	private List<BrandModel> filledData(List<BrandGson.BrandDetail> date) {
		List<BrandModel> mSortList = new ArrayList<BrandModel>();
		String pinyin = null;
		for (BrandGson.BrandDetail brand : date) {

			BrandModel sortModel = new BrandModel();
			sortModel.setName(brand.getBrandName());
			sortModel.setBrandCode(brand.getBrandCode());
			// This one brand name gets a fixed pinyin spelling instead of the parser's result.
			if (brand.getBrandName().equals("讴歌")) {
				pinyin = "ouge";
			} else {
				pinyin = characterParser.getSelling(brand.getBrandName());
			}
			// Takes the first pinyin character in upper case. For example, "baoma" gives "B",
			// while a leading digit or symbol fails the A–Z test and becomes "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 点击brand中的每一项
	 */
	@OnItemClick(R.id.listview)
	public void onClickListItem(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(ChooseBrandActivity.this, ChooseCarModelActivity.class);
		// The position indexes the adapter's result list, so it is read from the adapter rather
		// than from mSourceDateList.
		intent.putExtra("brandName", adapter.getResult().get(position).getName());
		intent.putExtra("brandCode", adapter.getResult().get(position).getBrandCode());
		startActivity(intent);
		// Finishing here means that backing out of the model chooser skips this screen.
		finish();
	}

	/**
	 * 为ListView排序
	 */
	public class PinyinBrandComparator implements Comparator<BrandModel> {

		public int compare(BrandModel o1, BrandModel o2) {
			// Collections.sort is stable, so brands with the same letter keep the order the server
			// sent them in.
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			}
			if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				// Plain string order for two letters. For example, "C" vs "A" gives a positive
				// value, so A comes first.
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}

	}

	@OnClick(R.id.left_btn)
	public void back(View v) {
		finish();
	}

}
