/*
 * Shows the user's profile from a JSON response cached in a local SQLite table, and lets the user
 * take, crop and upload a new profile picture. onCreate binds the layout's views into static
 * Global_Variable fields, opens the database, and renders any cached response through show_data
 * and display_data. It then calls call_api when the stored "profile_call" flag is "0", and
 * pull-to-refresh also goes through call_api. Nearly all state (context, preferences, database
 * handle, views, response string) lives in those static fields rather than in this instance. A new
 * picture goes from the camera to a saved JPEG, then to a crop request with code 3, then to a
 * preview dialog whose button starts the upload.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.CommonFile.TextMatter;
import quavadex.ayncApiFile.Async_Profile;
import quavadex.ayncApiFile.Async_Upd_Prfl_Pic;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class H_frg_Profile extends AppCompatActivity {

    /**
     * Request code for the camera intent. onActivityResult passes it on to show_photo, which
     * treats any code other than 3 as a fresh capture that still needs cropping.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Holds the most recent camera or crop bitmap. The preview dialog's button reads it later, so
     * it must still be set when that button is pressed.
     */
    Bitmap photo = null;

    /**
     * Matched in onRequestPermissionsResult. It shares the value 1 with REQUEST_IMAGE_CAPTURE, but
     * the two arrive through different callbacks.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Global_Variable.context = this;
        Global_Variable.sharedPreferences = H_frg_Profile.this.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The theme comes from the stored "ThemeType" value and is set before setContentView
        // inflates the layout; a missing key passes "".
        Global_Variable.constant_data_file.setTheme(Global_Variable.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.h_frag_profile);

        // View references go into static fields so display_data and the picture code can reach
        // them through Global_Variable.
        Global_Variable.tbl_layout = (TableLayout) findViewById(R.id.profile_data);
        Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.prof_pic);
        Global_Variable.frameLayout = (FrameLayout) findViewById(R.id.frame_layout1);

        Global_Variable.btn_1 = (Button) findViewById(R.id.updProfile);
        Global_Variable.eduPinsAllot = (Button) findViewById(R.id.eduPinAllot);

        Global_Variable.ads_layout = (RelativeLayout) findViewById(R.id.ads_relative_layout);
        Global_Variable.ads_scroll_linearLayout = (LinearLayout) findViewById(R.id.ads_linear_layout);
        Global_Variable.google_mAdView = (AdView) findViewById(R.id.adView);
        Global_Variable.main_ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

        Global_Variable.context = this;
        Global_Variable.sharedPreferences = H_frg_Profile.this.getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // Missing preference keys yield "" or 0. v_call_api decides the startup fetch: "0"
        // triggers call_api below, while display_data stores "1" after a successful render, so
        // later launches show only the cache until a pull-to-refresh.
        Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("cname", "");
        Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
        Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);
        Global_Variable.v_st_name = Global_Variable.sharedPreferences.getString("username", "");
        Global_Variable.v_call_api = Global_Variable.sharedPreferences.getString("profile_call", "");

        Global_Variable.actionBar = getSupportActionBar();
        // The action bar title is built from the stored username, e.g. "Profile: " followed by
        // that name, or just "Profile: " when none is stored.
        Global_Variable.constant_data_file.set_ActionBar("Profile: " + Global_Variable.v_st_name);

        //------Create database to store response data------------
        try {
            // The profile table has one column holding a raw JSON response, which show_data reads
            // back. For one specific package name the handle is reopened through the shared
            // context and a second table is created as well. Failures are reported and not
            // rethrown, so the screen still loads.
            Global_Variable.sqLiteDatabase = openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
            Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS profile(responseData varchar);");
            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                Global_Variable.sqLiteDatabase.close();
                Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
                Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS profileUpdate(mid varchar, responseData varchar, sts varchar);");
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

        //---------------Pull down to refresh data--------------
        Global_Variable.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        // The spinner colours come from resources; the spinner is dismissed by
        // setRefreshing(false), which call_api calls itself only on the paths that start no
        // request.
        Global_Variable.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_color, R.color.green_color);

        Global_Variable.mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        call_api();
                    }
                }
        );


        // Cached data is drawn first, so the screen has content before any network result; the
        // fetch follows only when the flag is "0".
        show_data();
        if (Global_Variable.v_call_api.equalsIgnoreCase("0")) {
            call_api();
        }

        // v_from_screen is set before Ads_Class fetches, so the fetch runs with this screen's
        // value.
        Global_Variable.v_from_screen = "51";
        new Ads_Class().fetch_data();

        //Camera permission
        Global_Variable.imgvw_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 on, the camera permission is checked at run time. If it is missing,
                // only the request is made, and the same dialog is shown later from
                // onRequestPermissionsResult. Older versions show the dialog directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(H_frg_Profile.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                    } else {
                        new AlertDialog.Builder(Global_Variable.context)
                                .setTitle("Click Pix")
                                .setMessage("This picture will be saved as your profile picture in your institute database. Kindly upload a decent picture suitable for I-Card.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                                        // The result returns to onActivityResult with code 1,
                                        // which leads show_photo to save the image and ask for a
                                        // crop.
                                        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                } else {
                    new AlertDialog.Builder(Global_Variable.context)
                            .setTitle("Click Pix")
                            .setMessage("This picture will be saved as your profile picture in your institute database. Kindly upload a decent picture suitable for I-Card.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                                    startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });

        //Update Profile details Click Event
        Global_Variable.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared database handle is closed because this activity finishes right after
                // starting A4_Registration with the "Update Profile" title extra.
                Global_Variable.sqLiteDatabase.close();
                Intent intent = new Intent(Global_Variable.context, A4_Registration.class);
                intent.putExtra("title", "Update Profile");
                startActivity(intent);
                finish();
            }
        });

        Global_Variable.eduPinsAllot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When online, a portal address is built by appending cid and mid as query
                    // values. For example, cid 12 and mid "A7" end in "?cid=12&mid=A7". It is then
                    // opened through ACTION_VIEW by whatever app handles it.
                    if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                        Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                        Global_Variable.progressDialog.setMessage("Please Wait...");
                        Global_Variable.progressDialog.dismiss();

                        Uri v_portal_url = Uri.parse("http://eduportal.example/webinfo/EduPins.aspx?cid=" + Global_Variable.v_cid + "&mid=" + Global_Variable.v_mid);

                        Intent viewPortal = new Intent(Intent.ACTION_VIEW,v_portal_url);
                        Global_Variable.context.startActivity(viewPortal);
                    } else {
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                } catch (Exception e) {
                    // Errors such as no app able to view the address are reported instead of
                    // crashing the screen.
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                }
            }
        });

    }

    //---------Call API-------------
    public void call_api() {
        // One package name never fetches: it only redraws the cache and stops the spinner.
        try {
            if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                show_data();
                Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
            } else {
                // When online, the progress dialog is prepared and Async_Profile is constructed,
                // with no reference kept here. When offline, the cache is redrawn, the spinner
                // stopped and the no-network notice shown.
                if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                    Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                    Global_Variable.progressDialog.setMessage("Please Wait...");
                    new Async_Profile();
                } else {
                    show_data();
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //-----------Show Data from Database---------
    void show_data() {
        try {
            // Every row of the profile table is read, and the loop overwrites v_response_str each
            // time, so the last row returned wins: with three rows, the third row's JSON is
            // displayed. With zero rows display_data is not called, and v_response_str keeps
            // whatever value it already had.
            Cursor c = Global_Variable.sqLiteDatabase.rawQuery("Select * from profile", null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    Global_Variable.v_response_str = c.getString(c.getColumnIndex("responseData"));
                }
                display_data();
            }
            // The cursor is closed only on this path; an exception thrown before this line skips
            // the close.
            c.close();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    //--------------Display Fetched  Data----------------
    public void display_data() {
        try {
            // The response must be an object whose "CANDIDATE INFORMATION" array has, in element
            // 0, the keys MSG, CP, CANDVAL and LOGERR as needed below. A missing key throws and
            // lands in the final catch, leaving the screen as it was.
            JSONObject json = new JSONObject(Global_Variable.v_response_str);
            JSONArray jr_basic = json.getJSONArray("CANDIDATE INFORMATION");
            JSONObject jsn_in = jr_basic.getJSONObject(0);
            if (jsn_in.getString("MSG").equalsIgnoreCase("true")) {
                // CP carries the picture as Base64 text. An empty value, or the literal text
                // "null" in any case, falls back to the default profile icon.
                if (jsn_in.getString("CP").length() > 0 && !jsn_in.getString("CP").equalsIgnoreCase("null")) {
                    byte[] decodedString = Base64.decode(jsn_in.getString("CP"), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    Global_Variable.imgvw_logo.setImageBitmap(decodedByte);
                } else {
                    Global_Variable.imgvw_logo.setImageResource(R.drawable.icon_profile_pic);
                }

                // The table is emptied before rows are added, so a refresh replaces the rows
                // instead of appending a second copy.
                Global_Variable.map = new HashMap<>();
                Global_Variable.tbl_layout.removeAllViews();
                JSONArray jr = jsn_in.getJSONArray("CANDVAL");

                //Skip the first row of the API response
                int i_start_indx = 0;
                if (!Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                    i_start_indx = 1;
                }

                for (int i = i_start_indx; i < jr.length(); i++) {
                    JSONObject json_data = jr.getJSONObject(i);

                    // Each row has three cells: label, a colon, and value. Column 2, the value, is
                    // made shrinkable so long values wrap instead of widening the table.
                    TableRow row = new TableRow(Global_Variable.context);

                    TextView label_view = new TextView(Global_Variable.context);
                    label_view.setText(json_data.getString("LBLTTL"));
                    label_view.setPadding(8, 8, 8, 8);
                    row.addView(label_view);

                    TextView colon_view = new TextView(Global_Variable.context);
                    colon_view.setText(":");
                    colon_view.setPadding(8, 8, 8, 8);
                    row.addView(colon_view);

                    TextView value_view = new TextView(Global_Variable.context);
                    value_view.setText(json_data.getString("VAL"));
                    value_view.setPadding(8, 8, 8, 8);
                    row.addView(value_view);

                    row.setBackgroundResource(R.drawable.row_border);

                    Global_Variable.tbl_layout.setColumnShrinkable(2, true);
                    Global_Variable.tbl_layout.addView(row);
                    // The frame is made visible only once at least one row is added; with an empty
                    // CANDVAL, or one holding only the skipped entry, it keeps its layout state.
                    Global_Variable.frameLayout.setVisibility(View.VISIBLE);

                    // These visibility rules run once per row but depend only on the package name
                    // and v_mod_id, so every pass gives the same result. In the first branch the
                    // buttons change only when v_mod_id is "3" or "4". In the else branch the pin
                    // button is always hidden, and the package decides whether the update button
                    // shows and whether tapping the picture is enabled.
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")) {
                        if (Global_Variable.v_mod_id.equalsIgnoreCase("3") || Global_Variable.v_mod_id.equalsIgnoreCase("4")) {
                            Global_Variable.eduPinsAllot.setVisibility(View.VISIBLE);
                            Global_Variable.btn_1.setVisibility(View.GONE);
                        }
                    } else {
                        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius")) {
                            Global_Variable.btn_1.setVisibility(View.GONE);
                            Global_Variable.imgvw_logo.setEnabled(false);
                        } else if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                            Global_Variable.btn_1.setVisibility(View.VISIBLE);
                            Global_Variable.imgvw_logo.setEnabled(false);
                        } else {
                            Global_Variable.btn_1.setVisibility(View.GONE);
                            Global_Variable.imgvw_logo.setEnabled(true);
                        }
                        Global_Variable.eduPinsAllot.setVisibility(View.GONE);
                    }

                }
                // commit writes "profile_call" as "1" synchronously, so the next onCreate skips
                // the automatic fetch; this happens even when no rows were shown.
                SharedPreferences.Editor messageEditor = Global_Variable.sharedPreferences.edit();
                messageEditor.putString("profile_call", "1");
                messageEditor.commit();
            } else {
                // When MSG is not "true", its text is shown as a toast except for one package
                // name. A LOGERR value other than "true" is stored in v_log_err and reported with
                // a null exception.
                if (!Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations")) {
                    Toast.makeText(Global_Variable.context, jsn_in.getString("MSG"), Toast.LENGTH_LONG).show();
                }
                if (!jsn_in.getString("LOGERR").equalsIgnoreCase("true")) {
                    Global_Variable.v_log_err = jsn_in.getString("LOGERR");
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                }
            }
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded whatever its resultCode. Code 1 comes from the camera and code
        // 3 from the crop request.
        show_photo(data, requestCode);
    }

    void show_photo(final Intent data, final int requestCode) {
        try {
            // The dialog is built on every pass but shown only on the crop pass; the button and
            // image view are looked up from its content view.
            final Dialog dialog = new Dialog(Global_Variable.context);
            dialog.setTitle("Click Pix");
            dialog.setContentView(R.layout.camera_photo_view);
            Button btn_share = (Button) dialog.findViewById(R.id.share_btn);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView1);

            try {
                // The captured or cropped bitmap is read from the "data" extra and compressed to
                // JPEG at quality 100 into memory before being written out.
                photo = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream image_stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, image_stream);
                imageView.setImageBitmap(photo);

                long currentTime = System.currentTimeMillis();
                // The folder <external storage>/<appNM>/Images is created one level at a time,
                // parent first, because mkdir creates only the last path component.
                File f = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", ""));
                if (!f.exists()) {
                    f.mkdir();
                }

                File dir = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Images");
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // The file name is "IMG-" plus the current time in milliseconds, so each capture
                // gets a new file.
                Global_Variable.file_nm = new File(Environment.getExternalStorageDirectory() + "/" + Global_Variable.sharedPreferences.getString("appNM", "") + "/Images" + File.separator + "IMG-" + currentTime + ".jpg");
                try {
                    // A write failure is reported but does not stop the flow; the crop request
                    // below still points at this file.
                    Global_Variable.file_nm.createNewFile();
                    FileOutputStream fo = new FileOutputStream(Global_Variable.file_nm);
                    fo.write(image_stream.toByteArray());
                    fo.close();
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

                // On the camera pass the saved file is sent to the crop action with return-data
                // enabled, and its result comes back here as code 3. If no app handles the crop
                // intent, the exception is reported and no dialog appears.
                if (requestCode != 3) {
                    //Crop the image, aspect ratio 19x22
                    try {
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(Uri.fromFile(Global_Variable.file_nm), "image/*");
                        cropIntent.putExtra("crop", "true");
                        cropIntent.putExtra("return-data", true);
                        cropIntent.putExtra("aspectX", 19);
                        cropIntent.putExtra("aspectY", 22);
                        cropIntent.putExtra("scale",true);

                        startActivityForResult(cropIntent, 3);
                    } catch (Exception anfe) {
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), anfe);
                        anfe.printStackTrace();
                    }
                }

                // The listener is attached on both passes, but only the crop pass uploads. It
                // shows the photo at once, stores its Base64 form with spaces removed in
                // v_base64_img, then prepares the progress dialog and constructs
                // Async_Upd_Prfl_Pic.
                btn_share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (requestCode == 3) {
                            dialog.dismiss();
                            Global_Variable.imgvw_logo.setImageBitmap(photo);
                            Global_Variable.v_base64_img = Global_Variable.constant_data_file.getEncoded64ImageStringFromBitmap(photo).replace(" ", "");
                            Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                            Global_Variable.progressDialog.setMessage("Please Wait...");
                            new Async_Upd_Prfl_Pic();
                        }
                    }
                });

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }

            // The preview appears only for the crop result, and only if a bitmap was actually set
            // on the image view.
            if (requestCode == 3) {
                if (imageView.getDrawable() != null) {
                    dialog.show();
                }
            }

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // The map is seeded with CAMERA as granted and then overwritten by the returned
                // results. If the arrays come back empty, the seeded value stands and the dialog
                // is shown.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {
                    new AlertDialog.Builder(Global_Variable.context)
                            .setTitle("Click Pix")
                            .setMessage("This picture will be saved as your profile picture in your institute database. Kindly upload a decent picture suitable for I-Card.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                                    startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    // A refusal only shows a short toast; tapping the picture again repeats the
                    // request.
                    Toast.makeText(Global_Variable.context, "Camera Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other request code is passed to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        // The help icon menu is inflated before returning the superclass result.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back through the shared helper. Help sets the text, looked up from TextMatter
        // under "Profile", and the title just before open_help_dialog is called. Both cases still
        // return the superclass result.
        if (item.getItemId() == android.R.id.home) {
            Global_Variable.constant_data_file.go_back();
        } else if (item.getItemId() == R.id.help) {
            Global_Variable.v_hlp_alt_msg = new TextMatter().getMessage("Profile");
            Global_Variable.v_hlp_alt_ttl = "About Profile";
            Global_Variable.constant_data_file.open_help_dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the shared go_back helper.
        super.onBackPressed();
        Global_Variable.constant_data_file.go_back();
    }
}
