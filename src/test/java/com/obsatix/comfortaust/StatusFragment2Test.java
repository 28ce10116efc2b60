/*
 * Robolectric tests for the Status tab, which lists the user's bookings. Bookings are made through
 * AppHost.book or direct requests, and the tab is opened from the side menu, waiting until the
 * list has the expected number of rows. The first test adds a booking through a Firebase push
 * while the tab is showing, then opens a booking's detail. The second builds open, advance,
 * cancelled and completed bookings, then checks each row's status text and whether it can be
 * cancelled. The stop arrays are shared with other test files.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Fragment.BookingDetail1Fragment;
import com.obsatix.comfortaust.Gcm.MyFirebaseMessagingService;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatusFragment2Test {

    /**
     * Each stop is {reference, name, latitude, longitude}.
     */
    static final String[] SPORTS_HALL = {"BS03", "SPORTS HALL", "1.2948", "103.7706"};
    static final String[] NORTH_GATE = {"BS01", "NORTH GATE", "1.2990", "103.7760"};
    static final String[] RIDGE_TERMINAL = {"BS07", "RIDGE TERMINAL", "1.2921", "103.7686"};
    static final String[] HARBOUR_VIEW = {"BS05", "HARBOUR VIEW", "1.2905", "103.7748"};

    /** Opens the Status tab from the side menu and waits for its list. */
    static ListView openStatusTab(ComfortMainActivity main, int rows) {
        main.openMenu();
        AppHost.tap(main.getWindow().getDecorView(), main.getString(R.string.title_status));
        AppHost.waitUntil(() -> main.findViewById(R.id.list_status) != null
                && ((ListView) main.findViewById(R.id.list_status)).getCount() == rows);
        return main.findViewById(R.id.list_status);
    }

    /** The position of the listed booking picked up at pickup. */
    static int row(ListView list, String pickup) {
        // Returns the first row whose getPickupLat() equals the given text, and throws
        // AssertionError if no row matches.
        for (int i = 0; i < list.getCount(); i++) {
            if (((BookingInfo) list.getAdapter().getItem(i)).getPickupLat().equals(pickup)) {
                return i;
            }
        }
        throw new AssertionError("no booking from " + pickup);
    }

    @Test
    public void statusTabListsBookingsFollowsPushesAndOpensDetail() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("87160001", "LEE", "lee@example.com");
        AppHost.book("87160001", "A1", SPORTS_HALL, NORTH_GATE);
        ListView list = openStatusTab(main, 1);
        View decor = main.getWindow().getDecorView();
        List<String> shown = AppHost.texts(decor);
        assertTrue(shown.toString(), shown.containsAll(List.of("VEHICLE ASSIGNED", "SPORTS HALL", "NORTH GATE",
                "SBV1001A SHUTTLE BUS ALAN TAN")));
        // The bg running flag is on while the status list is showing.
        assertTrue(SharePreferenceData.getBgRunning(main));

        // A booking made elsewhere is pushed: the shown tab shows the push and lists it too.
        AppHost.book("87160001", "B2", RIDGE_TERMINAL, HARBOUR_VIEW);
        // A type "1" push with an alert and an empty refId; the tab is expected to show the alert
        // and fetch the list again.
        Map<String, String> push = new HashMap<>();
        push.put("type", "1");
        push.put("alert", "Your vehicle SBV2001C is on its way.");
        push.put("sound", "default");
        push.put("refId", "");
        // Gives every data source media info, so playing the push sound under the shadow player
        // does not fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the push sound
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        AppHost.waitUntil(() -> list.getCount() == 2);
        shown = AppHost.texts(decor);
        assertTrue(shown.toString(), shown.containsAll(List.of("Your vehicle SBV2001C is on its way.", "RIDGE TERMINAL",
                "SBV2001C SHUTTLE BUS CHARLES ONG")));

        int first = row(list, "SPORTS HALL");
        // Clicks with a freshly built row view, since the list may not have laid out its children.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        AppHost.waitUntil(() -> AppHost.fragments(main).stream().anyMatch(f -> f instanceof BookingDetail1Fragment));
        shown = AppHost.texts(decor);
        assertTrue(shown.toString(), shown.containsAll(List.of("ALAN TAN", "SBV1001A", "SHUTTLE BUS", "CASH")));
    }

    @Test
    public void eachBookingStateHasItsStatusTextAndOnlyOpenOnesCanBeCancelled() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("87160002", "LIM", "lim@example.com");
        AppHost.book("87160002", "A1", SPORTS_HALL, NORTH_GATE);
        // An ISO-style time with a zone offset, three hours ahead, so the booking stays an advance
        // booking during the test.
        String inThreeHours = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(System.currentTimeMillis() + 3 * 3600000L);
        AppHost.book("87160002", "A1", new String[] {"BS02", "CENTRAL LIBRARY", "1.2966", "103.7731"},
                new String[] {"BS04", "SCIENCE BLOCK", "1.2957", "103.7802"},
                "advancebooking", "true", "advancebookingdate", inThreeHours);
        // book returns the response text; the regex keeps only the bookingReference value.
        String cancelled = AppHost.book("87160002", "B2", RIDGE_TERMINAL, HARBOUR_VIEW);
        AppHost.post(APIConstants.URL_CANCEL_BOOKING, "countrycode", "65", "mobile", "87160002",
                "refId", cancelled.replaceAll(".*\"bookingReference\":\"([^\"]+)\".*", "$1"), "cancelby", "133");
        String completed = AppHost.book("87160002", "C3", new String[] {"BS08", "GARDEN LANE", "1.3012", "103.7714"},
                NORTH_GATE).replaceAll(".*\"bookingReference\":\"([^\"]+)\".*", "$1");
        for (int poll = 0; poll < 9; poll++) { // to the pick-up stop, to the drop-off stop, then completed
            AppHost.post(APIConstants.URL_DRIVER_INFO, "countrycode", "65", "mobile", "87160002", "refId", completed, "naACK", "0");
        }
        ListView list = openStatusTab(main, 4);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.lblPickupAddress)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.lblStatus)).getText()
                    + (row.findViewById(R.id.lblCancel).getVisibility() == View.VISIBLE ? " (can cancel)" : ""));
        }
        // Sorting by pickup name makes the comparison independent of the list's own order.
        rows.sort(null);
        // Only the assigned and advance bookings show cancel; closed and cancelled rows do not.
        assertEquals(List.of("CENTRAL LIBRARY: ADVANCE BOOKING (can cancel)", "GARDEN LANE: CLOSED",
                "RIDGE TERMINAL: CANCELLED", "SPORTS HALL: VEHICLE ASSIGNED (can cancel)"), rows);
    }
}
