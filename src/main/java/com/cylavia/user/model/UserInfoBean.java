/*
 * Serializable summary of counts, balance and a flag, plus a details object that may be null.
 */
package com.cylavia.user.model;

import com.cylavia.login.model.UserInfoDetailsBean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    public int courseNum;//所属课程数量
    public int courseStudyNum;//课程学习中数量
    public double balance;//所剩余额
    public boolean notPayOrder;//有没有待付款订单
    public UserInfoDetailsBean userExpandDto;
}
