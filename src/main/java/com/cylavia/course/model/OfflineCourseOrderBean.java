/*
 * Holds one offline-course order: identifiers, states, course and student links, amounts and
 * timestamps.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OfflineCourseOrderBean implements Serializable {

    public int id;
    public int shipmentStatus;  // 0： 未发货    1：已发货
    public int orderState;
    public String orderNo;
    public int userId;
    /**
     * The money values here are strings, so callers must parse them before doing arithmetic, and
     * parsing fails on null or non-numeric text.
     */
    public String yhPrice;
    public String sumPrice;
    public int courseType;
    public int postId;
    public String payAmount;
    public String refundAmount;
    public String updateTime;
    public String createTime;
    public int studentId;
    public String mobile;
    public int courseId;
    public String coursePrice;
    public String realPrice;
    public String courseName;
    public int couponcodeFlag;
    public String payTime;
}
