/*
 * Pairs a name with an int value, both set by its only constructor.
 */
package com.cylavia.model;

import java.io.Serializable;

public class TestModeBean implements Serializable {
    public String mName;
    public int mValue;

    public TestModeBean(String name,int value){
        mName = name;
        mValue = value;
    }
}
