package com.bigkoo.pickerview.model;

/**
 * Stand-in for Android-PickerView 3.2's IPickerViewData (com.bigkoo.pickerview): written from
 * this app's calls; an item that gives the text its wheel shows.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
