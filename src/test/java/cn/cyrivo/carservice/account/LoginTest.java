/*
 * Covers SMS-code login reached from the promotions tab. A good code stores the member's profile
 * in preferences and continues to the balance screen. A wrong code, an unregistered phone and a
 * malformed phone each get their own toast. Codes are read from the backend's code map under the
 * key "phone/purpose", which is only filled after the get-code click.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.net.URI;
import java.util.List;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AccountBalanceActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;

public class LoginTest extends AccountTestBase {

	/**
	 * Opens the promotions tab and its pay button while logged out. The login screen must carry
	 * flag 14, and that flag is what leads to the balance screen after a successful login.
	 */
	private LoginActivity loginFromPromotions() {
		NewHomeActivity home = home();
		click(home, R.id.favourableActionFragment);
		click(home, R.id.fav_btn_pay);
		LoginActivity login = next(home, LoginActivity.class);
		assertEquals(14, login.getIntent().getIntExtra("flag", 0));
		return login;
	}

	@Test
	public void loginWithSmsCodeSavesMemberAndOpensBalance() {
		LoginActivity login = loginFromPromotions();
		type(login, R.id.login_edt_phone, "13800138000");
		click(login, R.id.login_but_getcode);
		type(login, R.id.login_edt_pwd, backend.accounts.codes.get("13800138000/loginPwd"));
		// Taken before the login click and checked after it, so it must contain the URIs that
		// click sends. None of them may contain a password query parameter.
		List<URI> sent = requests();
		click(login, R.id.login_but_login);
		assertFalse(sent.isEmpty());
		sent.forEach(u -> assertFalse(u.toString(), u.toString().contains("password="))); // in the body, not the URL

		assertEquals(1, prefs().getUserId());
		assertEquals("张先生", prefs().getUserName());
		assertEquals("200.00", prefs().getUSER_BALANCE());
		assertEquals("男", prefs().getSex());
		assertEquals(backend.accounts.member("1").token, prefs().getTOKEN());
		next(login, AccountBalanceActivity.class);
	}

	@Test
	public void wrongCodeUnknownAndBadPhoneAreRefused() {
		LoginActivity login = loginFromPromotions();
		type(login, R.id.login_edt_phone, "13800138000");
		click(login, R.id.login_but_getcode);
		String code = backend.accounts.codes.get("13800138000/loginPwd");
		// Chooses a code that cannot match: if the issued code is 000000 the test types 111111,
		// otherwise it types 000000.
		type(login, R.id.login_edt_pwd, code.equals("000000") ? "111111" : "000000");
		click(login, R.id.login_but_login);
		assertEquals("验证码错误", toast());
		// After the refused code the member must still be logged out.
		assertFalse(UserInfoToolUtil.checkUserLogin(login));

		type(login, R.id.login_edt_phone, "13700000000");
		click(login, R.id.login_but_getcode);
		assertEquals("该手机号未注册", toast());

		// Ten digits, one short of the eleven-digit phones used elsewhere, so the format check
		// rejects it.
		type(login, R.id.login_edt_phone, "1380013800");
		click(login, R.id.login_but_login);
		assertEquals("手机号格式不正确", toast());
	}
}
