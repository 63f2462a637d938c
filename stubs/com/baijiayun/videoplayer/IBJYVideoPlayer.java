package com.baijiayun.videoplayer;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.List;

/** Stand-in for the BJY player interface: written from this app's calls. Times are in seconds. */
public interface IBJYVideoPlayer {
    void bindPlayerView(BJYPlayerView view);

    void setPreferredDefinitions(List<VideoDefinition> definitions);

    void setupOnlineVideoWithId(long videoId, String token);

    void setupLocalVideoWithDownloadModel(DownloadModel model);

    void setOnTokenInvalidListener(OnTokenInvalidListener listener);

    void addOnPlayerErrorListener(OnPlayerErrorListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void addOnBufferUpdateListener(OnBufferUpdateListener listener);

    void addOnBufferingListener(OnBufferingListener listener);

    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    void play();

    void pause();

    void seek(int position);

    void setPlayRate(float rate);

    void release();

    interface OnTokenInvalidListener {
        void onTokenInvalid(int errorCode, boolean startProxy);
    }

    interface OnPlayerErrorListener {
        void onError(PlayerError error);
    }

    interface OnPlayerStatusChangeListener {
        void onStatusChange(PlayerStatus status);
    }

    interface OnBufferUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnPlayingTimeChangeListener {
        void onPlayingTimeChange(int currentTime, int duration);
    }

    class PlayerError {
        private final int code;
        private final String message;

        public PlayerError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
