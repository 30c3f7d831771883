/*
 * Shows the reward a merchant offers for an order, fetches an optional survey question, and lets
 * the user claim a red envelope, either by answering it or directly. onCreate injects the views,
 * initData reads the intent extras, then GetQuestionnaire fetches the question, reports a view
 * count through showNumber, and stores the question type and ids that questionCommit later passes
 * to getRedMoney. A successful claim tells the list screen by local broadcast, then either
 * finishes or shows a result popup that broadcasts again and finishes when dismissed. A separate
 * appointment form is shown or hidden by goService, gets its date from showPopMenu, and is sent by
 * commit.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.QuestionsAndAnswersAdapter;
import cn.cyrivo.carservice.db.MessageListDao;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.ClickNumberPackageGson;
import cn.cyrivo.carservice.model.QuestionnaireModelGson;
import cn.cyrivo.carservice.model.RewardListGson;
import cn.cyrivo.carservice.utils.DensityUtil;
import cn.cyrivo.carservice.utils.ImageLoaderUtils;
import cn.cyrivo.carservice.utils.RegexUtils;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.RoundedImageView;
import cn.cyrivo.carservice.widget.TimePicker;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取红包 界面
 */
@ContentView(R.layout.activity_get_red_envelope)
public class GetRedEnvelopeActivity extends BaseActivity{
	
	/**
	 * 显示数据的控件、数据
	 */
	/*店铺图标*/
	@ViewInject(R.id.get_red_envelope_image)
	private RoundedImageView mImage;
	
	/*店铺名称*/
	@ViewInject(R.id.get_red_envelope_name)
	private TextView mName;
	
	/*店铺地址*/
	@ViewInject(R.id.get_red_envelope_address)
	private TextView mAddress;
	
	/*店铺电话*/
	@ViewInject(R.id.get_red_envelope_phone)
	private TextView mPhone;

	/*店铺图片*/
	@ViewInject(R.id.get_red_money_sd)
	private ImageView adImage;
	
	/*是否领取过红包*/
	private boolean isGetMoney = false;

	/**
	 * Read from the "orderNum" extra. It is sent as orderCode when claiming and, with the expand
	 * id, marks a view count as already reported in MessageListDao.
	 */
	private String orderCode;
	/**
	 * Passed through from the intent unchanged as the rewardCount request parameter.
	 */
	private String rewardCount;

	/**
	 * Must be present as the "reward" extra: initData and every request read its names, ids and
	 * URLs with no fallback.
	 */
	private RewardListGson.RewardListInfo rewardListInfo;
	private String expandId;

	/**
	 * Order amount as a string. The claim checks parse it with Tools.moneyFormat, and the claim
	 * request sends it as clearCarMoney.
	 */
	private String price;
	/**
	 * Subtracted, with redMoneySum, from price in the claim checks; a claim is sent only while
	 * something is left over.
	 */
	private String afterMoney;
	private String redMoneySum;
	
	/**
	 * Options of the current question, bound to the adapter. showQuestionType replaces it with the
	 * server's option list.
	 */
	private List<QuestionnaireModelGson.QuestionnaireModelDetail.optionsVoDetail> list;
	
	/*红包列表中选择的是第几条的位置*/
	private int selectposition = 0;
	
	private Boolean isOne = true;
	
	/**
	 * Date picker popup, created on first use and given a new content view on each show.
	 */
	private PopupWindow mpopupWindow;
	
	/**
	 * Cancel button of the result popup; its click does the same as tapping the popup's
	 * background.
	 */
	private Button btnCancle;
	
	/*隐藏的服务菜单*/
	@ViewInject(R.id.show_service_view)
	private LinearLayout mLinearLayout;
	
	/*隐藏的联系方式编辑控件*/
	@ViewInject(R.id.red_package_et_name)
	private EditText etName;
	/**
	 * Phone field of the appointment form; checkMobile validates its trimmed text before the form
	 * is sent.
	 */
	@ViewInject(R.id.red_package_et_phone)
	private EditText etPhone;
	@ViewInject(R.id.red_package_et_context)
	private EditText etContext;
	
	/*联系方式的内容*/
	private String name;
	/**
	 * Trimmed form values, refreshed on each commit click and read by commit() when it builds the
	 * request.
	 */
	private String phone;
	private String context;
	
	@ViewInject(R.id.red_package_tv_date)
	private TextView tvDate;
	
	/*时间*/
	private String time;
	
	/**
	 * Result popup built in showPopupWindow. Its click handlers act only while this is non-null.
	 */
	private PopupWindow popWindow;

	/**
	 * Gives the user id sent with the questionnaire and appointment requests.
	 */
	private UserInfoXML mPreferenceUtils;
	
	/**
	 * Shows the options of single- and multiple-choice questions; hidden for free-text questions.
	 */
	@ViewInject(R.id.questinos_and_answers_list)
	private ListView questionsAndAnswerList;
	
	/**
	 * Container for the whole question. It stays hidden when there is no question, the fetch fails
	 * or the reply cannot be parsed.
	 */
	@ViewInject(R.id.question_lin)
	private LinearLayout questionsLin;
	
	@ViewInject(R.id.question_type)
	private TextView tvType;
	
	@ViewInject(R.id.question_content)
	private TextView tvContent;
	
	/**
	 * Answer field for free-text questions (type 3).
	 */
	@ViewInject(R.id.question_content_et)
	private EditText questionsEt;
	
	/**
	 * Submit button that sends the answer. Every outcome of the questionnaire fetch makes it
	 * visible.
	 */
	@ViewInject(R.id.pleace_exceptional_result_btn_login)
	private Button resultBtn;
	
	/*问卷题目id*/
	private String questionId="";
	
	/*问卷类型*/
	private int type = 0;
	
	/**
	 * getResult() returns the chosen option ids sent as optionsId; an empty or null result blocks
	 * the claim.
	 */
	private QuestionsAndAnswersAdapter mQuestionsAndAnswersAdapter;
	/**
	 * Set only when a question is loaded; it stays null otherwise and is then not sent by the
	 * survey path.
	 */
	private String marketResearchId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be injected before initData writes to them, and initData must
		// set mPreferenceUtils and rewardListInfo before GetQuestionnaire reads them.
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);

		initData();
		
		GetQuestionnaire();
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		mPreferenceUtils  = UserInfoXML.getInstance(this);

		// Everything below depends on this object, so a missing "reward" extra stops the screen
		// during setup.
		rewardListInfo = (RewardListGson.RewardListInfo) getIntent().getSerializableExtra("reward");

		mName.setText(rewardListInfo.getCompanyName());
		mAddress.setText(rewardListInfo.getAddress());
		mPhone.setText(rewardListInfo.getMobile());
		
		Tools.setImageModel(this, R.drawable.new_default_head_large, rewardListInfo.getLogoUrl(), mImage);
		
		// Caches the ad image in memory and on disk and decodes it as RGB_565, which uses 2 bytes
		// per pixel instead of ARGB_8888's 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderUtils.getInstance().loadImage(rewardListInfo.getAdUrl(),options,
				new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Failed or cancelled loads leave the ad image view as it is.
						if(loadedImage != null){
							BitmapFactory.Options options = new BitmapFactory.Options();
						    options.inPreferredConfig = Bitmap.Config.RGB_565;
						    options.inSampleSize = 4; 

						    options.inPurgeable = true;
						    options.inInputShareable = true;
							options.inScaled = false;
							
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							
							
							// The cast requires the ad image to sit directly inside a
							// LinearLayout.
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adImage.getLayoutParams();
							
							int bitmapHight = loadedImage.getHeight();
							
							
							// The height is the bitmap height passed through px2dip, which scales
							// it by half the screen density: a 400 px bitmap at density 3.0 gets
							// 600. The params object is changed in place.
							params.height = px2dip(GetRedEnvelopeActivity.this, bitmapHight);
							adImage.setImageBitmap(loadedImage);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		
		orderCode = getIntent().getStringExtra("orderNum");
		expandId = rewardListInfo.getExpandId();
		price = getIntent().getStringExtra("price");
		afterMoney = getIntent().getStringExtra("afterMoney");
		redMoneySum = getIntent().getStringExtra("redMoneySum");
		
		// Position of the reward in the list screen, or -1 if the caller sent none. It is returned
		// in every broadcast so the list can update that row.
		selectposition = getIntent().getIntExtra("selectposition", -1); 
		
		rewardCount = getIntent().getStringExtra("rewardCount");
		
		// Starts empty so the list can be bound now; showQuestionType fills it when the question
		// arrives.
		list = new ArrayList<QuestionnaireModelGson.QuestionnaireModelDetail.optionsVoDetail>();
		
		mQuestionsAndAnswersAdapter = new QuestionsAndAnswersAdapter(this, list);
		
		questionsAndAnswerList.setAdapter(mQuestionsAndAnswersAdapter);
	}
	
	@OnClick(R.id.get_red_envelope_phone)
	public void callPhone(View view){
		// Dials whatever number is currently shown in the phone field.
		Tools.callTell(this, mPhone.getText().toString().trim());
	}
	
	@OnClick(R.id.title_bar_back_btn)
	public void back(View view){
		finish();
	}
	
	@OnClick(R.id.pleace_exceptional_result_btn_login)
	public void questionCommit(View view){
		// A claim is allowed only if price minus redMoneySum minus afterMoney is above zero. For
		// example, 50 − 30 − 20 = 0 is refused with a toast and no request.
		if ((Double.parseDouble(Tools.moneyFormat(price)) 
				- Double.parseDouble(Tools.moneyFormat(redMoneySum)) 
				- Double.parseDouble(Tools.moneyFormat(afterMoney))) > 0.00) {
			// type comes from showQuestionType: 1 and 2 need a chosen option, 3 needs typed text,
			// and anything else (including 0, when no question loaded) claims with no answer.
			switch (type) {
			case 1:
				if (mQuestionsAndAnswersAdapter.getResult() != null && !mQuestionsAndAnswersAdapter.getResult().equals("")) {
					getRedMoney(mQuestionsAndAnswersAdapter.getResult(),questionId,"",marketResearchId);
				}else {
					ToastUtil.showToast(this, "请选择选项");
				}
				
				break;
			case 2:
				if (mQuestionsAndAnswersAdapter.getResult() != null && !mQuestionsAndAnswersAdapter.getResult().equals("")) {
					getRedMoney(mQuestionsAndAnswersAdapter.getResult(),questionId,"",marketResearchId);
				}else {
					ToastUtil.showToast(this, "请选择选项");
				}
				break;
			case 3:
				if (questionsEt.getText().toString() != null && !questionsEt.getText().toString().equals("")) {
					getRedMoney("",questionId,questionsEt.getText().toString(),marketResearchId);
				}else {
					ToastUtil.showToast(this, "请填写答案");
				}
				break;

			default:
				// With no valid question type, the claim goes out with all four survey parameters
				// empty.
				getRedMoney("","","","");
				break;
			}
		}else {
			ToastUtil.showToast(this, "红包金额超出订单金额了哦!");
		}
	}
	
	@OnClick(R.id.red_package_tv_date)
	public void showDate(View view){
		showPopMenu();
	}
	
	/**
	 * 显示或隐藏服务菜单
	 * @param view
	 */
	@OnClick(R.id.get_red_money_btn_commit)
	public void goService(View view){
		// Toggles only between VISIBLE and GONE; if the form is INVISIBLE, a click leaves it
		// unchanged.
		if(mLinearLayout.getVisibility() == View.VISIBLE){
			mLinearLayout.setVisibility(View.GONE);
		}else if(mLinearLayout.getVisibility() == View.GONE){
			mLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@OnClick(R.id.get_red_envelope_bg)
	public void goShopWeb(View view){
		// With no expand URL the tap does nothing; otherwise the URL and company name open the
		// advertisement screen.
		if(rewardListInfo.getExpandUrl() == null || rewardListInfo.getExpandUrl().equals("")){
			return ;
		}else {
			Intent intent = new Intent(this, RedPackageAdvertisementActivity.class);
			intent.putExtra("expanUrl", rewardListInfo.getExpandUrl());
			intent.putExtra("titleName", rewardListInfo.getCompanyName());
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.get_red_money_btn_get_red_money)
	public void getRedMoney(View view){
		// Uses the same amount check as questionCommit, but always claims without survey answers.
		if ((Double.parseDouble(Tools.moneyFormat(price)) 
				- Double.parseDouble(Tools.moneyFormat(redMoneySum)) 
				- Double.parseDouble(Tools.moneyFormat(afterMoney))) > 0.00) {
			getRedMoney("","","","");
		}else {
			ToastUtil.showToast(this, "红包金额超出订单金额了哦!");
		}
	}
	
	/**
	 * 上传联系方式
	 * @param view
	 */
	@OnClick(R.id.get_red_money_btn_commit_)
	public void commit(View view){
		// Trimmed values are stored in fields so commit() can send them. The checks run in order,
		// so only the first empty field is reported.
		name = etName.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
		time = tvDate.getText().toString().trim();
		context = etContext.getText().toString().trim();
		
		if (name == null || name.equals("")) {
			ToastUtil.showToast(this, "请输入姓名");
			return ;
		}
		
		if (phone == null || phone.equals("")) {
			ToastUtil.showToast(this, "请输入电话");
			return ;
		}
		
		if (time == null || time.equals("")) {
			ToastUtil.showToast(this, "请输入时间");
			return ;
		}
		
		// checkMobile shows its own error toast, so a bad number just stops here.
		if (checkMobile(phone)) {
			commit();
		}
		
	}
	
	
	public void showNumber(){
		// A stored expand-id/order-code pair means this view was already counted, so no request is
		// sent.
		if (MessageListDao.queryMessage(this, rewardListInfo.getExpandId(), orderCode)) {
			return;
		}
		
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("method", "countShowNumber");
		params.addQueryStringParameter("clazz", "app");
		params.addQueryStringParameter("expandId", rewardListInfo.getExpandId());

		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("预览URL", getRequestUrl());
				Gson gson = new Gson();
				try {
					BaseGson entity = gson.fromJson(responseInfo.result, BaseGson.class);
					// The pair is recorded only after the server confirms. A failed or unparsed
					// reply leaves nothing stored, so the next visit tries again.
					if (entity.getFlag()) {
						MessageListDao.insertMessage(GetRedEnvelopeActivity.this, rewardListInfo.getExpandId(), orderCode);
					}
				} catch (Exception e) {
					
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {}
		});
	}
	
	/**
	 * 获取问答内容
	 */
	public void GetQuestionnaire(){
		
		// The dialog blocks the screen until the reply or failure callback dismisses it.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("method", "getQuestionnaire");
		params.addQueryStringParameter("clazz", "app");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()+"");
		params.addQueryStringParameter("expandManagerId",rewardListInfo.getExpandId());
		params.addQueryStringParameter("merchantId", rewardListInfo.getMerchantId());

		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// Both callbacks call showNumber, so the view is reported whether or not the
				// question loads.
				showNumber();
				
				dialog.dismiss();
				
				Log.e("获取问答内容URL", getRequestUrl());
				Gson gson = new Gson();
				try {
					// A reply that fails to parse, or that lacks fields showQuestionType reads,
					// ends in the catch below, which falls back to the claim button alone.
					QuestionnaireModelGson entity = gson.fromJson(responseInfo.result, QuestionnaireModelGson.class);
					if (entity.getFlag()) {
						showQuestionType(entity);
						
					}else {
						// If the server reports failure, the question is hidden but the button
						// stays, so the user can still claim without answering.
						questionsLin.setVisibility(View.GONE);
						resultBtn.setVisibility(View.VISIBLE);
		
						ToastUtil.showToast(GetRedEnvelopeActivity.this, entity.getMsg());
					}
				} catch (Exception e) {
					questionsLin.setVisibility(View.GONE);
					resultBtn.setVisibility(View.VISIBLE);
					
					ToastUtil.showToast(GetRedEnvelopeActivity.this, "解析出错");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				
				showNumber();
				
				questionsLin.setVisibility(View.GONE);
				resultBtn.setVisibility(View.VISIBLE);
				dialog.dismiss();
				
				ToastUtil.showToast(GetRedEnvelopeActivity.this, R.string.network_exception);
			}
		});
	}
	
	/**
	 * 根据题型 进行问题的显示
	 * @param entity
	 */
	private void showQuestionType(QuestionnaireModelGson entity) {
		// An id of "0" means there is no question. Then only the button is shown, type stays 0,
		// and questionCommit claims without answers.
		if (!entity.getData().getId().equals("0")) {
			questionId = entity.getData().getId();
			marketResearchId = entity.getData().getMarketResearchId();
			type = entity.getData().getType();
			questionsLin.setVisibility(View.VISIBLE);
			resultBtn.setVisibility(View.VISIBLE);
			switch (type) {
			case 1:
				questionsAndAnswerList.setVisibility(View.VISIBLE);
				questionsEt.setVisibility(View.GONE);
				
				tvContent.setText(entity.getData().getContent());
				tvType.setText("[ 单选题  ]");
				
				// The adapter gets the option list together with the type, 1 for single choice and
				// 2 for multiple choice.
				list = entity.getData().getOptionsVo();
				mQuestionsAndAnswersAdapter.setData(1,list);
				
				
				break;
			case 2:
				questionsAndAnswerList.setVisibility(View.VISIBLE);
				questionsEt.setVisibility(View.GONE);
				
				tvContent.setText(entity.getData().getContent());
				tvType.setText("[ 多选题  ]");
				
				
				list = entity.getData().getOptionsVo();
				mQuestionsAndAnswersAdapter.setData(2,list);
				break;
			case 3:
				// Free-text questions hide the option list and leave the previous options in the
				// adapter.
				questionsAndAnswerList.setVisibility(View.GONE);
				questionsEt.setVisibility(View.VISIBLE);
				
				tvContent.setText(entity.getData().getContent());
				tvType.setText("[ 问答题 ]");
				
				break;

			// Any other type shows the question container with neither the list nor the text
			// field, and questionCommit then takes its default branch.
			default:
				break;
			}
		}else {
			questionsLin.setVisibility(View.GONE);
			resultBtn.setVisibility(View.VISIBLE);
		}
	}



	@SuppressLint("InlinedApi")
	private void showPopupWindow(View view, String msg, final String price, final int position,final boolean isShowPop,final ClickNumberPackageGson entity) {
	
		View view1 = LayoutInflater.from(GetRedEnvelopeActivity.this).inflate(R.layout.popupwindow_layout_red_envelopet,
				null);

		RelativeLayout relativeLayout = (RelativeLayout)view1.findViewById(R.id.pw_et_RelativeLayout);
		LinearLayout linearLayout = (LinearLayout) view1.findViewById(R.id.envelopet_ll);
		TextView tv = (TextView) view1.findViewById(R.id.red_envelopet_tv);
		tv.setText(msg);
		
		// Content width is two thirds of the screen minus 80: a 1080 px screen gives 640.
		setLinearParams(linearLayout, DensityUtil.getScreenWidth(this) * 2 / 3 - 80,0);
		
		btnCancle = (Button) view1.findViewById(R.id.pw_et_phone_btn_camera);
		// Dismisses, sends the list screen the position, price and (when sharing) share details,
		// then closes this screen.
		btnCancle.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				
    				if (popWindow != null) {
    					
    					popWindow.dismiss();
    					
    					Intent intent2 = new Intent();
    					
    					if (isShowPop && entity != null) {
    						intent2.putExtra("isNeedShare", true);
							intent2.putExtra("mTargetUrl", entity.getData().getShareAdHtmlUrl());
							intent2.putExtra("content", entity.getData().getShareContent());
							intent2.putExtra("shareLogoUrl", entity.getData().getShareLogoUrl());
							intent2.putExtra("shareTitle", entity.getData().getShareTitle());
						}
    					intent2.putExtra("position", position);
    					intent2.putExtra("price", price);
    					
        				//发送一个广播到列表页面
        				intent2.setAction(Constants.RECEIVER_ACTION_GTE_RED_PAKCAGE);
        				LocalBroadcastManager.getInstance(GetRedEnvelopeActivity.this).sendBroadcast(intent2);
    					
    					finish();
    				}
    			}
    		});
    		
		// Tapping the popup background does exactly what the cancel button does, so either way
		// leads to the broadcast and finish.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popWindow != null) {
					popWindow.dismiss();
					
					Intent intent2 = new Intent();
					if (isShowPop && entity != null) {
						intent2.putExtra("isNeedShare", true);
						intent2.putExtra("mTargetUrl", entity.getData().getShareAdHtmlUrl());
						intent2.putExtra("content", entity.getData().getShareContent());
						intent2.putExtra("shareLogoUrl", entity.getData().getShareLogoUrl());
						intent2.putExtra("shareTitle", entity.getData().getShareTitle());
					}
					intent2.putExtra("position", position);
					intent2.putExtra("price", price);
					
					//发送一个广播到列表页面
					intent2.setAction(Constants.RECEIVER_ACTION_GTE_RED_PAKCAGE);
					LocalBroadcastManager.getInstance(GetRedEnvelopeActivity.this).sendBroadcast(intent2);
					
					finish();
				}
			}
		});
    	
		// The 500 px height given here is replaced by the MATCH_PARENT size set just below.
		popWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,500);

    	popWindow.setTouchInterceptor(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
    			// Scroll events are consumed so they never reach the popup content; all other
    			// events pass through.
    			if (paramMotionEvent.getAction() == MotionEvent.ACTION_SCROLL) return true;
    			
    			return false;
    		}
    	});
    	
    	popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    	popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    	popWindow.setFocusable(true);
    	popWindow.setTouchable(true);
    	// Touches outside do not dismiss the popup, so the user must leave through the button or
    	// the background.
    	popWindow.setOutsideTouchable(false);
    	popWindow.setBackgroundDrawable(getDrawable());
    	
    	popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
	
	 private void showPopMenu() {
		 
		// The content view and TimePicker are rebuilt on every call, so the picker always starts
		// fresh while the window is reused.
		View view = View.inflate(this, R.layout.city_popuwindow, null);
		
		LinearLayout ll_picker = (LinearLayout) view.findViewById(R.id.ll_picker);
		
		final TimePicker picker = new TimePicker(this);
		ll_picker.addView(picker);

		Button mCancle = (Button) view.findViewById(R.id.cancle);
		Button mFilter = (Button) view.findViewById(R.id.filter);
		
		// Tapping anywhere on the popup's root view closes it without setting a date.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});

		mFilter.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// Joins year, month and day as TimePicker returns them, separated by '-' with no
				// zero padding. commit sends this text as appointmentDate.
				tvDate.setText(picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
				mpopupWindow.dismiss();
			}
		});

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_bottom_in));

		// Created on first use only. Later calls keep these settings and only swap in the new
		// content view.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);

			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);

		}
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(tvDate, Gravity.BOTTOM, 0, 0);
		
		// Applies any state changes to the window that is already showing.
		mpopupWindow.update();
	}

	 private Drawable getDrawable() {
	    	// Transparent oval used as the result popup's background.
	    	ShapeDrawable localShapeDrawable = new ShapeDrawable(new OvalShape());
	    		localShapeDrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
	    	return localShapeDrawable;
	    }

	 /**
	  * The view's parent must be a RelativeLayout because the params are cast to that type. A
	  * width or height of 0 leaves that size unchanged, and the existing params object is edited
	  * in place.
	  */
	 public static void setLinearParams(View view, int width, int height) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			if (width != 0) {
				params.width = width;
			}
			if (height != 0) {
				params.height = height;
			}

		}
	    
	    
	/**
	 * 领取红包
	 */
	public void getRedMoney(String optionsId,String questionId,String completion,String marketResearchId){
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("method", "countClickNumber");
		params.addQueryStringParameter("clazz", "app");
		params.addQueryStringParameter("expandId", rewardListInfo.getExpandId());
		params.addQueryStringParameter("orderCode", orderCode);
		params.addQueryStringParameter("rewardCount", rewardCount);
		params.addQueryStringParameter("clearCarMoney", price);
		
		params.addQueryStringParameter("optionsId", optionsId);
		params.addQueryStringParameter("questionId", questionId);
		params.addQueryStringParameter("completion", completion);
		params.addQueryStringParameter("marketResearchId", marketResearchId);
		
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				
				Gson gson = new Gson();
				ClickNumberPackageGson entity = gson.fromJson(responseInfo.result, ClickNumberPackageGson.class);
				// If the server refuses, its message is shown and the screen stays open for
				// another try.
				if (!entity.getFlag()) {
					ToastUtil.showToast(GetRedEnvelopeActivity.this, entity.getMsg());
					
				}else {
					// The list is told to refresh the row at selectposition before any share or
					// popup handling, so it updates even if the user leaves at once.
					isGetMoney = true;
					
					//通知列表刷新领取状态
            		Intent intentGetMoney = new Intent();
    				intentGetMoney.setAction(Constants.RECEIVER_ACTION_UP_LISTVIEW);
    				intentGetMoney.putExtra("isGetMoney", isGetMoney);
    				intentGetMoney.putExtra("selectposition", selectposition);
    				LocalBroadcastManager.getInstance(GetRedEnvelopeActivity.this).sendBroadcast(intentGetMoney);
    				
    				// If sharing is needed with no info text, the share details and order code are
    				// broadcast and the screen closes with no popup. If sharing is needed with
    				// info, the popup carries the share details. Without sharing, the popup is
    				// shown without them.
    				if (entity.getData().getIsNeedShare().equals("1")) {
    					if (entity.getData().getInfo() == null || entity.getData().getInfo().equals("")) {
							Intent intent2 = new Intent();
							intent2.putExtra("isNeedShare", true);
							intent2.putExtra("mTargetUrl", entity.getData().getShareAdHtmlUrl());
							intent2.putExtra("content", entity.getData().getShareContent());
							intent2.putExtra("shareLogoUrl", entity.getData().getShareLogoUrl());
							intent2.putExtra("shareTitle", entity.getData().getShareTitle());
							intent2.putExtra("orderCode", orderCode);
            				intent2.setAction(Constants.RECEIVER_ACTION_GTE_RED_PAKCAGE);
            				LocalBroadcastManager.getInstance(GetRedEnvelopeActivity.this).sendBroadcast(intent2);
            				finish();
						}else {
							showPopupWindow(mPhone,entity.getData().getInfo(), entity.getData().getReceivePrice(),selectposition,true,entity);
						}
					}else {
						showPopupWindow(mPhone,entity.getData().getInfo(), entity.getData().getReceivePrice(),selectposition,false,null);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(GetRedEnvelopeActivity.this, R.string.network_exception);
				dialog.dismiss();
			}
		});
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A result for request code 15 also closes this screen, whatever its result code.
    	if (requestCode == 15) {
			finish();
		}
    }
    
    /**
	 * 检查手机号码 的正确性
	 */
	private boolean checkMobile(String mobile) {
		boolean flag = true;

		// RegexUtils returns an empty string for a valid number and an error message otherwise;
		// the message is shown as a toast.
		String pass = RegexUtils.checkMobile(mobile);
		
		if (!pass.equals("")) {
			ToastUtil.showToast(this, pass);
			flag = false;
		}

		return flag;
	}
	
	/**
	 * 提交预约信息
	 */
	public void commit(){
		// Sends the appointment form stored by commit(View) together with the user and merchant
		// ids.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("method", "submitAppointment");
		params.addQueryStringParameter("clazz", "app");
		
		params.addQueryStringParameter("name", name);
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("appointmentDate", time);
		params.addQueryStringParameter("remark", context);
		
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()+"");
		params.addQueryStringParameter("merchantId", rewardListInfo.getMerchantId());

		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Gson gson = new Gson();
				BaseGson entity = gson.fromJson(responseInfo.result, BaseGson.class);
				// Either way the server message is shown. Only on success is the form hidden, so a
				// refused request keeps the entered values for another try.
				if (!entity.getFlag()) {
					ToastUtil.showToast(GetRedEnvelopeActivity.this, entity.getMsg());
				}else{
					ToastUtil.showToast(GetRedEnvelopeActivity.this, entity.getMsg());
					//直接关闭预约
					if (mLinearLayout.getVisibility() == View.VISIBLE) {
						mLinearLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(GetRedEnvelopeActivity.this, R.string.network_exception);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 图片高度适配
	 * @param context
	 * @param f
	 */
	public static int px2dip(Context context, float f) {
		// Multiplies by the display density and by 0.5, then truncates. For example, 300 px at
		// density 2.0 gives 300.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (f * scale * 0.5);
	}

}
