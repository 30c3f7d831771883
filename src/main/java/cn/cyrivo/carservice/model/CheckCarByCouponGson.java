/*
 * Response to the package check: a list of read-only entries, each with a status, a message and a
 * validity period.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

/**
 * 车辆是否已绑定套餐 checkCarByCoupon
 */
public class CheckCarByCouponGson extends BaseGson {

	private List<CheckCarDetail> data;

	public List<CheckCarDetail> getData() {
		return data;
	}

	public static class CheckCarDetail {
		private String status;// Y 已有该套餐
		private String message;// 提示信息
		private String startTime;// 有效期开始
		private String entTime;// 有效期结束

		public String getStatus() {
			return status;
		}

		public String getMessage() {
			return message;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEntTime() {
			return entTime;
		}
	}
}
