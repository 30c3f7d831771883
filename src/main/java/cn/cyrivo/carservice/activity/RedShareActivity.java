/*
 * Has no layout of its own. It builds a plain-text ACTION_SEND from the "shareTitle", "content"
 * and "mTargetUrl" extras, opens the system chooser and finishes at once.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 红包分享：用系统的分享（ACTION_SEND）发送分享标题、内容和链接
 */
public class RedShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String shareTitle = getIntent().getStringExtra("shareTitle");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		// The shared text is the content and the link joined by one space. The title serves both
		// as the subject and as the chooser heading.
		send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("content") + " " + getIntent().getStringExtra("mTargetUrl"));
		startActivity(Intent.createChooser(send, shareTitle));
		// Finishing right after starting the chooser keeps this invisible screen off the back
		// stack.
		finish();
	}
}
