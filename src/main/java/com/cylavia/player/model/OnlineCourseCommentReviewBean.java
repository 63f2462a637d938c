/*
 * Wraps one review, reusing the CourseCommentBean.CourseAssessListBean entry type.
 */
package com.cylavia.player.model;

import java.io.Serializable;

/**
 * 点击某一个课程评论评价的时候返回的
 */
public class OnlineCourseCommentReviewBean implements Serializable {
    public CourseCommentBean.CourseAssessListBean courseAssess;
}
