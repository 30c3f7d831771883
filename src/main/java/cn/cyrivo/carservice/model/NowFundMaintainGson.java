/*
 * Response wrapper extending BaseGson whose only payload is the project id held in the nested
 * NowFundMaintainData.
 */
package cn.cyrivo.carservice.model;

/**
 * 当前城市的公益项目：mid 为 "0" 表示没有
 */
public class NowFundMaintainGson extends BaseGson {
	private NowFundMaintainData data;

	public NowFundMaintainData getData() {
		return data;
	}

	public static class NowFundMaintainData {
		private String mid;

		public String getMid() {
			return mid;
		}
	}
}
