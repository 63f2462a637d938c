/*
 * Flat serializable order record with public fields and no methods. Monetary amounts are kept as
 * String rather than numbers, so any arithmetic or comparison first needs parsing; unset ints read
 * 0.
 */
package com.cylavia.user.model;

import java.io.Serializable;

public class OfflineCourseOrderBean implements Serializable {
    public int id;
    public String orderNo;
    public int userId;
    public int studentId;
    public int postId;
    public String sumPrice;
    public String realPrice;
    public String yhPrice;
    public String payAmount;
    public String refundAmount;
    public String payTime;
    public String mobile;
    public int orderState;
    public int shipmentStatus;
    public int isAgr;
    public int couponcodeFlag;
    public String coursePrice;
    public int courseId;
    public String courseName;
    public String createTime;
    public String updateTime;
    public int courseType;
}
