/*
 * Started service that turns on the push agent and polls for its registration id until one exists.
 * A Timer fires every 500 ms and posts message 1 to a Handler. The handler rereads the id and,
 * once it is non-empty, saves it as deviceToken in the private initdata preferences, cancels the
 * timer and stops the service. onDestroy also cancels the timer, so polling ends if the service is
 * stopped sooner.
 */
package cn.cyrivo.carservice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Timer;
import java.util.TimerTask;

/**
 *功能:获取DeviceToken
 *
 */
@SuppressWarnings("deprecation")
public class DeviceTokenService extends Service{
	private Timer timer;
	private String device_token;
	private SharedPreferences spFirst;
	private boolean AP_DEVICE_TOKEN=true;

	private PushAgent mPushAgent;
	private boolean isGet=false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		spFirst=getSharedPreferences("initdata", Context.MODE_PRIVATE);
		getDeviceToken();
		// Nothing assigns device_token before this check, so the timer is always started here; the
		// id read on the next line is only printed.
		if(device_token==null || device_token.equals("")){
			device_token=UmengRegistrar.getRegistrationId(getApplicationContext());
			System.out.println(device_token);
			timer=new Timer();
			timer.schedule(new work(), 0, 500);
		}
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
		if(timer!=null){
			timer.cancel();
		}
		
	}
	
	private void getDeviceToken() {

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(); //打开友盟的推送服务
	}
	

	/**
	 * Created along with the service on the main thread, so handleMessage runs there and never on
	 * the timer thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				device_token=UmengRegistrar.getRegistrationId(getApplicationContext());
				if(device_token!=null && !device_token.equals("")){
					isGet=true; 
				}
			}
			if(isGet){
				SharedPreferences.Editor editor=spFirst.edit();
				editor.putString("deviceToken", device_token);
				// commit writes the token synchronously, before the timer is cancelled and the
				// service stops.
				editor.commit();
				timer.cancel();
				stopSelf();
			}
		}
	   
	};
	
	public class work extends TimerTask{
		@Override
		public void run() {
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
			System.out.println("work token:"+device_token);
		}
	}
}
