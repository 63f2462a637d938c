/*
 * Serializable wrapper around a single free-form otherInfo string.
 */
package com.cylavia.login.model;

import java.io.Serializable;

public class UserInfoPhone implements Serializable {


    public String otherInfo;


}
