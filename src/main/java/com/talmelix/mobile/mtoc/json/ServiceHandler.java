/*
 * Performs blocking HTTP GET and POST requests and returns the response body as one string,
 * choosing the verb from the GET and POST constants. Failures come back in the returned string
 * rather than as exceptions. "0" means no usable result, "SocketTimeoutException" means a POST
 * timed out, and null covers other POST failures. A method value other than the two constants also
 * returns "0".
 */
package com.talmelix.mobile.mtoc.json;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

public class ServiceHandler {
	public static final int GET = 1;
	public static final int POST = 2;

	public String makeServiceCall(String url, int method) throws IOException {
		// Passes a null body, which only suits GET; with POST the call ends with "0".
		return this.makeServiceCall(url, method, null);
	}

	public String makeServiceCall(String newUrl, int method, JSONObject jSONObject) throws IOException {
		// Default result, kept for GET failures, for a null POST body and for a method that is
		// neither constant.
		String postResult = "0";
		if (method == POST) {
			int timeout = 80000;
			HttpURLConnection httpcon = null;
			// a missing body is only logged and answered with the default result
			try {
				String jsonData = jSONObject.toString();
				try {
					URL url = new URL(newUrl);
					httpcon = (HttpURLConnection) url.openConnection();
					httpcon.setRequestMethod("POST");
					httpcon.setRequestProperty("Content-Type", "application/json");
					// The length and the written body both come from getBytes() with the platform
					// default charset, so the header matches the bytes sent.
					httpcon.setRequestProperty("Content-Length", "" + Integer.toString(jsonData.getBytes().length));
					httpcon.setRequestProperty("Content-Language", "en-US");
					httpcon.setUseCaches(false);
					httpcon.setDoInput(true);
					httpcon.setDoOutput(true);

					httpcon.setConnectTimeout(timeout);
					httpcon.setReadTimeout(timeout);

					DataOutputStream wr = new DataOutputStream(httpcon.getOutputStream());
					wr.write(jsonData.getBytes());
					wr.flush();
					wr.close();

					InputStream serverResponseStream = httpcon.getInputStream();
					postResult = convertInputStreamToString(serverResponseStream);

				} catch (SocketTimeoutException e) {
					postResult = "SocketTimeoutException";
					Log.e("LOG_MESSAGE","JSONPost" + "/" + "SocketTimeoutException" + ": " + e.getMessage());
				} catch (Exception e) {
					Log.e("LOG_MESSAGE","JSONPost" + "/" + "Exception" + ": " + e.getMessage());
					// This returns from inside the outer try, so the outer catch below only sees
					// failures before this block, such as toString on a null body.
					return null;
				} finally {
					if (null != httpcon) {
						httpcon.disconnect();
					}
				}
			} catch (Exception e) {
				Log.e("LOG_MESSAGE", "ServiceHandler/makeServiceCall/Exception:" + e.getMessage());
			}

		} else if (method == GET) {
			InputStream is = null;
			String result = "";
			HttpURLConnection conn = null;

			try {
				int timeout = 80000;

				URL url = new URL(newUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);

				// Any status other than 200 gives "0" without reading the body, and the finally
				// block still disconnects.
				if (conn.getResponseCode() != 200) {
					return postResult;
				}

				is = new BufferedInputStream(conn.getInputStream());
				result = convertInputStreamToString(is);

				// An empty body is also mapped to "0", so a caller cannot tell it apart from a
				// failure or from a body that is literally "0".
				if ("".equals(result)) {
					return postResult;
				} else {
					return result;
				}

			} catch (Exception e) {
				Log.e("LOG_MESSAGE", "ServiceHandler/makeServiceCall/Exception:" + e.getMessage());
			} finally {
				if (null != conn) {
					conn.disconnect();
				}
			}
		}

		return postResult;
	}

	private String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try {
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The error is printed and rethrown so that makeServiceCall's catches turn it into
			// their usual failure result.
			throw e;
		}

		if (inputStream != null) {
			inputStream.close();
		}

		return result;

	}

}
