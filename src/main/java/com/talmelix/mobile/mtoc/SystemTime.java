/*
 * Gives date and time strings and a two-week-back summary date from a Calendar snapshot, and keeps
 * a stored day of month in the private preferences file masterDataUpdatedDate. The day-of-month
 * and summary methods read the snapshot taken when the object is built. The two full date-time
 * methods also refresh currentLocalTime, which the shorter formatting methods then reuse.
 * setUpdatedDate writes the day, getUpdatedDate reads it back with 0 as default, and setClearDate
 * empties the file.
 */
package com.talmelix.mobile.mtoc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SystemTime extends Activity {
    /**
     * Snapshot taken once at construction; every method reading it returns that moment, so a
     * long-lived instance does not move past midnight.
     */
    final Calendar c = Calendar.getInstance();
    Date currentLocalTime = c.getTime();

    public int mYear;

    public int mMonth;

    public int mDay;
    public int hourOfDay;
    public int mHour;
    public int mMin;

    public static final String PREFS_NAME_UPDATEDDATE = "masterDataUpdatedDate";
    public String getCurrentDateAndTime() {
        // Refreshes the shared field, so later getCurrentTime, getCurrentDate and getLocalTime
        // calls format this moment instead of the construction time.
        currentLocalTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy, HH:mm:ss");
        return dateFormat.format(currentLocalTime);
    }
    public String getCurrentDateAndTimeTTFormat() {
        currentLocalTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MMM-yyyy HH:mm:ss");
        return dateFormat.format(currentLocalTime);
    }

    public int getDate() {
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public String getDateForSummary() {
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        // May go below 1; the lenient GregorianCalendar rolls it into the previous month, e.g. day
        // 5 gives -9, which becomes the 21st when the previous month has 30 days.
        curDay = curDay - 14;
        GregorianCalendar gc = new GregorianCalendar(curYear, curMonth, curDay);
        Date d = gc.getTime();
        int date = d.getDate();
        int month = d.getMonth() + 1;
        int year = d.getYear() + 1900;

        String Fdate = "";
        String Fmonth = "";
        String Fyear = "";
        // Pads to two digits, so day 7 of month 3 becomes 07-03-yyyy, matching the dd-MM-yyyy
        // layout of the other methods.
        if (date < 10) {
            Fdate = "0" + date;
        } else {
            Fdate = date + "";
        }
        if (month < 10) {
            Fmonth = "0" + month;
        } else {
            Fmonth = month + "";
        }
        Fyear = year + "";


        return Fdate + "-" + Fmonth + "-" + Fyear;
    }

    public Date getDateForSummaryTitle() {
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        curDay = curDay - 14;
        GregorianCalendar gc = new GregorianCalendar(curYear, curMonth, curDay);
        Date d = gc.getTime();

        return d;
    }

    public String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return dateFormat.format(currentLocalTime);
    }

    static int updatedDate;



    public String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return dateFormat.format(currentLocalTime);
    }

    public String getLocalTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(currentLocalTime);
    }

    public void setClearDate(Context context){


        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_UPDATEDDATE, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in the file, so getUpdatedDate returns 0 afterwards.
        editor.clear();
        editor.commit();

    }
    public static String sSystemCurrentDateTime;
    public static String sSystemCurrentDate;
    public static String sSystemLocalTime;


    public void setUpdatedDate(Context context, int flag){

        // Only flag 1 stores the snapshot day; any other value stores 0, as performLogout does.
        if(flag==1){
            updatedDate = c.get(Calendar.DAY_OF_MONTH);

        }else{
            updatedDate = 0;

        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_UPDATEDDATE, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("updatedDate", updatedDate);

        //Commit all the changes into preference file
        editor.commit();
    }

    //returns the stored day of month of the last update
    public int getUpdatedDate(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_UPDATEDDATE, 0);


        updatedDate = settings.getInt("updatedDate", 0);

        return updatedDate;
    }
}
