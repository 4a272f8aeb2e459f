/*
 * Stand-in for the Columbus SDK's VideoAdEvent (not part of this project): one event of the video
 * player, and the listener that hears them.
 */
package com.zeus.gmc.sdk.mobileads.columbus.ad.videoads;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

public class VideoAdEvent {
    public enum Type {
        LOADED, IMPRESSION, START, CLICK, COMPLETE, REPLAY, CLOSED
    }

    public interface VideoEventListener {
        void onAdError(NativeAdError errorCode);

        void onVideoEvent(VideoAdEvent event);
    }

    private final Type type;

    public VideoAdEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
