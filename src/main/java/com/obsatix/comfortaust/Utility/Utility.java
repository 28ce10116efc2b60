/*
 * Static helpers for an Android app: network and location checks, date parsing and formatting, a
 * clock-based token, rate limiting of one-time-password requests, an email intent with an optional
 * attachment, a cached device ID, a log written to the local database, and fixed pick lists. The
 * class has no fields. Any state that lasts between calls lives in SharePreferenceData: the
 * MOBILE_NO_02 value, the OTP request record, the device ID and the profile info. Most helpers
 * catch every exception and return a fallback ("" or null, the input, a default number, or false)
 * instead of throwing, so callers must check for those values.
 */
package com.obsatix.comfortaust.Utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Patterns;
import android.widget.Toast;

import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Parser.CountryCode;
import com.obsatix.comfortaust.Parser.ParserHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Utility {


    /**
     * Every member is static, so this no-argument constructor holds nothing and instances carry no
     * state.
     */
    public Utility() {
    }

    /**
     * Returns a new Calendar set to the current moment in the default time zone and locale.
     * buildDateTimeToken and getTimestampGmt8 read the clock through it.
     */
    public static Calendar getCalendarInstance() {
        Calendar cal = Calendar.getInstance();
        return cal;
    }

    /**
     * True only when Wi-Fi or mobile data is both available and connected. Any exception while
     * querying ConnectivityManager falls through to the catch and yields false, so a failure reads
     * as "offline".
     */
    public static boolean isNetworkAvailable(Context context)  {
        boolean isNetworkconnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((wifiInfo.isAvailable() == true && wifiInfo.isConnected() == true) || (mobileInfo.isAvailable() == true && mobileInfo.isConnected() == true))
                return true;
        }
        catch (Exception e){}
        return isNetworkconnected;
    }

    /**
     * Parses value as a decimal int and falls back to 30 when parsing fails, including for null or
     * "". For example, "45" gives 45 and "abc" gives 30. The context argument is not read.
     */
    public static int parseIntOrDefault(Context context, String value)
    {
        int returnValue = 30;
        try{
            returnValue = Integer.parseInt(value);
        }
        catch (Exception e)
        {

        }
        return returnValue;
    }

    /**
     * Builds a token shaped ddMMyyyyHHmmss from the current clock, prefixed with the middle part
     * of the stored MOBILE_NO_02 value. Each field below 10 gets a leading "0" by checking its
     * string length, so 7 minutes becomes "07".
     */
    public static String buildDateTimeToken(Context context)
    {
        Calendar calendar = getCalendarInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        String monthYearToken = "";
        if(String.valueOf(month).length()==2)
        {
            monthYearToken = "" + month;
        }
        else
        {
            monthYearToken = "0" + month;
        }
        String dateToken = "";
        if(String.valueOf(calendar.get(Calendar.DATE)).length()==2)
        {
            dateToken = "" + calendar.get(Calendar.DATE);
        }
        else
        {
            dateToken = "0" + calendar.get(Calendar.DATE);
        }
        // Calendar.HOUR runs 0 to 11, and the PM check below adds 12 to give a 24-hour value. For
        // example, 2 PM is HOUR 2 + 12 = 14, 12:30 PM is 0 + 12 = 12, and half past midnight stays
        // 0 and is padded to "00".
        int hours = calendar.get(Calendar.HOUR);
        String hoursToken = "";
        String minutesToken = "";
        if(String.valueOf(calendar.get(Calendar.MINUTE)).length()==2)
        {
            minutesToken = "" + calendar.get(Calendar.MINUTE);
        }
        else
        {
            minutesToken = "0" + calendar.get(Calendar.MINUTE);
        }
        String secondsToken = "";
        if(String.valueOf(calendar.get(Calendar.SECOND)).length()==2)
        {
            secondsToken = "" + calendar.get(Calendar.SECOND);
        }
        else
        {
            secondsToken = "0" + calendar.get(Calendar.SECOND);
        }
        if(calendar.get(Calendar.AM_PM) == Calendar.PM){
            hours = hours + 12;
        }
        if(String.valueOf(hours).length()==2)
        {
            hoursToken = "" + hours;
        }
        else
        {
            hoursToken = "0" + hours;
        }

        String result = dateToken + monthYearToken + year + hoursToken + minutesToken + secondsToken;
        // MOBILE_NO_02 is expected to hold three space-separated parts. Only then is the second
        // part used as the prefix: "a b c" gives "b". Any other shape gives an empty prefix, and
        // the token is just the 14 clock digits.
        String mobileNo02Token = SharePreferenceData.getMobileNo02(context);
        String mobileNo02TokenArray[] = mobileNo02Token.split(" ");
        if(mobileNo02TokenArray.length==3)
        {
            mobileNo02Token = mobileNo02TokenArray[1];
        }
        else
        {
            mobileNo02Token = "";
        }
        return mobileNo02Token+result;
    }

    /**
     * Reads the first ten characters as yyyy-MM-dd and returns local midnight of that day as epoch
     * millis in a string. Anything after the date, such as a time or zone, is ignored. Input
     * shorter than ten characters, null, or an unparsable date gives "".
     */
    public static String dateToLong(String value)
    {
        String returnValue = "";
        try {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            value.substring(0, 10);
            Date pickUpDateFormat = simpleDate.parse(value.substring(0, 10));
            Calendar pickUpCalendar = Calendar.getInstance();
            pickUpCalendar.setTime(pickUpDateFormat);
            long millis = pickUpCalendar.getTimeInMillis();
            returnValue = millis + "";
        }
        catch (Exception e)
        {
            returnValue = "";
        }
        return returnValue;
    }

    /**
     * Parses a full timestamp with a numeric zone offset (pattern yyyy-MM-dd'T'HH:mm:ssZZ) and
     * returns its epoch millis as a string. The offset in the text fixes the instant, so the
     * Calendar round trip does not change the millis. Any parse failure gives "".
     */
    public static String normalizeTripKey(String value)
    {
        String returnValue = "";
        try
        {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
            Date pickUpDateFormat = simpleDate.parse(value);
            Calendar pickUpCalendar = Calendar.getInstance();
            pickUpCalendar.setTime(pickUpDateFormat);
            long millis = pickUpCalendar.getTimeInMillis();
            returnValue = millis + "";
        }
        catch (Exception e){ returnValue = ""; }
        return returnValue;
    }

    /**
     * Parses the same timestamp pattern and re-renders it in the device's default zone as "EEE, d
     * MMM yyy HH:mm". Here "yyy" still prints the full year, and the whole result is upper-cased,
     * so the day and month abbreviations come out in capitals. Failure gives "".
     */
    public static String formatBookingTime(String value)
    {
        String returnValue = "";
        try
        {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
            simpleDate.setTimeZone(getDefaultTimeZone());
            Date pickUpDateFormat = simpleDate.parse(value);
            SimpleDateFormat output = new SimpleDateFormat("EEE, d MMM yyy HH:mm");
            output.setTimeZone(getDefaultTimeZone());
            returnValue = output.format(pickUpDateFormat).toUpperCase();
        }
        catch (Exception ex){ returnValue = ""; }
        return returnValue;
    }

    /**
     * Produces the same output as formatBookingTime for the same input, including "" on
     * failure.
     */
    public static String formatDateTime(String value)
    {
        String returnValue = "";
        try
        {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
            simpleDate.setTimeZone(getDefaultTimeZone());
            Date pickUpDateFormat = simpleDate.parse(value);
            SimpleDateFormat output = new SimpleDateFormat("EEE, d MMM yyy HH:mm");
            output.setTimeZone(getDefaultTimeZone());
            returnValue = output.format(pickUpDateFormat).toUpperCase();
        }
        catch (Exception ex){ ex.toString(); returnValue = ""; }
        return returnValue;
    }

    /**
     * Converts between two caller-supplied patterns and upper-cases the output. Unlike the other
     * date helpers, a failure returns the original value unchanged rather than "", so callers can
     * show the raw text as a fallback.
     */
    public static String reformatDate(String value, String sourceFormat, String targetFormat)
    {
        String returnValue = "";
        try
        {
            SimpleDateFormat simpleDate = new SimpleDateFormat(sourceFormat);
            Date pickUpDateFormat = simpleDate.parse(value);
            SimpleDateFormat output = new SimpleDateFormat(targetFormat);
            returnValue = output.format(pickUpDateFormat).toUpperCase();
        }
        catch (Exception ex){ ex.toString(); returnValue = value; }
        return returnValue;
    }

    /**
     * Returns the parsed Date, or null when the pattern or the value is invalid.
     * getLastHistoryTime relies on that null to fall back to 0.
     */
    public static Date parseDate(String value, String format) {
        try {
            SimpleDateFormat simpleDate = new SimpleDateFormat(format);
            Date error =  simpleDate.parse(value);
            return error;
        } catch (Exception e) {
            String err = e.toString();
            return null;
        }
    }

    /**
     * Used as the zone for both parsing and output in formatBookingTime and formatDateTime, so
     * displayed times follow the device setting.
     */
    public static TimeZone getDefaultTimeZone()
    {
        return TimeZone.getDefault();
    }
    /**
     * Null is rejected before matching; otherwise the whole sequence must match the platform's
     * email-address pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Epoch millis for exactly seven days before now, counting back in calendar days. The context
     * argument is not read.
     */
    public static long getFeedbackCutoffDate(Context context)
    {
        Calendar prevCalendar = Calendar.getInstance();
        prevCalendar.add(Calendar.DAY_OF_MONTH, -7);
        return prevCalendar.getTimeInMillis();
    }

    /**
     * Epoch millis for thirty days before now. Only the millis are returned; the Date built from
     * the same calendar is not returned.
     */
    public static long getHistoryCutoff(Context context)
    {
        Calendar prevCalendar = Calendar.getInstance();
        prevCalendar.add(Calendar.DAY_OF_MONTH, -30);
        long valueMillis = prevCalendar.getTimeInMillis();
        Date prevDate = prevCalendar.getTime();
        return valueMillis;
    }

    /**
     * True when the current local time, as a four-digit HHmm string, is at or before timeString
     * with its colons removed. The comparison is between strings, so timeString must be
     * zero-padded HH:mm. For example, at 08:15 against "09:30", "0815" compares below "0930", so
     * the result is true.
     */
    public static boolean isBeforeTime(Context context, String timeString)
    {
        boolean returnValue = false;
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            // AM_PM is 1 for PM, and the PM branch adds 12 to the 0–11 HOUR value, as
            // buildDateTimeToken does. For example, 1 PM becomes 13.
            int amPm = calendar.get(Calendar.AM_PM);
            int hour = 0;
            if (amPm == 1)
                hour = 12 + calendar.get(Calendar.HOUR);
            else
                hour = calendar.get(Calendar.HOUR);
            String currentHour = String.valueOf(hour);
            if (currentHour.length() == 1)
                currentHour = "0" + currentHour;
            else
                currentHour = "" + hour;
            String currentMinute = String.valueOf(calendar.get(Calendar.MINUTE));
            if (currentMinute.length() == 1)
                currentMinute = "0" + calendar.get(Calendar.MINUTE);
            else
                currentMinute = "" + calendar.get(Calendar.MINUTE);
            String currentHourMinutes = currentHour + currentMinute;
            // A null timeString throws here and leaves the result false.
            if (currentHourMinutes.compareTo(timeString.replaceAll(":", "")) <= 0)
                returnValue = true;
        }
        catch (Exception e)
        {
            String err = e.toString();
        }
        return returnValue;
    }

    /**
     * Checks the GPS provider first and asks about the network provider only when GPS is off, so
     * either source counts as enabled.
     */
    public static boolean isLocationEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps_enabled)
            return true;
        else
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens an email draft addressed to email with the given subject. When simulation is true, the
     * body is a feedback template filled with the booking details; otherwise the body is empty.
     * The body parameter passed in is always replaced. The draft goes only to a resolved mail app
     * whose package name contains "gm"; if none is found, a toast is shown instead.
     */
    public static void sendEmailReceipt(Activity activity, String subject, String message_ori
            , String source, String pathfile, String email, boolean simulation, String name
            , String contactNumber, String busNumber, String pickUpDate_Time, String pickUpLocation) {
        Intent email_intent = new Intent(Intent.ACTION_SENDTO);
        email_intent.setType("text/plain");
        email_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if(simulation)
        {
            message_ori = "Please provide info below\n"
                    + "Name: "+name+"\n"
                    + "Contact Number: "+contactNumber+"\n"
                    + "Bus Number: "+busNumber+"\n"
                    + "Pick Up Date/Time: "+pickUpDate_Time+"\n"
                    + "Pick Up Location: "+pickUpLocation+"\n"
                    + "Feedback: ";
        }
        else
        {
            message_ori = "";
        };
        email_intent.putExtra(Intent.EXTRA_TEXT, message_ori);
        email_intent.putExtra(Intent.EXTRA_EMAIL
                , new String[] {email});
        // The mailto: data is set before querying the package manager, so the query lists only
        // activities that accept SENDTO for mail addresses.
        email_intent.setData(Uri.parse("mailto:"));
        Intent emailReceiver = Intent.createChooser(email_intent, "Complete action using:");
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(email_intent, 0);
        ResolveInfo emailer = null;
        if (resolveInfos != null && resolveInfos.size() > 0) {
            boolean found = false;
            // The loop keeps the first match and stops, so when several packages contain "gm",
            // list order decides which one is used.
            for (int i = 0; i < resolveInfos.size(); i++) {
                ResolveInfo tempapp = resolveInfos.get(i);
                if (tempapp.activityInfo.packageName.contains("gm")) {
                    emailer = tempapp;
                    found = true;
                }
                if (found)
                    break;
            }
        }
        // pathfile must be non-null because equalsIgnoreCase is called on it; "" means no
        // attachment. The attachment is added after the handler query, so it does not affect which
        // handler is chosen.
        if(!pathfile.equalsIgnoreCase("")){
            if(Boolean.valueOf(Environment.getExternalStorageState().equals("mounted")).booleanValue()){
                // The leading "/storage/emulated/0" is stripped and the rest is re-rooted under
                // external storage when it is mounted, or under the data directory otherwise. For
                // example, "/storage/emulated/0/Pictures/x.jpg" becomes "/Pictures/x.jpg" under
                // the chosen root.
                String path = pathfile.replaceAll("/storage/emulated/0", "");
                File filelocation = new File(Environment.getExternalStorageDirectory(), path);
                Uri addImageUri = Uri.fromFile(filelocation);
                email_intent.putExtra(Intent.EXTRA_STREAM, addImageUri);
            }else{
                String path = pathfile.replaceAll("/storage/emulated/0", "");
                File filelocation = new File(Environment.getDataDirectory(), path);
                Uri addImageUri = Uri.fromFile(filelocation);
                email_intent.putExtra(Intent.EXTRA_STREAM, addImageUri);
            }
        }
        if (emailer != null) {
            // Setting the class name makes the intent explicit, so the chosen app opens directly.
            // The request code 0 is what the activity receives in its result callback.
            email_intent.setClassName(emailer.activityInfo.packageName,
                    emailer.activityInfo.name);
            try {
                activity.startActivityForResult(email_intent, 0);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "Please install GMAIL app to send eReceipt to your email.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Please install GMAIL app to send eReceipt to your email.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns a new list on each call, with four salutations in a fixed order. Callers may change
     * it without affecting later calls.
     */
    public static List<String> getSalutations()
    {
        List<String> returnValue = new ArrayList<String>();
        returnValue.add("Mr");
        returnValue.add("Ms");
        returnValue.add("Mrs");
        returnValue.add("Mdm");
        return returnValue;
    }

    /**
     * Parses a whole number of seconds and returns milliseconds, defaulting to 3 seconds (3000)
     * when parsing fails. For example, "5" gives 5000. The product is an int, so inputs above
     * 2147483 exceed the int range.
     */
    public static int parseSecondsToMillis(String value)
    {
        int intValue = 3;
        try
        {
            intValue = Integer.parseInt(value);
        }
        catch (Exception e){}
        return intValue * 1000;
    }

    public static String joinList(List<String> images)
    {
        StringBuffer buffer = new StringBuffer();
        if(images != null)
        {
            if(images.size()>0){
                boolean flag = true;
                for (int index = 0; index < images.size(); index++){
                    if(flag){
                        flag = false;
                    }
                    else{
                        buffer.append("@@@"); // custom delimiter
                    }
                    buffer.append(images.get(index));
                }
            }
        }
        return buffer.toString();
    }

    public static boolean isOtpRequestAllowed(Context context)
    {
        boolean returnValue = true;
        int retryLimit = 3;
        try {
            // The limit comes from the server settings stored in preferences. If the setting is
            // missing or not a number, the limit stays 3.
            retryLimit = Integer.parseInt(ParserHelper.parseSetting(SharePreferenceData.getSettingData(context)).getOtpRetryLimit());
        }
        catch (Exception e){}

        try{
            Integer.parseInt(ParserHelper.parseSetting(SharePreferenceData.getSettingData(context)).getOtpMaxRequestTime());
        }
        catch (Exception e){}

        try
        {
            long intervalInMillis = 15 * 60 * 1000; //15 minutes
            Calendar calendar = Calendar.getInstance();
            long currentMillis = calendar.getTimeInMillis();
            String prevStamp = SharePreferenceData.getOtpRequest1(context);
            String[] otpRequestArray = prevStamp.split("@@@");
            if(otpRequestArray.length==2)
            {
                long stamp01 = Long.parseLong(otpRequestArray[0])+intervalInMillis;
                // Within the window, the count is raised only on success. A denied call leaves the
                // record unchanged, so the window still ends 15 minutes after the first request.
                if((Long.parseLong(otpRequestArray[0])+intervalInMillis) > currentMillis)
                {
                    int number = Integer.parseInt(otpRequestArray[1]);
                    if(number < retryLimit)
                    {
                        SharePreferenceData.setOtpRequest1(context, otpRequestArray[0] + "@@@" + (number + 1));
                    }
                    else{
                        returnValue = false;
                    }
                }
                else
                {
                    // Once the window has passed, or when the record does not have exactly two
                    // parts, a new window starts now with a count of 1 and the request is allowed.
                    SharePreferenceData.setOtpRequest1(context, currentMillis
                            + "@@@" + 1);
                }
            }
            else
            {
                SharePreferenceData.setOtpRequest1(context, currentMillis
                        + "@@@" + 1);
            }
        }
        catch (Exception e){}

        return returnValue;
    }

    /**
     * Returns true for every context, regardless of the device.
     */
    public static boolean isSupported(Context context)
    {
        return true;
    }

    /**
     * Closes the activity with a notice when isSupported reports the app unsupported here.
     */
    public static void verifyAppStatus(Activity activity)
    {
        if (!isSupported(activity)) {
            Toast.makeText(activity, "This app is not supported on this device.", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    /**
     * Off when the server setting is "false" (any case) or the user's news-push choice, the first
     * "@@@" field of the stored profile info, is not "true". Nothing stored yet counts as on, like
     * the profile screen's defaults.
     */
    public static boolean isNotificationEnabled(Context context, String setting)
    {
        if (setting != null && setting.equalsIgnoreCase("false"))
            return false;
        String newsPush = SharePreferenceData.getProfileInfo(context).split("@@@")[0];
        return newsPush.equals("") || newsPush.equals("true");
    }

    /**
     * The date of the newest stored history entry is the third part of MOBILE_NO_02
     * ("code mobile date"). Its epoch millis, or 0 for "nodate", another shape or an unparsable
     * date, so that every entry then counts as newer.
     */
    public static long getLastHistoryTime(Context context)
    {
        String[] parts = SharePreferenceData.getMobileNo02(context).split(" ");
        if (parts.length == 3) {
            Date date = parseDate(parts[2], "yyyy-MM-dd'T'HH:mm:ssZZ");
            if (date != null)
                return date.getTime();
        }
        return 0;
    }

    /**
     * Returns the device ID cached in preferences. The first time, it reads the platform's
     * ANDROID_ID secure setting, stores it, and uses it from then on. Each path writes a line to
     * the local log through logToDatabase. Any failure logs an error entry and returns "".
     */
    public static String getDeviceId(Context context)
    {
        String result = "";
        try
        {
            result = SharePreferenceData.getUniqueDeviceId(context);
            if(result == null || result.equals("")){
                result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try
                {
                    SharePreferenceData.setUniqueDeviceId(context, result);
                    Utility.logToDatabase(context,"Device ID is Generated - " + result);
                }
                catch (Exception e){Utility.logToDatabase(context,"Error in deviceID"); }
            }
            else{
                try
                {
                    Utility.logToDatabase(context,"Device ID From Local File- " + result);
                }
                catch (Exception e){Utility.logToDatabase(context,"Error in deviceID"); }
            }
        }
        catch (Exception e)
        {
            Utility.logToDatabase(context,"Error in deviceID");
            result = "";
        }
        return result;
    }

    /**
     * Opens a new DatabaseHandler on each call and stores the message through saveFeedback with a
     * timestamp from getTimestampGmt8. Callers such as getDeviceId use it as a persistent log.
     */
    public static void logToDatabase(Context context, String err)
    {
        String timestamp = getTimestampGmt8();
        DatabaseHandler db = new DatabaseHandler(context);
        db.saveFeedback(timestamp, err);
    }

    /**
     * Formats the current time to the millisecond, as yyyy-MM-dd HH:mm:ss.SSS, in the device's
     * default zone. The " -GMT+8" text is a fixed suffix and does not convert the time.
     */
    public static String getTimestampGmt8()
    {
        String returnValue = "";
        try {
            Calendar cal = getCalendarInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            returnValue = sdf.format(cal.getTime()) + " -GMT+8";
        }catch(Exception e){}
        return returnValue;
    }

    /**
     * Builds a new list on every call. An alphabetical block comes first, followed by a second
     * block added after it. The numeric strings repeat across entries ("1", "44", "61", "590",
     * "262", "47"), so they cannot serve as a unique key, while the two-letter strings are
     * all distinct.
     */
    public static List<CountryCode> getCountryCodes()
    {
        List<CountryCode> returnValue = new ArrayList<CountryCode>();
        returnValue.add(new CountryCode("Afghanistan", "93", "AF", "93"));
        returnValue.add(new CountryCode("Albania", "355", "AL", "355"));
        returnValue.add(new CountryCode("Algeria", "213", "DZ", "213"));
        returnValue.add(new CountryCode("Andorra", "376", "AD", "376"));
        returnValue.add(new CountryCode("Angola", "244", "AO", "244"));
        returnValue.add(new CountryCode("Antigua and Barbuda", "1268", "AG", "1268"));
        returnValue.add(new CountryCode("Argentina", "54", "AR", "54"));
        returnValue.add(new CountryCode("Armenia", "374", "AM", "374"));
        returnValue.add(new CountryCode("Aruba", "297", "AW", "297"));
        returnValue.add(new CountryCode("Australia", "61", "AU", "61"));
        returnValue.add(new CountryCode("Austria", "43", "AT", "43"));
        returnValue.add(new CountryCode("Azerbaijan", "994", "AZ", "994"));
        returnValue.add(new CountryCode("Bahrain", "973", "BH", "973"));
        returnValue.add(new CountryCode("Bangladesh", "880", "BD", "880"));
        returnValue.add(new CountryCode("Belarus", "375", "BY", "375"));
        returnValue.add(new CountryCode("Belgium", "32", "BE", "32"));
        returnValue.add(new CountryCode("Belize", "501", "BZ", "501"));
        returnValue.add(new CountryCode("Benin", "229", "BJ", "229"));
        returnValue.add(new CountryCode("Bhutan", "975", "BT", "975"));
        returnValue.add(new CountryCode("Bosnia and Herzegovina", "387", "BA", "387"));
        returnValue.add(new CountryCode("Botswana", "267", "BW", "267"));
        returnValue.add(new CountryCode("Brazil", "55", "BR", "55"));
        returnValue.add(new CountryCode("Bulgaria", "359", "BG", "359"));
        returnValue.add(new CountryCode("Burkina Faso", "226", "BF", "226"));
        returnValue.add(new CountryCode("Burundi", "257", "BI", "257"));
        returnValue.add(new CountryCode("Cambodia", "855", "KH", "855"));
        returnValue.add(new CountryCode("Cameroon", "237", "CM", "237"));
        returnValue.add(new CountryCode("Canada", "1", "CA", "1"));
        returnValue.add(new CountryCode("Cape Verde", "238", "CV", "238"));
        returnValue.add(new CountryCode("Central African Republic", "236", "CF", "236"));
        returnValue.add(new CountryCode("Chad", "235", "TD", "235"));
        returnValue.add(new CountryCode("Chile", "56", "CL", "56"));
        returnValue.add(new CountryCode("China", "86", "CN", "86"));
        returnValue.add(new CountryCode("Christmas Island", "61", "CX", "61"));
        returnValue.add(new CountryCode("Colombia", "57", "CO", "57"));
        returnValue.add(new CountryCode("Comoros", "269", "KM", "269"));
        returnValue.add(new CountryCode("Congo", "242", "CG", "242"));
        returnValue.add(new CountryCode("Cook Islands", "682", "CK", "682"));
        returnValue.add(new CountryCode("Costa Rica", "506", "CR", "506"));
        returnValue.add(new CountryCode("Croatia", "385", "HR", "385"));
        returnValue.add(new CountryCode("Cuba", "53", "CU", "53"));
        returnValue.add(new CountryCode("Czech Republic", "420", "CZ", "420"));
        returnValue.add(new CountryCode("Denmark", "45", "DK", "45"));
        returnValue.add(new CountryCode("Djibouti", "253", "DJ", "253"));
        returnValue.add(new CountryCode("Ecuador", "593", "EC", "593"));
        returnValue.add(new CountryCode("Egypt", "20", "EG", "20"));
        returnValue.add(new CountryCode("El Salvador", "503", "SV", "503"));
        returnValue.add(new CountryCode("Equatorial Guinea", "240", "GQ", "240"));
        returnValue.add(new CountryCode("Estonia", "372", "EE", "372"));
        returnValue.add(new CountryCode("Ethiopia", "251", "ET", "251"));
        returnValue.add(new CountryCode("Faroe Islands", "298", "FO", "298"));
        returnValue.add(new CountryCode("Fiji", "679", "FJ", "679"));
        returnValue.add(new CountryCode("Finland", "358", "FI", "358"));
        returnValue.add(new CountryCode("France", "33", "FR", "33"));
        returnValue.add(new CountryCode("French Guiana", "594", "GF", "594"));
        returnValue.add(new CountryCode("French Polynesia", "689", "PF", "689"));
        returnValue.add(new CountryCode("Gabon", "241", "GA", "241"));
        returnValue.add(new CountryCode("Gambia", "220", "GM", "220"));
        returnValue.add(new CountryCode("Georgia", "995", "GE", "995"));
        returnValue.add(new CountryCode("Germany", "49", "DE", "49"));
        returnValue.add(new CountryCode("Ghana", "233", "GH", "233"));
        returnValue.add(new CountryCode("Gibraltar", "350", "GI", "350"));
        returnValue.add(new CountryCode("Greece", "30", "GR", "30"));
        returnValue.add(new CountryCode("Greenland", "299", "GL", "299"));
        returnValue.add(new CountryCode("Guadeloupe", "590", "GP", "590"));
        returnValue.add(new CountryCode("Guatemala", "502", "GT", "502"));
        returnValue.add(new CountryCode("Guinea", "224", "GN", "224"));
        returnValue.add(new CountryCode("Guinea-Bissau", "245", "GW", "245"));
        returnValue.add(new CountryCode("Guyana", "592", "GY", "592"));
        returnValue.add(new CountryCode("Haiti", "509", "HT", "509"));
        returnValue.add(new CountryCode("Honduras", "504", "HN", "504"));
        returnValue.add(new CountryCode("Hungary", "36", "HU", "36"));
        returnValue.add(new CountryCode("Iceland", "354", "IS", "354"));
        returnValue.add(new CountryCode("India", "91", "IN", "91"));
        returnValue.add(new CountryCode("Indonesia", "62", "ID", "62"));
        returnValue.add(new CountryCode("Iraq", "964", "IQ", "964"));
        returnValue.add(new CountryCode("Ireland", "353", "IE", "353"));
        returnValue.add(new CountryCode("Israel", "972", "IL", "972"));
        returnValue.add(new CountryCode("Italy", "39", "IT", "39"));
        returnValue.add(new CountryCode("Japan", "81", "JP", "81"));
        returnValue.add(new CountryCode("Jordan", "962", "JO", "962"));
        returnValue.add(new CountryCode("Kenya", "254", "KE", "254"));
        returnValue.add(new CountryCode("Kiribati", "686", "KI", "686"));
        returnValue.add(new CountryCode("Kuwait", "965", "KW", "965"));
        returnValue.add(new CountryCode("Kyrgyzstan", "996", "KG", "996"));
        returnValue.add(new CountryCode("Latvia", "371", "LV", "371"));
        returnValue.add(new CountryCode("Lebanon", "961", "LB", "961"));
        returnValue.add(new CountryCode("Lesotho", "266", "LS", "266"));
        returnValue.add(new CountryCode("Liberia", "231", "LR", "231"));
        returnValue.add(new CountryCode("Liechtenstein", "423", "LI", "423"));
        returnValue.add(new CountryCode("Lithuania", "370", "LT", "370"));
        returnValue.add(new CountryCode("Luxembourg", "352", "LU", "352"));
        returnValue.add(new CountryCode("Madagascar", "261", "MG", "261"));
        returnValue.add(new CountryCode("Malawi", "265", "MW", "265"));
        returnValue.add(new CountryCode("Malaysia", "60", "MY", "60"));
        returnValue.add(new CountryCode("Maldives", "960", "MV", "960"));
        returnValue.add(new CountryCode("Mali", "223", "ML", "223"));
        returnValue.add(new CountryCode("Malta", "356", "MT", "356"));
        returnValue.add(new CountryCode("Martinique", "596", "MQ", "596"));
        returnValue.add(new CountryCode("Mauritania", "222", "MR", "222"));
        returnValue.add(new CountryCode("Mauritius", "230", "MU", "230"));
        returnValue.add(new CountryCode("Mayotte", "262", "YT", "262"));
        returnValue.add(new CountryCode("Mexico", "52", "MX", "52"));
        returnValue.add(new CountryCode("Monaco", "377", "MC", "377"));
        returnValue.add(new CountryCode("Mongolia", "976", "MN", "976"));
        returnValue.add(new CountryCode("Montenegro", "382", "ME", "382"));
        returnValue.add(new CountryCode("Montserrat", "1664", "MS", "1664"));
        returnValue.add(new CountryCode("Morocco", "212", "MA", "212"));
        returnValue.add(new CountryCode("Namibia", "264", "NA", "264"));
        returnValue.add(new CountryCode("Nepal", "977", "NP", "977"));
        returnValue.add(new CountryCode("Netherlands", "31", "NL", "31"));
        returnValue.add(new CountryCode("Netherlands Antilles", "599", "AN", "599"));
        returnValue.add(new CountryCode("New Caledonia", "687", "NC", "687"));
        returnValue.add(new CountryCode("New Zealand", "64", "NZ", "64"));
        returnValue.add(new CountryCode("Nicaragua", "505", "NI", "505"));
        returnValue.add(new CountryCode("Niger", "227", "NE", "227"));
        returnValue.add(new CountryCode("Nigeria", "234", "NG", "234"));
        returnValue.add(new CountryCode("Norway", "47", "NO", "47"));
        returnValue.add(new CountryCode("Oman", "968", "OM", "968"));
        returnValue.add(new CountryCode("Panama", "507", "PA", "507"));
        returnValue.add(new CountryCode("Papua New Guinea", "675", "PG", "675"));
        returnValue.add(new CountryCode("Paraguay", "595", "PY", "595"));
        returnValue.add(new CountryCode("Peru", "51", "PE", "51"));
        returnValue.add(new CountryCode("Philippines", "63", "PH", "63"));
        returnValue.add(new CountryCode("Poland", "48", "PL", "48"));
        returnValue.add(new CountryCode("Portugal", "351", "PT", "351"));
        returnValue.add(new CountryCode("Qatar", "974", "QA", "974"));
        returnValue.add(new CountryCode("Romania", "40", "RO", "40"));
        returnValue.add(new CountryCode("Rwanda", "250", "RW", "250"));
        returnValue.add(new CountryCode("Samoa", "685", "WS", "685"));
        returnValue.add(new CountryCode("San Marino", "378", "SM", "378"));
        returnValue.add(new CountryCode("Saudi Arabia", "966", "SA", "966"));
        returnValue.add(new CountryCode("Senegal", "221", "SN", "221"));
        returnValue.add(new CountryCode("Serbia", "381", "RS", "381"));
        returnValue.add(new CountryCode("Seychelles", "248", "SC", "248"));
        returnValue.add(new CountryCode("Sierra Leone", "232", "SL", "232"));
        returnValue.add(new CountryCode("Singapore", "65", "SG", "65"));
        returnValue.add(new CountryCode("Slovakia", "421", "SK", "421"));
        returnValue.add(new CountryCode("Slovenia", "386", "SI", "386"));
        returnValue.add(new CountryCode("South Africa", "27", "ZA", "27"));
        returnValue.add(new CountryCode("Spain", "34", "ES", "34"));
        returnValue.add(new CountryCode("Sri Lanka", "94", "LK", "94"));
        returnValue.add(new CountryCode("Sudan", "249", "SD", "249"));
        returnValue.add(new CountryCode("Suriname", "597", "SR", "597"));
        returnValue.add(new CountryCode("Swaziland", "268", "SZ", "268"));
        returnValue.add(new CountryCode("Sweden", "46", "SE", "46"));
        returnValue.add(new CountryCode("Switzerland", "41", "CH", "41"));
        returnValue.add(new CountryCode("Tajikistan", "992", "TJ", "992"));
        returnValue.add(new CountryCode("Thailand", "66", "TH", "66"));
        returnValue.add(new CountryCode("Togo", "228", "TG", "228"));
        returnValue.add(new CountryCode("Tonga", "676", "TO", "676"));
        returnValue.add(new CountryCode("Tunisia", "216", "TN", "216"));
        returnValue.add(new CountryCode("Turkey", "90", "TR", "90"));
        returnValue.add(new CountryCode("Turkmenistan", "993", "TM", "993"));
        returnValue.add(new CountryCode("Uganda", "256", "UG", "256"));
        returnValue.add(new CountryCode("Ukraine", "380", "UA", "380"));
        returnValue.add(new CountryCode("United Arab Emirates", "971", "AE", "971"));
        returnValue.add(new CountryCode("United Kingdom", "44", "GB", "44"));
        returnValue.add(new CountryCode("United States", "1", "US", "1"));
        returnValue.add(new CountryCode("Uruguay", "598", "UY", "598"));
        returnValue.add(new CountryCode("Uzbekistan", "998", "UZ", "998"));
        returnValue.add(new CountryCode("Vanuatu", "678", "VU", "678"));
        returnValue.add(new CountryCode("Yemen", "967", "YE", "967"));
        returnValue.add(new CountryCode("Zambia", "260", "ZM", "260"));
        returnValue.add(new CountryCode("Zimbabwe", "263", "ZW", "263"));
        // Entries from here on are the second block. They are appended, not sorted into the
        // alphabetical block, so lookups by name must scan the whole list.
        returnValue.add(new CountryCode("Bolivia, Plurinational State of", "591", "BO", "591"));
        returnValue.add(new CountryCode("Brunei Darussalam", "673", "BN", "673"));
        returnValue.add(new CountryCode("Cocos (Keeling) Islands", "61", "CC", "61"));
        returnValue.add(new CountryCode("Congo, The Democratic Republic of the", "243", "CD", "243"));
        returnValue.add(new CountryCode("Cote d\'Ivoire", "225", "CI", "225"));
        returnValue.add(new CountryCode("Guernsey", "44", "GG", "44"));
        returnValue.add(new CountryCode("Hong Kong", "852", "HK", "852"));
        returnValue.add(new CountryCode("Iran, Islamic Republic of", "98", "IR", "98"));
        returnValue.add(new CountryCode("Isle of Man", "44", "IM", "44"));
        returnValue.add(new CountryCode("Jersey", "44", "JE", "44"));
        returnValue.add(new CountryCode("Korea, Democratic People\'s Republic of", "850", "KP", "850"));
        returnValue.add(new CountryCode("Korea, Republic of", "82", "KR", "82"));
        returnValue.add(new CountryCode("Lao People\'s Democratic Republic", "856", "LA", "856"));
        returnValue.add(new CountryCode("Libyan Arab Jamahiriya", "218", "LY", "218"));
        returnValue.add(new CountryCode("Macao", "853", "MO", "853"));
        returnValue.add(new CountryCode("Macedonia, The Former Yugoslav Republic of", "389", "MK", "389"));
        returnValue.add(new CountryCode("Micronesia, Federated States of", "691", "FM", "691"));
        returnValue.add(new CountryCode("Moldova, Republic of", "373", "MD", "373"));
        returnValue.add(new CountryCode("Mozambique", "258", "MZ", "258"));
        returnValue.add(new CountryCode("Palestinian Territory, Occupied", "970", "PS", "970"));
        // Accented names use Java Unicode escapes, and \' in these strings is a plain apostrophe,
        // so the display text contains the accented letter or apostrophe itself.
        returnValue.add(new CountryCode("R\u00e9union", "262", "RE", "262"));
        returnValue.add(new CountryCode("Russia", "7", "RU", "7"));
        returnValue.add(new CountryCode("Saint Barth\u00e9lemy", "590", "BL", "590"));
        returnValue.add(new CountryCode("Saint Martin", "590", "MF", "590"));
        returnValue.add(new CountryCode("Saint Pierre and Miquelon", "508", "PM", "508"));
        returnValue.add(new CountryCode("Sao Tome and Principe", "239", "ST", "239"));
        returnValue.add(new CountryCode("Somalia", "252", "SO", "252"));
        returnValue.add(new CountryCode("Svalbard and Jan Mayen", "47", "SJ", "47"));
        returnValue.add(new CountryCode("Syrian Arab Republic", "963", "SY", "963"));
        returnValue.add(new CountryCode("Taiwan", "886", "TW", "886"));
        returnValue.add(new CountryCode("Tanzania, United Republic of", "255", "TZ", "255"));
        returnValue.add(new CountryCode("Timor-Leste", "670", "TL", "670"));
        returnValue.add(new CountryCode("Venezuela, Bolivarian Republic of", "58", "VE", "58"));
        returnValue.add(new CountryCode("Viet Nam", "84", "VN", "84"));
        return returnValue;
    }
}
