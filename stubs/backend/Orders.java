// Stand-in for the app's backend server, wash orders: projects, time slots, orders, ratings and complaints.
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {
	/**
	 * A wash order. orderType: "0" waiting for a washer, "1" taken by a washer, "2" washing, "7" washed and not yet
	 * rated, "3" finished and rated, "4" cancelled. payStatus 0 unpaid, 1 paid.
	 */
	public static class Order {
		public int cid;
		public String orderId;
		public int memberId;
		public String orderType = "0";
		public int payStatus;
		public BigDecimal money;
		/** What the attached coupons take off. */
		public BigDecimal discount = BigDecimal.ZERO;
		/** What the member paid from the balance. */
		public BigDecimal paid = BigDecimal.ZERO;
		public String clearpro = "", clearproName = "";
		public String carNum = "", carType = "", carColor = "", carAddress = "", carAddressType = "", city = "", cityArea = "";
		public double lat, lng;
		public String clientName = "", clientPhone = "", gender = "", orderSource = "";
		/** The companion (代驾/陪同人) phone typed on the order form. */
		public String companionPhone = "";
		/** "yyyy-MM-dd HH:mm-HH:mm": the day and the slot. */
		public String clearTime = "";
		public String createTime = "";
		/** The washer who took the order (the app shows them as receiver): name, phone, photo. */
		public String memberName = "", memberPhone = "", photo = "";
		/** When the washer took the order, started and finished. */
		public String orderTime = "", plantime = "", clearcompletetime = "";
		public List<String> beforeImgs = new ArrayList<String>(), afterImgs = new ArrayList<String>();
		public String star = "", starDepict = "", appraiseContent = "", appraiseTime = "";
		public List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
		/** "0" none, "1" open, "2" withdrawn. */
		public String comlaintStatus = "0", comlaintContant = "", comlaintTime = "";
	}

	/** The bookable slots of a day; slot i as the app labels it (Constants.DEFAULT_TIME[i]-DEFAULT_END_TIME[i]). */
	public static final String[] SLOTS = { "08:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00", "18:00-20:00" };

	final Backend b;
	public final List<Order> orders = new ArrayList<Order>();
	/** Minutes an unpaid order may wait for payment. */
	public int payMinutes = 30;
	/** The balance pays wash orders through this (Money.payables). */
	public final Money.Payable payable = new Money.Payable() {
		public BigDecimal unpaid(String orderCode, int memberId) {
			Order o = order(orderCode);
			return o == null || o.memberId != memberId || o.payStatus == 1 || "4".equals(o.orderType) ? null : due(o);
		}

		public void paid(String orderCode) {
			Order o = order(orderCode);
			o.paid = due(o);
			o.payStatus = 1;
		}
	};
	private int seq;
	private int washerTurn;

	Orders(Backend b) {
		this.b = b;
		b.accounts.washOrderCount = m -> mine(m.id).size();
		b.register("dcsCommon", "queryProjectList", this::queryProjectList);
		b.register("dcsCommon", "getClearStockList", this::getClearStockList);
		b.register("dcsCommon", "createOrder", this::createOrder);
		b.register("dcsCommon", "queryOrderList", this::queryOrderList);
		b.register("dcsCommon", "queryOrderInfo", this::queryOrderInfo);
		b.register("dcsCommon", "updateOrderCancel", this::updateOrderCancel);
		b.register("dcsCommon", "getOrderTimeOut", this::getOrderTimeOut);
		b.register("dcsCommon", "addOrderCoupon", this::addOrderCoupon);
		b.register("dcsCommon", "zeroPay", this::zeroPay);
		b.register("dcsCommon", "getAppraiseLable", this::getAppraiseLable);
		b.register("dcsCommon", "getAppraise", this::getAppraise);
		b.register("dcsCommon", "addAppraise", this::addAppraise);
		b.register("dcsCommon", "addComlaint", this::addComlaint);
		b.register("dcsCommon", "updateComlaint", this::updateComlaint);
	}

	// ---- for the other areas and for tests (the washer's side has no app call here) ----

	public Order order(String orderId) {
		for (Order o : orders) {
			if (o.orderId.equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	public Order byCid(int cid) {
		for (Order o : orders) {
			if (o.cid == cid) {
				return o;
			}
		}
		return null;
	}

	/** The member's orders, newest first. */
	public List<Order> mine(int memberId) {
		List<Order> out = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.memberId == memberId) {
				out.add(0, o);
			}
		}
		return out;
	}

	/** A washer takes the waiting order (the seeded washers in turn). */
	public void grab(String orderId) {
		Order o = order(orderId);
		List<Map<String, Object>> washers = b.list("washers");
		Map<String, Object> w = washers.get(washerTurn++ % washers.size());
		o.memberName = Backend.str(w.get("name"));
		o.memberPhone = Backend.str(w.get("phone"));
		o.photo = Backend.str(w.get("photo"));
		o.orderType = "1";
		o.orderTime = Money.now();
	}

	/** The washer starts, with the photos taken before. */
	public void startWash(String orderId, String... beforeImgs) {
		Order o = order(orderId);
		o.orderType = "2";
		o.plantime = Money.now();
		o.beforeImgs.addAll(Arrays.asList(beforeImgs));
	}

	/** The washer is done, with the photos taken after; the order waits for the member's rating. */
	public void finish(String orderId, String... afterImgs) {
		Order o = order(orderId);
		o.orderType = "7";
		o.clearcompletetime = Money.now();
		o.afterImgs.addAll(Arrays.asList(afterImgs));
	}

	/** What is left to pay: the price less the coupons and the red packets claimed for the order, not below 0. */
	public BigDecimal due(Order o) {
		BigDecimal d = o.money.subtract(o.discount).subtract(b.rewards.redPacketTotal(o.orderId));
		return d.signum() < 0 ? BigDecimal.ZERO.setScale(2) : d.setScale(2);
	}

	// ---- projects and time slots ----

	/** The wash projects, by clearType ("1" exterior, "0" interior, "2" others). */
	Object queryProjectList(Req r) {
		return Reply.ok(b.list("washProjects"));
	}

	/** Today and the next three days, each slot 1 (free) or 0 (full, or already begun today). */
	Object getClearStockList(Req r) {
		if (r.p("clearpro", "").isEmpty()) {
			return Reply.fail("请选择洗车项目");
		}
		String[] names = { "今天", "明天", "后天" };
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String date : days()) {
			List<Integer> stock = new ArrayList<Integer>();
			for (int i = 0; i < SLOTS.length; i++) {
				stock.add(free(date, i) ? 1 : 0);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("clearDate", date);
			m.put("dateStr", out.size() < names.length ? names[out.size()] : date.substring(5, 7) + "月" + date.substring(8) + "日");
			m.put("stockList", stock);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** Whether the slot of that day still takes an order: not begun, and fewer orders than its washers (seed clearStock). */
	boolean free(String date, int slot) {
		int d = days().indexOf(date);
		if (d < 0) {
			return false;
		}
		if (d == 0 && Money.now().substring(11, 16).compareTo(SLOTS[slot].substring(0, 5)) >= 0) {
			return false;
		}
		int taken = 0;
		for (Order o : orders) {
			if (!"4".equals(o.orderType) && o.clearTime.equals(date + " " + SLOTS[slot])) {
				taken++;
			}
		}
		return taken < Integer.parseInt(Backend.str(((List<?>) ((List<?>) b.seed.get("clearStock")).get(d)).get(slot)));
	}

	// ---- orders ----

	Object createOrder(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		for (Order o : orders) {
			if (o.memberId == m.id && "012".contains(o.orderType)) {
				return Reply.fail("50027", "您有未完成的订单").with("orderId", o.orderId);
			}
		}
		BigDecimal money = BigDecimal.ZERO;
		StringBuilder names = new StringBuilder(), codes = new StringBuilder();
		for (String code : r.p("clearPro", "").split(",")) {
			Map<String, Object> p = project(code.trim());
			if (p == null) {
				return Reply.fail("请选择洗车项目");
			}
			money = money.add(new BigDecimal(Backend.str(p.get("price"))));
			names.append(names.length() == 0 ? "" : ",").append(Backend.str(p.get("projectName")));
			codes.append(codes.length() == 0 ? "" : ",").append(code.trim());
		}
		if (r.p("carNum", "").isEmpty() || r.p("carAddr", "").isEmpty()) {
			return Reply.fail("请完善资料");
		}
		String clearTime = r.p("clearTime", "");
		int slot = clearTime.length() > 11 ? Arrays.asList(SLOTS).indexOf(clearTime.substring(11)) : -1;
		if (slot < 0 || !free(clearTime.substring(0, 10), slot)) {
			return Reply.fail("该时段已约满，请重新选择洗车时间");
		}
		Order o = new Order();
		o.cid = ++seq;
		o.createTime = Money.now();
		o.orderId = "XC" + o.createTime.replaceAll("[^0-9]", "") + String.format("%04d", o.cid);
		o.memberId = m.id;
		o.money = money.setScale(2);
		o.clearpro = codes.toString();
		o.clearproName = names.toString();
		o.carNum = r.p("carNum");
		o.carType = r.p("carType", "");
		o.carColor = r.p("carColor", "");
		o.carAddress = r.p("carAddr");
		o.carAddressType = r.p("carAddressType", "");
		o.city = r.p("city", "");
		o.cityArea = r.p("cityArea", "");
		o.lat = Double.parseDouble(r.p("lat", "0"));
		o.lng = Double.parseDouble(r.p("lng", "0"));
		o.clientName = r.p("opno", "");
		o.clientPhone = r.p("phoneNum", "");
		o.companionPhone = r.p("memberPhone", "");
		o.gender = r.p("gender", "");
		o.orderSource = r.p("orderSource", "");
		o.clearTime = clearTime;
		orders.add(o);
		return Reply.ok("下单成功", json(o));
	}

	/** The member's orders, newest first, of that status ("" all; "3" also the not yet rated) and pay state ("" all). */
	Object queryOrderList(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		String type = r.p("orderType", "");
		String pay = r.p("payStatus", "");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		int skip = r.i("startLine");
		int count = r.i("rows") > 0 ? r.i("rows") : 10;
		int consumeNum = 0;
		BigDecimal consumeMoney = BigDecimal.ZERO;
		for (Order o : mine(m.id)) {
			if (o.payStatus == 1 && !"4".equals(o.orderType)) {
				consumeNum++;
				consumeMoney = consumeMoney.add(o.money);
			}
			boolean typeOk = type.isEmpty() || type.equals(o.orderType) || ("3".equals(type) && "7".equals(o.orderType));
			if (!typeOk || !(pay.isEmpty() || pay.equals(String.valueOf(o.payStatus)))) {
				continue;
			}
			if (skip > 0) {
				skip--;
			} else if (rows.size() < count) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("orderId", o.orderId);
				row.put("cid", o.cid);
				row.put("carNum", o.carNum);
				row.put("orderType", o.orderType);
				row.put("clearpro", o.clearpro);
				row.put("clearproName", o.clearproName);
				row.put("money", o.money.doubleValue());
				row.put("clearTime", o.clearTime);
				rows.add(row);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("resultList", rows);
		data.put("consumeNum", consumeNum);
		data.put("consumeMoney", consumeMoney.doubleValue());
		return Reply.ok(data);
	}

	/** One order by its cid (the detail and rating screens send cid, the waiting screen cId). */
	Object queryOrderInfo(Req r) {
		Order o = byCid(r.p("cid") != null ? r.i("cid") : r.i("cId"));
		return o == null ? Reply.fail("订单不存在") : Reply.ok(json(o));
	}

	/** Cancels an order no washer has started; what was paid from the balance goes back to it. */
	Object updateOrderCancel(Req r) {
		Order o = order(r.p("orderId"));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		if (!"0".equals(o.orderType) && !"1".equals(o.orderType)) {
			return Reply.fail("该订单已开始服务，不能取消");
		}
		o.orderType = "4";
		if (o.paid.signum() > 0) {
			Accounts.Member m = b.accounts.members.get(o.memberId);
			m.balance = m.balance.add(o.paid);
			b.money.record(m.id, "orderRefund", o.paid, "", "", o.orderId);
		}
		return Reply.ok("订单已取消", null);
	}

	/** The time left to pay an unpaid order; 0:0 once it is paid, cancelled or past the time. */
	Object getOrderTimeOut(Req r) {
		Order o = order(r.p("orderId"));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		long left = 0;
		if (o.payStatus == 0 && !"4".equals(o.orderType)) {
			try {
				long deadline = Money.TIME.parse(o.createTime).getTime() + payMinutes * 60000L;
				left = Math.max(0, (deadline - Money.TIME.parse(Money.now()).getTime()) / 1000);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("minute", (int) (left / 60));
		data.put("second", (int) (left % 60));
		return Reply.ok(data);
	}

	/** Uses the member's coupons (one id or a comma list) on the unpaid order; each coupon once. */
	Object addOrderCoupon(Req r) {
		Accounts.Member m = b.accounts.byPhone(r.p("phoneNum", ""));
		Order o = order(r.p("orderId"));
		if (m == null || o == null || o.memberId != m.id) {
			return Reply.fail("订单不存在");
		}
		if (o.payStatus == 1 || "4".equals(o.orderType)) {
			return Reply.fail("该订单不能使用优惠券");
		}
		List<Money.Coupon> use = new ArrayList<Money.Coupon>();
		BigDecimal off = BigDecimal.ZERO;
		String now = Money.now();
		List<String> codes = Arrays.asList(o.clearpro.split(","));
		for (String id : r.p("dcpcId", "").split(",")) {
			Money.Coupon c = id.trim().isEmpty() ? null : b.money.coupon(id);
			if (c == null || c.memberId != m.id || c.status != 0 || use.contains(c) || now.compareTo(c.startTime) < 0 || now.compareTo(c.endTime) > 0
					|| (c.couponType == 0 && o.money.compareTo(new BigDecimal(c.minCost)) < 0)
					|| (c.couponType == 1 && !codes.contains(c.project))
					|| (c.couponType == 2 && !plate(c.carNum).equals(plate(o.carNum)))) {
				return Reply.fail("优惠券不可用");
			}
			use.add(c);
			off = off.add(c.couponType == 2 ? o.money : BigDecimal.valueOf(c.couponMoney));
		}
		for (Money.Coupon c : use) {
			c.status = 1;
		}
		o.discount = o.discount.add(off);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("orderNo", o.orderId);
		return Reply.ok(data);
	}

	/** Settles an order the coupons and red packets have left at nothing to pay. */
	Object zeroPay(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		Order o = order(r.p("orderCode"));
		if (m == null || o == null || o.memberId != m.id || "4".equals(o.orderType)) {
			return Reply.fail("订单不存在");
		}
		if (o.payStatus == 1) {
			return Reply.fail("该订单已支付");
		}
		if (due(o).signum() > 0) {
			return Reply.fail("订单还需支付" + due(o).toPlainString() + "元");
		}
		o.payStatus = 1;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("accountBalance", m.balance.doubleValue());
		return Reply.ok("支付成功", data);
	}

	// ---- ratings and complaints ----

	Object getAppraiseLable(Req r) {
		return Reply.ok(b.map("appraiseLabels"));
	}

	Object getAppraise(Req r) {
		Order o = order(r.p("orderCode"));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("content", o.appraiseContent);
		data.put("createTime", o.appraiseTime);
		data.put("star", o.star);
		data.put("starDepict", o.starDepict);
		data.put("comlaintStatus", o.comlaintStatus);
		data.put("comlaintContant", o.comlaintContant);
		data.put("lableList", o.labels);
		return Reply.ok(data);
	}

	/** Rates a washed order of the member once: 1-5 stars, text and the chosen labels of that star level. */
	Object addAppraise(Req r) {
		Order o = byCid(r.i("cid"));
		Accounts.Member m = b.accounts.byPhone(r.p("phoneNum", ""));
		if (o == null || m == null || o.memberId != m.id) {
			return Reply.fail("订单不存在");
		}
		if (!o.star.isEmpty()) {
			return Reply.fail("不能重复评论");
		}
		if (!"7".equals(o.orderType)) {
			return Reply.fail("订单完成后才能评价");
		}
		int star = r.i("star");
		if (star < 1 || star > 5) {
			return Reply.fail("请为我们评分");
		}
		List<Map<String, Object>> level = Backend.list(b.map("appraiseLabels"), "star" + star);
		List<String> ids = Arrays.asList(r.p("alids", "").split(","));
		for (Map<String, Object> l : level) {
			if (ids.contains(Backend.str(l.get("lableId")))) {
				o.labels.add(l);
			}
		}
		o.star = String.valueOf(star);
		o.starDepict = level.isEmpty() ? "" : Backend.str(level.get(0).get("starDepict"));
		o.appraiseContent = r.p("content", "");
		o.appraiseTime = Money.now();
		o.orderType = "3";
		return Reply.ok("评价成功", null);
	}

	/** One complaint about a washed order. */
	Object addComlaint(Req r) {
		Order o = order(r.p("orderId"));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		if (!"7".equals(o.orderType) && !"3".equals(o.orderType)) {
			return Reply.fail("订单完成后才能投诉");
		}
		if (!"0".equals(o.comlaintStatus)) {
			return Reply.fail("该订单已投诉");
		}
		if (r.p("contant", "").trim().isEmpty()) {
			return Reply.fail("请输入投诉内容");
		}
		o.comlaintStatus = "1";
		o.comlaintContant = r.p("contant").trim();
		o.comlaintTime = Money.now();
		return Reply.ok("投诉成功", null);
	}

	/** Withdraws the open complaint. */
	Object updateComlaint(Req r) {
		Order o = order(r.p("orderId"));
		if (o == null || !"1".equals(o.comlaintStatus)) {
			return Reply.fail("没有可撤销的投诉");
		}
		o.comlaintStatus = "2";
		return Reply.ok("投诉已撤销", null);
	}

	// ---- helpers ----

	/** The order as OrderDetailGson.OrderDetail reads it. */
	Map<String, Object> json(Order o) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("cid", o.cid);
		d.put("orderId", o.orderId);
		d.put("orderType", o.orderType);
		d.put("payStatus", o.payStatus);
		d.put("money", o.money.doubleValue());
		d.put("clearpro", o.clearpro);
		d.put("clearproName", o.clearproName);
		d.put("carNum", o.carNum);
		d.put("carType", o.carType);
		d.put("carAddress", o.carAddress);
		d.put("clearTime", o.clearTime);
		d.put("lat", o.lat);
		d.put("lng", o.lng);
		d.put("clientName", o.clientName);
		d.put("clientPhone", o.clientPhone);
		d.put("memberName", o.memberName);
		d.put("memberPhone", o.memberPhone);
		d.put("photo", o.photo);
		d.put("orderTime", o.orderTime);
		d.put("plantime", o.plantime);
		d.put("clearcompletetime", o.clearcompletetime);
		for (int i = 1; i <= 6; i++) {
			d.put("clearbeforeimg" + i, i <= o.beforeImgs.size() ? o.beforeImgs.get(i - 1) : "");
			d.put("clearafterimg" + i, i <= o.afterImgs.size() ? o.afterImgs.get(i - 1) : "");
		}
		d.put("star", o.star);
		d.put("appraiseContent", o.appraiseContent);
		d.put("comlaintStatus", o.comlaintStatus);
		d.put("comlaintContant", o.comlaintContant);
		d.put("comlaintTime", o.comlaintTime);
		return d;
	}

	private Map<String, Object> project(String code) {
		for (Map<String, Object> t : b.list("washProjects")) {
			for (Map<String, Object> p : Backend.list(t, "list")) {
				if (code.equals(Backend.str(p.get("project")))) {
					return p;
				}
			}
		}
		return null;
	}

	/** Today and the next three days, the days a slot can be booked. */
	private static List<String> days() {
		List<String> out = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		for (int d = 0; d < 4; d++) {
			out.add(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return out;
	}

	private static String plate(String carNum) {
		return carNum == null ? "" : carNum.replace("-", "").replace(" ", "").toUpperCase();
	}
}
