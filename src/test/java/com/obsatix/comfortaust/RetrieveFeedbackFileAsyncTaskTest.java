package com.obsatix.comfortaust;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RetrieveFeedbackFileAsyncTaskTest {

    private static String attachment(Intent mail) throws Exception {
        return new String(Files.readAllBytes(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));
    }

    @Test
    public void menuAndTripFeedbackComposeAnEmailWithTheEventLog() throws Exception {
        ComfortMainActivity main = HistoryProgressListViewFragmentTest.historyAfterRide("91090041", "R91041");
        eReceiptFragmentTest.installMailApp(main);

        AppHost.menu(main, "Feedback");
        Intent app = eReceiptFragmentTest.composedMail(main);
        assertEquals("App Feedback", app.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {"feedback@example.com"}, app.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(app.getStringExtra(Intent.EXTRA_TEXT).contains("Name: Ms ANN LEE\nContact Number: 6591090041\n"));
        String log = attachment(app);
        assertTrue(log, log.startsWith("Android App version:") && log.contains("    Launch\n"));

        main.findViewById(R.id.history_item_layout_feedback).performClick();
        Intent trip = eReceiptFragmentTest.composedMail(main);
        assertEquals("Trip Feedback", trip.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = trip.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Bus Number: SBV1001A\n") && body.contains("Pick Up Location: RIDGE TERMINAL\n"));
        assertTrue(attachment(trip).contains("    Launch\n"));
    }
}
