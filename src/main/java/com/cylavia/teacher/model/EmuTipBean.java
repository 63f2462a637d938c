/*
 * Serializable data holder for a list of image entries, each carrying ids, colour, jump target,
 * keyword, preview and image URLs, a series number and a title, all as public fields.
 */
package com.cylavia.teacher.model;

import java.io.Serializable;
import java.util.List;

public class EmuTipBean implements Serializable {
    public List<WebsiteImagesListBean> websiteImagesList;
    /**
     * The entries must be Serializable as well, because serializing the outer bean also writes
     * every element of its list.
     */
    public static class WebsiteImagesListBean implements Serializable {
        public int id;
        public int courseId;
        public String color;
        public String jump;
        public String keyWord;
        public String previewUrl;
        public String imagesUrl;
        public int seriesNumber;
        public String title;
    }
}
