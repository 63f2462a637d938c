/*
 * Pairs one teacher record with a list of online courses in CourseMergeList; both types come from
 * the player module.
 */
package com.cylavia.course.model;

import com.cylavia.player.model.CourseTeacherListBean;
import com.cylavia.player.model.OnlineCourseListContentBean;

import java.io.Serializable;
import java.util.List;

public class OfflineCourseTeacherDetailsBean implements Serializable{

    public CourseTeacherListBean teacher;
    public List<OnlineCourseListContentBean> CourseMergeList;
}
