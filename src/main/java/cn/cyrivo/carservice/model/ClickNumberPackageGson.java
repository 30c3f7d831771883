/*
 * Holds a response whose data object carries a receive price, an isNeedShare flag, an info text,
 * and a share title, content, logo URL and page URL. All values are strings with plain getters and
 * setters and no checks.
 */
package cn.cyrivo.carservice.model;

public class ClickNumberPackageGson extends BaseGson{
    private ClickNumberPackageDetail data;

    public ClickNumberPackageDetail getData() {
        return data;
    }

    public void setData(ClickNumberPackageDetail data) {
        this.data = data;
    }

    public class ClickNumberPackageDetail{
        /**
         * A string, so it must be parsed before it is used as a number.
         */
        private String receivePrice;
        /**
         * A string rather than a boolean, so callers must compare it by value; null means the
         * field was absent.
         */
        private String isNeedShare;
        private String info;
        private String shareContent;
        /**
         * shareAdHtmlUrl and shareLogoUrl are stored exactly as received; nothing here checks
         * their format.
         */
        private String shareAdHtmlUrl;
        private String shareLogoUrl;
        private String shareTitle;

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

        public String getIsNeedShare() {
            return isNeedShare;
        }

        public void setIsNeedShare(String isNeedShare) {
            this.isNeedShare = isNeedShare;
        }

        public String getReceivePrice() {
            return receivePrice;
        }

        public void setReceivePrice(String receivePrice) {
            this.receivePrice = receivePrice;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
