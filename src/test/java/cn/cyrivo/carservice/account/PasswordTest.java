/*
 * Covers the login password in three cases: resetting a forgotten one with an SMS code, changing
 * it from the profile screen, and a change whose answer is not JSON. Passwords are compared as
 * Backend.md5 hashes of the plain text, the form the backend stores. A wrong code or wrong old
 * password leaves the member and the screen in place. A successful change logs the member out and
 * returns to login with flag 3.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import backend.Backend;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.ChangePwdActivity;
import cn.cyrivo.carservice.activity.FindPwdActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.UserCenterActivity;

public class PasswordTest extends AccountTestBase {

	@Test
	public void forgottenPasswordIsResetWithTheCode() {
		// A known password different from the reset value, so the later check proves the reset
		// replaced it with the hash of 123456.
		backend.accounts.member("1").password = Backend.md5("abc123");
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		click(home, R.id.mc_ll_account_balance);
		LoginActivity login = next(home, LoginActivity.class);
		click(login, R.id.login_but_getforget);
		FindPwdActivity find = next(login, FindPwdActivity.class);
		type(find, R.id.fpwd_edt_phone, "13800138000");
		click(find, R.id.fpwd_btn_getcode);
		String code = backend.accounts.codes.get("13800138000/pswCode");
		// Chooses a code that differs from the issued one: 111111 if the issued code is 000000,
		// otherwise 000000.
		type(find, R.id.fpwd_edt_code, code.equals("000000") ? "111111" : "000000");
		click(find, R.id.fpwd_btn_commit);
		assertEquals("验证码错误", toast());
		// A refused code must keep the screen open for another try.
		assertFalse(find.isFinishing());

		type(find, R.id.fpwd_edt_code, code);
		click(find, R.id.fpwd_btn_commit);
		assertEquals("密码已重置为123456，请登录后修改", toast());
		assertEquals(Backend.md5("123456"), backend.accounts.member("1").password);
		assertTrue(find.isFinishing());
	}

	/**
	 * Logs in, then walks the My tab, the profile screen and the change-password row, so each test
	 * gets a fresh ChangePwdActivity with a member logged in.
	 */
	private ChangePwdActivity changeScreen() {
		loginAs("13800138000");
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		click(home, R.id.ll_edit_pc_data);
		UserCenterActivity center = next(home, UserCenterActivity.class);
		click(center, R.id.uc_rl_modify_password);
		return next(center, ChangePwdActivity.class);
	}

	@Test
	public void changedPasswordLogsOut() {
		ChangePwdActivity change = changeScreen();
		// Both fields empty: the form is refused as incomplete before any length rule applies.
		click(change, R.id.certain);
		assertEquals("请完善资料", toast());
		// Five characters, below the 6 to 18 range, so the length rule fires even though the new
		// password is acceptable.
		type(change, R.id.repwd_old, "12345");
		type(change, R.id.repwd_new, "abc123");
		click(change, R.id.certain);
		assertEquals("请输入6-18位数字或字母密码", toast());
		// Right length but not the member's password. The member must stay logged in with user id
		// 1.
		type(change, R.id.repwd_old, "654321");
		click(change, R.id.certain);
		assertEquals("原密码错误", toast());
		assertEquals(1, prefs().getUserId());

		// 123456 is the member's current password here. The hash of abc123 is stored and the user
		// id drops to 0.
		type(change, R.id.repwd_old, "123456");
		click(change, R.id.certain);
		assertEquals(Backend.md5("abc123"), backend.accounts.member("1").password);
		assertEquals(0, prefs().getUserId());
		LoginActivity login = next(change, LoginActivity.class);
		assertEquals(3, login.getIntent().getIntExtra("flag", 0));
	}

	@Test
	public void anAnswerThatIsNotJsonIsToldAndKeepsTheMember() {
		ChangePwdActivity change = changeScreen();
		// Replaces the updatePassWord handler with an HTML page, so the answer cannot be read as
		// JSON. The network toast is shown and the member stays logged in.
		backend.register("member", "updatePassWord", r -> "<html>502 Bad Gateway</html>");
		type(change, R.id.repwd_old, "123456");
		type(change, R.id.repwd_new, "abc123");
		click(change, R.id.certain);
		assertEquals("网络异常，请稍后重试", toast());
		assertEquals(1, prefs().getUserId());
	}
}
