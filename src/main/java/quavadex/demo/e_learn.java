/*
 * Plays one video chosen through Global_Variable (id, name, description) in a YouTube player with
 * its own play and pause buttons, seek bar and remaining-time label. onCreate applies the saved
 * theme, wires up the views and starts asynchronous player initialization. onInitializationSuccess
 * stores the player, attaches the two listener classes and loads the video unless the player was
 * restored. The playback listener starts and stops a Handler loop that refreshes the remaining
 * time every 100 ms while playing. The youTubeFull flag links the fullscreen button to
 * onBackPressed, which leaves fullscreen first and otherwise returns to N_E_Learning.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class e_learn extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener, View.OnClickListener {

	private MyPlaybackEventListener myPlaybackEventListener;
	private MyPlayerStateChangeListener myPlayerStateChangeListener;
	private YouTubePlayerView youTubePlayerView;
	private YouTubePlayer youTubePlayer;
	private SeekBar mSeekBar;
	ImageButton imgbtnPause, imgbtnPlay;
	private View mPlayButtonLayout, mVideo_descr;
	private TextView mPlayTimeTextView, txtVideoName, txtVideoDesc;
	String log = "";
	/**
	 * Static, so it outlives this instance. The fullscreen button sets it, onBackPressed clears
	 * it, and onStopped reads it to request fullscreen again.
	 */
	private static boolean youTubeFull;
	/**
	 * Created in onCreate and used only to repost and cancel the time-refresh runnable.
	 */
	private Handler mHandler = null;
	private ImageButton btnViewFullScreen;
	/**
	 * Request code passed to the recoverable-error dialog in onInitializationFailure.
	 */
	private static final int RQS_ErrorDialog = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are set before the theme lookup on the next lines, which reads ThemeType from
		// these preferences. A missing key yields an empty string.
		Global_Variable.context = this;
		Global_Variable.sharedPreferences = getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
		setContentView(R.layout.e_learn);

		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
		// Initialization is asynchronous, so youTubePlayer stays null until
		// onInitializationSuccess runs. The click, seek and time handlers therefore check it for
		// null.
		youTubePlayerView.initialize(Global_Variable.v_API_KEY, this);
		imgbtnPlay = (ImageButton) findViewById(R.id.play_video);
		imgbtnPause = (ImageButton) findViewById(R.id.pause_video);

		mPlayButtonLayout = (View) findViewById(R.id.video_control);

		mVideo_descr = (View) findViewById(R.id.video_descr);

		txtVideoName = (TextView) findViewById(R.id.videoName);
		txtVideoDesc = (TextView) findViewById(R.id.videoDesc);

		txtVideoName.setText(Global_Variable.v_VideoNm);
		txtVideoDesc.setText(Global_Variable.v_VideoDesc);

		findViewById(R.id.play_video).setOnClickListener(this);
		findViewById(R.id.pause_video).setOnClickListener(this);
		// Only the play button shows at first. onInitializationSuccess swaps the two buttons once
		// a fresh video is loading.
		imgbtnPause.setVisibility(View.GONE);

		mPlayTimeTextView = ((TextView) findViewById(R.id.play_time));
		mSeekBar = ((SeekBar) findViewById(R.id.video_seekbar));
		mSeekBar.setOnSeekBarChangeListener(mVideoSeekBarChangeListener);

		mHandler = new Handler();

		// The White theme gives the description panel the DDD color resource, parsed from its
		// string form.
		if (Global_Variable.sharedPreferences.getString("ThemeType", "").equalsIgnoreCase("White")) {
			mVideo_descr.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.DDD)));
		}

		myPlayerStateChangeListener = new MyPlayerStateChangeListener();
		myPlaybackEventListener = new MyPlaybackEventListener();

		btnViewFullScreen = (ImageButton) findViewById(R.id.btnviewfullscreen);
		btnViewFullScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing to put in fullscreen until the player is initialized.
				if (youTubePlayer == null)
					return;
				// Recording the flag makes onBackPressed leave fullscreen instead of closing the
				// activity. The custom controls stay hidden while the player uses its MINIMAL
				// style.
				youTubeFull = true;
				youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
				youTubePlayer.setFullscreen(true);
				mPlayButtonLayout.setVisibility(View.GONE);
				mVideo_descr.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		// Recoverable errors get the library's resolution dialog. All other errors are only
		// reported in a long toast.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RQS_ErrorDialog).show();
		} else {
			Toast.makeText(this,
					"YouTubePlayer.onInitializationFailure(): " + errorReason,
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {

		// CHROMELESS hides the player's own controls, so the custom control bar and the
		// description are made visible here.
		player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
		mPlayButtonLayout.setVisibility(View.VISIBLE);
		mVideo_descr.setVisibility(View.VISIBLE);

		youTubePlayer = player;
		youTubePlayer.setPlayerStateChangeListener(myPlayerStateChangeListener);
		youTubePlayer.setPlaybackEventListener(myPlaybackEventListener);

		// A restored player skips loading and leaves the buttons as they are. Otherwise loadVideo
		// starts playback, so the pause button is shown instead of play.
		if (!wasRestored) {
			youTubePlayer.loadVideo(Global_Variable.v_videoId);
			imgbtnPause.setVisibility(View.VISIBLE);
			imgbtnPlay.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		// Each button is toggled even when the player is null or already in the requested state,
		// so one of the pair always stays visible.
		switch (v.getId()) {
		case R.id.play_video:
			if (youTubePlayer != null && !youTubePlayer.isPlaying())
				youTubePlayer.play();
			imgbtnPause.setVisibility(View.VISIBLE);
			imgbtnPlay.setVisibility(View.GONE);
			break;
		case R.id.pause_video:
			if (youTubePlayer != null && youTubePlayer.isPlaying()) {
				youTubePlayer.pause();
			}
			imgbtnPause.setVisibility(View.GONE);
			imgbtnPlay.setVisibility(View.VISIBLE);
			break;

		}

	}

	private SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar,
				int progress, boolean fromUser) {
			// Progress is read as a percentage of the duration. For example, 25 of a 240000 ms
			// video seeks to 60000 ms. The int product stays in range only for durations under
			// 21474836 ms. Before the player is initialized there is nothing to seek.
			if (youTubePlayer == null)
				return;
			int millis = progress * youTubePlayer.getDurationMillis() / 100;
			youTubePlayer.seekToMillis(millis);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * Reposts itself every 100 ms until onPaused or onStopped removes it from mHandler.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			e_learn.this.displayCurrentTime();
			e_learn.this.mHandler.postDelayed(this, 100L);
		}
	};

	private void displayCurrentTime() {
		if (youTubePlayer == null) {
			return;
		}
		// Shows the time left, not the time elapsed. For example, a 240000 ms duration at position
		// 60000 ms leaves 180000 ms, shown as 03:00.
		String formattedTime = formatTime(youTubePlayer.getDurationMillis()
				- youTubePlayer.getCurrentTimeMillis());
		mPlayTimeTextView.setText(formattedTime);
	}

	/**
	 * Hours appear only when non-zero and are not padded, while minutes and seconds are two-digit
	 * remainders. For example, 3725000 ms gives 3725 s, 62 min and 1 h, shown as 1:02:05, and
	 * 59000 ms gives 00:59.
	 */
	private String formatTime(int millis) {
		int seconds = millis / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;

		return (hours == 0 ? "" : hours + ":")
				+ String.format("%02d:%02d", minutes % 60, seconds % 60);
	}

	/**
	 * Drives the time-refresh loop from playback events and shows the player's spinner while
	 * buffering.
	 */
	private final class MyPlaybackEventListener implements
			YouTubePlayer.PlaybackEventListener {
		@Override
		public void onBuffering(boolean buff) {
			// Show the player's ProgressBar while buffering and hide it otherwise;
			// falls back to searching the view tree if the expected layout differs.
			ViewGroup viewGroup = e_learn.this.youTubePlayerView;
			ProgressBar progressBar;
			try {
				// Follows a fixed path into the player's view tree: child 2 of child 3 of the
				// first child. A cast or null failure along the way falls through to the recursive
				// search. If only the last child is missing, the result is null without an
				// exception, and visibility is left unchanged.
				progressBar = (ProgressBar) ((ViewGroup) ((ViewGroup) viewGroup
						.getChildAt(0)).getChildAt(3)).getChildAt(2);
			} catch (Throwable t) {
				progressBar = findProgressBar(viewGroup);
			}
			int visibility = (buff ? View.VISIBLE : View.INVISIBLE);
			if (progressBar != null) {
				progressBar.setVisibility(visibility);
			}
		}

		/**
		 * Searches depth-first, checking each view before its children, and returns the first
		 * ProgressBar found or null.
		 */
		private ProgressBar findProgressBar(View v) {
			if (v instanceof ProgressBar) {
				return (ProgressBar) v;
			} else if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					ProgressBar found = findProgressBar(vg.getChildAt(i));
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		@Override
		public void onPaused() {
			mHandler.removeCallbacks(runnable);
		}

		@Override
		public void onPlaying() {
			// Starts the 100 ms refresh loop and also updates the label right away, so it does not
			// wait for the first tick.
			mHandler.postDelayed(runnable, 100L);
			displayCurrentTime();
		}

		@Override
		public void onSeekTo(int newPositionMillis) {
			// Posts the refresh loop again after a seek, so the label picks up the new position.
			mHandler.postDelayed(runnable, 100L);
		}

		@Override
		public void onStopped() {
			mHandler.removeCallbacks(runnable);
			// While the fullscreen flag is still set, fullscreen is requested again after playback
			// stops.
			if (youTubeFull == true)
				youTubePlayer.setFullscreen(true);
		}
	}

	/**
	 * Only onVideoStarted does anything, refreshing the label once; the other callbacks are empty.
	 */
	private final class MyPlayerStateChangeListener implements
			YouTubePlayer.PlayerStateChangeListener {

		@Override
		public void onAdStarted() {
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
		}

		@Override
		public void onLoaded(String videoId) {
		}

		@Override
		public void onLoading() {
		}

		@Override
		public void onVideoEnded() {
		}

		@Override
		public void onVideoStarted() {
			displayCurrentTime();
		}
	}

	@Override
	public void onBackPressed() {
		// In fullscreen, the first back press restores the custom controls and the CHROMELESS
		// style and keeps this screen open.
		if (youTubeFull == true) {
			youTubeFull = false;
			mPlayButtonLayout.setVisibility(View.VISIBLE);
			mVideo_descr.setVisibility(View.VISIBLE);

			imgbtnPlay.setVisibility(View.GONE);
			imgbtnPause.setVisibility(View.VISIBLE);

			// A flag left by an earlier instance can be set before this one's player exists.
			if (youTubePlayer != null) {
				youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
				youTubePlayer.setFullscreen(false);
			}
		} else {
			// Outside fullscreen, N_E_Learning is started explicitly and this activity is
			// finished.
			super.onBackPressed();
			startActivity(new Intent(this, N_E_Learning.class));
			finish();

		}
	}
}
