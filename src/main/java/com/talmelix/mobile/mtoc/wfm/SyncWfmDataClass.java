/*
 * Uploads records stored in the app's local SQLite database to a server over HTTP, then marks the
 * sent rows or deletes them. Most sync methods open a WFMDatabase, read rows into JSON and close
 * it. They then POST the JSON with the client and request that initiateHttpConnection places in
 * the shared hc and po fields, and count a 2xx status with a non-empty body as success. syncTTData
 * chains the TT plan, log, visit and spare uploads through the mTTID, mVisitID and mSiteID fields,
 * so their order matters. syncBillData runs the fuel, grid bill and grid payment uploads in a
 * fixed order, and syncDgmData and syncSpmData send form JSON through ServiceHandler and images as
 * Retrofit multipart calls.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.json.ServiceHandler;
import com.talmelix.mobile.mtoc.wfm.retrofit.model.Result;
import com.talmelix.mobile.mtoc.wfm.retrofit.rest.ApiClient;
import com.talmelix.mobile.mtoc.wfm.retrofit.rest.ApiInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncWfmDataClass {
	/**
	 * Request and client shared by every sync method. initiateHttpConnection replaces both, so a
	 * method must call it before setting the entity or executing.
	 */
	HttpPost po;
	HttpClient hc;
	/**
	 * Static, so each constructor call replaces the context and base URL for every instance of
	 * this class.
	 */
	private static String sParentUrl;
	/**
	 * Set by syncTTData and read by the private helpers, which take no ID parameters of their own.
	 */
	private int mTTID, mVisitID;
	/**
	 * Filled by syncVisitLogData from the visitLog row and sent later by syncSpareReqData, so the
	 * visit upload has to run before the spare request upload.
	 */
	private String mSiteID;
	private static Context sContext;
	/**
	 * Singleton that supplies the multipart base URL, the account parameters and the image upload
	 * URL for the DGM and SPM image uploads.
	 */
	static GlobalClass gc = GlobalClass.getInstance();

	/**
	 * Only stores the two values in static fields. No connection or database is opened here.
	 */
	public SyncWfmDataClass(Context context, String parentUrl) {
		sContext = context;
		sParentUrl = parentUrl;

	}

		// Display the current date and time in the Bitmap
	public static Bitmap mark(int imgLen , Bitmap temp) {
		// Concatenating with "" turns both SystemTime values into strings, and a null value
		// becomes the text "null". The copy below is a new mutable bitmap of the same size and
		// config, because the Canvas needs one it can draw on and a decoded bitmap is normally
		// immutable. If decoding gave a null temp, getWidth throws, and getImageFromPath's catch
		// turns that into "NA".
		String localTime = SystemTime.sSystemCurrentDate + "";
		String localTime1 = SystemTime.sSystemLocalTime + "";

		int w = temp.getWidth(), h = temp.getHeight();
		Bitmap b1 = Bitmap.createBitmap(w, h, temp.getConfig());
		Canvas canvas = new Canvas(b1);
		canvas.drawBitmap(temp, 0, 0, null);
		Paint pnt = new Paint();
		pnt.setAntiAlias(true);
		pnt.setUnderlineText(false);


		// Switch case to allot different sizes for different bitmaps
		switch (imgLen){
			// imgLen 0 comes from signatures (flag 3), which are decoded at full size. It gets
			// small black 9-point text, placed 63 pixels from the right edge and 50 and 40 pixels
			// above the bottom.
			case 0:
				pnt.setTextSize(9);
				pnt.setColor(Color.BLACK);
				canvas.drawText(localTime, w - 63, h - 50, pnt);
				canvas.drawText(localTime1, w - 63, h - 40, pnt);
				float x = h - 30;
				canvas.drawText("", w - 63, x, pnt);
				canvas.drawText("mtoc/ExampleCorp", 15, x, pnt);
				break;

			// imgLen 1 is used for "content:" URIs. For a 640x480 bitmap the date is drawn at
			// x=530, y=430 and the time at y=445, in white 14-point text.
			case 1:
				pnt.setTextSize(14);
				pnt.setColor(Color.WHITE);
				canvas.drawText(localTime, w - 110, h - 50, pnt);
				canvas.drawText(localTime1, w - 110, h - 35, pnt);
				float t = h - 20;
				canvas.drawText("", w - 110, t, pnt);
				canvas.drawText("mtoc/ExampleCorp", 20, t, pnt);

				break;

			// Any other imgLen, in practice 2 for non-content paths, gets 20-point white text 150
			// pixels from the right edge.
			default:
				pnt.setTextSize(20);
				pnt.setColor(Color.WHITE);
				canvas.drawText(localTime, w - 150, h - 60, pnt);
				canvas.drawText(localTime1, w - 150, h - 40, pnt);
				float p = h - 20;
				canvas.drawText("", w - 150, p, pnt);
				canvas.drawText("mtoc/ExampleCorp", 30, p, pnt);
		}


		return b1;
	}

	/**
	 * The IDs are stored first because every helper below reads them from fields. If ttPlanCheck
	 * finds an unsent plan, its upload must succeed before the rest is sent. Otherwise the rest
	 * goes straight away.
	 */
	public boolean syncTTData(int ttid, int visitid) {
		mTTID = ttid;
		mVisitID = visitid;
		if (ttPlanCheck()) {
			if (syncTTPlanData(mTTID)) {
				return syncAllTTdata();
			} else
				return false;
		} else
			return syncAllTTdata();
	}

	/**
	 * Sends the TT log, then the visit log with visitSource 1, then the requested spares and the
	 * consumed spares, each only if rows exist. Any failed step stops the chain. A failed visit
	 * upload drops to the final return false. With no spare rows at all, the result is that of the
	 * visit upload.
	 */
	private boolean syncAllTTdata() {

		if (syncTTLogData()) {

			if (syncVisitLogData(mVisitID, 1)) {
				if (sparesRequiredSyncCheck()) {
					if (syncSpareReqData()) {
						if (sparesConsumedSyncCheck()) {
							return syncSpareConsumedData();
						} else
							return true;
					} else
						return false;
				} else if (sparesConsumedSyncCheck()) {
					return syncSpareConsumedData();
				} else
					return true;
			}
		} else
			return false;
		return false;

	}

	/**
	 * Builds one JSON object holding a TTSpares array of {SpareQuantity, SpareID}, one entry per
	 * spareConsumption row of mVisitID, plus VisitID and TTID, and posts it.
	 */
	private boolean syncSpareConsumedData() {
		JSONObject jsonObj = new JSONObject();
		JSONArray data = new JSONArray();
		WFMDatabase db = null;
		// visitId keeps the default 1 when no rows are read. Otherwise it holds the visitID of the
		// last row, which the query restricts to mVisitID.
		int spareId, quantity, visitId = 1;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			cursor = db.getMyHelper().query("spareConsumption", null,
					"visitID=" + mVisitID, null, null, null, null);

			if (cursor != null) {

				while (cursor.moveToNext()) {
					JSONObject spares = new JSONObject();
					spareId = cursor.getInt(cursor.getColumnIndex("spareID"));
					quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
					visitId = cursor.getInt(cursor.getColumnIndex("visitID"));
					try {
						// On a freshly created object, accumulate behaves like put because the key
						// is not yet present.
						spares.accumulate("SpareQuantity", quantity);
						spares.accumulate("SpareID", spareId);
					} catch (JSONException e) {
						return false;
					}
					data.put(spares);
				}
				try {
					jsonObj.put("TTSpares", data);
					jsonObj.accumulate("VisitID", visitId);
					jsonObj.accumulate("TTID", mTTID);

				} catch (JSONException e) {
					return false;
				}

			} else
				return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			// The finally block also runs on the early returns inside the try, so the cursor and
			// the database are closed on every path.
			db.close();
		}
		
		// The "&" form assumes sParentUrl already ends with a query string, to which the endpoint
		// parameter is added.
		String url = sParentUrl + "&d=27";
		String paramString = jsonObj.toString();
		String returnString = "";
		// An exception outside the inner try, such as from the entity or the connection setup, is
		// caught and ignored here. returnString then stays "", so the method returns false.
		try {
			StringEntity params = new StringEntity(paramString);
			// This must come before setEntity, because it replaces po with a new HttpPost for this
			// URL.
			initiateHttpConnection(url);
			po.setEntity(params);
			po.setHeader("SpareDetails", "mtoc/wfm/TT");
			try {
				HttpResponse response = hc.execute(po);
				returnString = EntityUtils.toString(response.getEntity());
				// The body is read before the status is checked. Integer division keeps only the
				// status class: 201/100 is 2 and passes, 404/100 is 4 and fails.
				if (response.getStatusLine().getStatusCode() / 100 != 2)
					return false;
			} catch (ClientProtocolException e) {

				return false;
			} catch (IOException e) {

				return false;
			}

		} catch (Exception e) {

		}

		// Success means any non-empty response body with a success status. The body text is not
		// checked.
		if (returnString != null && !returnString.equals("")) {
			return true;
		} else
			return false;
	}

	/**
	 * Same shape as the consumed-spares upload, but it reads spareProjection by mTTID and sends
	 * SiteID from mSiteID, which syncVisitLogData sets earlier in syncAllTTdata.
	 */
	private boolean syncSpareReqData() {
		JSONObject jsonObj = new JSONObject();
		JSONArray data = new JSONArray();
		WFMDatabase db = null;
		int spareId, quantity;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			cursor = db.getMyHelper().query("spareProjection", null,
					"TTID=" + mTTID, null, null, null, null);

			if (cursor != null) {

				while (cursor.moveToNext()) {
					JSONObject spares = new JSONObject();
					spareId = cursor.getInt(cursor.getColumnIndex("spareID"));
					quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
					try {
						spares.accumulate("SpareQuantity", quantity);
						spares.accumulate("SpareID", spareId);
					} catch (JSONException e) {
						return false;
					}
					data.put(spares);
				}
				try {
					jsonObj.put("TTSpares", data);
					jsonObj.accumulate("SiteID", mSiteID);
					jsonObj.accumulate("TTID", mTTID);

				} catch (JSONException e) {
					return false;
				}

			} else
				return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		String url = sParentUrl + "&d=24";
		String paramString = jsonObj.toString();
		String returnString = "";
		try {
			StringEntity params = new StringEntity(paramString);
			initiateHttpConnection(url);
			po.setEntity(params);
			po.setHeader("SpareDetails", "mtoc/wfm/TT");
			try {
				HttpResponse response = hc.execute(po);
				returnString = EntityUtils.toString(response.getEntity());
				if (response.getStatusLine().getStatusCode() / 100 != 2)
					return false;
			} catch (ClientProtocolException e) {

				return false;
			} catch (IOException e) {

				return false;
			}

		} catch (Exception e) {

		}

		if (returnString != null && !returnString.equals("")) {
			return true;
		} else
			return false;
	}

	/**
	 * Sends the first visitLog row for visitId, or a placeholder with empty fields if there is
	 * none. On success it flags the visit and the ticket in mTTID as sent. A direct call uses
	 * whatever mTTID holds at that moment.
	 */
	public boolean syncVisitLogData(int visitId, int visitSource) {
		JSONObject jsonObj = new JSONObject();
		WFMDatabase db = null;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			cursor = db.getMyHelper().query("visitLog", null,
					"visitID=" + visitId, null, null, null, null);

			// moveToNext in the condition reads only the first matching row. In the else branch
			// mSiteID keeps its earlier value.
			if (cursor != null && cursor.moveToNext()) {

					mSiteID = cursor.getString(cursor.getColumnIndex("siteID"));
					String visitTime = cursor.getString(cursor
							.getColumnIndex("visitTime"));
					String timeSpent = cursor.getString(cursor
							.getColumnIndex("timeSpent"));
					String fsrNo = cursor.getString(cursor
							.getColumnIndex("fsrNo"));
					String nextVisitDate = cursor.getString(cursor
							.getColumnIndex("nextVisitDate"));
					String visitDesc = cursor.getString(cursor
							.getColumnIndex("visitDescription"));

					String imagePath = cursor.getString(cursor
							.getColumnIndex("imagesPath"));
					String img1Path = null, img2Path = null, signPath = null;
					if (imagePath != null) {
						String[] path = imagePath.split(",");
						img1Path = path[0];
						img2Path = path[1];
						signPath = path[2];
					}

					int furthVisitReqd;
					String img1 = "", img2 = "", sign = "";
					if (img1Path == null || img1Path.equals("null"))
						img1 = "";
					else {
						// getImageFromPath returns a Base64 JPEG or "NA". "NA" is mapped to "" so
						// the server gets an empty field, not the marker. Flags 1 and 2 decode at
						// quarter size, and flag 3 at full size.
						img1 = getImageFromPath(img1Path, 1);
						if (img1.equals("NA"))
							img1 = "";
					}

					if (img2Path == null || img2Path.equals("null"))
						img2 = "";
					else {
						img2 = getImageFromPath(img2Path, 2);
						if (img2.equals("NA"))
							img2 = "";
					}

					if (signPath == null || signPath.equals("null"))
						sign = "";
					else {
						sign = getImageFromPath(signPath, 3);
						if (sign.equals("NA"))
							sign = "";
					}

					// furtherVisitRequired is 1 when a next visit date is stored and 2 when it is
					// null or empty.
					if (nextVisitDate != null && !nextVisitDate.equals("")) {
						furthVisitReqd = 1;
					} else
						furthVisitReqd = 2;
					try {
						jsonObj.accumulate("visitID", visitId);
						jsonObj.accumulate("visitSource", visitSource);
						jsonObj.accumulate("TTID", mTTID);
						jsonObj.accumulate("siteID", mSiteID);
						jsonObj.accumulate("visitTime", visitTime);
						jsonObj.accumulate("timeSpent", timeSpent);
						jsonObj.accumulate("fsrNumber", fsrNo);
						jsonObj.accumulate("furtherVisitRequired",
								furthVisitReqd);
						jsonObj.accumulate("nextVisitDate", nextVisitDate);
						// TTClearedTime is the device's current time from SystemTime, not a stored
						// column, so it shows when the upload ran.
						jsonObj.accumulate("TTClearedTime",
								SystemTime.sSystemCurrentDateTime);
						jsonObj.accumulate("VisitDescription", visitDesc);
						jsonObj.accumulate("image1", img1);
						jsonObj.accumulate("image2", img2);
						jsonObj.accumulate("signature", sign);

					} catch (JSONException e) {
						return false;
					}

			} else {

				// No visit row exists: the visit is still reported, with furtherVisitRequired 2
				// and every text and image field empty.
				try {
					jsonObj.accumulate("visitID", visitId);
					jsonObj.accumulate("visitSource", visitSource);
					jsonObj.accumulate("TTID", mTTID);
					jsonObj.accumulate("siteID", mSiteID);
					jsonObj.accumulate("visitTime", "");
					jsonObj.accumulate("timeSpent", "");
					jsonObj.accumulate("fsrNumber", "");
					jsonObj.accumulate("furtherVisitRequired", 2);
					jsonObj.accumulate("nextVisitDate", "");
					jsonObj.accumulate("TTClearedTime",
							SystemTime.sSystemCurrentDateTime);
					jsonObj.accumulate("VisitDescription", "");
					jsonObj.accumulate("image1", "");
					jsonObj.accumulate("image2", "");
					jsonObj.accumulate("signature", "");

				} catch (JSONException e) {
					return false;
				}

			}

		} catch (SQLiteException e) {

			return false;
		} catch (Exception e) {

			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		String url = sParentUrl + "&d=28";
		String paramString = jsonObj.toString();
		String returnString = "";
		try {
			StringEntity params = new StringEntity(paramString);
			initiateHttpConnection(url);
			po.setEntity(params);
			po.setHeader("VisitLog", "mtoc/wfm/TT");
			try {
				HttpResponse response = hc.execute(po);
				returnString = EntityUtils.toString(response.getEntity());
				if (response.getStatusLine().getStatusCode() / 100 != 2)
					return false;
			} catch (ClientProtocolException e) {

				return false;
			} catch (IOException e) {

				return false;
			}

		} catch (UnsupportedEncodingException e) {
			return false;
		}

		// Sets isVisitLogSent and isTTSent to 1 and raises the NewTTFragment flag. The database
		// updates swallow their own errors, so true is returned even if a flag was not written.
		if (returnString != null && !returnString.equals("")) {
			updateVisitSyncStatus(1, visitId);
			updateTTsyncStatus(1, mTTID);
			NewTTFragment.newTTIdentifer = true;
			return true;
		} else
			return false;
	}

	/**
	 * Posts the TT log fields of mTTID. If no row has status 2 or more, jsonObj stays empty and
	 * "{}" is still posted.
	 */
	private boolean syncTTLogData() {
		JSONObject jsonObj = new JSONObject();
		WFMDatabase db = null;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			cursor = db.getMyHelper().query("TTLog", null,
					"TTID=" + mTTID, null, null, null, null);

			if (cursor != null) {
				// Send the first row whose status is at least 2
				while ((cursor.moveToNext())) {

					int status = cursor.getInt(cursor
							.getColumnIndex("TTStatus"));

					if (status >= 2) {
						try {
							jsonObj.accumulate("TTID",
									cursor.getInt(cursor.getColumnIndex("TTID")));
							jsonObj.accumulate(
									"faultID",
									cursor.getString(cursor
											.getColumnIndex("faultID")));
							jsonObj.accumulate(
									"planVisitDate",
									cursor.getString(cursor
											.getColumnIndex("planVisitDate")));
							jsonObj.accumulate(
									"rootCause",
									cursor.getString(cursor
											.getColumnIndex("rootCause")));
							jsonObj.accumulate(
									"correctiveAction",
									cursor.getString(cursor
											.getColumnIndex("correctiveAction")));

						} catch (JSONException e) {
							return false;
						}

						break;
					}
				}

			} else
				return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		

		String url = sParentUrl + "&d=23";
		String paramString = jsonObj.toString();
		String returnString = "";
		// Both catches ignore the exception. returnString then stays "" and the method returns
		// false.
		try {
			StringEntity params = new StringEntity(paramString);
			initiateHttpConnection(url);
			po.setEntity(params);
			po.setHeader("TTLogDetails", "mtoc/wfm/TT");
			try {
				HttpResponse response = hc.execute(po);
				returnString = EntityUtils.toString(response.getEntity());
				if (response.getStatusLine().getStatusCode() / 100 != 2)
					return false;
			} catch (ClientProtocolException e) {

				return false;
			} catch (IOException e) {

				return false;
			}

		} catch (UnsupportedEncodingException e) {

		} catch (Exception e) {

		}

		if (returnString != null && !returnString.equals("")) {

			return true;
		} else
			return false;

	}

	/**
	 * Each TTLog row for ttId must have status 2 or more and isTTSent 0, or it returns false
	 * without posting. The values come from the last row. With no rows the loop is skipped and
	 * empty plan fields are posted.
	 */
	public synchronized boolean syncTTPlanData(int ttId) {
		String reasonToResh = "", planVisitDate = "";
		int status, isTtSent;
		Cursor cursor = null;
		WFMDatabase db = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			// The four names in one string still select four columns, because the projection
			// text is placed straight into the SELECT list.
			cursor = db.getMyHelper().query("TTLog",
					new String[] { "planVisitDate,TTStatus,isTTSent,reasonToRechedule" },
					"TTID=" + ttId, null, null, null, null);

			if (cursor != null) {
				while ((cursor.moveToNext())) {

					status = cursor.getInt(cursor.getColumnIndex("TTStatus"));
					isTtSent = cursor.getInt(cursor.getColumnIndex("isTTSent"));
					if (status >= 2) {
						if (isTtSent == 0) {
							planVisitDate = cursor.getString(cursor
									.getColumnIndex("planVisitDate"));
							reasonToResh = cursor.getString(cursor
									.getColumnIndex("reasonToRechedule"));
						} else
							return false;
					} else
						return false;
				}

			} else
				return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		
		String url = sParentUrl + "&d=22";
		String returnString = "";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.accumulate("ReasonToReshedule", reasonToResh);
			jsonObj.accumulate("TTPlannedDate", planVisitDate);
			jsonObj.accumulate("TTID", ttId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String paramString = jsonObj.toString();

		try {
			StringEntity params = new StringEntity(paramString);
			initiateHttpConnection(url);
			po.setEntity(params);
			po.setHeader("TTPlanDate", "mtoc/wfm/TT");
			try {
				HttpResponse response = hc.execute(po);
				returnString = EntityUtils.toString(response.getEntity());
				if (response.getStatusLine().getStatusCode() / 100 != 2)
					return false;
			} catch (ClientProtocolException e) {

				return false;
			} catch (IOException e) {

				return false;
			}

		} catch (UnsupportedEncodingException e) {

			return false;
		} catch (Exception e) {

		}

		if (returnString != null && !returnString.equals("")) {
			// Setting isTTSent to 1 makes the next ttPlanCheck for this ticket return false, so
			// the plan is not sent twice.
			updateTTsyncStatus(1, ttId);
			return true;
		} else
			return false;

	}

	/**
	 * The three flags map to a case code, and the uploads always run in the order fuel, grid bill,
	 * grid payment. A failure stops the later ones. With all flags false the code is 0, no case
	 * matches and the result is false.
	 */
	public boolean syncBillData(boolean fuelBillAvailable,
			boolean gridBillAvailable, boolean gridBillPaymentAvailable) {

		int caseVal = getCaseForBillData(fuelBillAvailable,
				gridBillAvailable, gridBillPaymentAvailable);

		switch (caseVal) {

		case 1:
			return syncFuelData();

		case 2:
			return syncGridBillData();

		case 3:
			if (syncFuelData()) {
				return syncGridBillData();
			}
			// The break leaves the switch, and the method returns false because the first upload
			// failed.
			break;

		case 4:
			return syncGridPaymentData();

		case 5:
			if (syncFuelData()) {
				return syncGridPaymentData();
			}

			break;

		case 6:
			if (syncGridBillData()) {
				return syncGridPaymentData();
			}
			break;

		case 7:
			if (syncFuelData()) {
				if (syncGridBillData()) {
					return syncGridPaymentData();
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Posts every fuelLog row as its own request on one shared HttpPost and deletes each accepted
	 * row. A failure stops the loop and leaves the remaining rows for a later run. An empty table
	 * posts nothing, so returnString stays "" and the result is false.
	 */
	public boolean syncFuelData() {
		
		String url = sParentUrl + "&d=35";
		String returnString = "";
		WFMDatabase db = null;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			SQLiteDatabase database = db.getMyHelper();
			cursor = database
					.query("fuelLog", null, null, null, null, null, null);
			if (cursor != null) {
				// The connection is built once, before the loop. Each pass only swaps the entity
				// and sets the same header again, and setHeader replaces the earlier value.
				initiateHttpConnection(url);
				while ((cursor.moveToNext())) {
					JSONObject jsonValue = new JSONObject();
					try {
						// Some JSON keys differ from their column names: DGID is read from
						// genMake, Remarks from fillingRemarks and PIUAMFHMR from PIUHMR.
						jsonValue.accumulate("SiteID", cursor.getString(cursor
								.getColumnIndex("siteID")));
						jsonValue.accumulate("SiteName", cursor.getString(cursor
								.getColumnIndex("siteName")));
						jsonValue.accumulate("DGID",
								cursor.getInt(cursor.getColumnIndex("genMake")));
						jsonValue.accumulate("BillNo", cursor.getString(cursor
								.getColumnIndex("billNo")));
						jsonValue.accumulate("FillingDate", cursor
								.getString(cursor.getColumnIndex("fillingDate")));
						jsonValue.accumulate("FuelType",
								cursor.getInt(cursor.getColumnIndex("fuelType")));
						jsonValue.accumulate("QtyPurchased", cursor
								.getString(cursor.getColumnIndex("qtyPurchased")));
						jsonValue.accumulate("Rate", cursor.getString(cursor
								.getColumnIndex("rate")));
						jsonValue.accumulate("QtyFilled", cursor.getString(cursor
								.getColumnIndex("qtyFilled")));
						jsonValue.accumulate("GenHMR", cursor.getString(cursor
								.getColumnIndex("genHMR")));
						jsonValue.accumulate("NextFillDate", cursor.getString(cursor
								.getColumnIndex("nextFillDate")));
						jsonValue.accumulate("Remarks", cursor.getString(cursor
								.getColumnIndex("fillingRemarks")));
						jsonValue.accumulate("InitialQty",
								cursor.getInt(cursor.getColumnIndex("initQty")));
						jsonValue.accumulate("NextFillQty",
								cursor.getInt(cursor.getColumnIndex("nextFillQty")));
						jsonValue.accumulate("PIUAMFHMR",
								cursor.getInt(cursor.getColumnIndex("PIUHMR")));
						jsonValue.accumulate("GeneratorKWHMR",
								cursor.getInt(cursor.getColumnIndex("genKWHMR")));
						jsonValue.accumulate("GridPowerKWH",
								cursor.getInt(cursor.getColumnIndex("gridPowerKWH")));
					} catch (JSONException e) {

						e.printStackTrace();
					}
					String paramString = jsonValue.toString();
					try {
						StringEntity params = new StringEntity(paramString);
						po.setEntity(params);
						po.setHeader("FuelLog", "mtoc/wfm/FuelLog");
						try {
							HttpResponse response = hc.execute(po);
							returnString = EntityUtils.toString(response
									.getEntity());
							if (response.getStatusLine().getStatusCode() / 100 != 2)
								return false;
							// An error status stops the loop. Otherwise only the text before the
							// first colon is checked. For example, "Failure:Duplicate" gives
							// "Failure" and stops the loop. Any other reply, even one with no colon,
							// counts as success and the row is deleted.
							String returnMsg = returnString.split(":")[0];
							if (returnMsg.equals("Failure")) {
								return false;
							} else {
								// The delete matches on billNo, so every fuelLog row with that
								// bill number is removed, not just the current one.
								database.delete(
										"fuelLog",
										"billNo=?",
										new String[] { cursor.getString(cursor
												.getColumnIndex("billNo")) });
							}
						} catch (ClientProtocolException e) {

							return false;
						} catch (IOException e) {

							return false;
						}

					} catch (UnsupportedEncodingException e) {

						return false;
					}
				}
			}
			else
				return false;
			
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		// The result depends only on the last response body. Earlier rows that were accepted have
		// already been deleted either way.
		if (returnString != null && !returnString.equals("")) {
			return true;
		} else
			return false;
	}

	/**
	 * Same per-row pattern as the fuel upload, for the gridBill table. Each accepted bill is
	 * deleted by billNo.
	 */
	public boolean syncGridBillData() {
		String url = sParentUrl + "&d=36";
		String returnString = "";
		WFMDatabase db = null;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			SQLiteDatabase database = db.getMyHelper();
			cursor = database.query("gridBill",
					null, null, null, null, null, null);
			if (cursor != null) {
				initiateHttpConnection(url);

				while ((cursor.moveToNext())) {
					JSONObject jsonValue = new JSONObject();
					try {
						jsonValue.accumulate("SiteID", cursor.getString(cursor
								.getColumnIndex("siteID")));
						jsonValue.accumulate("SiteName", cursor.getString(cursor
								.getColumnIndex("siteName")));
						jsonValue
								.accumulate("BillNo",
										cursor.getString(cursor
												.getColumnIndex("billNo")));
						jsonValue.accumulate("BillDate", cursor
								.getString(cursor.getColumnIndex("billDate")));
						jsonValue.accumulate("BillReceived", cursor
								.getString(cursor.getColumnIndex("billReceived")));
						// The From and To keys are read from the fromDate and toDate columns.
						jsonValue.accumulate("From", cursor.getString(cursor
								.getColumnIndex("fromDate")));
						jsonValue.accumulate("To", cursor.getString(cursor
								.getColumnIndex("toDate")));
						jsonValue.accumulate("PreviousReading", cursor
								.getString(cursor.getColumnIndex("previousReading")));
						jsonValue.accumulate("FinalReading", cursor
								.getString(cursor.getColumnIndex("finalReading")));
						jsonValue.accumulate("Amount",
								cursor.getString(cursor.getColumnIndex("amount")));
						jsonValue.accumulate("DueOn", cursor.getString(cursor
								.getColumnIndex("dueOn")));

					} catch (JSONException e) {

						e.printStackTrace();
					}
					String paramString = jsonValue.toString();
					try {
						StringEntity params = new StringEntity(paramString);
						po.setEntity(params);
						po.setHeader("GridBill", "mtoc/wfm/GridBill");
						try {
							HttpResponse response = hc.execute(po);
							returnString = EntityUtils.toString(response
									.getEntity());
							if (response.getStatusLine().getStatusCode() / 100 != 2)
								return false;
							// As in the fuel upload, only a reply starting with "Failure" before
							// its first colon stops the loop. Any other reply deletes the row.
							String returnMsg = returnString.split(":")[0];
							if (returnMsg.equals("Failure")) {
								return false;
							} else
								database.delete(
										"gridBill",
										"billNo=?",
										new String[] { cursor.getString(cursor
												.getColumnIndex("billNo")) });
						} catch (ClientProtocolException e) {

							return false;
						} catch (IOException e) {

							return false;
						}

					} catch (UnsupportedEncodingException e) {

						return false;
					}
				}

			} else
				return false;
			
		} catch (Exception e) {

			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		if (returnString != null && !returnString.equals("")) {
			return true;
		} else
			return false;
	}

	/**
	 * Sends only gridBillPayment rows with sentStatus 1, leaving other rows untouched. Each
	 * accepted row is deleted by its billInternalID.
	 */
	public boolean syncGridPaymentData() {
		String url = sParentUrl + "&d=37";
		String returnString = "";
		WFMDatabase db = null;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			SQLiteDatabase database = db.getMyHelper();
			cursor = database.query("gridBillPayment", null, "sentStatus=1", null,
					null, null, null);

			if (cursor != null) {
				initiateHttpConnection(url);

				while ((cursor.moveToNext())) {
					JSONObject jsonValue = new JSONObject();
					try {
						jsonValue.accumulate("SiteID", cursor.getString(cursor
								.getColumnIndex("siteID")));
						jsonValue.accumulate("BillID", cursor.getString(cursor
								.getColumnIndex("billInternalID")));
						jsonValue
								.accumulate("BillNo",
										cursor.getString(cursor
												.getColumnIndex("billNo")));
						jsonValue.accumulate("ReceiptNo", cursor
								.getString(cursor.getColumnIndex("receiptNo")));
						jsonValue.accumulate("PaidDate", cursor.getString(cursor
								.getColumnIndex("paidDate")));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String paramString = jsonValue.toString();
					try {
						StringEntity params = new StringEntity(paramString);
						po.setEntity(params);
						po.setHeader("GridBillPaymentDetails",
								"mtoc/wfm/GridBillPaymentDetails");
						try {
							HttpResponse response = hc.execute(po);
							returnString = EntityUtils.toString(response
									.getEntity());
							if (response.getStatusLine().getStatusCode() / 100 != 2)
								return false;
							String returnMsg = returnString.split(":")[0];
							if (returnMsg.equals("Failure")) {
								return false;
							} else
								database.delete(
										"gridBillPayment",
										"billInternalID="
												+ cursor.getString(cursor
														.getColumnIndex("billInternalID")),
										null);
						} catch (ClientProtocolException e) {

							return false;
						} catch (IOException e) {

							return false;
						}

					} catch (UnsupportedEncodingException e) {

						return false;
					}
				}

			} else
				return false;
			
		} catch (Exception e) {

			return false;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		if (returnString != null && !returnString.equals("")) {
			return true;
		} else
			return false;
	}


	/**
	 * Builds a new client with 15000 ms for both the connect and socket read timeouts, and a POST
	 * to url. It overwrites hc and po, so any request set up before this call is replaced.
	 */
	private void initiateHttpConnection(String url) {
		int timeout = 15000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		hc = new DefaultHttpClient(httpParameters);
		po = new HttpPost(url);
	}

	/**
	 * Decides from the first TTLog row of mTTID alone: true only for status 2 or more with
	 * isTTSent 0. No row, a null cursor or an exception all give false.
	 */
	private boolean ttPlanCheck() {
		
		WFMDatabase db = null;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			cursor = db.getMyHelper().query("TTLog",
					new String[] { "TTStatus,isTTSent" }, "TTID=" + mTTID, null, null, null, null);

			if (cursor != null) {
				while ((cursor.moveToNext())) {

					int status = cursor.getInt(cursor
							.getColumnIndex("TTStatus"));
					int isTtSent = cursor.getInt(cursor
							.getColumnIndex("isTTSent"));
					if (status >= 2) {
						if (isTtSent == 0) {
							return true;
						} else
							return false;
					} else
						return false;
				}

			} else
				return false;
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return false;

	}

	/**
	 * True when at least one spareProjection row exists for mTTID. The while loop returns on its
	 * first pass, so it works like an if. An exception gives false.
	 */
	private boolean sparesRequiredSyncCheck() {
		WFMDatabase db = null;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			cursor = db.getMyHelper().query("spareProjection",
					new String[] { "spareID" }, "TTID=" + mTTID, null, null, null,
					null);

			if (cursor != null) {
				while ((cursor.moveToNext())) {
					return true;
				}

			} else
				return false;
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return false;
	}

	/**
	 * True as soon as one spareConsumption row exists for mVisitID, the rows that
	 * syncSpareConsumedData sends.
	 */
	private boolean sparesConsumedSyncCheck() {
		WFMDatabase db = null;
		Cursor cursor = null;
		try {
			db = new WFMDatabase(sContext);
			db.open();
			// The visit ID is passed as a bound argument string here, while the other queries in
			// this class put the ID straight into the selection text.
			cursor = db.getMyHelper().query("spareConsumption",
					new String[] { "spareID" }, "visitID=?", new String[] { "" + mVisitID }, null, null,
					null);

			if (cursor != null) {
				while ((cursor.moveToNext())) {
					return true;
				}

			} else
				return false;
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return false;
	}

	/**
	 * Sets isTTSent on every TTLog row with this TTID. Errors are swallowed, so the caller can't
	 * tell whether the update took effect.
	 */
	private void updateTTsyncStatus(int value, int ttId) {
		try {
			WFMDatabase db = new WFMDatabase(sContext);
			db.open();
			SQLiteDatabase database = db.getMyHelper();
			ContentValues cv = new ContentValues();
			cv.put("isTTSent", value);
			database.update("TTLog", cv, "TTID=" + ttId, null);
			db.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Sets isVisitLogSent on every visitLog row with this visitID. Like the TT update, it ignores
	 * any failure.
	 */
	private void updateVisitSyncStatus(int value, int visitId) {
		try {
			WFMDatabase db = new WFMDatabase(sContext);
			db.open();
			SQLiteDatabase database = db.getMyHelper();
			ContentValues cv = new ContentValues();
			cv.put("isVisitLogSent", value);
			database.update("visitLog", cv, "visitID=" + visitId, null);
			db.close();
		} catch (Exception e) {

		}
	}

	protected String getImageFromPath(String img11Path, int flag) {
		int imgLen = 0;

		if(flag == 3){imgLen = 0;}
		else{
			if (img11Path.split(":")[0].equals("content"))
				imgLen = 1;
			else
				imgLen = 2;
		}
		Uri uri = Uri.parse(img11Path);
		ParcelFileDescriptor parcelFileDescriptor = null;
		FileDescriptor fileDescriptor = null;
		try {
			parcelFileDescriptor = sContext.getContentResolver()
					.openFileDescriptor(uri, "r");
			if (parcelFileDescriptor != null)
				fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			else
				return "NA";
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return "NA";
		}
		catch (Exception e) {

			e.printStackTrace();
			return "NA";
		}
		Bitmap bitmap;
		try {

			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// An inSampleSize of 4 decodes a quarter of the width and height, so a 4000x3000 photo
			// becomes 1000x750. Signatures keep their full size.
			if(flag == 3)	{bitmapOptions.inSampleSize = 1; }
			else{bitmapOptions.inSampleSize = 4;}
			if (fileDescriptor != null) {
				bitmap = mark(imgLen,BitmapFactory.decodeFileDescriptor(
						fileDescriptor, null, bitmapOptions));
			} else
				return "NA";

		} catch (Exception e) {

			e.printStackTrace();

			return "NA";

		} finally {
			// parcelFileDescriptor can't be null here, because a null value returned "NA" earlier.
			// The finally closes it whether decoding succeeded or failed.
			try {
				parcelFileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The descriptor is already closed, which is fine because the decoded bitmap no longer
		// depends on it.
		return reSizeImage(bitmap);
	}

	/**
	 * Scaling to the bitmap's own width and height keeps its size, so this step only copies it.
	 * JPEG quality 100 keeps the most detail, and Base64.DEFAULT wraps the text with line breaks.
	 */
	public String reSizeImage(Bitmap bMap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap scaleBitmap = Bitmap.createScaledBitmap(bMap, bMap.getWidth(),
				bMap.getHeight(), true);
		scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] high = baos.toByteArray();
		String encodedImage = Base64.encodeToString(high, Base64.DEFAULT);
		return encodedImage;
	}

	/**
	 * Reads the dgmDataSyncTable rows for ttNo. If both sent flags are already 1 it returns false.
	 * Otherwise it collects unsent image paths and any unsent form JSON, uploads the images, then
	 * posts the form. Once the form is sent it returns true even if some images failed. Without
	 * form data it returns the image result.
	 */
	public synchronized boolean syncDgmData(String ttNo) {
		String url;
		WFMDatabase db = null;
		boolean isDataSent = false;
		Cursor cursor = null;
		String dynamicForm = "";
		String ttReference = ttNo, ttId = "", siteId = "";
		// An empty list counts as all images sent in the upload helper, so it returns true when
		// there is nothing to upload.
		ArrayList<String> filePaths = new ArrayList<>();


		try {
			db = new WFMDatabase(sContext);
			db.open();

			cursor = db.getMyHelper().query("dgmDataSyncTable",
					new String[]{"TTID", "TTNo", "SiteID", "IsDataSent", "IsImageSent", "DynamicFormData"},
					"TTNo=?", new String[]{String.valueOf(ttNo)}, null, null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					ttReference = cursor.getString(cursor.getColumnIndex("TTNo"));
					ttId = cursor.getString(cursor.getColumnIndex("TTID"));
					siteId = cursor.getString(cursor.getColumnIndex("SiteID"));
					int isDataSyn = cursor.getInt(cursor.getColumnIndex("IsDataSent"));
					int isImageSyn = cursor.getInt(cursor.getColumnIndex("IsImageSent"));

					if(!GlobalMethods.isAllImageSent(ttReference))
						filePaths = GlobalMethods.fileFilter(ConfigurationClass.IMAGE_FILE_PATH, ttReference);

					if(isDataSyn == 0)
						dynamicForm = cursor.getString(cursor.getColumnIndex("DynamicFormData"));

					if(isDataSyn==1 && isImageSyn==1) {
						return false;
					}
				}
			} else
				return false;

		} catch (Exception e) {
			// Read errors are only logged. The method goes on with the defaults: ttId "", no files
			// and no form.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}

		// Images are uploaded before the form and whether or not form data exists. Their result
		// decides the return value only when no form is sent.
		boolean imagesSent = _batchImageUploadToServerForDGM(ttReference, ttId, filePaths); // Sync Images for DGM Maintenance

		if(!(dynamicForm == null || dynamicForm.isEmpty() || dynamicForm.equals(""))) {

			// TTID goes in the query string as well as in the JSON body.
			url = sParentUrl + "&d=83&TTID=" + ttId;
			JSONObject jsonData = new JSONObject();
			JSONObject dynamicFormData;
			try {
				dynamicFormData = new JSONObject(dynamicForm);
				jsonData.accumulate("TTID", ttId);
				jsonData.accumulate("TTReference", ttReference);
				jsonData.accumulate("FormData", dynamicFormData);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ServiceHandler serviceClient = null;
			try {
				serviceClient = new ServiceHandler();
			} catch (Exception e) {
				e.printStackTrace();
				isDataSent = false;
				return false;
			}

			try {
				String response = serviceClient.makeServiceCall(url,
						2, jsonData);
				// Any non-null, non-empty response counts as sent. The body text is not checked.
				if (response != null) {
					if (response != null && !response.equals("")) {
						isDataSent = true;
					} else {
						isDataSent = false;
						return false;
					}
				} else {
					isDataSent = false;
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isDataSent = false;
				return false;
			}
		} else {
			return imagesSent;
		}

		// isAllImageSent is checked again after the upload, so images that went up in this run can
		// set the image flag to 1.
		if(isDataSent && GlobalMethods.isAllImageSent(ttReference))
			updateDgmSyncStatus(ttReference, ttId, siteId, 1, 1);
		else if(isDataSent)
			updateDgmSyncStatus(ttReference, ttId, siteId, 1, 0);
		else
			return false;

		return true;
	}


	/**
	 * Same flow as syncDgmData, but for spmDataSyncTable and the SPM endpoints. A read exception
	 * here is swallowed without a log.
	 */
	public synchronized boolean syncSpmData(String ttNo) {
		String url;
		WFMDatabase db = null;
		boolean isDataSent = false;
		Cursor cursor = null;
		String dynamicForm = "";
		String ttReference = ttNo, ttId = "", siteId = "";
		ArrayList<String> filePaths = new ArrayList<>();

		try {
			db = new WFMDatabase(sContext);
			db.open();

			cursor = db.getMyHelper().query("spmDataSyncTable",
					new String[]{"TTID", "TTNo", "SiteID", "IsDataSent", "IsImageSent", "DynamicFormData"},
					"TTNo=?", new String[]{String.valueOf(ttNo)}, null, null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					ttReference = cursor.getString(cursor.getColumnIndex("TTNo"));
					ttId = cursor.getString(cursor.getColumnIndex("TTID"));
					siteId = cursor.getString(cursor.getColumnIndex("SiteID"));
					int isDataSyn = cursor.getInt(cursor.getColumnIndex("IsDataSent"));
					int isImageSyn = cursor.getInt(cursor.getColumnIndex("IsImageSent"));

					if(!GlobalMethods.isAllImageSent(ttReference))
						filePaths = GlobalMethods.fileFilter(ConfigurationClass.IMAGE_FILE_PATH, ttReference);

					if(isDataSyn == 0)
						dynamicForm = cursor.getString(cursor.getColumnIndex("DynamicFormData"));

					if(isDataSyn==1 && isImageSyn==1) {
						return false;
					}
				}
			} else
				return false;

		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}

		boolean imagesSent = _batchImageUploadToServerForSPM(ttReference, ttId, filePaths); // Sync Images for SPM Maintenance

		if(!(dynamicForm == null || dynamicForm.isEmpty() || dynamicForm.equals(""))) {

			url = sParentUrl + "&d=94&TTID=" + ttId;
			JSONObject jsonData = new JSONObject();
			JSONObject dynamicFormData;
			try {
				dynamicFormData = new JSONObject(dynamicForm);
				jsonData.accumulate("TTID", ttId);
				jsonData.accumulate("TTReference", ttReference);
				jsonData.accumulate("FormData", dynamicFormData);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ServiceHandler serviceClient = null;
			try {
				serviceClient = new ServiceHandler();
			} catch (Exception e) {
				e.printStackTrace();
				isDataSent = false;
				return false;
			}

			try {
				String response = serviceClient.makeServiceCall(url,
						2, jsonData);
				if (response != null) {
					if (response != null && !response.equals("")) {
						isDataSent = true;
					} else {
						isDataSent = false;
						return false;
					}
				} else {
					isDataSent = false;
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isDataSent = false;
				return false;
			}
		} else {
			return imagesSent;
		}

		if(isDataSent && GlobalMethods.isAllImageSent(ttReference))
			updateSpmSyncStatus(ttReference, ttId, siteId, 1, 1);
		else if(isDataSent)
			updateSpmSyncStatus(ttReference, ttId, siteId, 1, 0);
		else
			return false;

		return true;
	}

	/**
	 * Uploads each file as a multipart "FileName" part with a synchronous Retrofit call. A file
	 * counts as sent only when the HTTP call succeeds and the body status is "Success". Such a
	 * file is then deleted locally by name. The image flag is then stored as 1 or 0, and an empty
	 * list returns true.
	 */
	private boolean _batchImageUploadToServerForDGM(final String ttRef, final String ttId, ArrayList<String> files) {
		boolean images = false;
		try {   // call sync image api
			String uatUrl = gc.getParentMultiPartUrl();
			String params = gc.getUserAccountDetails();
			String imgUrl = gc.getMultiPartUrl(sContext) + params + "&d=85&TTID=" + ttId;
			ApiInterface apiService = ApiClient.getApiService(uatUrl);

			if (!files.isEmpty()) {
				// The list gets one entry per file. It is final so the inline callback can add to
				// it.
				final List<Boolean> isImgSent = new ArrayList<>();
				for (int i = 0; i < files.size(); i++) {

					String imgPath = files.get(i);
					final File imgFile = new File(imgPath);

					// The body refers to the file on disk, and its contents are read only when the
					// call executes.
					RequestBody imgRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
					MultipartBody.Part imgPart = MultipartBody.Part.createFormData("FileName", imgFile.getName(), imgRequestBody);

					HashMap<String, RequestBody> fileKeyVal = new HashMap<>();
					fileKeyVal.put("FileName", imgRequestBody);
					Call<Result> call = apiService.uploadImageDGM(imgPart, imgUrl, fileKeyVal);

					// Run on this (worker) thread, so the results are in before they are checked.
					Callback<Result> callback = new Callback<Result>() {
						@Override
						public void onResponse(Call<Result> call, Response<Result> response) {
							if (response.isSuccessful()) {
								Result result = response.body();
								// A runtime exception here, such as from a missing body, is not
								// caught by the IOException handler below. It reaches the outer
								// catch, which returns false without storing an image flag.
								if (result.getStatus().equals("Success")) {
									String imgFileName = imgFile.getName();
									GlobalMethods.image_file_delete(sContext, imgFileName);
									isImgSent.add(true);
								} else {
									isImgSent.add(false);
								}
							} else {
								isImgSent.add(false);
							}
						}

						@Override
						public void onFailure(Call<Result> call, Throwable t) {
							isImgSent.add(false);
						}
					};
					try {
						// execute blocks until the response arrives and passes it to onResponse. A
						// network error is passed to onFailure, which records false.
						callback.onResponse(call, call.execute());
					} catch (IOException e) {
						callback.onFailure(call, e);
					}
				}

				// For results true, false, true, the list contains false, so images is false even
				// though two files were sent and deleted.
				if (!isImgSent.contains(false)) {
					images = true;
				} else {
					images = false;
				}
			} else {
				images = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return images;
		}

		try {
			if(images) updateImageSyncStatusDGM(ttRef, 1);
			else updateImageSyncStatusDGM(ttRef, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return images;
	}

	/**
	 * Same as the DGM image upload, but it uses its own image URL, uploadImageSPM and the SPM
	 * image flag.
	 */
	private boolean _batchImageUploadToServerForSPM(final String ttRef, final String ttId, ArrayList<String> files) {
		boolean images = false;
		try {  // call sync image api
			String uatUrl = gc.getParentMultiPartUrl();
			String params = gc.getUserAccountDetails();
			String imgUrl = gc.getMultiPartUrl(sContext) + params + "&d=96&TTID=" + ttId;
			ApiInterface apiService = ApiClient.getApiService(uatUrl);

			if (!files.isEmpty()) {
				final List<Boolean> isImgSent = new ArrayList<>();
				for (int i = 0; i < files.size(); i++) {
					String imgPath = files.get(i);

					final File imgFile = new File(imgPath);

					RequestBody imgRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
					MultipartBody.Part imgPart = MultipartBody.Part.createFormData("FileName", imgFile.getName(), imgRequestBody);

					HashMap<String, RequestBody> fileKeyVal = new HashMap<>();
					fileKeyVal.put("FileName", imgRequestBody);
					Call<Result> call = apiService.uploadImageSPM(imgPart, imgUrl, fileKeyVal);

					// Run on this (worker) thread, so the results are in before they are checked.
					Callback<Result> callback = new Callback<Result>() {
						@Override
						public void onResponse(Call<Result> call, Response<Result> response) {
							if (response.isSuccessful()) {
								Result result = response.body();
								if (result.getStatus().equals("Success")) {
									String imgFileName = imgFile.getName();
									GlobalMethods.image_file_delete(sContext, imgFileName);
									isImgSent.add(true);
								} else {
									isImgSent.add(false);
								}
							} else {
								isImgSent.add(false);
							}
						}

						@Override
						public void onFailure(Call<Result> call, Throwable t) {
							isImgSent.add(false);
						}
					};
					try {
						callback.onResponse(call, call.execute());
					} catch (IOException e) {
						callback.onFailure(call, e);
					}
				}

				if (!isImgSent.contains(false)) {
					images = true;
				} else {
					images = false;
				}
			} else {
				images = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return images;
		}

		try {
			if(images) updateImageSyncStatusSPM(ttRef, 1);
			else updateImageSyncStatusSPM(ttRef, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return images;
	}

	/**
	 * Passes the flag to WFMDatabase. Failures are only logged, so the caller still returns its
	 * own result.
	 */
	private void updateImageSyncStatusDGM(String ttNo, int isAllImgSent) {
		try {
			WFMDatabase db = new WFMDatabase(sContext);
			db.open();
			db.updateDGMImageSync(ttNo, isAllImgSent);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateImageSyncStatusSPM(String ttNo, int isAllImgSent) {
		try {
			WFMDatabase db = new WFMDatabase(sContext);
			db.open();
			db.updateSPMImageSync(ttNo, isAllImgSent);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes both sent flags with the current time, deletes the stored SPM form, started entry and
	 * completed entry, then inserts a completed entry again. Utils.getCurrentTime is called twice,
	 * so the two times can differ slightly.
	 */
	private void updateSpmSyncStatus(String ttNo, String ttId, String siteId, int isDataSent, int isAllImgSent) {
		try {
			WFMDatabase db = new WFMDatabase(sContext);
			db.open();
			String updatedTime = Utils.getCurrentTime();
			db.updateSPMDataSync(ttNo, updatedTime, isDataSent, isAllImgSent);
			db.deleteSpmDynamicForm(ttNo);
			db.deleteStartedSPM(ttNo);
			db.deleteCompleteSPM(ttNo);
			db.insertCompleteSPM(ttNo, String.valueOf(ttId), siteId, Utils.getCurrentTime());
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the SPM update, except that no started entry is deleted.
	 */
	private void updateDgmSyncStatus(String ttNo, String ttId, String siteId, int isDataSent, int isAllImgSent) {
		try {
			WFMDatabase db = new WFMDatabase(sContext);
			db.open();
			String updatedTime = Utils.getCurrentTime();
			db.updateDGMDataSync(ttNo, updatedTime, isDataSent, isAllImgSent);
			db.deleteDgmDynamicForm(ttNo);
			db.deleteCompleteDGM(ttNo);
			db.insertCompleteDGM(ttNo, String.valueOf(ttId), siteId, Utils.getCurrentTime());
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The codes add up like bits, with fuel 1, grid bill 2 and payment 4. For example, fuel plus
	 * payment gives 5. With all three false it returns 0.
	 */
	private int getCaseForBillData(boolean fuelBillAvailable,
			boolean gridBillAvailable, boolean gridBillPaymentAvailable) {
		
			if(fuelBillAvailable && !gridBillAvailable && !gridBillPaymentAvailable)
				return 1;
			else if(!fuelBillAvailable && gridBillAvailable && !gridBillPaymentAvailable)
				return 2;
			else if(!fuelBillAvailable && !gridBillAvailable && gridBillPaymentAvailable)
				return 4;
			else if (fuelBillAvailable && gridBillAvailable && !gridBillPaymentAvailable)
				return 3;
			else if (fuelBillAvailable && !gridBillAvailable && gridBillPaymentAvailable)
				return 5;
			else if (!fuelBillAvailable && gridBillAvailable && gridBillPaymentAvailable)
				return 6;
			else if (fuelBillAvailable && gridBillAvailable && gridBillPaymentAvailable)
				return 7;
			else
				return 0;
	}
}
