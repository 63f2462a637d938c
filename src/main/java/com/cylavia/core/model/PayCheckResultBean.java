/*
 * Holds the outcome of a payment check; the bank amount is text while the balance is a double.
 */
package com.cylavia.core.model;

import java.io.Serializable;

/**
 * 支付结果查询
 *
 */
public class PayCheckResultBean implements Serializable {

    public String bankAmount;
    public double balance;//账户余额

    public int orderId;//订单id

    public String orderNo;//订单号
    public String out_trade_no;//交易号
}
