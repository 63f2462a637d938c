package com.baijiayun.livecore.context;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.wrapper.LPPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for a BJY live room: written from this app's calls. It holds what the media service
 * told of the room when it was entered: whether class has started, the media the speakers
 * publish, the slides and the chat. Nothing changes the room's status afterwards, as there is no
 * teacher here to start or end the class.
 */
public class LiveRoom {
    private final LPUserModel currentUser;
    private final LPPlayer player = new LPPlayer();
    private final ChatVM chatVM;
    private final OnlineUserVM onlineUserVM = new OnlineUserVM();
    private final SpeakQueueVM speakQueueVM = new SpeakQueueVM();
    private final Recorder recorder = new Recorder();
    private final PublishSubject<Integer> classStart = PublishSubject.create();
    private final PublishSubject<Integer> classEnd = PublishSubject.create();
    private final PublishSubject<LoginConflictModel> loginConflict = PublishSubject.create();
    private final List<String> pages = new ArrayList<>();
    private boolean classStarted;

    public LiveRoom(LPUserModel currentUser) {
        this.currentUser = currentUser;
        this.chatVM = new ChatVM(currentUser);
    }

    /** Takes in the room as the media service told it. */
    public void launch(JSONObject info) {
        classStarted = info.optBoolean("classStarted");
        JSONArray pageList = info.optJSONArray("pages");
        for (int i = 0; pageList != null && i < pageList.length(); i++) pages.add(pageList.optString(i));
        List<IMediaModel> media = new ArrayList<>();
        JSONArray mediaList = info.optJSONArray("media");
        for (int i = 0; mediaList != null && i < mediaList.length(); i++) media.add(new Media(mediaList.optJSONObject(i)));
        speakQueueVM.activeUsers.onNext(media);
        chatVM.load(info.optJSONArray("messages"), info.optJSONArray("expressions"));
    }

    public List<String> getPages() {
        return pages;
    }

    public LPPlayer getPlayer() {
        return player;
    }

    public ChatVM getChatVM() {
        return chatVM;
    }

    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    public boolean isClassStarted() {
        return classStarted;
    }

    public Observable<Integer> getObservableOfClassStart() {
        return classStart;
    }

    public Observable<Integer> getObservableOfClassEnd() {
        return classEnd;
    }

    public Observable<LoginConflictModel> getObservableOfLoginConflict() {
        return loginConflict;
    }

    public OnlineUserVM getOnlineUserVM() {
        return onlineUserVM;
    }

    public SpeakQueueVM getSpeakQueueVM() {
        return speakQueueVM;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    /** Nothing is held open for the room here. */
    public void quitRoom() {
    }

    /**
     * None of these three subjects is fed in this stub, so other users joining, leaving or
     * changing are never reported, whereas the live SDK emits them as users come and go.
     */
    public static class OnlineUserVM {
        private final PublishSubject<LPUserModel> userIn = PublishSubject.create();
        private final PublishSubject<LPUserModel> userOut = PublishSubject.create();
        private final PublishSubject<LPUserModel> userUpdate = PublishSubject.create();

        public Observable<LPUserModel> getObservableOfUserIn() {
            return userIn;
        }

        public Observable<LPUserModel> getObservableOfUserOut() {
            return userOut;
        }

        public Observable<LPUserModel> getObservableOfUserUpdate() {
            return userUpdate;
        }
    }

    public static class SpeakQueueVM {
        /**
         * In this stub mediaPublish and mediaControl never emit, so after launch no speaker
         * starts, stops or toggles video; only the activeUsers list set at launch arrives, while
         * the live SDK keeps reporting such changes.
         */
        private final PublishSubject<IMediaModel> mediaPublish = PublishSubject.create();
        private final PublishSubject<MediaControlEvent> mediaControl = PublishSubject.create();
        private final BehaviorSubject<List<IMediaModel>> activeUsers = BehaviorSubject.create();

        public Observable<IMediaModel> getObservableOfMediaPublish() {
            return mediaPublish;
        }

        public Observable<MediaControlEvent> getObservableOfMediaControl() {
            return mediaControl;
        }

        public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
            return activeUsers;
        }
    }

    /** The user's own camera, which this student does not publish. */
    public static class Recorder {
        public boolean isVideoAttached() {
            return false;
        }
    }

    public static class MediaControlEvent {
        private final boolean videoOn;

        public MediaControlEvent(boolean videoOn) {
            this.videoOn = videoOn;
        }

        public boolean isVideoOn() {
            return videoOn;
        }
    }

    public static class LoginConflictModel {
        public LPConstants.LPEndType getConflictEndType() {
            return LPConstants.LPEndType.LoginConflict;
        }
    }

    static class Media implements IMediaModel {
        private final String mediaId;
        private final LPUserModel user;
        private final boolean videoOn, audioOn;

        Media(JSONObject json) {
            mediaId = json.optString("mediaId");
            user = LPUserModel.from(json.optJSONObject("user"));
            videoOn = json.optBoolean("videoOn");
            audioOn = json.optBoolean("audioOn");
        }

        @Override
        public String getMediaId() {
            return mediaId;
        }

        @Override
        public LPUserModel getUser() {
            return user;
        }

        @Override
        public boolean isVideoOn() {
            return videoOn;
        }

        @Override
        public boolean isAudioOn() {
            return audioOn;
        }
    }
}
