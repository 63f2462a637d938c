package com.baijiayun;

/**
 * Stand-in for the live SDK's Size (com.baijiayun): written from this app's calls. A width and a
 * height.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
