package cn.cyrivo.carservice.model;

/**
 * 获取验证码接口返回：data.validCode 验证码
 */
public class CodeGson extends BaseGson {
	private CodeData data;

	public CodeData getData() {
		return data;
	}

	public void setData(CodeData data) {
		this.data = data;
	}

	public static class CodeData {
		private String validCode;

		public CodeData() {
		}

		public String getValidCode() {
			return validCode;
		}

		public void setValidCode(String validCode) {
			this.validCode = validCode;
		}
	}
}
