// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeThumbnailLoader (the YouTube
// Android Player API is served by no registry the build uses). Only the methods, listener and enum the app uses.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);

    void release();

    enum ErrorReason {
    }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView thumbnail, String videoId);

        void onThumbnailError(YouTubeThumbnailView thumbnail, ErrorReason reason);
    }
}
