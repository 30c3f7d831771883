/*
 * Checks for, downloads and installs app updates. The server's version name is compared with the
 * installed versionName by exact string equality. getLastVersion checks live behind a spinner and
 * says when nothing is newer. checkUpdate silently caches the raw JSON reply in VersionTable, and
 * getUpdateVersion later reads that cache to prompt without network. Both paths lead to
 * updateDialog, then showUpdateDialog, which downloads the APK and launches the installer only if
 * its signing certificates match the installed app's.
 */
package cn.cyrivo.carservice.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.model.VersionGson;
import cn.cyrivo.carservice.table.VersionTable;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;

public class UpdateUtils {

	/**
	 * 获取当前版本名字版本
	 */
	public static String getVersion(Context context) {
		// Stays "" if the package lookup fails, so it will not equal a non-empty server version
		// name.
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Set to true by every updateDialog call and never reset in this file; only the forced-update
	 * back-key listener reads it.
	 */
	private static boolean forceUpdate = false;

	/**
	 * 获取最新版本
	 */
	public static void getLastVersion(final Context context) {
		// The spinner is shown before the request and dismissed in both callbacks.
		final LoaderProgressDialog progressDialog = LoaderProgressDialog.createDialog(context);
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getVersion");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("type", "theCar_android");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Gson gson = new Gson();
						VersionGson data = gson.fromJson(responseInfo.result, VersionGson.class);

						// If the server's flag is false, the spinner closes and nothing else is
						// shown.
						if (data.getFlag()) {
							// Any difference in the strings, including an older server version,
							// leads to the update dialog. Equal strings only give the "already
							// latest" toast.
							if (getVersion(context).equals(data.getData().getVersionName())) {
								ToastUtil.showToast(context, "已是最新版本");
							} else {
								String url = data.getData().getVersionUrl();
								// A colon is added to the version name for its label in the
								// dialog.
								updateDialog(context, url, data.getData().getVersionName() + ":",
										data.getData().getVersionDesc(), data.getData().getVersionType());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						ToastUtil.showToast(context, R.string.network_exception);
					}
				});
	}

	/**
	 * No spinner and no parsing: the raw response is cached whatever its flag, and
	 * getUpdateVersion decides later whether to prompt.
	 */
	public static void checkUpdate(final Context context) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getVersion");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("type", "theCar_android");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							DbUtils db = DbUtils.create(context);
							db.configAllowTransaction(true);
							db.configDebug(true);
							// The table is kept to one row: the first row is reused, so
							// saveOrUpdate updates it instead of adding another.
							VersionTable data = db.findFirst(Selector.from(VersionTable.class));
							if (data == null) {
								data = new VersionTable();
							}
							data.setContent(responseInfo.result);
							db.saveOrUpdate(data);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(context, R.string.network_exception);
					}
				});
	}

	/**
	 * A flag of "0" marks a forced update: the cancel button and its divider are hidden, and the
	 * back key exits the app. Any other value shows cancel.
	 */
	public static void updateDialog(final Context context, final String url, final String version,
			final String description, final String flag) {
		forceUpdate = true;
		final Dialog dialog = new Dialog(context, R.style.updateDialogStyle);
		// -- 外层布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_layout, null);
		dialog.setContentView(view);
		// Touching outside cannot dismiss the dialog, so the user must pick a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Button cancel = (Button) view.findViewById(R.id.button1);
		Button certain = (Button) view.findViewById(R.id.button2);

		TextView tvDes = (TextView) view.findViewById(R.id.update_des);
		TextView versionNum = (TextView) view.findViewById(R.id.version_num);
		tvDes.setText(description);
		versionNum.setText(version);
		tvDes.setMovementMethod(new ScrollingMovementMethod());

		if (flag.equals("0")) {
			cancel.setVisibility(View.GONE);
			view.findViewById(R.id.line_view).setVisibility(View.GONE);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (forceUpdate) {
							// Pressing back on a forced update exits the app through AppExit.
							CarServiceActivityManager.getAppManager().AppExit();
						}
					}
					// Returning false leaves the key unconsumed, so the dialog's normal back
					// handling still runs after the exit call.
					return false;
				}
			});
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		certain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The prompt is closed before the download dialog appears.
				showUpdateDialog(context, url);
			}
		});
	}

	protected static void showUpdateDialog(final Context context, final String url) {
		
		
		// Without mounted external storage there is nowhere to write the APK, so only a toast is
		// shown.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			ToastUtil.showToast(context, "sd卡不可用，更新失败");
			
		}else{
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("提示信息");
		progressDialog.setMax(100);
		// Not cancelable, so the user cannot dismiss the progress while the download runs.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载中，请稍后......");
		progressDialog.show();
		HttpUtils http = new HttpUtils();
		// A fixed target under external storage; any old file there is deleted first so the
		// resuming download starts from nothing. The installer later uses the File reported in the
		// result rather than filePath.
		String filePath = Environment.getExternalStorageDirectory() + "/download/DearCar.apk";
		File files = new File(filePath);
		if (files.exists()) {
			files.delete();
		}
		http.download(url, filePath, true,
				true, new RequestCallBack<File>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Progress is a whole percentage computed in long arithmetic, e.g. 512 of
						// 2048 bytes gives 100*512/2048 = 25.
						progressDialog.setProgress((int) (100 * current / total));
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The signature check and installer launch happen before the progress
						// dialog is dismissed.
						installApk(responseInfo.result);
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The library's failure message replaces the progress text for three
						// seconds before the dialog closes.
						progressDialog.setMessage(msg);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						}, 3000);

					}

					/**
					 * 安装apk文件
					 */
					private void installApk(File file) {
						PackageManager pm = context.getPackageManager();
						// Reads the signing certificates stored in the downloaded archive. An
						// unreadable archive (null) or a certificate array that differs from the
						// installed app's is rejected, so only an APK with the same signatures
						// reaches the installer.
						PackageInfo apk = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
						try {
							if (apk == null || !Arrays.equals(apk.signatures,
									pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
								ToastUtil.showToast(context, "安装包校验失败，请重新下载");
								return;
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							return;
						}
						Intent startInent = new Intent();
						startInent.setAction(Intent.ACTION_VIEW);
						// NEW_TASK is needed because context may not be an Activity.
						startInent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The file Uri and the APK MIME type let the system package installer
						// handle the intent.
						startInent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						context.startActivity(startInent);
					}

				});
		}
	}
	
	/**
	 * Works offline from the reply cached by checkUpdate. Nothing is shown when there is no cached
	 * row, the flag is false, or the version names are equal.
	 */
	public static void getUpdateVersion(Context context) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			VersionTable data = db.findFirst(VersionTable.class);
			if (data != null) {
				Gson gson = new Gson();
				String json = data.getContent();
				VersionGson versionGson = gson.fromJson(json, VersionGson.class);
				if (versionGson.getFlag()) {
					if (!getVersion(context).equals(versionGson.getData().getVersionName())) {
						String url = versionGson.getData().getVersionUrl();
						updateDialog(context, url, versionGson.getData().getVersionName() + ":", versionGson.getData().getVersionDesc(), versionGson.getData().getVersionType());
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
