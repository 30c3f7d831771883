/*
 * Response wrapper extending BaseGson; its nested ReviseData exposes the updated picture URL and
 * user name through getters only.
 */
package cn.cyrivo.carservice.model;

/**
 * 修改个人信息接口返回：新头像地址和昵称
 */
public class ReviseUserInfo extends BaseGson {
	private ReviseData data;

	public ReviseData getData() {
		return data;
	}

	public static class ReviseData {
		private String userPic;
		private String userName;

		public String getUserPic() {
			return userPic;
		}

		public String getUserName() {
			return userName;
		}
	}
}
