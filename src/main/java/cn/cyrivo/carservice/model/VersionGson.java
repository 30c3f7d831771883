/*
 * Response wrapper for the version check. Its nested VersionData holds the offered version's name,
 * download URL, description and update type, all as read-only strings.
 */
package cn.cyrivo.carservice.model;

/**
 * 版本检查接口返回：versionType 为 "0" 时强制更新
 */
public class VersionGson extends BaseGson {
	private VersionData data;

	public VersionData getData() {
		return data;
	}

	public static class VersionData {
		private String versionName;
		private String versionUrl;
		private String versionDesc;
		private String versionType;

		public String getVersionName() {
			return versionName;
		}

		public String getVersionUrl() {
			return versionUrl;
		}

		public String getVersionDesc() {
			return versionDesc;
		}

		public String getVersionType() {
			return versionType;
		}
	}
}
