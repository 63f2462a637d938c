package com.baijiayun.download;

import com.baijiayun.download.constant.TaskStatus;

import java.io.Serializable;

/**
 * Stand-in for the BJY SDK's DownloadModel: one downloaded file (a video, or the signal file of a
 * replay) with its name, ids and state, and what the offline player needs: file and length.
 */
public class DownloadModel implements Serializable {
    /** The file name the download was created with, "/" removed. */
    public String videoName;
    public long videoId;
    public long roomId;
    public TaskStatus status = TaskStatus.New;
    /** Where it comes from and where it goes. */
    public String url;
    public String targetPath;
    /** Length in seconds of the video. */
    public int duration;
    public long totalLength;
    public long downloadLength;
}
