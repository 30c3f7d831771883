// Stand-in for the app's backend server, traffic tickets: violations and traffic-ticket agent orders.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Tickets {
	/** A traffic-ticket agent order (status A 待审核, W 未支付, S 已支付, N 审核不通过, O 完成代办). */
	public static class AgentOrder {
		public String dclaNo;
		public transient int dclaDpmeId;
		public String dclaStatus;
		public String dclaCarNum;
		public String dclaAgentsDate;
		public String dclaDate;
		public String dclaArea;
		public String dclaAct;
		public String dclaFen;
		public String dclaFenDesc;
		public String dclaMoney;
		public String dclaPayCost;
	}

	final Backend b;
	/** The violations as the traffic authority reports them (seed "violations"). */
	final List<Map<String, Object>> violations;
	/** The ids of the violations whose detail has been read. */
	final Set<String> read = new HashSet<String>();
	/** The agent orders, newest first. */
	public final List<AgentOrder> agentOrders = new ArrayList<AgentOrder>();

	Tickets(Backend b) {
		this.b = b;
		violations = b.list("violations");
		for (Map<String, Object> s : b.list("agentOrders")) {
			AgentOrder o = new AgentOrder();
			o.dclaNo = Backend.str(s.get("dclaNo"));
			o.dclaDpmeId = Integer.parseInt(Backend.str(s.get("dclaDpmeId")));
			o.dclaStatus = Backend.str(s.get("dclaStatus"));
			o.dclaCarNum = Backend.str(s.get("dclaCarNum"));
			o.dclaAgentsDate = Backend.str(s.get("dclaAgentsDate"));
			o.dclaDate = Backend.str(s.get("dclaDate"));
			o.dclaArea = Backend.str(s.get("dclaArea"));
			o.dclaAct = Backend.str(s.get("dclaAct"));
			o.dclaFen = Backend.str(s.get("dclaFen"));
			o.dclaFenDesc = Backend.str(s.get("dclaFenDesc"));
			o.dclaMoney = Backend.str(s.get("dclaMoney"));
			o.dclaPayCost = Backend.str(s.get("dclaPayCost"));
			agentOrders.add(o);
		}
		b.register("dcsCommon", "getLllegalList", this::getLllegalList);
		b.register("dcsCommon", "LellegalDetailHaveRead", this::haveRead);
		b.register("dcsCommon", "getAllCity", this::getAllCity);
		b.register("dcsCommon", "addLllegalAgents", this::addLllegalAgents);
		b.register("dcsCommon", "getLllegalStatus", this::getLllegalStatus);
		b.register("dcsCommon", "getAgentsList", this::getAgentsList);
	}

	/** The agent order with that number, or null (updateBalancePay pays agent orders too). */
	public AgentOrder agentOrder(String dclaNo) {
		for (AgentOrder o : agentOrders) {
			if (o.dclaNo.equals(dclaNo)) {
				return o;
			}
		}
		return null;
	}

	/** Marks an unpaid agent order paid (W -> S) once updateBalancePay has taken its cost. */
	public void pay(String dclaNo) {
		agentOrder(dclaNo).dclaStatus = "S";
	}

	/** The violations of the car in the city; the city asks for the engine number and/or VIN it needs. */
	Object getLllegalList(Req r) {
		String plate = plate(r.p("plateNumber", ""));
		if (plate.isEmpty()) {
			return Reply.fail("请输入车牌号码");
		}
		Map<String, Object> city = city(r.p("cityCode", ""), r.p("cityName", ""));
		if (city == null) {
			return Reply.fail("该城市暂未开通违章查询");
		}
		if (Boolean.TRUE.equals(city.get("needEngine")) && r.p("engineNumber", "").isEmpty()) {
			return Reply.fail("查询" + city.get("city_name") + "的违章需要发动机号");
		}
		if (Boolean.TRUE.equals(city.get("needVin")) && r.p("vehicleIdNumber", "").isEmpty()) {
			return Reply.fail("查询" + city.get("city_name") + "的违章需要车架号");
		}
		// The city the member last queried is kept on the member's car with that plate (the app reads it back as the car's city).
		Cars.Car car = b.cars.byPlate(r.i("userId"), plate);
		if (car != null) {
			car.city = Backend.str(city.get("city_name"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : violations) {
			if (plate.equals(plate(Backend.str(v.get("plateNumber"))))
					&& name(Backend.str(city.get("city_name"))).equals(name(Backend.str(v.get("cityName"))))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				for (String k : new String[] {"lllegalId", "date", "area", "act", "fen", "money", "handled", "latitude",
						"longitude", "lllegalCount", "payNo"}) {
					m.put(k, Backend.str(v.get(k)));
				}
				m.put("isRead", read.contains(Backend.str(v.get("lllegalId"))) ? 1 : 0);
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	/** Marks the violation read; "0" (a violation without id) marks nothing. */
	Object haveRead(Req r) {
		String id = r.p("lllegalId", "0");
		if (!"0".equals(id)) {
			read.add(id);
		}
		return Reply.ok(null);
	}

	/** Every city where violations can be queried. */
	Object getAllCity(Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : b.list("provinces")) {
			for (Map<String, Object> c : Backend.list(p, "citys")) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("cityName", Backend.str(c.get("city_name")) + "市");
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	/** Hands one violation to the agent: no points -> unpaid (W), pay now; with points -> waits for review (A). */
	Object addLllegalAgents(Req r) {
		if (b.accounts.member(r.p("dclaDpmeId", "")) == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		String car = plate(r.p("dclaCarNum", ""));
		String date = r.p("dclaDate", "");
		AgentOrder old = order(car, date);
		if (old != null && !"N".equals(old.dclaStatus)) {
			return Reply.fail("该违章已提交代办");
		}
		AgentOrder o = new AgentOrder();
		String day = date.replaceAll("[^0-9]", "");
		o.dclaNo = String.format("DB%s%05d", day.substring(0, Math.min(8, day.length())), agentOrders.size() + 1);
		o.dclaDpmeId = r.i("dclaDpmeId");
		o.dclaFen = r.p("dclaFen", "0");
		o.dclaStatus = "0".equals(o.dclaFen) ? "W" : "A";
		o.dclaCarNum = car;
		o.dclaAgentsDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		o.dclaDate = date;
		o.dclaArea = r.p("dclaArea", "");
		o.dclaAct = r.p("dclaAct", "");
		o.dclaFenDesc = "0".equals(o.dclaFen) ? "不扣分" : "扣" + o.dclaFen + "分";
		o.dclaMoney = r.p("dclaMoney");
		o.dclaPayCost = r.p("dclaPayCost", o.dclaMoney);
		agentOrders.add(0, o);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("dclaNo", o.dclaNo);
		return Reply.ok(data);
	}

	/** The status of the agent order of that violation; U when it was never handed over. */
	Object getLllegalStatus(Req r) {
		AgentOrder o = order(plate(r.p("dclaCarNum", "")), r.p("dclaDate", ""));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("laStatus", o == null ? "U" : o.dclaStatus);
		return Reply.ok(data);
	}

	/** The member's agent orders, newest first. */
	Object getAgentsList(Req r) {
		if (b.accounts.member(r.p("userId", "")) == null) {
			return Reply.fail("用户不存在，请重新登录");
		}
		List<AgentOrder> out = new ArrayList<AgentOrder>();
		for (AgentOrder o : agentOrders) {
			if (o.dclaDpmeId == r.i("userId")) {
				out.add(o);
			}
		}
		return Reply.ok(out);
	}

	/** The latest agent order of the violation (car + date), or null. */
	private AgentOrder order(String car, String date) {
		for (AgentOrder o : agentOrders) {
			if (o.dclaCarNum.equals(car) && o.dclaDate.equals(date)) {
				return o;
			}
		}
		return null;
	}

	/** The city by its code, else by its name ("厦门" and "厦门市" are the same city); null when not served. */
	private Map<String, Object> city(String code, String cityName) {
		Map<String, Object> byName = null;
		for (Map<String, Object> p : b.list("provinces")) {
			for (Map<String, Object> c : Backend.list(p, "citys")) {
				if (code.equals(Backend.str(c.get("city_code")))) {
					return c;
				}
				if (byName == null && name(cityName).equals(name(Backend.str(c.get("city_name"))))) {
					byName = c;
				}
			}
		}
		return byName;
	}

	private static String name(String city) {
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	private static String plate(String plate) {
		return plate.replace("-", "").replace(" ", "").toUpperCase();
	}
}
