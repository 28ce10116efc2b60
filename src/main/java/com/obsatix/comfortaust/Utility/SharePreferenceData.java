/*
 * Keeps the app's small settings and saved records as key/value pairs in one private
 * SharedPreferences file named "COMFORT_APP", through static setter and getter pairs that share
 * nothing but that file. Each setter opens the file, writes one key and calls commit(), which
 * writes to disk before returning. Each plain getter reads one key with a fixed default.
 * Exceptions inside the try blocks are swallowed, so a failed write is silent and a failed read
 * returns the getter's initial value, which for some keys differs from the missing-key default.
 * getCardInfo rebuilds a card object from stored JSON through getJsonValue, and getPushInfo
 * rebuilds a push object from one "@@@"-joined text.
 */
package com.obsatix.comfortaust.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.obsatix.comfortaust.Parser.CreditCardInfo;
import com.obsatix.comfortaust.Parser.PushInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so all shared state lives in the preference file; a
 * setter and a getter belong together only when they use the same key string, not because their
 * names match.
 */
@SuppressLint("NewApi")
public class SharePreferenceData {

    /**
     * Generic string write to any key, including keys that the typed setters below use; writing
     * text under a typed key breaks the typed getter, e.g. setPreference(con, "PUSHID", "3") makes
     * getPushId's getInt throw ClassCastException, which is caught, so it returns 1.
     */
    public static void setPreference(Context con, String key, String data) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, data);
            // The boolean result of commit() is ignored, and any exception (a null context, for
            // one) is caught below, so the caller cannot tell whether the value was saved.
            editor.commit();

        } catch (Exception e) {
        }
    }

    /**
     * Returns "" in three cases: the key is absent, the context is null, or the key holds a
     * non-string value so getString throws ClassCastException.
     */
    public static String getPreference(Context con, String key) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString(key, "");

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The push device id is stored under "DEVICEID", a different key from the one
     * setUniqueDeviceId writes.
     */
    public static void setDeviceId(Context con, String deviceid) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("DEVICEID", deviceid);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Two different fallbacks: an absent key gives "NOPUSH", but a failed read (a null context,
     * for one) leaves result at "", so callers that test only for "NOPUSH" miss the failure case.
     */
    public static String getDeviceId(Context con) {
        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("DEVICEID", "NOPUSH");

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored under "UNIQUE_DEVICEID", separate from "DEVICEID", so setting one leaves the other
     * unchanged.
     */
    public static void setUniqueDeviceId(Context con, String deviceid) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("UNIQUE_DEVICEID", deviceid);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" both when nothing was stored and when the read fails.
     */
    public static String getUniqueDeviceId(Context con) {
        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("UNIQUE_DEVICEID", "");

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored as a real boolean, so reading "BG_RUNNING" through getPreference would give "".
     */
    public static void setBgRunning(Context con, boolean result) {

        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("BG_RUNNING", result);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Both an absent key and a failed read give false.
     */
    public static boolean getBgRunning(Context con) {

        boolean result = false;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getBoolean("BG_RUNNING", false);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored as a boolean under "ISREADFAV"; getReadFav reads the same key.
     */
    public static void setReadFav(Context con, boolean result) {

        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("ISREADFAV", result);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when the flag was never set, so a stored false and a missing flag cannot be
     * told apart.
     */
    public static boolean getReadFav(Context con) {

        boolean result = false;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getBoolean("ISREADFAV", false);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored with putInt, so only getInt reads it; getPreference on "PUSHID" returns "".
     */
    public static void setPushId(Context con, int pushid) {

        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("PUSHID", pushid);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Defaults to 1, not 0, in both the missing-key and the failed-read cases, so a fresh install
     * starts from 1.
     */
    public static int getPushId(Context con) {

        int result = 1;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getInt("PUSHID", 1);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The fee is stored as text so getFlatFare can parse it back, e.g. 2.5 is stored as "2.5".
     * Writing this key with putFloat or putLong would make getString throw, and the getter would
     * then return 0.
     */
    public static void setFlatFare(Context con, double fee) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // String.valueOf keeps the full double, e.g. 12.0 becomes "12.0" and 1.0E7 becomes
            // "1.0E7"; Double.parseDouble in getFlatFare accepts both forms.
            editor.putString("TICKET_FEE", String.valueOf(fee));
            editor.commit();

        } catch (Exception e) {
        }
    }

    /**
     * An absent key parses the default "0" to 0.0; an empty or non-numeric string throws
     * NumberFormatException, which is caught, so that also reads as 0.
     */
    public static double getFlatFare(Context con) {

        double result = 0;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            // A stored fare of 0 and a missing fare both read as 0.0, so this value alone cannot
            // show whether a fare was ever saved.
            result = Double.parseDouble(settings.getString("TICKET_FEE", "0"));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored as text under its own key, with the same string round trip as setFlatFare.
     */
    public static void setConcessionFare(Context con, double fee) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // String.valueOf(fee) is what makes the parse in getConcessionFare round-trip, e.g.
            // 1.5 is stored as "1.5" and read back as 1.5.
            editor.putString("CONCESSION_TICKET_FEE", String.valueOf(fee));
            editor.commit();

        } catch (Exception e) {
        }
    }

    /**
     * Same rules as getFlatFare: a missing or unparsable value reads as 0.
     */
    public static double getConcessionFare(Context con) {

        double result = 0;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            // A negative or NaN fee that was stored comes back as written, since nothing here
            // checks the range.
            result = Double.parseDouble(settings.getString("CONCESSION_TICKET_FEE", "0"));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The key string "TILTE" is shared with getTitle; both must keep exactly this spelling, or
     * values saved before a change are no longer found.
     */
    public static void setTitle(Context con, String title) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("TILTE", title);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" when no title was saved or the read fails.
     */
    public static String getTitle(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("TILTE", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Expects a JSON object text with the field names getCardInfo reads; the text is stored as
     * given and is not checked here.
     */
    public static void setCardInfo(Context con, String cardinfo) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("CARD_INFO", cardinfo);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when nothing is stored, when the text is not valid JSON (JSONException caught),
     * or when the read fails; otherwise every field that is absent or JSON null becomes "" in the
     * result.
     */
    public static CreditCardInfo getCardInfo(Context con) {
        CreditCardInfo cardinfo = null;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            String result = settings.getString("CARD_INFO", "");
            // The empty-string check skips parsing the default value, because new JSONObject("")
            // throws.
            if (!result.equals("")) {
                JSONObject root = new JSONObject(result);
                String cardNumber = getJsonValue("cardNumber", root);
                String accountToken = getJsonValue("accountToken", root);
                String cardScheme = getJsonValue("cardScheme", root);
                String expiryDateMonth = getJsonValue("expiryDateMonth", root);
                // The JSON field is "cardHolderName", and it is passed first to the constructor
                // even though it is read fifth; the argument order is holder name, token, number,
                // scheme, month, year.
                String cardHoldName = getJsonValue("cardHolderName", root);
                String expiryDateYear = getJsonValue("expiryDateYear", root);
                // Example: stored {"cardNumber":"1234"} yields a card whose number is "1234" and
                // whose other five fields are all "".
                cardinfo = new CreditCardInfo(cardHoldName, accountToken, cardNumber, cardScheme, expiryDateMonth, expiryDateYear);
            }
        } catch (Exception e) {
        }
        return cardinfo;
    }

    /**
     * Never returns null: a null object, a null or empty field name, a missing field, or a JSON
     * null each give "".
     */
    public static String getJsonValue(String columnname, JSONObject json) {
        String response = "";
        if (json != null && columnname != null && !columnname.equals("")) {
            try {
                // org.json's getString turns non-string values into text, e.g. a number 12 comes
                // back as "12", and a JSON null comes back as the text "null".
                response = json.getString(columnname);
                // This maps JSON null to "", but it also maps a real string value "null" to "", so
                // the two cannot be told apart.
                if (response == null || response.equals("null")) {
                    response = "";
                }
            } catch (JSONException e) {
                response = "";
            }
        }
        return response;
    }

    /**
     * Overwrites any earlier email under "EMAIL"; passing null removes the key, so getEmail then
     * returns "".
     */
    public static void setEmail(Context con, String email) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("EMAIL", email);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getEmail(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("EMAIL", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stores the settings text exactly as given; no parsing happens here or in getSettingData.
     */
    public static void setSettingData(Context con, String settingdata) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("SETTING_DATA", settingdata);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getSettingData(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("SETTING_DATA", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Only one value is kept under "OTP_REQUEST1"; each call replaces the earlier one.
     */
    public static void setOtpRequest1(Context con, String otpRequest) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("OTP_REQUEST1", otpRequest);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getOtpRequest1(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("OTP_REQUEST1", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The first and second mobile numbers use separate keys, "MOBILE_NO_01" and "MOBILE_NO_02", so
     * each can be set or cleared on its own.
     */
    public static void setMobileNo01(Context con, String mobileno) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("MOBILE_NO_01", mobileno);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" when unset or on a failed read.
     */
    public static String getMobileNo01(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            result = settings.getString("MOBILE_NO_01", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored under "MOBILE_NO_02"; it does not affect "MOBILE_NO_01".
     */
    public static void setMobileNo02(Context con, String mobileno) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("MOBILE_NO_02", mobileno);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getMobileNo02(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            result = settings.getString("MOBILE_NO_02", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored as plain text, with no check of its format.
     */
    public static void setCountryCode(Context con, String countrycode) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("COUNTRY_CODE", countrycode);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getCountryCode(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("COUNTRY_CODE", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored under "USER_NAME"; getUserName returns "" if it is unset.
     */
    public static void setUserName(Context con, String username) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("USER_NAME", username);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getUserName(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("USER_NAME", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Writes "LAST_PAYMENT", which getPaymentMethod reads back, so the two names differ but the
     * key is the same.
     */
    public static void setLastPayment(Context con, String lastpayment) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("LAST_PAYMENT", lastpayment);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the "LAST_PAYMENT" key written by setLastPayment; returns "" if nothing is stored.
     */
    public static String getPaymentMethod(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            result = settings.getString("LAST_PAYMENT", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Writes "RATE_REFID", read by getRateRefId; each call replaces the whole stored string, so
     * keeping several ids means reading, extending and writing the full text back.
     */
    public static void setRatedTrips(Context con, String refid) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("RATE_REFID", refid);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Paired with setRatedTrips through the shared "RATE_REFID" key.
     */
    public static String getRateRefId(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("RATE_REFID", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * One string under "SURVEY_REFID"; each call overwrites it.
     */
    public static void setSurveyRefId(Context con, String refid) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("SURVEY_REFID", refid);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getSurveyRefId(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("SURVEY_REFID", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The whole text under "CANCEL_REF_ID" is replaced on each call, so any combining of ids has
     * to be done by the caller before writing.
     */
    public static void setCancelledRefIds(Context con, String refid) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("CANCEL_REF_ID", refid);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the stored text unchanged, or "" if it was never set.
     */
    public static String getCancelledRefIds(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("CANCEL_REF_ID", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored as one opaque string; getProfileInfo returns it without parsing.
     */
    public static void setProfileInfo(Context con, String info) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("PROFILE_INFO", info);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getProfileInfo(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("PROFILE_INFO", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Like the cancelled ids, the text under "NO_SHOW_REFS" is replaced as a whole on each call.
     */
    public static void setNoShowRefs(Context con, String refs) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("NO_SHOW_REFS", refs);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getNoShowRefs(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("NO_SHOW_REFS", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads "LAST_REMOVE_RECORD" and returns "" when the key is absent or the read fails.
     */
    public static String getLastRemoveRecord(Context con) {

        String result = "";
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getString("LAST_REMOVE_RECORD", "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored under "SURVEY_FIRST_OPEN", which isFirstSurvey reads with a default of true.
     */
    public static void setFirstSurvey(Context con, boolean result) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("SURVEY_FIRST_OPEN", result);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * An absent key gives true, so a fresh install counts as first; a failed read leaves result at
     * false instead.
     */
    public static boolean isFirstSurvey(Context con) {

        boolean result = false;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getBoolean("SURVEY_FIRST_OPEN", true);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * True once the reward sign-up flow has stored "CALLED_PREF_REWARD" (signed up, new user or
     * skipped); unset reads as false.
     */
    public static boolean isRewardIntroSeen(Context con) {
        // Goes through getPreference, so a failed read gives "" and therefore false; any non-empty
        // value counts as seen, even text such as "false" or "0".
        return !getPreference(con, "CALLED_PREF_REWARD").equals("");
    }

    /**
     * Stored with putInt, so getVersionCode reads it with getInt.
     */
    public static void setVersionCode(Context con, int versionCode) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("VERSION_CODE", versionCode);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when no version was stored, and also when the read fails.
     */
    public static int getVersionCode(Context con) {

        int result = 0;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getInt("VERSION_CODE", 0);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored as a boolean under "MAIN_PAGE".
     */
    public static void setMainPage(Context con, boolean ismainpage) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("MAIN_PAGE", ismainpage);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Both an absent key and a failed read give false.
     */
    public static boolean getMainPage(Context con) {

        boolean result = false;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getBoolean("MAIN_PAGE", false);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The caller must pass the eight push fields already joined by "@@@" in the order getPushInfo
     * expects; the text is stored without any check.
     */
    public static void setPushInfo(Context con, String push_info) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("PUSH_INFO", push_info);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static PushInfo getPushInfo(Context con) {

        PushInfo result = null;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // An empty string means nothing is stored, and the method then returns null without
            // splitting.
            String data = settings.getString("PUSH_INFO", "");
            if (!data.equals("")) {
                // stored as eight fields joined by "@@@"
                String[] data_array = data.split("@@@");
                // split drops trailing empty parts, so "a@@@b@@@c@@@d@@@e@@@f@@@g@@@" yields 7
                // elements and index 7 throws, which is caught, returning null; pieces beyond the
                // eighth are ignored; each field is trimmed.
                result = new PushInfo(data_array[0].trim(), data_array[1].trim(), data_array[2].trim(), data_array[3].trim(), data_array[4].trim(), data_array[5].trim(), data_array[6].trim(), data_array[7].trim());
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored with putLong under "NEWS_NOTI", so only getLong reads it back.
     */
    public static void setNewsNoti(Context con, long push_info) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("NEWS_NOTI", push_info);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when no value was stored or the read fails.
     */
    public static long getNewsNoti(Context con) {

        long result = 0;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getLong("NEWS_NOTI", 0);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored as a boolean under "ALLOW_NONCOMFORT"; the parameter ismainpage holds that value.
     */
    public static void setAllowNoncomfort(Context con, boolean ismainpage) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("ALLOW_NONCOMFORT", ismainpage);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Both an absent key and a failed read give false.
     */
    public static boolean getAllowNoncomfort(Context con) {

        boolean result = false;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getBoolean("ALLOW_NONCOMFORT", false);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stored as a boolean under "SHOW_MASTER_PASS".
     */
    public static void setShowMasterPass(Context con, boolean showMasterPass) {
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("SHOW_MASTER_PASS", showMasterPass);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Defaults to true when the key is absent, but a failed read leaves result at false, so the
     * two fallbacks disagree.
     */
    public static boolean getShowMasterPass(Context con) {

        boolean result = false;
        try {
            SharedPreferences settings = con.getSharedPreferences("COMFORT_APP",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            result = settings.getBoolean("SHOW_MASTER_PASS", true);
        } catch (Exception e) {
        }
        return result;
    }

}
