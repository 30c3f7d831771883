/*
 * Holds a list of record entries under a public data field. Each entry keeps sent money, money,
 * creation time, pay cost, balance type and order id, all as strings.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

/**
 *充值记录
 */
public class RechargeRecordGson extends BaseGson{
	public List<OrderDetailInfo> data;
	
	/**
	 * Inner and not static, so each instance belongs to an enclosing RechargeRecordGson.
	 */
	public class OrderDetailInfo{
		/**
		 * The amount fields are strings, so summing or comparing records needs each value parsed
		 * first.
		 */
		private String  dcreSendMoney;
		private String money;
		private String createTime;
		private String payCost;
		private String balanceType;
		private String orderId;
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getDcreSendMoney() {
			return dcreSendMoney;
		}
		public void setDcreSendMoney(String dcreSendMoney) {
			this.dcreSendMoney = dcreSendMoney;
		}
		public String getMoney() {
			return money;
		}
		public void setMoney(String money) {
			this.money = money;
		}
		public String getPayCost() {
			return payCost;
		}
		public void setPayCost(String payCost) {
			this.payCost = payCost;
		}

		public String getBalanceType() {
			return balanceType;
		}

		public void setBalanceType(String balanceType) {
			this.balanceType = balanceType;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
	}
}
