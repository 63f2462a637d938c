package com.baijiayun.playback;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.MediaPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Stand-in for a BJY replay room: written from this app's calls. Entering reads the replay (its
 * length, slides, and the chat with the second each message was sent) from the media service, or
 * from the signal file of a downloaded replay, prepares the bound player with it, and as the
 * player moves on hands the chat up to that second to its ChatVM.
 */
public class PBRoom {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final long roomId;
    private final DownloadModel video;
    private final DownloadModel signal;
    private final ChatVM chatVM = new ChatVM();
    private final List<String> pages = new ArrayList<>();
    private MediaPlayer player;
    private PPTView pptView;

    public PBRoom(long roomId, DownloadModel video, DownloadModel signal) {
        this.roomId = roomId;
        this.video = video;
        this.signal = signal;
    }

    public void bindPlayer(IBJYVideoPlayer player) {
        this.player = (MediaPlayer) player;
        player.addOnPlayingTimeChangeListener((currentTime, duration) -> chatVM.playTo(currentTime));
    }

    public void enterRoom(final LPLaunchListener listener) {
        final String domain = BJYPlayerSDK.domain();
        new Thread(() -> {
            try {
                final JSONObject info = signal != null
                        ? new JSONObject(new String(Files.readAllBytes(new File(signal.targetPath).toPath()), "UTF-8"))
                        : BJYPlayerSDK.mediaInfo(domain, "playback/" + roomId + ".json");
                if (video != null && !new File(video.targetPath).isFile()) throw new java.io.IOException("no file " + video.targetPath);
                main.post(() -> {
                    listener.onLaunchSteps(1, 1);
                    JSONArray pageList = info.optJSONArray("pages");
                    for (int i = 0; pageList != null && i < pageList.length(); i++) pages.add(pageList.optString(i));
                    if (pptView != null && !pages.isEmpty()) pptView.showPage(pages.get(0));
                    chatVM.load(info.optJSONArray("messages"), info.optJSONObject("expressions"));
                    if (player != null) player.prepare("playback-" + roomId, info.optInt("duration"));
                    listener.onLaunchSuccess(this);
                });
            } catch (Exception e) {
                main.post(() -> listener.onLaunchError(new LPError(-1, String.valueOf(e.getMessage()))));
            }
        }, "bjy-playback").start();
    }

    public void attach(PPTView view) {
        pptView = view;
        if (!pages.isEmpty()) view.showPage(pages.get(0));
    }

    public ChatVM getChatVM() {
        return chatVM;
    }

    /** With true, only the teacher's and assistants' messages are played. */
    public void setMessageModeTAOnly(boolean taOnly) {
        chatVM.taOnly = taOnly;
    }

    public static class ChatVM {
        private final List<Message> messages = new ArrayList<>();
        private final Map<String, String> expressions = new HashMap<>();
        private final BehaviorSubject<List<IMessageModel>> dataChange = BehaviorSubject.create();
        private boolean taOnly;
        private int shown = -1;

        void load(JSONArray list, JSONObject expressionMap) {
            for (int i = 0; list != null && i < list.length(); i++) messages.add(new Message(list.optJSONObject(i)));
            for (java.util.Iterator<String> keys = expressionMap != null ? expressionMap.keys() : null; keys != null && keys.hasNext(); ) {
                String key = keys.next();
                expressions.put(key, expressionMap.optString(key));
            }
        }

        void playTo(int second) {
            List<IMessageModel> sent = new ArrayList<>();
            for (Message message : messages) {
                LPConstants.LPUserType type = message.from.getType();
                boolean teacher = type == LPConstants.LPUserType.Teacher || type == LPConstants.LPUserType.Assistant;
                if (message.time <= second && (teacher || !taOnly)) sent.add(message);
            }
            if (sent.size() != shown) {
                shown = sent.size();
                dataChange.onNext(sent);
            }
        }

        public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
            return dataChange;
        }

        public Map<String, String> getExpressions() {
            return expressions;
        }
    }

    static class Message implements IMessageModel {
        final int time;
        final String content;
        final LPUserModel from;

        Message(JSONObject json) {
            time = json.optInt("time");
            content = json.optString("content");
            from = LPUserModel.from(json.optJSONObject("from"));
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public LPUserModel getFrom() {
            return from;
        }
    }
}
