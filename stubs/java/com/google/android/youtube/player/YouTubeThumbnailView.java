// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeThumbnailView (the YouTube
// Android Player API is served by no registry the build uses): an ImageView inflatable from a layout.
// initialize() always succeeds: on the main thread, after the current message (as the real one, it is
// asynchronous, so the app can still tag the view), the listener gets onInitializationSuccess with a loader.
// The loader fetches nothing: setVideo keeps the id (package-visible field videoId), shows a plain dark grey
// image in place of the thumbnail and reports onThumbnailLoaded.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    String videoId;

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, new Loader());
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    private final class Loader implements YouTubeThumbnailLoader {

        private OnThumbnailLoadedListener listener;

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideo(String id) {
            videoId = id;
            setImageDrawable(new ColorDrawable(Color.rgb(0x42, 0x42, 0x42)));
            if (listener != null) {
                listener.onThumbnailLoaded(YouTubeThumbnailView.this, id);
            }
        }

        /** Holds no connection to release. */
        @Override
        public void release() {
        }
    }
}
