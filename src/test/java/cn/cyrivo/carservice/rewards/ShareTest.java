/*
 * Follows one packet that must be shared. Its background opens the advert screen with a web page
 * loaded. Claiming it closes the claim screen, and the list starts the share screen, which
 * finishes after starting a chooser around an ACTION_SEND intent. Afterwards the list shows its
 * own share button. A packet with no advert page starts nothing when its background is tapped.
 */
package cn.cyrivo.carservice.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.ExceptionalRsultActivity;
import cn.cyrivo.carservice.activity.GetRedEnvelopeActivity;
import cn.cyrivo.carservice.activity.RedPackageAdvertisementActivity;
import cn.cyrivo.carservice.activity.RedShareActivity;

/** Sharing a red-packet reward and the packet's advert page. */
public class ShareTest extends RewardsTestBase {

	@Test
	public void claimThatAsksToBeSharedOpensTheShareScreen() {
		loginAs("13800138000");
		ExceptionalRsultActivity ex = redPackets("XC20261201010", "30");
		GetRedEnvelopeActivity g = openPacket(ex, 0);
		click(g, R.id.get_red_envelope_bg);
		RedPackageAdvertisementActivity ad = next(g, RedPackageAdvertisementActivity.class);
		assertEquals("鹭岛汽车美容中心", text(ad, R.id.red_package_advertisement_title));
		assertEquals("http://carservice.example/DearCar_ERP/expand/601.html",
				shadowOf((WebView) ad.findViewById(R.id.red_package_advertisement_webview)).getLastLoadedUrl());

		click(g, R.id.get_red_money_btn_get_red_money);
		assertTrue(g.isFinishing());
		RedShareActivity share = next(ex, RedShareActivity.class);
		assertTrue(share.isFinishing());
		// The started intent is a chooser; the send intent travels inside it as EXTRA_INTENT.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("洗车还能领红包", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我洗车领到了红包，你也来试试！ http://carservice.example/DearCar_ERP/expand/share601.html",
				send.getStringExtra(Intent.EXTRA_TEXT));

		// 列表页的分享按钮：订单领过需要分享的红包后才出现
		assertEquals(View.VISIBLE, ex.findViewById(R.id.red_share_right_iv_btn).getVisibility());
		click(ex, R.id.red_share_right_iv_btn);
		assertEquals("洗车还能领红包", next(ex, RedShareActivity.class).getIntent().getStringExtra("shareTitle"));

		// 没有广告网页的红包：点击广告不跳转
		GetRedEnvelopeActivity other = openPacket(ex, 1);
		Intent last = shadowOf(other).peekNextStartedActivity();
		click(other, R.id.get_red_envelope_bg);
		// peekNextStartedActivity does not consume, so getting the same object back shows the
		// click started nothing new.
		assertSame(last, shadowOf(other).peekNextStartedActivity());
	}
}
