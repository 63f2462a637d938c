/*
 * Describes one offline course with its location, category, content, tag and manager contact
 * fields. It also holds a list of class items (OfflineCourseDetailsContentBean) and a list of
 * teachers (CourseTeacherListBean from the player module).
 */
package com.cylavia.course.model;

import com.cylavia.player.model.CourseTeacherListBean;

import java.io.Serializable;
import java.util.List;

public class OfflineCourseDetailsBean implements Serializable{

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
    public String tagsone;
    public String tagstwo;
    public String tagsthree;
    public String classImgUrl;
    public int shopState;
    public String classManagerName;
    public String qqNum;
    public String weixin;
    public String wxImg;           // 微信二维码
    public int type;
    public String classManagerSysuserId;
    public String classManagerMobile;
    /**
     * Both lists stay null until assigned, because nothing here creates them.
     */
    public List<OfflineCourseDetailsContentBean> classInfoList;
    public List<CourseTeacherListBean> newTeacherList;

}
