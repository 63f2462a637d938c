/*
 * Models a playback response in two parts: video, whose copy list pairs quality labels with play
 * URLs, and record, which describes one recording with its replay, download and offline package
 * addresses and its status codes.
 */
package com.cylavia.player.model;

import java.io.Serializable;
import java.util.List;

/**
 * 播放地址
 */
public class CCDownloadBean implements Serializable {

    public VideoBean video;
    public RecordBean record;

    public static class VideoBean implements Serializable{
        /**
         * quality : LD
         * playurl : http://gg.csslcloud.net/data/download/417B0D47BEC0BA909C33DC5901307461/66A5720570C13BE6.pcm
         */

        public List<CopyBean> copy;

        /**
         * Both values are kept as plain strings, so an unknown quality label passes through
         * unchanged.
         */
        public static class CopyBean implements Serializable{
            public String quality;
            public String playurl;
        }
    }

    /**
     * startTime and stopTime are date-time text, so any duration needs parsing both strings first.
     */
    public static class RecordBean implements Serializable{
        /**
         * replayUrl : http://record.csslcloud.net/play/per/fc145f4453e74d06a06c12aa68b87f3f/1000000
         * templateType : 4
         * downloadUrl : http://record.csslcloud.net/download/fc145f4453e74d06a06c12aa68b87f3f/factory/
         * startTime : 2017-11-22 14:17:56
         * stopTime : 2017-11-22 15:02:35
         * id : 1216101
         * liveId : 24737
         * recordVideoStatus : 2
         * recordVideoId : 2C8C37480BC33D93F7405D030E70E3A3
         * recordStatus : 0
         * offlinePackageUrl : http://record.csslcloud.net/download/fc145f4453e74d06a06c12aa68b87f3f/4_c5/full.zip
         * offlinePackageMd5 : c569149ac525834229a2264e537db620
         */

        public String replayUrl;
        public int templateType;
        public String downloadUrl;
        public String startTime;
        public String stopTime;
        /**
         * id and liveId are strings even though the sample values are all digits, so compare them
         * as text, not numbers.
         */
        public String id;
        public String liveId;
        public int recordVideoStatus;
        public String recordVideoId;
        public int recordStatus;
        public String offlinePackageUrl;
        public String offlinePackageMd5;

    }
}
