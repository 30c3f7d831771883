/*
 * Car list response, where data holds one CarDetailInfo per car. Each entry is Serializable so it
 * can be put in an Intent or Bundle. Entries are read-only apart from the default flag, and the id
 * is an int read through getcId.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆列表 queryCarList
 */
public class CarListGson extends BaseGson {

	private List<CarDetailInfo> data;

	public List<CarDetailInfo> getData() {
		return data;
	}

	public static class CarDetailInfo implements Serializable {
		private int cId;
		private String carNum;// 车牌号
		private String city;// 城市
		private String carRed;// 车颜色
		private String carBrand;// 品牌代码
		private String brandName;// 品牌名称
		private String carTypeName;// 车型名称
		private String carSetDefaul;// 是否默认车辆 Y/N

		public int getcId() {
			return cId;
		}

		public String getCarNum() {
			return carNum;
		}

		public String getCity() {
			return city;
		}

		public String getCarRed() {
			return carRed;
		}

		public String getCarBrand() {
			return carBrand;
		}

		public String getBrandName() {
			return brandName;
		}

		public String getCarTypeName() {
			return carTypeName;
		}

		public String getCarSetDefaul() {
			return carSetDefaul;
		}

		/**
		 * The only setter. It lets callers switch the Y or N default mark on an entry that is
		 * already loaded.
		 */
		public void setCarSetDefaul(String carSetDefaul) {
			this.carSetDefaul = carSetDefaul;
		}
	}
}
