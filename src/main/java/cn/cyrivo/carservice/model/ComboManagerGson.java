/*
 * Holds a paged response of combo packages: data lists each package with its name, cid, type,
 * original and package prices, sale count, start and end times and a list of item-and-count pairs.
 * Unlike most holders in this package it does not extend BaseGson and declares its own total,
 * code, msg and flag fields.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

public class ComboManagerGson {


    public List<ComboManagerDataDetail> data;
    /**
     * total and code are strings, so comparisons and counts need parsing by the caller.
     */
    public String total;
    public String code;
    public String msg;
    public boolean flag;

    public class ComboManagerDataDetail implements Serializable{
        /**
         * A fixed serialVersionUID keeps already serialized instances readable after compatible
         * changes to this class.
         */
        private static final long serialVersionUID = 668939996941091694L;
        public String cname;
        public List<Combition> list; // 套餐项目
        public String cid;
        /**
         * dcscType is the only primitive here, so it reads 0 when absent while the string fields
         * read null.
         */
        public int dcscType;
        public String originalPrice;
        public String packagePrice;
        public String saleNum;
        public String endTime;
        public String startTime;

        public class Combition implements Serializable {
            private static final long serialVersionUID = 1L;
            public String clearProject;
            /**
             * num is a string, so it must be parsed before it is used as a count.
             */
            public String num;
        }
    }
}
