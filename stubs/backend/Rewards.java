// Stand-in for the app's backend server, rewards and charity: red packets, questionnaires, sponsor shops, charity, merchant recruitment.
package backend;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Rewards {
	/** A red packet claimed for an order (countClickNumber). */
	public static class Claim {
		public String expandId;
		public String orderCode;
		public String userId;
		public BigDecimal price;
		public String date;
	}

	/** A stored answer to a questionnaire question. */
	public static class Answer {
		public String questionId;
		public String userId;
		public String optionsId;
		public String completion;
	}

	final Backend b;
	/** Red-packet campaigns (seed "redPacketAdverts"), by expandId. */
	final Map<String, Map<String, Object>> campaigns = new LinkedHashMap<String, Map<String, Object>>();
	/** Packets left per campaign (starts at the seed's rewardCount). */
	final Map<String, Integer> left = new HashMap<String, Integer>();
	/** Times each campaign's advert was shown (countShowNumber). */
	public final Map<String, Integer> shows = new HashMap<String, Integer>();
	public final List<Claim> claims = new ArrayList<Claim>();
	public final List<Answer> answers = new ArrayList<Answer>();
	/** Who asked for an order's red packets (getRewardList sends userId with orderId). */
	final Map<String, String> orderOwner = new HashMap<String, String>();
	/** Stored requests: appointments, recruitment leads, expectations (each a map of what was sent). */
	public final List<Map<String, String>> appointments = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> leads = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> expects = new ArrayList<Map<String, String>>();
	/** Charity likes as "key/mid"; supportNumber per mid. */
	final Set<String> likes = new HashSet<String>();
	public final Map<String, Integer> support = new HashMap<String, Integer>();

	Rewards(Backend b) {
		this.b = b;
		for (Map<String, Object> c : b.list("redPacketAdverts")) {
			campaigns.put(Backend.str(c.get("expandId")), c);
			left.put(Backend.str(c.get("expandId")), Integer.parseInt(Backend.str(c.get("rewardCount"))));
		}
		for (Map<String, Object> m : Backend.list(b.map("charity"), "maintainList")) {
			support.put(Backend.str(m.get("mid")), Integer.parseInt(Backend.str(m.get("supportNumber"))));
		}
		b.register("app", "enterMerchantAdvertisement", this::enterMerchantAdvertisement);
		b.register("app", "saveEnterMerchantInfo", this::saveEnterMerchantInfo);
		b.register("app", "getRewardList", this::getRewardList);
		b.register("app", "getAdvertisementTotalPrice", this::getAdvertisementTotalPrice);
		b.register("app", "getQuestionnaire", this::getQuestionnaire);
		b.register("app", "countShowNumber", this::countShowNumber);
		b.register("app", "countClickNumber", this::countClickNumber);
		b.register("app", "getShareRewardInfo", this::getShareRewardInfo);
		b.register("app", "submitAppointment", this::submitAppointment);
		b.register("app", "getRewardRecordDetail", this::getRewardRecordDetail);
		b.register("dcsCommon", "getSponsorList", this::getSponsorList);
		b.register("dcsCommon", "createExpect", this::createExpect);
		b.register("dcsCommon", "getFundAndMaintain", this::getFundAndMaintain);
		b.register("dcsCommon", "updateSupportNumber", this::updateSupportNumber);
	}

	/** The sum of the red packets claimed for the order (the pay side deducts it from what is left to pay). */
	public BigDecimal redPacketTotal(String orderCode) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Claim c : claims) {
			if (c.orderCode.equals(orderCode)) {
				sum = sum.add(c.price);
			}
		}
		return sum;
	}

	/** The merchant recruitment page: hint image, text and the managers to call. */
	Object enterMerchantAdvertisement(Req r) {
		Map<String, Object> s = b.map("merchantRecruit");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("imgUrl", Backend.str(s.get("imgUrl")));
		data.put("discretion", Backend.str(s.get("discretion")));
		data.put("customerInfo", Backend.list(s, "customerInfo"));
		return Reply.ok(data);
	}

	/** Stores a merchant's recruitment lead (name and phone both needed). */
	Object saveEnterMerchantInfo(Req r) {
		if (r.p("name", "").isEmpty() || r.p("phone", "").isEmpty()) {
			return Reply.fail("请留下您的姓名和联系方式");
		}
		leads.add(pick(r, "name", "phone"));
		return Reply.ok("提交成功，客户经理会尽快与您联系", null);
	}

	/** The campaigns with packets left whose merchant is within 50 km of the order (all when no position); rewardStatus "0" once claimed for the order. */
	Object getRewardList(Req r) {
		String order = r.p("orderId", "");
		if (!order.isEmpty() && b.accounts.member(r.p("userId", "")) != null) {
			orderOwner.put(order, r.p("userId").trim());
		}
		double lat = num(r.p("lat", "0")), lng = num(r.p("lng", "0"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : campaigns.values()) {
			String id = Backend.str(c.get("expandId"));
			Map<String, Object> m = merchant(Backend.str(c.get("merchantId")));
			boolean claimed = claim(id, order) != null;
			if (m == null || (left.get(id) <= 0 && !claimed)
					|| (lat != 0 && lng != 0 && km(lat, lng, num(Backend.str(m.get("lat"))), num(Backend.str(m.get("lng")))) > 50)) {
				continue;
			}
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("expandId", id);
			e.put("merchantId", Backend.str(m.get("merchantId")));
			e.put("companyName", Backend.str(m.get("companyName")));
			e.put("address", Backend.str(m.get("address")));
			e.put("mobile", Backend.str(m.get("mobile")));
			e.put("logoUrl", Backend.str(m.get("logoUrl")));
			e.put("adUrl", Backend.str(c.get("adUrl")));
			e.put("expandUrl", Backend.str(c.get("expandUrl")));
			e.put("rewardCount", String.valueOf(left.get(id)));
			e.put("rewardStatus", claimed ? "0" : "1");
			out.add(e);
		}
		return Reply.ok(out);
	}

	/** The red packets claimed for the order, and whether one of them asks to be shared. */
	Object getAdvertisementTotalPrice(Req r) {
		String order = r.p("orderCode", "");
		String share = "0";
		for (Claim c : claims) {
			if (c.orderCode.equals(order) && "1".equals(Backend.str(campaigns.get(c.expandId).get("isNeedShare")))) {
				share = "1";
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("totalPrice", plain(redPacketTotal(order)));
		data.put("isNeedShare", share);
		return Reply.ok(data);
	}

	/** The campaign's question this member has not answered yet; id "0" when there is none. */
	Object getQuestionnaire(Req r) {
		String user = r.p("userId", "").trim();
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", "0");
		for (Map<String, Object> q : b.list("questionnaires")) {
			if (Backend.str(q.get("expandId")).equals(r.p("expandManagerId", "")) && answer(Backend.str(q.get("id")), user) == null) {
				data.put("id", Backend.str(q.get("id")));
				data.put("marketResearchId", Backend.str(q.get("marketResearchId")));
				data.put("type", Integer.parseInt(Backend.str(q.get("type"))));
				data.put("content", Backend.str(q.get("content")));
				data.put("optionsVo", Backend.list(q, "optionsVo"));
				break;
			}
		}
		return Reply.ok(data);
	}

	/** Counts one view of the campaign's advert. */
	Object countShowNumber(Req r) {
		String id = r.p("expandId", "");
		if (!campaigns.containsKey(id)) {
			return Reply.fail("红包广告不存在");
		}
		shows.merge(id, 1, Integer::sum);
		return Reply.ok(null);
	}

	/** Claims the campaign's packet for the order: once per order, while packets are left, the total within the order's money; stores the answer given. */
	Object countClickNumber(Req r) {
		String id = r.p("expandId", ""), order = r.p("orderCode", "");
		Map<String, Object> c = campaigns.get(id);
		if (c == null) {
			return Reply.fail("红包广告不存在");
		}
		if (order.isEmpty()) {
			return Reply.fail("订单不存在");
		}
		if (claim(id, order) != null) {
			return Reply.fail("该订单已领取过这个红包");
		}
		if (left.get(id) <= 0) {
			return Reply.fail("红包已被领完");
		}
		BigDecimal price = new BigDecimal(Backend.str(c.get("receivePrice")));
		if (redPacketTotal(order).add(price).compareTo(new BigDecimal(num(r.p("clearCarMoney", "0")) + "")) > 0) {
			return Reply.fail("红包金额超出订单金额了哦!");
		}
		String question = r.p("questionId", "");
		if (!question.isEmpty()) {
			Map<String, Object> q = question(question);
			if (q == null) {
				return Reply.fail("问题不存在");
			}
			if ("3".equals(Backend.str(q.get("type"))) ? r.p("completion", "").isEmpty() : r.p("optionsId", "").isEmpty()) {
				return Reply.fail("请回答问题");
			}
			if ("1".equals(Backend.str(q.get("type"))) && r.p("optionsId").contains(",")) {
				return Reply.fail("单选题只能选择一项");
			}
			Answer a = new Answer();
			a.questionId = question;
			a.userId = orderOwner.get(order);
			a.optionsId = r.p("optionsId", "");
			a.completion = r.p("completion", "");
			answers.add(a);
		}
		Claim k = new Claim();
		k.expandId = id;
		k.orderCode = order;
		k.userId = orderOwner.get(order);
		k.price = price;
		k.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		claims.add(k);
		left.put(id, left.get(id) - 1);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("receivePrice", plain(price));
		for (String f : new String[] {"isNeedShare", "info", "shareTitle", "shareContent", "shareAdHtmlUrl", "shareLogoUrl"}) {
			data.put(f, Backend.str(c.get(f)));
		}
		return Reply.ok(data);
	}

	/** What to share for the order's reward: the first claimed packet of the order that asks to be shared. */
	Object getShareRewardInfo(Req r) {
		for (Claim k : claims) {
			Map<String, Object> c = campaigns.get(k.expandId);
			if (k.orderCode.equals(r.p("orderCode", "")) && "1".equals(Backend.str(c.get("isNeedShare")))) {
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				for (String f : new String[] {"shareTitle", "shareLogoUrl", "shareAdHtmlUrl", "shareContent"}) {
					data.put(f, Backend.str(c.get(f)));
				}
				return Reply.ok(data);
			}
		}
		return Reply.fail("该订单没有可分享的红包");
	}

	/** Books a merchant's service: name, a mobile number, a date (YYYY-M-D) and an existing merchant. */
	Object submitAppointment(Req r) {
		if (r.p("name", "").isEmpty() || !r.p("phone", "").matches("1\\d{10}")) {
			return Reply.fail("请填写姓名和正确的手机号码");
		}
		if (!r.p("appointmentDate", "").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			return Reply.fail("请选择预约时间");
		}
		if (merchant(r.p("merchantId", "")) == null) {
			return Reply.fail("商家不存在");
		}
		appointments.add(pick(r, "name", "phone", "appointmentDate", "remark", "userId", "merchantId"));
		return Reply.ok("预约成功，商家会尽快与您联系", null);
	}

	/** The merchant's details. */
	Object getRewardRecordDetail(Req r) {
		Map<String, Object> m = merchant(r.p("merchantId", ""));
		if (m == null) {
			return Reply.fail("商家不存在");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("companyName", Backend.str(m.get("companyName")));
		data.put("address", Backend.str(m.get("address")));
		data.put("moblile", Backend.str(m.get("mobile")));
		data.put("description", Backend.str(m.get("description")));
		return Reply.ok(data);
	}

	/** The red packets the member has claimed, newest first, each with its merchant. */
	Object getSponsorList(Req r) {
		if (b.accounts.member(r.p("userId", "")) == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Claim k : claims) {
			if (r.p("userId").trim().equals(k.userId)) {
				Map<String, Object> c = campaigns.get(k.expandId);
				Map<String, Object> m = merchant(Backend.str(c.get("merchantId")));
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("logoUrl", Backend.str(m.get("logoUrl")));
				e.put("companyName", Backend.str(m.get("companyName")));
				e.put("date", k.date);
				e.put("expandName", Backend.str(c.get("expandName")));
				e.put("merchantId", Backend.str(m.get("merchantId")));
				e.put("receivePrice", plain(k.price));
				out.add(0, e);
			}
		}
		return Reply.ok(out);
	}

	/** Stores a member's expectation: one or two of the four services, remark and excepts URL-encoded once more by the app. */
	Object createExpect(Req r) {
		String excepts = URLDecoder.decode(r.p("excepts", ""), StandardCharsets.UTF_8);
		List<String> items = Arrays.asList(excepts.split(","));
		if (excepts.isEmpty() || items.size() > 2 || !Arrays.asList("车辆救援", "车辆包养", "车辆回租", "市区搭电").containsAll(items)) {
			return Reply.fail("请选择一到两项您期待的项目");
		}
		Map<String, String> e = pick(r, "memberName", "memberPhone", "memberId");
		e.put("excepts", excepts);
		e.put("remark", URLDecoder.decode(r.p("remark", ""), StandardCharsets.UTF_8));
		expects.add(e);
		return Reply.ok("提交成功，感谢您的期待", null);
	}

	/** The city's charity fund and maintain items, newest first; status 1 on the items this key has liked. */
	Object getFundAndMaintain(Req r) {
		String city = city(r.p("cityName", ""));
		String key = r.p("key", "");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("fundMoney", "0");
		data.put("fundMomeyIsShow", "N");
		for (Map<String, Object> f : Backend.list(b.map("charity"), "funds")) {
			if (city.equals(city(Backend.str(f.get("cityName"))))) {
				data.put("fundMoney", Backend.str(f.get("fundMoney")));
				data.put("fundMomeyIsShow", Backend.str(f.get("fundMomeyIsShow")));
			}
		}
		data.put("content", Backend.str(b.map("charity").get("content")));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : Backend.list(b.map("charity"), "maintainList")) {
			if (city.equals(city(Backend.str(m.get("cityName"))))) {
				String mid = Backend.str(m.get("mid"));
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("mid", Integer.parseInt(mid));
				for (String f : new String[] {"title", "titlePicture", "modifyTime", "maintainMoney"}) {
					e.put(f, Backend.str(m.get(f)));
				}
				e.put("supportNumber", String.valueOf(support.get(mid)));
				e.put("status", !key.isEmpty() && likes.contains(key + "/" + mid) ? 1 : 0);
				list.add(e);
			}
		}
		list.sort((x, y) -> ((String) y.get("modifyTime")).compareTo((String) x.get("modifyTime")));
		data.put("maintainList", list);
		return Reply.ok(data);
	}

	/** One like per key (member id or device) and maintain item. */
	Object updateSupportNumber(Req r) {
		String key = r.p("key", ""), mid = r.p("mid", "");
		if (key.isEmpty()) {
			return Reply.fail("无法识别您的身份");
		}
		if (!support.containsKey(mid)) {
			return Reply.fail("该公益项目不存在");
		}
		if (!likes.add(key + "/" + mid)) {
			return Reply.fail("您已经点过赞了");
		}
		support.put(mid, support.get(mid) + 1);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("supportNumber", String.valueOf(support.get(mid)));
		data.put("mid", Integer.parseInt(mid));
		return Reply.ok(data);
	}

	private Claim claim(String expandId, String orderCode) {
		for (Claim c : claims) {
			if (c.expandId.equals(expandId) && c.orderCode.equals(orderCode)) {
				return c;
			}
		}
		return null;
	}

	private Answer answer(String questionId, String userId) {
		for (Answer a : answers) {
			if (a.questionId.equals(questionId) && userId.equals(a.userId)) {
				return a;
			}
		}
		return null;
	}

	private Map<String, Object> question(String id) {
		for (Map<String, Object> q : b.list("questionnaires")) {
			if (Backend.str(q.get("id")).equals(id)) {
				return q;
			}
		}
		return null;
	}

	private Map<String, Object> merchant(String id) {
		for (Map<String, Object> m : b.list("merchants")) {
			if (Backend.str(m.get("merchantId")).equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static Map<String, String> pick(Req r, String... names) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String n : names) {
			m.put(n, r.p(n, ""));
		}
		return m;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Money as plain text without trailing zeros: "0", "3.5". */
	private static String plain(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	/** Distance in km between two points (haversine). */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** "厦门" and "厦门市" are the same city. */
	private static String city(String name) {
		return name.trim().endsWith("市") ? name.trim().substring(0, name.trim().length() - 1) : name.trim();
	}
}
