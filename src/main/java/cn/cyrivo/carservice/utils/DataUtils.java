/*
 * Prepares and sends uploads. fileCompress reads an image's bounds first, picks a power-of-two
 * sample size, decodes at that size and writes a JPEG copy next to the original. getToken builds a
 * multipart POST from a parameter map plus files and reports the outcome later through a Handler
 * message, what 1 or 3, so its caller's handler has to handle both.
 */
package cn.cyrivo.carservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 上传数据：压缩图片，并把参数和文件提交到服务器
 */
public class DataUtils {

	private static final String INVOKE_URL = "http://carservice.example/app/invoke";
	private static final int MAX_SIDE = 800;

	/**
	 * 压缩图片：长边不超过800像素，JPEG 质量80；无法解码时返回原文件
	 */
	public static File fileCompress(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles the sample until the longest side fits. For 3000 px: 3000/2 = 1500 and 3000/4 =
		// 750, so the sample is 4 and the decoded side is about 750 px; sides up to 800 keep
		// sample 1.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Must be reset, or the second decode would again return no bitmap.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		// An unreadable or non-image file decodes to null, and the original file is then returned
		// unchanged.
		if (bitmap == null) {
			return file;
		}
		// Written beside the source with a compress_ prefix, keeping the original extension even
		// though the content is JPEG; an existing file of that name is overwritten.
		File out = new File(file.getParentFile(), "compress_" + file.getName());
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return file;
		}
		return out;
	}

	/**
	 * 提交参数和文件（文件的字段名为 kind），
	 * 结果通过 handler 返回：what=1 obj 为服务器返回的 json，what=3 obj 为错误提示
	 */
	public static void getToken(List<File> files, String remoteDir, String userId, String kind, String extra,
			Context context, final Handler handler, Map<String, String> params) {
		RequestParams requestParams = new RequestParams();
		// Every map entry becomes a multipart text field, so params must not be null.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			requestParams.addBodyParameter(entry.getKey(), entry.getValue());
		}
		for (File file : files) {
			// All files share the field name kind, so the server receives them as repeated values
			// of one field.
			requestParams.addBodyParameter(kind, file);
		}
		HttpUtils http = new HttpUtils();
		// send returns at once, so getToken finishes before any result; the outcome arrives only
		// through the callback.
		http.send(HttpRequest.HttpMethod.POST, INVOKE_URL, requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// what 1 carries the raw response body; parsing it is left to the handler.
				handler.obtainMessage(1, responseInfo.result).sendToTarget();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Every failure, whatever its cause, maps to what 3 with a fixed message; error
				// and msg are not passed on.
				handler.obtainMessage(3, "网络异常，请稍后重试").sendToTarget();
			}
		});
	}
}
