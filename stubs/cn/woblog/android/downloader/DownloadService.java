/*
 * getDownloadManager ignores its context in this stub, and downloads and their states are kept
 * only in memory, whereas the library's manager uses the context to keep its download records in a
 * database on the device.
 */
package cn.woblog.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.woblog.android.downloader.callback.AbsDownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.DownloaderConfig;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

/**
 * Stand-in for the cn.woblog downloader's DownloadService: written from this app's calls.
 * getDownloadManager gives the process's one manager (the config of the first call holds). It
 * fetches each DownloadInfo's uri over HTTP (HttpURLConnection, so the JVM's proxy settings apply)
 * into the file at its path, running at most downloadThread downloads at once; the rest wait in
 * line. A failed attempt is tried again up to retryDownloadCount times, and a resumed or retried
 * download goes on from the bytes already in the file (a Range request). States are kept in
 * memory; listener calls are posted to the main thread.
 */
public class DownloadService {
    private static DownloadManager manager;

    public static synchronized DownloadManager getDownloadManager(Context context, DownloaderConfig config) {
        if (manager == null) {
            manager = new Manager(config);
        }
        return manager;
    }

    private static final class Manager implements DownloadManager {
        private static final long PROGRESS_INTERVAL_MS = 200;

        private final DownloaderConfig config;
        private final ExecutorService executor;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<DownloadInfo> infos = new ArrayList<>();
        /** The current run of each info; a paused, removed or restarted run no longer matches. */
        private final Map<DownloadInfo, Object> runs = new HashMap<>();

        Manager(DownloaderConfig config) {
            this.config = config;
            this.executor = Executors.newFixedThreadPool(config.getDownloadThread());
        }

        @Override
        public synchronized void download(DownloadInfo info) {
            if (isActive(info)) {
                return;
            }
            if (!infos.contains(info)) {
                infos.add(info);
            }
            if (TextUtils.isEmpty(info.getUri())) {
                setStatus(info, DownloadInfo.STATUS_ERROR, new DownloadException(0, "download url is empty", null));
                return;
            }
            if (TextUtils.isEmpty(info.getPath())) {
                setStatus(info, DownloadInfo.STATUS_ERROR, new DownloadException(1, "download path is empty", null));
                return;
            }
            Object run = new Object();
            runs.put(info, run);
            setStatus(info, DownloadInfo.STATUS_WAIT, null);
            executor.execute(() -> run(info, run));
        }

        @Override
        public synchronized void pause(DownloadInfo info) {
            if (isActive(info)) {
                runs.remove(info);
                setStatus(info, DownloadInfo.STATUS_PAUSED, null);
            }
        }

        @Override
        public void resume(DownloadInfo info) {
            download(info);
        }

        @Override
        public synchronized void remove(DownloadInfo info) {
            if (infos.remove(info)) {
                runs.remove(info);
                setStatus(info, DownloadInfo.STATUS_REMOVED, null);
            }
        }

        @Override
        public synchronized List<DownloadInfo> findAllDownloading() {
            List<DownloadInfo> list = new ArrayList<>();
            for (DownloadInfo info : infos) {
                if (info.getStatus() != DownloadInfo.STATUS_COMPLETED) {
                    list.add(info);
                }
            }
            return list;
        }

        @Override
        public synchronized List<DownloadInfo> findAllDownloaded() {
            List<DownloadInfo> list = new ArrayList<>();
            for (DownloadInfo info : infos) {
                if (info.getStatus() == DownloadInfo.STATUS_COMPLETED) {
                    list.add(info);
                }
            }
            return list;
        }

        private static boolean isActive(DownloadInfo info) {
            int status = info.getStatus();
            return status == DownloadInfo.STATUS_WAIT || status == DownloadInfo.STATUS_PREPARE_DOWNLOAD
                    || status == DownloadInfo.STATUS_DOWNLOADING;
        }

        private synchronized boolean isCurrent(DownloadInfo info, Object run) {
            return runs.get(info) == run && isActive(info);
        }

        /** Moves the info to status if run is still its current run, and tells its listener. */
        private synchronized boolean move(DownloadInfo info, Object run, int status, DownloadException e) {
            if (!isCurrent(info, run)) {
                return false;
            }
            setStatus(info, status, e);
            return true;
        }

        private void setStatus(DownloadInfo info, int status, DownloadException e) {
            info.setStatus(status);
            notifyListener(info, status, e);
        }

        private void notifyListener(DownloadInfo info, int status, DownloadException e) {
            long progress = info.getProgress();
            long size = info.getSize();
            mainHandler.post(() -> {
                AbsDownloadListener listener = info.getDownloadListener();
                if (listener == null) {
                    return;
                }
                switch (status) {
                    case DownloadInfo.STATUS_WAIT:
                        listener.onWaited();
                        break;
                    case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                        listener.onStart();
                        break;
                    case DownloadInfo.STATUS_DOWNLOADING:
                        listener.onDownloading(progress, size);
                        break;
                    case DownloadInfo.STATUS_PAUSED:
                        listener.onPaused();
                        break;
                    case DownloadInfo.STATUS_COMPLETED:
                        listener.onDownloadSuccess();
                        break;
                    case DownloadInfo.STATUS_REMOVED:
                        listener.onRemoved();
                        break;
                    case DownloadInfo.STATUS_ERROR:
                        listener.onDownloadFailed(e);
                        break;
                    default:
                        break;
                }
            });
        }

        private void run(DownloadInfo info, Object run) {
            if (!move(info, run, DownloadInfo.STATUS_PREPARE_DOWNLOAD, null)) {
                return;
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    if (transfer(info, run)) {
                        move(info, run, DownloadInfo.STATUS_COMPLETED, null);
                    }
                    return;
                } catch (DownloadException e) {
                    if (attempt >= config.getRetryDownloadCount() || !isCurrent(info, run)) {
                        move(info, run, DownloadInfo.STATUS_ERROR, e);
                        return;
                    }
                }
            }
        }

        /** Returns true when the whole file is in place, false when the run was stopped. */
        private boolean transfer(DownloadInfo info, Object run) throws DownloadException {
            File file = new File(info.getPath());
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long offset = file.length();
            URL url;
            try {
                url = new URL(info.getUri());
            } catch (MalformedURLException e) {
                throw new DownloadException(2, "bad download url: " + info.getUri(), e);
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(config.getConnectTimeout());
                connection.setReadTimeout(config.getReadTimeout());
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = connection.getResponseCode();
                if (code == 416 && offset > 0) {
                    // The file already holds every byte the server has.
                    info.setSize(offset);
                    info.setProgress(offset);
                    return true;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    offset = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DownloadException(3, "server answered HTTP " + code, null);
                }
                long length = connection.getContentLengthLong();
                if (length == 0 && offset == 0) {
                    throw new DownloadException(6, "server sent an empty file", null);
                }
                info.setSize(length < 0 ? 0 : offset + length);
                info.setProgress(offset);
                if (!move(info, run, DownloadInfo.STATUS_DOWNLOADING, null)) {
                    return false;
                }
                return copy(info, run, connection.getInputStream(), file, offset);
            } catch (IOException e) {
                throw new DownloadException(3, "download connection failed: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private boolean copy(DownloadInfo info, Object run, InputStream in, File file, long offset)
                throws IOException, DownloadException {
            OutputStream out;
            try {
                out = new FileOutputStream(file, offset > 0);
            } catch (IOException e) {
                throw new DownloadException(5, "cannot write " + file, e);
            }
            try {
                byte[] buffer = new byte[8192];
                long progress = offset;
                long lastNotified = System.nanoTime() / 1000000;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (!isCurrent(info, run)) {
                        return false;
                    }
                    try {
                        out.write(buffer, 0, read);
                    } catch (IOException e) {
                        throw new DownloadException(5, "cannot write " + file, e);
                    }
                    progress += read;
                    info.setProgress(progress);
                    long now = System.nanoTime() / 1000000;
                    if (now - lastNotified >= PROGRESS_INTERVAL_MS) {
                        lastNotified = now;
                        notifyListener(info, DownloadInfo.STATUS_DOWNLOADING, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (info.getSize() > 0 && info.getProgress() < info.getSize()) {
                throw new DownloadException(3, "connection closed before the end of the file", null);
            }
            info.setSize(info.getProgress());
            return true;
        }
    }
}
