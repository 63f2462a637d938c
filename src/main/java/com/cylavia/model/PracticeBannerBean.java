/*
 * Holds three lists of the same banner record type, under teaRecruitBanner, teaRecruitStartup and
 * teaRecruitAd. Each record has a title, image and preview URLs, a jump value, a series number, an
 * int status, and start and end times as strings.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class PracticeBannerBean implements Serializable {

    public List<TeaRecruitBannerBean> teaRecruitBanner;
    public List<TeaRecruitBannerBean> teaRecruitStartup;
    public List<TeaRecruitBannerBean> teaRecruitAd;

    public static class TeaRecruitBannerBean implements Serializable {

        public int id;
        public String title;
        public String imagesUrl;
        public String previewUrl;
        public String jump;
        public String color;
        public String put;
        public int seriesNumber;
        public String area;
        public String project;
        public String keyWord;
        public int status;
        public String startTime;
        public String endTime;

    }

}
