/*
 * Holds only an int read through getcId. It is 0 if the response leaves it out.
 */
package cn.cyrivo.carservice.model;

/**
 * 新增车辆 createCar 的返回：新车辆的 cId
 */
public class DefaultCarGson extends BaseGson {

	private DefaultCar data;

	public DefaultCar getData() {
		return data;
	}

	public static class DefaultCar {
		private int cId;

		public int getcId() {
			return cId;
		}
	}
}
