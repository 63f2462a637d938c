package cn.woblog.android.downloader.callback;

import java.util.List;

import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * Stand-in for the cn.woblog downloader's DownloadManager: written from this app's calls.
 * Downloads live in memory only, for as long as the process does.
 */
public interface DownloadManager {
    void download(DownloadInfo info);

    void pause(DownloadInfo info);

    void resume(DownloadInfo info);

    void remove(DownloadInfo info);

    List<DownloadInfo> findAllDownloading();

    List<DownloadInfo> findAllDownloaded();
}
