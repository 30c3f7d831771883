// Stand-in for the app's backend server, money: balance, recharge, coupons, packages, balance payment.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Money {
	/** A coupon of a member. status holds 0 (not used), 1 (used) or 4 (in use, type 2); expiry and start come from the dates. */
	public static class Coupon {
		public int dcpcId;
		public int memberId;
		public int couponType; // 0 cash voucher, 1 project coupon, 2 activity (free wash, plate-bound)
		public String couponName;
		public double couponMoney;
		public int minCost;
		public int status;
		public String startTime; // yyyy-MM-dd HH:mm:ss
		public String endTime;
		public String carNum = "";
		public String project = "";
		public String originalPrice = "";
	}

	/** A pending or paid order this area keeps: a recharge (package == null) or a package purchase. */
	public static class MoneyOrder {
		public String code;
		public int memberId;
		public BigDecimal amount;
		public boolean paid;
		public String createTime;
		public Map<String, Object> pkg;
		public int num = 1;
		public String carNum = "";
		public String packagesItem = "";
		public String startTime = "";
		public String endTime = "";
	}

	/** Another area's orders that the balance can pay (wash orders, ticket-agent orders). */
	public interface Payable {
		/** What is left to pay on this order of the member; null when it is not such an order, not the member's or paid. */
		BigDecimal unpaid(String orderCode, int memberId);

		/** Marks the order paid. */
		void paid(String orderCode);
	}

	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	final Backend b;
	public final List<Coupon> coupons = new ArrayList<Coupon>();
	public final Map<String, MoneyOrder> orders = new LinkedHashMap<String, MoneyOrder>();
	/** The balance records (recharge, payOrder, orderRefund), oldest first; each map as RechargeRecordGson reads it plus memberId. */
	public final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	/** The other areas' orders the balance can pay: wash orders (Orders) and ticket-agent orders (Tickets). */
	private final List<Payable> payables = new ArrayList<Payable>();
	private int seq;

	Money(Backend b) {
		this.b = b;
		for (Map<String, Object> s : b.list("memberCoupons")) {
			Coupon c = new Coupon();
			c.dcpcId = Integer.parseInt(Backend.str(s.get("dcpcId")));
			c.memberId = Integer.parseInt(Backend.str(s.get("memberId")));
			c.couponType = Integer.parseInt(Backend.str(s.get("couponType")));
			c.couponName = Backend.str(s.get("couponName"));
			c.couponMoney = Double.parseDouble(Backend.str(s.get("couponMoney")));
			c.minCost = Integer.parseInt(Backend.str(s.get("minCost")));
			c.status = Integer.parseInt(Backend.str(s.get("status")));
			c.startTime = Backend.str(s.get("startTime"));
			c.endTime = Backend.str(s.get("endTime"));
			c.carNum = Backend.str(s.get("carNum"));
			c.project = Backend.str(s.get("project"));
			c.originalPrice = Backend.str(s.get("originalPrice"));
			coupons.add(c);
			seq = Math.max(seq, c.dcpcId);
		}
		payables.add(b.orders.payable);
		payables.add(new Payable() {
			public BigDecimal unpaid(String orderCode, int memberId) {
				Tickets.AgentOrder o = b.tickets.agentOrder(orderCode);
				return o == null || o.dclaDpmeId != memberId || !"W".equals(o.dclaStatus) ? null : new BigDecimal(o.dclaPayCost);
			}

			public void paid(String orderCode) {
				b.tickets.pay(orderCode);
			}
		});
		b.register("dcsCommon", "getPreferentialActivityInfo", this::getPreferentialActivityInfo);
		b.register("dcsCommon", "addRechangeOrder", this::addRechangeOrder);
		b.register("dcsCommon", "getMemberBalance", this::getMemberBalance);
		b.register("dcsCommon", "getRechargeRecordList", this::getRechargeRecordList);
		b.register("dcsCommon", "queryCouponList", this::queryCouponList);
		b.register("dcsCommon", "getPackageList", this::getPackageList);
		b.register("dcsCommon", "packagePurchase", this::packagePurchase);
		b.register("dcsCommon", "checkCarByCoupon", this::checkCarByCoupon);
		b.register("dcsCommon", "getPackageRecodesList", this::getPackageRecodesList);
		b.register("dcsCommon", "updateBalancePay", this::updateBalancePay);
	}

	// ---- for the other areas and for tests ----

	/** Issues the coupon templates of that grant ("register") to the member, valid from now for validDays. */
	public void grant(int memberId, String grant) {
		for (Map<String, Object> t : b.list("couponTemplates")) {
			if (grant.equals(t.get("grant"))) {
				Coupon c = coupon(memberId, Integer.parseInt(Backend.str(t.get("couponType"))), Backend.str(t.get("couponName")),
						Double.parseDouble(Backend.str(t.get("couponMoney"))), now(), days(now(), Integer.parseInt(Backend.str(t.get("validDays")))));
				c.minCost = Integer.parseInt(Backend.str(t.get("minCost")));
			}
		}
	}

	/** The coupon with that id, or null. */
	public Coupon coupon(String dcpcId) {
		for (Coupon c : coupons) {
			if (String.valueOf(c.dcpcId).equals(dcpcId.trim())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The payment provider's notice that a third-party payment of a recharge or package order went through (the
	 * providers tell the server directly; no app call does): a recharge is credited with its bonus, a package issues
	 * its coupons. False when the order is unknown or already paid.
	 */
	public boolean thirdPartyPaid(String orderCode) {
		MoneyOrder o = orders.get(orderCode);
		if (o == null || o.paid) {
			return false;
		}
		settle(o);
		return true;
	}

	/** Adds a balance record for another area (e.g. "orderRefund" of a cancelled wash order). */
	public void record(int memberId, String balanceType, BigDecimal money, String payCost, String dcreSendMoney, String orderId) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("memberId", memberId);
		r.put("createTime", now());
		r.put("balanceType", balanceType);
		r.put("money", money.setScale(2).toPlainString());
		r.put("payCost", payCost);
		r.put("dcreSendMoney", dcreSendMoney);
		r.put("orderId", orderId);
		records.add(r);
	}

	// ---- API ----

	/** The texts of the current promotions (free-wash package and recharge bonus); either may be "". */
	Object getPreferentialActivityInfo(Req r) {
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("freeCarWashActivityMsg", Backend.str(b.map("preferentialActivity").get("freeCarWashActivityMsg")));
		data.put("rechargeActivityMsg", Backend.str(b.map("preferentialActivity").get("rechargeActivityMsg")));
		return Reply.ok(data);
	}

	/** A pending recharge of payCost; the balance is credited only when the payment is confirmed (thirdPartyPaid). */
	Object addRechangeOrder(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		BigDecimal amount = amount(r.p("payCost", ""));
		if (amount == null) {
			return Reply.fail("请输入正确的充值金额");
		}
		MoneyOrder o = order("CZ", m.id, amount);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("orderNo", o.code);
		return Reply.ok(data);
	}

	Object getMemberBalance(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("accountBalance", m.balance.toPlainString());
		return Reply.ok(data);
	}

	/** The member's balance records, newest first. */
	Object getRechargeRecordList(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rec : records) {
			if (Integer.valueOf(m.id).equals(rec.get("memberId"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(rec);
				row.remove("memberId");
				out.add(0, row);
			}
		}
		return Reply.ok(out);
	}

	/** The member's coupons in issue order, each status as its coupon type reads it. */
	Object queryCouponList(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		String now = now();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Coupon c : coupons) {
			if (c.memberId != m.id) {
				continue;
			}
			int status = c.status;
			String days = "0";
			if (status == 0 && now.compareTo(c.endTime) > 0) {
				status = c.couponType == 2 ? 1 : 2; // expired
			} else if (status == 0 && now.compareTo(c.startTime) < 0) {
				status = 3; // not yet effective / usable in days
				days = String.valueOf(daysBetween(now, c.startTime));
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("dcpcId", c.dcpcId);
			d.put("couponType", c.couponType);
			d.put("couponName", c.couponName);
			d.put("status", status);
			d.put("validTime", c.startTime.substring(0, 10) + "至" + c.endTime.substring(0, 10));
			d.put("couponMoney", c.couponMoney);
			d.put("minCost", c.minCost);
			d.put("couponCount", 1);
			d.put("carNum", c.carNum);
			d.put("days", days);
			d.put("originalPrice", c.originalPrice);
			d.put("project", c.project);
			out.add(d);
		}
		return Reply.ok(out);
	}

	/** The packages on sale; saleNum counts the paid purchases too. */
	Object getPackageList(Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : b.list("packages")) {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("cid", Backend.str(p.get("cid")));
			d.put("cname", Backend.str(p.get("cname")));
			d.put("dcscType", Integer.parseInt(Backend.str(p.get("dcscType"))));
			d.put("originalPrice", Backend.str(p.get("originalPrice")));
			d.put("packagePrice", Backend.str(p.get("packagePrice")));
			int sold = Integer.parseInt(Backend.str(p.get("saleNum")));
			for (MoneyOrder o : orders.values()) {
				if (o.paid && o.pkg == p) {
					sold += o.num;
				}
			}
			d.put("saleNum", String.valueOf(sold));
			// a normal package has no period of its own: its coupons last a year from the purchase
			boolean open = Backend.str(p.get("startTime")).isEmpty();
			d.put("startTime", open ? now() : Backend.str(p.get("startTime")));
			d.put("endTime", open ? days(now(), 365) : Backend.str(p.get("endTime")));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> i : Backend.list(p, "list")) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("num", Backend.str(i.get("num")));
				item.put("clearProject", Backend.str(i.get("clearProject")));
				items.add(item);
			}
			d.put("list", items);
			out.add(d);
		}
		return Reply.ok(out);
	}

	/** A pending package order of packagePrice x packageNum; a car-bound package needs the plate. */
	Object packagePurchase(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		Map<String, Object> p = pkg(r.p("packageId", ""));
		if (p == null) {
			return Reply.fail("套餐不存在");
		}
		int num = r.p("packageNum") == null ? 1 : r.i("packageNum");
		if (num < 1) {
			return Reply.fail("购买数量不能少于一个");
		}
		boolean carBound = "2".equals(Backend.str(p.get("dcscType")));
		if (carBound && r.p("carNum", "").isEmpty()) {
			return Reply.fail("请选择车辆");
		}
		MoneyOrder o = order("TC", m.id, new BigDecimal(Backend.str(p.get("packagePrice"))).multiply(new BigDecimal(num)));
		o.pkg = p;
		o.num = num;
		o.carNum = carBound ? r.p("carNum").trim() : "";
		o.packagesItem = r.p("packagesItem", "").replaceAll("\\+$", ""); // the app sends the joined items with a trailing "+"
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("orderSerie", o.code);
		return Reply.ok(data);
	}

	/** Whether the plate already holds a paid car-bound package whose period meets this one's ("Y" + why) or not ("N"). */
	Object checkCarByCoupon(Req r) {
		Map<String, Object> p = pkg(r.p("cid", ""));
		if (p == null || !"2".equals(Backend.str(p.get("dcscType")))) {
			return Reply.fail("套餐不存在");
		}
		String car = r.p("carNum", "").trim();
		if (car.isEmpty()) {
			return Reply.fail("请选择车辆");
		}
		String start = Backend.str(p.get("startTime")), end = Backend.str(p.get("endTime"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("status", "N");
		d.put("message", "");
		for (MoneyOrder o : orders.values()) {
			if (o.paid && o.pkg != null && car.equals(o.carNum) && o.startTime.compareTo(end) <= 0 && o.endTime.compareTo(start) >= 0) {
				d.put("status", "Y");
				d.put("message", "车辆" + car + "已购买" + Backend.str(o.pkg.get("cname")) + "（" + o.startTime.substring(0, 10) + "至"
						+ o.endTime.substring(0, 10) + "），有效期重叠，是否继续购买？");
			}
		}
		d.put("startTime", start);
		d.put("entTime", end);
		List<Object> data = new ArrayList<Object>();
		data.add(d);
		return Reply.ok(data);
	}

	/** The member's paid packages, newest first: type 0 normal, 1 car-bound. */
	Object getPackageRecodesList(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (MoneyOrder o : orders.values()) {
			if (!o.paid || o.pkg == null || o.memberId != m.id) {
				continue;
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("type", o.carNum.isEmpty() ? 0 : 1);
			d.put("cname", Backend.str(o.pkg.get("cname")));
			d.put("carNum", o.carNum);
			d.put("createTime", o.createTime);
			d.put("originalPrice", Backend.str(o.pkg.get("originalPrice")));
			d.put("packagePrice", Backend.str(o.pkg.get("packagePrice")));
			d.put("packagesName", o.packagesItem);
			d.put("startTime", o.startTime);
			d.put("endTime", o.endTime);
			out.add(0, d);
		}
		return Reply.ok(out);
	}

	/** Pays an unpaid order of the member (package, wash or ticket-agent order) from the balance, at the order's own amount. */
	Object updateBalancePay(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		if (m.payPassword == null || !m.payPassword.equals(r.p("payPassword", ""))) {
			return Reply.fail("支付密码错误");
		}
		String code = r.p("orderCode", "");
		MoneyOrder own = orders.get(code);
		BigDecimal amount = null;
		Payable payable = null;
		if (own != null && own.pkg != null && own.memberId == m.id) {
			if (own.paid) {
				return Reply.fail("该订单已支付");
			}
			amount = own.amount;
		} else {
			for (Payable p : payables) {
				amount = p.unpaid(code, m.id);
				if (amount != null) {
					payable = p;
					break;
				}
			}
			if (amount == null) {
				return Reply.fail("订单不存在或已支付");
			}
		}
		if (m.balance.compareTo(amount) < 0) {
			return Reply.fail("余额不足，请充值或选择其他支付方式");
		}
		m.balance = m.balance.subtract(amount);
		record(m.id, "payOrder", amount, "", "", code);
		if (payable != null) {
			payable.paid(code);
		} else {
			settle(own);
		}
		return Reply.ok("支付成功", null);
	}

	// ---- rules ----

	/** A paid order takes effect: a recharge credits the amount and its bonus; a package issues its coupons. */
	private void settle(MoneyOrder o) {
		o.paid = true;
		Accounts.Member m = b.accounts.members.get(o.memberId);
		if (o.pkg == null) {
			BigDecimal bonus = BigDecimal.ZERO;
			for (Map<String, Object> rule : b.list("rechargeBonus")) {
				BigDecimal min = new BigDecimal(Backend.str(rule.get("min")));
				BigDecimal send = new BigDecimal(Backend.str(rule.get("send")));
				if (o.amount.compareTo(min) >= 0 && send.compareTo(bonus) > 0) {
					bonus = send;
				}
			}
			m.balance = m.balance.add(o.amount).add(bonus);
			record(m.id, "recharge", o.amount.add(bonus), o.amount.stripTrailingZeros().toPlainString(),
					bonus.signum() == 0 ? "0" : bonus.stripTrailingZeros().toPlainString(), o.code);
			return;
		}
		if (o.carNum.isEmpty()) {
			// 普通套餐: one project coupon per wash, valid for a year
			o.startTime = o.createTime;
			o.endTime = days(o.createTime, 365);
			for (int n = 0; n < o.num; n++) {
				for (Map<String, Object> i : Backend.list(o.pkg, "list")) {
					for (int k = 0; k < Integer.parseInt(Backend.str(i.get("count"))); k++) {
						Coupon c = coupon(m.id, 1, Backend.str(i.get("clearProject")), price(Backend.str(i.get("project"))), o.startTime, o.endTime);
						c.project = Backend.str(i.get("project"));
					}
				}
			}
		} else {
			// 399 car-bound package: one free-wash coupon bound to the plate for the package's period
			o.startTime = Backend.str(o.pkg.get("startTime"));
			o.endTime = Backend.str(o.pkg.get("endTime"));
			for (Map<String, Object> i : Backend.list(o.pkg, "list")) {
				Coupon c = coupon(m.id, 2, Backend.str(o.pkg.get("cname")), 0, o.startTime, o.endTime);
				c.carNum = o.carNum;
				c.project = Backend.str(i.get("project"));
				c.originalPrice = Backend.str(price(c.project));
			}
		}
	}

	private Coupon coupon(int memberId, int type, String name, double money, String start, String end) {
		Coupon c = new Coupon();
		c.dcpcId = ++seq;
		c.memberId = memberId;
		c.couponType = type;
		c.couponName = name;
		c.couponMoney = money;
		c.startTime = start;
		c.endTime = end;
		coupons.add(c);
		return c;
	}

	private MoneyOrder order(String prefix, int memberId, BigDecimal amount) {
		MoneyOrder o = new MoneyOrder();
		o.createTime = now();
		o.code = prefix + o.createTime.replaceAll("[^0-9]", "") + String.format("%04d", orders.size() + 1);
		o.memberId = memberId;
		o.amount = amount.setScale(2, RoundingMode.HALF_UP);
		orders.put(o.code, o);
		return o;
	}

	private Map<String, Object> pkg(String cid) {
		for (Map<String, Object> p : b.list("packages")) {
			if (cid.trim().equals(Backend.str(p.get("cid")))) {
				return p;
			}
		}
		return null;
	}

	/** The wash project's price (seed washProjects), 0 when unknown. */
	private double price(String project) {
		for (Map<String, Object> t : b.list("washProjects")) {
			for (Map<String, Object> p : Backend.list(t, "list")) {
				if (project.equals(p.get("project"))) {
					return Double.parseDouble(Backend.str(p.get("price")));
				}
			}
		}
		return 0;
	}

	/** A positive amount of money with at most two decimals, or null. */
	private static BigDecimal amount(String s) {
		try {
			BigDecimal a = new BigDecimal(s.trim());
			return a.signum() > 0 && a.scale() <= 2 ? a : null;
		} catch (Exception e) {
			return null;
		}
	}

	static String now() {
		synchronized (TIME) {
			return TIME.format(new Date());
		}
	}

	private static String days(String time, int days) {
		synchronized (TIME) {
			try {
				Calendar c = Calendar.getInstance();
				c.setTime(TIME.parse(time));
				c.add(Calendar.DAY_OF_MONTH, days);
				return TIME.format(c.getTime());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static long daysBetween(String from, String to) {
		synchronized (TIME) {
			try {
				long ms = TIME.parse(to).getTime() - TIME.parse(from).getTime();
				return (ms + 86399999L) / 86400000L;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
