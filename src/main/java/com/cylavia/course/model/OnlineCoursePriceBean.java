/*
 * Serializable price breakdown for an online course. Every amount is a string, so callers handle
 * any formatting or arithmetic.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OnlineCoursePriceBean implements Serializable {

    /**
     * This is a boxed Boolean that defaults to true, so it reads true unless a filled-in value
     * replaces it.
     */
    public Boolean success = true;
    public String sumPrice;
    public String bookPrice;//读书价
    public String coursePrice;//课程价
    public String sellTypes;//类型
    public String memberPrice;
    public String payPrice;//支付价格
    public String freigthPrice;//运费
    public String userAccountBalance;
    public String isFreight;//是否包邮
    public String couponCodeId;
    public String _sumPrice;

}
