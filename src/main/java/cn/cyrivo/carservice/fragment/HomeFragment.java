/*
 * Drives the home page: a city label, shortcuts to car wash booking, violation lookup, messages
 * and the charity page, plus two red markers. One marker flags unread messages; the other flags a
 * new getNowFundMaintain id. Message state comes first from PushMessageXML timestamps, then from
 * broadcasts on Constants.RECEIVER_ACTION_HOME_RED; the receiver is registered in initData and
 * unregistered in onDestroy. Each onResume posts getNowFundMaintain for the stored city and
 * compares the returned mid with the one kept in the nowfundmaintain table through MessageListDao,
 * replacing it after each successful reply.
 */
package cn.cyrivo.carservice.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarCharitableActivity;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.FillOrderFormActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.MessageActivity;
import cn.cyrivo.carservice.db.MessageListDao;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.PushMessageXML;
import cn.cyrivo.carservice.model.NowFundMaintainGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页
 *
 */
public class HomeFragment extends Fragment {


	/**
	 * Stays null if initData never ran, which the null check in onDestroy covers.
	 */
	private BalanceReceiver mReceiver;
	@ViewInject(R.id.new_title_bar_right_again)
	private ImageView imageViewCarChat;
	@ViewInject(R.id.new_title_bar_right)
	private ImageView imageViewMassage;
	@ViewInject(R.id.title_bar_left_menu)
	private TextView mCityName;             //返回城市显示
	@ViewInject(R.id.new_remind_banner)
	private ImageView isNewMessage;       //是否有新消息所看
	@ViewInject(R.id.new_title_bar_right_again_red)
	private ImageView isNewAdver;       //是否有新现在所看
	
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the view is cached, initData runs once per fragment instance, along with the
		// receiver registration and the first unread check. Later calls only detach the view from
		// its old parent.
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.fragment_home, null);
			ViewUtils.inject(this, view);
			initData();
			
		} else {
			// 缓存的view需要判断是否已经被加载过parent 如果有parent需要从parent删除
			// 要不然会发生这个view已经有parent的错误。
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}

		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		//是否有新广告所看
		upView();
	}
	
	/**
	 * Runs from onResume, so the maintenance request is sent each time the page returns to the
	 * foreground. It uses the stored city, or 厦门市 when none is stored.
	 */
	public void upView() {
		String location;
		SharedPreferences sp = getActivity().getSharedPreferences("initdata",getActivity().MODE_PRIVATE);
		location = sp.getString("location", "厦门市");
		getNewAdver(location);
	}
	public void initData() {
		String location;
		SharedPreferences sp = getActivity().getSharedPreferences("initdata",getActivity().MODE_PRIVATE);
		location = sp.getString("location", "厦门市");
		// Drops the last character of the stored name for the label, so 厦门市 becomes 厦门.
		String cityName = location.substring(0, location.length()-1);
		mCityName.setText(cityName);
		
		//注册广播所看
		mReceiver = new BalanceReceiver();
		IntentFilter intentFilter = new IntentFilter(
				Constants.RECEIVER_ACTION_HOME_RED);
		// Maximum priority puts this receiver first among receivers of ordered broadcasts on this
		// action.
		intentFilter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(mReceiver, intentFilter);
		isHasNewMessage();
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 点击消息跳转
	 * @param v
	 */
	@OnClick(R.id.title_bar_right)
	public void goMassage(View v) {
		Intent intent = new Intent(getActivity(), MessageActivity.class);
		startActivity(intent);
	}
	/**
	 * 点击车聊公益
	 * @param v
	 */
	@OnClick(R.id.title_bar_right_again)
	public void goCarChat(View v) {
		Intent charitable = new Intent(getActivity(), CarCharitableActivity.class);
		startActivity(charitable);
	}
	/**
	 * 点击教跳转钥匙预约
	 * @param v
	 */
	@OnClick(R.id.home_item_key)
	public void goKeyCarWash(View v) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
 			Intent toCarWash = new Intent(getActivity(), FillOrderFormActivity.class);
 			// Both extras are strings ("false" and "carWash"), not a boolean.
 			toCarWash.putExtra("isGetDataFromCache", "false");
 			toCarWash.putExtra("flag", "carWash");
 			startActivity(toCarWash);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("flag", 6);
			startActivity(intent);;
		}
	}
	
	/**
	 * 点击跳转到保险服务
	 * @param v
	 */
	@OnClick(R.id.home_item_insurance)
	public void goInsuranceSerivce(View v) {
		ToastUtil.showToast(getActivity(), "开发中敬请期待！");
	}
	
	/**
	 * 点击跳转到违章逹
	 * @param v
	 */
	@OnClick(R.id.home_item_violations)
	public void goRegulations(View v) {
		
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {	
			Intent toTraffic = new Intent(getActivity(), CarListActivity.class);
			toTraffic.putExtra("entryType", 1);
			startActivity(toTraffic);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("flag", 7);
			startActivity(intent);
		}
	}
	//日期比较所看
		@SuppressLint("SimpleDateFormat")
		private void isHasNewMessage() {
			PushMessageXML pushMessageXML = PushMessageXML.getInstance(getActivity());
			String LastMessageTime = pushMessageXML.getLastMessageTime();
			String LastReadTime = pushMessageXML.getLastReadTime();
			try{
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A message time with no read time counts as unread. Otherwise both strings are
				// parsed, and a message newer than the last read shows the dot. For example,
				// 10:05:00 against 10:00:00 on the same day gives +300000 ms, so the dot shows; an
				// equal or older time hides it. If either string is empty or unparseable, parse
				// throws and the dot keeps its current state.
				if(!LastMessageTime.contentEquals("")&&pushMessageXML.getLastReadTime().equals("")){
					isNewMessage.setVisibility(View.VISIBLE);
				}else{
					Date LastMessageTime1 =  df.parse(LastMessageTime);
					Date LastReadTime1 =  df.parse(LastReadTime);
					if((LastMessageTime1.getTime()-LastReadTime1.getTime())>0){
						isNewMessage.setVisibility(View.VISIBLE);
					}else{
						isNewMessage.setVisibility(View.GONE);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * 内部类
		 *
		 */
		public class BalanceReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent data) {
				// A charity broadcast only hides the maintenance marker. Any other broadcast sets
				// the message dot; a missing isLookMessage defaults to true, which counts as read
				// and hides the dot.
				boolean isCarCharitable = data.getBooleanExtra("isCarCharitable",false);   //是否驾驶公益所看
				if(isCarCharitable){
					isNewAdver.setVisibility(View.GONE);
				}else{
					boolean isLookMessage = data.getBooleanExtra("isLookMessage",true);   //是否查看消息所看
					if(!isLookMessage){
						isNewMessage.setVisibility(View.VISIBLE);
					}else{
						isNewMessage.setVisibility(View.GONE);
					}
				}
			}
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Unregistered in onDestroy, matching the single registration made with the cached
			// view.
			if (mReceiver != null)
				getActivity().unregisterReceiver(mReceiver);
		}
		
		/**
		 * 车管家请求
		 */
		private void getNewAdver(String cityName){
			// The full stored city name is sent, including the last character that the label
			// drops.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("method", "getNowFundMaintain");
			params.addQueryStringParameter("clazz", "dcsCommon");
			params.addQueryStringParameter("cityName", cityName);
			// 请求 参数是请求方式和 路径
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();	
							NowFundMaintainGson mMaintainGson = gson.fromJson(responseInfo.result, NowFundMaintainGson.class);					
							// An empty answer parses to null; once the user has left, the fragment has no activity.
							if(mMaintainGson != null && mMaintainGson.getFlag() && getActivity() != null){

									// Reads the mid saved from the previous reply. It is "" while
									// the table is empty, so the first reply with a nonzero mid
									// shows the marker.
									String str = MessageListDao.getaMessageList(getActivity(),"nowfundmaintain");
									// The marker shows when mid differs from the stored one and is
									// not "0": stored 12 and received 13 shows it; received 0 does
									// not. It is not hidden here, only by the charity broadcast.
									if(!str.equals(mMaintainGson.getData().getMid())&&!mMaintainGson.getData().getMid().equals("0")){
										isNewAdver.setVisibility(View.VISIBLE);
									}
									//更改数据库
									MessageListDao.clear(getActivity(),"nowfundmaintain");
									MessageListDao.insertMessagePeccancySend(getActivity(), "nowfundmaintain", mMaintainGson.getData().getMid());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
		

}
