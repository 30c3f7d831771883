/*
 * Holds a response whose data is a list of date entries, each with a clearDate, a display string
 * and a list of integer stock values. The outer class and the entries both implement Serializable,
 * so the list can be handed on as one serialized object.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

public class ChooseTimeGson extends BaseGson implements Serializable{
    private List<ChooseTimeInfo> data;

    public List<ChooseTimeInfo> getData() {
        return data;
    }

    public void setData(List<ChooseTimeInfo> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so serializing an entry also serializes the enclosing
     * ChooseTimeGson.
     */
    public class ChooseTimeInfo implements Serializable{
        private String clearDate;
        private String dateStr;
        /**
         * Boxed Integer elements, so an element may be null and unboxing it would throw
         * NullPointerException.
         */
        private List<Integer> stockList;

        public List<Integer> getStockList() {
            return stockList;
        }

        public void setStockList(List<Integer> stockList) {
            this.stockList = stockList;
        }

        public String getDateStr() {
            return dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }

        public String getClearDate() {
            return clearDate;
        }

        public void setClearDate(String clearDate) {
            this.clearDate = clearDate;
        }
    }
}
