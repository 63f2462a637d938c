/*
 * The single manager for an application context keeps its tasks in a copy-on-write list and, after
 * each add or remove, writes them to the target folder as one serialized list of [video, signal]
 * model pairs. The new-task calls and save build their paths from the target folder, so it must be
 * set before them. New tasks are built on an io thread, and a request whose videoName matches an
 * existing task's gets that task back instead of a new one.
 */
package com.baijiayun.download;

import android.content.Context;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.TaskStatus;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for the BJY SDK's DownloadManager: written from this app's calls. A task is made from
 * what the media service tells of the video (or replay), downloads its file into the target
 * folder, and the list of tasks is kept in that folder so that it survives the process.
 */
public class DownloadManager {
    private static final String LIST_FILE = "bjy_downloads";
    private static DownloadManager instance;
    private final Context context;
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    private String targetFolder;
    private String loadedFolder;
    private List<VideoDefinition> preferredDefinitionList;

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new DownloadManager(app);
        return instance;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public List<VideoDefinition> getPreferredDefinitionList() {
        return preferredDefinitionList;
    }

    public void setPreferredDefinitionList(List<VideoDefinition> preferredDefinitionList) {
        this.preferredDefinitionList = preferredDefinitionList;
    }

    /** Reads the tasks kept in the target folder, once per folder; a download cut off is paused. */
    @SuppressWarnings("unchecked")
    public synchronized void loadDownloadInfo() {
        if (targetFolder == null || targetFolder.equals(loadedFolder)) return;
        loadedFolder = targetFolder;
        tasks.clear();
        File list = new File(targetFolder, LIST_FILE);
        if (!list.isFile()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(list))) {
            for (DownloadModel[] models : (List<DownloadModel[]>) in.readObject()) {
                if (models[0].status == TaskStatus.Downloading) models[0].status = TaskStatus.Pause;
                tasks.add(new DownloadTask(this, models[0], models[1]));
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public List<DownloadTask> getAllTasks() {
        return new ArrayList<>(tasks);
    }

    public Observable<DownloadTask> newVideoDownloadTask(String fileName, long videoId, String token, String extraInfo) {
        return Observable.fromCallable(() -> {
            JSONObject info = BJYPlayerSDK.mediaInfo(BJYPlayerSDK.domain(), "video/" + videoId + ".json");
            DownloadModel video = model(fileName, info, ".mp4");
            video.videoId = videoId;
            return add(video, null);
        }).subscribeOn(Schedulers.io());
    }

    /** A replay: its video, and its signal (the chat to play along), which is the replay's info. */
    public Observable<DownloadTask> newPlaybackDownloadTask(String fileName, long roomId, int sessionId, String token, String extraInfo) {
        return Observable.fromCallable(() -> {
            JSONObject info = BJYPlayerSDK.mediaInfo(BJYPlayerSDK.domain(), "playback/" + roomId + ".json");
            DownloadModel video = model(fileName, info, ".mp4");
            video.roomId = roomId;
            DownloadModel signal = model(fileName, info, ".signal");
            signal.roomId = roomId;
            byte[] text = info.toString().getBytes("UTF-8");
            try (FileOutputStream out = new FileOutputStream(signal.targetPath)) {
                out.write(text);
            }
            signal.totalLength = signal.downloadLength = text.length;
            signal.status = TaskStatus.Finish;
            return add(video, signal);
        }).subscribeOn(Schedulers.io());
    }

    private DownloadModel model(String fileName, JSONObject info, String extension) {
        DownloadModel model = new DownloadModel();
        model.videoName = fileName.replace("/", "");
        model.url = info.optString("url");
        model.duration = info.optInt("duration");
        model.targetPath = new File(targetFolder, model.videoName + extension).getPath();
        new File(targetFolder).mkdirs();
        return model;
    }

    private synchronized DownloadTask add(DownloadModel video, DownloadModel signal) {
        for (DownloadTask task : tasks) {
            if (task.getVideoDownloadInfo().videoName.equals(video.videoName)) return task;
        }
        DownloadTask task = new DownloadTask(this, video, signal);
        tasks.add(task);
        save();
        return task;
    }

    synchronized void remove(DownloadTask task) {
        tasks.remove(task);
        save();
    }

    synchronized void save() {
        ArrayList<DownloadModel[]> models = new ArrayList<>();
        for (DownloadTask task : tasks) {
            models.add(new DownloadModel[]{task.getVideoDownloadInfo(), task.getSignalDownloadInfo()});
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(targetFolder, LIST_FILE)))) {
            out.writeObject(models);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
