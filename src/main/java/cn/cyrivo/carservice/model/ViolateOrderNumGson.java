/*
 * Holds a single string dclaNo inside an inner detail object under data. It is null until set and
 * returned unchanged.
 */
package cn.cyrivo.carservice.model;

public class ViolateOrderNumGson extends  BaseGson {
	private ViolateOrderNumDetail data;

	public ViolateOrderNumDetail getData() {
		return data;
	}

	public void setData(ViolateOrderNumDetail data) {
		this.data = data;
	}

	public class ViolateOrderNumDetail{
		private String dclaNo;

		public String getDclaNo() {
			return dclaNo;
		}

		public void setDclaNo(String dclaNo) {
			this.dclaNo = dclaNo;
		}
	}
}
