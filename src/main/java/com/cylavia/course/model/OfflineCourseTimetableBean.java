/*
 * Serializable holder for an offline-course timetable response: a status code plus a DataBean that
 * pairs a list of schedule entries with a list of lecturers. It has no logic; all fields are
 * public and mutable, so code that receives the response fills and reads them directly.
 */
package com.cylavia.course.model;

import com.cylavia.player.model.CourseTeacherListBean;

import java.io.Serializable;
import java.util.List;

public class OfflineCourseTimetableBean implements Serializable {

    public int status;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<TimetableListBean> timetableList;
        public List<CourseTeacherListBean> lecturerList;

        public static class TimetableListBean implements Serializable {

            public int scheduleId;
            public int scheduleInfoId;
            public int userId;
            public String scheduleInfoTime;
            public String scheduleInfoBeginTime;
            public String scheduleInfoEndTime;
            /**
             * Duration is a double, while the time, begin and end values are plain strings;
             * nothing here parses them or checks them against each other.
             */
            public double scheduleInfoDuration;
            public String date;
            public String lecturer;
            public int scheduleClassId;
            public String scheduleClassName;
            public int kctypeId;
            public String kctypeName;
            public int kctypeChildId;
            public String kctypeChildName;
            public int groupId;
            public String pkScheduleStatus;
            public String picPath;
        }
    }
}
