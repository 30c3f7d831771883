/*
 * Checks the My tab of the new home screen in two states. With a member logged in, the counts and
 * balance come from the backend and each entry starts its own screen. Logged out, every entry
 * starts the login screen with a flag instead. ENTRIES and SCREENS are parallel arrays: index i of
 * one must match index i of the other.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.math.BigDecimal;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AccountBalanceActivity;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.CarWashOrderActivity;
import cn.cyrivo.carservice.activity.CouponActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.SetActivity;
import cn.cyrivo.carservice.activity.ShareActivity;
import cn.cyrivo.carservice.activity.SponsorShopActivity;
import cn.cyrivo.carservice.activity.TraficTicketAgentOrderActivity;
import cn.cyrivo.carservice.activity.UserCenterActivity;
import cn.cyrivo.carservice.activity.UserFeedbackActivity;

public class MyTabTest extends AccountTestBase {

	/**
	 * Row ids in the same order as SCREENS. Adding an entry means adding its screen class at the
	 * same index.
	 */
	private static final int[] ENTRIES = { R.id.mc_ll_account_balance, R.id.mc_ll_feedback, R.id.mc_ll_my_coupons,
			R.id.mc_ll_sopnsor_shop, R.id.mc_ll_carservice, R.id.ll_edit_pc_data, R.id.mc_ll_trafic, R.id.mc_ll_mycar,
			R.id.mc_ll_intro2friend, R.id.imb_right };
	private static final Class<?>[] SCREENS = { AccountBalanceActivity.class, UserFeedbackActivity.class,
			CouponActivity.class, SponsorShopActivity.class, CarWashOrderActivity.class, UserCenterActivity.class,
			TraficTicketAgentOrderActivity.class, CarListActivity.class, ShareActivity.class, SetActivity.class };

	@Test
	public void memberInfoFillsTheTabAndEntriesOpenTheirScreens() {
		// Set before login, so the balance saved at login reads 350.00 rather than the 200.00 seen
		// in LoginTest.
		backend.accounts.member("1").balance = new BigDecimal("350.00");
		loginAs("13800138000");
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		assertEquals("3", text(home, R.id.mc_tv_trafic_order));
		// The service order count is however many orders the backend holds for member 1, turned
		// into text with + "".
		assertEquals(backend.orders.mine(1).size() + "", text(home, R.id.mc_tv_service_order));
		assertEquals("350.00", prefs().getUSER_BALANCE());
		for (int i = 0; i < ENTRIES.length; i++) {
			click(home, ENTRIES[i]);
			// Only the class name of the started intent is compared. Each click is checked without
			// bringing the screen up, so one loop covers all entries.
			assertEquals(SCREENS[i].getName(), started(home).getComponent().getClassName());
		}
	}

	@Test
	public void loggedOutEntriesOpenTheLoginScreenWithTheirFlag() {
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		for (int id : ENTRIES) {
			click(home, id);
			Intent login = started(home);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			// Every entry sends flag 1 except the share entry, which sends 11.
			assertEquals(id == R.id.mc_ll_intro2friend ? 11 : 1, login.getIntExtra("flag", 0));
		}
	}
}
