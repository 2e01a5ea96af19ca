/*
 * Android service that sends a push registration id, passed in the GCMUniqueId extra, to the app
 * server and records the outcome in the local login database. Each start request checks
 * connectivity and, when the device is online and an id is present, runs one SendRegId task. That
 * task posts a small JSON body on a background thread. Back on the main thread, it sets IsGCMSent
 * for the current user from the reply body and stops the service.
 */
package com.talmelix.mobile.mtoc.accessweb;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import com.talmelix.mobile.mtoc.ConnectionDetector;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.database.LoginDatabase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGCMUniqueID extends Service{
    ConnectionDetector connectionDetector;
    /**
     * Refreshed on every start request; the value taken in onCreate only matters until the first
     * request arrives.
     */
    Boolean isInternetPresent=false;

    @Override
    public void onCreate() {
        // Connectivity is sampled when the service is created and again on each start request.
        connectionDetector=new ConnectionDetector(getApplicationContext());
        isInternetPresent=connectionDetector.isConnectingToInternet();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isInternetPresent=connectionDetector.isConnectingToInternet();
        try {

           // A null intent, which the system can pass when it restarts the service, throws here;
           // the catch below swallows it, so nothing is sent.
           String gRegId=intent.getStringExtra("GCMUniqueId") ;
           if(isInternetPresent && gRegId!=null){
               new SendRegId(gRegId).execute();
           }
        }catch (Exception e){

        }
        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * One task is created per start request, so its fields hold the state of that request only.
     */
    private class SendRegId extends AsyncTask<String,Void,String>{
        HttpClient httpClient;
        HttpPost httpPost;
        String result,outPut,user,parentUrl,_regID;
        /**
         * The user and server URL are read from the GlobalClass singleton when the task is built
         * on the calling thread, not when it runs.
         */
        public SendRegId(String regID) {
            GlobalClass globalClass = GlobalClass.getInstance();
            user=globalClass.getUser_2();
            _regID=regID;
            parentUrl=globalClass.getParentUrl();
        }

        @Override
        protected String doInBackground(String... params) {
            // With no server URL nothing is posted and outPut stays null, so onPostExecute only
            // stops the service.
            if (parentUrl != null) {
                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(parentUrl + "&d=32");
                JSONObject jsonObject = new JSONObject();
                String json;
                try {
                    // On a fresh object, accumulate acts like put. Prefixing an empty string turns
                    // a null id into the text "null" rather than dropping the key.
                    jsonObject.accumulate("GCMRegId", "" + _regID);
                    jsonObject.accumulate("RegistrationFlag", "1");
                    jsonObject.accumulate("OSType", "0");
                } catch (JSONException e) {

                }//End of json catch block

                json = jsonObject.toString();
                try {
                    StringEntity stringEntity = new StringEntity(json);
                    httpPost.setEntity(stringEntity);
                    httpPost.setHeader("GCMRegID", "mtoc/GCMUniqueID");
                    try {
                        // On an IOException outPut stays null, which onPostExecute treats the same
                        // as no reply.
                        HttpResponse response = httpClient.execute(httpPost);
                        outPut = EntityUtils.toString(response.getEntity());
                        result = "RegId shared with Application Server";
                    } catch (ClientProtocolException ce) {
                        result = "Post Failure. Invalid app server";
                    } catch (IOException ie) {

                    }
                } catch (UnsupportedEncodingException ue) {

                } finally {
                    // Runs after success and failure alike, so the client's connections are
                    // released either way.
                    httpClient.getConnectionManager().shutdown();
                }
            }return outPut;
        }
        @Override
        protected void onPostExecute(String s) {
                // s is the same reply body that doInBackground returned. The match is exact and
                // case-sensitive, so a body with trailing whitespace falls to the toast branch.
                if(outPut!=null){
                    if(outPut.equals("Success")){
                        try{
                        GlobalClass globalClass=GlobalClass.getInstance();
                        LoginDatabase loginDatabase=new LoginDatabase(SendGCMUniqueID.this);
                        loginDatabase.open();
                        SQLiteDatabase database=loginDatabase.getMyHelper();
                        ContentValues contentValues=new ContentValues();
                        contentValues.put("IsGCMSent",1);
                        // Updates the row whose UserName equals the current user; the
                        // concatenation turns a null user into the string "null".
                        database.update("loginCredentials",contentValues,"UserName=?",new String[]{globalClass.getUser_2()+""});
                        loginDatabase.close();
                        }catch (Exception e){
                        }

                    }else if(outPut.equals("Failure")){

                        try{
                        GlobalClass globalClass=GlobalClass.getInstance();
                        LoginDatabase loginDatabase=new LoginDatabase(SendGCMUniqueID.this);
                        loginDatabase.open();
                        SQLiteDatabase database=loginDatabase.getMyHelper();
                        ContentValues contentValues=new ContentValues();
                        contentValues.put("IsGCMSent",0);
                        database.update("loginCredentials",contentValues,"UserName=?",new String[]{globalClass.getUser_2()+""});
                        loginDatabase.close();
                    }catch (Exception e){
                    }

                    }else{
                        Toast.makeText(getApplicationContext(),"GCM registrationID could not shared with server, please restart the application:"+s,Toast.LENGTH_SHORT).show();
                    }

                }
            // Reached on every path, including when no reply came back, so the service ends after
            // this task.
            stopSelf();
            super.onPostExecute(s);
        }

    }
}
