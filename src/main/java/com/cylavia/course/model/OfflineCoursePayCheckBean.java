/*
 * Payment-check figures for an offline course: flags for a custom price, split payment and deposit
 * display, with every amount kept as a string.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OfflineCoursePayCheckBean  implements Serializable{

    public boolean isCustomPriceType;
    public boolean dividedPayment; //true 可以选择 false 不可以
    public String earnest;
    public String bigValue;
    public String coursePrice;
    public String toPayPrice;
    public String smallValue;
    public String payAmount;
    public String payable;    //应付款
    public boolean showDeposit;
}
