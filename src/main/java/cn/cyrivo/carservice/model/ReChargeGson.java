/*
 * Exposes a public data field holding one order number string.
 */
package cn.cyrivo.carservice.model;

public class ReChargeGson extends BaseGson{
	public ReChargeData data;

	public class ReChargeData{
		public String orderNo;
	}
}
