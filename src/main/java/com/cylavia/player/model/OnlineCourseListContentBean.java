/*
 * Models one course in a course list: prices, counts, tags and status fields, two
 * CourseTeacherListBean lists, and an embedded OnlineCourseFavContentBean in courese;
 * OnlineCourseDetailsBean reuses this type for CoursePackageList.
 */
package com.cylavia.player.model;

import java.io.Serializable;
import java.util.List;

public class OnlineCourseListContentBean implements Serializable {

    public String tagsone;
    public String tagsthree;
    public String tagstwo;
    public int min;
    public int second;
    public String title;
    public int minute;
    public int id;
    public String logo;
    public String minPrice;
    public String maxPrice;
    public int isLookBack;
    public int liveType;
    public String name;
    public String addtime;
    public String coursetag;
    public int pageBuycount;
    public String publicCourseTag;
    public String currentprice;
    public int isPay;
    public int courseId;
    public String packageLogo;
    public int buycount;
    public int losetype;
    public int pageViewcount;
    public String sellType;
    public int liveStatus;
    public String updateTime;
    public String saleTime;
    public String deadlineTime;
    public int count;

    public List<CourseTeacherListBean> teacherList; //直播老师数据，老版本

    /**
     * courese is matched by this exact spelling; its type repeats most fields of this class, so
     * the same named values can arrive both here and nested, and nothing here reconciles them.
     */
    public OnlineCourseFavContentBean  courese;

    /**
     *新的返回接口字段
     */

    // 新的直播课程 备用参数
    public int OneCount; //开始时的一级课时数
    public int endOneCount;//结束时的一级课时数
    public int waitTime;
    public int livePlayStatu;
    //新的直播课程 备用参数
    public boolean ksTime;
    public int freeMinite;
    public int freeTime;
    public boolean tsTime;

    // 会员课程  备用参数
    public int lessionnum;
    public int remindStatus; //课程状态
    public List<CourseTeacherListBean> newTeacherList;//直播老师数据，新版本

}
