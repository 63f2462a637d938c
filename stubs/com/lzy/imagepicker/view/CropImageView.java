package com.lzy.imagepicker.view;

/**
 * Stand-in for the lzy ImagePicker fork's CropImageView: written from this app's calls, which
 * only name the crop frame shape.
 */
public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
