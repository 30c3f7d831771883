/*
 * Sets the six-digit pay password from settings with an SMS code. Also checks that a member
 * without one is prompted to set it on opening the My tab. The code is read from the backend under
 * the paypswDcsCode purpose, and the phone field is prefilled from the logged-in member.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.List;

import backend.Backend;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.ResetPaypwdActivity;
import cn.cyrivo.carservice.activity.SetActivity;
import cn.cyrivo.carservice.activity.SetPwdActivity;

public class PayPasswordTest extends AccountTestBase {

	@Test
	public void payPasswordIsSetFromSettingsWithTheCode() {
		loginAs("13800138000");
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		click(home, R.id.imb_right);
		SetActivity set = next(home, SetActivity.class);
		click(set, R.id.set_btn_paypwd);
		ResetPaypwdActivity reset = next(set, ResetPaypwdActivity.class);
		assertEquals("13800138000", text(reset, R.id.fpwd_edt_phone));
		click(reset, R.id.fpwd_btn_getcode);
		// Read only after the get-code click, which is what puts the code in the map.
		String code = backend.accounts.codes.get("13800138000/paypswDcsCode");
		// A code that cannot match, chosen the same way as in the other tests.
		type(reset, R.id.fpwd_edt_code, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.fpwd_edt_pwd, "246810");
		click(reset, R.id.fpwd_btn_commit);
		assertEquals("验证码错误", toast());

		type(reset, R.id.fpwd_edt_code, code);
		// Taken before the commit, so it must contain the commit's requests. None may carry
		// phoneNum, code or payPassword as a query parameter.
		List<URI> sent = requests();
		click(reset, R.id.fpwd_btn_commit);
		assertFalse(sent.isEmpty());
		sent.forEach(u -> assertFalse(u.toString(), u.toString().matches(".*[?&](phoneNum|code|payPassword)=.*"))); // in the body, not the URL
		assertEquals("支付密码设置成功", toast());
		// Stored as the Backend.md5 hash of the six typed digits.
		assertEquals(Backend.md5("246810"), backend.accounts.member("1").payPassword);
		assertTrue(reset.isFinishing());
	}

	@Test
	public void memberWithoutPayPasswordIsSentToSetOne() {
		// Clearing the pay password before login makes opening the My tab show the tip dialog. Its
		// button2 leads through SetPwdActivity to ResetPaypwdActivity.
		backend.accounts.member("1").payPassword = null;
		loginAs("13800138000");
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("请先设置6位数支付密码！", ((TextView) tip.findViewById(R.id.message)).getText().toString());
		tip.findViewById(R.id.button2).performClick();
		SetPwdActivity setPwd = next(home, SetPwdActivity.class);
		next(setPwd, ResetPaypwdActivity.class);
	}
}
