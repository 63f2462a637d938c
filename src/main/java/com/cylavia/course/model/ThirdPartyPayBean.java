/*
 * Serializable holder that pairs a JudgePayBeanItem with a payment URL string.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class ThirdPartyPayBean implements Serializable{

    public JudgePayBeanItem infos;
    public String payUrl;
}
