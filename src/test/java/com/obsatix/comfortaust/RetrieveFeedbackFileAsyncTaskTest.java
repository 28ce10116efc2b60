/*
 * Tests the feedback e-mail sent from the side menu and from a trip in the history list, plus the
 * cases where no e-mail is composed. With a mail app installed through eReceiptFragmentTest, each
 * path starts an ACTION_SENDTO intent with a subject, recipient and body, and an attached file
 * holding an event log. Without a network the user sees a no-connection message. When a plain file
 * sits where the feedback folder goes, saving fails with a message and no e-mail starts.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RetrieveFeedbackFileAsyncTaskTest {

    /**
     * Reads the whole attached file, found through the path of the EXTRA_STREAM URI, into a
     * string.
     */
    private static String attachment(Intent mail) throws Exception {
        return new String(Files.readAllBytes(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));
    }

    /** Whether an e-mail was composed among the activities started since the last call. */
    static boolean mailComposed(Activity activity) {
        // Drains the started-activity queue, so a second call sees only activities started after
        // the first.
        boolean composed = false;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            composed |= Intent.ACTION_SENDTO.equals(next.getAction());
        }
        return composed;
    }

    @Test
    public void menuAndTripFeedbackComposeAnEmailWithTheEventLog() throws Exception {
        ComfortMainActivity main = HistoryProgressListViewFragmentTest.historyAfterRide("91090041", "R91041");
        eReceiptFragmentTest.installMailApp(main);

        AppHost.menu(main, "Feedback");
        Intent app = eReceiptFragmentTest.composedMail(main);
        assertEquals("App Feedback", app.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {"feedback@example.com"}, app.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The contact number is the country code and mobile written together, without a space.
        assertTrue(app.getStringExtra(Intent.EXTRA_TEXT).contains("Name: Ms ANN LEE\nContact Number: 6591090041\n"));
        String log = attachment(app);
        // The log opens with the app version line and holds the indented Launch event.
        assertTrue(log, log.startsWith("Android App version:") && log.contains("    Launch\n"));

        // The history row's feedback button adds the trip's bus number and pickup to the body.
        main.findViewById(R.id.history_item_layout_feedback).performClick();
        Intent trip = eReceiptFragmentTest.composedMail(main);
        assertEquals("Trip Feedback", trip.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = trip.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Bus Number: SBV1001A\n") && body.contains("Pick Up Location: RIDGE TERMINAL\n"));
        assertTrue(attachment(trip).contains("    Launch\n"));
    }

    @Test
    public void feedbackFailsWithoutNetworkOrAWritableFolderAndComposesNoEmail() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("91090042", "Bo", "bo@example.com");
        eReceiptFragmentTest.installMailApp(main);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back for the second case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppHost.menu(main, "Feedback");
        assertTrue(AppHost.dialogTexts().contains("NO INTERNET CONNECTION"));
        AtomicBoolean queueDone = new AtomicBoolean(); // runs after the feedback task on the same serial executor
        AsyncTask.SERIAL_EXECUTOR.execute(() -> queueDone.set(true));
        AppHost.waitUntil(queueDone::get);
        AppHost.waitUntil(() -> true);
        // mailComposed also empties the queue, so the next check starts fresh.
        assertFalse(mailComposed(main));

        // a file stands where the feedback folder goes
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Closes the no-connection dialog before trying again.
        ShadowDialog.getLatestDialog().dismiss();
        new File(Environment.getExternalStorageDirectory(), "Comfort").createNewFile();
        AppHost.menu(main, "Feedback");
        // With a file named Comfort in external storage, the feedback task shows this failure
        // text.
        AppHost.waitUntil(() -> AppHost.dialogTexts().contains("Fail to save photo"));
        assertFalse(mailComposed(main));
    }
}
