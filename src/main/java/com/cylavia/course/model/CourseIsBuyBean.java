/*
 * Holds the purchase view of one course: its info record, the last-played and now-playing lesson
 * records, a favourite flag, and a two-level lesson tree whose top entries each hold child
 * lessons. Every nested type implements Serializable, because serializing the outer object writes
 * each reachable field and list element, and any element that is not serializable makes it throw
 * NotSerializableException. The child lesson type also holds a DownloadInfo from the downloader
 * library, plus extra client-side fields that start with initial values.
 */
package com.cylavia.course.model;

import cn.woblog.android.downloader.domain.DownloadInfo;

import java.io.Serializable;
import java.util.List;

public class CourseIsBuyBean implements Serializable{

    public CourseInfoBean courseInfo;
    public LastPlayLiveBean lastPlayLive;
    public NowPlayLiveBean nowPlayLive;
    public boolean isFav;
    /**
     * Top level of the lesson tree; the children sit in each entry's childKpoints.
     */
    public List<FKpointsBean> fKpoints;

    public static class CourseInfoBean implements Serializable{
        /**
         * Starts as the string "10.00" rather than null and keeps that text until a value is
         * assigned.
         */
        public String avgScore = "10.00";
        public String sellType;
        public int lessionnum;
        public int id;
        public String name;
        public String title;
        public String logo;
        public String context;
        public String addtime;
        public String updateTime;
        /**
         * Prices here are strings, while CourseLiBaoBean keeps courseClassPrice as a double, so
         * convert them before comparing the two.
         */
        public String currentprice;
        public String sourceprice;
        public int buySet;
        public String packageLogo;
        public int pageViewcount;
        public int isavaliable;
        public int subjectId;
        public int showInList;
        public String coursetag;
        public String updateuser;
        public String manager;
        public String managerTel;
        public String qqUrl;
        public String weixin;
        public int isDataPost;
        public String qqAnsUrl;
        public int losetype;
        public int buycount;
        public PcNumBean pcNum;
        public int isPay;
        public int pageBuycount;
        public String deadlineTime;
        public boolean ksTime;
        public boolean tsTime;
        public String saleTime;
        public String provinceName;
        public String provinceIds;
        public boolean isok;
        public int maxBuyCount;
        public String wxImg;
        public String mobileLogo;
        public String courseYear;
        public int liveId;
        public int upgType;
        /**
         * The element type is the nested CourseLiBaoBean; the list is null until it is assigned.
         */
        public List<CourseLiBaoBean> eduCourseClass;

        public static class PcNumBean implements Serializable {
            public int num;
            public String p;
        }

        /**
         * Each entry carries an isCheck flag that starts false, separate from its id, name, price
         * and attr1 fields.
         */
        public static class CourseLiBaoBean implements Serializable {
            public int id;
            public String courseClassName;
            public double courseClassPrice;
            public String attr1;
            public boolean isCheck = false;
        }
    }

    /**
     * Every field here also exists in CourseInfoBean with the same name and type, so a value can
     * be copied across one field at a time.
     */
    public static class CourseSubBean implements Serializable{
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
     * Progress of the last played lesson: percent is a double, playTime an int, and time, cDate
     * and upDate are strings; it carries liveId and courseId beside its own id.
     */
    public static class LastPlayLiveBean implements Serializable{

        public double percent;
        public String cDate;
        public int id;
        public String liveName;
        public String videourl;
        public int liveId;
        public int userId;
        public int courseVideoType;
        public int playStatus;
        public int courseId;
        public int studyStatus;
        public int playTime;
        public String time;
        public String upDate;


    }

    /**
     * Has the same fields as FKpointsBean, except that it adds liveStartTime, liveEndTime and
     * ccLiveId and has no childKpoints list.
     */
    public static class NowPlayLiveBean implements Serializable{

        public int id;
        public int courseId;
        public String name;
        public int teacherId;
        public String courseware;
        public String videourl;
        public String videojson;
        public String addTime;
        public int playcount;
        public int status;
        public int freeMinute;
        public int type;
        public String videotype;
        public String fileType;
        public int courseMinutes;
        public int courseSeconds;
        public int livePlayStatu;
        public String liveStartTime;
        public String liveEndTime;
        public String ccLiveId;
        public String recordId;
        public int courseVideoType;
        public int lookBack;
        public int pageCount;
        public int isfree;
        public int parentId;
        public int sort;
        public int touristIsFree;
    }

    public static class FKpointsBean implements Serializable{

        public int id;
        public int courseId;
        public String name;
        public int teacherId;
        public String courseware;
        public String videourl;
        public String videojson;
        public String addTime;
        public int playcount;
        public int status;
        public int freeMinute;
        public int type;
        public String videotype;
        public String fileType;
        public int courseMinutes;
        public int courseSeconds;
        public int livePlayStatu;
        public String recordId;
        public int courseVideoType;
        public int lookBack;
        public int pageCount;
        public int isfree;
        public int parentId;
        public int sort;
        public int touristIsFree;
        /**
         * Children of this entry; null until assigned, so callers that iterate it need a null
         * check.
         */
        public List<ChildKpointsBean> childKpoints;


        /**
         * A single lesson leaf: the data fields come first, then the client-side fields after the
         * marker comment, which start with initial values.
         */
        public static class ChildKpointsBean implements Serializable{

            /**
             * Download state from the cn.woblog downloader library; it is not transient, so
             * serializing this bean writes it too.
             */
            public DownloadInfo downloadInfo;
            public boolean isok;
            public int id;
            public int courseId;
            public String name;
            public String logo;
            public int teacherId;
            public String courseware;
            public String videojson;
            public String addTime;
            public int playcount;
            public int status;
            public int freeMinute;
            public String fileType;
            public int courseMinutes;
            public int courseSeconds;
            public int livePlayStatu;
            public String liveEndTime;
            public String liveStartTime;
            public String ccLiveId;
            public String recordId;
            public int lookBack;
            public int ifBuyWK;
            public int pageCount;
            public int isfree;
            public int parentId;
            public int sort;
            /**
             * childIndex and parentIndex are plain ints that start at 0, and nothing here ties
             * them to actual list positions, so whoever fills them must keep them in step.
             */
            public int childIndex;
            public int parentIndex;
            public int watchTime;
            public double percent;
            public int state;
            public int paperId;
            public int type;
            public String teacherName;
            public String teacherPic;
            public int orderStatus;
            public String microClassroomImg;
            public String microClassroomProfile;
            public String microClassroomRelease;
            public String videourl;
            public String videotype;
            public int touristIsFree;
            public int courseVideoType;
            public int likeNum;
            public String CcVideoUrl;
            public boolean isOpen;
            public String courseName;
            //=========补充字段==================================
            public String filePath = "";
            public String fullPath = "";
            public boolean isCheck;
            public String parentName;
            public String courseLogo;
            public int liveMode = 0;
            public String liveTime = "";
            public String videoDownloadPath = "";
            public int watchLimit = 0;
        }
    }
}
