/*
 * Lists the merchants whose red packages the user has received. A POST request with method, clazz
 * and userId returns a SponsorListGson. Its data fills the list field, which both the inner
 * adapter and the item-click handler read. An empty list hides the ListView and shows the no-data
 * text. Tapping a row opens SponsorShopDetailActivity with that row's object as the "detailinfo"
 * extra.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.SponsorListGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;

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

import java.util.List;

/**
 * 赞助商家：领取过红包的商家列表
 */
@ContentView(R.layout.activity_sponsor_shop)
public class SponsorShopActivity extends BaseActivity {
	@ViewInject(R.id.sponsor_shop_lv)
	private ListView listView;
	@ViewInject(R.id.shop_no_data)
	private TextView noData;

	private UserInfoXML mPreferenceUtils;
	/**
	 * Shared between the request callback, itemClick and SponsorShopAdaper. It stays null until a
	 * successful reply.
	 */
	private List<SponsorListGson.SponsorDetailInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mPreferenceUtils = UserInfoXML.getInstance(this);
		getSponsorList();
	}

	/**
	 * 请求赞助商家列表
	 */
	private void getSponsorList() {
		// The dialog is dismissed at the start of both callbacks, so it closes whether the request
		// succeeds or fails.
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getSponsorList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId() + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Gson gson = new Gson();
				SponsorListGson entity = gson.fromJson(responseInfo.result, SponsorListGson.class);
				if (!entity.getFlag()) {
					ToastUtil.showToast(SponsorShopActivity.this, entity.getMsg());
				} else {
					// Assigned before the adapter is created, because the adapter reads this field
					// directly on every call.
					list = entity.getData();
					if (list.size() == 0) {
						listView.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					} else {
						noData.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// A new adapter is attached per successful load rather than updating an
						// old one.
						listView.setAdapter(new SponsorShopAdaper());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(SponsorShopActivity.this, R.string.network_exception);
			}
		});
	}

	@OnItemClick(R.id.sponsor_shop_lv)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SponsorShopDetailActivity.class);
		// position indexes the same list the adapter shows, so the row tapped is the object sent.
		// Putting the object in the Intent requires it to be Serializable or Parcelable.
		intent.putExtra("detailinfo", list.get(position));
		startActivity(intent);
	}

	@OnClick(R.id.nav_back)
	public void back(View view) {
		finish();
	}

	/**
	 * Reads the activity's list field live, with no copy, so its count always matches that field.
	 */
	private class SponsorShopAdaper extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows get a ViewHolder injected once and stored as the tag. Recycled rows reuse
			// it, which avoids view lookups on every scroll.
			if (convertView == null) {
				convertView = LayoutInflater.from(SponsorShopActivity.this).inflate(R.layout.adaper_sponsor_shop, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SponsorListGson.SponsorDetailInfo info = list.get(position);
			// The default head image shows until the logo loads or if the URL is missing.
			Tools.setImageModel(SponsorShopActivity.this, R.drawable.new_default_head_large, info.getLogoUrl(), viewHolder.ivLogo);
			viewHolder.tvName.setText(info.getCompanyName());
			// The received amount is shown with the suffix "元", for example "5元".
			viewHolder.tvGet.setText(info.getReceivePrice() + "元");
			viewHolder.tvTime.setText(info.getDate());
			return convertView;
		}
	}

	/**
	 * Holds the row's views, filled by ViewUtils.inject from the annotated ids.
	 */
	public class ViewHolder {
		@ViewInject(R.id.sponsor_shop_list_image)
		private ImageView ivLogo;
		@ViewInject(R.id.sponsor_shop_list_name)
		private TextView tvName;
		@ViewInject(R.id.sponsor_shop_list_get)
		private TextView tvGet;
		@ViewInject(R.id.sponsor_shop_list_time)
		private TextView tvTime;
	}
}
