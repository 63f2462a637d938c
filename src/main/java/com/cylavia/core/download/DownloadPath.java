/*
 * Builds the fixed folders for course downloads and derives the folder a zip is unpacked into.
 * Every path is fixed once, when the class is first loaded, so the application context from Core
 * must already exist by then. On Android R and above the parent folder lives in the app's external
 * files directory; on older versions it lives in shared external storage. The paper and agreement
 * folders hang off that parent, and the temporary paper folder hangs off the app cache directory.
 * The Vod and Live values are bare folder names, not full paths.
 */
package com.cylavia.core.download;

import android.os.Build;
import android.os.Environment;

import com.cylavia.core.app.Core;

import java.io.File;

/**
 * 下载路径
 *
 */
public class DownloadPath {

    ///////////////////////////////////////////////////////////////////////////
    // 目录分类
    ///////////////////////////////////////////////////////////////////////////
    //课程下载父目录
    public static String COURSE_DOWNLOAD_PARENT_PATH = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
            Core.getApplicationContext().getExternalFilesDir(null) : Environment.getExternalStorageDirectory()).getPath() +
            File.separator + "TeacherDownload";
    //课程视频下载目录(在课程下载父目录下)
    public static String COURSE_VOD_DOWNLOAD_PATH = "Vod";
    //录播课课件下载目录(在课程下载父目录下)
    public static String COURSE_VOD_PAPER_DOWNLOAD_PATH = COURSE_DOWNLOAD_PARENT_PATH + File.separator + "VodPaper";
    //直播课课程视频回放下载目录(在课程下载父目录下)
    public static String COURSE_LIVE_DOWNLOAD_PATH = "Live";
    //直播课课件下载目录(在课程下载父目录下)
    public static String COURSE_LIVE_PAPER_DOWNLOAD_PATH = COURSE_DOWNLOAD_PARENT_PATH + File.separator + "LivePaper";
    //班协议下载目录
    public static String CLASS_AGREEMENT_DOWNLOAD_PATH = COURSE_DOWNLOAD_PARENT_PATH
            + File.separator + "ClassAgreement";

    //临时课程下载父目录
    public static String TEMP_COURSE_DOWNLOAD_PARENT_PATH = Core.getApplicationContext().getCacheDir()
            + File.separator + "TeacherDownloadCache";

    //临时录播课课件下载目录(在临时课程下载父目录下)
    public static String TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH = TEMP_COURSE_DOWNLOAD_PARENT_PATH + File.separator + "VodPaper";

    /**
     * Places the unzip folder next to the zip and cuts the name at the first dot, not the last.
     * For example, /d/a.b.zip gives /d/a_Unzip, and a name with no dot is kept whole.
     */
    public static String getUnzipDir(File zipFile) {
        String zipFileName = zipFile.getName();
        StringBuilder sb = new StringBuilder();
        sb.append(zipFile.getParent());
        sb.append(File.separator);
        //解压目录为zip名称（去后缀）_Unzip
        int dotIndex = zipFileName.indexOf(".");
        if (dotIndex == -1) {
            sb.append(zipFileName);
        } else {
            sb.append(zipFileName.substring(0, dotIndex));
        }
        sb.append("_Unzip");
        return sb.toString();
    }
}
