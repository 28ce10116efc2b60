package com.obsatix.comfortaust;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import bookingserver.BookingServer;

/** The app's host under Robolectric: the booking-server stand-in, the main looper, the next activity, the screen. */
public final class AppHost {

    private AppHost() {
    }

    public static BookingServer server() {
        return BookingServer.start();
    }

    /** The stand-in with its card gateway accepting, as only a test may have it; stop it when done. */
    public static BookingServer acceptingCards() {
        return BookingServer.start(new BookingServer() {
            @Override
            protected boolean acceptCard(Map<String, String> form) {
                return true;
            }
        });
    }

    /** Posts a form to the booking-server stand-in (url from APIConstants) and returns the answer's body. */
    public static String post(String url, String... namesAndValues) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers +65 mobile with the stand-in as the app's sign-up does: sign-up, the OTP from its log, register. */
    public static void register(String mobile, String name, String email) throws IOException {
        server();
        post(APIConstants.SIGNUP_URL, "countrycode", "65", "mobile", mobile);
        post(APIConstants.URL_REGISTER, "countrycode", "65", "mobile", mobile, "otp", otp(mobile), "name", name,
                "salutation", "Ms", "email", email);
    }

    /** The OTP the stand-in last sent to +65 mobile, or "". */
    public static String otp(String mobile) {
        return lastLogged("OTP 65 " + mobile + " ").replaceAll(".* ", "");
    }

    /** The last line the stand-in logged that starts with start (e.g. "POST /referral "), or "". */
    public static String lastLogged(String start) {
        String last = "";
        for (String line : server().log()) {
            last = line.startsWith(start) ? line : last;
        }
        return last;
    }

    /**
     * Registers +65 mobile, keeps what VerificationActivity keeps for a registered user, then starts
     * the app from its launcher and returns the main screen it opens.
     */
    public static ComfortMainActivity signedIn(String mobile, String name, String email) throws IOException {
        return signedIn(mobile, name, email, true);
    }

    /** As signedIn, for a user who has been through the reward pages a new user is walked through first, or not. */
    public static ComfortMainActivity signedIn(String mobile, String name, String email, boolean rewardPagesSeen)
            throws IOException {
        register(mobile, name, email);
        Context context = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID, the app's device id; Robolectric's has none
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d" + mobile);
        SharePreferenceData.setProfileInfo(context, "true@@@true@@@true@@@false@@@false@@@false@@@true");
        SharePreferenceData.setMainPage(context, true);
        SharePreferenceData.setUserName(context, name);
        SharePreferenceData.setTitle(context, "Ms");
        SharePreferenceData.setCountryCode(context, "65");
        SharePreferenceData.setMobileNo01(context, mobile);
        SharePreferenceData.setMobileNo02(context, "65 " + mobile + " nodate");
        SharePreferenceData.setEmail(context, email);
        SharePreferenceData.setPreference(context, "CALLED_PREF_REWARD", rewardPagesSeen ? "1" : "");
        new DatabaseHandler(context).saveMobile("65", mobile, "1", "nodate");
        // the screen to follow is the one this launch opens, not one an earlier screen of the test opened
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return (ComfortMainActivity) follow(splash);
    }

    /**
     * Books a ride for +65 mobile on the stand-in with the fields CreateNewBookingFragment sends: route
     * busService, pickup and dropoff as {ref, name, lat, lng}, cash, one passenger, now; fields
     * (name, value, ...) replace or add to these. Returns the answer's body.
     */
    public static String book(String mobile, String busService, String[] pickup, String[] dropoff, String... fields)
            throws IOException {
        java.util.Map<String, String> form = new java.util.LinkedHashMap<>();
        String[] defaults = {"countrycode", "65", "mobile", mobile, "taxitypeId", "8", "startingAddressreference", pickup[0],
                "startingAddress", pickup[1], "startingLat", pickup[2], "startingLong", pickup[3], "endingAddress", dropoff[1],
                "pickupPoint", "", "driverNote", "", "deviceType", "ANDROID", "notificationToken", "", "advancebooking", "false",
                "advancebookingdate", "", "endingAddressreference", dropoff[0], "endingLat", dropoff[2], "endingLong", dropoff[3],
                "busService", busService, "deviceUDID", "", "name", "", "promocode", "", "concession", "false",
                "wheelchair", "false", "accountToken", "", "paymentMethod", "CASH", "numOfPax", "1"};
        for (int i = 0; i < defaults.length; i += 2) {
            form.put(defaults[i], defaults[i + 1]);
        }
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        List<String> pairs = new ArrayList<>();
        for (java.util.Map.Entry<String, String> field : form.entrySet()) {
            pairs.add(field.getKey());
            pairs.add(field.getValue());
        }
        return post(APIConstants.CREATE_BOOKING_URL, pairs.toArray(new String[0]));
    }

    /** Polls the stand-in's booking/driver endpoint for refId, as the status screens do, until the ride is completed. */
    public static void completeRide(String mobile, String refId) throws IOException {
        for (int i = 0; i < 20; i++) {
            if (post(APIConstants.URL_DRIVER_STATUS, "countrycode", "65", "mobile", mobile, "refId", refId).startsWith("{\"status\":3,")) {
                return;
            }
        }
        throw new AssertionError("ride " + refId + " did not complete");
    }

    /** Runs the main looper until the condition holds; requests finish on their own threads meanwhile. */
    public static void waitUntil(BooleanSupplier condition) {
        // Longer than the app's own 60 s request timeout: requests queue on AsyncTask's one serial executor.
        long end = System.currentTimeMillis() + 90000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity that from starts, then creates, starts and resumes it as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragments shown in the activity, innermost last. */
    public static List<Fragment> fragments(Activity activity) {
        List<Fragment> shown = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            addShown(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), shown);
        }
        return shown;
    }

    private static void addShown(List<Fragment> fragments, List<Fragment> shown) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                shown.add(fragment);
                addShown(fragment.getChildFragmentManager().getFragments(), shown);
            }
        }
    }

    /** The texts of the visible text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        addTexts(view, texts);
        return texts;
    }

    private static void addTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Opens the side menu of the main screen and taps its item title. */
    public static void menu(Activity main, String title) {
        ((ComfortMainActivity) main).openMenu();
        tap(main.getWindow().getDecorView(), title);
    }

    /** Taps the visible text view under root showing text (or its nearest clickable parent, as a menu item). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the dialog showing now, or an empty list. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** Taps the button with that id in the newest showing dialog that has one (progress dialogs may show above it). */
    public static void press(int buttonId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(buttonId) != null) {
                shown.get(i).findViewById(buttonId).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no showing dialog has that button");
    }
}
