/*
 * Response for one car's details. Data holds a read-only CarDetail with the plate, brand and model
 * each as a code-and-name pair, plus colour, frame number and engine number. The model fields are
 * named carType and carTypeName, and the colour field is carRed.
 */
package cn.cyrivo.carservice.model;

/**
 * 车辆详情 queryCarInfo / getDefaulCar
 */
public class CarDetailGson extends BaseGson {

	private CarDetail data;

	public CarDetail getData() {
		return data;
	}

	public static class CarDetail {
		private String carNum;// 车牌号
		private String carBrand;// 品牌代码
		private String carBrandName;// 品牌名称
		private String carType;// 车型代码
		private String carTypeName;// 车型名称
		private String carRed;// 车颜色
		private String carVin;// 车架号
		private String carEngineNum;// 发动机号

		public String getCarNum() {
			return carNum;
		}

		public String getCarBrand() {
			return carBrand;
		}

		public String getCarBrandName() {
			return carBrandName;
		}

		public String getCarType() {
			return carType;
		}

		public String getCarTypeName() {
			return carTypeName;
		}

		public String getCarRed() {
			return carRed;
		}

		public String getCarVin() {
			return carVin;
		}

		public String getCarEngineNum() {
			return carEngineNum;
		}
	}
}
