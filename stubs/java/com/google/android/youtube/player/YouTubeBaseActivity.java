// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeBaseActivity (the YouTube
// Android Player API is served by no registry the build uses): the plain Activity that hosts a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
