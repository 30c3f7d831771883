/*
 * Sets up the image loader and the push agent when the process starts, and turns incoming push
 * payloads into local state. Each notification's custom JSON is parsed as PushOrderGson, and its
 * msgType picks the branch. Order messages are stored and broadcast, type 2 clears login data and
 * forces the login screen, type 5 replaces the saved peccancy record, and other types are only
 * stored. Clicked notifications are kept in public static fields.
 */
package cn.cyrivo.carservice.global;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.db.MessageListDao;
import cn.cyrivo.carservice.model.PushMessageGson;
import cn.cyrivo.carservice.model.PushOrderGson;
import cn.cyrivo.carservice.receiver.PushReceiver;
import cn.cyrivo.carservice.utils.ImageLoaderUtils;
import cn.cyrivo.carservice.utils.Tools;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;

public class CarServiceApplication extends Application {

	public PushAgent mPushAgent;
	/**
	 * Hold the last clicked notification and its custom payload; the click handler sets them and
	 * nothing here clears them.
	 */
	public static UMessage uMessage = null;

	public static String umengReturn;

	public static String deviceToken;

	private static boolean AP_DEVICE_TOKEN = true;

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader();
		mPushAgent = PushAgent.getInstance(this);
		// 开启推送
		mPushAgent.enable();

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void openActivity(Context context, UMessage uMessage) {
				// super runs first, so the default open handling still happens before the message
				// is recorded.
				super.openActivity(context, uMessage);
				CarServiceApplication.uMessage = uMessage;
				CarServiceApplication.umengReturn = uMessage.custom;
			}

		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		UmengMessageHandler messageHandler = new UmengMessageHandler() {

			public void dealWithNotificationMessage(Context context,
					UMessage msg) {

				super.dealWithNotificationMessage(context, msg);
				Log.e("handleMessage=aaaaa", msg.custom);
				Gson gson = new Gson();
				// The same custom string is parsed twice: as PushOrderGson to pick the branch and
				// read cid and orderType, and as PushMessageGson for the stored message.
				PushOrderGson pushOrder = gson.fromJson(msg.custom,
						PushOrderGson.class);
				Log.e("pushOrder.getMsgType()", pushOrder.getMsgType() + "aaaa");

				if (pushOrder.getMsgType() == 1) {

					UserInfoXML mPreferenceUtils = UserInfoXML
							.getInstance(getApplicationContext());
					// Stores the pushed order's cid as the current order id in the user
					// preferences.
					mPreferenceUtils.setOrderId(pushOrder.getCid() + "");

					MessageListDao dao = new MessageListDao(
							getApplicationContext());
					PushMessageGson entity = gson.fromJson(msg.custom,
							PushMessageGson.class);

					dao.saveContact(entity);

					PushMessageXML mPreference = PushMessageXML
							.getInstance(getApplicationContext());
					mPreference.setLastMessageTime(entity.getCreateTime());

					Intent balance = new Intent();
					// The red-dot broadcast with isLookMessage false goes out for every type 1
					// message, before the order type is checked.
					balance.setAction(Constants.RECEIVER_ACTION_HOME_RED);
					balance.putExtra("isLookMessage", false);
					sendBroadcast(balance);
					// Only orderType "1" also reaches PushReceiver, as an explicit broadcast
					// carrying the whole PushOrderGson under "pushOrder".
					if (pushOrder.getOrderType().equals("1")) {

						Intent receiverIntent = new Intent(
								getApplicationContext(), PushReceiver.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("pushOrder", pushOrder);
						receiverIntent.putExtras(bundle);
						sendBroadcast(receiverIntent);
					}

				} else if (pushOrder.getMsgType() == 2) {
					// msgType==2 ,跳转登陆界面
					UserInfoXML.getSharedEditor(getApplicationContext())
							.clear().commit();
					// The stored login data is cleared either way, but the activity stack is
					// trimmed and login opened only when Tools.isRunning reports true.
					if (Tools.isRunning(context)) {
						CarServiceActivityManager.getAppManager()
								.keepFirstActivity();
						Intent intent = new Intent(context,
								LoginActivity.class);
						// NEW_TASK is needed because context here need not be an Activity, and
						// Android refuses to start an activity from a non-Activity context without
						// it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("BeForced", true);
						context.startActivity(intent);
					}
				} else if (pushOrder.getMsgType() == 3) {
					// msgType==3 不做处理
				} else if (pushOrder.getMsgType() == 5) {
					MessageListDao.clear(getApplicationContext(), "peccancysend");//清除上次保存的违章消息
					// Clearing first leaves at most one peccancysend record, holding the raw
					// payload of the latest type 5 message.
					MessageListDao.insertMessagePeccancySend(getApplicationContext(), "peccancysend", msg.custom);
				} else {
					// Any msgType other than 1, 2, 3 or 5 is saved and updates the last message
					// time as type 1 does, but sends no broadcast.
					MessageListDao dao = new MessageListDao(
							getApplicationContext());
					PushMessageGson entity = gson.fromJson(msg.custom,
							PushMessageGson.class);
					dao.saveContact(entity);
					PushMessageXML mPreferenceUtils = PushMessageXML
							.getInstance(getApplicationContext());
					mPreferenceUtils.setLastMessageTime(entity.getCreateTime());
				}

			};
		};
		mPushAgent.setMessageHandler(messageHandler);

	}

	private void initImageLoader() {
		// Cached image files go under imageloader/Cache in the app's own cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this,
				"imageloader/Cache");
		// Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes with frequency-limited eviction, and
		// disk cache is 50 MB. LIFO order loads the newest requests first, and only one size of
		// each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCache(
						new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000))// connectTimeout(5s)
																			// readTimeout(30s)超时时间
				.writeDebugLogs().build();// 开启debug
		ImageLoaderUtils.getInstance().init(config);
	}

}
