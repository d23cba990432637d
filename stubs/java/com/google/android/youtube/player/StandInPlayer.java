// Stand-in (no counterpart in the YouTube Android Player API, which is served by no registry the build uses):
// the YouTubePlayer that YouTubePlayerView hands out. No video is fetched: it keeps the video id it is given
// (package-visible field videoId), its play/pause state, style, fullscreen flag and position, and reports the
// changes to the listeners the app set. With no media there is no duration (0 ms).
package com.google.android.youtube.player;

final class StandInPlayer implements YouTubePlayer {

    String videoId;
    boolean playing;
    boolean fullscreen;
    PlayerStyle style;
    int positionMillis;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    /** As the real player: loads the video and starts playing it. */
    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        if (stateListener != null) {
            stateListener.onLoading();
            stateListener.onLoaded(videoId);
            stateListener.onVideoStarted();
        }
        play();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        if (playbackListener != null) {
            playbackListener.onPaused();
        }
    }

    @Override
    public int getDurationMillis() {
        return 0;
    }

    @Override
    public int getCurrentTimeMillis() {
        return positionMillis;
    }

    @Override
    public void seekToMillis(int millis) {
        positionMillis = millis;
        if (playbackListener != null) {
            playbackListener.onSeekTo(millis);
        }
    }
}
