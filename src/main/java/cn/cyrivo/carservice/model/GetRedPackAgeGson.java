/*
 * Holds a response whose data object carries a total price, a received price and an info text, all
 * as strings.
 */
package cn.cyrivo.carservice.model;

public class GetRedPackAgeGson extends BaseGson {
    private GetRedPackAgeDetail data;

    public GetRedPackAgeDetail getData() {
        return data;
    }

    public void setData(GetRedPackAgeDetail data) {
        this.data = data;
    }

    /**
     * Has getters only, so outside code cannot set these private fields except by reflection.
     */
    public class GetRedPackAgeDetail {

        /**
         * totalPrice and receivePrice are strings, so any comparison or arithmetic needs parsing
         * by the caller.
         */
        private String totalPrice;
        private String info;
        private String receivePrice;

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getInfo() {
            return info;
        }

        public String getReceivePrice() {
            return receivePrice;
        }
    }
}
