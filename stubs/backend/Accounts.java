// Stand-in for the app's backend server, start and account: the member store, adverts, the charity "new" mark.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.ToIntFunction;

public class Accounts {
	/** A registered member; every area reads it through member(userId). */
	public static class Member {
		public int id;
		public String phone;
		public String password; // md5
		public String name;
		public String gender;
		public String head;
		public BigDecimal balance = new BigDecimal("0.00");
		public String payPassword; // md5, null when not set
		public String token;
	}

	final Backend b;
	public final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
	/** The last SMS code sent per phone and purpose ("phone/type"). */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** The feedback received: ybfkName, ybfkContact, ybfkContent. */
	public final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	/** The red-packet differences recorded at payment (saveRedPacketDValue's parameters). */
	public final List<Map<String, String>> redPacketDValues = new ArrayList<Map<String, String>>();
	/** The latest app release getVersion answers (seed "version"); a test may change it. */
	public String versionName, versionUrl, versionDesc, versionType;
	/** A member's wash orders, counted by the area that keeps them (Orders sets it). */
	public ToIntFunction<Member> washOrderCount = m -> 0;
	private final Random random = new Random();
	private int uploads;

	Accounts(Backend b) {
		this.b = b;
		for (Map<String, Object> s : b.list("members")) {
			Member m = new Member();
			m.id = Integer.parseInt(Backend.str(s.get("id")));
			m.phone = Backend.str(s.get("phone"));
			m.password = Backend.str(s.get("password"));
			m.name = Backend.str(s.get("name"));
			m.gender = Backend.str(s.get("gender"));
			m.head = Backend.str(s.get("head"));
			m.balance = new BigDecimal(Backend.str(s.get("balance"))).setScale(2);
			m.payPassword = (String) s.get("payPassword");
			members.put(m.id, m);
		}
		Map<String, Object> v = b.map("version");
		versionName = Backend.str(v.get("versionName"));
		versionUrl = Backend.str(v.get("versionUrl"));
		versionDesc = Backend.str(v.get("versionDesc"));
		versionType = Backend.str(v.get("versionType"));
		b.register("advert", "getAdvertList", this::getAdvertList);
		b.register("app", "getCode", this::getCode);
		b.register("dcsCommon", "memberLogin", this::memberLogin);
		b.register("member", "addMember", this::addMember);
		b.register("member", "getPassword", this::getPassword);
		b.register("member", "updatePassWord", this::updatePassWord);
		b.register("dcsCommon", "updatePayPassword", this::updatePayPassword);
		b.register("dcsCommon", "getMemberInfo", this::getMemberInfo);
		b.register("dcsCommon", "updateMemberInfo", this::updateMemberInfo);
		b.register("feedback", "addFeedBack", this::addFeedBack);
		b.register("app", "getVersion", this::getVersion);
		b.register("dcsCommon", "saveRedPacketDValue", this::saveRedPacketDValue);
		b.register("dcsCommon", "getNowFundMaintain", this::getNowFundMaintain);
	}

	/** The member with that id (as the app sends it, text), or null. */
	public Member member(String userId) {
		try {
			return members.get(Integer.parseInt(userId.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	/** The member with that phone, or null. */
	public Member byPhone(String phone) {
		for (Member m : members.values()) {
			if (m.phone.equals(phone == null ? "" : phone.trim())) {
				return m;
			}
		}
		return null;
	}

	/** The member's fields as memberLogin and getMemberInfo answer them (UserInfoDetail). */
	Map<String, Object> detail(Member m) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("dpmeId", m.id);
		d.put("dpmeTel", m.phone);
		d.put("token", m.token == null ? "" : m.token);
		d.put("accountBalance", m.balance.setScale(2).toPlainString());
		d.put("certificateType", "");
		d.put("certificateNo", "");
		d.put("dpmeName", m.name);
		d.put("email", "");
		d.put("gender", m.gender);
		d.put("integral", 0);
		d.put("headSculpture", m.head);
		d.put("notifyUrlWC", "http://carservice.example/DearCar_ERP/pay/notify/wechat");
		d.put("notifyUrlUP", "http://carservice.example/DearCar_ERP/pay/notify/unionpay");
		d.put("notifyUrlAY", "http://carservice.example/DearCar_ERP/pay/notify/alipay");
		int tickets = 0;
		for (Tickets.AgentOrder o : b.tickets.agentOrders) {
			if (o.dclaDpmeId == m.id) {
				tickets++;
			}
		}
		d.put("lllegalNum", tickets);
		int coupons = 0;
		for (Money.Coupon c : b.money.coupons) {
			if (c.memberId == m.id && c.status == 0) {
				coupons++;
			}
		}
		d.put("coupunNum", coupons);
		d.put("orderNum", washOrderCount.applyAsInt(m));
		d.put("setPaypasswordBool", m.payPassword != null);
		return d;
	}

	/** True when code is the last code sent to the phone for that purpose. */
	private boolean codeMatches(String phone, String type, String code) {
		String sent = codes.get(phone + "/" + type);
		return sent != null && sent.equals(code == null ? "" : code.trim());
	}

	/** Sends (here: answers) a new 6-digit code; addCode needs an unregistered phone, the other purposes a registered one. */
	Object getCode(Req r) {
		String phone = r.p("phoneNum", "");
		String type = r.p("type", "");
		if (type.equals("addCode")) {
			if (byPhone(phone) != null) {
				return Reply.fail("该手机号已注册");
			}
		} else if (byPhone(phone) == null) {
			return Reply.fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "/" + type, code);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("validCode", code);
		return Reply.ok("验证码已发送", data);
	}

	/** Logs in with the login code sent to the phone or the password (plain or md5). */
	Object memberLogin(Req r) {
		String phone = r.p("phoneNum", "");
		String pwd = r.p("password", "");
		Member m = byPhone(phone);
		if (m == null) {
			return Reply.fail("该手机号未注册");
		}
		if (pwd.isEmpty()) {
			return Reply.fail("请输入验证码");
		}
		if (!codeMatches(phone, "loginPwd", pwd) && !pwd.equals(m.password) && !Backend.md5(pwd).equals(m.password)) {
			return Reply.fail("验证码错误");
		}
		m.token = UUID.randomUUID().toString().replace("-", "");
		return Reply.ok("登录成功", detail(m));
	}

	/** Registers the phone with the register code; the password arrives in plain text. */
	Object addMember(Req r) {
		String phone = r.p("phoneNum", "");
		if (!codeMatches(phone, "addCode", r.p("code"))) {
			return Reply.fail("验证码错误");
		}
		Member m = new Member();
		for (Member o : members.values()) {
			m.id = Math.max(m.id, o.id);
		}
		m.id++;
		m.phone = phone;
		m.password = Backend.md5(r.p("password", ""));
		m.name = phone;
		m.gender = "";
		m.head = "";
		members.put(m.id, m);
		codes.remove(phone + "/addCode");
		return Reply.ok("注册成功", null);
	}

	/** Resets a forgotten password to 123456 with the pswCode code. */
	Object getPassword(Req r) {
		String phone = r.p("phoneNum", "");
		if (!codeMatches(phone, "pswCode", r.p("code"))) {
			return Reply.fail("验证码错误");
		}
		byPhone(phone).password = Backend.md5("123456");
		codes.remove(phone + "/pswCode");
		return Reply.ok("密码已重置为123456，请登录后修改", null);
	}

	/** Changes the password; the old one must match. Both arrive in plain text. */
	Object updatePassWord(Req r) {
		Member m = member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在");
		}
		if (!Backend.md5(r.p("oldPassword", "")).equals(m.password)) {
			return Reply.fail("原密码错误");
		}
		m.password = Backend.md5(r.p("password", ""));
		return Reply.ok("密码修改成功，请重新登录", null);
	}

	/** Sets the pay password (md5) with the paypswDcsCode code. */
	Object updatePayPassword(Req r) {
		String phone = r.p("phoneNum", "");
		if (!codeMatches(phone, "paypswDcsCode", r.p("code"))) {
			return Reply.fail("验证码错误");
		}
		byPhone(phone).payPassword = r.p("payPassword");
		codes.remove(phone + "/paypswDcsCode");
		return Reply.ok("支付密码设置成功", null);
	}

	Object getMemberInfo(Req r) {
		Member m = member(r.p("userId", ""));
		return m == null ? Reply.fail("用户不存在") : Reply.ok(detail(m));
	}

	/** Updates nickname and sex, and the head photo when the file part "head" is sent (stored and served under /upload/head/). */
	Object updateMemberInfo(Req r) {
		Member m = member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在");
		}
		m.name = r.p("userName");
		m.gender = r.p("gender", m.gender);
		byte[] head = r.file("head");
		if (head != null) {
			String path = "/upload/head/" + m.id + "-" + (++uploads) + ".jpg";
			b.files.put(path, head);
			m.head = "http://carservice.example" + path;
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("userPic", m.head);
		data.put("userName", m.name);
		return Reply.ok("修改成功", data);
	}

	Object addFeedBack(Req r) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("ybfkName", r.p("ybfkName", ""));
		f.put("ybfkContact", r.p("ybfkContact", ""));
		f.put("ybfkContent", r.p("ybfkContent"));
		feedbacks.add(f);
		return Reply.ok("感谢您的反馈", null);
	}

	/** The latest release of the user app (type theCar_android). */
	Object getVersion(Req r) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("versionName", versionName);
		data.put("versionUrl", versionUrl);
		data.put("versionDesc", versionDesc);
		data.put("versionType", versionType);
		return Reply.ok(data);
	}

	Object saveRedPacketDValue(Req r) {
		Map<String, String> v = new LinkedHashMap<String, String>();
		for (String k : new String[] { "orderId", "orderMoney", "couponSn", "couponMoney", "redPacketsMoney" }) {
			v.put(k, r.p(k, ""));
		}
		redPacketDValues.add(v);
		return Reply.ok(null);
	}

	/** The adverts of the asked type (ybatType; all when not given). */
	Object getAdvertList(Req r) {
		String type = r.p("ybatType", null);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : b.list("adverts")) {
			if (type == null || type.equals(ad.get("ybatType"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("bannerPic", ad.get("bannerPic"));
				m.put("content", ad.get("content"));
				m.put("title", ad.get("title"));
				m.put("ybatId", Backend.str(ad.get("ybatId")));
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	/** The mid of the newest charity maintain item of the city ("0" when it has none); "厦门" and "厦门市" are the same city. */
	Object getNowFundMaintain(Req r) {
		String city = city(r.p("cityName", ""));
		Map<String, Object> newest = null;
		for (Map<String, Object> m : Backend.list(b.map("charity"), "maintainList")) {
			if (city.equals(city(Backend.str(m.get("cityName"))))
					&& (newest == null || Backend.str(m.get("modifyTime")).compareTo(Backend.str(newest.get("modifyTime"))) > 0)) {
				newest = m;
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("mid", newest == null ? "0" : Backend.str(newest.get("mid")));
		return Reply.ok(data);
	}

	private static String city(String name) {
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}
}
