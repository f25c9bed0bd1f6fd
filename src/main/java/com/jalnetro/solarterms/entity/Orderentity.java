/*
 * Carries three fields of the order query answer, return_code, result_code and trade_state, each a
 * getter-only string; toString prints all three for logging.
 */
package com.jalnetro.solarterms.entity;

/**
 * The WeChat Pay order query answer, read from its XML map.
 */
public class Orderentity {
    private String return_code;
    private String result_code;
    private String trade_state;

    public String getReturn_code() {
        return return_code;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getTrade_state() {
        return trade_state;
    }

    @Override
    public String toString() {
        return "Orderentity{return_code='" + return_code + "', result_code='" + result_code
                + "', trade_state='" + trade_state + "'}";
    }
}
