package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 红包分享：通过系统分享把标题、内容和链接发出去
 */
@ContentView(R.layout.activity_red_share)
public class RedShareActivity extends BaseActivity {
	@ViewInject(R.id.red_share_title)
	private TextView tvTitle;
	@ViewInject(R.id.red_share_content)
	private TextView tvContent;
	@ViewInject(R.id.red_share_logo)
	private ImageView ivLogo;

	private String mTargetUrl;
	private String content;
	private String shareTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTargetUrl = getIntent().getStringExtra("mTargetUrl");
		content = getIntent().getStringExtra("content");
		shareTitle = getIntent().getStringExtra("shareTitle");
		tvTitle.setText(shareTitle);
		tvContent.setText(content);
		Tools.setImageModel(this, R.drawable.default_take_photo, getIntent().getStringExtra("shareLogoUrl"), ivLogo);
	}

	/**
	 * 分享
	 */
	@OnClick(R.id.red_share_btn)
	public void share(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + mTargetUrl);
		startActivity(Intent.createChooser(intent, shareTitle));
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
}
