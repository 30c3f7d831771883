/*
 * Holds one province's cities for the city picker list.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

/**
 * 一个省份下的违章查询城市
 */
public class CitySelectDetailGson {
	private List<CitySelectItemGson> citys;

	public List<CitySelectItemGson> getCitys() {
		return citys;
	}
}
