/*
 * Groups the sign-up data for an offline course: a sign-up flag, province and city choices,
 * addresses, the student record, payment figures, the class item and a selected user address.
 */
package com.cylavia.course.model;

import com.cylavia.login.model.UserAddressListContentBean;

import java.io.Serializable;
import java.util.List;

public class OfflineCourseDetailsSubBean implements Serializable {

    public boolean hasSign;
    public List<InterviewProvinceBean> classAddrProvinceList;
    public List<InterviewCityBean> classAddrCityList;
    /**
     * Reuses the address type nested in OfflineCourseDetailsContentBean, named by its full path.
     */
    public List<com.cylavia.course.model.OfflineCourseDetailsContentBean.OfflineCourseSignUpAddress> addrList;

    //------------我加的字段--------------------------------------------------
    public OfflineCourseStudentBean student; // 报名 信息
    /**
     * A boxed Boolean, so it can be null; unboxing a null value in a condition throws
     * NullPointerException.
     */
    public Boolean dividedPayment; //true 可以选择 false 不可以
    public String earnest;
    public String bigValue;
    public String smallValue;
    public OfflineCourseDetailsContentBean classInfo;
    public UserAddressListContentBean selectedAddress;  //选中的地址


    public static class InterviewProvinceBean  implements Serializable{

        /**
         * Province and city are int codes here, while the name fields are strings.
         */
        public int province;
        public String provinceName;
    }
    public static class InterviewCityBean implements Serializable {

        public int city;
        public String cityName;
    }
}
