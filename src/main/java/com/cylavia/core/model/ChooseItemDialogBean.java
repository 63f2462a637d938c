/*
 * Pairs a display name with an integer id for one dialog choice.
 */
package com.cylavia.core.model;

public class ChooseItemDialogBean {
    public ChooseItemDialogBean(String name, int id) {
        this.id = id;
        this.name = name;
    }
    public int id;
    public String name;
}
