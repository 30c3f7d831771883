/*
 * Holds a support count as a string and an integer mid in an inner detail object under data.
 */
package cn.cyrivo.carservice.model;

/**
 * 点赞数量
 *
 */
public class UpdateSupportNumberGson extends BaseGson {
	private updateSupportNumberDetail data;

	public updateSupportNumberDetail getData() {
		return data;
	}
	public void setData(updateSupportNumberDetail data) {
		this.data = data;
	}

	/**
	 * Non-static inner class. mid reads 0 until set, and supportNumber needs parsing for any
	 * arithmetic.
	 */
	public class updateSupportNumberDetail{
		private String supportNumber;
		private int mid;                //商家编号
		
		public int getMid() {
			return mid;
		}
		public void setMid(int mid) {
			this.mid = mid;
		}
		public String getSupportNumber() {
			return supportNumber;
		}
		public void setSupportNumber(String supportNumber) {
			this.supportNumber = supportNumber;
		}
	}
}
