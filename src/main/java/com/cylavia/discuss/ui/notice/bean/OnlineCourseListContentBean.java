/*
 * Serializable holder that repeats every flat field of OnlineCourseFavContentBean and adds two
 * CourseTeacherListBean lists plus one nested OnlineCourseFavContentBean; NoticeDetailCourseBean
 * holds lists of it. No field is checked or given a value beyond Java's null, 0 and false
 * defaults.
 */
package com.cylavia.discuss.ui.notice.bean;

import java.io.Serializable;
import java.util.List;

public class OnlineCourseListContentBean implements Serializable {

    public int id;
    public String logo;
    public String title;
    public String publicCourseTag;
    public int count;
    public int lessionnum;
    public String currentprice;
    public int losetype;
    public String deadlineTime;
    public String tagsone;
    public int buycount;
    public String tagstwo;
    public String tagsthree;
    public String coursetag;
    public int endOneCount;
    public int OneCount;
    public String name;
    public int courseId;
    public int freeTime;
    public String addtime;
    public String maxPrice;
    public String minPrice;
    public int pageViewcount;
    public int pageBuycount;
    public String saleTime;
    public int isLookBack;
    public int isPay;
    public int liveType;
    public int liveStatus;
    public int livePlayStatu;
    public int freeMinite;
    public int min;
    public int second;
    public int minute;
    public boolean tsTime;
    public boolean ksTime;
    public int waitTime;
    public int remindStatus;

    public String updateTime;
    public String packageLogo;
    public String sellType;

    /**
     * The declared type is List, which is not itself Serializable, so Java serialization of this
     * object succeeds only if the List implementations assigned here are serializable.
     */
    public List<CourseTeacherListBean> teacherList;
    public List<CourseTeacherListBean> newTeacherList;
    public OnlineCourseFavContentBean courese;

}
