/*
 * Serializable holder for one public int flag; it reads 0 until set.
 */
package com.cylavia.user.model;

import java.io.Serializable;

public class CheckOfflineCourseCorrectBean implements Serializable {
    /*
    * 判断是否课程是批改课程或有老师直播批改，课程学习记录页调用（返回 1 表示直播批改课程或有老师批改课程；返回 0 表示无老师直播和批改）
    * */
    public int ifCorrection;
}
