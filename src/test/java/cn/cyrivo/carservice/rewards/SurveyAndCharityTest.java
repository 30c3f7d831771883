/*
 * Two reward features of the seeded member. The survey is opened from the third coverflow child of
 * HomeActivity. It needs at least one choice, refuses a third, and stores the choices, joined in
 * tick order, with the remark and member id. Car charity opens from NewHomeActivity's title
 * button, which clears the home red dot. A like raises a project's count once per member, both in
 * the list and on the detail screen.
 */
package cn.cyrivo.carservice.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import java.util.Map;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarCharitableActivity;
import cn.cyrivo.carservice.activity.CharitableDetailActivity;
import cn.cyrivo.carservice.activity.HomeActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.PleaseForwardActivity;

/** The "please forward" survey from the older home screen and car charity with its likes and the home tab's dot. */
public class SurveyAndCharityTest extends RewardsTestBase {

	@Test
	public void pleaseForwardTakesOneOrTwoExpectations() {
		loginAs("13800138000");
		HomeActivity home = open(HomeActivity.class);
		((ViewGroup) home.findViewById(R.id.coverflow)).getChildAt(2).performClick();
		PleaseForwardActivity p = next(home, PleaseForwardActivity.class);
		click(p, R.id.please_ward_submit_bt);
		assertEquals("请选择您期待的项目", toast());
		click(p, R.id.vehicle_recovery_checkbox_lin);
		click(p, R.id.vehicle_leaseback_checkbox);
		// The third tick shows the limit toast and leaves that box unticked.
		click(p, R.id.city_tack_electricity_checkbox_lin);
		assertEquals("只能选择2项哦", toast());
		assertEquals(false, ((android.widget.CheckBox) p.findViewById(R.id.city_tack_electricity_checkbox)).isChecked());
		type(p, R.id.please_forward_edittext, "希望夜间也能救援");
		click(p, R.id.please_ward_submit_bt);
		assertEquals("提交成功，感谢您的期待", toast());
		assertTrue(p.isFinishing());
		Map<String, String> e = backend.rewards.expects.get(0);
		// The choices are stored in the order they were ticked: recovery first, leaseback second.
		assertEquals("车辆救援,车辆回租", e.get("excepts"));
		assertEquals("希望夜间也能救援", e.get("remark"));
		assertEquals("1", e.get("memberId"));
	}

	@Test
	public void charityListLikesOncePerMemberAndHomeDot() {
		loginAs("13800138000");
		NewHomeActivity home = open(NewHomeActivity.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_title_bar_right_again_red).getVisibility());
		click(home, R.id.title_bar_right_again);
		CarCharitableActivity c = next(home, CarCharitableActivity.class);
		idle();
		// Opening the charity screen hides the dot; idle lets that update run.
		assertEquals(View.GONE, home.findViewById(R.id.new_title_bar_right_again_red).getVisibility());
		assertEquals("36800.00元", text(c, R.id.cc_tv_money));
		ListView lv = list(c, R.id.cc_lv);
		assertEquals(4, lv.getCount());
		// Only row 2 is checked here.
		View first = row(lv, 2);
		assertEquals("山区小学校车免费检修", text(first, R.id.cc_tv_title));
		assertEquals("(41)", text(first, R.id.cc_tv_support_num));
		first.findViewById(R.id.cc_ib_praise).performClick();
		idle();
		assertEquals("(42)", text(first, R.id.cc_tv_support_num));
		assertEquals("点赞成功", toast());
		// A second like on the same row is refused with a toast.
		first.findViewById(R.id.cc_ib_praise).performClick();
		assertEquals("您已经点过赞了", toast());

		tapRow(lv, 3);
		CharitableDetailActivity d = next(c, CharitableDetailActivity.class);
		assertEquals("(86)", text(d, R.id.cd_tv_support_num));
		click(d, R.id.cd_ib_praise);
		// The detail screen of row 3 has its own count, going from 86 to 87. The backend holds 87
		// under key 301.
		assertEquals("(87)", text(d, R.id.cd_tv_support_num));
		click(d, R.id.cd_ib_praise);
		assertEquals("您已经点过赞了", toast());
		assertEquals(87, (int) backend.rewards.support.get("301"));
	}
}
