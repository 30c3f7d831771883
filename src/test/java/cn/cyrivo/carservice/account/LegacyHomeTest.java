/*
 * Walks the entries of the older HomeActivity, first logged out and then logged in, and checks
 * which screen each entry starts. The login in the middle changes how the same activity instance
 * handles the later clicks, so the order of the steps matters.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CouponActivity;
import cn.cyrivo.carservice.activity.HomeActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.MyCenterActivity;
import cn.cyrivo.carservice.activity.SerivceDescriptionActivity;
import cn.cyrivo.carservice.activity.SetActivity;
import cn.cyrivo.carservice.activity.UserCenterActivity;

public class LegacyHomeTest extends AccountTestBase {

	@Test
	public void olderHomeScreenEntriesWork() {
		HomeActivity home = open(HomeActivity.class);
		ViewGroup cover = home.findViewById(R.id.coverflow);
		// Four cover-flow children. The first, clicked while logged out, must start the login
		// screen with flag 7 in its "flag" extra.
		assertEquals(4, cover.getChildCount());
		cover.getChildAt(0).performClick(); // traffic tickets, logged out
		assertEquals(7, next(home, LoginActivity.class).getIntent().getIntExtra("flag", 0));
		click(home, R.id.home_service_description);
		next(home, SerivceDescriptionActivity.class);

		// The member logs in after the home screen already exists, so the coupon and account
		// entries below depend on login state at click time, not at creation.
		loginAs("13800138000");
		click(home, R.id.home_massage_coupon);
		next(home, CouponActivity.class);
		click(home, R.id.home_my_account);
		MyCenterActivity center = next(home, MyCenterActivity.class);
		assertEquals("张先生", text(center, R.id.mc_tv_nickname));
		// The member has three traffic orders, shown as the text "3".
		assertEquals("3", text(center, R.id.mc_tv_trafic_order));
		click(center, R.id.mc_ll_pergonal);
		next(center, UserCenterActivity.class);
		click(center, R.id.new_set);
		next(center, SetActivity.class);
	}
}
