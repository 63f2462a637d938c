package org.jaltavia.sdk.adapter.vloudcore;

import java.lang.ref.WeakReference;

import org.jaltavia.sdk.BRTCVideoView;

/**
 * Holds the parent view weakly, so these params never keep a BRTCVideoView alive by themselves.
 */
public class VideoRenderParams {
    public String name = "Unnamed";
    public String userId = "Unset";

    public WeakReference<BRTCVideoView> outParentView;
    BRTCVideoViewManager.VideoRenderType renderType = BRTCVideoViewManager.VideoRenderType.BIG;
    boolean enableVideoBkColored;



    /**
     * VideoRenderParams builder static inner class.
     */
    public static class Builder {
        private String name;
        private String uerId;
        private WeakReference<BRTCVideoView> outParentView;
        BRTCVideoViewManager.VideoRenderType renderType;
        private boolean enableVideoBkColored;

        public Builder() {
        }

        /**
         * Sets the {@code name} and returns a reference to this Builder enabling method chaining.
         *
         * @param name the {@code name} to set
         * @return a reference to this Builder
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUserId(String userId) {
            this.uerId = userId;
            return this;
        }

        /**
         * A null view is ignored, so any view set earlier stays in place.
         */
        public Builder setOutParentView(BRTCVideoView videoView) {
            if (videoView != null) {
                this.outParentView = new WeakReference<>(videoView);
            }
            return this;
        }

        public Builder setRenderType(BRTCVideoViewManager.VideoRenderType renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setEnableVideoBkColored(boolean enableVideoBkColored) {
            this.enableVideoBkColored = enableVideoBkColored;
            return this;
        }

        /**
         * Returns {@code VideoRenderParams} built from the parameters previously set.
         *
         * @return a {@code VideoRenderParams} built with parameters of this {@code VideoRenderParams.Builder}
         */
        public VideoRenderParams build() {
            // Every field is copied as it stands, so a Builder without setName, setUserId or
            // setRenderType gives null there, not this class's defaults.
            VideoRenderParams params = new VideoRenderParams();
            params.name = name;
            params.userId = uerId;
            // A view already collected leaves outParentView null, and the result holds a fresh
            // weak reference of its own.
            if (outParentView != null && outParentView.get() != null) {
                params.outParentView = new WeakReference<>(outParentView.get());
            }
            params.renderType = renderType;
            params.enableVideoBkColored = enableVideoBkColored;
            return params;
        }
    }
}
