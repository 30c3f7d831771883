/*
 * Holds a response whose data is a list of AgentDetail records, each with area, number, car
 * number, status, dates, an amount and a cost, all kept as strings.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

public class AgentGson extends BaseGson {

    /**
     * Null until it is set, either through setData or by filling the fields directly; callers
     * iterating it should expect null.
     */
    private List<AgentDetail> data;

    public List<AgentDetail> getData() {
        return data;
    }

    public void setData(List<AgentDetail> data) {
        this.data = data;
    }

    /**
     * A non-static inner class that implements Serializable, so each instance carries a hidden
     * reference to its enclosing AgentGson.
     */
    public class AgentDetail implements Serializable {
        private String dclaArea;
        private String dclaNo;
        private String dclaAgentsDate;
        private String dclaCarNum;
        private String dclaStatus;
        private String dclaDate;
        private String dclaFen;
        private String dclaFenDesc;
        private String dclaAct;
        /**
         * dclaMoney and dclaPayCost are strings, so any arithmetic on them needs parsing by the
         * caller, including handling of null or empty values.
         */
        private String dclaMoney;
        private String dclaPayCost;

        /**
         * dclaFenDesc sits next to dclaFen as a separate string; the getters do no conversion
         * between the two.
         */
        public String getDclaFenDesc() {
            return dclaFenDesc;
        }

        public void setDclaFenDesc(String dclaFenDesc) {
            this.dclaFenDesc = dclaFenDesc;
        }

        public String getDclaPayCost() {
            return dclaPayCost;
        }

        public void setDclaPayCost(String dclaPayCost) {
            this.dclaPayCost = dclaPayCost;
        }

        public String getDclaArea() {
            return dclaArea;
        }

        public void setDclaArea(String dclaArea) {
            this.dclaArea = dclaArea;
        }

        public String getDclaNo() {
            return dclaNo;
        }

        public void setDclaNo(String dclaNo) {
            this.dclaNo = dclaNo;
        }

        public String getDclaAgentsDate() {
            return dclaAgentsDate;
        }

        public void setDclaAgentsDate(String dclaAgentsDate) {
            this.dclaAgentsDate = dclaAgentsDate;
        }

        public String getDclaCarNum() {
            return dclaCarNum;
        }

        public void setDclaCarNum(String dclaCarNum) {
            this.dclaCarNum = dclaCarNum;
        }

        public String getDclaStatus() {
            return dclaStatus;
        }

        public void setDclaStatus(String dclaStatus) {
            this.dclaStatus = dclaStatus;
        }

        public String getDclaDate() {
            return dclaDate;
        }

        public void setDclaDate(String dclaDate) {
            this.dclaDate = dclaDate;
        }

        public String getDclaFen() {
            return dclaFen;
        }

        public void setDclaFen(String dclaFen) {
            this.dclaFen = dclaFen;
        }

        public String getDclaAct() {
            return dclaAct;
        }

        public void setDclaAct(String dclaAct) {
            this.dclaAct = dclaAct;
        }

        public String getDclaMoney() {
            return dclaMoney;
        }

        public void setDclaMoney(String dclaMoney) {
            this.dclaMoney = dclaMoney;
        }
    }
}
