/*
 * Serializable holder of two lists of the same course entry type, kept apart by the existing field
 * comments.
 */
package com.cylavia.course.model;

import com.cylavia.player.model.OnlineCourseListContentBean;

import java.io.Serializable;
import java.util.List;

public class OnlineCourseListBean implements Serializable {
    //主修课
    public List<OnlineCourseListContentBean> CourseMergeList;

    //常用课
    public List<OnlineCourseListContentBean> favouriteCourses;

}
