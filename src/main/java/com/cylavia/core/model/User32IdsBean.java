/*
 * Wraps a list of user records returned by the server. Each nested record is a plain set of public
 * fields with no logic, covering contact details, login data, WeChat ids, spending totals and
 * availability flags. Those flags are stored as ints, not booleans.
 */
package com.cylavia.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回的用户相关信息的实体类
 *
 */
public class User32IdsBean implements Serializable {

    public List<UserListBean> userList;

    /**
     * One user's record; it also carries the pageSize and offset values alongside the user data.
     */
    public static class UserListBean implements Serializable {

        public String email;//邮箱
        public String userip;
        public String city;
        public String password;//密码
        public int id;//用户id
        public int loginCounts;
        public String mobileType;
        public int isCreate;
        public String mobile;//手机号
        public String nickname;//昵称
        public String customerkey;
        public double totalExpenses;
        public int isavalible;
        public int userType;//用户类型
        public String createdate;
        public String gzhOpenId;
        public String loginAccount;
        public String appleOpenUdid;
        public int emailIsavalible;//邮箱是否可用
        public String weixinOpenId;//微信openId
        public int teaExamType;
        public int bounsPoints;
        public int mobileIsavalible;//手机号是否可用
        public int userTeaRecruit;
        public double expenses;//消费
        public int pageSize;
        public int offset;
        public String newWeixinOpenId;//统一的微信标识
    }
}
