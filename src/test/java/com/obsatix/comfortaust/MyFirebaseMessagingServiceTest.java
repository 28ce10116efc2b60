/*
 * Tests the push pipeline, the FCM token and MyJobService. message builds a data message and
 * receive hands it to MyFirebaseMessagingService, then idles the main looper so the resulting
 * notification is posted. tap sends that notification's content intent, runs PushActivity and
 * returns the intent it starts. registered prepares a user who has started the app and returns the
 * main screen's intent, and open delivers a push to a backgrounded main screen. The tests check
 * which screen each push type opens, that the stored push info is cleared once handled, and that
 * the token is sent with registration and bookings.
 */
package com.obsatix.comfortaust;

import static com.obsatix.comfortaust.NewsAndAnnouncementFragmentTest.shown;
import static com.obsatix.comfortaust.NewsAndAnnouncementFragmentTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Fragment.BookingFragment;
import com.obsatix.comfortaust.Fragment.NewsAndAnnouncementFragment;
import com.obsatix.comfortaust.Gcm.MyFirebaseInstanceIDService;
import com.obsatix.comfortaust.Gcm.MyFirebaseMessagingService;
import com.obsatix.comfortaust.Gcm.MyJobService;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Push notifications (receive, open, the types and where each leads), the FCM token and the scheduled job. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** An FCM data message: type, alert, then further keys and values. */
    static RemoteMessage message(String type, String alert, String... more) {
        // Map.of is immutable, so it is copied into a HashMap before the extra pairs go in; an odd
        // count of extras fails on more[i + 1].
        Map<String, String> data = new HashMap<>(Map.of("type", type, "alert", alert, "sound", "default", "content-available", "1"));
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** FCM hands the message to the service, whose broadcast reaches NotificationBroadcastReceiver. */
    static void receive(RemoteMessage message) {
        // The service is created and onMessageReceived is called on it directly, as FCM would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // Idling the main looper delivers the broadcast, so the notification exists when the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void pushPostsANotificationOnlyOnceRegistered() {
        Context app = RuntimeEnvironment.getApplication();
        receive(message("1", "Your bus is on its way.", "refId", "R100"));
        // Nothing is posted until the main-page flag is set.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        SharePreferenceData.setMainPage(app, true);
        receive(message("2", "Fare %26 receipt ready.", "refId", "R100", "carFare", "2.50"));
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals("RIDE SERVICE", shadowOf(notification).getContentTitle().toString());
        // The alert is URL-decoded: "%26" arrives as "&".
        assertEquals("Fare & receipt ready.", shadowOf(notification).getContentText().toString());
        // Tapping the notification goes to PushActivity, which receives the push's type and refId
        // in the "Push" extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());
        PushInfo push = (PushInfo) tap.getSerializableExtra("Push");
        assertEquals("2 R100", push.getPushType() + " " + push.getRefId());

        // News pushes share the fixed id 111, so the second replaces the first and two
        // notifications remain: the ride one and one news item.
        receive(message("5", "New announcement.", "id", "N2")); // news pushes replace one another
        receive(message("5", "Another announcement.", "id", "N3"));
        Notification news = shadowOf(notifications()).getNotification(111);
        assertEquals("Another announcement.", shadowOf(news).getContentText().toString());
        assertEquals("N3", ((PushInfo) shadowOf(news.contentIntent).getSavedIntent().getSerializableExtra("Push")).getItemId());
        assertEquals(2, shadowOf(notifications()).getAllNotifications().size());
    }

    /** A registered user who has started the app once (settings stored); the intent it opened the main screen with. */
    static Intent registered(String mobile) {
        AppHost.server();
        SharePreferenceData.setMainPage(RuntimeEnvironment.getApplication(), true);
        // The stored number has "nodate" in the date position, that is, no history date yet.
        SharePreferenceData.setMobileNo02(RuntimeEnvironment.getApplication(), "65 " + mobile + " nodate");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash screen starts the next activity later, so it is waited for before it is
        // taken.
        AppHost.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Receives the push and taps its notification; the intent PushActivity then opens the main screen with. */
    static Intent tap(RemoteMessage message) throws Exception {
        // News always uses id 111; any other type uses the stored push id, read before receiving,
        // which is the id the next notification gets.
        int id = message.getData().get("type").equals("5") ? 111 : SharePreferenceData.getPushId(RuntimeEnvironment.getApplication());
        receive(message);
        shadowOf(notifications()).getNotification(id).contentIntent.send();
        // Sending the content intent starts PushActivity on the application, where the intent is
        // picked up and the activity built with it.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity pushActivity = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        // PushActivity only forwards the push: it finishes and starts the main screen.
        assertTrue(pushActivity.isFinishing());
        return shadowOf(pushActivity).getNextStartedActivity();
    }

    @Test
    public void tappingANewsPushStartsTheAppOnThatAnnouncement() throws Exception {
        registered("81030001");
        Activity main = Robolectric.buildActivity(ComfortMainActivity.class, tap(message("5", "Holiday schedule.", "id", "N2"))).setup().get();
        AppHost.waitUntil(() -> shown(main) instanceof NewsAndAnnouncementFragment);
        ListView list = shown(main).getView().findViewById(R.id.listView_news);
        AppHost.waitUntil(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppHost.texts(list.getChildAt(0)).contains("HOLIDAY SCHEDULE"));
        // Once the announcement is shown the stored push info is cleared.
        assertNull(SharePreferenceData.getPushInfo(main));
    }

    /** Tapped while the app is in the background: the main screen gets the new intent and resumes. */
    static void open(ActivityController<ComfortMainActivity> controller, String type, String... more) throws Exception {
        // Pausing and stopping first makes the push arrive as a new intent to an activity in the
        // background, which then restarts and resumes.
        controller.pause().stop();
        controller.newIntent(tap(message(type, "Push " + type, more))).restart().resume();
    }

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        ActivityController<ComfortMainActivity> controller = Robolectric.buildActivity(ComfortMainActivity.class, registered("81030002")).setup();
        ComfortMainActivity main = controller.get();
        // Each row is the push type, the simple name of the fragment it must show, then its extra
        // data pairs; type 3 carries none.
        String[][] pushes = {{"1", "StatusFragment2", "refId", "R1"}, {"2", "StatusFragment2", "refId", "R1"}, {"3", "StatusFragment2"},
                {"7", "StatusFragment2", "refId", "R1"}, {"4", "HistoryProgressListViewFragment", "refId", "R1", "surveyid", "S1"},
                {"5", "NewsAndAnnouncementFragment", "id", "N1"}, {"8", "CreateNewBookingFragment"}};
        for (String[] push : pushes) {
            open(controller, push[0], Arrays.copyOfRange(push, 2, push.length));
            AppHost.waitUntil(() -> shown(main) != null && shown(main).getClass().getSimpleName().equals(push[1]));
            assertNull("type " + push[0], SharePreferenceData.getPushInfo(main));
        }
        main.onBackPressed(); // the booking form of a push goes back to the booking home
        AppHost.waitUntil(() -> shown(main) instanceof BookingFragment);
        assertTrue(AppHost.lastLogged("POST /survey/check ").contains("mobile=81030002")); // the survey push asked for its survey

        open(controller, "6", "id", "M1"); // a message
        // The message push shows its alert, "Push 6" as open builds it, in a DialogOK.
        AppHost.waitUntil(() -> shownDialog(DialogOK.class) != null);
        assertTrue(AppHost.texts(shownDialog(DialogOK.class).getWindow().getDecorView()).contains("Push 6"));
        assertNull(SharePreferenceData.getPushInfo(main));
    }

    @Test
    @Config(qualifiers = "w480dp-h2000dp") // the booking form's pickers lay out their rows
    public void refreshedTokenIsKeptAndSentWithTheRegistrationAndBookings() throws Exception {
        AppHost.server();
        // A refreshed token is stored as the device id.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, SharePreferenceData.getDeviceId(RuntimeEnvironment.getApplication()));

        Activity signup = AppHost.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        // Fields and values are matched by index.
        int[] fields = {R.id.emailEditText, R.id.countryCodeTextView, R.id.mobileEditText, R.id.salutationTextView, R.id.nameEditText};
        String[] values = {"token@example.com", "65", "81040001", "Mr", "TOKEN TESTER"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) signup.findViewById(fields[i])).setText(values[i]);
        }
        ((CheckBox) signup.findViewById(R.id.termsCheckbox)).setChecked(true);
        signup.findViewById(R.id.submitTextView).performClick();
        Activity verification = AppHost.follow(signup);
        String otp = AppHost.otp("81040001");
        int[] digits = {R.id.edtOtp1, R.id.edtOtp2, R.id.edtOtp3, R.id.edtOtp4};
        // The one-time code is typed one digit per box.
        for (int i = 0; i < 4; i++) {
            ((TextView) verification.findViewById(digits[i])).setText(otp.substring(i, i + 1));
        }
        // the app has taken the registration's answer (and stored this number) once it opens its next screen
        AppHost.waitUntil(() -> shadowOf(verification).peekNextStartedActivity() != null);
        // Registration carries the refreshed token.
        assertTrue(AppHost.lastLogged("POST /register ").contains("notificationToken=" + token));

        // a booking, through the booking form's own steps
        ComfortMainActivity main = CreateNewBookingFragmentTest.start("81040002");
        CreateNewBookingFragmentTest.destination(main, "SCIENCE", "SCIENCE BLOCK");
        CreateNewBookingFragmentTest.fare(main, "$1.65");
        CreateNewBookingFragmentTest.takeFirstVehicle(main);
        AppHost.waitUntil(() -> CreateNewBookingFragmentTest.lastBookingSent().contains("mobile=81040002"));
        // The booking request carries the same token.
        assertTrue(CreateNewBookingFragmentTest.lastBookingSent().contains("notificationToken=" + token));
    }

    /** MyJobService's work is done when it starts, and a stopped job is not run again. */
    @Test
    public void jobEndsWhenStartedAndIsNotRescheduled() {
        MyJobService service = Robolectric.buildService(MyJobService.class).create().get();
        // Both calls must return false: if onStartJob returned true the || would make the
        // assertion fail without calling onStopJob.
        assertFalse(service.onStartJob(null) || service.onStopJob(null));
    }
}
