/*
 * Verification code response, with the code one level down inside data.
 */
package cn.cyrivo.carservice.model;

/**
 * 获取验证码接口返回：data.validCode 验证码
 */
public class CodeGson extends BaseGson {
	private CodeData data;

	public CodeData getData() {
		return data;
	}

	public static class CodeData {
		private String validCode;

		public String getValidCode() {
			return validCode;
		}
	}
}
