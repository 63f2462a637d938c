/*
 * Wraps the list of position entries for a class in classPostList.
 */
package com.cylavia.course.model;

import java.io.Serializable;
import java.util.List;

public class OfflineCourseInterviewPositionListBean implements Serializable{

    public List<OfflineCourseInterviewPositionContentBean> classPostList;
}
