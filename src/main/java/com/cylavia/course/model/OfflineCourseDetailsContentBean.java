/*
 * Describes one offline class item: category, location, schedule and price strings, an attached
 * order, linked online courses, sign-up addresses and rate figures. The nested
 * OfflineCourseSignUpAddress is also used by OfflineCourseDetailsSubBean, so a change to it
 * affects both.
 */
package com.cylavia.course.model;

import com.cylavia.player.model.OnlineCourseListContentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineCourseDetailsContentBean implements Serializable{

    public int id;
    public String classContent;
    public String content;
    public int type;
    public String kcType;
    public String kcTypeName;
    public String city;
    public String province;
    public String cityName;
    public String provinceName;
    public String beginDate;
    public String person;
    public String when;
    public String address;
    /**
     * price and earnest are strings, while insideRate and externalRate below are doubles.
     */
    public String price;
    public String material0;
    public String material1;
    public int sysUserId;
    public String cDate;
    public String classImage;
    public String kcTypeSub;

    /**
     * Null when no order is set, because nothing here creates one.
     */
    public OfflineCourseOrderBean order;          // 订单信息

    public String provinceName2;              // 直播班 招生省
    public String relationType;               // 包班标识        0： 没有关联的   其它数字 关联的项目
    public String names;                      // 包班课程名称
    /**
     * Holds OnlineCourseListContentBean entries from the player module.
     */
    public List<OnlineCourseListContentBean> courseList; // 关联的课程列表
    //==自定义字段
    public String earnest;
    public int signupNums;

    //===补充字段======================
    public String profile;              // 介绍
    public String packageName;
    public int kcTypeId;
    public int kcTypeSubId;

    /**
     * Declared as ArrayList rather than List, so assigning another List implementation does not
     * compile.
     */
    public ArrayList<String> bookList ;      // 图书 packageId
    public List<OfflineCourseSignUpAddress> addrList;
    public int maxBuyCount;
    public String courseIds;
    public double insideRate;
    public double externalRate;
    /**
     * 报名的地点实体
     */
    public static class OfflineCourseSignUpAddress implements Serializable{

        public int id;
        public int classId;
        public String province;
        public String provinceName;
        public String city;
        public String cityName;
        public String addr;
        public String periods;
        /**
         * Starts false for each address until code marks one.
         */
        public boolean isChecked = false;
        public String townName;
    }
}
