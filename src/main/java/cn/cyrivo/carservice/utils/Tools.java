/*
 * Static helpers shared by the app's screens, with no state kept between calls. They cover device
 * and network checks, text formatting of dates, amounts and page counts, dial intents, MD5
 * hashing, building a payment order string, order status labels, and image URL resolution. The
 * dialog helpers get their dialogs through getInstance and hand screen closing to
 * CarServiceActivityManager, so what closes depends on that manager's activity stack.
 */
package cn.cyrivo.carservice.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.widget.NetworkFailDialog;
import cn.cyrivo.carservice.widget.NiftyBuilderDialog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Tools {

	public static boolean hasSdcard() {
		// Only a state equal to MEDIA_MOUNTED counts, so storage mounted read-only makes this
		// return false.
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The dialog does not block: false returns at once while the dialog stays up, so callers
	 * should stop their own work on false. The dialog's button later dismisses it and finishes
	 * act.
	 */
	public static boolean isNetwork(Context mContext, final Activity act) {
		if (!NetworkUtil.isNetworkAvailable(mContext)) {

			final NetworkFailDialog dialog = NetworkFailDialog.getInstance(mContext);
			dialog.setButtonClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					act.finish();
				}

			}).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Parses time with the fixed "yyyy-MM-dd HH:mm:ss" pattern and re-renders it with Android's
	 * DateFormat pattern in format. If parsing fails, the original text comes back unchanged, so
	 * callers always get a string.
	 */
	public static String toFormatDate(String time, String format) {
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(df.parse(time));
			// DateFormat.format returns a CharSequence, hence the cast.
			time = (String) DateFormat.format(format, calendar);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Drops the first five characters, the "yyyy-" part of a timestamp in the usual pattern, so a
	 * 19-character timestamp becomes 14 characters starting at the month. Strings of six
	 * characters or fewer yield "".
	 */
	public static String timeFormat(String time) {
		String msg = "";
		if (!time.equals("") && time.length() > 6) {
			msg = time.substring(5, time.length());
		}
		return msg;
	}

	/**
	 * Keeps the first ten characters, the "yyyy-MM-dd" date part. Strings of eleven characters or
	 * fewer come back unchanged.
	 */
	public static String timeFormatMonth(String time) {
		if (!time.equals("") && time.length() > 11) {
			time = time.substring(0, 10);
		}
		return time;
	}

	/**
	 * Parses an integer and divides it by 10000, always showing two decimals: "25000" gives 2.5,
	 * shown as "2.50". Text that is not an integer throws NumberFormatException.
	 */
	public static String decimalFormat(String value) {
		int result = Integer.parseInt(value);
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(result / 10000.0f);
	}

	/**
	 * Positive amounts are reformatted to at most two decimals with trailing zeros dropped, e.g.
	 * "12.50" becomes "12.5" and "8.00" becomes "8". Zero or negative amounts come back as given,
	 * and non-numeric text throws.
	 */
	public static String moneyFormat(String money) {
		double cost = Double.parseDouble(money);
		if (cost > 0) {
			DecimalFormat df = new DecimalFormat("##.##");
			money = df.format(cost);
		}
		return money;
	}

	/**
	 * Counts pages of ten rows, rounding up: 25 rows give 3 pages, 30 give 3, and 0 gives 0.
	 */
	public static int totalPageChange(int rows) {
		int pageNum = 0;
		if (rows % 10 == 0) {
			pageNum = rows / 10;
		} else {
			pageNum = rows / 10 + 1;
		}
		return pageNum;
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	public static void callTell(Context mCotext) {
		String phoneNum = "4000-000-000";
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		mCotext.startActivity(intent);
	}

	/**
	 * Same as the one-argument form, but with a number supplied by the caller.
	 */
	public static void callTell(Context mCotext, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		mCotext.startActivity(intent);
	}

	/**
	 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters.
	 */
	public static String md5(final String string) {
		final byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (final NoSuchAlgorithmException e) {
            // Every Java platform must support both MD5 and UTF-8, so these branches are not
            // expected to run.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        final StringBuilder hex = new StringBuilder(hash.length * 2);
        for (final byte b : hash) {
            // The mask turns the signed byte into 0–255 (e.g. -1 becomes 255, "ff").
            // Integer.toHexString drops leading zeros, so values below 0x10 get a "0" first to
            // keep two digits per byte (0x0A becomes "0a").
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
	
	/**
	 * Builds key="value" pairs joined by "&" in a fixed order. The caller's values are put in raw,
	 * without escaping, so price must already be the final amount text. The last four fields are
	 * constants, including the timeout for unpaid orders.
	 */
	public static String getOrderInfo(String subject, String body, String price,String orderId,String notifyUrl) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"1m\"";

		return orderInfo;
	}
	
	/**
	 * Reuses the network-failure dialog with no title and the given message. Its button dismisses
	 * the dialog and then calls keepFirstActivity.
	 */
	public static void showSucessDialog(Context context, String message) {
		final NetworkFailDialog dialog = NetworkFailDialog.getInstance(context);
		dialog.setTitle(null);
		dialog.withMessage(message);
		dialog.setButtonClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// -- 关闭dialog
				dialog.dismiss();
				CarServiceActivityManager.getAppManager().keepFirstActivity();
			}
		});
		dialog.show();
	}
	
	/**
	 * Looks at up to 100 running tasks and reports true only for a task whose top and base
	 * activities both belong to this package.
	 */
	public static boolean isRunning(Context context){
		boolean isAppRunning = false;
	        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(
	                Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
	        for (ActivityManager.RunningTaskInfo info : list) {
	            if (info.topActivity.getPackageName().equals(context.getPackageName()) && info.baseActivity.getPackageName().equals(context.getPackageName())) {
	                isAppRunning = true;
	                
	                break;
	            }
	        }
	        return isAppRunning;
	        
	}
	
	/**
	 * Button 1 only dismisses, keeping the dialog's default text. Button 2 is relabelled and also
	 * finishes every activity through finishAllActivity.
	 */
	public static void exitToApp(Context context){
		final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog.getInstance(context);
		dialogBuilder.withMessage("是否退出系统");
		dialogBuilder.withButton2Text("确定");
		dialogBuilder.setButton1Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).setButton2Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				CarServiceActivityManager.getAppManager().finishAllActivity();

			}
		}).show();
	}
	
	/**
	 * Maps a status code to a label and color: 0, 1 and 7 are red, 2 is blue, 3 and 4 are gray.
	 * Any other code, or null, leaves the TextView untouched, so a reused view keeps its earlier
	 * text and color.
	 */
	public static void orderStatus(Context context,TextView mStatus,String type){
		if("0".equals(type)){	//-- 等待付款
			mStatus.setText(context.getResources().getString(R.string.wash_order_wait));
			mStatus.setTextColor(context.getResources().getColor(R.color.red));
		}
		if("1".equals(type)){	//-- 未洗车
			mStatus.setText(context.getResources().getString(R.string.wash_order_not_start));
			mStatus.setTextColor(context.getResources().getColor(R.color.red));
		}
		
		if("2".equals(type)){	//-- 洗车中
			mStatus.setText(context.getResources().getString(R.string.wash_order_in_progress));
			mStatus.setTextColor(context.getResources().getColor(R.color.blue));
		}
		
		if("3".equals(type)){	//-- 洗车完成
			mStatus.setText(context.getResources().getString(R.string.wash_order_complete));
			mStatus.setTextColor(context.getResources().getColor(R.color.gray_content));
		}
		if("4".equals(type)){	//-- 取消
			mStatus.setText(context.getResources().getString(R.string.wash_order_cancel));
			mStatus.setTextColor(context.getResources().getColor(R.color.gray_content));
		}
		
		if("7".equals(type)){	//-- 未评估
			mStatus.setText(context.getResources().getString(R.string.wash_order_assess));
			mStatus.setTextColor(context.getResources().getColor(R.color.red));
		}
	}
	/**
	 * TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission.
	 */
	public static String getIMEI(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE); 
		String szImei = TelephonyMgr.getDeviceId(); 
		return szImei;
	}
	
	/**
	 * Uses the same pattern that toFormatDate parses, so this output can be passed straight back
	 * to it.
	 */
	public static String getDateAndTime(){
		Calendar calendar = Calendar.getInstance();
		String date = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar);
		return date;
	}
	
	
	 /**
	  * The pattern starts with the four-digit year, so the first four characters of the formatted
	  * current time are parsed as the year. java.sql.Date extends java.util.Date, so
	  * SimpleDateFormat accepts it.
	  */
	 public static int getYear(){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss     "); 
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间     
        String     str  =  formatter.format(curDate); 
        return Integer.parseInt(str.substring(0, 4));

	 }

	public static void setImageModel(final Context context, int resId,final String imagePath, ImageView imageView) {
		if (imagePath != null) {
			if (imagePath.contains("http://")) {
				ImageLoaderUtils.loadImageToView(context, resId,imagePath, imageView);
			} else {
				ImageLoaderUtils.loadImageToView(context, resId,
						"http://carservice.example/" + imagePath, imageView);
			}
		} else {
			ImageLoaderUtils.loadImageToView(context, resId,
					"http://carservice.example/" + imagePath, imageView);
		}
	}
}
