/*
 * Exposes a public data field whose inner object holds one account balance as a double.
 */
package cn.cyrivo.carservice.model;

public class PayData extends BaseGson {
	public PayDataDetail data;

	public class PayDataDetail{
		public double accountBalance;
	}
}
