/*
 * Tests the e-receipt view and its sharing by e-mail, along with the receipt JSON parser.
 * installMailApp mounts external storage and registers an activity for mailto: SENDTO intents, so
 * the app has somewhere to send mail; composedMail drains started activities until a SENDTO one
 * appears. The UI test reaches the receipt through
 * HistoryProgressListViewFragmentTest.historyAfterRide and then shares with no e-mail address,
 * with one, and with a file blocking the receipts' folder. The parser test feeds
 * ParserHelper.parseReceipt bodies with surcharges, with an empty surcharge list and with a FALSE
 * status.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.obsatix.comfortaust.Fragment.ProfileFragment;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Parser.eReceipt;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class eReceiptFragmentTest {

    /** A device with a mounted card and a Gmail-like app that takes mailto: intents. */
    static void installMailApp(Activity activity) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivity";
        // The resolve info is registered for a SENDTO intent on a bare "mailto:" URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), gmail);
    }

    /** Waits for the e-mail the app composes and returns it. */
    static Intent composedMail(Activity activity) {
        Intent[] mail = new Intent[1];
        AppHost.waitUntil(() -> {
            // getNextStartedActivity takes each started intent off the queue, so intents that are
            // not SENDTO are consumed and skipped.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_SENDTO.equals(next.getAction())) {
                mail[0] = next;
            }
            return mail[0] != null;
        });
        return mail[0];
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone: the laid-out receipt fits one drawing cache
    public void showsTheReceiptWithItsSurchargesAndSendsItByEmail() throws Exception {
        // The advance-booking time is ten minutes ahead (10 * 60000 = 600000 ms), formatted with
        // its zone offset.
        String soon = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(System.currentTimeMillis() + 10 * 60000);
        ComfortMainActivity main = HistoryProgressListViewFragmentTest.historyAfterRide("91090021", "R91021",
                "numOfPax", "2", "advancebooking", "true", "advancebookingdate", soon);
        installMailApp(main);
        main.findViewById(R.id.history_item_layout_receipt).performClick();
        AppHost.waitUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("ADVANCE BOOKING FEE"));
        List<String> shown = AppHost.texts(main.getWindow().getDecorView());
        // The shown texts are the failure message, so a missing value can be seen among them.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("$1.00", "$3.30", "CASH", "A1 CAMPUS LOOP")));

        // With an empty e-mail address, sharing asks the user to register one instead of composing
        // mail.
        SharePreferenceData.setEmail(main, "");
        main.findViewById(R.id.shareButton).performClick();
        assertTrue(AppHost.dialogTexts().get(0).startsWith("Please register your email in profile"));
        AppHost.press(R.id.id_dialogokcancel_proceedbutton);
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof ProfileFragment);

        main.onBackPressed();
        // Back on the receipt, sharing waits until the receipt layout has a height again, since
        // the receipt is captured from its laid-out view.
        AppHost.waitUntil(() -> main.findViewById(R.id.shareButton) != null && main.findViewById(R.id.receiptLayout).getHeight() > 0);
        SharePreferenceData.setEmail(main, "ann@example.com");
        main.findViewById(R.id.shareButton).performClick();
        Intent mail = composedMail(main);
        assertEquals("eReceipt", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] {"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The attachment is a JPEG file with content, and its parent is the receipts' folder
        // reused below.
        File receipt = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(receipt.getName().endsWith(".jpeg") && receipt.length() > 0);

        // a file stands where the receipts' folder goes
        receipt.delete();
        // A directory can only be deleted once it is empty, so the receipt file has to go first.
        receipt.getParentFile().delete();
        receipt.getParentFile().createNewFile();
        main.findViewById(R.id.shareButton).performClick();
        AppHost.waitUntil(() -> AppHost.dialogTexts().contains("Fail to save photo"));
        // When saving fails, no mail is composed.
        assertFalse(RetrieveFeedbackFileAsyncTaskTest.mailComposed(main));
    }

    @Test
    public void parsesReceiptsWithAndWithoutSurcharges() {
        // The base ends at "surcharge":, so each case appends its array and the closing brace.
        String base = "{\"status\":\"TRUE\",\"message\":\"\",\"totalFare\":3.30,\"amountPaid\":3.30,\"promoAmt\":0.5,\"surcharge\":";
        eReceipt with = (eReceipt) new ParserHelper().parseReceipt(base
                + "[{\"description\":\"Advance booking fee\",\"amount\":1.00},{\"description\":\"Late night\",\"amount\":0}]}");
        // A surcharge with amount 0 is still kept, giving two entries.
        assertEquals(2, with.getSurcharges().size());
        assertEquals("Advance booking fee", with.getSurcharges().get(0).getName());
        assertEquals(1.00, with.getSurcharges().get(0).getAmount(), 0);
        // getSurchargeTotal returns 0.5, the promoAmt value; the other two return 3.30, which is
        // the value of both totalFare and amountPaid.
        assertEquals(Arrays.asList(3.30, 3.30, 0.5), Arrays.asList(with.getTimeFare(), with.getTotalAmount(), with.getSurchargeTotal()));

        eReceipt without = (eReceipt) new ParserHelper().parseReceipt(base + "[]}");
        // The receipt id comes back as the status value "TRUE".
        assertEquals("TRUE", without.getReceiptId());
        // An empty surcharge array gives null, not an empty list.
        assertNull(without.getSurcharges());
        assertEquals(3.30, without.getTotalAmount(), 0);

        // A FALSE status parses to a StatusInfo that carries the message.
        StatusInfo refused = (StatusInfo) new ParserHelper().parseReceipt("{\"status\":\"FALSE\",\"message\":\"Not completed.\"}");
        assertEquals("Not completed.", refused.getStatusMessage());
    }
}
