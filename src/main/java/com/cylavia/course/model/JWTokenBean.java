/*
 * Carries one token string in a Serializable holder.
 */
package com.cylavia.course.model;

import java.io.Serializable;

public class JWTokenBean implements Serializable {

    public String token;

}
