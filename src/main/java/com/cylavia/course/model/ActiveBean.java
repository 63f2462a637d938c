/*
 * Holds two lists of activity records, bargain entries and collage entries, as public Serializable
 * fields. The nested types implement Serializable too, because serializing the outer object writes
 * every list element, and a non-serializable element would make it throw NotSerializableException.
 */
package com.cylavia.course.model;

import java.io.Serializable;
import java.util.List;

public class ActiveBean implements Serializable{


    public List<BargainListBean> bargainList;
    public List<CollageListBean> collageList;

    public static class BargainListBean implements Serializable{

        public String activeImageUrl;
        public String activeName;
        public String bannerImageUrl;
        public int bargainNum;
        /**
         * The target and shopOriginal amounts are doubles, while the dates and statuses are kept
         * as strings and are not parsed here.
         */
        public double bargainingTarget;
        public String endDate;
        public String h5Leaflet;
        public int id;
        public String onlineClasses;
        public int peopleBuy;
        public String profile;
        public String recommendStatus;
        public String releaseStatus;
        public int shopId;
        public double shopOriginal;
        public String shopType;
        public String startDate;

    }

    /**
     * Shares most fields with BargainListBean but adds activeStatus, activeTitle, buyNumber,
     * groupsNum and the collage fields; collageLength and collageAnalog are strings, not numbers.
     */
    public static class CollageListBean implements Serializable{

        public String activeImageUrl;
        public String activeName;
        public String activeStatus;
        public String activeTitle;
        public String bannerImageUrl;
        public int buyNumber;
        public String collageAnalog;
        public String collageLength;
        public int collageNum;
        public double collageTarget;
        public String endDate;
        public int groupsNum;
        public String h5Leaflet;
        public int id;
        public String onlineClasses;
        public String profile;
        public String recommendStatus;
        public String releaseStatus;
        public int shopId;
        public double shopOriginal;
        public String shopType;
        public String startDate;
    }
}
