/*
 * Holds one offline-course order record: identifiers, state and type strings, payment source
 * fields and amounts.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OfflineCourseCreateOrderBean implements Serializable {

    public int id;
    public String orderNo;
    public String recordNo;
    public int userId;
    public int orderId;
    public int orderState;
    public String tradeStatus;
    public String tradeType;
    public String payType;
    /**
     * Every amount here is a double, unlike OfflineCourseOrderBean, which keeps its amounts as
     * strings.
     */
    public double yhPrice;
    public double codeValue;
    public double payAmount;
    public double refundAmount;
    public String remark;
    public String payFrom;
    public String frpCode;
    public String createTime;
    public int couponcodeId;
    public String subsidiaryId;
    public String provinceName;
    public double earnest;

}
