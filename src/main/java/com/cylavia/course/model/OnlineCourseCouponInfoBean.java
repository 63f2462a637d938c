/*
 * Serializable record of one coupon with no behaviour. Amounts, thresholds and validity times are
 * strings, while type, range, status and useType are plain ints whose meanings are not defined
 * here.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OnlineCourseCouponInfoBean implements Serializable {

    public int id;
    public int couponId;
    public int userId;
    public String title;
    public String amount;//优惠金额
    public String limitAmount;//订单满减门槛
    public String limitSubjectName;
    /**
     * Course ids are held as one string, so any reader has to split it.
     */
    public String limitCourseIds;
    public String limitCourseName;
    public String startTime;
    public String endTime;
    public int type;
    public int range;
    public String optuserName;
    public String createTime;
    public String remarks;
    public int status;
    public int useType;
    public String remindStatus;
    public String couponCode;
    public String requestId;
    public int trxorderId;

}
