/*
 * Read-only city entry; the city list adapter shows city_name.
 */
package cn.cyrivo.carservice.model;

/**
 * 违章查询城市
 */
public class CitySelectItemGson {
	private String city_name;// 城市名称
	private String city_code;// 城市代码

	public String getCity_name() {
		return city_name;
	}

	public String getCity_code() {
		return city_code;
	}
}
