/*
 * Holds a paged response of combo history records, each with a record type, package and member
 * details, car number, prices, package count and times. Like ComboManagerGson it carries its own
 * total, code, msg and flag instead of extending BaseGson.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

public class ComboManagerHistoryGson {

    public List<ComboManagerHistoryData> data;
    public String total;
    public String code;
    public String msg;
    public boolean flag;

    public class ComboManagerHistoryData {
        /**
         * Primitive int, so a record with no type reads 0.
         */
        public int type;// 记录类型
        public String cname;
        public String carNum;
        public String createTime;
        public String memberName;
        public String memberId;
        public String originalPrice;
        public String packagesName;
        public String packageNum;
        public String packagePrice;
        public String memberPhone;
        public String endTime;
        public String startTime;
        public String cid;
    }
}
