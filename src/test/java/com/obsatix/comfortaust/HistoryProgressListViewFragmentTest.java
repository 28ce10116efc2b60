/*
 * Tests for the history screen: a ride booked and completed on the test server shows in the list
 * and is stored per mobile number, the row's favourite icon adds and removes a pinned journey, and
 * rebooking fills the booking form. Two more tests check the parser and DatabaseHandler directly:
 * history is cut to the maximum count in the settings, and a trip is stored once. historyAfterRide
 * is the shared setup, booking between the RIDGE_TERMINAL and NORTH_GATE stops and waiting for a
 * single history row. background compares icons by the drawable resource they were created from.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Fragment.AddFav1Fragment;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Fragment.FavouriteListFragment;
import com.obsatix.comfortaust.Parser.HistoryRaw;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryProgressListViewFragmentTest {

    /**
     * Each stop is given as address reference, name, latitude and longitude; NORTH_GATE matches
     * the NORTH GATE favourite used in FavouriteListFragmentTest.
     */
    static final String[] RIDGE_TERMINAL = {"BS07", "RIDGE TERMINAL", "1.2921", "103.7686"};
    static final String[] NORTH_GATE = {"BS01", "NORTH GATE", "1.299", "103.776"};

    /** Books a ride from Ridge Terminal to North Gate, rides it to the end and opens History from the menu. */
    static ComfortMainActivity historyAfterRide(String mobile, String refId, String... fields) throws Exception {
        ComfortMainActivity main = AppHost.signedIn(mobile, "ANN LEE", "ann@example.com");
        // The ride's fields are prefixed with the refId pair, so fields "a", "b" become "refId",
        // refId, "a", "b".
        String[] all = new String[fields.length + 2];
        all[0] = "refId";
        all[1] = refId;
        System.arraycopy(fields, 0, all, 2, fields.length);
        AppHost.book(mobile, "A1", RIDGE_TERMINAL, NORTH_GATE, all);
        AppHost.completeRide(mobile, refId);
        AppHost.menu(main, "History");
        // The list must hold exactly one row, the ride just completed.
        AppHost.waitUntil(() -> ((ListView) main.findViewById(R.id.list_history)).getChildCount() == 1);
        return main;
    }

    static int background(View view) {
        // Robolectric records the resource a drawable was created from, so icons are compared by
        // resource id rather than by image.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsTheRidesTakenWithFavouriteTogglesAndRebooking() throws Exception {
        ComfortMainActivity main = historyAfterRide("91090011", "R91011");
        assertTrue(AppHost.texts(main.findViewById(R.id.list_history)).containsAll(
                java.util.Arrays.asList("RIDGE TERMINAL", "NORTH GATE", "SBV1001A")));
        List<HistoryRaw> kept = new DatabaseHandler(main).loadHistory("91090011");
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getHistoryData().contains("\"refId\":\"R91011\""));
        // The second stored number is the country code, the number and the latest history date, so
        // it starts with "20" once a ride has been taken.
        assertTrue(SharePreferenceData.getMobileNo02(main).startsWith("65 91090011 20"));

        View journey = main.findViewById(R.id.btn_journey_fav_icon);
        AppHost.waitUntil(() -> journey.getBackground() != null);
        // Before saving, the row shows the plain plus icon.
        assertEquals(R.drawable.favoutire_plus, background(journey));
        journey.performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof AddFav1Fragment);
        ((EditText) main.findViewById(R.id.txt_nameFav)).setText("commute");
        main.findViewById(R.id.fav_img7).performClick();
        main.findViewById(R.id.lbl_saveFavourite).performClick();
        AppHost.waitUntil(() -> FavouriteListFragmentTest.rowInDialogs("Successfully added to favourite journey.") != null);
        AppHost.press(R.id.id_dialogok_proceedbutton);
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof FavouriteListFragment);
        // A favourite saved from history is a journey, so it is pinned.
        assertTrue(new DatabaseFavHandler(main).getAllFavourites().get(0).isPinned());

        AppHost.menu(main, "History");
        // The screen is rebuilt on return, so the wait covers both the row and the filled icon.
        AppHost.waitUntil(() -> ((ListView) main.findViewById(R.id.list_history)).getChildCount() == 1
                && background(main.findViewById(R.id.btn_journey_fav_icon)) == R.drawable.favoutire_plus_filled);
        View filled = main.findViewById(R.id.btn_journey_fav_icon);
        // Tapping the filled icon asks for confirmation; confirming deletes the favourite and puts
        // the plain icon back.
        filled.performClick();
        AppHost.press(R.id.id_dialogokcancel_proceedbutton);
        assertEquals(R.drawable.favoutire_plus, background(filled));
        assertEquals(0, new DatabaseFavHandler(main).getCount());

        main.findViewById(R.id.history_item_rebook).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof CreateNewBookingFragment);
        String form = String.join("|", AppHost.texts(main.getWindow().getDecorView()));
        assertTrue(form, form.contains("RIDGE TERMINAL") && form.contains("NORTH GATE"));
    }

    @Test
    public void historyIsKeptToTheSettingsMaximum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.server();
        String settings = AppHost.post(APIConstants.GET_SETTINGS_URL);
        // Lowering bookingHistoryMaxCount from 20 to 2 in the stored settings makes the cut
        // visible with only three entries.
        SharePreferenceData.setSettingData(context, settings.replace("\"bookingHistoryMaxCount\":\"20\"", "\"bookingHistoryMaxCount\":\"2\""));
        // The signed-in number is set directly, so the parsed history is stored under 91090019.
        ComfortMainActivity.phoneParts = new String[] {"65", "91090019", "nodate"};
        String history = "{\"status\":\"TRUE\",\"message\":\"\",\"bookinghistory\":["
                + "{\"refId\":\"H3\",\"date\":\"2026-03-03T10:00:00+0800\"},{\"refId\":\"H2\",\"date\":\"2026-03-02T10:00:00+0800\"},"
                + "{\"refId\":\"H1\",\"date\":\"2026-03-01T10:00:00+0800\"}]}";
        assertEquals("", new ParserHelper().parseResponse(context, history, APIConstants.URL_BOOKING_HISTORY));
        List<HistoryRaw> kept = new DatabaseHandler(context).loadHistory("91090019");
        // Of the three entries H3, H2 and H1, only the newest two are kept, in that order.
        assertEquals(2, kept.size());
        assertTrue(kept.get(0).getHistoryData().contains("H3") && kept.get(1).getHistoryData().contains("H2"));
        // The stored number now carries the newest entry's date, 2026-03-03T10:00:00+0800.
        assertEquals("65 91090019 2026-03-03T10:00:00+0800", SharePreferenceData.getMobileNo02(context));
        assertEquals(1, new ParserHelper().parseTripHistory(kept, context, "1").size());
    }

    @Test
    public void aTripIsStoredOnceEvenWhenItsRefIdIsPartOfAnothers() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        HistoryRaw longer = new HistoryRaw("2026-03-02", "2", "{\"refId\":\"H12\"}");
        // H1 is a substring of H12, and H12 appears twice: two rows are expected, so the repeat of
        // H12 is dropped and H1 is not mistaken for H12.
        db.saveHistory(List.of(longer, new HistoryRaw("2026-03-01", "1", "{\"refId\":\"H1\"}"), longer), "91090020");
        assertEquals(2, db.loadHistory("91090020").size());
    }
}
