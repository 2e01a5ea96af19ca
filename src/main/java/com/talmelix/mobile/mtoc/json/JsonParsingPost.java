/*
 * Sends a JSON object to a URL as an HTTP POST on a background thread and shows the server's reply
 * in a toast. onPreExecute shows a wait dialog on the UI thread that cannot be cancelled.
 * doInBackground then calls postData off that thread, and onPostExecute closes the dialog and
 * shows the reply. postData and its reader are static, so they can be called directly, but then
 * they block the calling thread for up to the timeouts.
 */
package com.talmelix.mobile.mtoc.json;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JsonParsingPost extends AsyncTask<Void, Void, String> {
	private final Context mContext;
	private final String mUrl;
	private final JSONObject mJSONObject;
	private ProgressDialog pDialog;

	List<HashMap<String, String>> resultValue = new ArrayList<HashMap<String, String>>();

	public JsonParsingPost(Context context, String url, JSONObject jSONObject) {
		mContext = context;
		mUrl = url;
		mJSONObject = jSONObject;
	}

	public static String postData(String newUrl, JSONObject jSONObject) {
		String postResult = null;
		// Used as both the connect and the read timeout, in milliseconds, so one request can wait
		// about 80 seconds for each.
		int timeout = 80000;
		String jsonData = jSONObject.toString();
		HttpURLConnection httpcon = null;
		try {
			URL url = new URL(newUrl);
			httpcon = (HttpURLConnection) url.openConnection();
			httpcon.setRequestMethod("POST");
			httpcon.setRequestProperty("Content-Type", "application/json");
			// The length is counted from the same UTF-8 encoding that is written below, so it
			// matches the body even for non-ASCII text.
			httpcon.setRequestProperty("Content-Length", "" + Integer.toString(jsonData.getBytes("UTF-8").length));
			httpcon.setRequestProperty("Content-Language", "en-US");
			httpcon.setUseCaches(false);
			httpcon.setDoInput(true);
			httpcon.setDoOutput(true);
			
			httpcon.setConnectTimeout(timeout);
			httpcon.setReadTimeout(timeout);

			DataOutputStream wr = new DataOutputStream(httpcon.getOutputStream());
			wr.write(jsonData.getBytes("UTF-8"));
			wr.flush();
			wr.close();

			InputStream serverResponseStream = httpcon.getInputStream();
			postResult = convertInputStreamToString(serverResponseStream);

		} catch (SocketTimeoutException e) {
			// A timeout yields this fixed text instead of null, so callers can tell it apart from
			// other failures; the finally block still disconnects.
			postResult = "SocketTimeoutException";
			Log.e("LOG_MESSAGE", "JSONPost" + "/" + "SocketTimeoutException" + ": " + e.getMessage());
		} catch (Exception e) {
			Log.e("LOG_MESSAGE", "JSONPost" + "/" + "Exception" + ": " + e.getMessage());
			// Any other failure ends with null, including getInputStream throwing on an error
			// status.
			return null;
		}

		finally {
			if (null != httpcon)
				httpcon.disconnect();
		}
		return postResult;
	}

	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";

		// Line breaks are dropped, so a reply with the lines "a" and "b" becomes "ab".
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("" + mContext.getResources().getString(R.string.dialog_please_wait));
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {

		return postData(mUrl, mJSONObject);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The result is toasted only while this task's dialog is still showing, so nothing appears
		// if the dialog was already dismissed.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
			Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
		}

	}
}
