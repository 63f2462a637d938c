/*
 * Wraps one system-user record in the sysUser field.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OfflineCourseRecommendPhoneBean implements Serializable {

    public SysUserBean sysUser;


    /**
     * The nested record carries account and contact fields, a status, group and type ids as ints,
     * and its timestamps as strings.
     */
    public static class SysUserBean  implements Serializable{

        public int userId;
        public String userName;
        public String loginName;
        public String loginPwd;
        public String email;
        public String tel;
        public int status;
        public String createTime;
        public String lastLoginTime;
        public int groupId;
        public int userType;
    }
}
