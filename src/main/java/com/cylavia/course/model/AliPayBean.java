package com.cylavia.course.model;

import java.io.Serializable;

/**
 * Parameters for a native Alipay payment: the signed order string handed to PayTask.pay.
 */
public class AliPayBean implements Serializable {

    private String parameter;

    public String getParameter() {
        return parameter;
    }
}
