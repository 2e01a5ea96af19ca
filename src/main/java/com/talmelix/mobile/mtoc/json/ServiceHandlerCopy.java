/*
 * Performs blocking HTTP GET and POST requests and returns the response body as one string. POST
 * goes through HttpURLConnection with a UTF-8 JSON body. GET uses the Apache HttpClient, with a
 * new client for each call that is shut down afterwards. Failures come back as strings, not
 * exceptions. "0" covers a failed GET, a null POST body or an unknown method,
 * "SocketTimeoutException" a timed-out POST, and null any other POST failure.
 */
package com.talmelix.mobile.mtoc.json;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class ServiceHandlerCopy {

	public static final int GET = 1;
	public static final int POST = 2;

	public String makeServiceCall(String url, int method) throws IOException {
		return this.makeServiceCall(url, method, null);
	}

	public String makeServiceCall(String newUrl, int method, JSONObject jSONObject) throws IOException {
		String result = "0";
		if (method == POST) {
			String postResult = "0";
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
					// The UTF-8 bytes are made once and used for both the Content-Length header
					// and the write, so the two agree.
					byte[] body = jsonData.getBytes("UTF-8");
					httpcon.setRequestProperty("Content-Length", "" + Integer.toString(body.length));
					httpcon.setRequestProperty("Content-Language", "en-US");
					httpcon.setUseCaches(false);
					httpcon.setDoInput(true);
					httpcon.setDoOutput(true);
					
					httpcon.setConnectTimeout(timeout);
					httpcon.setReadTimeout(timeout);

					DataOutputStream wr = new DataOutputStream(httpcon.getOutputStream());
					wr.write(body);
					wr.flush();
					wr.close();

					InputStream serverResponseStream = httpcon.getInputStream();
					postResult = convertInputStreamToString(serverResponseStream);

				} catch (SocketTimeoutException e) {
					postResult = "SocketTimeoutException";
					Log.e("LOG_MESSAGE", "JSONPost" + "/" + "SocketTimeoutException" + ": " + e.getMessage());
				} catch (Exception e) {
					Log.e("LOG_MESSAGE", "JSONPost" + "/" + "Exception" + ": " + e.getMessage());
					return null;
				}

				finally {
					if (null != httpcon)
						httpcon.disconnect();
				}
				// Returning here means the outer catch only sees failures before the inner try,
				// such as toString on a null body, which then falls through to "0".
				return postResult;
			} catch (Exception e) {
				Log.e("LOG_MESSAGE", "ServiceHandler/makeServiceCall/Exception:" + e.getMessage());
			}

		} else if (method == GET) {
			try {

				int timeout = 80000;
				// The connection timeout and the socket read timeout are both 80000 ms.
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
				HttpConnectionParams.setSoTimeout(httpParameters, timeout);

				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpGet httpGet = new HttpGet(newUrl);
				String line = "";
				StringBuffer total = new StringBuffer();

				try {
					// The status code is not checked, so the body of an error response is returned
					// like any other, and an empty body gives an empty string rather than "0".
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity httpEntity = response.getEntity();
					InputStream inputStream = httpEntity.getContent();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

					while ((line = bufferedReader.readLine()) != null) {
						total.append(line);
					}

					// The finally block still runs after this return and shuts down the connection
					// manager, releasing this call's client.
					return total.toString();

				} catch (IOException e) {
					// An I/O failure is printed and the method falls through to "0".
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

			} catch (Exception e) {
				// Catches failures outside the inner try, such as an invalid URL rejected while
				// building the HttpGet.
				Log.e("LOG_MESSAGE", "ServiceHandler/makeServiceCall/Exception:" + e.getMessage());
			}
		}

		return result;
	}

	private String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try {
			while ((line = bufferedReader.readLine()) != null)
				result += line;
		} catch (IOException e) {
			e.printStackTrace();
			// The stream is closed before rethrowing, so it is released on a read failure as well.
			inputStream.close();
			throw e;
		}

		if (inputStream != null)
			inputStream.close();

		return result;

	}

}
