/*
 * Fetches the advert list from the server and shows each advert as a page in a swipeable pager
 * with a row of dot indicators. The screen closes when there are no adverts or the request fails.
 * Control runs from onCreate to findView, which inflates the layout and starts loadData. The
 * success callback stores the list in urlList and calls initPage, which builds one fragment per
 * advert, the matching dots and the adapter. mFragmentList is shared by initPage, the adapter and
 * the page listener, so its size sets both the page count and the dot count.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.fragment.AdverttisementFragment;
import cn.cyrivo.carservice.model.AdvertisementGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementActivity extends FragmentActivity {
	/**
	 * Backs the pager and is indexed by page position. It is filled only in initPage.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	private ViewPager mPageVp;
	private ViewGroup group, guideViewGroup;
	/**
	 * One dot per fragment, at the same index as its page.
	 */
	private ImageView imageViews[];
	private List<AdvertisementGson.AdvertisementData> urlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
	}

	private void findView() {
		// Inflated with no parent and then set as the content view, so the pager and dot container
		// are looked up on this inflated tree.
		guideViewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_advertisement, null);
		group = (ViewGroup) guideViewGroup.findViewById(R.id.viewGroup);
		mPageVp = (ViewPager) guideViewGroup.findViewById(R.id.advertisement_viewpager);
		setContentView(guideViewGroup);
		loadData();
	}

	private void initPage() {
		if (urlList == null) {
			// finish() does not return, so the single empty placeholder page and its dot are still
			// built below before the screen closes.
			mFragmentList.add(new AdverttisementFragment("", "", "", ""));
			ToastUtil.showToast(AdvertisementActivity.this, "没有广告数据");
			finish();
		} else {
			if (urlList.size() == 0) {
				mFragmentList.add(new AdverttisementFragment("", "", "", ""));
				ToastUtil.showToast(AdvertisementActivity.this, "没有广告数据");
				finish();
			} else {
				// Each entry's banner picture URL has one host prefix swapped for another. The
				// result is logged and then passed to the entry's fragment together with its id,
				// title and content.
				for(int i=0;i<urlList.size();i++){
					Log.e("urlList.get(i).bannerPic",urlList.get(i).bannerPic.replace("http://10.117.104.140:8090/DearCar_ERP/", "http://203.0.113.10:8090/DearCar_ERP/"));
					mFragmentList.add(new AdverttisementFragment(urlList.get(i).bannerPic.replace("http://10.117.104.140:8090/DearCar_ERP/", "http://203.0.113.10:8090/DearCar_ERP/"), urlList.get(i).ybatId, urlList.get(i).title, urlList.get(i).content));
				}
			}
		}

		// Example: three adverts give three 15 by 15 dots with 10 pixel side margins. The first
		// dot is white because page 0 shows first.
		imageViews = new ImageView[mFragmentList.size()];
		for (int i = 0; i < mFragmentList.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(15,
					15);
			param.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(param);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.circle_white);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.circle_gray);
			}
			group.addView(imageViews[i]);
		}

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				for (int i = 0; i < mFragmentList.size(); i++) {
					if (index == i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.circle_white);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.circle_gray);
					}
				}
			}
		});
	}

	private class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

	private void loadData() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(AdvertisementActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getAdvertList");
		params.addQueryStringParameter("clazz", "advert");
		params.addQueryStringParameter("ybatType", "CARSERVICEUSER");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Log.e("广告URL", this.getRequestUrl());
						Gson gson = new Gson();
						AdvertisementGson entity;
						try {
							entity = gson.fromJson(
									responseInfo.result, AdvertisementGson.class);
						} catch (JsonSyntaxException e) {
							entity = null;
						}
						// Catches a null parse result from an empty body as well as a JSON syntax
						// error caught above.
						if (entity == null) {
							// an empty or unreadable answer ends the splash as a failed request does
							onFailure(null, responseInfo.result);
							return;
						}
						// When flag is false only a toast is shown, and the screen stays open with
						// an empty pager.
						if (!entity.getFlag()) {
							ToastUtil.showToast(AdvertisementActivity.this,
									entity.getMsg());
						} else {
							// A missing data list shows the server message and builds no pages. An
							// empty list reaches initPage, which closes the screen.
							if (entity.data != null) {
								if (urlList == null) {
									urlList = new ArrayList<AdvertisementGson.AdvertisementData>();
								}
								urlList = entity.data;
								initPage();
							} else {
								ToastUtil.showToast(AdvertisementActivity.this,
										entity.getMsg());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// Reports result code 100 to the caller before closing; the success path
						// never sets a result.
						AdvertisementActivity.this.setResult(100);
						finish();
					}
				});
	}
}
