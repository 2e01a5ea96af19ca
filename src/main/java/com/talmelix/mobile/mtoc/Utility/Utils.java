/*
 * Holds input checks and the logic that turns alert timestamps into relative labels.
 * timeDifference picks one of two formatters for a whole list by looking at its first timestamp.
 * Each formatter parses the alert time and the current time from SystemTime with the pattern
 * dd/MM/yyyy HH:mm:ss and subtracts them. It then maps the gap to the date itself, an hours or
 * minutes label, or "Just Now". Both formatters overwrite the shared systemTime field on every
 * call.
 */
package com.talmelix.mobile.mtoc.Utility;

import com.talmelix.mobile.mtoc.SystemTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Static, so one list is shared by every caller in the process; it is a plain ArrayList with
     * no synchronization.
     */
    public static ArrayList<Integer> LIST_NOTIFICATION_TO_DELETE=new ArrayList<Integer>();

    /**
     * Formats the device's current time in the default locale and time zone; the result has no
     * seconds, unlike the pattern the formatters below parse.
     */
    public static String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    private SystemTime systemTime;

    /**
     * Returns true when the text holds any character other than an ASCII digit or a dot, so true
     * means the text is not a plain number. An empty string returns false, and so does a string
     * such as 1.2.3, because dots are not counted.
     */
    public boolean checkRealNumber(String realNumber) {
        String pattern = "[^0-9.]";
        boolean b = Pattern.compile(pattern).matcher(realNumber).find();
        return b;
    }
    /**
     * True when at least one character is outside A-Z, a-z and 0-9, such as a space or an accented
     * letter; empty text gives false.
     */
    public boolean checkAlphanumeric(String text) {
        String pattern = "[^A-Za-z0-9]";
        boolean b = Pattern.compile(pattern).matcher(text).find();
        return b;
    }
    /**
     * Same rule as checkAlphanumeric without digits, so "abc1" returns true because of the digit.
     */
    public boolean checkAlphabet(String text) {
        String pattern = "[^A-Za-z]";
        boolean b = Pattern.compile(pattern).matcher(text).find();
        return b;
    }


    /**
     * Reports whether the text ends in a dot, as in "12."; an empty string makes charAt throw
     * StringIndexOutOfBoundsException.
     */
    public boolean checkDecimalPosition(String realNumber) {
        int lastCharacter = realNumber.charAt(realNumber.length() - 1);
        int decimalPoint = '.';
        if (lastCharacter == decimalPoint) {
            return true;
        }
        return false;
    }
    /**
     * The formatter is chosen once for the whole list from its first entry. If the part after the
     * first dash has three characters, as with a month abbreviation, every entry goes through
     * formatedDate; otherwise every entry goes through formatedAlarmDate. An empty list, or a
     * first entry without a dash, throws instead of returning an empty result.
     */
    public ArrayList<String> timeDifference(List<String>alertTimeLists){
        ArrayList<String> arryTimeLists=new ArrayList<>();
        String []s=  alertTimeLists.get(0).split("-");
        int length=s[1].length();
        for(int i=0;i<alertTimeLists.size();i++) {
            if(length==3){
                arryTimeLists.add(formatedDate(alertTimeLists.get(i)));
            }else {
                arryTimeLists.add(formatedAlarmDate(alertTimeLists.get(i)));
            }
        }
        return arryTimeLists;
    }
    private String  formatedDate(String alertTime){
        try {
            String alertDate="";

            // The current time gets the same separators as the alert: dashes become slashes and
            // commas are dropped, so both parse with one pattern.
            systemTime=new SystemTime();
            String currentDate=systemTime.getCurrentDateAndTime().replace("-","/").replace(",","");

            // Only the first matching month abbreviation is replaced; text with no abbreviation
            // passes through unchanged and must already have a numeric month to parse.
            if(alertTime.contains("Jan")){

                alertDate=alertTime.replace("Jan","01");
            }else if(alertTime.contains("Feb")){
                alertDate=alertTime.replace("Feb","02");
            }
           else if(alertTime.contains("Mar")){
                alertDate=alertTime.replace("Mar","03");
            }
            else if(alertTime.contains("Apr")){
                alertDate=alertTime.replace("Apr","04");
            }
            else if(alertTime.contains("May")){
                alertDate=alertTime.replace("May","05");
            }
            else if(alertTime.contains("Jun")){
                alertDate=alertTime.replace("Jun","06");
            }
            else  if(alertTime.contains("Jul")){
                alertDate=alertTime.replace("Jul","07");
            }
            else if(alertTime.contains("Aug")){
                alertDate=alertTime.replace("Aug","08");
            }
            else if(alertTime.contains("Sep")){
                alertDate=alertTime.replace("Sep","09");
            } else if(alertTime.contains("Oct")){
                alertDate=alertTime.replace("Oct","10");
            }else if(alertTime.contains("Nov")){
                alertDate=alertTime.replace("Nov","11");
            }else if(alertTime.contains("Dec")){
                alertDate=alertTime.replace("Dec","12");
            }
            else {
                alertDate=alertTime;
            }

            alertDate=alertDate.replace("-","/");
            //milliseconds
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date alertDate1 = simpleDateFormat.parse(alertDate);
            Date serverDate=simpleDateFormat.parse(currentDate);

            // Positive when the alert lies in the past. An alert in the future gives a negative
            // gap, every check below fails, and the method returns "Just Now".
            long different = serverDate.getTime() - alertDate1.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli *24;

            // Each unit is the whole count of that unit modulo the next one up. A gap of 2 h 30
            // min 15 s gives days 0, hours 2, minutes 30 and seconds 15, which returns "2 hours
            // ago".
            long elapsedSeconds = different / secondsInMilli % 60;
            long elapsedMinutes = different / minutesInMilli % 60;
            long elapsedHours = different / hoursInMilli % 24;
            long elapsedDays=different/daysInMilli;
                 // A gap of a full day or more returns the date itself with dashes restored, with
                 // the month in digits if an abbreviation was replaced.
                 if(elapsedDays>0){
                     alertDate=alertDate.replace("/","-");
                     return alertDate;
                 }else if(elapsedHours>=1){

                     // Because elapsedHours is between 1 and 23 here, totalMinutes always lies in
                     // 60 to 1439 and the range check passes.
                     long totalMinutes=(elapsedHours*60)+elapsedMinutes;
                     if(totalMinutes<1440 && totalMinutes>=60){
                         if(elapsedHours>1) {
                             return elapsedHours +" hours ago";
                         }else {
                             return elapsedHours +" hour ago";
                         }
                     }
                 }else if(elapsedMinutes>=5){
                    if(elapsedMinutes<60 && elapsedMinutes>=5){
                        if(elapsedMinutes>1) {
                            return elapsedMinutes + " minutes ago";
                        }else {
                            return elapsedMinutes + " minute ago";
                        }
                    }
                 }
        }catch (Exception e){

        }
        // Reached for gaps under five minutes, for future alerts, and for any parse failure
        // swallowed above, such as a timestamp without seconds.
        return "Just Now";
    }
    /**
     * Same steps as formatedDate for timestamps whose month is already numeric, so only the
     * separators change before parsing. It is public, unlike formatedDate, so a single value can
     * be formatted directly.
     */
    public  String formatedAlarmDate(String alertTime){
        try {
            systemTime=new SystemTime();
            String currentDate=systemTime.getCurrentDateAndTime().replace("-","/").replace(",","");
            alertTime=alertTime.replace("-","/");
            //milliseconds
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date alertDate1 = simpleDateFormat.parse(alertTime);
            Date serverDate=simpleDateFormat.parse(currentDate);

            long different = serverDate.getTime() - alertDate1.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli *24;

            long elapsedSeconds = different / secondsInMilli % 60;
            long elapsedMinutes = different / minutesInMilli % 60;
            long elapsedHours = different / hoursInMilli % 24;
            long elapsedDays=different/daysInMilli;
            if(elapsedDays>0){
                alertTime=alertTime.replace("/","-");
                return alertTime;
            }else if(elapsedHours>=1){

                long totalMinutes=(elapsedHours*60)+elapsedMinutes;
                if(totalMinutes<1440 && totalMinutes>=60){
                    if(elapsedHours>1) {
                        return elapsedHours +" hours ago";
                    }else {
                        return elapsedHours +" hour ago";
                    }
                }
            }else if(elapsedMinutes>=5){
                if(elapsedMinutes<60 && elapsedMinutes>=5){
                    if(elapsedMinutes>1) {
                        return elapsedMinutes + " minutes ago";
                    }else {
                        return elapsedMinutes +" minute ago";
                    }
                }
            }
        }catch (Exception e){

        }
        return "Just Now";
    }
}
