/*
 * Runs the first screen of the app, where a user signs in with a PIN and password or takes the
 * second button's alternate route. onCreate picks the theme, the visible widgets and the labels
 * from the app's package name, and keeps every view in static Global_Variable fields that the
 * click listeners and other methods read. A user whose saved "loggedin" flag is "true" is sent
 * straight on to the home or survey screen; anyone else has the "user_data" preferences cleared, a
 * package-detail fetch started and storage and camera permissions requested. Async_PIN and
 * Async_Get_PCKGDTL are started with no arguments, so the Global_Variable values set just before
 * each start are what this class prepares for them, with v_text_1 set to a marker of which action
 * began the fetch. callNextClass works only through Global_Variable.context, and permission
 * results end up as a "StoragePerm" string in the same preferences.
 */
package quavadex.demo;

import quavadex.CommonFile.Global_Variable;
import quavadex.ayncApiFile.Async_Get_PCKGDTL;
import quavadex.ayncApiFile.Async_PIN;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A0_act_UserPin extends AppCompatActivity
{
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult; a
     * result with any other code is passed to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // Must be set first, because the preference reads, the progress dialogs and callNextClass
        // below all work through Global_Variable.context rather than this.
        Global_Variable.context = this;
        Global_Variable.v_package_name = getApplicationContext().getPackageName();
        // Package names are compared case-insensitively; the listed packages get the "White" theme
        // and every other package falls through to "Black", chosen before the layout is inflated.
        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edunova") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.meccademia") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rjvision.org") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dmentor") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sanshiksha") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.mjtestprep") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.careeracademy") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ghatnachakraolt") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.faitheducationalsolutions") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.kcdacademicpoint") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.iquest") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.manthancompetitionclasseslakhimpur") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.newlightinstitute") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ushadeep") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.anapharmacyeducation") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.udbhavclasses")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ssginstitute")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.aayaamonlinetestiitjeeneet")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sampledoctorclasses")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.avishkareducationalsolution")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.saamarthyaeduapp")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.unnatimaharashtra")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.riseinstitute")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ranquereduzone")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tacman")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.centuriondefenceacademyonlinetest"))
            Global_Variable.constant_data_file.setTheme("White");
        else
            Global_Variable.constant_data_file.setTheme("Black");
        // The layout has to be inflated here, before any findViewById call below, or those lookups
        // return null.
        setContentView(R.layout.a0_act_pin_pass);
        getSupportActionBar().hide();

        // The views go into static Global_Variable fields, and every listener and method below
        // reaches them through those fields, not through local references.
        Global_Variable.linearLayout = findViewById(R.id.rootLayout);
        Global_Variable.textView1    = findViewById(R.id.textView1);
        Global_Variable.textView2    = findViewById(R.id.textView2);
        Global_Variable.btn_1        = findViewById(R.id.btn_chk_pin);
        Global_Variable.btn_2        = findViewById(R.id.btn_wthot_pin);
        Global_Variable.editCid      = findViewById(R.id.edt_Cid);
        Global_Variable.editText1    = findViewById(R.id.edt_pin);
        Global_Variable.editText2    = findViewById(R.id.edt_password);
        Global_Variable.txtDntPinMsg = findViewById(R.id.txtDntPinMsg);
        // Resetting the typeface keeps the default font in the password field while the
        // transformation method masks the typed characters.
        Global_Variable.editText2.setTypeface(Typeface.DEFAULT);
        Global_Variable.editText2.setTransformationMethod(new PasswordTransformationMethod());

        // For these packages the second button and its message are shown and the Cid field is
        // hidden; packages in none of the lists keep whatever visibility the layout declares, Cid
        // field included.
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.meccademia") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edunova") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rjvision.org")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dmentor")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.gtest")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.vidyapeeth")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.srivenkateswaraclasses")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sanshiksha")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius") ||
                Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.mjtestprep")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.missioninstituteallahabad")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dastakcareercoachingallahabad") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.careeracademy")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ghatnachakraolt")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.faitheducationalsolutions") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.udbhavclasses"))
        {
            Global_Variable.btn_2.setVisibility(View.VISIBLE); Global_Variable.txtDntPinMsg.setVisibility(View.VISIBLE);
            Global_Variable.editCid.setVisibility(View.GONE);
        }

        // This block runs after the previous one, so a package named in both lists ends with the
        // second button, its message and the Cid field all hidden.
        if( Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omrocricrtool") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omranswersheetchecker") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omrformreader") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.omrtestchecker") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.kcdacademicpoint") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.brillianteducationcenter") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.iquest") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.manthancompetitionclasseslakhimpur") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.newlightinstitute") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ushadeep")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.suyashclasses") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sinhalclasses")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.anapharmacyeducation")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.inspirelearning")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dimensionscoachingcenter")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.shreedreamseducaresystem") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ssginstitute") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sampletutorclasses") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.aayaamonlinetestiitjeeneet")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sampledoctorclasses")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.avishkareducationalsolution")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.saamarthyaeduapp")||
                Global_Variable.v_package_name.equalsIgnoreCase("vaass.hisapp")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.unnatimaharashtra")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.bmpc")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.goforgold")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.riseinstitute")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.excellentvisionexam")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.wendyschool")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rathiclasses")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.ranquereduzone")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.svscompetitiveclasses")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tacman")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.centuriondefenceacademyonlinetest") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.smartachievers"))
        {
            Global_Variable.btn_2.setVisibility(View.GONE); Global_Variable.txtDntPinMsg.setVisibility(View.GONE);
            Global_Variable.editCid.setVisibility(View.GONE);
        }

        // Only these two packages get the alternate button and prompt text; all others get "Login"
        // and "Guest User", with the prompt wording chosen per package below.
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))
        {
            Global_Variable.btn_1.setText("SOS User Login");
            Global_Variable.textView1.setText("If you are a SOS Teacher/Student:");
            Global_Variable.textView2.setVisibility(View.GONE);
            Global_Variable.txtDntPinMsg.setVisibility(View.GONE);
        } else
        {
            Global_Variable.btn_1.setText("Login");
            Global_Variable.btn_2.setText("Guest User");
            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius"))
            {
                Global_Variable.textView1.setText("If you have a Username & Password:");
                Global_Variable.txtDntPinMsg.setText("If you do not have a Username & Password :");
            } else if(Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement"))
            {
                Global_Variable.textView1.setText("If you have a Username & Password:");
                Global_Variable.textView2.setText("provided by your Organization:");
                Global_Variable.txtDntPinMsg.setText("If you do not have a Username & Password :");
            } else
            {
                Global_Variable.textView1.setText("If you have a PIN & Password:");
                Global_Variable.txtDntPinMsg.setText("If you do not have a PIN & Password :");
            }
        }
        // A missing "loggedin" key reads as "", which is not "true", so a fresh install always
        // takes the not-logged-in branch.
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.v_text_1 = Global_Variable.sharedPreferences.getString("loggedin","");
        if (Global_Variable.v_text_1.equalsIgnoreCase("true"))
        {
            // "home_call" is reset to "0" and committed before either forward, so the next screen
            // sees it already written.
            SharedPreferences.Editor sprd_Editor    = Global_Variable.sharedPreferences.edit();
            sprd_Editor.putString("home_call"       ,"0");
            sprd_Editor.commit();
            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.concepteducations"))
            {
                // Only for this package, a local database is opened (created on first use) and the
                // profileUpdate table is made if it does not exist yet.
                Global_Variable.sqLiteDatabase = Global_Variable.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
                Global_Variable.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "profileUpdate(mid varchar, responseData varchar, sts varchar);");
            }
            if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp"))
            {
                // v_text_1 is emptied before the fetch so it carries no marker left over from a
                // button press.
                Global_Variable.v_text_1 = "";  getPCKGDTL();
                Intent passactivityIntent = new Intent(A0_act_UserPin.this, SurveyMain.class);
                passactivityIntent.putExtra("title", "Survey");
                startActivity(passactivityIntent);
                A0_act_UserPin.this.finish();
            } else
            {
                // Every other logged-in package goes to the home screen, and this activity
                // finishes so it is not left behind that screen.
                startActivity(new Intent(this, Z1_Home.class));
                A0_act_UserPin.this.finish();
            }
        } else
        {
            // Resetting v_cid to 0 and wiping all saved preferences means a later Login press with
            // the Cid field hidden takes the package-detail path, because v_cid is still 0.
            Global_Variable.v_cid = 0;
            Global_Variable.sharedPreferences.edit().clear().commit();
            try
            {
                // The fetch runs with an empty marker. The survey package is then forwarded at
                // once, and permissions are requested in every case.
                Global_Variable.v_text_1 = "";  getPCKGDTL();
                if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.surveyapp"))
                {
                    Intent passactivityIntent = new Intent(A0_act_UserPin.this, SurveyMain.class);
                    passactivityIntent.putExtra("title", "Survey");
                    startActivity(passactivityIntent);
                    A0_act_UserPin.this.finish();
                }
                isPermissionGranted();
            } catch(Exception e){
                // Any exception in this branch is reported through sendErrorReport with the
                // class's simple name, and the rest of onCreate still runs.
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            }
        }
        // The logo is read again from "user_data"; after the clear above it is "" unless something
        // has written "logo" in the meantime.
        Global_Variable.imgvw_logo = (ImageView) findViewById(R.id.logo);
        Global_Variable.imgvw_logo.setScaleType(ImageView.ScaleType.FIT_START);
        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Global_Variable.v_logo = Global_Variable.sharedPreferences.getString("logo","");
        // v_logo keeps this snapshot for the life of the screen; the second button's listener
        // tests it without reading preferences again.
        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));
        Global_Variable.editText2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // Tapping the password field clears any error mark left by an earlier failed
                // check.
                Global_Variable.editText2.setError(null);
            }
        });
        Global_Variable.editText1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // Tapping the PIN field clears its error mark the same way.
                Global_Variable.editText1.setError(null);
            }
        });
        // The device id is looked up once here, before any button can start a network call.
        Global_Variable.v_devID = Global_Variable.constant_data_file.get_WIFIMacAddress(Global_Variable.context);
        Global_Variable.btn_2.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty logo means package details have not been loaded yet. For example, with
                // v_logo "" a press sets the marker "BTN2_PRSD" and starts the fetch instead of
                // leaving the screen.
                if (Global_Variable.v_logo.length() == 0)
                {
                    Global_Variable.v_text_1 = "BTN2_PRSD";
                    getPCKGDTL();
                } else
                {
                    // These packages open the registration form titled "Registration Form", the
                    // rest open A01_act_not_have_pin, and this activity finishes after either one.
                    if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") ||
                            Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity")||
                            Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")||
                            Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com")||
                            Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.missioninstituteallahabad")||
                            Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dastakcareercoachingallahabad"))
                    {
                        Intent passactivityIntent = new Intent(A0_act_UserPin.this, A4_RegistrationMain.class);
                        passactivityIntent.putExtra("title", "Registration Form");
                        startActivity(passactivityIntent);
                    } else
                        startActivity(new Intent(A0_act_UserPin.this, A01_act_not_have_pin.class));
                    A0_act_UserPin.this.finish();
                }
            }
        });
        Global_Variable.btn_1.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With nothing in focus getCurrentFocus returns null, and the resulting exception
                // is caught and printed so the click goes on to the login checks.
                try
                {
                    ((InputMethodManager) A0_act_UserPin.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(A0_act_UserPin.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    // The Cid is checked only when its field is visible. An empty field only sets
                    // an error, and the PIN and password checks below still run with the v_cid
                    // already held.
                    if (Global_Variable.editCid.getVisibility() == View.VISIBLE)
                    {
                        if (Global_Variable.editCid.length() == 0)
                            Global_Variable.editCid.setError("Please enter Cid");
                        else
                        {
                            // Text that is not a whole number makes parseInt throw; the outer
                            // catch reports it and the login stops there. A valid Cid is committed
                            // so callPINAPI can read it back.
                            Global_Variable.v_cid = Integer.parseInt(Global_Variable.editCid.getText().toString());
                            SharedPreferences.Editor sprd_Editor = Global_Variable.sharedPreferences.edit();
                            sprd_Editor.putInt("cid", Global_Variable.v_cid);
                            sprd_Editor.commit();
                        }
                    }
                    // The two emptiness checks are independent, so both fields can show an error
                    // on one press.
                    Global_Variable.v_pin = Global_Variable.editText1.getText().toString();
                    Global_Variable.v_pass = Global_Variable.editText2.getText().toString();
                    if (Global_Variable.v_pin.length() == 0)
                        Global_Variable.editText1.setError("Please enter your pin");
                    if (Global_Variable.v_pass.length() == 0)
                        Global_Variable.editText2.setError("Please enter your password");
                    // Both fields must be non-empty to go on; for example PIN "" with password
                    // "abc" marks only the PIN field and starts no network call.
                    if (Global_Variable.v_pin.length() > 0 && Global_Variable.v_pass.length() > 0)
                    {
                        if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context))
                        {
                            // A stored non-zero Cid goes straight to the PIN call. With 0, package
                            // details are fetched first under the "CLD_PCKG" marker.
                            if (Global_Variable.v_cid != 0)
                                callPINAPI();
                            else
                            {
                                Global_Variable.v_text_1 = "CLD_PCKG";
                                getPCKGDTL();
                            }
                        }else
                            Global_Variable.constant_data_file.no_network(getApplicationContext());
                    }
                } catch (Exception e)
                {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds a permission that is not yet granted to the list. It returns false only when the
     * permission is missing and no rationale should be shown; it returns true when the permission
     * is granted or a rationale applies.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }
    /**
     * Runtime permissions are requested only on Android M and later. Because && short-circuits,
     * READ_EXTERNAL_STORAGE is checked and added only when the WRITE_EXTERNAL_STORAGE call
     * returned false; if WRITE is missing but a rationale applies, READ is skipped.
     */
    private void isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<String>();
            List<String> permissionsNeeded = new ArrayList<String>();
            //_____________________________________________________________________________STORAGE
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && !addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Storage");
            //_____________________________________________________________________________CAMERA
            if (!addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("CAMERA");

            // The system dialog appears only when at least one permission is missing. Its answer
            // arrives in onRequestPermissionsResult with REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
            if (permissionsList.size() > 0)
                requestPermissions( permissionsList.toArray( new String[permissionsList.size()] ), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Prepares the PIN request: the Cid comes back from preferences (0 if never saved), v_text_1
     * is emptied, and a progress dialog is created with its message before Async_PIN is
     * constructed.
     */
    public void callPINAPI()
    {
        try
        {
            Global_Variable.v_cid   = Global_Variable.sharedPreferences.getInt("cid",0);
            Global_Variable.v_text_1 = "";
            Global_Variable.progressDialog  = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please wait...");
            new Async_PIN();
        } catch(Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
            e.printStackTrace();
        }
    }

    /**
     * Starts the package-detail fetch only when the network is available, otherwise shows the
     * no-network notice. Callers set v_text_1 beforehand to mark which action asked for it.
     */
    void getPCKGDTL() {
        try {

            if(Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                Global_Variable.progressDialog.setMessage("Please wait...");
                new Async_Get_PCKGDTL();
            }else
                Global_Variable.constant_data_file.no_network(getApplicationContext());
        }catch(Exception e)
        {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(),e);
            e.printStackTrace();
        }
    }

    /**
     * Picks the screen after a successful step and finishes the activity held in
     * Global_Variable.context. The casts rely on that context still being the activity set in
     * onCreate.
     */
    public void callNextClass()
    {
        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.vidyapeeth") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.com") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.gtest") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rgacademy") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sinhalclasses") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.iquest") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.studyvault")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.tathwa")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.rjvision.org")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dimensionscoachingcenter")||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.staloysius") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.sanshiksha") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.bmpc") ||
                Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.riseinstitute"))
        {
            // For the listed packages, only this exact PIN and password pair (compared
            // case-insensitively) goes to A3_act_LoginUser; any other pair goes to
            // A1_act_Register_Mobile. All other packages always go to A3_act_LoginUser.
            if((Global_Variable.v_pin.equalsIgnoreCase("1139"))&&(Global_Variable.v_pass.equalsIgnoreCase("1139")))
                ((AppCompatActivity) Global_Variable.context).startActivity(new Intent(Global_Variable.context, A3_act_LoginUser.class));
            else
                ((AppCompatActivity) Global_Variable.context).startActivity(new Intent(Global_Variable.context, A1_act_Register_Mobile.class));
        }else
            ((AppCompatActivity) Global_Variable.context).startActivity(new Intent(Global_Variable.context, A3_act_LoginUser.class));
        ((AppCompatActivity)Global_Variable.context).finish();

    }

    /**
     * Merges the system's answer into one map and stores the outcome as the "StoragePerm"
     * preference string.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults )
    {
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:{

                // Five permissions are seeded with 0, the value of PERMISSION_GRANTED, so any
                // permission absent from this request counts as granted in the checks below.
                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.RECEIVE_SMS, 0);
                perms.put(Manifest.permission.CAMERA, 0);
                perms.put(Manifest.permission.READ_PHONE_STATE, 0);


                Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor sprd_Editor = Global_Variable.sharedPreferences.edit();

                // Actual results overwrite the defaults one for one. For example, CAMERA requested
                // and denied puts -1 under CAMERA, which takes the denied branch. With empty
                // arrays every seeded value stays 0 and the granted branch runs.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if(perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                {
                    // In the denied branch only the preference is written to "false";
                    // Global_Variable.StoragePerm keeps whatever value it had.
                    sprd_Editor.putString("StoragePerm", "false");
                    Toast.makeText(Global_Variable.context, "Some Permission is Denied", Toast.LENGTH_SHORT).show();

                } else {
                    if(perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        Global_Variable.StoragePerm = true;
                        sprd_Editor.putString("StoragePerm", "true");

                    }else {
                        Global_Variable.StoragePerm = false;
                        sprd_Editor.putString("StoragePerm", "false");
                    }
                }

                // One commit writes whichever "StoragePerm" value the branches above chose.
                sprd_Editor.commit();
            }
            break;
            default:
                // Results for any other request code go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * After the framework teardown, finish() is called on this activity.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        finish();
    }

    /**
     * The default back handling runs first, then finish() ends this activity.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        finish();
    }
}
