/*
 * Shows the agreement text from the protocol.txt asset in a TextView once, when the screen is
 * created.
 */
package cn.cyrivo.carservice.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.carservice.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 *
 * 用户协议界面
 */
@ContentView(R.layout.activity_user_protocol)
public class UserProtocolActivity extends BaseActivity {

	@ViewInject(R.id.up_tv)
	private TextView tvShowProtocol;
	private AssetManager assetManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tvShowProtocol.setText(getFromAsset("protocol.txt"));
	}

	/**
	 * 读取本地资源的协议.txt
	 * 
	 * @param fileName
	 * @return String
	 */
	public String getFromAsset(String fileName) {
		assetManager = getAssets();
		try {
			// Opening and closing the asset first only checks that it exists; a failure is logged
			// and the real read below runs anyway.
			assetManager.open(fileName).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStream in = null;
		String result = "";
		try {
			in = assetManager.open(fileName);
			// available() is taken as the asset's whole size, and a single read fills the buffer
			// of that length.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			// The bytes are decoded as UTF-8; any IOException leaves result as the empty string,
			// so the screen then shows nothing.
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	@OnClick(R.id.title_back)
	public void back(View view) {
		finish();
	}
}
