/*
 * Describes one teacher record: identity and contact fields, profile texts, a picture path, sort
 * and isShow for ordering and display, and audit fields for who created and last updated it.
 */
package com.cylavia.player.model;

import java.io.Serializable;

public class CourseTeacherListBean implements Serializable {

    public String mobilePhone;
    public String card;
    public String career;
    public String password;
    public String crtTime;
    public String crtUser;
    public String address;
    public String sex;
    public int status;
    public String qq;
    public boolean isShow;
    public int sort;
    /**
     * score is a float and avgScore a double; they are separate values and nothing here derives
     * one from the other.
     */
    public float score;
    public String education;
    public String msjl;
    public String username;
    public String shxg;
    public String jl;
    public String picPath;
    public String tel;
    public int teacherId;
    public String specializedDirection;
    public String crtHost;
    public String crtName;
    public String name;
    public String xgtd;
    public String updName;
    public String updTime;
    public String updHost;
    public String updUser;
    public double avgScore;
    public String req;
    public int id;
    public String skfg;
    public int type;

}
