/*
 * Serializable pair that links a student id to a class position record, with no behaviour.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OfflineInterviewCourseSignPositionListBean implements Serializable {

    public int studentId;
    public OfflineCoursePositionBean classPost;

}
