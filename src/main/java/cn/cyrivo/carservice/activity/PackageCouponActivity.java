/*
 * Lets the user pick project coupons (couponType 1) and returns the choice to the caller. On
 * creation it fetches the user's full coupon list, keeps only type-1 entries in packageList, and
 * gives them to the adapter together with the selected positions passed in under "index".
 * Confirming returns result code 12 with the selected coupons, the adapter's click result, the
 * last selected coupon's type and whether an item was tapped. The back button and back key return
 * 404 with no data. The "bundle" extra holds the caller's earlier selection, which is returned
 * when nothing new was tapped.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.PackageCouponAdaper;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CouponGson;
import cn.cyrivo.carservice.model.OnclikItemResult;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_package_coupon)
public class PackageCouponActivity extends BaseActivity {

	@ViewInject(R.id.package_coupon_lv)
	private ListView lvPackageCoupon;
	@ViewInject(R.id.no_record)
	private TextView noRecode;
	private PackageCouponAdaper packageCouponAdapter;
	private UserInfoXML mPreferenceUtils;
	private List<CouponGson.CouponDetail> list;
	/**
	 * The adapter is built over this same list, and the response handler appends type-1 coupons to
	 * it before passing it again through setData.
	 */
	private List<CouponGson.CouponDetail> packageList;
	private OnclikItemResult onclikItemResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		// Holds the positions the caller had selected; its data goes to the adapter once the
		// coupons have loaded.
		onclikItemResult = (OnclikItemResult) getIntent()
				.getSerializableExtra("index");
		list = new ArrayList<CouponGson.CouponDetail>();
		packageList = new ArrayList<CouponGson.CouponDetail>();
		packageCouponAdapter = new PackageCouponAdaper(PackageCouponActivity.this, packageList,1);
		lvPackageCoupon.setAdapter(packageCouponAdapter);
		getCoupon();
	}

	/**
	 * 加载优惠卷数据
	 */
	private void getCoupon() {
		final LoaderProgressDialog load = LoaderProgressDialog
				.createDialog(PackageCouponActivity.this);
		load.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "queryCouponList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		// Appending "" turns the user id into the string the query parameter needs.
		params.addQueryStringParameter("userId",mPreferenceUtils.getUserId() + "");
		HttpUtils netUtils = new HttpUtils();
		netUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/app/invoke", params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						load.dismiss();// 取消等待框
						Log.e("项目优惠URL",getRequestUrl());
						Gson gson = new Gson();
						CouponGson couponGson = gson.fromJson(
								responseInfo.result, CouponGson.class);
						if (couponGson.getFlag()) {
							// Only entries with couponType 1 are kept; for example, types [1, 2,
							// 1] yield a list of two.
							for(int i=0;i<couponGson.getData().size();i++){
								//区分项目优惠卷
								if(couponGson.getData().get(i).getCouponType()==1){
									CouponGson.CouponDetail packageDetail =couponGson.getData().get(i);
									packageList.add(packageDetail);
								}
							}
							//选中项目优惠卷的坐标传到adapter里（数组）
							packageCouponAdapter.setData(packageList,onclikItemResult.getData());
							if (packageList.size() == 0) {
								noRecode.setVisibility(View.VISIBLE);
								lvPackageCoupon.setVisibility(View.GONE);
								noRecode.setText("暂无项目优惠券");
								return;
							}
							else {
								noRecode.setVisibility(View.GONE);
								lvPackageCoupon.setVisibility(View.VISIBLE);
							}
						} else {
							ToastUtil.showToast(PackageCouponActivity.this,
									couponGson.getMsg());
						}
					}

					public void onFailure(HttpException error, String msg) {
						load.dismiss();// 取消等待框
						ToastUtil.showToast(PackageCouponActivity.this,
								R.string.network_exception);
					}
				});

	}

	/**
	 * 确定
	 * 
	 * @param view
	 */
	@OnClick(R.id.package_certain)
	public void certain(View view) {
		Log.e("result",new Gson().toJson(packageCouponAdapter.getResult()));
		String couponType="";
		List<CouponGson.CouponDetail>data;
		// With no earlier selection under "packageCoupon", data falls back to an empty list.
		if(getIntent().getBundleExtra("bundle").getSerializable("packageCoupon")==null)
			data=new ArrayList<CouponGson.CouponDetail>();
		else 
			data=(List<CouponGson.CouponDetail>)getIntent().getBundleExtra("bundle").getSerializable("packageCoupon");
		OnclikItemResult onclikItemResult = new OnclikItemResult();
		if (packageCouponAdapter != null) {
			onclikItemResult.setData(packageCouponAdapter.getOnClickResult());
		}
		Intent intent = new Intent();
		Bundle bundle =new Bundle();
		//判断是否点击了item，选上了优惠卷，重新赋值
		System.out.println("packageCouponAdapter.getOnclicedItem()"+packageCouponAdapter.getOnclicedItem());
		// The selection is rebuilt from the adapter's result map when an item was tapped or when
		// the caller had no earlier selection. Otherwise the caller's earlier list goes back
		// unchanged; for example, opening with a saved selection and confirming without a tap
		// returns that saved list.
		if(packageCouponAdapter.getOnclicedItem()||(getIntent().getBundleExtra("bundle").getSerializable("packageCoupon")==null)){
			List<CouponGson.CouponDetail> discountList = new ArrayList<CouponGson.CouponDetail>();
			Iterator<Map.Entry<Integer, CouponGson.CouponDetail>> iter = packageCouponAdapter.getResult()
					.entrySet().iterator();
			int key;
			// Each entry's coupon is fetched again from the map by its key. couponType ends up as
			// the type of the last entry iterated, and stays "" when the map is empty.
			while (iter.hasNext()) {
				Map.Entry<Integer, CouponGson.CouponDetail> entry = iter.next();
				key = entry.getKey();
				discountList.add(packageCouponAdapter.getResult().get(key));
				couponType=packageCouponAdapter.getResult().get(key).getCouponType()+"";
			}
			bundle.putSerializable("packageCoupon",(Serializable) discountList);
		}
		else{
			bundle.putSerializable("packageCoupon",(Serializable) data);
		}
		// The click result is returned on every path, so the caller can pass it back as "index"
		// next time.
		bundle.putSerializable("onclikItemResult", onclikItemResult);
		intent.putExtra("couponType", couponType);
		intent.putExtra("isClickItem", packageCouponAdapter.getOnclicedItem());
		intent.putExtras(bundle);
		// Result code 12 marks a confirmed choice, while both back paths use 404 to mark a cancel.
		setResult(12, intent);
		finish();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.btnLeft)
	public void back(View view) {
		setResult(404);
		finish();
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key sets the cancel code and finishes, then the event is still passed on to
			// super.
			setResult(404);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
