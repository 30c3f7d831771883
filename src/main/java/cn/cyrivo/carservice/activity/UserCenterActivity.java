/*
 * Lets the signed-in user edit nickname, gender and avatar, then sends the change to the server.
 * initData fills the views from UserInfoXML preferences. Tapping the avatar opens a bottom popup
 * whose buttons launch the camera (request 1) or the gallery picker (request 2); onActivityResult
 * turns either result into newFile and a preview bitmap. save checks the fields, and saveData
 * hands newFile, a form map and the handler to DataUtils.getToken on a worker thread. The handler
 * dismisses the dialog, parses a what-1 reply as ReviseUserInfo and on success finishes with
 * result code 5, or toasts a what-3 error text.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.ReviseUserInfo;
import cn.cyrivo.carservice.utils.DataUtils;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.RoundedImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心界面
 */
@ContentView(R.layout.activity_usercenter)
public class UserCenterActivity extends BaseActivity {

	// 头像
	@ViewInject(R.id.uc_riv_head)
	private RoundedImageView rivHeadIcon;
	// 昵称
	@ViewInject(R.id.uc_edt_nickname)
	private EditText nickName;
	// 性别单选按钮组
	@ViewInject(R.id.register2_sex_rg)
	private RadioGroup sexRG;
	// 性别男
	@ViewInject(R.id.register2_sex_rdio_man)
	private RadioButton sexMan;
	// 性别女
	@ViewInject(R.id.register2_sex_rdio_woman)
	private RadioButton sexWoman;
	@ViewInject(R.id.layout_all)
	private LinearLayout layoutAll;
	private Button btnCancle;
	private Button btnCamera;
	private Button btnPhoto;

	/**
	 * Bitmap taken from the camera result's "data" extra; it is both the preview and the source
	 * that sentPicToNext writes to disk.
	 */
	private Bitmap changedPhoto;
	/**
	 * Image to upload, set by either picture path and reset to null when writing or decoding
	 * fails; saveData adds it to the upload only when it is non-null.
	 */
	private File newFile;
	/**
	 * Gender value sent as "gender"; stays null until preferences hold one or a radio button is
	 * checked, and save will not proceed while it is null or empty.
	 */
	private String sex;
	private String headUrl;
	private String userName;
	private UserInfoXML mPreferenceUtils;
	private PopupWindow popWindow;
	/**
	 * Created in saveData and dismissed by the handler on every message it receives.
	 */
	private LoaderProgressDialog dialog;

	/**
	 * Built with no looper argument, so it binds to the thread that constructs the activity, the
	 * main thread; the worker started in saveData posts here so toasts and finish run on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				try {
					Gson gson = new Gson();
					ReviseUserInfo infoDetail = gson.fromJson(
							msg.obj.toString(), ReviseUserInfo.class);
					// On success the new gender and picture URL go into preferences, and the
					// picture URL and user name are passed back through result code 5 so the
					// calling screen can refresh.
					if (infoDetail.getFlag()) {
						mPreferenceUtils.setSex(sex);
						headUrl = infoDetail.getData().getUserPic();
						userName = infoDetail.getData().getUserName();
						mPreferenceUtils.setHeadSculpture(headUrl);
						Intent intent = new Intent();
						intent.putExtra("headUrl", headUrl);
						intent.putExtra("userName", userName);
						setResult(5, intent);
						finish();

					} else {
						ToastUtil.showToast(UserCenterActivity.this,
								infoDetail.getMsg());
					}
				} catch (Exception e) {
					// Any failure while parsing the reply or reading its data ends here with a
					// generic failure toast, and the screen stays open.
					e.printStackTrace();
					ToastUtil.showToast(UserCenterActivity.this, "用户消息更新失败，请稍后重试");
				}
				break;
			case 3:
				ToastUtil.showToast(UserCenterActivity.this,
						msg.obj.toString());
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * 获取个人信息并填入控件
	 * 
	 * @return void
	 */
	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		Tools.setImageModel(this, R.drawable.default_head_small,
				mPreferenceUtils.getHeadSculpture(), rivHeadIcon);
		nickName.setText(mPreferenceUtils.getUserName());
		// Only a non-empty saved gender preselects a button; any value other than the male one
		// checks the female button.
		if (mPreferenceUtils.getSex() != null
				&& !mPreferenceUtils.getSex().equals("")) {
			sex = mPreferenceUtils.getSex();
			if (mPreferenceUtils.getSex().equals("男")) {
				sexMan.setChecked(true);
				sexWoman.setChecked(false);
			} else {
				sexMan.setChecked(false);
				sexWoman.setChecked(true);
			}
		}
		// Keeps sex in step with the radio buttons; an id matching neither button leaves the
		// previous value.
		sexRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.register2_sex_rdio_man:
					sex = "男";
					break;
				case R.id.register2_sex_rdio_woman:
					sex = "女";
					break;
				default:
					break;
				}
			}
		});

	}

	@OnClick(R.id.uc_riv_head)
	public void headIcon(View v) {
		showPopupWindow();
	}

	@SuppressLint("InlinedApi")
	private void showPopupWindow() {
		// The popup view and its three buttons are inflated afresh on every avatar tap, and the
		// button fields are overwritten each time.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_layout, null);
		btnCamera = (Button) view.findViewById(R.id.pw_btn_camera);
		btnPhoto = (Button) view.findViewById(R.id.pw_btn_photo);
		btnCancle = (Button) view.findViewById(R.id.pw_btn_cancle);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow != null) {
					popWindow.dismiss();
				}
			}
		});
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View arg0) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra("output", true);
				// Request code 1 selects the camera branch of onActivityResult.
				startActivityForResult(cameraIntent, 1);
			}
		});

		btnPhoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent picIntent = new Intent(Intent.ACTION_PICK);
				picIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 2 selects the gallery branch of onActivityResult.
				startActivityForResult(picIntent, 2);
			}
		});
		// The width and height given here are replaced by the setWidth and setHeight calls further
		// down.
		popWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, 500);
		// 创建一个PopupWindow
		// 参数1：contentView 指定PopupWindow的内容
		// 参数2：width 指定PopupWindow的width
		// 参数3：height 指定PopupWindow的height
		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (popWindow != null) {
						popWindow.dismiss();
					}
					return true;
				}
				return false;
			}
		});

		popWindow.setWidth(LayoutParams.MATCH_PARENT);
		// 要为popWindow设置一个背景才有效
		popWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getDrawable());
		// Anchored to the root layout so the popup slides in at the bottom edge of the whole
		// screen.
		popWindow.showAtLocation(layoutAll, Gravity.BOTTOM, 0, 0);
	}

	private Drawable getDrawable() {
		// A transparent oval, so the background draws nothing visible.
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(
				getResources().getColor(android.R.color.transparent));
		return bgdrawable;

	}

	@SuppressLint("ShowToast")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Both branches dismiss the popup first; the camera result is used only when data is
		// present and the result is RESULT_OK.
		case 1:// 拍照
			if (popWindow != null) {
				popWindow.dismiss();
			}
			if (data != null) {
				if ((data != null) && (resultCode == RESULT_OK)) {
					sentPicToNext(data);
					rivHeadIcon.setImageBitmap(changedPhoto);

				}
			}
			break;
		case 2:// 相册
			if (popWindow != null) {
				popWindow.dismiss();
			}
			if (data != null) {
				if (resultCode == RESULT_OK) {
					// The picked content URI is resolved to a filesystem path, and newFile points
					// at that original gallery file, not a copy.
					Uri uri = data.getData();
					String shotImage = getPath(uri);
					Bitmap bitmap = null;
					newFile = new File(shotImage);
					System.out.println("newFile" + newFile);

					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Sample size 4 decodes every fourth pixel on each axis, so a 4000x3000
						// photo becomes 1000x750 with a sixteenth of the pixels.
						opts.inSampleSize = 4;
						// decodeFile returns null when it cannot decode the file; the compress
						// call then throws, the catch clears newFile so nothing is uploaded, and
						// the preview is set to null.
						bitmap = BitmapFactory.decodeFile(shotImage, opts);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
					} catch (Exception e) {
						newFile = null;
					}
					rivHeadIcon.setImageBitmap(bitmap);
				}
			}
			break;
		}

	}

	/**
	 * Queries only the DATA column for the given URI and returns the first row's value as a file
	 * path; managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getPath(android.net.Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, projection, null, null, null);

		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();

		return cursor.getString(columnIndex);
	}

	/**
	 * 压缩相机拍摄的图片
	 * 
	 * @param picdata
	 * @return void
	 */
	private void sentPicToNext(Intent picdata) {
		// Does nothing when the result carries no extras, leaving changedPhoto and newFile as they
		// were.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			changedPhoto = (Bitmap) bundle.getParcelable("data");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			// Encodes the bitmap as JPEG at full quality into memory, then writes those bytes to a
			// timestamped file in the external storage root.
			changedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photodata = baos.toByteArray();
			newFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
			System.out.println("do newFile" + newFile);
			try {
				fos = new FileOutputStream(newFile);
				bos = new BufferedOutputStream(fos);
				bos.write(photodata);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write clears newFile so saveData uploads no picture, though the preview
				// still shows the bitmap.
				newFile = null;
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The buffered stream is closed before the file stream because closing it flushes
				// its buffer into fos; reversing the order would lose the buffered bytes.
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 保存修改后的用户数据
	 * 
	 * @return void
	 */
	public void saveData() {
		// The dialog is shown before the worker starts and stays up until the handler receives a
		// message.
		dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		final List<File> files = new ArrayList<File>();
		if (newFile != null) {
			// The upload list holds at most one file, the compressed form of newFile, or nothing
			// when no picture was chosen.
			files.add(DataUtils.fileCompress(newFile));
		}
		final Map<String, String> map = new HashMap<String, String>();
		// method and clazz choose the server operation; the remaining entries carry the user id,
		// gender and trimmed nickname.
		map.put("method", "updateMemberInfo");
		map.put("clazz", "dcsCommon");
		map.put("userId", mPreferenceUtils.getUserId() + "");
		map.put("gender", sex);
		map.put("userName", nickName.getText().toString().trim());
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs off the main thread; files go under a per-user prefix
					// "User/head/<userId>/", and replies are expected back through handler.
					DataUtils.getToken(files, "User/head/" + mPreferenceUtils.getUserId() + "/", mPreferenceUtils.getUserId() + "",
							"head", "", UserCenterActivity.this, handler, map);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception is reported as a what-3 message so the handler still dismisses
					// the dialog and shows the text.
					handler.obtainMessage(3, "用户消息更新失败，请稍后重试").sendToTarget();
				}
			}
		}).start();

	}

	@OnClick(R.id.btn_left)
	public void save(View view) {
		// The nickname is checked before the gender, so only the first missing field is reported,
		// and saveData runs only when both are present.
		if (TextUtils.isEmpty(nickName.getText().toString().trim())) {
			ToastUtil.showToast(this, "请输入昵称");
		} else if (sex == null || sex.equals("")) {
			ToastUtil.showToast(this, "请选择性别");
		} else {
			saveData();
		}
	}

	@OnClick(R.id.uc_rl_modify_password)
	public void changePwd(View view) {
		// Opens the password screen without waiting for a result.
		Intent toChangePwd = new Intent(UserCenterActivity.this, ChangePwdActivity.class);
		startActivity(toChangePwd);
	}
	
	@OnClick(R.id.title_back)
	public void back(View view) {
		// Finishes without calling setResult, so the caller receives RESULT_CANCELED and no new
		// data.
		finish();
	}

}
