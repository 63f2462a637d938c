/*
 * Models a course summary entry whose fields largely match OnlineCourseListContentBean, which
 * embeds one in courese; prices stay strings and time spans are split over several int fields.
 */
package com.cylavia.player.model;

import java.io.Serializable;

public class OnlineCourseFavContentBean implements Serializable {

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
    public int freeMinite;
    public String addtime;
    public String coursetag;
    public int pageBuycount;
    public String publicCourseTag;
    public String currentprice;
    public int isPay;
    public int courseId;
    public String packageLogo;
    public int buycount;
    public int count;
    public int losetype;
    public int pageViewcount;
    public String sellType;
    public int liveStatus;
    public int freeTime;
    public String updateTime;
    public String saleTime;
    public String deadlineTime;



    public boolean ksTime;
    public boolean tsTime;

    public int OneCount; //开始时的一级课时数
    public int endOneCount;//结束时的一级课时数
    public int waitTime;
    public int livePlayStatu;


    // 会员课程  备用参数
    public int lessionnum;
    public int remindStatus; //课程状态
}
