// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayer (the YouTube Android
// Player API is served by no registry the build uses). Only the methods, listeners and enums the app uses; the
// listener interfaces have exactly the methods the app implements.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    void setFullscreen(boolean fullscreen);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void loadVideo(String videoId);

    boolean isPlaying();

    void play();

    void pause();

    int getDurationMillis();

    int getCurrentTimeMillis();

    void seekToMillis(int millis);

    enum PlayerStyle {
        MINIMAL, CHROMELESS
    }

    enum ErrorReason {
    }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }
}
