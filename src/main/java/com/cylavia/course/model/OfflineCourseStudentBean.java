/*
 * Holds one student's sign-up for an offline class: package and class links, personal and sales
 * contact fields, position choice, payment strings, training details and counts.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class OfflineCourseStudentBean  implements Serializable {

    public int id;
    public int packageId;
    public String packageName;
    public int classId;
    public int verification;
    public String ranking;
    public String score;
    public String salesmanName;     //销售
    public String salesmanPhone;
    public String remarks;
    public String sex;
    public String name;
    public String phone;
    public String types;
    public String address;
    public String studentRemarks;
    public String cdate;
    public int nums;
    /**
     * ifFull is an int, not a boolean, and no values for it are fixed here.
     */
    public int ifFull;
    public String quarter;            //学号
    public String depaName;
    public String depaPost;
    public String province;
    public String city;
    public String district;
    /**
     * payable and paidIn are strings, so any comparison of the two needs parsing first.
     */
    public String payable;
    public String paidIn;
    public int status;
    public String trainingNumber;
    public String trainingPlace;
    public String rade;
    public String className;
    public String postAddress;                   //邮寄地址
    public int signupNums;
}
