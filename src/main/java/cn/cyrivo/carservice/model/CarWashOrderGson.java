/*
 * Holds a response whose data object groups a list of order lines with two totals, consumeNum and
 * consumeMoney. Each line carries an orderId, car number, order type, clearpro and its name, an
 * amount, an int cid and a clear time.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

public class CarWashOrderGson extends BaseGson {
    private OrderListDetail data;

    public OrderListDetail getData() {
        return data;
    }

    public void setData(OrderListDetail data) {
        this.data = data;
    }

    /**
     * The totals are stored next to the list rather than derived from it, so they are not
     * recomputed when resultList changes.
     */
    public class OrderListDetail {
        private List<OrderDetailListInfo> resultList;
        private int consumeNum;
        /**
         * A double, so sums of money values can carry binary rounding error; format it before
         * display.
         */
        private double consumeMoney;

        public List<OrderDetailListInfo> getResultList() {
            return resultList;
        }

        public void setResultList(List<OrderDetailListInfo> resultList) {
            this.resultList = resultList;
        }

        public int getConsumeNum() {
            return consumeNum;
        }

        public void setConsumeNum(int consumeNum) {
            this.consumeNum = consumeNum;
        }

        public double getConsumeMoney() {
            return consumeMoney;
        }

        public void setConsumeMoney(double consumeMoney) {
            this.consumeMoney = consumeMoney;
        }

        /**
         * Non-static inner class nested inside OrderListDetail, so each line holds hidden
         * references to both enclosing objects.
         */
        public class OrderDetailListInfo {
            private String clearpro;
            private String orderId;
            private String carNum;
            private String orderType;
            private String clearproName;
            /**
             * Primitive double, so a line with no amount reads 0.0 rather than null.
             */
            private double money;
            /**
             * Primitive int, so it reads 0 when never assigned.
             */
            private int cid;
            private String clearTime;

            public String getClearTime() {
                return clearTime;
            }

            public void setClearTime(String clearTime) {
                this.clearTime = clearTime;
            }

            public String getClearproName() {
                return clearproName;
            }

            public void setClearproName(String clearproName) {
                this.clearproName = clearproName;
            }

            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public String getCarNum() {
                return carNum;
            }

            public void setCarNum(String carNum) {
                this.carNum = carNum;
            }

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public String getClearpro() {
                return clearpro;
            }

            public void setClearpro(String clearpro) {
                this.clearpro = clearpro;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }
        }
    }
}
