/*
 * One position entry under a class: location and department fields, the counts nums and
 * signupNums, and selection and sign-up flags that both start false.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OfflineCourseInterviewPositionContentBean implements Serializable {

    public String cDate;
    public int nums;
    public boolean isChecked;
    public int signupNums;
    public String province;
    public String city;
    public String depaPost;
    public String depaName;
    public String district;
    public String introduction;
    public int id;
    public int classId;

    //======补充字段
    public boolean hasSign;
}
