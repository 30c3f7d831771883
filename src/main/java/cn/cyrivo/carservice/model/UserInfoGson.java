/*
 * Wraps one UserInfoDetail under a private data field, reached through getData and setData.
 */
package cn.cyrivo.carservice.model;

public class UserInfoGson extends BaseGson {
	private UserInfoDetail data;

	public UserInfoDetail getData() {
		return data;
	}

	public void setData(UserInfoDetail data) {
		this.data = data;
	}
}
