/*
 * Serializable holder of public fields with no methods or checks; OnlineCourseListContentBean
 * keeps two lists of it. Unset fields keep Java defaults: 0 for numbers, false for isShow, null
 * for each String.
 */
package com.cylavia.discuss.ui.notice.bean;

import java.io.Serializable;

public class CourseTeacherListBean implements Serializable {
    public String address;
    public String crtHost;
    public String crtName;
    public String crtTime;
    public String crtUser;
    public String mobilePhone;
    public String name;
    public String password;
    public int id;
    public String qq;
    public String sex;
    public int teacherId;
    public String tel;
    public int type;
    public String updName;
    /**
     * avgScore is a double and score a float; nothing here links the two.
     */
    public double avgScore;
    public String username;
    public boolean isShow;
    public String updHost;
    public String updTime;
    public String updUser;
    public String picPath;
    public float score;

    public String card;
    public String career;
    public String education;
    public String jl;
    public int sort;
    public int status;
    public String skfg;
    public String xgtd;
    public String shxg;

    public String req;
}
