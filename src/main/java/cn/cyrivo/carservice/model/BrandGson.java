/*
 * Brand list response, where data holds one read-only name and code pair per brand.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

/**
 * 车辆品牌列表 getBrandList
 */
public class BrandGson extends BaseGson {

	private List<BrandDetail> data;

	public List<BrandDetail> getData() {
		return data;
	}

	public static class BrandDetail {
		private String brandName;
		private String brandCode;

		public String getBrandName() {
			return brandName;
		}

		public String getBrandCode() {
			return brandCode;
		}
	}
}
