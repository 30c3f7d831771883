/*
 * Covers registration reached from the login screen. A new phone with its code and a password
 * becomes a member, is logged in and lands on home. A phone already registered, a wrong code and a
 * malformed phone are each refused with a toast, and no member is logged in afterwards. Codes are
 * read from the backend under the addCode purpose after the get-code click.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import backend.Accounts;
import backend.Backend;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.RegisterActivity;

public class RegisterTest extends AccountTestBase {

	/**
	 * While logged out the feedback entry leads to login. The register button there opens the
	 * registration screen.
	 */
	private RegisterActivity registerScreen() {
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		click(home, R.id.mc_ll_feedback); // logged out: the login screen
		LoginActivity login = next(home, LoginActivity.class);
		click(login, R.id.login_but_register);
		return next(login, RegisterActivity.class);
	}

	@Test
	public void newMemberRegistersAndLandsOnHome() {
		RegisterActivity reg = registerScreen();
		type(reg, R.id.register_edt_phone, "13912345678");
		click(reg, R.id.register_btn_getcode);
		type(reg, R.id.register_edt_code, backend.accounts.codes.get("13912345678/addCode"));
		// Phone and code are given but no password, so the commit must stop at the password
		// prompt.
		click(reg, R.id.register_btn_commit);
		assertEquals("请输入密码", toast());
		type(reg, R.id.register_edt_pwd, "abc123");
		click(reg, R.id.register_btn_commit);

		Accounts.Member m = backend.accounts.byPhone("13912345678");
		assertEquals(Backend.md5("abc123"), m.password); // the password typed, not one every account shares
		// The id the backend gave the new member is the one saved as logged in.
		assertEquals(m.id, prefs().getUserId());
		assertEquals("13912345678", prefs().getPhoneNum());
		assertEquals(NewHomeActivity.class.getName(), started(reg).getComponent().getClassName());
	}

	@Test
	public void registeredPhoneWrongCodeAndBadPhoneAreRefused() {
		RegisterActivity reg = registerScreen();
		type(reg, R.id.register_edt_phone, "13800138000");
		click(reg, R.id.register_btn_getcode);
		assertEquals("该手机号已注册", toast());

		type(reg, R.id.register_edt_phone, "13912345678");
		click(reg, R.id.register_btn_getcode);
		type(reg, R.id.register_edt_pwd, "abc123");
		// "000000".equals(...) also works when no code was issued. It types 000000 unless the
		// issued code is 000000, in which case it types 111111.
		type(reg, R.id.register_edt_code, "000000".equals(backend.accounts.codes.get("13912345678/addCode")) ? "111111" : "000000");
		click(reg, R.id.register_btn_commit);
		assertEquals("验证码错误", toast());
		// A refused code must not create a member for the phone.
		assertNull(backend.accounts.byPhone("13912345678"));

		// Ten digits starting with 2, so the format check refuses it even though a code and a
		// password are typed.
		type(reg, R.id.register_edt_phone, "2391234567");
		click(reg, R.id.register_btn_commit);
		assertEquals("手机号格式不正确", toast());
		assertTrue(prefs().getUserId() == 0);
	}
}
