/*
 * Holds one sponsor's company name, address, phone and description in a Serializable inner object
 * under data. The data field is public and also reached through getData and setData.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;

/**
 * 赞助商详情
 */
public class SponsorDetailGson extends BaseGson  implements Serializable{
	public SponsorDetail data;

	public SponsorDetail getData() {
		return data;
	}

	public void setData(SponsorDetail data) {
		this.data = data;
	}

	/**
	 * Being non-static, each instance keeps a hidden reference to its enclosing SponsorDetailGson,
	 * which is serialized along with it.
	 */
	public class SponsorDetail implements Serializable{
		private String companyName;
		private String address;
		private String moblile;
		private String description;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getMoblile() {
			return moblile;
		}

		public void setMoblile(String moblile) {
			this.moblile = moblile;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}


		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

	}
}
