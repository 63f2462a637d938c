/*
 * Detail record of an offline course package: location, category, tags, display type codes with
 * their text or image fields, manager contact, a price range, and a list of package entries.
 */
package com.cylavia.course.model;

import java.io.Serializable;
import java.util.List;

public class OfflineCoursePackageDetailBean implements Serializable{

    public int id;
    public String name;
    public String city;
    public int cityId;
    public String province;
    public int provinceId;
    public String updateTime;
    public String createTime;
    public String classYear;
    public String kcTypeName;
    public String kcTypeSub;
    public int kcType;
    public String outerchain;
    public String tagsone;
    public String tagstwo;
    public String tagsthree;
    public int shopState;
    public int type;
    public int sort;

    //===app
    public int buyCount;
    public String otherInstructions;
    public String qqNum;
    //======我加的字段=================================
    public int isShow;
    public double maxPrice;
    public double minPrice;

    public int content2Type;             // 0 没有详情内容, 1 文字, 2，图片
    public int teacherType;             // 0 没有授课老师, 1 文字, 2，图片
    public int openingSceneType;       // 0 没有开学现场, 1 文字, 2，图片
    public int otherType;                // 0 没有其他信息, 1 文字, 2，图片
    public int studentEvaluateType;     // 0 没有学员评价, 1 文字, 2，图片
    public int classType;
    public String classManagerName;         // 班主任名称
    public String classManagerMobile;       // 班主任电话
    public String classManagerSysuserId;    // 班主任Id

    public String classContentApp;           // app包班 详情
    public String famousTeacher;
    public String openingScene;
    public String studentEvaluateImg;
    public int honorType;
    public String honorImg;

    /**
     * The elements here are OfflineCourseListContentBean, while the field of the same name in that
     * class holds OfflineCoursePackageContentBean, so check which class is being read before using
     * its elements.
     */
    public List<OfflineCourseListContentBean> classPackageComboList;
}
