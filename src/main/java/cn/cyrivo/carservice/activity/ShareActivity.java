/*
 * Invisible helper that sends "content" plus a space plus "mTargetUrl" through the system share
 * chooser, then finishes immediately.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 分享：用系统的分享（ACTION_SEND）发送分享内容和链接
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mTargetUrl = getIntent().getStringExtra("mTargetUrl");
		String content = getIntent().getStringExtra("content");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content + " " + mTargetUrl);
		// The chooser title is fixed, unlike RedShareActivity, which uses the share title.
		startActivity(Intent.createChooser(send, "分享到"));
		finish();
	}
}
