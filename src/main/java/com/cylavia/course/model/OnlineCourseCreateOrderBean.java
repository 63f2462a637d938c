/*
 * Serializable result of creating an order: a success flag, a payment type, price and balance
 * amounts as strings, and the order's status, number and numeric id.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OnlineCourseCreateOrderBean implements Serializable{

    public boolean success;
    public String payType;
    public String sumPrice;
    public String balance;
    public String bankAmount;
    public String _sumPrice;
    public String priceKey;
    public String orderStatus;
    public String orderNo;
    public int orderId;

}
