/*
 * Runs the screen for logging an on-call site visit: the user picks one of their stored sites,
 * fills date, visit time, time spent, FSR number and purpose, and may attach up to two photos and
 * one signature, each stamped with date, time and coordinates. The Done button validates the form
 * with check(), copies the fields into the p* members, and then either posts them as JSON through
 * SendVisitLog when a connection exists or offers to store them through saveVisitLog. mYear,
 * mMonth, mDay, mHour and mMin are shared by every picker dialog, and fileUri carries the image
 * URI from launching an image activity to onActivityResult.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.location.GPSTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OnCallVisitActivity extends AppCompatActivity {

    String siteIDtt;
    String siteNamett;
    String finalResult;
    Toast toast;
    /**
     * Server base URL for SendVisitLog; its constructor reads it from GlobalClass and falls back
     * to URLSavedInstance when GlobalClass returns null.
     */
    static String parentUrl;
    String location;
    /**
     * Process-wide holder; a null getParentUrl() in onCreate sends the user back to LoginScreen.
     */
    GlobalClass gc = GlobalClass.getInstance();

    ArrayList<Uri> imageUris = new ArrayList<Uri>();
    private HorizontalScrollView mScrollViewAttachments;

    private AutoCompleteTextView mAutoCompleteTextViewSite;
    private EditText mEditVisitDate, mEditVisitTime, mEditTimeSpent, mEditFsr, mEditNextPurposeOfVisit;
    private TextView mTextSite, mTextReference;
    private Button mButtonDone, mButtonCancel;

    private ImageView icon_clear;
    private Switch mSwitchSpares, mSwitchNextVisit;

    /**
     * siteId, siteName and siteIdNameList are filled in the same loop, one entry per cursor row,
     * so index i means the same site in all three; the Done handler relies on this to map the
     * chosen "name | id" label back to its ID.
     */
    ArrayList<String> siteId = new ArrayList<String>();
    ArrayList<String> siteName = new ArrayList<String>();
    ArrayAdapter<String> adpSiteName, adpSiteID;

    ArrayList<String> siteIdNameList = new ArrayList<String>();
    /**
     * Backs the site search box with the "name | id" labels from siteIdNameList.
     */
    ArrayAdapter<String> adapterSearchSite;
    // Options for whether a next visit is required
    String[] nextVisit = {"No", "Yes"};

    LinearLayout llNextVisit, llFurtherLayout;
    /**
     * Copied from the form by the Done handler after check() passes, then read by SendVisitLog and
     * saveVisitLog.
     */
    String pSiteID;
    String pFsrNo, pVisitPurpose;
    /**
     * Nothing in this class assigns it, so an empty string is both sent as nextVisitDate and
     * stored.
     */
    String pNextVisitDate = "";
    String pTimeSpent;
    String pVisitTime;
    /**
     * Stays 0 for visits logged here; saveVisitLog counts rows with TTID=0 to decide whether to
     * call deleteVisitLogForOncall.
     */
    int pTTID = 0;
    /**
     * Set by getVisitID to the last stored visitID plus one, or 1 when the table is empty.
     */
    int pVisitID;

    /**
     * Scratch values shared by all picker dialogs: getCurrentDate, getCurrentTime and setSpentTime
     * seed them before showDialog, and the listeners overwrite them with the picked values.
     */
    public int mYear, mMonth, mDay, mHour, mMin;
    public static final int SCREEN_CODE = 1;
    /**
     * Dialog ids for showDialog and onCreateDialog; DTPKR_VISIT_DATE is also stored in id so
     * lisDate knows which field the picked date belongs to.
     */
    public static final int DTPKR_VISIT_DATE = 1;
    public static final int DTPKR_NEXT_VISIT = 2;
    public static final int TMPKR_SPENT_TIME = 3;
    public static final int TMPKR_VISIT_TIME = 4;
    /**
     * Set to DTPKR_VISIT_DATE by the visit-date click handler; lisDate writes the date into
     * mEditVisitDate only when it holds that value.
     */
    public int id;

    SystemTime st = new SystemTime();

    public static final int SIGNATURE_ACTIVITY_CODE = 300;
    public static final int MTOC_IMAGE = 400;

    int notifyCount;
    ProgressDialog progressDialog;
    boolean isVisitLogSaved;

    /**
     * Base64 JPEG strings made by reSizeImage in previewCapturedImage; SendVisitLog encodes
     * bitMapPost1, bitMapPost2 and bitMapPostSign again instead of reading these.
     */
    String attachedImage1;
    String attachedImage2;
    String attachedSign;

    /**
     * Watermarked bitmaps that SendVisitLog uploads; a null one is sent as an empty string under
     * its JSON key.
     */
    Bitmap bitMapPost1;
    Bitmap bitMapPost2;
    Bitmap bitMapPostSign;
    GPSTracker gps;

    /**
     * Number of filled photo slots, from 0 to 2: previewCapturedImage increments it, the two clear
     * buttons decrement it, and once it reaches 2 further photos are refused with a toast.
     */
    int counter;

    String reference;

    Button btnSignature;
    ImageView imagePreviewSign;
    ImageButton clearImage1, clearImage2, clearSign;

    /**
     * bitMapWater always holds the latest watermarked result and bitmap the latest decoded source;
     * both are overwritten on every call to previewCapturedImage.
     */
    Bitmap bitMapWater, bitmap, bitmapSign;
    private static final int PERMISSION_REQUEST_CODE = 1;

    ImageView imgPreview1, imgPreview2;
    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * ParentUrl restored from the saved bundle in onCreate; static so SendVisitLog can read it as
     * its fallback URL.
     */
    static String URLSavedInstance;

    // Draws date, time and location as a watermark onto a copy of the bitmap
    public static Bitmap mark(int check, Bitmap src) {
        String today;
        String time;
        SystemTime st = new SystemTime();
        today = "" + st.getCurrentDate();
        time = "" + st.getLocalTime();
        // latitude and longitude are the static strings set in onCreate; if they were never set,
        // string concatenation yields the text "null, null".
        String loc = latitude + ", " + longitude;
        int w = src.getWidth();
        int h = src.getHeight();
        // Draws onto a new bitmap with the same size and config as the source, so the source stays
        // unchanged and the text goes on top of the copy.
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setUnderlineText(false);

        // check selects a size preset that matches the callers: 0 for signatures, 1 for gallery
        // images and 2 for camera photos, with text sizes 9, 14 and 20 and offsets scaled to fit.
        // For check 2 on a 1000x800 bitmap, the date baseline sits at (850, 740), the time at
        // (850, 760), the coordinates at (850, 780) and the label at (30, 780).
        if (check == 0) {
            paint.setTextSize(9);
            paint.setColor(Color.BLACK);
            canvas.drawText(today, w - 63, h - 50, paint);
            canvas.drawText(time, w - 63, h - 40, paint);
            canvas.drawText(loc, w - 63, h - 30, paint);
            canvas.drawText("mtoc/Example", 15, h - 30, paint);
        } else if (check == 1) {

            paint.setTextSize(14);
            paint.setColor(Color.WHITE);
            canvas.drawText(today, w - 110, h - 50, paint);
            canvas.drawText(time, w - 110, h - 35, paint);
            canvas.drawText(loc, w - 110, h - 20, paint);
            canvas.drawText("mtoc/Example", 20, h - 20, paint);
        } else {
            paint.setTextSize(20);
            paint.setColor(Color.WHITE);
            canvas.drawText(today, w - 150, h - 60, paint);
            canvas.drawText(time, w - 150, h - 40, paint);
            canvas.drawText(loc, w - 150, h - 20, paint);
            canvas.drawText("mtoc/Example", 30, h - 20, paint);
        }
        return result;
    }

    /**
     * Subfolder of the public Pictures directory that getOutputMediaFile writes camera photos
     * into.
     */
    private static final String IMAGE_DIRECTORY_NAME = "mtoc";
    /**
     * Formatted to two decimals once in onCreate; static because the static methods mark and
     * getOutputMediaFile read them.
     */
    static String latitude, longitude;
    public static final int GALLERY_TYPE_IMAGE = 2;
    private static final int OPEN_GALLERY_IMAGE_REQUEST_CODE = 200;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * fileUri is the hand-off between starting an image activity and onActivityResult:
     * captureImage sets it to the camera target, and the gallery and signature results replace it
     * with the returned URI. image1Uri, image2Uri and signUri keep the URI for each slot so
     * saveVisitLog can store them.
     */
    private Uri fileUri, image1Uri, image2Uri, signUri; // file url to store image/video
    Button btnCapturePicture, btnOpenGallery;

    /**
     * returning image / video
     */
    protected static File getOutputMediaFile(int type) {

        // A directory that is missing and cannot be created makes the method return null;
        // Uri.fromFile then throws in getOutputMediaFileUri, and captureImage's catch shows its
        // permission toast.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }


        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            // The name is "IMG_", the yyyyMMdd_HHmmss stamp, then the latitude and longitude
            // strings, ending in ".jpg"; any type other than MEDIA_TYPE_IMAGE returns null.
            mediaFile = new File(mediaStorageDir.getAbsolutePath()
                    + File.separator + "IMG_" + timeStamp + "_" + latitude + "_" + longitude + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Binds the views and listeners, loads the user's sites into the search list, reads the
     * location once and requests storage permission; the rest of the screen depends on the state
     * set up here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_on_call_visit);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no server URL the user is sent to LoginScreen on a cleared task; finish() does not
        // return, so the rest of onCreate still runs before the activity closes.
        if(gc.getParentUrl()==null){
            Intent i = new Intent(getApplicationContext(),LoginScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }

        mScrollViewAttachments = (HorizontalScrollView) findViewById(R.id.scrollview_attachment);

        mAutoCompleteTextViewSite = (AutoCompleteTextView) findViewById(R.id.auto_search);

        icon_clear = (ImageView) findViewById(R.id.button_clear);

        mEditVisitDate = (EditText) findViewById(R.id.edit_text_visit_date);
        mEditVisitTime = (EditText) findViewById(R.id.edit_text_visit_time);
        mEditTimeSpent = (EditText) findViewById(R.id.edit_text_time_spent);
        mEditFsr = (EditText) findViewById(R.id.edit_text_fsr_number);
        mEditNextPurposeOfVisit = (EditText) findViewById(R.id.edit_text_visit_desc);

        mTextSite = (TextView) findViewById(R.id.text_site_id);

        mButtonDone = (Button) findViewById(R.id.button_done);
        mButtonCancel = (Button) findViewById(R.id.button_cancel);

        imgPreview1 = (ImageView) findViewById(R.id.imgPreview1);
        imgPreview2 = (ImageView) findViewById(R.id.imgPreview2);

        imagePreviewSign = (ImageView) findViewById(R.id.imgPreview3);

        btnCapturePicture = (Button) findViewById(R.id.button_camera);
        btnOpenGallery = (Button) findViewById(R.id.button_gallery);

        btnSignature = (Button) findViewById(R.id.button_signature);

        clearImage1 = (ImageButton) findViewById(R.id.clearImage1);
        clearImage2 = (ImageButton) findViewById(R.id.clearImage2);
        clearSign = (ImageButton) findViewById(R.id.clearImage3);

        // Starts with both photo slots empty, matching the empty previews.
        counter = 0;

        //Assign ParentUrl
        if (savedInstanceState != null) {
            URLSavedInstance = savedInstanceState.getString("ParentUrl");
        }

        // Requested early because camera photos are written to and decoded from public external
        // storage.
        getStoragePermission();

        // Each cursor row adds one ID, one name and one "name | id" label. An exception leaves the
        // lists partly or fully empty, so the search offers fewer sites and check() rejects any
        // label that is missing.
        try {
            LoginDatabase loginDatabase = new LoginDatabase(this);
            loginDatabase.open();
            Cursor cursor = loginDatabase.getUserSites();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    siteId.add(cursor.getString(cursor.getColumnIndex("siteId")));
                    siteName.add(cursor.getString(cursor.getColumnIndex("siteName")));
                    siteIdNameList.add(cursor.getString(cursor.getColumnIndex("siteName")) + " | " + cursor.getString(cursor.getColumnIndex("siteId")));
                }
            }
            loginDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Uses R.id.siteName inside R.layout.list_item as the text view for each suggestion row.
        adapterSearchSite = new ArrayAdapter<String>(this, R.layout.list_item, R.id.siteName, siteIdNameList);
        mAutoCompleteTextViewSite.setAdapter(adapterSearchSite);

        mAutoCompleteTextViewSite.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears with the first character; the adapter filter is called
                // explicitly only once four or more characters are typed.
                if (s.length() >= 1) {
                    icon_clear.setVisibility(View.VISIBLE);
                }
                if (s.length() >= 4)
                    adapterSearchSite.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is hidden again only when the field is completely empty.
                if (s.length() == 0)
                    icon_clear.setVisibility(View.INVISIBLE);
            }
        });
        // Choosing a suggestion moves focus to the date field, whose focus listener hides the
        // keyboard.
        mAutoCompleteTextViewSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mEditVisitDate.requestFocus();
            }
        });
        mAutoCompleteTextViewSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditVisitDate.requestFocus();
            }
        });
        icon_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAutoCompleteTextViewSite.setText("");
                icon_clear.setVisibility(View.INVISIBLE);
            }
        });

        // Sets id so lisDate treats the result as the visit date, then seeds today's date.
        // showDialog builds a dialog through onCreateDialog only the first time an id is used, so
        // the seed shapes only that first showing.
        mEditVisitDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                id = DTPKR_VISIT_DATE;
                getCurrentDate();
                showDialog(DTPKR_VISIT_DATE);
            }
        });
        // Hides the soft keyboard whenever focus changes, so the date comes from the picker rather
        // than from typing.
        mEditVisitDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditVisitDate.getWindowToken(), 0);
            }
        });
        // Seeds 00:00 through setSpentTime and opens the 24-hour picker that lisSpentTime handles.
        mEditTimeSpent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setSpentTime();
                showDialog(TMPKR_SPENT_TIME);
            }
        });
        mEditVisitTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditVisitTime.getWindowToken(), 0);
            }
        });
        // Seeds the current hour and minute and opens the 12-hour picker that lisTime handles.
        mEditVisitTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getCurrentTime();
                showDialog(TMPKR_VISIT_TIME);
            }
        });

        // getVisitID fills pVisitID before either path can use it. check() must pass before
        // indexOf is called: it ensures the text is an exact entry of siteIdNameList, so the index
        // is never -1.
        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean check = false;

                Context ctx = getApplicationContext();

                Boolean isOnline = new ConnectionDetector(ctx).isConnectingToInternet();
                getVisitID();
                check = check();

                if (check) {
                    pSiteID = siteId.get(siteIdNameList.indexOf(mAutoCompleteTextViewSite.getText().toString()));
                    // Joins the displayed date and time with a space: the dd-MM-yyyy text from
                    // lisDate, then the hh:mm AM/PM text from lisTime, e.g. the date followed by "
                    // 09:07 AM".
                    pVisitTime = mEditVisitDate.getText().toString() + " " + mEditVisitTime.getText().toString();
                    pTimeSpent = mEditTimeSpent.getText().toString();
                    pFsrNo = mEditFsr.getText().toString();
                    pVisitPurpose = mEditNextPurposeOfVisit.getText().toString();

                    // When online, the log is posted and stored according to the server reply;
                    // when offline, the user is asked to store it locally with upload status 0.
                    if (isOnline) {
                        new SendVisitLog(OnCallVisitActivity.this).execute();
                    } else {
                        showAlertDialogToSave(OnCallVisitActivity.this);
                    }
                }
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The location is read once and the tracker stopped straight away, so every watermark and
        // file name on this screen uses the position at creation. Without location the settings
        // prompt is shown, but the getters are read anyway.
        gps = new GPSTracker(OnCallVisitActivity.this);
        // "#.00" keeps two decimals and an optional integer part: 12.3456 becomes "12.35" and 0.5
        // becomes ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = df.format(gps.getLatitude());
            longitude = df.format(gps.getLongitude());
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();

            latitude = df.format(gps.getLatitude());
            longitude = df.format(gps.getLongitude());

        }
        gps.stopUsingGPS();
        /**
         * Capture image button click event
         */
        btnCapturePicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captureImage();
            }
        });

        btnOpenGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Below API 19 ACTION_GET_CONTENT is used; from 19 on ACTION_OPEN_DOCUMENT with
                // CATEGORY_OPENABLE. Both report under OPEN_GALLERY_IMAGE_REQUEST_CODE, and the
                // returned URI is opened with openFileDescriptor in previewCapturedImage.
                if (Build.VERSION.SDK_INT < 19) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, OPEN_GALLERY_IMAGE_REQUEST_CODE);

                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, OPEN_GALLERY_IMAGE_REQUEST_CODE);
                }

            }
        });

        // Checking camera availability
        if (!isDeviceSupportCamera()) {
            Toast.makeText(getApplicationContext(),
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG).show();
        }

        // onActivityResult expects the resulting URI in the "uriSign" extra of the result Intent.
        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnCallVisitActivity.this, CaptureSignature.class);
                startActivityForResult(intent, SIGNATURE_ACTIVITY_CODE);
            }
        });

        // Clearing the drawable matters because previewCapturedImage fills slot 1 whenever
        // imgPreview1 has no drawable. With two photos attached, clearing the first drops counter
        // to 1, and the next photo goes back into slot 1.
        clearImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPreview1.setImageBitmap(null);
                imgPreview1.setImageDrawable(null);
                imgPreview1.setVisibility(View.GONE);
                clearImage1.setVisibility(View.GONE);
                counter--;
                bitMapPost1 = null;
                image1Uri = null;
            }
        });

        clearImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPreview2.setImageBitmap(null);
                imgPreview2.setImageDrawable(null);
                imgPreview2.setVisibility(View.GONE);
                clearImage2.setVisibility(View.GONE);
                counter--;
                bitMapPost2 = null;
                image2Uri = null;
            }
        });

        // The signature is not counted in counter; a new signature replaces the old one. The
        // preview stays visible with no bitmap, and clearSign is hidden as INVISIBLE rather than
        // GONE.
        clearSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePreviewSign.setImageBitmap(null);
                clearSign.setVisibility(View.INVISIBLE);
                bitMapPostSign = null;
                signUri = null;
            }
        });
    }

    /**
     * Cancels the one tracked toast so validation messages do not stay on screen after the
     * activity stops.
     */
    @Override
    protected void onStop() {
        if (toast != null) {
            toast.cancel();
        }
        super.onStop();
    }

    /**
     * Shows or hides the attachment strip; the View parameter matches the standard click-handler
     * signature.
     */
    public void openAttachmentView(View view) {
        if (mScrollViewAttachments.getVisibility() == View.VISIBLE) {
            mScrollViewAttachments.setVisibility(View.GONE);
        } else {
            mScrollViewAttachments.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reports whether the package manager lists the camera feature; onCreate only warns when it is
     * missing.
     */
    private boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * The camera app is asked to write the full photo to fileUri through EXTRA_OUTPUT, so
     * onActivityResult reads it from there and not from the result Intent. Any exception while
     * building the URI or starting the camera shows the permission toast.
     */
    public void captureImage() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            // start the image capture Intent
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } catch (Exception e) {
            Toast.makeText(this,"You have not allowed camera permission for this app.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * fileUri is saved so that a camera result arriving after the activity is recreated still
     * finds its target file; the server URL is saved for SendVisitLog's fallback.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("file_uri", fileUri);

        //Saving parentUrl value
        outState.putString("ParentUrl", gc.getParentUrl());
    }

    /**
     * Restores the camera target URI stored by onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }
    /**
     * Looks up the MediaStore DATA column for the URI through managedQuery, whose cursor the
     * activity manages, and returns that column of the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * RESULT_CANCELED is ignored for all three request codes, and any other code besides RESULT_OK
     * shows a failure toast. Each OK result hands its request code to previewCapturedImage, which
     * uses it to choose decoding and watermark settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                previewCapturedImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            } else if (resultCode == RESULT_CANCELED) {

            } else {
                Toast.makeText(getApplicationContext(), "Sorry..Failed to capture image", Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == OPEN_GALLERY_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A gallery result replaces fileUri with the picked document URI before
                // previewing.
                fileUri = data.getData();
                previewCapturedImage(OPEN_GALLERY_IMAGE_REQUEST_CODE);
            } else if (resultCode == RESULT_CANCELED) {

            } else {
                Toast.makeText(getApplicationContext(), "Sorry..Image selection failed", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == SIGNATURE_ACTIVITY_CODE) {
            if (resultCode == RESULT_OK) {
                // A signature result replaces fileUri with the URI passed back under "uriSign".
                fileUri = data.getParcelableExtra("uriSign");
                previewCapturedImage(SIGNATURE_ACTIVITY_CODE);

            } else if (resultCode == RESULT_CANCELED) {

            } else {
                Toast.makeText(getApplicationContext(), "Signature attachment failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Decodes and watermarks the captured/picked image or signature and shows it in a free preview slot
    private void previewCapturedImage(int check) {
        // Closed in the finally block, whichever branch opened it.
        ParcelFileDescriptor parcelFD = null;
        try {
            // The signature preview is made visible on every call, including photo results.
            imagePreviewSign.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();

            if (check == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                try {
                    // For camera photos the descriptor only confirms the file can be opened;
                    // decoding uses the file path with default options, so the photo loads at full
                    // resolution. If opening fails, parcelFD stays null, the next call throws
                    // NullPointerException, and the outer catch ends the method without changing
                    // any slot.
                    parcelFD = getContentResolver().openFileDescriptor(fileUri, "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                parcelFD.getFileDescriptor();
               try {
                     // BitmapFactory.decodeFile returns null for an unreadable file; mark then
                     // throws on the null bitmap, and the catch below shows the smaller-image
                     // toast.
                     bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                } catch (Exception e) {
                    bitMapWater = null;
                    bitMapPost1 = null;
                    Toast.makeText(this,"You have not allowed SD card permission for this app.", Toast.LENGTH_LONG).show();
                }


                try {

                    bitMapWater = mark(2, bitmap);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Please select smaller image and wait to upload..", Toast.LENGTH_SHORT).show();
                }
            }

            if (check == OPEN_GALLERY_IMAGE_REQUEST_CODE) {
                try {
                    parcelFD = getContentResolver().openFileDescriptor(fileUri, "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                final FileDescriptor imageSource = parcelFD.getFileDescriptor();
                try {
                    options = new BitmapFactory.Options();
                    // inSampleSize 4 decodes every fourth pixel along each axis, so a 4000x3000
                    // picture becomes 1000x750 before it is watermarked with preset 1.
                    options.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, options);
                    bitMapWater = mark(1, bitmap);
                } catch (Exception f) {
                    bitMapWater = null;
                    Toast.makeText(getApplicationContext(), "Please select smaller image and wait to upload..", Toast.LENGTH_SHORT).show();
                }

            }

            if (check == SIGNATURE_ACTIVITY_CODE) {
                try {
                    parcelFD = getContentResolver().openFileDescriptor(fileUri, "r");
                    signUri = fileUri;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                FileDescriptor imageSource = parcelFD.getFileDescriptor();

                try {
                    options = new BitmapFactory.Options();
                    // Signatures decode at full size and are watermarked with the smallest preset;
                    // the result is also kept as bitMapPostSign for upload.
                    options.inSampleSize = 1;
                    bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, options);
                    bitMapWater = mark(0, bitmap);
                    bitMapPostSign = bitMapWater;

                } catch (Exception g) {
                    bitMapWater = null;
                    bitMapPostSign = null;
                    Toast.makeText(getApplicationContext(), "Please select smaller image and wait to upload..", Toast.LENGTH_SHORT).show();
                }

                imagePreviewSign.setAdjustViewBounds(true);
                imagePreviewSign.setMaxHeight(150);
                imagePreviewSign.setMinimumWidth(150);
                imagePreviewSign.setImageBitmap(bitMapWater);
                clearSign.setVisibility(View.VISIBLE);
                // The signature slot is filled without checking counter, so a signature can be
                // added even when both photo slots are full.
                attachedSign = reSizeImage(bitMapWater);
            } else {
                // Photos fill slot 1 whenever its preview has no drawable, otherwise slot 2. Each
                // slot stores its bitmap, its Base64 copy and its URI, and counter goes up by one.
                if (counter < 2) {
                    if (imgPreview1.getDrawable() == null) {
                        imgPreview1.setVisibility(View.VISIBLE);
                        imgPreview1.setAdjustViewBounds(true);
                        imgPreview1.setMaxHeight(150);
                        imgPreview1.setMinimumWidth(150);
                        imgPreview1.setImageBitmap(bitMapWater);
                        clearImage1.setVisibility(View.VISIBLE);
                        attachedImage1 = reSizeImage(bitMapWater);
                        bitMapPost1 = bitMapWater;
                        counter++;
                        image1Uri = fileUri;

                    } else {
                        imgPreview2.setVisibility(View.VISIBLE);
                        imgPreview2.setAdjustViewBounds(true);
                        imgPreview2.setMaxHeight(150);
                        imgPreview2.setMinimumWidth(150);
                        imgPreview2.setImageBitmap(bitMapWater);
                        clearImage2.setVisibility(View.VISIBLE);
                        attachedImage2 = reSizeImage(bitMapWater);
                        bitMapPost2 = bitMapWater;
                        counter++;
                        image2Uri = fileUri;
                    }
                } else {
                    // Shown when both photo slots are already taken; the new image is decoded and
                    // watermarked but not stored.
                    Toast.makeText(getApplicationContext(), "You can send only 2 images and 1 signature", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (parcelFD != null) {
                try {
                    parcelFD.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Re-encodes the bitmap as JPEG and returns it as a Base64 string
    public String reSizeImage(Bitmap bp) {
        // The scaled copy keeps the bitmap's own width and height. It is compressed as JPEG at
        // quality 100, and Base64.DEFAULT adds line breaks to the encoded output.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap yourBitmap = Bitmap.createScaledBitmap(bp, bp.getWidth(), bp.getHeight(), true);
        yourBitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);
        byte[] byte_arr = image.toByteArray();
        String encodedimage =
                Base64.encodeToString(byte_arr, Base64.DEFAULT);

        return encodedimage;
    }

    /**
     * Creating file uri to store image/video
     */
    public Uri getOutputMediaFileUri(int type) {
        // Uri.fromFile throws when getOutputMediaFile returns null, for example when the directory
        // cannot be created.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Posts the dismissal on a Handler tied to the calling thread's looper, so the dialog closes
     * after time milliseconds unless it was already dismissed.
     */
    public void timerDelayRemoveDialog(long time, final ProgressDialog d) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                d.dismiss();
            }
        }, time);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For the action bar's overflow menu, it calls MenuBuilder's non-public
     * setOptionalIconsVisible(true) by reflection so that item icons are shown. A missing method
     * is only logged; any other reflection failure is rethrown as RuntimeException.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        if (featureId == Window.FEATURE_ACTION_BAR) {
            if (menu != null) {
                if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                    try {
                        Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                        m.setAccessible(true);
                        m.invoke(menu, true);
                    } catch (NoSuchMethodException e) {
                        Log.e("menu---", "onMenuOpened", e);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * action_refresh does nothing and returns true. Every id without its own case, including the
     * home/up button enabled in onCreate, goes to onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_refresh:

                break;
            case R.id.action_logout:
                // Login data is updated and SystemTime is called with 0 before LoginScreen is
                // started on a cleared task; db is closed after startActivity, which only queues
                // the launch.
                LoginDatabase db = new LoginDatabase(this);
                db.open();
                db.updateLoginData(gc.getUser_2());

                SystemTime s = new SystemTime();
                s.setUpdatedDate(OnCallVisitActivity.this, 0);
                Intent i = new Intent(this, LoginScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                db.close();
                finish();
                return true;
            default:
                onBackPressed();
        }
        return true;
    }

    /**
     * The keyboard is hidden from the currently focused view, and the slide-right transition
     * replaces the default animation before finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager.isAcceptingText()) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    /**
     * Seeds mYear, mMonth (zero-based, as Calendar returns it) and mDay with today for the date
     * picker.
     */
    public void getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Seeds mHour (0 to 23) and mMin with the current time for the visit-time picker.
     */
    public void getCurrentTime() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMin = c.get(Calendar.MINUTE);
    }

    /**
     * Seeds 00:00 for the spent-time picker; lisSpentTime calls it again after each pick.
     */
    public void setSpentTime() {
        mHour = 0;
        mMin = 0;
    }

    /**
     * Both date ids use lisDate; the spent-time picker is 24-hour and the visit-time picker uses
     * AM/PM. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DTPKR_VISIT_DATE:
                return new DatePickerDialog(this, lisDate, mYear, mMonth, mDay);
            case DTPKR_NEXT_VISIT:
                return new DatePickerDialog(this, lisDate, mYear, mMonth, mDay);
            case TMPKR_SPENT_TIME:
                return new TimePickerDialog(this, lisSpentTime, mHour, mMin, true);
            case TMPKR_VISIT_TIME:
                return new TimePickerDialog(this, lisTime, mHour, mMin, false);
        }
        return null;
    }

    /**
     * DatePicker months are zero-based, so 1 is added before padding. Month index 2 with day 5
     * gives m "03" and d "05", which are parsed as yyyy-MM-dd for the future-date check and shown
     * as dd-MM-yyyy.
     */
    DatePickerDialog.OnDateSetListener lisDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            mYear = year;
            mMonth = month + 1;
            mDay = dayOfMonth;

            String m = "";
            String d = "";

            if (mMonth < 10)
                m = "0" + mMonth;
            else
                m = "" + mMonth;

            if (mDay < 10)
                d = "0" + mDay;
            else
                d = "" + mDay;

            String visitD = mYear + "-" + m + "-" + d;
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;

            try {
                date = dateFormatter.parse(visitD);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Only a result for DTPKR_VISIT_DATE reaches a field; a date picked under any other id
            // is parsed and then discarded.
            if (id == DTPKR_VISIT_DATE) {


                    // checkDate returns 0 or less for today or earlier, which is accepted; a
                    // positive result means a future day, so the field is cleared and a toast is
                    // shown.
                    int cd = checkDate(date);
                    if (cd <= 0) {
                        mEditVisitDate.setText(d + "-" + m + "-" + mYear);
                        // Reloads today's zero-based month into the shared fields, because mMonth
                        // was just changed to the one-based value.
                        getCurrentDate();
                        mEditVisitTime.requestFocus();
                    } else {
                        mEditVisitDate.setText("");
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(getApplicationContext(), "Visit Date can not be future date.", Toast.LENGTH_SHORT);
                        toast.show();
                        getCurrentDate();
                    }


            }
        }
    };

    /**
     * Converts the 24-hour result to 12-hour text. Hour 0 becomes 12 AM, 12 becomes 0 and then 12
     * PM, and 13 becomes 01 PM, so 13:07 shows as "01:07 PM".
     */
    TimePickerDialog.OnTimeSetListener lisTime = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMin = minute;

            String AM_PM;

            if (mHour < 12) {
                AM_PM = "AM";
            } else {
                mHour = mHour - 12;
                AM_PM = "PM";
            }

            if (mHour == 0)
                mHour = 12;

            String h = "";
            String m = "";

            if (mHour < 10)
                h = "0" + mHour;
            else
                h = "" + mHour;

            if (mMin < 10)
                m = "0" + mMin;
            else
                m = "" + mMin;

            mEditVisitTime.setText(h + ":" + m + " " + AM_PM);
            // Resets the shared date seeds after mHour was rewritten for display; the visit-time
            // picker is not re-seeded here.
            getCurrentDate();
            mEditTimeSpent.requestFocus();
        }
    };
    /**
     * Builds zero-padded 24-hour text, so 1 hour 5 minutes shows as "01:05". A pick of 00:00 is
     * rejected with a toast and leaves the field unchanged.
     */
    TimePickerDialog.OnTimeSetListener lisSpentTime = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMin = minute;

            String h = "";
            String m = "";

            if (mHour < 10)
                h = "0" + mHour;
            else
                h = "" + mHour;

            if (mMin < 10)
                m = "0" + mMin;
            else
                m = "" + mMin;

            if (mHour == 0 && mMin == 0) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Time Spent should be greater than 00:00.", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                mEditTimeSpent.setText(h + ":" + m);
                mEditFsr.requestFocus();
            }
            // Resets mHour and mMin to 0 after every pick, so the shared fields hold 00:00 for the
            // next seed.
            setSpentTime();
        }
    };

    /**
     * Returns a negative value for a past day, 0 for today and a positive value for a future day;
     * both sides are parsed from yyyy-MM-dd strings, so the time of day plays no part.
     */
    protected int checkDate(Date md) {

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal1 = Calendar.getInstance();
        // The month and day are not zero-padded, so a third-month fifth day reads "<year>-3-5";
        // SimpleDateFormat, which is lenient by default, parses this the same as "<year>-03-05".
        String curDate = cal1.get(Calendar.YEAR) + "-" + (cal1.get(Calendar.MONTH) + 1) + "-" + cal1.get(Calendar.DAY_OF_MONTH);

        Date md1 = null;
        try {
            md1 = dateFormatter.parse(curDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return md.compareTo(md1);
    }

    /**
     * Checks the fields in screen order and reports only the first problem: site empty, site not
     * an exact label from the list, then visit date, visit time, time spent and purpose. Each
     * message replaces the previous toast, and true is returned only when all checks pass; the FSR
     * number is never checked.
     */
    protected boolean check() {
        boolean check = false;

        if (mAutoCompleteTextViewSite.getText().toString().length() == 0 || mAutoCompleteTextViewSite.getText().toString().equals("")) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getApplicationContext(), "Please select site.", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            if (!siteIdNameList.contains(mAutoCompleteTextViewSite.getText().toString())) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Please select valid site.", Toast.LENGTH_SHORT);
                toast.show();
                mAutoCompleteTextViewSite.requestFocus();
            } else {
                if (mEditVisitDate.getText().toString().length() == 0 || mEditVisitDate.getText().toString().equals("")) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(getApplicationContext(), "Please select site visit date.", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    if (mEditVisitTime.getText().toString().length() == 0 || mEditVisitTime.getText().toString().equals("")) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(getApplicationContext(), "Please fill visit time.", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        if (mEditTimeSpent.getText().toString().length() == 0 || mEditTimeSpent.getText().toString().equals("")) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = Toast.makeText(getApplicationContext(), "Please select time spent at site.", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            if (mEditNextPurposeOfVisit.getText().toString().length() == 0 || mEditNextPurposeOfVisit.getText().toString().equals("")) {
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(getApplicationContext(), "Please fill purpose of visit.", Toast.LENGTH_SHORT);
                                toast.show();
                                mEditNextPurposeOfVisit.requestFocus();
                            } else {
                                check = true;
                            }
                        }
                    }
                }
            }
        }
        return check;
    }

    /**
     * Reads every visitID in visitLog and takes the last row of the cursor plus one; with no rows,
     * or when any step throws, pVisitID stays 1.
     */
    protected void getVisitID() {
        try {
            WFMDatabase db = new WFMDatabase(this);
            db.open();
            SQLiteDatabase mydb = db.getMyHelper();

            pVisitID = 1;
            String qry = "visitLog";

            Cursor c = mydb.query(qry, new String[]{"visitID"}, null, null, null, null, null, null);
            if (c != null) {
                if (c.moveToLast()) {
                    pVisitID = c.getInt(0) + 1;
                }
                c.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes pVisitID first, then stores the three attachment URIs as one comma-joined string.
     * A missing URI becomes the text "null", so a visit with only a signature stores "null,null,"
     * followed by the signature URI.
     */
    protected void saveVisitLog(int uploadStatus) {
        getVisitID();
        String imageUris = image1Uri + "," + image2Uri + "," + signUri;
        try {
            WFMDatabase db = new WFMDatabase(this);
            db.open();
            SQLiteDatabase mydb = db.getMyHelper();

            String qry = "SELECT count(*) FROM visitLog WHERE TTID=0";
            Cursor cursor = mydb.rawQuery(qry, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();

            // Once 20 or more on-call rows (TTID=0) exist, deleteVisitLogForOncall is called
            // before the new row is inserted.
            if (count >= 20) {
                db.deleteVisitLogForOncall();
            }

            // uploadStatus is 1 after a send the server accepted and 0 for data kept only on the
            // device.
            db.insertVisitLog(pVisitID, pTTID, pSiteID, pVisitTime, pTimeSpent, pFsrNo, pNextVisitDate, imageUris, uploadStatus, 2, 0,pVisitPurpose);

            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancellable, so the user must pick Save or Cancel. Save stores the log with upload
     * status 0 and opens VisitMain with position 1; Cancel leaves the form as it is.
     */
    protected void showAlertDialogToSave(Context c) {
        AlertDialog.Builder adb = new AlertDialog.Builder(c);
        adb.setTitle("Save data");
        adb.setMessage("Please enable you internet to send visit log. If you want to send later, you can save data. Please click on 'Save'.");
        adb.setCancelable(false);
        adb.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveVisitLog(0);
                toast = Toast.makeText(getApplicationContext(), "Visit log saved", Toast.LENGTH_SHORT);
                toast.show();
                Intent in = new Intent(OnCallVisitActivity.this, VisitMain.class);
                in.putExtra("position", 1);
                startActivity(in);
                finish();
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * A non-cancellable dialog whose Ok button closes the activity.
     */
    protected void showAlertDialogForVisitError(Context c) {
        AlertDialog.Builder adb = new AlertDialog.Builder(c);
        adb.setTitle("Access denied!");
        adb.setMessage("You can't sync visit log without syncing TT log. Please sync TT log from Scheduled TT tab and then try visit log.");
        adb.setCancelable(false);
        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Posts the visit log on a background thread and, on the UI thread, decides from the reply
     * whether to store it as uploaded or pending. It reads the activity's p* fields and bitmaps
     * directly, so they must stay unchanged while it runs.
     */
    protected class SendVisitLog extends AsyncTask<String, Void, String> {

        String outPut, result;
        HttpPost po;
        HttpClient hc;
        Context con;

        /**
         * Reads the URL when the task is created, not when it runs; URLSavedInstance is used only
         * when GlobalClass has none.
         */
        public SendVisitLog(Context con) {
            parentUrl = GlobalClass.getInstance().getParentUrl();
            this.con = con;
            if(parentUrl==null){
                parentUrl=URLSavedInstance;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog is kept in the activity's field so onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(con);
            progressDialog.setMessage("Sending...");

            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Without a URL no request is made and outPut stays null, so onPostExecute saves
            // nothing.
            if (parentUrl != null) {
                hc = new DefaultHttpClient();
                po = new HttpPost(parentUrl+"&d=28");


                // Sending JSON Object - start
                JSONObject sendTTLogObject = new JSONObject();
                try {
                    // accumulate on a fresh JSONObject stores a single value per key, so the body
                    // is a flat object with one entry per field.
                    sendTTLogObject.accumulate("visitID", pVisitID);
                    sendTTLogObject.accumulate("visitSource", ConfigurationWFM.VISIT_SOURCE_ONCALL);
                    sendTTLogObject.accumulate("TTID", pTTID);
                    sendTTLogObject.accumulate("siteID", pSiteID);
                    sendTTLogObject.accumulate("visitTime", pVisitTime);
                    sendTTLogObject.accumulate("timeSpent", pTimeSpent);
                    sendTTLogObject.accumulate("fsrNumber", pFsrNo);
                    sendTTLogObject.accumulate("furtherVisitRequired", 2);
                    sendTTLogObject.accumulate("nextVisitDate", pNextVisitDate);
                    sendTTLogObject.accumulate("TTClearedTime", st.getCurrentTime());
                    sendTTLogObject.accumulate("VisitDescription", pVisitPurpose);
                    // Images are Base64-encoded again here from the stored bitmaps, on the
                    // background thread; an empty slot is sent as "".
                    if (bitMapPost1 != null) {
                        sendTTLogObject.accumulate("image1", reSizeImage(bitMapPost1));
                    } else {
                        sendTTLogObject.accumulate("image1", "");
                    }

                    if (bitMapPost2 != null) {
                        sendTTLogObject.accumulate("image2", reSizeImage(bitMapPost2));
                    } else {
                        sendTTLogObject.accumulate("image2", "");
                    }

                    if (bitMapPostSign != null) {
                        sendTTLogObject.accumulate("signature", reSizeImage(bitMapPostSign));
                    } else {
                        sendTTLogObject.accumulate("signature", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String json = sendTTLogObject.toString();
                try {
                    // StringEntity(String) uses the HTTP library's default content type and
                    // charset for the JSON text.
                    StringEntity se = new StringEntity(json);
                    // set httpPost Entity
                    po.setEntity(se);
                    po.setHeader("VisitLog", "mtoc/wfm/TT");

                    // Execute http get/post request and getting response string
                    try {
                        HttpResponse httpresponse = hc.execute(po);
                        HttpEntity resEntity = httpresponse.getEntity();
                        outPut = EntityUtils.toString(resEntity);
                    } catch (ClientProtocolException e) {
                        result = "Post Failure. Invalid app server";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            try {
                // Waits three seconds on every run, including when no request was made, before
                // onPostExecute runs.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return outPut;
        }

        /**
         * A null reply, from a missing URL or a failed request, neither saves nor navigates; only
         * the progress dialog is dismissed and the form stays filled.
         */
        @Override
        protected void onPostExecute(String outPut) {
            super.onPostExecute(outPut);
            WFMDatabase db = null;
            try {

                db = new WFMDatabase(OnCallVisitActivity.this);
                db.open();
                db.getMyHelper();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (outPut != null) {

                    // This exact reply only shows a toast; nothing is stored.
                    if (outPut.equals("Employee Not Authorized")) {
                        Toast.makeText(getApplicationContext(), outPut, Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other non-empty reply counts as accepted: the log is stored with
                        // status 1, the form is cleared, VisitMain opens at position 1 and the
                        // reply is shown. An empty reply stores the log with status 0 for a later
                        // send.
                        if (!outPut.equals("")) {
                            saveVisitLog(1);
                            mEditVisitDate.setText("");
                            mEditVisitTime.setText("");
                            mEditTimeSpent.setText("");
                            mEditFsr.setText("");

                            Intent in = new Intent(OnCallVisitActivity.this, VisitMain.class);
                            in.putExtra("position", 1);
                            startActivity(in);
                            finish();

                            Toast.makeText(getApplicationContext(), "" + outPut, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(), "Sending fail but data is saved.", Toast.LENGTH_LONG).show();
                            saveVisitLog(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The database opened at the start of onPostExecute is closed here even when an
                // exception occurred.
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Requests CAMERA with MY_REQUEST_CODE_CAMERA only when the permission is missing and no
     * rationale is due; in the rationale case nothing is requested.
     */
    public void getCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Rationale case: no request is made
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE_CAMERA);
            }
        }

    }

    private static final int MY_REQUEST_CODE_CAMERA=10;
    private static final int MY_REQUEST_CODE_EXTERNAL_STORAGE=20;
    /**
     * Requests WRITE_EXTERNAL_STORAGE only when it is not yet granted.
     */
    public void getStoragePermission() {
        if (!checkPermission()) {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the same WRITE_EXTERNAL_STORAGE request under PERMISSION_REQUEST_CODE whether or not a
     * rationale would be shown.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Only PERMISSION_REQUEST_CODE gets a toast, and only the first result is checked; replies for
     * any other request code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
