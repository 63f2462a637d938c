/*
 * One offline course package in a list, with location, category, content and manager fields,
 * counts, a price range, and display type codes with their text or image fields. It also holds its
 * package combos and its class items.
 */
package com.cylavia.course.model;

import java.io.Serializable;
import java.util.List;

public class OfflineCourseListContentBean  implements Serializable{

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
    public int kcType;
    public String classContent;
    /**
     * Kept as a separate string from classContent; neither is derived from the other here.
     */
    public String classContentApp;
    public String tagsone;
    public String tagstwo;
    public String tagsthree;
    public String classImgUrl;
    public int shopState;
    public String classManagerName;
    public String classManagerMobile;
    public String qqNum;
    public String classManagerSysuserId;
    public int viewcount;
    public int buyCount;
    public String otherInstructions;
    public int type;
    public int sort;
    public String classnames;
    public int classPackageId;
    public String classPackageName;
    /**
     * minPrice and maxPrice are doubles, and nothing here keeps minPrice at or below maxPrice.
     */
    public double minPrice;


    //=========我加的字段
    public double maxPrice;
    public int content2Type;             // 0 没有详情内容, 1 文字, 2，图片
    public int teacherType;             // 0 没有授课老师, 1 文字, 2，图片
    public int openingSceneType;       // 0 没有开学现场, 1 文字, 2，图片
    public int otherType;                // 0 没有其他信息, 1 文字, 2，图片
    public int studentEvaluateType;     // 0 没有学员评价, 1 文字, 2，图片
    public int classType;               // 0 交通费和考察费按照订单处理， 其它数字代表活动处理

    public String classContent2;        // 包班详情
    public String famousTeacher;        // 授课老师
    public String openingScene;        // 开学现场
    public String studentEvaluateImg;  // 学员评价 img
    public String honorImg;             //增加课程荣誉
    public int honorType;               //0 没有课程荣誉, 1 文字, 2，图片

    /**
     * Each combo (OfflineCoursePackageContentBean) holds its own classInfoList of this type, so
     * the structure can nest repeatedly and serialization walks every level.
     */
    public List<OfflineCoursePackageContentBean> classPackageComboList;          // 方案列表
    /**
     * Class items use OfflineCourseDetailsContentBean, a different type from the entries inside
     * the combos.
     */
    public List<OfflineCourseDetailsContentBean> classInfoList;      // 项目列表

}
