package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.exception.DownloadException;

/**
 * Stand-in for the cn.woblog downloader's AbsDownloadListener: written from this app's calls.
 * Told of every state change of the DownloadInfo it is set on, on the main thread.
 */
public abstract class AbsDownloadListener {
    public abstract void onStart();

    public abstract void onWaited();

    public abstract void onPaused();

    public abstract void onDownloading(long progress, long size);

    public abstract void onRemoved();

    public abstract void onDownloadSuccess();

    public abstract void onDownloadFailed(DownloadException e);
}
