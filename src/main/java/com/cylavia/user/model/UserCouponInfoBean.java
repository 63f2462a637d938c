package com.cylavia.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested bean must stay Serializable, because a field of a non-serializable type makes
 * writing this object throw NotSerializableException.
 */
public class UserCouponInfoBean implements Serializable {
    public int id;
    public SubjectBean subject;//课程信息
    public ClassTypeObjBean classTypeObj;
    public int couponId;
    public String title;
    public String requestId;
    public int type;
    public int useType;
    public int userId;
    public int status;
    public String remindStatus;
    public int trxorderId;
    public String couponCode;
    /**
     * amount and limitAmount are strings; parse them before comparing, since as strings "9"
     * compares greater than "10".
     */
    public String amount;
    public String limitAmount;
    public String startTime;//开始时间
    public String endTime;//结束时间
    public String optuserName;//执行人
    /**
     * An unset range stays 0, which is neither coupon kind.
     */
    public int range;//1线上课程券 2线下课程券
    public List<CoureseBean> courseList;
    public List<ClassListBean> classList;
    public String limitCourseIds;//限制课程Ids
    public String limitCourseName;//限制课程名称
    public String limitSubjectName;//限制课程系列
    public String remarks;//备注信息
    public String createTime;//创建时间（发放时间）

    public static class ClassListBean implements Serializable{
        public int id;
        public int revenue;//计划人数
        /**
         * Status codes are strings; "1".equals(scheduleStatus) compares them and also handles
         * null.
         */
        public String scheduleStatus;//班型状态(1:招生,2:开课)
        public int scheduleId;
        public String names;//班型名称
        public String price;//优惠券额度
    }

    public static class ClassTypeObjBean  implements Serializable{
        //下面两个参数与subject中参数一样
        public int id;
        public String typeName;//名称
        public String grade ;//级别(1专业,2全日制,3初级,4中级,5高级,6就业)
        public int parentId;//父级id
        public int sort;//排序

    }

    public static class SubjectBean implements Serializable{
        public int subjectId;
        public String subjectName;
        public int parentId;
        public String updateTime;
        public int sort;
    }

    public static class CoureseBean implements Serializable{
        public int id;
        public String title;//课程标题
        public String context;//课程描述
        public int couponId;
        public String qqUrl;//群链接地址
        public String qqDesc;//群描述

        public String name;//课程名称
        /**
         * Here 0 is free and 1 is paid; MyLiveListBean.isPay is noted the other way round.
         */
        public int isPay;//是否付费 0:免费，1：付费
        public String provinceIds;//微信展示地区列表
        public String provinceName;//微信展示地区列表
        /**
         * Here 1 shows and 2 hides; MyLiveListBean.showInList uses 0 and 1, so checks don't carry
         * over between them.
         */
        public int showInList;//是否在手机端显示 1显示，2不显示
        public String mobileLogo;//手机端图片
        public int subjectId;//课程大类 附表SkSubject
        public String logo;//pc端图片
        public String currentprice;//销售原价
        public String saleTime;//销售时间（显示课程总长度）
        public int sort;//排序
        public int isavaliable;//是否有效1,有效，2无效
        public String addtime;
        public String updateTime;
        public String updateuser;
        public int maxBuyCount;//最多售卖数量
        public String sellType;//课程类型 0正常 1预购 2暂停销售 3过期
        public String packageLogo;//售卖页面图片
        public int pageViewcount;//页面访问量
        public int pageBuycount;//页面购买量
        public int isDataPost;//运费0无需收运费。1需要付运费
        public String managerTel;//管理员电话
        public String manager;//管理员
        public String liveBeginTime;//直播开始时间
        public String liveEndTime;//直播结束时间
        public int buycount;//购买数量
        public int upgType;//课程辅助升级方式 1 免费升级 2 自助购买 3 不允许升级
        public int losetype;//失效类型，1普通失效期2升级脱敏失效期
        public String loseTime;//失效期
        public String loseAbsTime;//失效日期
        public String deadlineTime;//截止日期
        public int freeTime;//赠送时间
        public int waitTime;//相对于购买课程时间等待
        public String examLink;//题库链接
        public String coursetag;//课程备注
        public String sourceprice;//课程原价
        public String tagsone;//主标签30字，
        public String tagstwo;//主标签30字，
        public String tagsthree;
        public int lessionnum;

        public boolean ksTime;//是否开课
        public boolean tsTime;//是否停售
        /**
         * Starts false for every new instance, and nothing in this class sets it.
         */
        public boolean isCheck = false;
    }
}
