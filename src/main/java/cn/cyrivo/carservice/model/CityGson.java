/*
 * Response listing the cities supported for violation lookup, each entry carrying only a city
 * name.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

/**
 * 违章查询支持的城市（getAllCity）
 */
public class CityGson extends BaseGson {
	private List<CityDetail> data;

	public List<CityDetail> getData() {
		return data;
	}

	public static class CityDetail {
		private String cityName;

		public String getCityName() {
			return cityName;
		}
	}
}
