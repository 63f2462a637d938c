/*
 * An item holding an id, an int resource field and a name, whose only constructor takes all three.
 */
package com.cylavia.model;

import java.io.Serializable;

public class PracticeTopItemBean implements Serializable {
    public int id;
    public int srcResId;
    public String name;

    public PracticeTopItemBean(int id, int srcResId, String name) {
        this.id = id;
        this.srcResId = srcResId;
        this.name = name;
    }
}
