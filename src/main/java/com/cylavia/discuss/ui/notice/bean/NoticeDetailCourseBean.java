/*
 * Serializable pair of OnlineCourseListContentBean lists; each list is null until assigned.
 */
package com.cylavia.discuss.ui.notice.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeDetailCourseBean implements Serializable {
    public List<OnlineCourseListContentBean> courseMergeList;
    public List<OnlineCourseListContentBean> favouriteCourses;
}
