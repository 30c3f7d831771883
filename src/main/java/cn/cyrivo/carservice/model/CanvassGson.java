/*
 * Response for the merchant sign-up advert. Data carries an image URL, a description, and a list
 * of customer service contacts, each with a name and a phone number. Every level is Serializable,
 * so the whole detail can be passed between screens in an Intent or Bundle.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

/**
 * 汽车商圈拉取(商家入驻)广告
 *
 */
public class CanvassGson extends BaseGson implements Serializable{
	private CanvassDetail data;

	public CanvassDetail getData() {
		return data;
	}

	public static class CanvassDetail implements Serializable{
		/*提示页图片 为空时不显示提示页*/
		private String imgUrl;
		/*说明*/
		private String discretion;
		/*客服联系方式*/
		private List<CustomerInfo> customerInfo;

		public String getImgUrl() {
			return imgUrl;
		}

		public String getDiscretion() {
			return discretion;
		}

		public List<CustomerInfo> getCustomerInfo() {
			return customerInfo;
		}

		public static class CustomerInfo implements Serializable{
			private String name;
			private String phone;

			public String getName() {
				return name;
			}

			public String getPhone() {
				return phone;
			}
		}
	}
}
