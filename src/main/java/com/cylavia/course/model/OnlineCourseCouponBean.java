/*
 * Serializable holder that splits coupon records of one item type into an available list and an
 * unavailable list.
 */
package com.cylavia.course.model;

import java.io.Serializable;
import java.util.List;

public class OnlineCourseCouponBean implements Serializable {
    public List<OnlineCourseCouponInfoBean> availableCouponList;
    public List<OnlineCourseCouponInfoBean> unavailableCouponList;
}
