package cn.cyrivo.carservice.model;

/**
 * 修改个人信息接口返回：新头像地址和昵称
 */
public class ReviseUserInfo extends BaseGson {
	private ReviseData data;

	public ReviseData getData() {
		return data;
	}

	public void setData(ReviseData data) {
		this.data = data;
	}

	public static class ReviseData {
		private String userPic;
		private String userName;

		public ReviseData() {
		}

		public String getUserPic() {
			return userPic;
		}

		public void setUserPic(String userPic) {
			this.userPic = userPic;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
