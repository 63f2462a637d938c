package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

/** Stand-in for the BJY player factory: builds the stand-in media player. */
public class VideoPlayerFactory {

    public static class Builder {
        private Context context;
        private boolean looping;
        private boolean breakPointPlay;
        private Lifecycle lifecycle;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSupportLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        /**
         * In this stub the flag is dropped and nothing depends on it; in the BJY SDK it chooses
         * whether audio keeps playing while the app is in the background.
         */
        public Builder setSupportBackgroundAudio(boolean backgroundAudio) {
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean breakPointPlay) {
            this.breakPointPlay = breakPointPlay;
            return this;
        }

        public Builder setPreferredDefinitions(List<VideoDefinition> definitions) {
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public IBJYVideoPlayer build() {
            return new MediaPlayer(context, looping, breakPointPlay, lifecycle);
        }
    }
}
