/*
 * Serializable response that lists offline classes: a status code and a list of DataBean rows,
 * each with a student count, price, average score, class status and class type fields.
 */
package com.cylavia.course.model;

import java.io.Serializable;
import java.util.List;

public class TeacherOfflineCourseBean implements Serializable {

    public int status;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public int studentNum;
        public String price;
        /**
         * The average score is a float, while price stays a string.
         */
        public float avgScore;
        public int classStatus;
        public String whens;
        public int pkScheduleClassType;
        public String pkScheduleClassName;
        public int pkScheduleClassId;
        public String pkScheduleClassKcTypeName;
    }
}
