package com.cylavia.course.model;

import java.io.Serializable;

/**
 * Parameters for a native WeChat app payment. The fields of map are what PayReq takes.
 */
public class WeChatPayBean implements Serializable {

    public PayMap map;

    public static class PayMap implements Serializable {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
