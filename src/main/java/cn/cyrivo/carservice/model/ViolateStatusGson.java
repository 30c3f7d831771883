/*
 * Wraps one ViolateStatusDetail, which holds a single laStatus string, in data on top of BaseGson.
 */
package cn.cyrivo.carservice.model;

public class ViolateStatusGson extends BaseGson {
	private ViolateStatusDetail data;

	public ViolateStatusDetail getData() {
		return data;
	}

	public void setData(ViolateStatusDetail data) {
		this.data = data;
	}
	
	/**
	 * Non-static inner class, so creating one in code needs an enclosing ViolateStatusGson
	 * instance.
	 */
	public class ViolateStatusDetail{
		private String laStatus;

		public String getLaStatus() {
			return laStatus;
		}

		public void setLaStatus(String laStatus) {
			this.laStatus = laStatus;
		}
		
	}
}
