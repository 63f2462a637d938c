/*
 * Holds a list of course entries, each with sale, display and validity data, plus two optional
 * nested lesson objects and a teacher list typed from the player package. The nested lesson types
 * are static Serializable classes, so an entry can be serialized with its lessons. Prices here are
 * double, while dates and times stay as text.
 */
package com.cylavia.user.model;

import com.cylavia.player.model.CourseTeacherListBean;

import java.io.Serializable;
import java.util.List;

/*
* 获取离线课-在线课程
* */
public class UserOnlineCourseManagerBean implements Serializable {
    /**
     * Stays null if never set; an empty list and a missing list are different states for callers.
     */
    public List<MyLiveListBean> myLiveList;

    public static class MyLiveListBean implements Serializable{
        public int id;
        public int upgType;//课程辅助升级方式 1 免费升级 2 自助购买 3 不允许升级
        public String name;
        public String title;
        public String updateTime;
        public String context;//课程描述
        public String logo;//PC端图片
        public String deadlineTime;//到期日期（35KS数据特征 显示特定字符串）
        public String learningDeadline;
        /**
         * Prices are double, unlike the String prices used by the order types, so mixing them
         * needs parsing.
         */
        public double sourceprice;//销售原价
        public double currentprice;//销售现价
        public int maxBuyCount;
        public String coursetag;//课程标签:集团名师、策略九门课
        /**
         * These booleans are stored, not derived from the time strings in this class, so they can
         * disagree with those strings.
         */
        public boolean ksTime;//课程是不是已经开始
        public boolean tsTime;//课程是不是已经停售
        public int showInList;//显示状态  0：不显示,1:显示
        public String qqUrl;//QQ群地址
        public String qqDesc;//QQ群描述
        public String loseTime;
        public int losetype;
        public String manager;//辅导助理
        public String managerTel;//辅导助理电话
        public String packageLogo;//详情使用的图片
        public String provinceName;//省级名称
        public int isavaliable;//是否有效 1:有效,2:无效
        public String qqAnsUrl;//QQ群群号
        public String loseAbsTime;//学习期限结束(考试) 售卖页使用
        public int isDataPost;//运费 0 无需收运费 1 需要付运费
        public int isPay;//是否免费 1:免费,0:不免费(付费)
        public int lessionnum;
        public CourseLiveNowNewBean courseLiveNowNew;//当期直播内容 售卖页
        public List<CourseTeacherListBean> teacherList;//售卖页老师
        public String liveBeginTime;//直播开始时间
        public String liveEndTime;//直播结束时间
        public String addtime;
        public String updateuser;
        public String sellType;//课程的销售类型
        public int studyCount;//学习人数
        public String examLink;//模拟考试
        public int pageViewcount;//页面访问量
        public int pageBuycount;
        public String saleTime;//销售时间
        public String courseYear;//课程年份
        public String mobileLogo;//手机端图片
        public int sort;
        public int couponId;
        public String provinceIds;//微信展示地区列表
        public CourseLiveFirstSonNewBean courseLiveFirstSonNew;//在线课免费课使用

        /**
         * Smaller form of the lesson type below, sharing id, name, courseVideoType, livePlayStatu,
         * touristIsFree and videourl but not the timing or file fields.
         */
        public static class CourseLiveFirstSonNewBean implements Serializable{
            public int id;
            public String name;
            public int courseVideoType;//点播 1 直播 2
            public int livePlayStatu;//状态 0 直播尚未开始,
            public int pageCount;//点击量
            public int courseId;
            public int touristIsFree;//游客能否播放
            public String videourl;
        }

        /**
         * Duration is split into courseSeconds and courseMinutes as separate ints; how they
         * combine is not defined here, and the start and end times are strings.
         */
        public static class CourseLiveNowNewBean implements Serializable{
            public int id;
            public String name;
            public int type;//状态 1 课程课时（含课件）2课程课时视频3
            public int courseVideoType;//点播 1 直播 2
            public int touristIsFree;//游客能否播放
            public int livePlayStatu;//状态 0 直播尚未开始,
            public int courseSeconds;
            public int courseMinutes;
            public String ccLiveId;
            public String liveEndTime;
            public String liveStartTime;
            public String addTime;
            public String recordId;
            public int lookBack;//是否支持回看 1支持
            public int parentId;
            public int sort;
            public int teacherId;
            public int status;//状态 1 有效
            public String videojson;
            public String videotype;
            public String courseware;//课件
            public int pageCount;//点击量
            public String videourl;
            public String fileType;//文件类型
            public int playcount;
            public int isfree;//是否免费
            public int freeMinute;
            public int courseId;
        }
    }
}
