// Stand-in for the app's backend server, cars: the members' cars, brands and series, provinces, cities and plate prefixes.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cars {
	/** A member's car; carSetDefaul is "Y" for the member's one default car, else "N". */
	public static class Car {
		public int cId;
		public int userId;
		public String carNum = "";
		public String carBrand = "";
		public String carType = "";
		public String carRed = "";
		public String carVin = "";
		public String carEngineNum = "";
		public String city = "";
		public String carSetDefaul = "N";
	}

	final Backend b;
	/** All cars, oldest first. */
	public final List<Car> cars = new ArrayList<Car>();
	private int seq;

	Cars(Backend b) {
		this.b = b;
		for (Map<String, Object> s : b.list("cars")) {
			Car c = new Car();
			c.cId = Integer.parseInt(Backend.str(s.get("cId")));
			c.userId = Integer.parseInt(Backend.str(s.get("userId")));
			c.carNum = Backend.str(s.get("carNum"));
			c.carBrand = Backend.str(s.get("carBrand"));
			c.carType = Backend.str(s.get("carType"));
			c.carRed = Backend.str(s.get("carRed"));
			c.carVin = Backend.str(s.get("carVin"));
			c.carEngineNum = Backend.str(s.get("carEngineNum"));
			c.city = Backend.str(s.get("city"));
			c.carSetDefaul = Backend.str(s.get("carSetDefaul"));
			cars.add(c);
			seq = Math.max(seq, c.cId);
		}
		b.register("dcsCommon", "queryCarList", this::queryCarList);
		b.register("dcsCommon", "queryCarInfo", this::queryCarInfo);
		b.register("dcsCommon", "getDefaulCar", this::getDefaulCar);
		b.register("dcsCommon", "createCar", this::createCar);
		b.register("dcsCommon", "updateCar", this::updateCar);
		b.register("dcsCommon", "setCarDefaul", this::setCarDefaul);
		b.register("dcsCommon", "deleteCarByCId", this::deleteCarByCId);
		b.register("dcsCommon", "getCarNumShort", this::getCarNumShort);
		b.register("dcsCommon", "queryCarSeriesByCarBrand", this::queryCarSeriesByCarBrand);
		b.register("brand", "getBrandList", this::getBrandList);
		b.register("app", "getProvince", this::getProvince);
		b.register("app", "getIllegalCityByProvince", this::getIllegalCityByProvince);
	}

	/** The member's cars, oldest first. */
	List<Car> of(int userId) {
		List<Car> out = new ArrayList<Car>();
		for (Car c : cars) {
			if (c.userId == userId) {
				out.add(c);
			}
		}
		return out;
	}

	/** The member's default car, or null. */
	Car defaultCar(int userId) {
		for (Car c : of(userId)) {
			if ("Y".equals(c.carSetDefaul)) {
				return c;
			}
		}
		return null;
	}

	/** The car with that id, or null. */
	Car car(int cId) {
		for (Car c : cars) {
			if (c.cId == cId) {
				return c;
			}
		}
		return null;
	}

	/** The member's car with that plate ("闽D12345", "闽D-12345" and "闽d12345" are one plate), or null. */
	Car byPlate(int userId, String carNum) {
		for (Car c : of(userId)) {
			if (plate(c.carNum).equals(plate(carNum))) {
				return c;
			}
		}
		return null;
	}

	/** The car as the app reads it (CarListGson.CarDetailInfo and CarDetailGson.CarDetail). */
	Map<String, Object> json(Car c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("cId", c.cId);
		m.put("carNum", c.carNum);
		m.put("carBrand", c.carBrand);
		m.put("brandName", brandName(c.carBrand));
		m.put("carBrandName", brandName(c.carBrand));
		m.put("carType", c.carType);
		m.put("carTypeName", seriesName(c.carBrand, c.carType));
		m.put("carRed", c.carRed);
		m.put("carVin", c.carVin);
		m.put("carEngineNum", c.carEngineNum);
		m.put("city", c.city);
		m.put("carSetDefaul", c.carSetDefaul);
		return m;
	}

	/** The member's cars. */
	Object queryCarList(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Car c : of(m.id)) {
			out.add(json(c));
		}
		return Reply.ok(out);
	}

	/** One car; cId 0 (a car not yet saved) is an empty car. */
	Object queryCarInfo(Req r) {
		if (r.i("cId") == 0) {
			return Reply.ok(new LinkedHashMap<String, Object>());
		}
		Car c = car(r.i("cId"));
		return c == null ? Reply.fail("车辆不存在") : Reply.ok(json(c));
	}

	Object getDefaulCar(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在");
		}
		Car c = defaultCar(m.id);
		return c == null ? Reply.fail("您还没有默认车辆，请选择车辆") : Reply.ok(json(c));
	}

	/** A new car of the member; the member's first car becomes the default. */
	Object createCar(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		if (m == null) {
			return Reply.fail("用户不存在");
		}
		Car c = new Car();
		c.userId = m.id;
		String error = fill(c, r);
		if (error != null) {
			return Reply.fail(error);
		}
		c.cId = ++seq;
		c.carSetDefaul = of(m.id).isEmpty() ? "Y" : "N";
		cars.add(c);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("cId", c.cId);
		return Reply.ok("添加成功", data);
	}

	Object updateCar(Req r) {
		Car c = car(r.i("cid"));
		if (c == null) {
			return Reply.fail("车辆不存在");
		}
		Car changed = new Car();
		changed.cId = c.cId;
		changed.userId = c.userId;
		String error = fill(changed, r);
		if (error != null) {
			return Reply.fail(error);
		}
		c.carNum = changed.carNum;
		c.carBrand = changed.carBrand;
		c.carType = changed.carType;
		c.carRed = changed.carRed;
		c.carVin = changed.carVin;
		c.carEngineNum = changed.carEngineNum;
		return Reply.ok("修改成功", null);
	}

	/** Sets the car's fields from createCar/updateCar; an error text when the plate, brand or series is not right. */
	private String fill(Car c, Req r) {
		String carNum = r.p("carNum", "").trim().toUpperCase();
		if (plate(carNum).length() < 7) {
			return "请输入正确的车牌号";
		}
		Car same = byPlate(c.userId, carNum);
		if (same != null && same.cId != c.cId) {
			return "该车牌号已添加";
		}
		if (brand(r.p("carBrand", "")) == null || seriesName(r.p("carBrand", ""), r.p("carType", "")).isEmpty()) {
			return "请选择车辆品牌和车型";
		}
		c.carNum = carNum;
		c.carBrand = r.p("carBrand");
		c.carType = r.p("carType");
		c.carRed = r.p("carRed", "");
		c.carVin = r.p("carVin", "").trim();
		c.carEngineNum = r.p("carEngineNum", "").trim();
		return null;
	}

	/** The member's car becomes the default (Y) and the member's other cars not (N). */
	Object setCarDefaul(Req r) {
		Accounts.Member m = b.accounts.member(r.p("userId", ""));
		Car c = car(r.i("cId"));
		if (m == null || c == null || c.userId != m.id) {
			return Reply.fail("车辆不存在");
		}
		for (Car o : of(m.id)) {
			o.carSetDefaul = "N";
		}
		c.carSetDefaul = "Y";
		return Reply.ok("设置默认车辆成功", null);
	}

	Object deleteCarByCId(Req r) {
		Car c = car(r.i("cId"));
		if (c == null) {
			return Reply.fail("车辆不存在");
		}
		cars.remove(c);
		return Reply.ok("删除成功", null);
	}

	/** The plate prefix of the city ("厦门市" -> "闽D"). */
	Object getCarNumShort(Req r) {
		Map<String, Object> c = city(r.p("cityName", ""));
		if (c == null) {
			return Reply.fail("暂不支持该城市");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("carNumShort", Backend.str(c.get("carNumShort")));
		return Reply.ok(data);
	}

	Object getBrandList(Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : b.list("brands")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("brandName", Backend.str(s.get("brandName")));
			m.put("brandCode", Backend.str(s.get("brandCode")));
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** The series of the brand (body parameter brand = the brand code). */
	Object queryCarSeriesByCarBrand(Req r) {
		Map<String, Object> brand = brand(r.p("brand", ""));
		if (brand == null) {
			return Reply.fail("未找到该品牌的车型");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : Backend.list(brand, "series")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("dbcsName", Backend.str(s.get("dbcsName")));
			m.put("dbcsCode", Backend.str(s.get("dbcsCode")));
			out.add(m);
		}
		return Reply.ok(out);
	}

	Object getProvince(Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : b.list("provinces")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "dbprName", "provinceAbbr" }) {
				m.put(k, Backend.str(p.get(k)));
			}
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** The violation-query cities of the province with that abbreviation; "" gives every province. */
	Object getIllegalCityByProvince(Req r) {
		String abbr = r.p("provinceAbbr", "");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : b.list("provinces")) {
			String pa = Backend.str(p.get("provinceAbbr"));
			if (pa.isEmpty() || !(abbr.isEmpty() || abbr.equals(pa))) {
				continue;
			}
			List<Map<String, Object>> citys = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : Backend.list(p, "citys")) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("city_name", Backend.str(c.get("city_name")));
				m.put("city_code", Backend.str(c.get("city_code")));
				citys.add(m);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("citys", citys);
			out.add(m);
		}
		if (out.isEmpty()) {
			return Reply.fail("该省份暂未开通违章查询");
		}
		return Reply.ok(out);
	}

	private Map<String, Object> brand(String code) {
		for (Map<String, Object> s : b.list("brands")) {
			if (code.equals(Backend.str(s.get("brandCode")))) {
				return s;
			}
		}
		return null;
	}

	private String brandName(String code) {
		Map<String, Object> s = brand(code);
		return s == null ? "" : Backend.str(s.get("brandName"));
	}

	/** The name of the brand's series with that code, "" when the brand has no such series. */
	private String seriesName(String brandCode, String code) {
		for (Map<String, Object> s : Backend.list(brand(brandCode), "series")) {
			if (code.equals(Backend.str(s.get("dbcsCode")))) {
				return Backend.str(s.get("dbcsName"));
			}
		}
		return "";
	}

	/** The served city with that name ("厦门" and "厦门市" are one city), or null. */
	private Map<String, Object> city(String cityName) {
		for (Map<String, Object> p : b.list("provinces")) {
			for (Map<String, Object> c : Backend.list(p, "citys")) {
				if (name(cityName).equals(name(Backend.str(c.get("city_name"))))) {
					return c;
				}
			}
		}
		return null;
	}

	private static String name(String city) {
		String s = city.trim();
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}

	private static String plate(String carNum) {
		return carNum == null ? "" : carNum.replace("-", "").replace(" ", "").toUpperCase();
	}
}
