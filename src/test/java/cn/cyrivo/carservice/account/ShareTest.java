/*
 * Checks that sharing requires a login, and which text gets shared. From the My tab it is a fixed
 * invitation text ending in a download link. From an advert page it is the advert's title followed
 * by the page URL. Both paths go through the login screen with different flags. After login the
 * share screen starts a chooser that wraps a SEND intent, whose text is returned for comparison.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AdvertisementActivity;
import cn.cyrivo.carservice.activity.AdvertisementDetailActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.ShareActivity;

public class ShareTest extends AccountTestBase {

	/** Logs in on the login screen and returns the text the share screen hands to Android's share sheet. */
	private String loginAndShare(LoginActivity login) {
		type(login, R.id.login_edt_phone, "13800138000");
		click(login, R.id.login_but_getcode);
		// Read after the get-code click that issues the code.
		type(login, R.id.login_edt_pwd, backend.accounts.codes.get("13800138000/loginPwd"));
		click(login, R.id.login_but_login);
		Activity share = next(login, ShareActivity.class);
		Intent chooser = started(share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share text is in the SEND intent, which the chooser carries as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void myTabShareGoesThroughLogin() {
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		click(home, R.id.mc_ll_intro2friend);
		LoginActivity login = next(home, LoginActivity.class);
		assertEquals("“车爷”，首次洗车只需一元钱，注册更有豪礼相送。 https://fir.im/carservice", loginAndShare(login));
	}

	@Test
	public void advertPageIsSharedAfterLogin() {
		NewHomeActivity home = home();
		// Starting home also starts the advert screen, and its image opens the advert page.
		AdvertisementActivity ads = next(home, AdvertisementActivity.class);
		click(ads, R.id.adverttisement_image);
		AdvertisementDetailActivity page = next(ads, AdvertisementDetailActivity.class);
		String url = "http://carservice.example/DearCar_ERP/advert/newuser.html?ybatId=101";
		// The web view must have loaded the advert's page; that same URL ends the shared text.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.advertisement_detail_webview)).getLastLoadedUrl());
		click(page, R.id.advertisement_detail_shareBtn);
		LoginActivity login = next(page, LoginActivity.class);
		// Flag 12 for the advert share, unlike flag 11 for the My tab's share entry.
		assertEquals(12, login.getIntent().getIntExtra("flag", 0));
		assertEquals("一元洗车，新用户专享 " + url, loginAndShare(login));
	}
}
