/*
 * Holds share data under data: a title, a logo URL, a page URL and content text. Each value is
 * returned exactly as set, and the URLs are not checked.
 */
package cn.cyrivo.carservice.model;

/**
 *分享信息
 */
public class ShareInfoGson extends BaseGson{
	private ShareInfoDetail data;

	public ShareInfoDetail getData() {
		return data;
	}

	public void setData(ShareInfoDetail data) {
		this.data = data;
	}

	/**
	 * Non-static inner class. Every field starts null and stays that way until its setter runs.
	 */
	public class ShareInfoDetail{
		private String shareTitle;
		private String shareLogoUrl;
		private String shareAdHtmlUrl;
		private String shareContent;
		
		public String getShareTitle() {
			return shareTitle;
		}
		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}
		public String getShareLogoUrl() {
			return shareLogoUrl;
		}
		public void setShareLogoUrl(String shareLogoUrl) {
			this.shareLogoUrl = shareLogoUrl;
		}
		public String getShareAdHtmlUrl() {
			return shareAdHtmlUrl;
		}
		public void setShareAdHtmlUrl(String shareAdHtmlUrl) {
			this.shareAdHtmlUrl = shareAdHtmlUrl;
		}
		public String getShareContent() {
			return shareContent;
		}
		public void setShareContent(String shareContent) {
			this.shareContent = shareContent;
		}
		
	}
}
