/*
 * Records a field visit against one trouble ticket: the user fills picker-driven date and time
 * fields, time spent, an FSR number and a description, sets two switches (spares consumed, further
 * visit needed), and may attach up to two watermarked photos and one signature. Pressing Done runs
 * check(), then either saves the visit and hands off to SpareDetails, or asks for final
 * submission, which recomputes the visit ID, saves through saveVisitLog and, when online, syncs in
 * SendAllVisitData. The p* fields are filled from the form on Done and then read by the save and
 * send code. fileUri carries the chosen image from the launch of a camera, gallery or signature
 * request to onActivityResult. The static latitude and longitude feed both photo file names and
 * watermarks.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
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
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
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

import androidx.annotation.NonNull;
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
import com.talmelix.mobile.mtoc.database.WFMDatabaseOperation;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its two switches itself through onCheckedChanged; the date and time pickers report
 * through the lisDate, lisTime and lisSpentTime listener fields, and the click handlers that open
 * them are wired in onCreate.
 */
public class VisitLog extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Sent to SpareDetails as the "screenCode" extra so that screen can tell it was opened from a
	 * visit log.
	 */
	public static final int SCREEN_CODE = 1;
	/**
	 * These four values are both dialog IDs for showDialog/onCreateDialog and, for the two date
	 * pickers, the marker stored in id so the shared lisDate listener knows which field to fill.
	 */
	public static final int DTPKR_VISIT_DATE = 1;
	public static final int DTPKR_NEXT_VISIT = 2;
	public static final int TMPKR_SPENT_TIME = 3;
	public static final int TMPKR_VISIT_TIME = 4;
	public static final int MTOC_IMAGE = 400;
	/**
	 * Set to DTPKR_VISIT_DATE or DTPKR_NEXT_VISIT just before a date dialog opens; lisDate reads
	 * it to choose the target field and the past-or-future rule.
	 */
	public int id;
	/**
	 * Seed values handed to the picker dialogs; the listeners overwrite them with the picked
	 * values and then reset them through getCurrentDate or setSpentTime.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	public int mHour;
	public int mMin;
	private EditText mEditVisitDate, mEditTimeSpent, mEditFsr, mEditVisitTime;
	private TextView mTextReference, mTextSite;
	private EditText mEditVisitDescription;
	private Switch mSwitchSpares, mSwitchNextVisit;
	private Button mButtonCancel, mButtonDone;
	private HorizontalScrollView mScrollViewAttachments;
	LinearLayout llNextVisit, llFurtherLayout;
	private EditText mEditNextVisit;
	/**
	 * One shared toast: every validation message cancels the previous one first, so rapid errors
	 * replace each other instead of queueing; onStop also cancels it.
	 */
	Toast toast;
	Button bAddSpare, bCancel, bSave;

	//camera,gallery,signature
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * Request codes that onActivityResult matches to pick the camera, gallery or signature branch.
	 */
	private static final int OPEN_GALLERY_IMAGE_REQUEST_CODE = 200;
    public static final int SIGNATURE_ACTIVITY_CODE = 300;
	private static final int MY_REQUEST_CODE_EXTERNAL_STORAGE = 20;

	/**
	 * The only type for which getOutputMediaFile builds a file; any other value makes it return
	 * null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * Photo slots in use, from 0 to 2; previewCapturedImage refuses a third photo, and each slot's
	 * clear button takes one back. The signature is not counted.
	 */
	Bitmap bitmapSign;

	ImageView imgPreview1,imgPreview2,imagePreviewSign;
	Button btnCapturePicture, btnOpenGallery, btnSignature;
	ImageButton clearImage1,clearImage2,clearSign;
	int counter;
	ProgressDialog progressDialog;

	/**
	 * fileUri is the Uri of the image being handled right now, set before the camera starts or
	 * from the gallery or signature result; image1Uri, image2Uri and signUri keep the Uri of each
	 * filled slot for the stored image list.
	 */
	private Uri fileUri,image1Uri, image2Uri,signUri; // file url to store image
	private static final String IMAGE_DIRECTORY_NAME = "mtoc";

	ArrayList<Uri> imageUris = new ArrayList<Uri>();

	/**
	 * bitMapWater holds the latest watermarked image; bitMapPost1, bitMapPost2 and bitMapPostSign
	 * keep each slot's bitmap so SendVisitLog can encode them when it posts.
	 */
	Bitmap bitmap,bitMapWater,bitMapPost1, bitMapPost2, bitMapPostSign;
	/**
	 * Base64 JPEG text of each attachment, made by reSizeImage as soon as the slot is filled.
	 */
	String attachedImage1, attachedImage2, attachedSign;

	private static final int PERMISSION_REQUEST_CODE = 1;
	public static final int GALLERY_TYPE_IMAGE = 2;

	String finalResult;

	// google GPSTracker class
	GPSTracker gps;
	/**
	 * Static so the static mark and getOutputMediaFile can read them; onCreate fills them once
	 * from GPS, formatted to two decimals.
	 */
	static String latitude, longitude;//location
	String location;

	/**
	 * Server base URL for posting; URLSavedInstance keeps the copy saved in onSaveInstanceState,
	 * which SendVisitLog uses when the global session value is null.
	 */
	static String parentUrl, URLSavedInstance;
	GlobalClass gc = GlobalClass.getInstance();

	ArrayList<String> siteId = new ArrayList<String>();
	ArrayList<String> siteName = new ArrayList<String>();
	ArrayAdapter<String> adpSiteID, adpSiteName, adpVisitReq;
	String[] nextVisit = { "No", "Yes" };

	/**
	 * Ticket reference, site ID and site name taken from the launching intent and shown in the
	 * header.
	 */
	String reference, siteIDtt, siteNamett;
	/**
	 * pVisitID starts at 0, which the final-submission dialog reads as "no row stored yet";
	 * getVisitID replaces it with the next free ID.
	 */
	int pVisitID;
	int pTTID;
	int pVisitSource;
	/**
	 * Snapshot of the form taken when Done is pressed; saveVisitLog and both send tasks read these
	 * fields instead of the views.
	 */
	String pSiteID;
	String pVisitTime;
	String pTimeSpent;
	String pFsrNo;
	/**
	 * 1 when the spares switch is on, else 0; it picks between the SpareDetails path and the
	 * final-submission path.
	 */
	int spareConsumedFlag;
	/**
	 * 1 when a further visit is needed, 2 when not; check() requires a next-visit date only for 1,
	 * and saveVisitLog maps it to the ticket status.
	 */
	int visitReqFlag;
	String pNextVisitDate;
	String pVisitDesc;
	/**
	 * Written by saveVisitLog from the ticket row before that row is updated, so they hold the
	 * plan date and filling status as they were before this save.
	 */
	public static String sTTPlanDate;
	public static int sTTFillingStatus;
	boolean isVisitLogSaved, onCallVisit;
	boolean isDirect = true;

	SystemTime st = new SystemTime();

	int notifyCount;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tt_visit_details);

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        //Check if user session expired
        if (gc.getParentUrl() == null){
            // A null parent URL is treated as an expired session: the user is sent to login on a
            // new task that replaces this one.
            Intent intent = new Intent(getApplicationContext(), LoginScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

		// Asks for external storage write access up front, because camera photos are written under
		// the public Pictures directory.
		getStoragePermission();

        mScrollViewAttachments = findViewById(R.id.scrollview_attachment);
        llFurtherLayout = findViewById(R.id.layout_next_visit);
        llNextVisit = findViewById(R.id.layout_next_visit_date);
        mEditVisitDate = findViewById(R.id.edit_text_visit_date);
        mEditVisitTime = findViewById(R.id.edit_text_visit_time);
        mEditTimeSpent = findViewById(R.id.edit_text_time_spent);
        mEditFsr = findViewById(R.id.edit_text_fsr_number);
        mTextReference = findViewById(R.id.text_reference);
        mTextSite = findViewById(R.id.text_site_id);
        mEditVisitDescription = findViewById(R.id.edit_text_visit_desc);
        mSwitchSpares = findViewById(R.id.switch_spares_comsumed);
        mSwitchNextVisit = findViewById(R.id.switch_next_visit);
        mEditNextVisit = findViewById(R.id.edit_text_next_visiting_date);
        mButtonDone = findViewById(R.id.button_done);
        mButtonCancel = findViewById(R.id.button_cancel);

        //camera,gallery,signature
		imgPreview1 = (ImageView) findViewById(R.id.imgPreview1);
		imgPreview2 = (ImageView) findViewById(R.id.imgPreview2);
		imagePreviewSign = (ImageView) findViewById(R.id.imgPreview3);
		btnCapturePicture = (Button) findViewById(R.id.button_camera);
		btnOpenGallery = (Button) findViewById(R.id.button_gallery);
		btnSignature = (Button) findViewById(R.id.button_signature);
		clearImage1 = (ImageButton) findViewById(R.id.clearImage1);
		clearImage2 = (ImageButton) findViewById(R.id.clearImage2);
		clearSign = (ImageButton) findViewById(R.id.clearImage3);
		counter = 0;

		// Keeps the server URL saved across recreation so a send can still find it if the global
		// value was lost.
		if (savedInstanceState != null) {
			URLSavedInstance = savedInstanceState.getString("ParentUrl");
		}

		// The ticket ID, reference and site come only from the extras; without them pTTID stays 0
		// and the header keeps its layout text.
		if(getIntent().getExtras() != null){
			Bundle extras = getIntent().getExtras();
			pTTID = extras.getInt("TTID");
			reference = extras.getString("reference");
			siteIDtt = extras.getString("siteID");
			siteNamett = extras.getString("siteName");
			mTextReference.setText(reference);
			mTextSite.setText(siteIDtt + " | " + siteNamett);
		}

		// Starts at 0, so Done takes the final-submission path unless the user turns the spares
		// switch on.
		spareConsumedFlag = 0;

		WFMDatabaseOperation wfmDatabaseOperation = new WFMDatabaseOperation();
		// A ticket whose filling status is 3 opens with the next-visit switch on. The listener is
		// attached only below, so these setChecked calls do not reach onCheckedChanged, which is
		// why visitReqFlag is set by hand here.
		if(wfmDatabaseOperation.getTTFillingStatus(VisitLog.this, pTTID) == 3){
			visitReqFlag = 1;
			mSwitchNextVisit.setChecked(true);
		}else{
			visitReqFlag = 2;
			mSwitchNextVisit.setChecked(false);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mSwitchNextVisit.setOnCheckedChangeListener(this);
		mSwitchSpares.setOnCheckedChangeListener(this);

		// The date and time fields are filled only by dialogs, so each hides the soft keyboard
		// when it gains focus.
		mEditVisitDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditVisitDate.getWindowToken(), 0);
            }
        });

        mEditVisitDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id must be set before showDialog so lisDate writes to the visit-date field and
                // applies the not-in-future rule.
                id = DTPKR_VISIT_DATE;
                getCurrentDate();
                showDialog(DTPKR_VISIT_DATE);
            }
        });

        mEditNextVisit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditNextVisit.getWindowToken(), 0);
            }
        });

        mEditNextVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next-visit field as the target, so lisDate applies the today-or-later
                // rule.
                id = DTPKR_NEXT_VISIT;
                getCurrentDate();
                showDialog(DTPKR_NEXT_VISIT);
            }
        });

        mEditTimeSpent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditTimeSpent.getWindowToken(), 0);
            }
        });

        mEditTimeSpent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The duration picker starts at 00:00 rather than at the current time.
                setSpentTime();
                showDialog(TMPKR_SPENT_TIME);
            }
        });

        mEditVisitTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditVisitTime.getWindowToken(), 0);
            }
        });

        mEditVisitTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the visit-time picker with the current hour and minute.
                getCurrentTime();
                showDialog(TMPKR_VISIT_TIME);
            }
        });

        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				// The visit time is stored as the date text, a space, then the 12-hour time text,
				// e.g. "05-03-<year> 09:15 AM".
				pSiteID = siteIDtt;
				pVisitTime = mEditVisitDate.getText().toString() + " " + mEditVisitTime.getText().toString();
				pTimeSpent = mEditTimeSpent.getText().toString();
				pFsrNo = mEditFsr.getText().toString();
				pNextVisitDate = mEditNextVisit.getText().toString();
				pVisitDesc = mEditVisitDescription.getText().toString();
				if (check()) {

					// Without spares the user confirms a final submission; with spares the visit
					// is stored first and SpareDetails continues the flow using the same visit ID.
					if(spareConsumedFlag == 0){
						showAlertDialogForFinalSubmission(VisitLog.this);
					}
					else{
						// The new ID is computed and the row stored before SpareDetails starts, so
						// the spares screen can refer to an existing visitLog row through the
						// "visitID" extra.
						getVisitID();
						saveVisitLog(0);

						Intent intent = new Intent(VisitLog.this, SpareDetails.class);
						intent.putExtra("reference", reference);
						intent.putExtra("siteID", pSiteID);
						intent.putExtra("siteName", siteNamett);
						intent.putExtra("screenCode", SCREEN_CODE);
						intent.putExtra("visitID", pVisitID);
						intent.putExtra("TTID", pTTID);
						intent.putExtra("nextVisitFlag", visitReqFlag);
						startActivity(intent);
					}
				}
            }
        });

		mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Status 6 is what saveVisitLog writes when spares were consumed; leaving then
				// warns that changes are not saved instead of going straight back.
				WFMDatabaseOperation wfmDatabaseOperation = new WFMDatabaseOperation();
				if(wfmDatabaseOperation.getTTFillingStatus(VisitLog.this, pTTID) == 6){
					showAlertDialogToSaveEditedData(VisitLog.this);
				}
				else{
					onBackPressed();
				}
            }
        });

		//location
		gps = new GPSTracker(VisitLog.this);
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
		// GPS is stopped straight after the single reading; later photos reuse the same
		// coordinates.
		gps.stopUsingGPS();

		//camera,gallery,signature
		btnCapturePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// capture picture
				captureImage();
			}
		});

		btnOpenGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// open gallery

				if (Build.VERSION.SDK_INT < 19) {//19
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

		// Checking whether device has camera or not
		if (!isDeviceSupportCamera()) {

			// Only warns; the camera button stays active.
			Toast.makeText(getApplicationContext(),
					"Sorry! Your device doesn't support camera",
					Toast.LENGTH_LONG).show();

		}

		btnSignature.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// CaptureSignature is expected to return the signature image Uri in the "uriSign"
				// extra.
				Intent intent = new Intent(VisitLog.this, CaptureSignature.class);
				startActivityForResult(intent, SIGNATURE_ACTIVITY_CODE);

			}
		});

		clearImage1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// An empty drawable is how previewCapturedImage decides slot 1 is free, so
				// clearing it lets the next photo fill this slot again.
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


				// Frees slot 2 the same way; a later photo goes here again only while slot 1 is
				// still filled.
				imgPreview2.setImageBitmap(null);
				imgPreview2.setImageDrawable(null);
				imgPreview2.setVisibility(View.GONE);
				clearImage2.setVisibility(View.GONE);
				counter--;
				bitMapPost2 = null;
				image2Uri = null;


			}
		});

		clearSign.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {


				// The signature does not take a photo slot, so counter is left as it is.
				imagePreviewSign.setImageBitmap(null);
				clearSign.setVisibility(View.INVISIBLE);
				bitMapPostSign = null;
				signUri = null;

			}
		});

    }

	@Override
	protected void onStop() {
		if(toast != null)
			toast.cancel();
		super.onStop();
	}

	/**
	 * Shows or hides the strip of attachment previews each time it is called.
	 */
	public void openAttachmentView(View view) {
		if (mScrollViewAttachments.getVisibility() == View.VISIBLE) {
			mScrollViewAttachments.setVisibility(View.GONE);

		}
		else {
			mScrollViewAttachments.setVisibility(View.VISIBLE);
		}
	}

	//camera,gallery,signature
	/**
	 * Checking device has camera hardware or not
	 * */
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
	 * Capturing Camera Image will lauch camera app requrest image capture
	 */
	private void captureImage() {

		try {
			// The output file is chosen before the camera starts, so its Uri is already in fileUri
			// when the result returns. Any exception here, including a null file from
			// getOutputMediaFile making Uri.fromFile fail, shows the permission toast instead.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			// start the image capture Intent
			startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
		} catch (Exception e) {
			Toast.makeText(this, "You have not allowed camera permission for this app.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Here we store the file url as it will be null after returning from camera
	 * app
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// fileUri must survive recreation while the camera app is in front, otherwise the captured
		// file could not be found on return; the server URL is kept for the same reason.
		super.onSaveInstanceState(outState);

		// save file url in bundle as it will be null on scren orientation
		// changes
		outState.putParcelable("file_uri", fileUri);

		outState.putString("ParentUrl", gc.getParentUrl());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// get the file url
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	/**
	 * Looks up the file-system path column for a content Uri and returns the value from the first
	 * row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Receiving activity result method will be called after closing the camera
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if the result is capturing Image

		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			// The camera returns no image data; previewCapturedImage reads the file already named
			// by fileUri.
			if (resultCode == RESULT_OK) {
				// successfully captured the image
				// display it in image view
				previewCapturedImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

			} else if (resultCode == RESULT_CANCELED) {
				// user cancelled Image capture
				Toast.makeText(getApplicationContext(),
						" Image capture cancelled", Toast.LENGTH_SHORT).show();
			} else {
				// failed to capture image
				Toast.makeText(getApplicationContext(),
						"Sorry..Failed to capture image", Toast.LENGTH_SHORT)
						.show();
			}
		}
		else if (requestCode == OPEN_GALLERY_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// open gallery
				Uri uri = data.getData();

				// Gallery and signature results replace fileUri, so previewCapturedImage always
				// reads the Uri of the current request.
				fileUri = uri;


				// successfully selected the image
				// display it in image view
				previewCapturedImage(OPEN_GALLERY_IMAGE_REQUEST_CODE);
			} else if (resultCode == RESULT_CANCELED) {
				// user cancelled Image selection
			} else {
				// failed to select image
				Toast.makeText(getApplicationContext(),
						"Sorry..Image selection failed", Toast.LENGTH_SHORT)
						.show();
			}
		}
		else if (requestCode == SIGNATURE_ACTIVITY_CODE) {
			if (resultCode == RESULT_OK) {

				Uri uri = data.getParcelableExtra("uriSign");

				fileUri = uri;

				// successfully captured the signature
				// display it in image view
				previewCapturedImage(SIGNATURE_ACTIVITY_CODE
				);
			} else if (resultCode == RESULT_CANCELED) {
				// user cancelled signature

			} else {
				// failed to attach signature
				Toast.makeText(getApplicationContext(),
						"Signature attachment failed", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Display image from camera, gallery or signature
	 */
	private void previewCapturedImage(int requestcode) {
		// The descriptor is opened only to confirm the camera file exists and is closed at once;
		// the photo is then decoded from the file path at full size and watermarked in the largest
		// style (2).
		try {

			// Made visible on every request, not only for signatures.
			imagePreviewSign.setVisibility(View.VISIBLE);

			BitmapFactory.Options options = new BitmapFactory.Options();
			if(requestcode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE){
				ParcelFileDescriptor parcelFileDescriptor = null;
				try {
					parcelFileDescriptor = getContentResolver().openFileDescriptor(fileUri, "r");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Sorry..Failed to capture image", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
				try {
					parcelFileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					// If decoding yields null, mark throws on the null bitmap, so the next catch
					// shows the size toast and returns before any slot changes.
					bitmap =  BitmapFactory.decodeFile(fileUri.getPath(), options);
				} catch (Exception e) {
					bitMapWater = null;
					bitMapPost1 = null;
					Toast.makeText(VisitLog.this, "You have not allowed SD card permission for this app.", Toast.LENGTH_LONG).show();
				}
				try {
					bitMapWater = mark(2, bitmap);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Please select smaller image and wait to upload..",
							Toast.LENGTH_SHORT).show();
					return;
				}

			}
			if(requestcode == OPEN_GALLERY_IMAGE_REQUEST_CODE){
				ParcelFileDescriptor parcelFileDescriptor = null;
				try {
					parcelFileDescriptor = getContentResolver().openFileDescriptor(fileUri, "r");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
				try {
					options = new BitmapFactory.Options();
					// Sample size 4 decodes every fourth pixel in each direction, e.g. a 4000×3000
					// gallery image becomes 1000×750, which limits memory; it then takes the
					// medium watermark style (1).
					options.inSampleSize = 4;
					bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
					bitMapWater = mark(1, bitmap);
				} catch (Exception e) {
					bitMapWater = null;
					Toast.makeText(getApplicationContext(),
							"Please select smaller image and wait to upload..",
							Toast.LENGTH_SHORT).show();
				} finally {
					try {
						parcelFileDescriptor.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			if(requestcode == SIGNATURE_ACTIVITY_CODE){
				// A signature is decoded at full size with the smallest watermark style (0);
				// signUri is set only after the descriptor opens.
				ParcelFileDescriptor parcelFileDescriptor = null;
				try {
					parcelFileDescriptor = getContentResolver().openFileDescriptor(fileUri, "r");
					signUri = fileUri;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
				try {
					options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
					bitMapWater = mark(0, bitmap);
					bitMapPostSign = bitMapWater;
				} catch (Exception e) {
					bitMapWater = null;
					bitMapPostSign = null;
					Toast.makeText(getApplicationContext(),
							"Please select smaller image and wait to upload..",
							Toast.LENGTH_SHORT).show();
				} finally {
					try {
						parcelFileDescriptor.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// All previews are limited to 150 pixels high and at least 150 wide.
				imagePreviewSign.setAdjustViewBounds(true);
				imagePreviewSign.setMaxHeight(150);
				imagePreviewSign.setMinimumWidth(150);
				imagePreviewSign.setImageBitmap(bitMapWater);
				clearSign.setVisibility(View.VISIBLE);

				//get base64string
				attachedSign = reSizeImage(bitMapWater);

				// Returning here keeps the signature out of the photo slots and out of counter.
				return;
			}


			// Photos fill slot 1 if its preview is empty, else slot 2; with two photos in place a
			// third is refused with a toast.
			if (counter < 2) {

				boolean res1 = imgPreview1.getDrawable() != null;

				if (res1 == false) {
					imgPreview1.setVisibility(View.VISIBLE);


					imgPreview1.setAdjustViewBounds(true);
					imgPreview1.setMaxHeight(150);
					imgPreview1.setMinimumWidth(150);
					imgPreview1.setImageBitmap(bitMapWater);

					clearImage1.setVisibility(View.VISIBLE);

					attachedImage1 = reSizeImage(bitMapWater);
					bitMapPost1 = bitMapWater;
					counter = counter + 1;

					// Slot Uris are later joined into the stored image list by saveVisitLog.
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
					counter = counter + 1;

					image2Uri = fileUri;

				}

			} else {
				Toast.makeText(getApplicationContext(),
						"You can send only 2 images and 1 signature",
						Toast.LENGTH_SHORT).show();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(),
					"Please select smaller image and wait to upload..",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Encodes the bitmap as a Base64 JPEG string
	 */
	public String reSizeImage(Bitmap bitmapRe) {

		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
		Bitmap resized = Bitmap.createScaledBitmap(bitmapRe, bitmapRe.getWidth(),
				bitmapRe.getHeight(), true);
		resized.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
		byte[] b = byteArrayBitmapStream.toByteArray();
		String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

		return encodedImage;

	}

	/**
	 * Requests storage write access only when it is not already granted.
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
	 * Both branches make the same request; no rationale is shown to the user.
	 */
	private void requestPermission() {

		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
		} else {

			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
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

	/**
	 * Uri.fromFile fails on a null file, which happens when the directory cannot be made or the
	 * type is not an image.
	 */
	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * returning image / video
	 */
	protected static File getOutputMediaFile(int type) {

		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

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
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp 
					+ '_' + latitude + '_' + longitude + ".jpg");

		} else {
			return null;
		}

		return mediaFile;
	}

	/**
	 * Dismisses the given dialog after time milliseconds on the Looper of the calling thread, so
	 * it must be called from a thread that has one.
	 */
	public void timerDelayRemoveDialog(long time, final ProgressDialog pd) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				pd.dismiss();
			}
		}, time);
	}

	//overflow menu start

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					Log.e("menu---", "onMenuOpened", e);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		switch (id) {
			case R.id.action_refresh:
				return true;
			case R.id.action_logout://start new activity
				//db operation
				LoginDatabase ldb = new LoginDatabase(VisitLog.this);
				ldb.open();
				ldb.updateLoginData(gc.getUser_2());

				SystemTime st = new SystemTime();
				st.setUpdatedDate(VisitLog.this, 0);

				Intent in4 = new Intent(VisitLog.this, LoginScreen.class);
				in4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				in4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in4);
				ldb.close();
				finish();
				return true;
			default: {
				WFMDatabaseOperation wfmDatabaseOperation = new WFMDatabaseOperation();
				if (wfmDatabaseOperation.getTTFillingStatus(VisitLog.this, pTTID) == 6) {
					showAlertDialogToSaveEditedData(VisitLog.this);
				} else {
					onBackPressed();
				}
			}
			return true;
		}
	}

	//overflow menu end

	@Override
	public void onBackPressed(){
		// The default back handling finishes this screen; TroubleTicket is then started at
		// position 1 with refreshFlag so its list reloads the saved visit.
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

		Intent intent = new Intent(VisitLog.this, TroubleTicket.class);
		intent.putExtra("position", 1);
		intent.putExtra("refreshFlag", true);
		startActivity(intent);
	}

	/**
	 * Calendar months are 0-based, as DatePickerDialog expects; calling this after a pick undoes
	 * lisDate storing a 1-based month in mMonth.
	 */
	public void getCurrentDate() {
		Calendar c = Calendar.getInstance();
		int checkYear = c.get(Calendar.YEAR);
		int checkMonth = c.get(Calendar.MONTH);
		int checkDay = c.get(Calendar.DATE);
		mYear = checkYear;
		mMonth = checkMonth;
		mDay = checkDay;
	}

	public void getCurrentTime() {
		Calendar c = Calendar.getInstance();
		int checkHour = c.get(Calendar.HOUR_OF_DAY);
		mHour = checkHour;
		int checkMin = c.get(Calendar.MINUTE);
		mMin = checkMin;
	}

	/**
	 * Resets the seeds so the next duration dialog opens at 00:00.
	 */
	public void setSpentTime() {
		mHour = 0;
		mMin = 0;
	}

	/**
	 * Turns the 24-hour pick into 12-hour text: 0:05 gives "12:05 AM", 12:30 gives "12:30 PM",
	 * 13:07 gives "01:07 PM". The hour is reduced by 12 for any hour from 12 up, then 0 becomes
	 * 12.
	 */
	TimePickerDialog.OnTimeSetListener lisTime = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMin = minute;
			String AM_PM;
			if(mHour < 12) {
				AM_PM = "AM";
			}
			else {
				mHour -= 12;
				AM_PM = "PM";
			}
			if(mHour == 0)
				mHour = 12;
			String hr1 = "", min1 = "";
			if(mHour < 10)
				hr1 = "0" + mHour;
			else
				hr1 = mHour + "";
			if(mMin < 10)
				min1 = "0" + mMin;
			else
				min1 = mMin + "";
			mEditVisitTime.setText(hr1 + ":" + min1 + " " + AM_PM);

			// Reseeds the date values, then moves focus to time spent for the next step of the
			// form.
			getCurrentDate();
			mEditTimeSpent.requestFocus();
		}
	};

	/**
	 * Treats the pick as a duration in 24-hour HH:mm, e.g. 1 h 5 min gives "01:05". 00:00 is
	 * rejected with a toast and the earlier text is kept; the seeds return to 0 in either case.
	 */
	TimePickerDialog.OnTimeSetListener lisSpentTime = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMin = minute;
			String hr1 = "", min1 = "";
			if(mHour < 10)
				hr1 = "0" + mHour;
			else
				hr1 = mHour + "";
			if(mMin < 10)
				min1 = "0" + mMin;
			else
				min1 = mMin + "";
			if(mHour == 0 && mMin == 0){
				if(toast != null)
					toast.cancel();
				toast = Toast.makeText(getApplicationContext(), "Time Spent should be greater than 00:00.", Toast.LENGTH_SHORT);
				toast.show();
			}
			else{
				mEditTimeSpent.setText(hr1 + ":" + min1);
				mEditFsr.requestFocus();
			}
			setSpentTime();
		}
	};

	DatePickerDialog.OnDateSetListener lisDate = new DatePickerDialog.OnDateSetListener() {

		// The picker's month is 0-based, so 1 is added before padding, e.g. mon 2 and day 5 give
		// "03" and "05". The date is parsed as yyyy-MM-dd for comparison but shown as dd-MM-yyyy.
		public void onDateSet(DatePicker view, int y, int mon, int d) {
			mYear = y;
			mMonth = mon + 1;
			mDay = d;
			String mnthNo = "";
			if (mMonth < 10) {
				mnthNo = "0"+mMonth;
			}
			else {
				mnthNo = mMonth+"";
			}
			String dayNo = "";
			if (mDay < 10) {
				dayNo = "0"+mDay;
			}
			else {
				dayNo = mDay+"";
			}

			String YY = mYear + "-" + mnthNo + "-" + dayNo;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date checkDate = null;
			try {
				checkDate = dateFormat.parse(YY);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// Both dates parse to midnight, so a pick of today compares as 0: the visit date may
			// be today or earlier, the next-visit date today or later. A rejected pick clears the
			// field.
			if(id == DTPKR_VISIT_DATE){
				int dateCompare = checkDate(checkDate);
				if(dateCompare <= 0){
					mEditVisitDate.setText(dayNo + "-" + mnthNo + "-" + mYear);
					getCurrentDate();
					mEditVisitTime.requestFocus();
				}
				else{
					mEditVisitDate.setText("");
					if(toast != null)
						toast.cancel();
					toast = Toast.makeText(getApplicationContext(), "Visit Date can not be future date.", Toast.LENGTH_SHORT);
					toast.show();
					getCurrentDate();
				}
			}
			if(id == DTPKR_NEXT_VISIT){
				int dateCompare = checkDate(checkDate);
				if(dateCompare >= 0){
					mEditNextVisit.setText(dayNo + "-" + mnthNo + "-" + mYear);
					getCurrentDate();
				}
				else{
					mEditNextVisit.setText("");
					if(toast != null)
						toast.cancel();
					toast = Toast.makeText(getApplicationContext(), "Please fill the upcoming date.", Toast.LENGTH_SHORT);
					toast.show();
					getCurrentDate();
				}
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DTPKR_VISIT_DATE:
				// Open the datepicker dialog
				return new DatePickerDialog(this, lisDate, mYear, mMonth,
						mDay);
			case DTPKR_NEXT_VISIT:
				// Open the datepicker dialog
				return new DatePickerDialog(this, lisDate, mYear, mMonth,
						mDay);
			case TMPKR_SPENT_TIME:
				// Open the timepicker dialog
				return new TimePickerDialog(this, lisSpentTime, mHour, mMin, true);
			case TMPKR_VISIT_TIME:
				// Open the timepicker dialog
				return new TimePickerDialog(this, lisTime, mHour, mMin, false);
		}
		return null;
	}

	/**
	 * Today is built as unpadded year-month-day text, e.g. "<year>-3-5", and parsed to midnight;
	 * the result of compareTo is negative, zero or positive as the input is before, on or after
	 * today.
	 */
	protected int checkDate(Date inputDate){
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Calendar c = Calendar.getInstance();
	int checkYear = c.get(Calendar.YEAR);
	int checkMonth = c.get(Calendar.MONTH)+1;
	int checkDay = c.get(Calendar.DATE);
	Date checkDate = null;
	String YY = checkYear + "-" + checkMonth + "-" + checkDay;
	try {
		checkDate = dateFormat.parse(YY);
	} catch (ParseException e1) {
		e1.printStackTrace();
	}
	int n = inputDate.compareTo(checkDate);
	return n;
}

	/**
	 * Checks fields in a fixed order (site, visit date, visit time, time spent, description, then
	 * next-visit date only when visitReqFlag is 1); the first empty one gets a toast and false is
	 * returned. The FSR number is optional.
	 */
	protected boolean check() {

		if (mTextSite.getText().toString().length() == 0
				|| mTextSite.getText().toString().equals("")) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(getApplicationContext(),
					"Please select site.",
					Toast.LENGTH_SHORT);
			toast.show();

		} else if (mEditVisitDate.getText().toString().length() == 0
				|| mEditVisitDate.getText().toString().equals("")) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(getApplicationContext(),
					"Please select site visit date.",
					Toast.LENGTH_SHORT);
			toast.show();

		} else if (mEditVisitTime.getText().toString().length() == 0
				|| mEditVisitTime.getText().toString().equals("")) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(getApplicationContext(),
					"Please fill visit time.",
					Toast.LENGTH_SHORT);
			toast.show();

		} else if (mEditTimeSpent.getText().toString().length() == 0
				|| mEditTimeSpent.getText().toString().equals("")) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(getApplicationContext(),
					"Please select time spent at site.",
					Toast.LENGTH_SHORT);
			toast.show();

		} else if (mEditVisitDescription.getText().toString().length() == 0
				|| mEditVisitDescription.getText().toString().equals("")) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(getApplicationContext(),
					"Please fill visit description.",
					Toast.LENGTH_SHORT);
			toast.show();
			mEditVisitDescription.requestFocus();

		} else if (visitReqFlag == 1 && (mEditNextVisit.getText().toString()
				.length() == 0 || mEditNextVisit.getText().toString()
				.equals(""))) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(getApplicationContext(),
					"Please select next visit date.",
					Toast.LENGTH_SHORT);
			toast.show();

		} else {

			return true;
		}
		return false;
	}

	/**
	 * Takes the visitID from the last row the query returns and adds 1, e.g. a last row of 41
	 * gives 42; an empty table gives 1. The database is closed in every case.
	 */
	protected void getVisitID() {
		WFMDatabase wfmDb = null;
		try {
			wfmDb = new WFMDatabase(VisitLog.this);
			wfmDb.open();
			SQLiteDatabase wfmDatabase = wfmDb.getMyHelper();

			pVisitID = 1;
			String[] column = {"visitID"};
			Cursor cr = wfmDatabase.query("visitLog",
					column, null, null, null, null, null, null);
			if (cr != null) {
				if (cr.moveToLast()) {
					pVisitID = cr.getInt(0) + 1;
				}
				cr.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (wfmDb != null)
				wfmDb.close();
		}
	}

		/**
		 * TTStatus becomes 3 when no further visit is needed, otherwise 2; ttFillingStatus becomes
		 * 6 when spares were used, else 8 if a next visit was requested, else 5. For example,
		 * spares off with a next visit gives TTStatus 2 and filling status 8.
		 */
		protected void saveVisitLog(int savedStatus) {

		int ttFillingStatus = visitReqFlag == 2 ? 3 : 2;

		// Empty slots join as the text "null", e.g. "<uri1>,null,null" when only one photo is
		// attached.
		String pImages = image1Uri + "," + image2Uri + "," + signUri;

		WFMDatabase wfmDb = null;
		try {

			wfmDb = new WFMDatabase(VisitLog.this);
			wfmDb.open();
			SQLiteDatabase wfmDatabase = wfmDb.getMyHelper();

			// Visits without a ticket (TTID 0) are capped: once 20 or more exist, the on-call
			// cleanup runs before the new row is inserted.
			Cursor luCursor = wfmDatabase
					.rawQuery(
							"SELECT count(*) FROM visitLog WHERE TTID=0",
							null);
			luCursor.moveToFirst();
			int recCount = luCursor.getInt(0);
			luCursor.close();
			if (recCount >= 20) {
				wfmDb.deleteVisitLogForOncall();
			}

			wfmDb.insertVisitLog(pVisitID, pTTID, pSiteID, pVisitTime, pTimeSpent, pFsrNo, pNextVisitDate, pImages, savedStatus, visitReqFlag, spareConsumedFlag, pVisitDesc);

			// Read before the update below, so the static fields keep the ticket's earlier plan
			// date and filling status; with several matching rows the last one wins.
			String[] columns1 = {"planVisitDate"};
			String where = "TTID=" + pTTID;
			Cursor crsrPlan = wfmDatabase.query("TTLog", columns1, where, null, null, null, null);
			if (crsrPlan != null) {
				while (crsrPlan.moveToNext()) {
					sTTPlanDate = crsrPlan.getString(crsrPlan.getColumnIndex("planVisitDate"));
				}
				crsrPlan.close();
			}
			WFMDatabaseOperation wfmDatabaseOperation = new WFMDatabaseOperation();
			sTTFillingStatus = wfmDatabaseOperation.getTTFillingStatus(VisitLog.this, pTTID);
			int filingStatusCode;
			filingStatusCode = spareConsumedFlag == 1 ? 6 : (visitReqFlag == 1 ? 8 : 5);

			String updatedDate = st.getCurrentTime();
			ContentValues values = new ContentValues();
			// The plan date is overwritten only when a further visit was requested, so otherwise
			// the ticket keeps its earlier plan.
			if(visitReqFlag == 1)
				values.put("planVisitDate", pNextVisitDate);
			values.put("TTStatus", ttFillingStatus);
			values.put("TTClearedTime", updatedDate);
			values.put("ttFillingStatus", filingStatusCode);
			wfmDatabase.update("TTLog", values, "TTID=?", new String[]{pTTID + ""});

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (wfmDb != null)
				wfmDb.close();
		}
	}

	/**
	 * A TTID of 0 returns 3 without any query; otherwise the isTTSent column of the ticket is
	 * returned, or 2 when no row matches or the read fails.
	 */
	protected int getTTSentStatus(int isTTID){
		int isTTSent=2;
		if(isTTID == 0){
			isTTSent = 3;
		}
		else{
			try {
				WFMDatabase wfmDb = new WFMDatabase(VisitLog.this);
				wfmDb.open();
				SQLiteDatabase wfmDatabase = wfmDb.getMyHelper();

				String[] column = {"isTTSent"};
				String whereClause = "TTID=" + isTTID;
				Cursor crsr = wfmDatabase.query("TTLog", column, whereClause, null, null, null, null);
				if (crsr != null) {
					if (crsr.moveToNext()) {
						isTTSent = crsr.getInt(crsr.getColumnIndex("isTTSent"));
					}
				}
				wfmDb.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isTTSent;
	}

	/**
	 * Offline path: Save stores the visit with status 0 and goes back to the ticket list, while
	 * Cancel leaves the form as it is without storing anything.
	 */
	protected void showAlertDialogToSave(final Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Save data");
		alertDialogBuilder
				.setMessage("Please enable you internet to send visit log. If you want to send later, you can save data. Please click on 'Save'.")
				.setCancelable(false)
				.setPositiveButton("Save",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						saveVisitLog(0);

						toast = Toast.makeText(getApplicationContext(),
								"Visit log saved",
								Toast.LENGTH_SHORT);
						toast.show();
						onBackPressed();
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * "Ok" keeps the user on the form to press Done; "Cancel" leaves through onBackPressed without
	 * saving.
	 */
	protected void showAlertDialogToSaveEditedData(final Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Save changes");
		alertDialogBuilder
				.setMessage("Your changes are not saved, please click on 'Done' to save your data.")
				.setCancelable(false)
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						onBackPressed();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	protected void showAlertDialogForFinalSubmission(final Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Final submission");
		alertDialogBuilder
				.setMessage("Once you submit this report, you can't edit later. Do you want to continue?")
				.setCancelable(false)
				.setPositiveButton("Submit",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						// Connectivity is checked at the moment Submit is pressed, before any
						// database work.
						Boolean isInternetPresent = false;
						ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
						isInternetPresent = cd.isConnectingToInternet();

						// A submit after a failed send first drops the row that the earlier one
						// stored, so the visit is kept once.
						if (pVisitID != 0) {
							WFMDatabase wfmDb = new WFMDatabase(VisitLog.this);
							wfmDb.open();
							wfmDb.deleteVisitLogForTT(pVisitID);
							wfmDb.close();
						}
						// The ID is recomputed after the delete, so if the dropped row was the
						// last one its number is reused, e.g. 42 removed with 41 remaining gives
						// 42 again.
						getVisitID();

						// Online, the visit is stored with status 0 before the sync, so it stays
						// on the device if sending fails.
						if(isInternetPresent) {
							saveVisitLog(0);
							new SendAllVisitData().execute();
						}
						else {
							showAlertDialogToSave(VisitLog.this);
						}

					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The next-visit switch sets visitReqFlag and shows or hides the date field; hiding does
		// not clear its text, so Done still copies any date typed before.
		switch (buttonView.getId()) {
			case R.id.switch_next_visit:
				if (isChecked) {
					visitReqFlag = 1;
					mEditNextVisit.setVisibility(View.VISIBLE);
					mEditNextVisit.requestFocus();
				} else {
					mEditNextVisit.setVisibility(View.GONE);
					visitReqFlag = 2;
				}
				break;
			case R.id.switch_spares_comsumed:
				if (isChecked) {
					spareConsumedFlag = 1;
				} else {
					spareConsumedFlag = 0;
				}
				break;
		}
	}

	/**
	 * Copies the source onto a new bitmap of the same size, then writes the date, local time and
	 * "lat, lon" at the bottom right and a fixed text label at the bottom left. Style 0 uses 9 px
	 * black text, style 1 uses 14 px white, any other value uses 20 px white.
	 */
	public static Bitmap mark(int userType, Bitmap src) {
		SystemTime st = new SystemTime();
		String timeStamp = "" + st.getCurrentDate();
		String currentDateTime = "" + st.getLocalTime();

		String locationImage = latitude + ", " + longitude;
		int width = src.getWidth();
		int height = src.getHeight();

		Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setUnderlineText(false);
		if (userType == 0) {
			paint.setTextSize(9);
			paint.setColor(Color.BLACK);

			canvas.drawText(timeStamp, width - 63, (height - 50), paint);
			canvas.drawText(currentDateTime, (width - 63), (height - 40), paint);
			canvas.drawText(locationImage, width - 63, (height - 30), paint);
			canvas.drawText("mtoc/Talmelix", 15, (height - 30), paint);
		}
		else if (userType == 1) {
			paint.setTextSize(14);
			paint.setColor(Color.WHITE);

			canvas.drawText(timeStamp, width - 110, (height - 50), paint);
			canvas.drawText(currentDateTime, (width - 110), (height - 35), paint);
			canvas.drawText(locationImage, width - 110, (height - 20), paint);
			canvas.drawText("mtoc/Talmelix", 20, (height - 20), paint);
		}
		else {
			paint.setTextSize(20);
			paint.setColor(Color.WHITE);

			// For a 1000×750 camera photo the right-hand text starts at x 850 on rows 690, 710 and
			// 730, and the label sits at x 30, y 730.
			canvas.drawText(timeStamp, width - 150, (height - 60), paint);
			canvas.drawText(currentDateTime,  (width - 150), (height - 40), paint);
			canvas.drawText(locationImage, width - 150, (height - 20), paint);
			canvas.drawText("mtoc/Talmelix", 30, (height - 20), paint);

		}

		return result;

	}

	//TT send parameter in json request data parameters
	protected class SendVisitLog extends AsyncTask<String, Void, String> {

		String outPut,result;
		HttpClient hc;
		HttpPost po;
		Context con;

		/**
		 * Prefers the live session URL and falls back to the one restored from saved state.
		 */
		public SendVisitLog(Context context) {
			parentUrl = GlobalClass.getInstance().getParentUrl();
			con = context;
			if (parentUrl == null)
				parentUrl = URLSavedInstance;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Uses the activity's shared progressDialog field, which SendAllVisitData also
			// assigns.
			progressDialog = new ProgressDialog(con);
			progressDialog.setMessage("Sending...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// With no URL nothing is posted and outPut stays null, so onPostExecute only closes
			// the dialog.
			if (parentUrl != null) {

				hc = new DefaultHttpClient();
				po = new HttpPost(parentUrl + "&d=28");

				JSONObject json = new JSONObject();

				try {
					// On a fresh object accumulate acts like put, giving one value per key.
					json.accumulate("visitID", pVisitID);
					json.accumulate("visitSource", ConfigurationWFM.VISIT_SOURCE_TT);
					json.accumulate("TTID", pTTID);
					json.accumulate("siteID", pSiteID);
					json.accumulate("visitTime", pVisitTime);
					json.accumulate("timeSpent", pTimeSpent);
					json.accumulate("fsrNumber", pFsrNo);
					json.accumulate("furtherVisitRequired", visitReqFlag);
					json.accumulate("nextVisitDate", pNextVisitDate);
					json.accumulate("TTClearedTime", st.getCurrentTime());
					// Empty slots are sent as empty strings so the keys image1, image2 and
					// signature are present in every request.
					if(bitMapPost1 != null)
						json.accumulate("image1", reSizeImage(bitMapPost1));
					else
						json.accumulate("image1", "");
					if(bitMapPost2 != null)
						json.accumulate("image2", reSizeImage(bitMapPost2));
					else
						json.accumulate("image2", "");
					if(bitMapPostSign != null)
						json.accumulate("signature", reSizeImage(bitMapPostSign));
					else
						json.accumulate("signature", "");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String json1 = json.toString();

				try {
					StringEntity se = new StringEntity(json1);
					po.setEntity(se);
					po.setHeader("VisitLog", "mtoc/wfm/TT");
					try {

						// On an I/O failure outPut stays null, which onPostExecute treats like no
						// response.
						HttpResponse response1 = hc.execute(po);
						outPut = EntityUtils.toString(response1.getEntity());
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
				// Every run sleeps three seconds on the background thread, so the "Sending..."
				// dialog shows for at least that long.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return outPut;
		}

		@Override
		protected void onPostExecute(String mes) {
			super.onPostExecute(mes);

			try {
				WFMDatabase wfmDb = new WFMDatabase(VisitLog.this);
				wfmDb.open();
				SQLiteDatabase wfmDatabase = wfmDb.getMyHelper();

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// A null reply only closes the dialog; "Employee Not Authorized" is shown as is;
				// an empty body stores the visit with status 0; any other body stores it with
				// status 1, clears the form and shows the reply.
				if (mes != null){
					if(mes.equals("Employee Not Authorized")) {
						Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT).show();
					}
					else if (mes.equals("")) {

						Toast.makeText(
								getApplicationContext(),
								"Sending fail but data is saved. Please try later by sync button in visit log main screen.", Toast.LENGTH_LONG)
								.show();

						saveVisitLog(0);
					}
					else {

						saveVisitLog(1);

						mEditVisitDate.setText("");
						mEditVisitTime.setText("");
						mEditTimeSpent.setText("");
						mEditFsr.setText("");
						mEditNextVisit.setText("");

						wfmDb.close();
						Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the ticket's visit data through SyncWfmDataClass for pTTID and pVisitID, showing a
	 * progress dialog while it runs.
	 */
	protected class SendAllVisitData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(VisitLog.this);
			progressDialog.setMessage("Sending...");
			progressDialog.show();

			// Refreshes the server URL and records the current date, local time and date-time into
			// SystemTime's fields just before the sync starts.
			parentUrl = GlobalClass.getInstance().getParentUrl();

			SystemTime st = new SystemTime();
			st.sSystemCurrentDate = st.getCurrentDate();
			st.sSystemLocalTime = st.getLocalTime();
			st.sSystemCurrentDateTime = st.getCurrentTime();
		}

		@Override
		protected String doInBackground(String... params) {

			SyncWfmDataClass syncWfmData = new SyncWfmDataClass(VisitLog.this, parentUrl);
			// The sync result becomes "Success" or "Failure", which onPostExecute both shows and
			// uses.
			boolean syncTT_Result = syncWfmData.syncTTData(pTTID, pVisitID);
			if (syncTT_Result ) {
				return "Success";
			} else {
				return "Failure";
			}
		}

		@Override
		protected void onPostExecute(String mes) {
			super.onPostExecute(mes);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Only a successful sync returns to the ticket list; on failure the user stays on the
			// form, and the row stored before the send remains.
			if(mes.equals("Success"))
				onBackPressed();
			Toast.makeText(getApplicationContext(),
					mes, Toast.LENGTH_SHORT).show();
		}
	}

}
