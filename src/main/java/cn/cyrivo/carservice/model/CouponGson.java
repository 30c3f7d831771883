/*
 * Holds a response whose data is a list of coupons. Each coupon has a car number, project, name,
 * status, validity, amount, type, count, minimum spend, code, id, days and original price. The
 * outer class and CouponDetail both implement Serializable, so a coupon list can be passed on as
 * one serialized object.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

public class CouponGson extends BaseGson implements Serializable{

    /**
     * Public as well as reachable through getData and setData, so it can be changed directly,
     * bypassing the setter.
     */
    public List<CouponDetail> data;

    public List<CouponDetail> getData() {
        return data;
    }

    public void setData(List<CouponDetail> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so serializing a coupon also serializes the enclosing CouponGson.
     */
    public class CouponDetail implements Serializable {
        private String carNum;
        private String project;//服务项目
        private String couponName;//卡券名称
        /**
         * status and couponType are ints with no named constants here, so callers compare raw
         * values.
         */
        private int status;
        private String validTime;//有效期
        /**
         * A double, so amounts can carry binary rounding error in sums or comparisons.
         */
        private double couponMoney;//减免或者折扣
        private int couponType;
        private int couponCount;//券的张数
        /**
         * An int, so any minimum spend below whole units cannot be held.
         */
        private int minCost;//最低消费
        private String couponSn;//券码
        private int dcpcId;//券ID

        /**
         * The getter and setter come before the field they use; Java allows members in any order,
         * so this has no effect on behaviour.
         */
        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        private String days;
        /**
         * days and originalPrice are strings, unlike the numeric amount and count fields above.
         */
        private String originalPrice;

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getCarNum() {
            return carNum;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        public double getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(double couponMoney) {
            this.couponMoney = couponMoney;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

        public int getMinCost() {
            return minCost;
        }

        public void setMinCost(int minCost) {
            this.minCost = minCost;
        }

        public String getCouponSn() {
            return couponSn;
        }

        public void setCouponSn(String couponSn) {
            this.couponSn = couponSn;
        }

        public int getDcpcId() {
            return dcpcId;
        }

        public void setDcpcId(int dcpcId) {
            this.dcpcId = dcpcId;
        }
    }
}
