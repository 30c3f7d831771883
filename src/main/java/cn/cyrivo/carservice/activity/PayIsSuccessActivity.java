/*
 * Shows the outcome of a payment from the boolean Intent extra "flag", which defaults to false
 * when it is absent. On success it only reveals the main layout; on failure it also turns the
 * message black, sets it to 支付失败 and reveals the failure layout.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_pay_issuccess)
public class PayIsSuccessActivity extends BaseActivity {

	private final String TAG = "PayIsSuccessActivity";

	@ViewInject(R.id.title)
	private TextView mTitle;

	@ViewInject(R.id.ll_layout)
	private LinearLayout mLayout;

	@ViewInject(R.id.fail)
	private LinearLayout mLayoutFail;

	@ViewInject(R.id.msg)
	private TextView mMsg;

	@ViewInject(R.id.image)
	private ImageView mImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		initData();
	}

	private void initData() {
		boolean isSuccess = getIntent().getBooleanExtra("flag", false);
		if (isSuccess) {
			mLayout.setVisibility(View.VISIBLE);
		} else {
			mMsg.setTextColor(getResources().getColor(R.color.black));
			mMsg.setText("支付失败");
			mLayoutFail.setVisibility(View.VISIBLE);
			mLayout.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.back)
	public void finishView(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so Activity's default key handling is
		// bypassed and the back view's finish() closes this screen.
		return false;
	}

}
