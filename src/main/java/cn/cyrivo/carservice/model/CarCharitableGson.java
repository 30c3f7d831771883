/*
 * Holds a response whose single data object carries a fund amount, a show flag, text content and a
 * list of items. Each item has a title, picture, modify time, amount, support count, an int mid
 * and an int status. All three levels implement Serializable, so the whole tree can be passed as
 * one serialized object.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

public class CarCharitableGson extends BaseGson implements Serializable{

    /**
     * A single object rather than a list, unlike most other holders in this package; it stays null
     * until it is set.
     */
    private CarCharitableDetail data;

    public CarCharitableDetail getData() {
        return data;
    }

    public void setData(CarCharitableDetail data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so serializing it also serializes the enclosing CarCharitableGson,
     * which is why the outer class implements Serializable as well.
     */
    public class CarCharitableDetail implements Serializable {
        /**
         * Kept as a string, so any show or hide check must compare strings; the getter returns it
         * unchanged under the same spelling.
         */
        private String fundMomeyIsShow;
        private String content;
        /**
         * May be null when the response has no list, so callers should check it before iterating.
         */
        private List<CarCharitableItem> maintainList;
        private String fundMoney;

        public String getFundMomeyIsShow() {
            return fundMomeyIsShow;
        }

        public void setFundMomeyIsShow(String fundMomeyIsShow) {
            this.fundMomeyIsShow = fundMomeyIsShow;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<CarCharitableItem> getMaintainList() {
            return maintainList;
        }

        public void setMaintainList(List<CarCharitableItem> maintainList) {
            this.maintainList = maintainList;
        }

        public String getFundMoney() {
            return fundMoney;
        }

        public void setFundMoney(String fundMoney) {
            this.fundMoney = fundMoney;
        }

        /**
         * Nested two levels deep as non-static inner classes, so each item keeps a hidden
         * reference to its CarCharitableDetail and, through it, to the outer response.
         */
        public class CarCharitableItem implements Serializable {
            private String supportNumber;
            private String modifyTime;
            private String maintainMoney;
            private String title;
            /**
             * mid and status are primitive ints, so they read 0 when never assigned rather than
             * null.
             */
            private int mid;
            private int status;
            private String titlePicture;

            public int getMid() {
                return mid;
            }

            public void setMid(int mid) {
                this.mid = mid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitlePicture() {
                return titlePicture;
            }

            public void setTitlePicture(String titlePicture) {
                this.titlePicture = titlePicture;
            }

            public String getModifyTime() {
                return modifyTime;
            }

            public void setModifyTime(String modifyTime) {
                this.modifyTime = modifyTime;
            }

            public String getMaintainMoney() {
                return maintainMoney;
            }

            public void setMaintainMoney(String maintainMoney) {
                this.maintainMoney = maintainMoney;
            }

            public String getSupportNumber() {
                return supportNumber;
            }

            public void setSupportNumber(String supportNumber) {
                this.supportNumber = supportNumber;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
