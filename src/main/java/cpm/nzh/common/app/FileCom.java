/*
 * Creates the app's folder tree on external storage: a main FYKJ/FL folder plus pic and apk
 * subfolders under it, each one only if it is missing.
 */
package cpm.nzh.common.app;

import android.os.Environment;

import java.io.File;

public class FileCom {

    public static void createAppFolders() {
        createFolder(getAppMainFilePath());
        createFolder(getPicPath());
        createFolder(getApkPath());
    }

    // 获取手机存储卡外部主目录
    private static String getAppMainFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/FYKJ/FL";
    }

    // 如果该路径没有存在则创建
    private static File createFolder(String FolderPath) {
        File fileCreated = new File(FolderPath);
        if (!fileCreated.exists()) {
            // mkdirs also creates any missing parents; its boolean result is ignored, and the File
            // is returned either way.
            fileCreated.mkdirs();
        }
        return fileCreated;
    }

    // 获得保存图片的路径
    private static String getPicPath() {
        return getAppMainFilePath() + "/pic/";
    }

    // 获得保存安装包的路径
    private static String getApkPath() {
        return getAppMainFilePath() + "/apk/";
    }

}
