package com.baijiayun.download;

import com.baijiayun.network.HttpException;

/** Stand-in for the BJY SDK's DownloadListener; called on the main thread. */
public interface DownloadListener {
    void onProgress(DownloadTask task);

    void onError(DownloadTask task, HttpException e);

    void onPaused(DownloadTask task);

    void onStarted(DownloadTask task);

    void onFinish(DownloadTask task);

    void onDeleted(DownloadTask task);
}
