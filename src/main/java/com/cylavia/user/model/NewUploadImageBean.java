/*
 * Serializable holder of four public string fields; unset fields stay null.
 */
package com.cylavia.user.model;

import java.io.Serializable;

public class NewUploadImageBean implements Serializable {
    public String filePath;
    public String msg;
    public String picName;
    public String url;
}
