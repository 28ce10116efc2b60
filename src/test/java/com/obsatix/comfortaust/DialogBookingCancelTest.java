/*
 * Cancels two server-side bookings in two ways and checks the status list afterwards. The first is
 * cancelled from its detail screen after an OK confirmation. The second is cancelled from the
 * Status tab with a chosen reason. The helpers and stop constants come from StatusFragment2Test,
 * and the bookings are created through AppHost.book. status builds a row fresh through the
 * adapter, so it reads a booking's status whether or not that row is laid out.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogBookingCancelTest {

    static String status(ComfortMainActivity main, String pickup) {
        ListView list = main.findViewById(R.id.list_status);
        // Passing a null convertView makes the adapter build a new row view, which works for rows
        // that are off screen.
        View item = list.getAdapter().getView(StatusFragment2Test.row(list, pickup), null, list);
        return ((TextView) item.findViewById(R.id.lblStatus)).getText().toString();
    }

    @Test
    public void cancelFromDetailAndWithReasonShowAsCancelledInStatusTab() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("87180001", "TAY", "tay@example.com");
        AppHost.book("87180001", "A1", StatusFragment2Test.SPORTS_HALL, StatusFragment2Test.NORTH_GATE);
        String second = AppHost.book("87180001", "B2", StatusFragment2Test.RIDGE_TERMINAL, StatusFragment2Test.HARBOUR_VIEW);
        // Pulls bookingReference out of the JSON response, because the cancel message and the log
        // entry quote it.
        String secondRef = second.replaceAll(".*\"bookingReference\":\"([^\"]+)\".*", "$1");
        View decor = main.getWindow().getDecorView();

        // From the detail, confirmed in DialogOKCancel.
        ListView list = StatusFragment2Test.openStatusTab(main, 2);
        int first = StatusFragment2Test.row(list, "SPORTS HALL");
        // The click uses a freshly built view for the row, which opens the booking detail with its
        // cancel control.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        AppHost.waitUntil(() -> main.findViewById(R.id.cancelLayout) != null);
        main.findViewById(R.id.cancelLayout).performClick();
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(android.R.string.ok));
        // The list must still hold 2 rows, because a cancelled booking stays listed with status
        // CANCELLED.
        AppHost.waitUntil(() -> AppHost.texts(decor).contains("Booking cancelled")
                && ((ListView) main.findViewById(R.id.list_status)).getCount() == 2);
        AppHost.waitUntil(() -> "CANCELLED".equals(status(main, "SPORTS HALL")));
        // Cancelling one booking must leave the other untouched.
        assertEquals("VEHICLE ASSIGNED", status(main, "RIDGE TERMINAL"));

        // From the Status tab, with a reason.
        ListView shown = main.findViewById(R.id.list_status);
        // Fills the list's child views so that the tap can find a row's cancel label.
        shadowOf(shown).populateItems();
        AppHost.tap(shown, main.getString(R.string.booking_cancel));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.tap(dialog, "Journey no longer required.");
        AppHost.tap(dialog, main.getString(R.string.submit));
        AppHost.waitUntil(() -> AppHost.dialogTexts().contains("Your booking " + secondRef + " has been cancelled."));
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(android.R.string.ok));
        AppHost.waitUntil(() -> "CANCELLED".equals(status(main, "RIDGE TERMINAL")));
        // The server log must record a reason request for the second booking's reference.
        assertTrue(AppHost.server().log().contains("CANCEL REASON " + secondRef + " 2 "));
    }
}
