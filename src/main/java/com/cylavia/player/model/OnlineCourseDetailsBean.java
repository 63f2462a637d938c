/*
 * Models the course detail payload parsed with Gson, as its @SerializedName annotations show:
 * course info, last-played and now-playing lessons, teachers, related course packages, and a
 * two-level tree of chapters in fKpoints whose childKpoints are the lessons. Two top-level fields
 * and one lesson field take their names from other JSON keys. Several lesson fields carry initial
 * values that remain when the JSON omits them. The lesson type also holds objects from two
 * download libraries, so one object carries download data next to the parsed fields.
 */
package com.cylavia.player.model;

import cn.woblog.android.downloader.domain.DownloadInfo;

import com.baijiayun.download.DownloadModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程模块 课程详情
 */
public class OnlineCourseDetailsBean implements Serializable {

    /**
     * courseInfo carries the course's sale, price, contact and teacher details.
     */
    public CourseInfoBean courseInfo;
    public LastPlayLiveBean lastPlayLive;
    public NowPlayLiveBean nowPlayLive;
    /**
     * The JSON key pointId is read into freeChapterId; the field can be renamed freely, but
     * changing the annotation stops that key from being read.
     */
    @SerializedName("pointId")
    public int freeChapterId;
    /**
     * The key freeMinute lands in freeChapterMinute here, while chapters and lessons keep their
     * own freeMinute field under its plain name.
     */
    @SerializedName("freeMinute")
    public int freeChapterMinute;
    /**
     * rencentLive uses the lesson type from the chapter tree, so it gets the same defaults as a
     * childKpoints entry; with no annotation its spelling must match the JSON key.
     */
    public FKpointsBean.ChildKpointsBean rencentLive;
    public boolean isFav;
    public List<CourseTeacherListBean> newTeacherList;
    /**
     * Each chapter in fKpoints holds its lessons in childKpoints, giving a two-level tree.
     */
    public List<FKpointsBean> fKpoints;
    /**
     * With no annotation, Gson matches the exact key CoursePackageList, capital C included;
     * entries reuse the course list item type.
     */
    public List<OnlineCourseListContentBean> CoursePackageList;


    /**
     * A chapter; it repeats many lesson fields (timing, video, free-time and status values) at its
     * own level next to its lesson list.
     */
    public static class FKpointsBean implements Serializable {
        public String addTime;
        /**
         * When the JSON has no childKpoints key, Gson leaves this null rather than an empty list,
         * so iterate only after a null check.
         */
        public List<ChildKpointsBean> childKpoints;
        public int courseId;
        public int courseMinutes;
        public int courseSeconds;
        public int courseVideoType;
        public String courseware;
        public String fileType;
        public int freeMinute;
        public int id;
        public int isfree;
        public int livePlayStatu;
        public int lookBack;
        public String name;
        public int pageCount;
        public int parentId;
        public int playcount;
        public String recordId;
        public int sort;
        public int status;
        public int teacherId;
        public int touristIsFree;
        public int type;
        /**
         * videojson is text, not a parsed list; as the NowPlayLiveBean sample shows, it holds a
         * JSON array as a string and needs a second parse.
         */
        public String videojson;
        public String videotype;
        public String videourl;

        /**
         * A lesson; besides parsed fields it holds download objects, boolean flags (isCheck,
         * isOpen, isShow, isok), tree indexes and progress values.
         */
        public static class ChildKpointsBean implements Serializable {
            public String CcVideoUrl;
            public String addTime;
            public String bjyToken;
            /**
             * The JSON key orderStatus is stored in bookStatus.
             */
            @SerializedName("orderStatus")
            public int bookStatus;
            public String ccLiveId;
            /**
             * childIndex and parentIndex default to 0, so an unset index cannot be told apart from
             * the first position.
             */
            public int childIndex;
            public int courseId;
            public String courseLogo;
            public int courseMinutes;
            public String courseName;
            public int courseSeconds;
            public int courseVideoType;
            public String courseware;
            /**
             * Java serialization of a lesson also writes these library objects, which requires
             * their classes to be Serializable whenever the fields are non-null.
             */
            public DownloadInfo downloadInfo;
            public DownloadModel downloadModel;
            public String fileType;
            public int freeMinute;
            public int id;
            public int ifBuyWK;
            public boolean isCheck;
            public boolean isOpen;
            public boolean isShow;
            public int isfree;
            public boolean isok;
            public int likeNum;
            public String liveEndTime;
            public int livePlayStatu;
            public String liveStartTime;
            public String logo;
            public int lookBack;
            public String microClassroomImg;
            public String microClassroomProfile;
            public String microClassroomRelease;
            public String name;
            public int pageCount;
            public int parentId;
            public int parentIndex;
            public String parentName;
            public double percent;
            public int playcount;
            public String recordId;
            public DownloadModel singleDownloadModel;
            public int sort;
            public int state;
            public int status;
            public int teacherId;
            public String teacherName;
            public String teacherPic;
            public String teacherPicPath;
            public int touristIsFree;
            public int type;
            public String videojson;
            public String videotype;
            public String videourl;
            public int watchTime;
            /**
             * Gson builds a lesson through its no-argument constructor, so these initializers run
             * first and a missing key leaves "" or 1; an explicit JSON null still sets the strings
             * to null.
             */
            public String filePath = "";
            public String fullPath = "";
            public String liveTime = "";
            public String videoDownloadPath = "";
            /**
             * liveMode starts at 1, not 0, so a lesson whose JSON lacks the key is treated as mode
             * 1.
             */
            public int liveMode = 1;
        }
    }

    /**
     * A short course summary: id, name, logo, pay and sale fields, plus the ksTime and tsTime
     * flags also found on CourseInfoBean.
     */
    public static class CourseSubBean implements Serializable {
        public int id;
        public int isPay;
        public boolean ksTime;
        public String logo;
        public int losetype;
        public String name;
        public int pageBuycount;
        public String sellType;
        public boolean tsTime;
    }

    /**
     * Prices (sourceprice, currentprice) and avgScore are strings, so arithmetic or comparison
     * needs parsing first.
     */
    public static class CourseInfoBean implements Serializable {

        public String qqAnsUrl;
        public String qqUrl;
        public String sourceprice;
        public boolean isok;
        public String name;
        public String mobileLogo;
        public String context;
        public String courseYear;
        public String weixin;
        public int lessionnum;
        public String coursetag;
        public String addtime;
        public int buycount;
        /**
         * avgScore starts as "10.00", so when the JSON omits it the field keeps that text instead
         * of null.
         */
        public String avgScore = "10.00";
        public int maxBuyCount;
        public String updateuser;
        public int id;
        public String currentprice;
        public String logo;
        public String deadlineTime;
        public String updateTime;
        public String saleTime;
        public String sellType;
        public String title;
        public String manager;
        public String managerTel;
        public String wxImg;
        public int pageBuycount;
        public int pageViewcount;
        public int subjectId;
        public int losetype;     //课程类目 0--普通， 1 --会员 2 --普通+会员  3 --腾旭
        public String packageLogo;// 班级订单页 课程Logo
        /**
         * teacherList shares its type with the outer newTeacherList.
         */
        public List<CourseTeacherListBean> teacherList;
        /**
         * Each eduCourseClass entry has a name and a double price, unlike the course's string
         * prices.
         */
        public List<CourseLiBaoBean> eduCourseClass;
        public PcNumBean pcNum;
        public boolean tsTime;
        public boolean ksTime;
        public int isPay;
        public int isDataPost;
        public int liveId;
        public int upgType; //升级类型 升级
        public int isavaliable;
        public int showInList;
        public String provinceName;
        public String provinceIds;

        public static class CourseLiBaoBean implements Serializable {
            public int id;
            public String attr1;
            public String courseClassName;
            public   double courseClassPrice;
            /**
             * The explicit false equals Java's default for a boolean, so dropping the initializer
             * changes nothing.
             */
            public boolean isCheck = false;

        }

        /**
         * p is one string whose sample joins numbers with '|', so callers split it to get single
         * values; num is a separate int.
         */
        public static class PcNumBean implements Serializable {
            /**
             * p : 3|7|8|9|10
             * num : 1
             */

            public String p;
            public int num;
        }
    }

    /**
     * The lesson now playing, with the chapter lesson's core fields but no initial values or
     * download objects; videojson stays raw JSON text, and liveStartTime and liveEndTime are
     * date-time strings to parse before comparing.
     */
    public static class NowPlayLiveBean implements Serializable {
        /**
         * id : 102713
         * parentId : 102712
         * name : 【讲义】1、得分感悟之--- 养成良好的答题习惯
         * type : 4
         * courseId : 2
         * sort : 1
         * teacherId : 0
         * playcount : 0
         * status : 0
         * courseVideoType : 3
         * addTime : 2018-04-02 16:48:59
         * livePlayStatu : 1
         * videojson : [{"quality":"HD","playurl":"http://video.csslcloud.net/02/9/beca3a99eede40fa9492ff11cad1efae/resources/k5/com/plv/k5_com_plv_playlist.json","status":"2"}]
         * isfree : 0
         * courseMinutes : 0
         * courseSeconds : 0
         * lookBack : 1
         * pageCount : 1
         * ccLiveId :
         * videourl : beca3a99eede40fa9492ff11cad1efae
         * videotype :
         * freeMinute : 0
         * fileType : .pdf
         * liveStartTime : 2018-04-04 12:48:36
         * liveEndTime : 2019-05-04 12:48:40
         * touristIsFree : 1
         */

        public int id;
        public int parentId;
        public String name;
        public int type;
        public int courseId;
        public int sort;
        public int teacherId;
        public int playcount;
        public int status;
        public int courseVideoType;
        public String addTime;
        public int livePlayStatu;
        public String videojson;
        public int isfree;
        public int courseMinutes;
        public int courseSeconds;
        public int lookBack;
        public int pageCount;
        public String ccLiveId;
        public String videourl;
        public String videotype;
        public int freeMinute;
        public String fileType;
        public String liveStartTime;
        public String liveEndTime;
        public int touristIsFree;
        public String recordId;
        public String courseware;

    }

    /**
     *  playStatus 学习状态  0--未完成, 1--已完成
     *   studyStatus 1未学习，2已学习
     */
    public static class LastPlayLiveBean implements Serializable {

        /**
         * id : 102743
         * userId : 25420
         * courseId : 2
         * liveId : 102735
         * liveName : 【直播】晴天课程使用方法
         * playStatus : 0
         * playTime : 24
         * percent : 0.94
         * videourl : 8e6da8370402b1396c197b257d15eb75
         * courseVideoType : 3
         * upDate : 2018-04-09 15:53:29
         * cDate : 2018-04-09 15:53:29
         */

        public int id;
        /**
         * Progress comes as a double percent and an int playTime, both stored as sent; nothing
         * here derives one from the other.
         */
        public int userId;
        public int courseId;
        public int liveId;
        public String liveName;
        /**
         * Per the class note, playStatus uses 0 and 1 while studyStatus uses 1 and 2, so the two
         * codes must not be compared directly.
         */
        public int playStatus;
        public int playTime;
        public double percent;
        public String videourl;
        public int courseVideoType;
        public String upDate;
        public String cDate;
        public String time;
        public int studyStatus;// 状态，1未学习，2已学习
     }
}
