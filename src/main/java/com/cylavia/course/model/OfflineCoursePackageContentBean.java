/*
 * Describes one package combo: tags, ids, sort order, name, a price range and the course entries
 * it contains.
 */
package com.cylavia.course.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OfflineCoursePackageContentBean implements Serializable {

    public String tagsone;
    public String tagstwo;
    public String tagsthree;
    public int classPackageComboId;
    public int classPackageId;
    public int classPackageSort;
    public String classPackageName;
    /**
     * Gson reads the JSON keys minPrice and maxPrice into these fields, so the Java names differ
     * from the keys; renaming the fields keeps the mapping, but changing the annotations breaks
     * it.
     */
    @SerializedName("minPrice")
    public double minPriceCombo;
    @SerializedName("maxPrice")
    public double maxPriceCombo;
    public List<OfflineCourseListContentBean> classInfoList;

}
