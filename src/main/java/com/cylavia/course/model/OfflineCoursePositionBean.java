/*
 * One position with location and department fields, the counts nums and signupNums, and selection
 * flags; it holds the same thirteen fields as OfflineCourseInterviewPositionContentBean.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OfflineCoursePositionBean  implements Serializable {

    public int id;
    public int classId;
    public String province;
    public String city;
    public String district;
    public String depaName;
    public String depaPost;
    public String introduction;
    public int nums;
    public int signupNums;
    public String cDate;
    public boolean isChecked;
    public boolean hasSign;
}
