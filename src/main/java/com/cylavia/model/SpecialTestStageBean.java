/*
 * Gson maps the JSON keys "1", "3" and "5" onto these three booleans through @SerializedName.
 */
package com.cylavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpecialTestStageBean implements Serializable {
    @SerializedName("1")
    public boolean subjectXC;
    @SerializedName("3")
    public boolean subjectZC;
    @SerializedName("5")
    public boolean subjectGJ;
}
