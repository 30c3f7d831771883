/*
 * Lets the user pick one violation item from the list passed in the Intent and submit it to the
 * server as an agent order. The list ("data") and plate ("carNum") come from the Intent, and the
 * adapter keeps the user's selection. On commit, the chosen item is posted with the user id and
 * the response decides the next step. A false server flag shows the server's message. An item with
 * zero points opens the pay center with the new order number. Any other item only shows a dialog
 * saying it awaits manual review.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ChooseViolateProAdapter;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.ViolateOrderNumGson;
import cn.cyrivo.carservice.model.ViolateRegulations;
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

import java.util.List;

/**
 * 选择受理项目
 */
@ContentView(R.layout.activity_a_choose_pro)
public class AChooseProActivity extends BaseActivity {
	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null until then.
	 */
	@ViewInject(R.id.acp_lv_allpro)
	private ListView lvAllProgram;
	/**
	 * The list deserialized from the "data" extra, handed to the adapter unchanged.
	 */
	private List<ViolateRegulations> list;
	private ChooseViolateProAdapter adapter;
	private UserInfoXML mPreferenceUtils;
	/**
	 * The item chosen when commit was last clicked; both commit() and its callback read it, so it
	 * must be set before the request goes out.
	 */
	private ViolateRegulations violateData;
	/**
	 * Plate from the "carNum" extra; hyphens are stripped for the request but the original text is
	 * forwarded to the pay center.
	 */
	private String carNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initData, which uses lvAllProgram.
		ViewUtils.inject(this);
		initData();
	}
	
	
	private void initData(){
		mPreferenceUtils=UserInfoXML.getInstance(this);
		carNum = getIntent().getStringExtra("carNum");
		// Unchecked cast: the caller must put a Serializable List of ViolateRegulations under
		// "data".
		list=(List<ViolateRegulations>) getIntent().getSerializableExtra("data");
		adapter=new ChooseViolateProAdapter(this, list);
		lvAllProgram.setAdapter(adapter);
	}
	
	@OnClick(R.id.commit)
	public void commit(View v){
		 // The adapter's current selection; null means nothing is chosen and no request is sent.
		 violateData=adapter.getResult();
		if(violateData==null){
			ToastUtil.showToast(this, "请选择违章项目");
		}else{
			commit();
		}
	}
	
	/**
	 * 提交订单
	 */
	private void commit(){
		// Shown before sending and dismissed in both callbacks, so it closes on success and on
		// failure alike.
		final LoaderProgressDialog dialog=LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("method", "addLllegalAgents");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("dclaPayNo", violateData.getPayNo());
		// The numeric user id is appended to "" to send it as text.
		params.addQueryStringParameter("dclaDpmeId", mPreferenceUtils.getUserId()+"");
		// For example "A-12345" is sent as "A12345".
		params.addQueryStringParameter("dclaCarNum", carNum.replace("-", ""));
		params.addQueryStringParameter("dclaDate",violateData.getDate());
		params.addQueryStringParameter("dclaArea", violateData.getArea());
		params.addQueryStringParameter("dclaMoney",violateData.getMoney());
		params.addQueryStringParameter("dclaFen",violateData.getFen());
		params.addQueryStringParameter("dclaAct", violateData.getAct());
		// The payment cost is sent as the same value as the fine amount.
		params.addQueryStringParameter("dclaPayCost",violateData.getMoney() );
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke",params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Gson gson=new Gson();
				// The whole body is parsed into ViolateOrderNumGson; its flag decides between the
				// server message and the next screen.
				ViolateOrderNumGson entity=gson.fromJson(responseInfo.result,ViolateOrderNumGson.class);
				if(!entity.getFlag()){
					ToastUtil.showToast(AChooseProActivity.this, entity.getMsg());
		 		}else{
		 			// Zero points goes straight to payment; any other value, e.g. "3", only ends
		 			// in the manual review dialog.
		 			if(violateData.getFen().equals("0")){
		 				Intent intent=new Intent(AChooseProActivity.this,TraficTicketPayCenterActivity.class);
		 		  		intent.putExtra("orderNum", entity.getData().getDclaNo());
		 		  		intent.putExtra("carNum", carNum);
		 		  		// The chosen item goes along as Serializable under "data", with the order
		 		  		// number from the response.
		 		  		intent.putExtra("flag", 0);
		 		  		Bundle bundle = new Bundle();   
		 		  		bundle.putSerializable("data", violateData); 
		 		  	    intent.putExtras(bundle);
		 		  		startActivity(intent);
		 			}else{
		 				Tools.showSucessDialog(AChooseProActivity.this, "已成功提交订单信息，\n待人工审核后将会通知您是否通过");
		 			}
		 		}
			}
			 
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// Only a generic network message is shown; the selection stays, so the user can
				// commit again.
				ToastUtil.showToast(AChooseProActivity.this,R.string.network_exception);
											
			}});
		
	}
	
	/**
	 * Leaves without submitting anything.
	 */
	@OnClick(R.id.cancle)
	public void cancle(View v){
		finish();
	}
	
	/**
	 * Same as cancel: closes the screen with no request.
	 */
	@OnClick(R.id.top_tv_back)
	public void back(View v){
		finish();
	}
}
