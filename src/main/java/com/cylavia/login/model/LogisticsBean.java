/*
 * Serializable holder for one record made of memo, operation-time and scan-type text.
 */
package com.cylavia.login.model;

import java.io.Serializable;

public class LogisticsBean implements Serializable{

    public String memo;
    public String opTime;
    public String scanType;
}
