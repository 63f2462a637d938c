package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for the lzy ImagePicker fork's ImageItem: written from this app's calls. One picked or
 * shown image; lists of it travel in Intent extras, so it is Serializable.
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
}
