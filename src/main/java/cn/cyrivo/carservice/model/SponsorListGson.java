/*
 * Holds a list of sponsor entries under a public data field. Each entry carries a logo URL,
 * company name, date, expand name, merchant id and receive price, all as strings. Both the outer
 * class and the entry class implement Serializable.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

/**
 * 赞助商列表 
 *
 */
public class SponsorListGson extends BaseGson  implements Serializable{
	public List<SponsorDetailInfo> data;

	public List<SponsorDetailInfo> getData() {
		return data;
	}
	public void setData(List<SponsorDetailInfo> data) {
		this.data = data;
	}
	/**
	 * Non-static inner class, so serializing a single entry also writes out the enclosing
	 * SponsorListGson and, through its data field, the whole list.
	 */
	public class SponsorDetailInfo implements Serializable{
		private String logoUrl;
		private String companyName;
		private String date;
		private String expandName;
		private String merchantId;

		public String getLogoUrl() {
			return logoUrl;
		}

		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		/**
		 * Declared after other accessors. Like the rest it is a string, so a price needs parsing
		 * before any arithmetic.
		 */
		private String receivePrice;
		
		public String getReceivePrice() {
			return receivePrice;
		}

		public void setReceivePrice(String receivePrice) {
			this.receivePrice = receivePrice;
		}

		public String getExpandName() {
			return expandName;
		}

		public void setExpandName(String expandName) {
			this.expandName = expandName;
		}

		public String getMerchantId() {
			return merchantId;
		}

		public void setMerchantId(String merchantId) {
			this.merchantId = merchantId;
		}
	}
}
