/*
 * Fetches dashboard figures as JSON from the shared parent URL. Each public getter that starts a
 * task, GetSite or GetAlarms, blocks on get() until doInBackground has written the parsed counts
 * into this object's fields, then reads them. getAlarm2Status and totalCriticalAlarms start
 * nothing and only return what the last GetAlarms run stored, so getAlarm1Status must be called
 * first. After a failed request or parse, the fields keep their earlier values, starting at zero.
 */
package com.talmelix.mobile.mtoc.home;

import android.os.AsyncTask;

import com.talmelix.mobile.mtoc.GlobalClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationdata {

    /**
     * These fields are written on the task's background thread and read by the getters once get()
     * has returned.
     */
    double notUpPer,sitePer;
    int notUpdating;
    int totalSites;

    int LBValarm;

    int alarm1Count;

    /**
     * Static, so the total is shared by every instance and survives across them.
     */
    static int totalCriticalAlarms;
    int siteOutageAlarm;

    public double getSiteStatus() {

        try {
            // execute().get() blocks the calling thread until the background work finishes;
            // interruption or failure is only printed, and the figures from any earlier run
            // remain.
            new GetSite().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // The zero check avoids dividing by zero. For example, 3 not updating out of 8 sites gives
        // 37.5.
        if (totalSites != 0) {
            sitePer=(notUpdating/(double)totalSites)*100;
        } else {
            sitePer=0;
        }

        // Rounds to one decimal. Locale.US forces a '.' separator so Double.valueOf can parse the
        // formatted text, for example 33.333 becomes "33.3", then 33.3.
        notUpPer=Double.valueOf(new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(sitePer));

        return notUpPer;
    }

    public int getAlarm1Status() {

        try {
            new GetAlarms().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return LBValarm;
    }

    public int getAlarm2Status() {
        return siteOutageAlarm;
    }

    public int totalCriticalAlarms() {
        return totalCriticalAlarms;
    }

    public class GetSite extends AsyncTask<Void, Void, String> {
        // variable declaration
        String result;
        String myResult;
        String user;
        String pwd;

        GlobalClass gc = GlobalClass.getInstance();
        /**
         * The parent URL is read when the task object is created, not when it runs.
         */
        String parentUrl = gc.getParentUrl();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... param) {

            // Appends the d=3 query value; GetAlarms requests d=5 from the same base URL.
            String url = parentUrl+"&d=3";

            HttpClient httpclient = null;
            try {

                BasicHttpParams httpParameters = new BasicHttpParams();
                // Connect and read time out after 2000 ms each. GetAlarms uses the same timeout.
                int timeout = 2000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
                HttpConnectionParams.setSoTimeout(httpParameters, timeout);
                httpclient = new DefaultHttpClient(httpParameters);
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                InputStream in = entity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();
                String s = "";

                // readLine strips line breaks, so the lines of the body are joined with nothing
                // between them.
                while (true) {
                    s = br.readLine();
                    sb = sb.append(s);
                    if (s == null) {
                        break;
                    }

                }
                result = sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection manager is shut down in finally so it is released whether the
                // request succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }

            // result stays null when the request threw, and then the previous site counts are
            // kept.
            if (result != null) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // Only the first object of the "DashBoard" array is read.
                    JSONObject getData = jo.getJSONArray("DashBoard").getJSONObject(0);

                    totalSites = getData.getInt("TotalSites");
                    notUpdating = getData.getInt("NotUpdating");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }


    //for alarms
    public class GetAlarms extends AsyncTask<Void, Void, String> {

        // variable declaration
        String result = null;

        /**
         * One count for each DI_ key read from the first "AlarmCount" object.
         */
        int DI_28,DI_30,DI_31,DI_33,DI_35,DI_36,DI_42,DI_43,DI_7;

        GlobalClass gc = GlobalClass.getInstance();
        String parentUrl = gc.getParentUrl();

        @Override
        protected String doInBackground(Void... param) {

            String url = parentUrl+"&d=5";
            HttpClient hc = null;
            HttpGet hg = null;
            HttpResponse res = null;
            HttpEntity ent = null;

            try {
                BasicHttpParams httpParameters = new BasicHttpParams();
                int timeout = 2000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
                HttpConnectionParams.setSoTimeout(httpParameters, timeout);
                hc = new DefaultHttpClient(httpParameters);
                hg = new HttpGet(url);
                res = hc.execute(hg);

                ent = res.getEntity();
                InputStream is = ent.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String s = "";
                StringBuffer sb = new StringBuffer();
                while (true) {
                    s = br.readLine();
                    sb.append(s);
                    if (s == null)
                        break;
                }
                result = sb.toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                hc.getConnectionManager().shutdown();
            }

            if (result != null) {
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONObject getData = jo.getJSONArray("AlarmCount").getJSONObject(0);

                    DI_28=getData.getInt("DI_28");
                    DI_30=getData.getInt("DI_30");
                    DI_31=getData.getInt("DI_31");
                    DI_33=getData.getInt("DI_33");
                    DI_35=getData.getInt("DI_35");
                    DI_36=getData.getInt("DI_36");
                    DI_42=getData.getInt("DI_42");
                    DI_43=getData.getInt("DI_43");
                    DI_7=getData.getInt("DI_7");

                    // The total is the sum of all nine counts. For example, if every count is 0
                    // except DI_31 = 2 and DI_43 = 1, the total is 3, LBValarm is 2 and
                    // siteOutageAlarm is 1.
                    totalCriticalAlarms=DI_30+DI_31+DI_28+DI_33+DI_35+DI_36+DI_42+DI_7+DI_43;
                    LBValarm = DI_31;

                    siteOutageAlarm = DI_43;

                } catch (JSONException e) {
                    // A missing key makes getInt throw before the totals are assigned, so the
                    // outer fields keep their previous values.
                    e.printStackTrace();
                }
            }
            return result;
        }
    }


}
