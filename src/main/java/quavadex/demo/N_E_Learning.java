/*
 * Shows a list of YouTube videos built from a JSON response, with an auto-flipping strip of
 * thumbnails above it and a category spinner that filters the list. onCreate binds its views into
 * Global_Variable fields, sizes the flipper from the screen width, opens the local SQLite table
 * and calls show_data, which loads the stored response and passes it to display_data. display_data
 * fills six parallel global lists from the VIDEOS array, rebuilds the spinner, flipper pages and
 * indicator dots, then calls populate_listview to fill the list. Taps on a row or a flipper page
 * go through call_player, which gates on STS for user type 1 before openPlayer starts e_learn.
 * Thumbnail loaders arrive in onInitializationSuccess and are all released in onDestroy.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_E_Learning;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class N_E_Learning extends AppCompatActivity implements YouTubePlayer.OnFullscreenListener, YouTubeThumbnailView.OnInitializedListener, YouTubePlayer.OnInitializedListener {

	/**
	 * Indices into the five page-indicator dots: id is the dot AnimateandSlideShow turns blue and
	 * r_id is the one before it that turns green again.
	 */
	int id,r_id;
	/**
	 * Set in onInitializationSuccess and used there to attach the listener and video to the loader
	 * just received.
	 */
	private YouTubeThumbnailLoader youTubeThumbnailLoader;
	// Every thumbnail's loader, kept until onDestroy releases it.
	private final ArrayList<YouTubeThumbnailLoader> youTubeThumbnailLoaders = new ArrayList<YouTubeThumbnailLoader>();
	ViewFlipper viewFlipper;
	/**
	 * Written by onFullscreen with the player's reported fullscreen state.
	 */
	boolean isFullscreen;
    /**
     * Starts true and is cleared after the first slide animation ends.
     */
    boolean v_call_frst_tme = true;
    /**
     * Counts how many times the missing-plugin dialog was shown, so onInitializationFailure shows
     * it at most once per activity instance.
     */
    int v_alert_displayed = 0;
    View v1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The global context is set before any helper call, since the helpers and adapters below
		// read Global_Variable.context rather than this.
		Global_Variable.context = N_E_Learning.this;

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        // The saved theme name is read with an empty default when none was ever stored.
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));

		setContentView(R.layout.n_e_learning_2);

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        // Enter and exit animations are set here; display_data later hooks the in-animation's end
        // to move the page indicator.
        viewFlipper.setInAnimation(getApplicationContext(), R.anim.enter);
        viewFlipper.setOutAnimation(getApplicationContext(), R.anim.exit);

        // The views are published as globals so display_data and populate_listview, which also run
        // on refresh, can reach them.
        Global_Variable.viewFlipper = viewFlipper;
        Global_Variable.radioGroup = (RadioGroup) findViewById(R.id.page_indicator);
        Global_Variable.listView = (ListView) findViewById(R.id.listView);
        Global_Variable.view1 = (View) findViewById(R.id.v1);
        Global_Variable.view2 = (View) findViewById(R.id.v2);
        Global_Variable.category_spinner = (Spinner) findViewById(R.id.category_spinner);

        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        Global_Variable.v_mob_no = Global_Variable.sharedPreferences.getString("mob", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_pin = Global_Variable.sharedPreferences.getString("pin", "");
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("elearning_call", "");
        // The stored type must be an integer string; with the empty default, parseInt throws
        // NumberFormatException.
        Global_Variable.v_user_typ = Integer.parseInt(Global_Variable.sharedPreferences.getString("type", ""));
        Global_Variable.v_type_msg = Global_Variable.sharedPreferences.getString("type_msg", "");

        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);

        Global_Variable.context = N_E_Learning.this;

        Global_Variable.actionBar = getSupportActionBar();
        // Two package names get the "Videos" title and every other build gets "E-Learning"; the
        // same split picks the first spinner entry and the help title.
        if (Global_Variable.v_package_name.equalsIgnoreCase("com.example.campus.edu") || Global_Variable.v_package_name.equalsIgnoreCase("com.example.campusapp")) {
            Global_Variable.constant_data_file.set_ActionBar("Videos");
        } else {
            Global_Variable.constant_data_file.set_ActionBar("E-Learning");
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Log.d("width",width+" "+height);
        // checks the orientation of the screen
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            int i;
            // In portrait the flipper is two thirds of the screen width tall, for example 1080 px
            // wide gives 720 px, and the chained assignment gives the swipe-refresh layout the
            // same height.
            i=viewFlipper.getLayoutParams().height =(width*2)/3;
            Global_Variable.mSwipeRefreshLayout.getLayoutParams().height=i;


        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the flipper is half the width wide and a third of it tall, for example
            // 1920 px wide gives 960 × 640.
            viewFlipper.getLayoutParams().width =width/2;

            viewFlipper.getLayoutParams().height =width/3;

        }

        // The key is kept globally because every thumbnail view, in the flipper and in the list
        // rows, initializes with it.
        Global_Variable.v_API_KEY = getResources().getString(R.string.youtube_api_key);

        try {
            Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The table has a single text column holding the raw JSON response, which show_data reads
        // back.
        Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS elearning(response_data VARCHAR);");

        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);
        // Pull-to-refresh always calls call_api, which either starts a fetch or falls back to the
        // stored data.
        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                call_api();
            }
        });

        // ***************** add array list to spinner *******************
        ArrayAdapter adapter1 = new ArrayAdapter(Global_Variable.context,
                android.R.layout.simple_spinner_dropdown_item, new String[]{"All Videos"});

        // This single-entry adapter only shows until display_data replaces it with the parsed
        // category list.
        Global_Variable.category_spinner.setAdapter(adapter1);

        Global_Variable.category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                                       int position, long itemId) {
                try {
                    ((TextView) selectedView).setGravity(Gravity.CENTER_VERTICAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The position indexes v_arr_1, and 0 is the "all" entry, so populate_listview
                // shows every video for it.
                Global_Variable.v_type = position;
                populate_listview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Stored data is shown first so the screen has content before any network call.
        show_data();

        // A fetch starts here only when the stored flag is "0"; display_data writes "1" after a
        // successful parse, and a never-stored flag reads as the empty default, so neither starts
        // a fetch.
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }
        viewFlipper.setAutoStart(true);
        viewFlipper.startFlipping();

        try {
            // The screen code is set in the global before the ads fetch starts.
            Global_Variable.v_from_screen = "43";
            new Ads_Class().fetch_data();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

	// **********call web api***************
	void call_api() {
        try {
            // Offline, the stored data is shown again, the refresh spinner stops and a toast
            // appears; online, only a new Async_E_Learning is created, and display_data ends the
            // spinner after a successful parse.
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                new Async_E_Learning();
            } else {
                show_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 recreates the activity so onCreate runs again and reloads everything.
		if (requestCode == 1) {
			recreate();
		}

	}

	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates to super; the flipper sizes set in onCreate are not recomputed here.
		super.onConfigurationChanged(newConfig);
	};

    /*
     * To set the thumbnail of a video in the youtube thumbnail view
     */
    public void setFlipperImage(final String res) {
        try {
            // One thumbnail page per video key: the tag carries the key that
            // onInitializationSuccess loads, and the placeholder drawable shows until the loader
            // replaces it.
            final YouTubeThumbnailView youTubeThumbnailView = new YouTubeThumbnailView(Global_Variable.context);
            youTubeThumbnailView.initialize(Global_Variable.v_API_KEY, this);

            youTubeThumbnailView.setTag(res);
            youTubeThumbnailView.setImageResource(R.drawable.icon_video_thumb);

            youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flipper taps go through call_player, so the same status rule as the list
                    // applies.
                    call_player(res);
                }
            });

            youTubeThumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewFlipper.addView(youTubeThumbnailView);
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

	@Override
	public void onFullscreen(boolean isFullscreen) {
		this.isFullscreen = isFullscreen;
	}

	/**
	 * Attached to every loader; both callbacks do nothing, so a thumbnail that fails to load keeps
	 * its placeholder drawable.
	 */
	private final class ThumbnailLoadedListener implements YouTubeThumbnailLoader.OnThumbnailLoadedListener {

		@Override
		public void onThumbnailLoaded(YouTubeThumbnailView thumbnail, String videoId) {
		}

		@Override
		public void onThumbnailError(YouTubeThumbnailView thumbnail, YouTubeThumbnailLoader.ErrorReason errorReason) {
		}

	}

	/**
	 * Adapts the two parallel lists built by populate_listview, where index i of names and keys
	 * describes the same video.
	 */
	public class CustomAdapter extends BaseAdapter {
		ArrayList<String> result;
		ArrayList<String> videoKeys;
		private LayoutInflater inflater = null;

		public CustomAdapter(ArrayList<String> names, ArrayList<String> keys) {
			result = names;
			videoKeys = keys;
			inflater = (LayoutInflater) Global_Variable.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // Building the adapter is the point where data is ready, so the global progress
                // dialog is dismissed; if it is null or not showing, the exception is reported and
                // construction continues.
                Global_Variable.progressDialog.dismiss();
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
		}

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a row object; the click handler reads the
			// key from videoKeys instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class Holder {
			TextView title, subtitle;
			YouTubeThumbnailView img;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row and ignores convertView, so every bind initializes a
			// new thumbnail view and adds another loader to the list released in onDestroy.
			Holder holder = new Holder();
			View rowView;

			rowView = inflater.inflate(R.layout.video_list_item, null);
            try {
                holder.title = (TextView) rowView.findViewById(R.id.title);
                holder.subtitle = (TextView) rowView.findViewById(R.id.subtitle);
                holder.img = (YouTubeThumbnailView) rowView.findViewById(R.id.thumbnail);
                String str = result.get(position);
                // VNAME is "title:description", for example "Algebra: Lesson 1" gives the title
                // "Algebra" and the subtitle "Lesson 1".
                String[] parts = str.split(":");
                holder.title.setText(parts[0]);
                if (Global_Variable.v_user_typ == 1) {
                    // For user type 1 the status comes from the same index as the full name in
                    // v_arr_3, taking the first match if names repeat; STS "10" rows get the
                    // footer colour, and call_player opens only those.
                    String status = Global_Variable.v_arr_6.get(Global_Variable.v_arr_3.indexOf("" + str));
                    if(status.equalsIgnoreCase("10")){
                        rowView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.footer_color)));
                    }
                }
                try {
                    // A name without ':' has no parts[1], so the exception is caught and the
                    // subtitle keeps its layout text.
                    holder.subtitle.setText(parts[1].trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    holder.img.initialize(Global_Variable.v_API_KEY, N_E_Learning.this);
                    holder.img.setImageResource(R.drawable.icon_video_loading);
                    // The key tag is what onInitializationSuccess passes to setVideo for this
                    // row's thumbnail.
                    holder.img.setTag(videoKeys.get(position));
                    // The row id holds the position so the click handler can find the key again.
                    rowView.setId(position);
                    rowView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final int pos = v.getId();
                            String video_id = videoKeys.get(pos);
                            call_player(video_id);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

			return rowView;
		}
	}

    /*
         * To show the data available in the database
         */
    void show_data() {
        try {
            // The loop leaves only the last row's response in v_response_str; with an empty table
            // nothing is parsed and the screen keeps what it had.
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from elearning", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("response_data"));
                }

                display_data();

            }
            // Exceptions from a missing table or database skip the close and are only printed.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void display_data() {
		try {

			// The six lists are parallel: v_arr_1 holds the spinner categories, and v_arr_2 to
			// v_arr_6 hold VID, VNAME, VKEY, CAT and STS, one entry per video at the same index.
			Global_Variable.v_arr_1.clear();
			Global_Variable.v_arr_2.clear();
			Global_Variable.v_arr_3.clear();
			Global_Variable.v_arr_4.clear();
            Global_Variable.v_arr_5.clear();
            Global_Variable.v_arr_6.clear();
            if (Global_Variable.v_package_name.equalsIgnoreCase("com.example.campus.edu") || Global_Variable.v_package_name.equalsIgnoreCase("com.example.campusapp")) {
                Global_Variable.v_arr_1.add("All Videos");
            } else {
                Global_Variable.v_arr_1.add("All Tutorials");
            }

			// The lists are cleared before parsing, so bad JSON, a missing key or an empty VIDEOS
			// array leaves them empty or partly filled, and the catch at the end only prints.
			JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
			JSONArray jsonarray = jsonObject.getJSONArray("VIDEOS");
            JSONObject object = jsonarray.getJSONObject(0);
            // Only the first element's MSG decides success; "true" continues, any other value is
            // shown as a toast in the else branch.
            String check_msg = object.getString("MSG");
            if (check_msg.equalsIgnoreCase("true")) {

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject object2 = jsonarray.getJSONObject(i);
                    Global_Variable.v_arr_5.add(object2.getString("CAT"));
                    Global_Variable.v_arr_2.add(object2.getString("VID"));
                    Global_Variable.v_arr_3.add(object2.getString("VNAME"));
                    Global_Variable.v_arr_4.add(object2.getString("VKEY"));
                    Global_Variable.v_arr_6.add(object2.getString("STS"));
                    // A category is added only when it is not already present, so v_arr_1 ends
                    // with unique categories in first-seen order after the placeholder, for
                    // example CAT values Math, Physics, Math give [placeholder, Math, Physics].
                    for (int kk = 0; kk < Global_Variable.v_arr_1.size(); kk++) {
                        int p = Global_Variable.v_arr_1.indexOf(object2.getString("CAT"));
                        if (p == -1) {
                            Global_Variable.v_arr_1.add(object2.getString("CAT"));
                        }
                    }
                }
                Log.d("aaaa", Global_Variable.v_arr_1 + "  " + Global_Variable.category_spinner);

                ArrayAdapter adapter1 = new ArrayAdapter(Global_Variable.context, android.R.layout.simple_spinner_dropdown_item, Global_Variable.v_arr_1);

                Global_Variable.category_spinner.setAdapter(adapter1);

                // The flipper is rebuilt from scratch on every parse, one thumbnail page per
                // video, in the order of the JSON array.
                viewFlipper = Global_Variable.viewFlipper;
                try {
                    viewFlipper.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < Global_Variable.v_arr_2.size(); i++) {
                    try {
                        setFlipperImage(Global_Variable.v_arr_4.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
/************************** Page Indicator (Dots) ************************/
                Global_Variable.radioGroup.removeAllViews();
                // Five dots are always created whatever the video count; dot ids are 0 to 4, so
                // radioGroup.check(id) and getChildAt(id) refer to the same dot, with dot 0 blue
                // and checked and the rest green.
                for (int i = 0; i < 5; i++) {
                    RadioButton radioButton = new RadioButton(Global_Variable.context);
                    if (i == 0) {
                        radioButton.setChecked(true);
                        radioButton.setButtonDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.blue_circle));
                    }

                    radioButton.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
                    if (i != 0) {
                        radioButton.setButtonDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.green_circle));
                    }
                    radioButton.setId(i);
                    Global_Variable.radioGroup.addView(radioButton);

                }
                populate_listview();
                Global_Variable.category_spinner.setVisibility(View.VISIBLE);
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                // Dot 1 is the next one to highlight, because the first flip moves from page 0 to
                // page 1.
                Global_Variable.v_radio_id = 1;
                // The interval is in milliseconds, so each page shows for three seconds.
                viewFlipper.setFlipInterval(3000);

					/*
			         * Each time it flips to a next view, draws the blue circle
					 * for the current and the green circle for the previous view
					 */
                viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AnimateandSlideShow();

                    }
                });

                // Writing "1" stops onCreate from starting a fetch on later launches; commit
                // writes synchronously before returning.
                SharedPreferences.Editor sharedPreferencesEditor = Global_Variable.sharedPreferences.edit();
                sharedPreferencesEditor.putString("elearning_call", "1");
                sharedPreferencesEditor.commit();
            } else {
                Toast.makeText(Global_Variable.context, object.getString("MSG"), Toast.LENGTH_LONG).show();
                // When LOGERR is anything but "true", its value is stored globally and an error
                // report is sent with a null exception.
                String log_err = object.getString("LOGERR");
                if (!log_err.equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = object.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	void populate_listview() {

		try {
			// names and keys are filled together so they stay parallel for CustomAdapter.
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> keys = new ArrayList<String>();
			for (int i = 0; i < Global_Variable.v_arr_3.size(); i++) {
				if (Global_Variable.v_type == 0) {
					names.add(Global_Variable.v_arr_3.get(i));
					keys.add(Global_Variable.v_arr_4.get(i));
				} else {
					// For a non-zero selection, videos are matched by comparing the chosen
					// category name with each CAT value, ignoring case.
					String category = Global_Variable.v_arr_1.get(Global_Variable.v_type);
					String video_category = Global_Variable.v_arr_5.get(i);
					if (category.equalsIgnoreCase(video_category)) {
						names.add(Global_Variable.v_arr_3.get(i));
						keys.add(Global_Variable.v_arr_4.get(i));
					}
				}
			}
			// With no match the previous adapter stays on screen, so an empty category does not
			// clear the list.
			if (names.size() > 0) {
                // The "White" theme uses the DDD colour for the list and the divider; every other
                // theme uses the footer colour.
                if (Global_Variable.sharedPreferences.getString("ThemeType",  "").equalsIgnoreCase("White")) {
                    Global_Variable.listView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.DDD)));
                    Global_Variable.view2.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.DDD)));
                } else {
                    Global_Variable.listView.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.footer_color)));
                    Global_Variable.view2.setBackgroundColor(Color.parseColor(Global_Variable.context.getResources().getString(R.color.footer_color)));
                }
				CustomAdapter adapter = new CustomAdapter(names, keys);
				Global_Variable.listView.setAdapter(adapter);
				Global_Variable.view1.setVisibility(View.VISIBLE);
				Global_Variable.view2.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Runs at the end of each in-animation; v_radio_id cycles 1, 2, 3, 4, 0, the dot it names
	 * turns blue and the one before it turns green, for example v_radio_id 1 gives id 1 blue and
	 * r_id 0 green.
	 */
	private void AnimateandSlideShow() {
		if (Global_Variable.v_radio_id < 5) {
			Global_Variable.radioGroup.check(Global_Variable.v_radio_id);
			id = Global_Variable.v_radio_id;
			try {
                ((RadioButton) Global_Variable.radioGroup.getChildAt(id)).setButtonDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.blue_circle));
			} catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
				e.printStackTrace();
			}

			if (Global_Variable.v_radio_id < 4) {
				Global_Variable.v_radio_id = Global_Variable.v_radio_id + 1;
			} else {
				Global_Variable.v_radio_id = 0;
			}
			// The dot before dot 0 is dot 4, so r_id wraps to 5 - 1.
			if (id != 0) {
				r_id = id;
				r_id = r_id - 1;
			} else {
				r_id = 5;
				r_id = r_id - 1;
			}
             try {
                 ((RadioButton) Global_Variable.radioGroup.getChildAt(r_id)).setButtonDrawable(Global_Variable.context.getResources().getDrawable(R.drawable.green_circle));
             } catch (Exception e) {
                 Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                 e.printStackTrace();
             }

		}
		v_call_frst_tme = false;
	}

	public void call_player(String video_id) {
        try {
            // User type 1 may open only videos whose STS is "10"; others get the stored type
            // message as a toast, and every other user type opens any video.
            if (Global_Variable.v_user_typ == 1) {
                // A key not found in v_arr_4 gives index -1, so get throws and the error is
                // reported without opening anything.
                String status = Global_Variable.v_arr_6.get(Global_Variable.v_arr_4.indexOf("" + video_id));
                if (status.equalsIgnoreCase("10")) {
                    openPlayer(video_id);
                } else {
                    Toast.makeText(Global_Variable.context, Global_Variable.v_type_msg, Toast.LENGTH_LONG).show();
                }
            } else {
                openPlayer(video_id);
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
	}

    void openPlayer(String videoId) {
        try {
            String[] parts;
            Global_Variable.v_videoId = videoId;
            // Name and description go into globals for e_learn to read. A VNAME without ':' (or
            // with nothing after it) has no description.
            if (Global_Variable.v_arr_3.size() > 0 && Global_Variable.v_arr_4.size() > 0) {
                // The first video with this key supplies the name, and this is skipped when the
                // lists are empty.
                String str = Global_Variable.v_arr_3.get(Global_Variable.v_arr_4.indexOf("" + videoId));
                parts = str.split(":");
                Global_Variable.v_VideoNm = parts[0].trim();
                Global_Variable.v_VideoDesc = parts.length > 1 ? parts[1].trim() : "";
            }
            // The player screen is started and this activity finishes, so it is no longer on the
            // back stack.
            Intent in = new Intent(this, e_learn.class);
            startActivity(in);
            finish();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result) {
        // Every thumbnail that fails to initialize calls this, but the counter allows only the
        // first to show the dialog.
        if (v_alert_displayed == 0) {
            new AlertDialog.Builder(Global_Variable.context)
                    .setTitle("Oops!")
                    .setMessage("Youtube plugin missing on your phone!!")
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel leaves the screen through the shared go_back helper.
                                    Global_Variable.constant_data_file.go_back();
                                }
                            })
                    .setPositiveButton("Install",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Install first tries the store app's details intent and
                                        // falls back to the web page when no activity handles it.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube")));
                                    }
                                }
                            })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
            v_alert_displayed = v_alert_displayed + 1;
        }
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader loader) {
        // One loader arrives per thumbnail, so this field only holds the most recent one; the
        // list keeps them all for release.
        youTubeThumbnailLoader = loader;
        youTubeThumbnailLoaders.add(loader);
        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new ThumbnailLoadedListener());
        // The tag holds the video key set in setFlipperImage or getView, and setVideo loads that
        // video's thumbnail into the view.
        String videoId = (String) thumbnailView.getTag();
        youTubeThumbnailLoader.setVideo(videoId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_help_icon, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and back both leave through go_back; help sets the message and a title that depends
        // on the package name, then opens the shared help dialog.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("ELearning");
            if (Global_Variable.v_package_name.equalsIgnoreCase("com.example.campus.edu") || Global_Variable.v_package_name.equalsIgnoreCase("com.example.campusapp")) {
                Global_Variable.v_hlp_alt_ttl = "About Videos";
            } else {
                Global_Variable.v_hlp_alt_ttl = "About E-Learning";
            }
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // go_back runs after the default back handling has finished the activity.
        Global_Variable.constant_data_file.go_back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every loader collected in onInitializationSuccess is released here, covering flipper
        // pages and list rows alike.
        for (YouTubeThumbnailLoader loader : youTubeThumbnailLoaders) {
            loader.release();
        }
    }

    /**
     * Both player callbacks are empty; playback happens in e_learn, which openPlayer starts.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
    }
}
