/*
 * Models one page of course reviews: page holds a PageBean, courseAssessList holds the individual
 * reviews, and queryCourseAssess holds summary figures such as the good, middle and bad counts and
 * a float average score.
 */
package com.cylavia.player.model;

import com.cylavia.core.model.PageBean;

import java.io.Serializable;
import java.util.List;

public class CourseCommentBean implements Serializable {
    public PageBean page;
    public List<CourseAssessListBean> courseAssessList;
    public QueryCourseAssessBean queryCourseAssess;

    /**
     * One review entry, holding the review text in content and shortContent, the reviewer's
     * account fields, and ids for the course, live session and kpoint;
     * OnlineCourseCommentReviewBean reuses this type.
     */
    public static class CourseAssessListBean implements Serializable {
        public String content;
        public int isavalible;
        public String courseLiveName;
        public int kpointId;
        public String createTime;
        public String teacherName;
        public int courseLiveId;
        public int emailIsavalible;
        public String customerkey;
        public String nickname;
        public String email;
        public int id;
        public String password;
        public String userip;
        public int mobileIsavalible;
        public String updateTime;
        public int status;
        public String avatar;
        public String packageName;
        public String createdate;
        public int userId;
        public String mobile;
        public String courseName;
        public float ratingScore;
        public String shortContent;
        public int courseId;
    }

    public static class QueryCourseAssessBean implements Serializable {
        /**
         * The three counts are separate ints with no total stored, so a share such as goodCount
         * over the sum must guard against a zero sum.
         */
        public int badCount;
        public int isavalible;
        public int goodCount;
        public int middleCount;
        public int emailIsavalible;
        public String nickname;
        public String email;
        public String userip;
        public int mobileIsavalible;
        public int status;
        public float avgScore;
        public String mobile;
    }
}
