/*
 * A range from RangBean that also carries a mutable upload-format text and an int id. Both are set
 * after construction through setters and stay null and 0 until then.
 */
package com.cylavia.discuss.utils.edit;

public class FormatRangBean extends RangBean{

    private String uploadFormatText;

    private int id;

    public FormatRangBean(int from, int to) {
        super(from, to);
    }

    public String getUploadFormatText() {
        return uploadFormatText;
    }

    public void setUploadFormatText(String uploadFormatText) {
        this.uploadFormatText = uploadFormatText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
