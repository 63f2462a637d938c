/*
 * Wraps a status code and a data object that holds one page of class entries plus the numbers
 * describing where that page sits in the whole result. The tree goes three levels below the
 * wrapper: the page, each entry, and each entry's lecturer list. Every level is a static
 * Serializable class, so the whole tree can go through Java serialization when the lists are
 * serializable implementations. Nothing here computes or checks the paging numbers; they hold
 * whatever the producer set.
 */
package com.cylavia.user.model;

import java.io.Serializable;
import java.util.List;

/*
* 获取离线课-线下课 课程
* */
public class UserOfflineCourseManagerBean implements Serializable {
    public DataBean data;
    public int status;

    /**
     * These paging numbers are independent fields; nothing keeps pageNum, pages, isLastPage and
     * hasNextPage consistent, so callers reading one should not assume the others match.
     */
    public static class DataBean implements Serializable{
        public int total;
        public int pages;
        public int size;
        public int startRow;
        public int endRow;
        public int pageNum;
        public int pageSize;
        public int prePage;
        public int nextPage;
        public boolean isLastPage;
        public boolean isFirstPage;
        public boolean hasNextPage;
        public boolean hasPreviousPage;
        public int navigatePages;
        public int navigateFirstPage;
        public int navigateLastPage;
        public int lastPage;
        public int firstPage;
        public List<ListBean> list;

        public static class ListBean implements Serializable{
            public int classStudentId;
            public int pkScheduleId;//班型主表id
            public String pkScheduleInfoBeginTime;//开课时间
            public String pkScheduleInfoEndTime;//结束时间
            public String pkRelationClassIds;
            public String pkRelationClassNames;
            public String pkScheduleClassName;//班级名称
            public int pkScheduleClassCityId;//市id
            public String pkScheduleClassCityName;//市名称
            public int pkScheduleClassProvinceId;//省id
            public String pkScheduleClassProvinceName;//省名称
            public String pkScheduleClassKcTypeName;//课程系列名称
            public String pkScheduleTeacher;//班主任
            public String pkScheduleMonitor;//班长
            public String pkScheduleRemark;//备注
            public String pkScheduleUpdateTime;//更新时间
            public String pkCreater;
            public String pkModify;
            public int pkScheduleClassId;//班级id
            public int pkCreaterUserId;
            public int pkScheduleClassKcType;//课程系列id
            public int pkScheduleClassType;//班级类型 1招生 2开课
            public String pkScheduleStatus;//班级状态 1 有效，0 无效
            public String classPackageName;//课程封面图片路径
            public int isHomeWork;//课程开放房间号
            public int classStatus;//班级状态 4已结业
            public int ifCorrection;//判断是否课程是批改课程或有老师直播批改，课程学习记录页调用（返回 1 表示直播批改课程或有老师批改课程；返回 0 表示无老师直播和批改）
            public String ifSendNews;//获取是否有发放信件信息（0表示无，1表示有）
            /**
             * Stays null when unset, so check it before iterating.
             */
            public List<LecturerNameListBean> lecturerNameList;

            /**
             * Each lecturer carries creation and update audit fields as plain strings; the times
             * are text, not parsed dates.
             */
            public static class LecturerNameListBean implements Serializable{
                public int id;//主键
                public String name;//姓名
                public String username;//用户名称
                public String password;//密码
                public String sex;//性别 M：男，F：女
                public String mobilePhone;//手机号
                public int type;//讲师类型 1：总讲（总部讲师），2：分讲，3：专讲（专业课讲师），4：总讲和分讲
                public String picPath;//图片路径
                public String crtUser;//创建人
                public String crtName;//创建人名称
                public String crtTime;//创建时间
                public String crtHost;//创建主机名称
                public String updUser;//更新人
                public String updName;//更新人名称
                public String updTime;//更新时间
                public String updHost;//更新主机名称
            }
        }
    }
}
