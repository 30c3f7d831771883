/*
 * Holds two activity messages in an inner detail object under data. One covers recharge bonuses
 * and the other free car washes, and both are plain text with no parsing.
 */
package cn.cyrivo.carservice.model;

/**
 *优惠活动信息
 */
public class PreferentialActivityInfoGson extends BaseGson{
	private PreferentialActivityInfoDetail data;
	public PreferentialActivityInfoDetail getData() {
		return data;
	}

	public void setData(PreferentialActivityInfoDetail data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so instances need an enclosing PreferentialActivityInfoGson. Both
	 * fields stay null until their setters run.
	 */
	public class PreferentialActivityInfoDetail{
		private String rechargeActivityMsg;      //充值送钱活动信息
		private String freeCarWashActivityMsg;   //免费洗车活动信息
		
		public String getRechargeActivityMsg() {
			return rechargeActivityMsg;
		}
		public void setRechargeActivityMsg(String rechargeActivityMsg) {
			this.rechargeActivityMsg = rechargeActivityMsg;
		}
		public String getFreeCarWashActivityMsg() {
			return freeCarWashActivityMsg;
		}
		public void setFreeCarWashActivityMsg(String freeCarWashActivityMsg) {
			this.freeCarWashActivityMsg = freeCarWashActivityMsg;
		}
	}
}
