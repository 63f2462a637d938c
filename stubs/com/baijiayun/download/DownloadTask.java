/*
 * start marks the video model Downloading and runs download on a new thread, which asks for the
 * bytes after the file's current length and appends only on a 206 answer, otherwise rewriting from
 * zero. pause, cancel and deleteFiles set the volatile stopped flag, which the copy loop checks
 * before each read. Each state change is posted to the main thread, where the listener is read
 * when the post runs, and the manager saves its list after every run.
 */
package com.baijiayun.download;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.network.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the BJY SDK's DownloadTask: fetches its model's URL into its file on a thread of
 * its own, resuming where it stopped when the server answers a range, and tells its listener on
 * the main thread.
 */
public class DownloadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final DownloadManager manager;
    private final DownloadModel video;
    private final DownloadModel signal;
    private DownloadListener listener;
    private volatile boolean stopped;

    DownloadTask(DownloadManager manager, DownloadModel video, DownloadModel signal) {
        this.manager = manager;
        this.video = video;
        this.signal = signal;
    }

    public DownloadModel getVideoDownloadInfo() {
        return video;
    }

    public DownloadModel getSignalDownloadInfo() {
        return signal;
    }

    public TaskStatus getTaskStatus() {
        return video.status;
    }

    public long getDownloadedLength() {
        return video.downloadLength;
    }

    public long getTotalLength() {
        return video.totalLength;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (video.status == TaskStatus.Downloading || video.status == TaskStatus.Finish) return;
        stopped = false;
        video.status = TaskStatus.Downloading;
        tell(Event.STARTED, null);
        new Thread(this::download, "bjy-download").start();
    }

    public synchronized void pause() {
        if (video.status == TaskStatus.Downloading) {
            stopped = true;
        } else if (video.status == TaskStatus.New || video.status == TaskStatus.Error) {
            video.status = TaskStatus.Pause;
            manager.save();
            tell(Event.PAUSED, null);
        }
    }

    public void cancel() {
        stopped = true;
    }

    public void deleteFiles() {
        stopped = true;
        new File(video.targetPath).delete();
        if (signal != null) new File(signal.targetPath).delete();
        manager.remove(this);
        tell(Event.DELETED, null);
    }

    private void download() {
        File file = new File(video.targetPath);
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(video.url).openConnection();
            long from = file.exists() ? file.length() : 0;
            connection.setRequestProperty("Range", "bytes=" + from + "-");
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) throw new IOException(video.url + ": " + code);
            boolean append = code == 206;
            video.downloadLength = append ? from : 0;
            video.totalLength = video.downloadLength + connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    video.downloadLength += n;
                    tell(Event.PROGRESS, null);
                }
            } finally {
                connection.disconnect();
            }
            if (stopped) {
                video.status = TaskStatus.Pause;
                tell(Event.PAUSED, null);
            } else {
                video.status = TaskStatus.Finish;
                tell(Event.FINISH, null);
            }
        } catch (IOException e) {
            video.status = TaskStatus.Error;
            tell(Event.ERROR, new HttpException(e));
        }
        manager.save();
    }

    private enum Event { STARTED, PROGRESS, PAUSED, FINISH, ERROR, DELETED }

    private void tell(final Event event, final HttpException e) {
        MAIN.post(() -> {
            DownloadListener l = listener;
            if (l == null) return;
            switch (event) {
                case STARTED: l.onStarted(this); break;
                case PROGRESS: l.onProgress(this); break;
                case PAUSED: l.onPaused(this); break;
                case FINISH: l.onFinish(this); break;
                case ERROR: l.onError(this, e); break;
                case DELETED: l.onDeleted(this); break;
            }
        });
    }
}
