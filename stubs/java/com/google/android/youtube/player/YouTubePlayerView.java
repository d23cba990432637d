// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayerView (the YouTube
// Android Player API is served by no registry the build uses): a view inflatable from a layout, drawn as a plain
// black area. initialize() always succeeds: on the main thread, after the current message (as the real one, it
// is asynchronous), the listener gets onInitializationSuccess with this view's StandInPlayer.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    final StandInPlayer player = new StandInPlayer();

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }
}
