/*
 * Merchant features reached from the red-packet flow and the my tab. The first test opens the
 * booking form from a claim screen and checks that name, then time, are demanded in that order. It
 * then picks a date and expects the appointment stored with the merchant and member ids. The
 * second shows the sponsor shop list empty, claims a packet so one shop appears, then dials and
 * books from that shop's detail screen. The third opens merchant recruitment from the hint screen
 * and walks its field checks in order.
 */
package cn.cyrivo.carservice.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Map;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarCanvassActivity;
import cn.cyrivo.carservice.activity.CarCanvassHintActivity;
import cn.cyrivo.carservice.activity.EnevlopeServiceActivity;
import cn.cyrivo.carservice.activity.ExceptionalRsultActivity;
import cn.cyrivo.carservice.activity.GetRedEnvelopeActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.SponsorShopActivity;
import cn.cyrivo.carservice.activity.SponsorShopDetailActivity;
import cn.cyrivo.carservice.utils.Tools;

/** Booking a merchant's service, sponsor shops, merchant recruitment. */
public class MerchantTest extends RewardsTestBase {

	@Test
	public void bookAServiceFromTheRedPacket() {
		loginAs("13800138000");
		// The appointment booked from row 1's packet is expected under merchant 502 and member 1.
		GetRedEnvelopeActivity g = openPacket(redPackets("XC20261201020", "30"), 1);
		click(g, R.id.get_red_money_btn_commit);
		assertEquals(View.VISIBLE, g.findViewById(R.id.show_service_view).getVisibility());
		// The second commit button submits the form. With no name it stops at the name check; once
		// name and phone are filled, it stops at the time check.
		click(g, R.id.get_red_money_btn_commit_);
		assertEquals("请输入姓名", toast());
		type(g, R.id.red_package_et_name, "张先生");
		type(g, R.id.red_package_et_phone, "13912345678");
		click(g, R.id.get_red_money_btn_commit_);
		assertEquals("请输入时间", toast());
		click(g, R.id.red_package_tv_date);
		// The picked values yield a February date. The expected day is the last one of February:
		// 29 when Tools.getYear() % 4 == 0, otherwise 28.
		pick(R.id.time_day, 30);
		pick(R.id.time_month, 1);
		popup().findViewById(R.id.filter).performClick();
		assertTrue(text(g, R.id.red_package_tv_date).matches("\\d{4}-2-" + (Tools.getYear() % 4 == 0 ? "29" : "28")));
		type(g, R.id.red_package_et_context, "周末上午");
		click(g, R.id.get_red_money_btn_commit_);
		assertEquals("预约成功，商家会尽快与您联系", toast());
		assertEquals(View.GONE, g.findViewById(R.id.show_service_view).getVisibility());
		Map<String, String> booked = backend.rewards.appointments.get(0);
		assertEquals("502", booked.get("merchantId"));
		assertEquals("1", booked.get("userId"));
		// The stored date equals the text the form shows: year-month-day without zero padding.
		assertEquals(text(g, R.id.red_package_tv_date), booked.get("appointmentDate"));
		assertTrue(booked.get("appointmentDate").matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
	}

	@Test
	public void sponsorShopsFromTheMyTabAndBooking() {
		loginAs("13800138000");
		NewHomeActivity home = open(NewHomeActivity.class);
		click(home, R.id.myFragment);
		click(home, R.id.mc_ll_sopnsor_shop);
		SponsorShopActivity empty = next(home, SponsorShopActivity.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.shop_no_data).getVisibility());

		// After packet 1 is claimed through the get-money button and its result popup is
		// confirmed, the sponsor list holds one shop. idle lets the popup's work finish first.
		click(openPacket(redPackets("XC20261201021", "30"), 1), R.id.get_red_money_btn_get_red_money);
		popup().findViewById(R.id.pw_et_phone_btn_camera).performClick();
		idle();
		click(home, R.id.mc_ll_sopnsor_shop);
		SponsorShopActivity shops = next(home, SponsorShopActivity.class);
		ListView lv = list(shops, R.id.sponsor_shop_lv);
		assertEquals(1, lv.getCount());
		assertEquals("湖里快修养护站", text(row(lv, 0), R.id.sponsor_shop_list_name));
		// The row shows the amount received from that shop, 1.5 yuan from the single claim.
		assertEquals("1.5元", text(row(lv, 0), R.id.sponsor_shop_list_get));

		tapRow(lv, 0);
		SponsorShopDetailActivity d = next(shops, SponsorShopDetailActivity.class);
		assertEquals("13806000502", text(d, R.id.sponsor_shop_detail_phone));
		assertEquals("暂无描述~", text(d, R.id.sponsor_shop_detail_describe));
		click(d, R.id.sponsor_shop_detail_phone);
		// Tapping the phone number starts an intent whose data is the tel: URI of that number.
		assertEquals("tel:13806000502", shadowOf(d).getNextStartedActivity().getData().toString());

		click(d, R.id.sponsor_shop_detail_services);
		EnevlopeServiceActivity e = next(d, EnevlopeServiceActivity.class);
		type(e, R.id.envelope_service_et_name, "张先生");
		type(e, R.id.envelope_service_et_phone, "13912345678");
		click(e, R.id.ll_date);
		// The picker is only confirmed, not changed, which is enough for the booking to pass.
		popup().findViewById(R.id.filter).performClick();
		click(e, R.id.btn_book_commit);
		assertEquals("预约成功，商家会尽快与您联系", toast());
		assertEquals("502", backend.rewards.appointments.get(0).get("merchantId"));
	}

	@Test
	public void merchantRecruitmentWithItsChecks() {
		// No login here. next on ex shows the packet list itself started the recruitment hint.
		ExceptionalRsultActivity ex = redPackets("XC20261201022", "30");
		CarCanvassHintActivity hint = next(ex, CarCanvassHintActivity.class);
		click(hint, R.id.car_canvass_hint_iamge_btn);
		// Tapping the hint's image closes the hint and starts the recruitment screen.
		assertTrue(hint.isFinishing());
		CarCanvassActivity c = next(hint, CarCanvassActivity.class);
		assertTrue(text(c, R.id.canvass_discretion).startsWith("汽车商圈招募合作商家"));
		ListView lv = list(c, R.id.canvass_lv);
		assertEquals("陈经理", text(row(lv, 0), R.id.canvass_name_tv));
		tapRow(lv, 1);
		// Tapping row 1 of the contact list starts a tel: intent for that contact.
		assertEquals("tel:13806001002", shadowOf(c).getNextStartedActivity().getData().toString());

		// Checks run in order: name missing, phone missing, phone malformed. Only a well-formed
		// phone submits, shows the success toast, closes the screen and stores the lead.
		click(c, R.id.btn_canvass_commit);
		assertEquals("请留下您的姓名", toast());
		type(c, R.id.canvass_name_et, "洪老板");
		click(c, R.id.btn_canvass_commit);
		assertEquals("请留下您的联系方式", toast());
		type(c, R.id.canvass_phone_et, "12ab");
		click(c, R.id.btn_canvass_commit);
		assertEquals("请留下正确的联系方式", toast());
		type(c, R.id.canvass_phone_et, "13912345678");
		click(c, R.id.btn_canvass_commit);
		assertEquals("提交成功，客户经理会尽快与您联系", toast());
		assertTrue(c.isFinishing());
		assertEquals("13912345678", backend.rewards.leads.get(0).get("phone"));
		assertEquals("洪老板", backend.rewards.leads.get(0).get("name"));
	}
}
