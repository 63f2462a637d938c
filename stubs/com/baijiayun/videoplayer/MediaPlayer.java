package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's player: a media clock without a decoder. Once the media service has told the
 * video's length it is prepared and starts, then its position moves on by the play rate every
 * second on the main thread, reported to the time listeners, until the end. With break-point play
 * the position is kept per video on pause, on leaving and at the host's destruction, and playing
 * the same video again starts from there.
 */
public class MediaPlayer implements IBJYVideoPlayer {
    private static final String BREAK_POINTS = "bjy_break_points";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SharedPreferences breakPoints;
    private final boolean looping;
    private final boolean breakPointPlay;
    private final List<OnPlayerErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayerStatusChangeListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayingTimeChangeListener> timeListeners = new CopyOnWriteArrayList<>();
    private String key;
    private int duration;
    private long positionMs;
    private float rate = 1f;
    private boolean prepared;
    private boolean playing;
    private boolean released;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            positionMs += (long) (1000 * rate);
            if (positionMs >= duration * 1000L) {
                if (looping) {
                    positionMs = 0;
                } else {
                    positionMs = duration * 1000L;
                    playing = false;
                    breakPoints.edit().remove(key).apply();
                    timeChanged();
                    statusChanged(PlayerStatus.STATE_PLAYBACK_COMPLETED);
                    return;
                }
            }
            timeChanged();
            main.postDelayed(this, 1000);
        }
    };

    MediaPlayer(Context context, boolean looping, boolean breakPointPlay, Lifecycle lifecycle) {
        this.breakPoints = context.getSharedPreferences(BREAK_POINTS, Context.MODE_PRIVATE);
        this.looping = looping;
        this.breakPointPlay = breakPointPlay;
        if (lifecycle != null) {
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_PAUSE) keepBreakPoint();
                if (event == Lifecycle.Event.ON_DESTROY) release();
            });
        }
    }

    /**
     * In this stub the view is neither kept nor drawn into, whereas the BJY player shows its video
     * in the view it is bound to.
     */
    @Override
    public void bindPlayerView(BJYPlayerView view) {
    }

    @Override
    public void setPreferredDefinitions(List<VideoDefinition> definitions) {
    }

    /**
     * The token goes unused in this stub, which asks the media service only for the length; the
     * BJY player sends the token with its request for the video.
     */
    @Override
    public void setupOnlineVideoWithId(final long videoId, String token) {
        final String domain = BJYPlayerSDK.domain();
        new Thread(() -> {
            try {
                int length = BJYPlayerSDK.mediaInfo(domain, "video/" + videoId + ".json").getInt("duration");
                main.post(() -> prepare("video-" + videoId, length));
            } catch (IOException | org.json.JSONException e) {
                main.post(() -> fail(e.getMessage()));
            }
        }, "bjy-player").start();
    }

    @Override
    public void setupLocalVideoWithDownloadModel(final DownloadModel model) {
        main.post(() -> {
            if (new File(model.targetPath).isFile()) {
                prepare("video-" + (model.videoId != 0 ? model.videoId : model.roomId), model.duration);
            } else {
                fail("no file " + model.targetPath);
            }
        });
    }

    /** Prepared with a length told elsewhere (a replay room), then started. */
    public void prepare(String key, int duration) {
        if (released) return;
        this.key = key;
        this.duration = duration;
        positionMs = breakPointPlay ? breakPoints.getInt(key, 0) * 1000L : 0;
        if (positionMs >= duration * 1000L) positionMs = 0;
        prepared = true;
        statusChanged(PlayerStatus.STATE_PREPARED);
        play();
    }

    private void fail(String message) {
        for (OnPlayerErrorListener listener : errorListeners) listener.onError(new PlayerError(-1, message));
        statusChanged(PlayerStatus.STATE_ERROR);
    }

    @Override
    public void setOnTokenInvalidListener(OnTokenInvalidListener listener) {
    }

    @Override
    public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusListeners.add(listener);
    }

    /**
     * Buffer listeners are dropped here, so this stub never reports buffering, unlike the BJY
     * player, which reports its buffering progress while it loads a stream.
     */
    @Override
    public void addOnBufferUpdateListener(OnBufferUpdateListener listener) {
    }

    @Override
    public void addOnBufferingListener(OnBufferingListener listener) {
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        timeListeners.add(listener);
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        return (int) (positionMs / 1000);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void play() {
        if (!prepared || playing || released) return;
        if (positionMs >= duration * 1000L) positionMs = 0;
        playing = true;
        statusChanged(PlayerStatus.STATE_STARTED);
        main.postDelayed(tick, 1000);
    }

    @Override
    public void pause() {
        if (!playing) return;
        playing = false;
        main.removeCallbacks(tick);
        keepBreakPoint();
        statusChanged(PlayerStatus.STATE_PAUSED);
    }

    @Override
    public void seek(int position) {
        positionMs = Math.max(0, Math.min(position, duration)) * 1000L;
        timeChanged();
    }

    @Override
    public void setPlayRate(float rate) {
        this.rate = rate;
    }

    private void keepBreakPoint() {
        if (breakPointPlay && key != null && positionMs < duration * 1000L) {
            breakPoints.edit().putInt(key, getCurrentPosition()).apply();
        }
    }

    @Override
    public void release() {
        keepBreakPoint();
        playing = false;
        released = true;
        main.removeCallbacks(tick);
    }

    private void timeChanged() {
        for (OnPlayingTimeChangeListener listener : timeListeners) listener.onPlayingTimeChange(getCurrentPosition(), duration);
    }

    private void statusChanged(PlayerStatus status) {
        for (OnPlayerStatusChangeListener listener : statusListeners) listener.onStatusChange(status);
    }
}
