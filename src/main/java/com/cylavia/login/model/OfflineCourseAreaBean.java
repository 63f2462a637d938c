/*
 * Serializable area record that a picker view can show, with getPickerViewText returning areaName
 * as the row label; id and parentId link the entries to each other.
 */
package com.cylavia.login.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class OfflineCourseAreaBean implements Serializable, IPickerViewData {

    public int id;
    public int parentId;
    public String areaName;
    public int areaType;

    @Override
    public String getPickerViewText() {

        return areaName;
    }

    public OfflineCourseAreaBean(int id, int parentId, String areaName, int areaType) {
        this.id = id;
        this.parentId = parentId;
        this.areaName = areaName;
        this.areaType = areaType;
    }

    /**
     * This no-argument constructor leaves every int at 0 and areaName null, so the picker label
     * stays null until areaName is set.
     */
    public OfflineCourseAreaBean() {
    }
}
