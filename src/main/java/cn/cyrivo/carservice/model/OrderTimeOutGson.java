/*
 * Response wrapper whose payload splits the remaining payment time into whole minutes and seconds,
 * both read-only.
 */
package cn.cyrivo.carservice.model;

/**
 * 订单支付剩余时间
 */
public class OrderTimeOutGson extends BaseGson {
	private OrderTimeOut data;

	public OrderTimeOut getData() {
		return data;
	}

	public static class OrderTimeOut {
		private int minute;
		private int second;

		public int getMinute() {
			return minute;
		}

		public int getSecond() {
			return second;
		}
	}
}
