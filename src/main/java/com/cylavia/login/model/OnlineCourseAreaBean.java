package com.cylavia.login.model;

import java.io.Serializable;

/**
 * An area of the online courses, matched to the intent area by its name.
 */
public class OnlineCourseAreaBean implements Serializable {

    public int id;
    public String name;
}
