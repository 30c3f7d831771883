/*
 * Response wrapper holding a list of reward entries. Each entry describes a merchant, its ad image
 * and page, a reward count and a claim state. Both the wrapper and its entries are Serializable,
 * so the whole list or a single entry can be passed between screens in an Intent or Bundle.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

/**
 * 红包(奖励)列表
 *
 */
public class RewardListGson extends BaseGson implements Serializable{
	/**
	 * One entry per reward, in the order the response lists them.
	 */
	private List<RewardListInfo> data;

	public List<RewardListInfo> getData() {
		return data;
	}

	public static class RewardListInfo implements Serializable{
		/*广告(红包)id*/
		private String expandId;
		/*商家id*/
		private String merchantId;
		private String companyName;
		private String address;
		private String mobile;
		private String logoUrl;
		/*广告图片*/
		private String adUrl;
		/*广告网页*/
		private String expandUrl;
		private String rewardCount;
		/*领取状态 0:已领取 1:可领取*/
		private String rewardStatus;

		public String getExpandId() {
			return expandId;
		}

		public String getMerchantId() {
			return merchantId;
		}

		public String getCompanyName() {
			return companyName;
		}

		public String getAddress() {
			return address;
		}

		public String getMobile() {
			return mobile;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public String getAdUrl() {
			return adUrl;
		}

		public String getExpandUrl() {
			return expandUrl;
		}

		public String getRewardCount() {
			return rewardCount;
		}

		public String getRewardStatus() {
			return rewardStatus;
		}

		/**
		 * The only setter on an entry, so the claim state can be changed in place, for example
		 * after a claim, without reloading the list; values follow the status comment above.
		 */
		public void setRewardStatus(String rewardStatus) {
			this.rewardStatus = rewardStatus;
		}
	}
}
