/*
 * Models a response whose data field holds an account balance.
 */
package cn.cyrivo.carservice.model;

public class BanlanceGson extends BaseGson {
    public BalanceData data;

    public class BalanceData{
        /**
         * The balance is kept as a string; nothing here parses it.
         */
        public String accountBalance;
    }
}
