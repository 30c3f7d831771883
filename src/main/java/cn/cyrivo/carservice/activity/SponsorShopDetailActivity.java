/*
 * Shows one sponsor merchant's details. The caller passes a serialized list entry under
 * "detailinfo", and its merchantId is posted to the server method getRewardRecordDetail. The reply
 * fills the name, phone, address and description, while the logo comes from the list entry itself.
 * Tapping the phone dials whatever number is shown, and the services button forwards the same
 * entry to EnevlopeServiceActivity.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.SponsorDetailGson;
import cn.cyrivo.carservice.model.SponsorListGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.RoundedImageView;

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

@ContentView(R.layout.activity_sponsor_shop_detail)
public class SponsorShopDetailActivity extends BaseActivity{

	@ViewInject(R.id.sponsor_shop_detail_logo)
	private RoundedImageView roumImage;
	@ViewInject(R.id.sponsor_shop_detail_name)
	private TextView shopName;
	@ViewInject(R.id.sponsor_shop_detail_phone)
	private TextView shopPhone;
	@ViewInject(R.id.sponsor_shop_detail_address)
	private TextView shopAddress;
	@ViewInject(R.id.sponsor_shop_detail_describe)
	private TextView shopDescribe;
	
	/**
	 * Entry received from the caller: it supplies the merchantId for the request and the logo URL,
	 * and is passed on unchanged to the services screen.
	 */
	private SponsorListGson.SponsorDetailInfo sponsorDetailInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, because the response callback writes to the injected views,
		// which stay null until injection.
		ViewUtils.inject(this);
		initData();
	}
	
	
	public void initData(){
		// The caller must put a SponsorListGson.SponsorDetailInfo under "detailinfo", since
		// getDetailInfo reads its merchantId straight away.
		sponsorDetailInfo = (SponsorListGson.SponsorDetailInfo) getIntent().getSerializableExtra("detailinfo");
		getDetailInfo();
	}
	
	public void getDetailInfo(){
		// Both callbacks dismiss this dialog, so it stays visible only while the request is
		// pending.
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
	  dialog.show();
	  RequestParams params = new RequestParams();
    params.addQueryStringParameter("method", "getRewardRecordDetail");
    params.addQueryStringParameter("clazz", "app");
    params.addQueryStringParameter("merchantId", sponsorDetailInfo.getMerchantId());

    HttpUtils http = new HttpUtils();
    // send returns at once; the result arrives later in one of the two callbacks below.
    http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke",  params, new RequestCallBack<String>() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        dialog.dismiss();
        Gson gson = new Gson();
        SponsorDetailGson sponsorGson = gson.fromJson(responseInfo.result, SponsorDetailGson.class);
        // A false flag means the server refused; its message is shown and the views keep their
        // layout defaults.
        if(!sponsorGson.getFlag()){
        	ToastUtil.showToast(SponsorShopDetailActivity.this, sponsorGson.getMsg());
        }else{
        	// A null or empty description falls back to a fixed placeholder text, so the field
        	// never appears blank.
        	if(sponsorGson.getData().getDescription()!=null&&!sponsorGson.getData().getDescription().equals("")){
        		shopDescribe.setText(sponsorGson.getData().getDescription());
        	}else{
        		shopDescribe.setText("暂无描述~");
        	}
        	shopName.setText(sponsorGson.getData().getCompanyName());
        	shopPhone.setText(sponsorGson.getData().getMoblile());
        	shopAddress.setText(sponsorGson.getData().getAddress());
        	
        	// The logo URL comes from the intent entry, not from the response, so it can be loaded
        	// even though the reply carries no image.
        	Tools.setImageModel(SponsorShopDetailActivity.this, R.drawable.new_default_head_large, sponsorDetailInfo.getLogoUrl(), roumImage);
        }


      }

      @Override
      public void onFailure(HttpException error, String msg) {
        dialog.dismiss();
        // On network failure only a toast is shown; all fields keep whatever they held before.
        ToastUtil.showToast(SponsorShopDetailActivity.this, R.string.network_exception);
      }
    });
  
	}
	
	@OnClick(R.id.nav_back)
	public void back(View view) {
		finish();
	}
	
	@OnClick(R.id.sponsor_shop_detail_phone)
	private void callPhoe(View v){
		// Dials the current text of the phone view, trimmed; before the response arrives this is
		// still the layout's initial text.
		Tools.callTell(this, shopPhone.getText().toString().trim());
	}
	
	@OnClick(R.id.sponsor_shop_detail_services)
	public void goService(View v){
		Intent intent = new Intent(this, EnevlopeServiceActivity.class);
		intent.putExtra("isShow", true);
		// The same entry received from the caller is forwarded, together with the isShow flag set
		// to true.
		intent.putExtra("sponsorDetailInfo", sponsorDetailInfo);
		startActivity(intent);
	}
}
