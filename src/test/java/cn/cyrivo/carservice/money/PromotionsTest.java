/*
 * Opens the promotions tab of NewHomeActivity, checks the two offer texts, then tries both
 * buttons. The package button opens the package list directly. Recharge first sends a logged-out
 * user through login, which then goes on to the balance screen; once logged in, the same button
 * goes straight there. The second test blanks one offer in the backend map and expects only that
 * hint hidden.
 */
package cn.cyrivo.carservice.money;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AccountBalanceActivity;
import cn.cyrivo.carservice.activity.ComboManagerActivity;
import cn.cyrivo.carservice.activity.FavourableActionActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;

/** The promotions tab: the offers of getPreferentialActivityInfo and its two entries. */
public class PromotionsTest extends MoneyTestBase {

	@Test
	public void promotionsTabShowsTheOffersAndLeadsToPackagesAndRecharge() {
		NewHomeActivity home = open(NewHomeActivity.class);
		click(home, R.id.favourableActionFragment);
		assertEquals("购买399包年洗车套餐，一年不限次免费洗车", text(home, R.id.fav_tv_399_hint));
		assertEquals("充值满500元送50元，满1000元送120元", text(home, R.id.fav_tv_pay_hint));
		click(home, R.id.fav_btn_399);
		next(home, ComboManagerActivity.class);

		// recharge needs a member: logged out, the login screen comes first and then leads on
		click(home, R.id.fav_btn_pay);
		LoginActivity login = next(home, LoginActivity.class);
		// The recharge button hands the login screen flag 14. After login, that screen starts
		// AccountBalanceActivity itself rather than only returning.
		assertEquals(14, login.getIntent().getIntExtra("flag", 0));
		type(login, R.id.login_edt_phone, "13800138000");
		click(login, R.id.login_but_getcode);
		// The login code exists only after get-code is tapped. It is read back from the backend
		// under the key phone/loginPwd.
		type(login, R.id.login_edt_pwd, backend.accounts.codes.get("13800138000/loginPwd"));
		click(login, R.id.login_but_login);
		next(login, AccountBalanceActivity.class);
		// Now logged in, the same button skips the login screen.
		click(home, R.id.fav_btn_pay);
		next(home, AccountBalanceActivity.class);
	}

	@Test
	public void anEmptyOfferIsHidden() {
		// The backend is changed before open so that the screen reads the empty message when it
		// loads.
		backend.map("preferentialActivity").put("freeCarWashActivityMsg", "");
		FavourableActionActivity fav = open(FavourableActionActivity.class);
		assertEquals(View.GONE, fav.findViewById(R.id.fav_tv_399_hint).getVisibility());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.fav_tv_pay_hint).getVisibility());
	}
}
