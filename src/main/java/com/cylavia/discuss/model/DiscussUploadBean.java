/*
 * Holds upload result fields: a URL, picture name, file path and a message string.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;

public class DiscussUploadBean implements Serializable {

    public String url;
    public String picName;
    public String filePath;

    public String msg;
}
