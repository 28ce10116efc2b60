/*
 * Checks the booking home built on top of ComfortMainActivity: its greeting and tiles, where each
 * tile leads, and how the active-bookings card counts bookings. home() brings the app to
 * BookingFragment the way a later run would, and the helpers read texts from whichever fragment is
 * shown. Test data is set up before home() is called: server bookings through AppHost, favourites
 * and recent drop-offs in the local databases, and flags in shared preferences.
 */
package com.obsatix.comfortaust;

import static com.obsatix.comfortaust.CreateNewBookingFragmentTest.shown;
import static com.obsatix.comfortaust.CreateNewBookingFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogAdvancedTime;
import com.obsatix.comfortaust.Fragment.AddFav1Fragment;
import com.obsatix.comfortaust.Fragment.BookingFragment;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Fragment.NewsAndAnnouncementFragment;
import com.obsatix.comfortaust.Fragment.RewardDetailFragment;
import com.obsatix.comfortaust.Fragment.StatusFragment2;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

/** The booking home: greeting, favourites, last drop-off, active bookings card, news badge, reward points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class BookingFragmentTest {

    /**
     * Each stop is reference, name, latitude and longitude, in the order AppHost.book takes for
     * pickup and drop-off.
     */
    static final String[] NORTH_GATE = {"BS01", "NORTH GATE", "1.299", "103.776"};
    static final String[] CENTRAL_LIBRARY = {"BS02", "CENTRAL LIBRARY", "1.2966", "103.7731"};
    static final String[] SPORTS_HALL = {"BS03", "SPORTS HALL", "1.2948", "103.7706"};
    static final String[] SCIENCE_BLOCK = {"BS04", "SCIENCE BLOCK", "1.2957", "103.7802"};

    /** Starts the app as on any run after the first: the splash banner closes onto the booking home. */
    static ComfortMainActivity home(String mobile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed versionCode is stored first, matching the saved state of a run after the
        // first.
        SharePreferenceData.setVersionCode(app, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        ComfortMainActivity main = AppHost.signedIn(mobile, "JANE TAN", "jane@example.com");
        // Moving the looper clock forward by 6 s lets the splash banner's timer fire, and the
        // activity then shows BookingFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        until(() -> shown(main) instanceof BookingFragment);
        return main;
    }

    static List<String> texts(ComfortMainActivity main) {
        // Collects texts only from the shown fragment's view, not from the whole window.
        return AppHost.texts(shown(main).getView());
    }

    static String advanceBooking(String mobile, String[] pickup, int minutes) throws Exception {
        // The booking time is now plus the given minutes in ISO form with a numeric zone offset;
        // 180 minutes adds 10,800,000 ms, and the long literal keeps the product out of int range.
        String at = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(System.currentTimeMillis() + minutes * 60000L);
        String reply = AppHost.book(mobile, "A1", pickup, SCIENCE_BLOCK, "advancebooking", "true", "advancebookingdate", at);
        // Reduces the reply to its refId value; if the reply holds no refId, replaceAll leaves it
        // unchanged.
        return reply.replaceAll(".*\"refId\":\"([^\"]+)\".*", "$1");
    }

    /** Taps the tile showing text and checks the screen it opens; back returns home. */
    static void opens(ComfortMainActivity main, String text, Class<? extends Fragment> screen, String shows) {
        until(() -> shown(main) instanceof BookingFragment && texts(main).contains(text)); // the home reloads its tiles
        AppHost.tap(shown(main).getView(), text);
        // With shows null only the fragment class is checked; otherwise the new screen must also
        // show that text.
        until(() -> screen.isInstance(shown(main)) && (shows == null || texts(main).contains(shows)));
        main.onBackPressed();
        // Every call ends back on the home, so the next call starts from the same state.
        until(() -> shown(main) instanceof BookingFragment);
    }

    @Test
    public void homeGreetsAndEachTileOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.register("87070101", "JANE TAN", "jane@example.com");
        // Registering for rewards lets the points tile load; the test later expects 100 on the
        // home and taps it.
        AppHost.post(APIConstants.CAB_REWARDS_REGISTER_URL, "countrycode", "65", "mobile", "87070101", "email", "jane@example.com");
        AppHost.book("87070101", "A1", CENTRAL_LIBRARY, SCIENCE_BLOCK);
        // A stored favourite named GYM from NORTH GATE to SCIENCE BLOCK; the home must show it as
        // a tile.
        new DatabaseFavHandler(app).insertFavourite(new FavouriteInfo(0, 1, "GYM", "NORTH GATE", true,
                "{\"title\":\"GYM\",\"imageId\":2,\"pickup\":{\"address\":\"NORTH GATE\",\"latitude\":\"1.299\",\"longitude\":\"103.776\","
                        + "\"addressRef\":\"BS01\"},\"dropOff\":{\"address\":\"SCIENCE BLOCK\",\"latitude\":\"1.2957\","
                        + "\"longitude\":\"103.7802\",\"addressRef\":\"BS04\"}}"));
        new DatabaseHandler(app).addRecentDropOff(new AddressLocation("HARBOUR VIEW", "1.2905", "103.7748", "BS05", "", ""));
        // A non-zero news notification value; the home is then expected to show the NEWS tile.
        SharePreferenceData.setNewsNoti(app, 1L);
        ComfortMainActivity main = home("87070101");
        // Waits for the server-loaded values, because the first texts after home() may not include
        // them yet.
        until(() -> texts(main).contains("100") && texts(main).contains("1 ACTIVE BOOKING")
                && texts(main).contains("3"));
        List<String> home = texts(main);
        // The greeting depends on the time of day, so any of the three is accepted.
        assertTrue(home.toString(), home.contains("Good Morning") || home.contains("Good Afternoon") || home.contains("Good Evening"));
        for (String shown : new String[] {"Ms JANE TAN", "GYM", "LOCATION", "JOURNEY", "HARBOUR VIEW", "CENTRAL LIBRARY", "NEWS"}) {
            assertTrue(shown + " in " + home, home.contains(shown));
        }

        opens(main, "1 ACTIVE BOOKING", StatusFragment2.class, null);
        opens(main, "NEWS", NewsAndAnnouncementFragment.class, null);
        opens(main, "100", RewardDetailFragment.class, null);
        opens(main, "GYM", CreateNewBookingFragment.class, "NORTH GATE (Pick-up)");
        // A recent drop-off opens the booking form with that place as the pick-up.
        opens(main, "HARBOUR VIEW", CreateNewBookingFragment.class, "HARBOUR VIEW (Pick-up)");
        opens(main, "LOCATION", AddFav1Fragment.class, null);
        // ADVANCE BOOKING does not open a tile screen: it shows DialogAdvancedTime over the
        // booking form, so opens() is not used.
        AppHost.tap(shown(main).getView(), "ADVANCE BOOKING");
        CreateNewBookingFragmentTest.dialog(DialogAdvancedTime.class);
        assertTrue(shown(main) instanceof CreateNewBookingFragment);
    }

    @Test
    public void activeCardCountsConfirmedAndOnTheWayBookingsButNotHiddenOrEndedOnes() throws Exception {
        AppHost.register("87070102", "JANE TAN", "jane@example.com");
        // Two advance bookings count, 180 and 60 minutes ahead; the 40-minute one is hidden
        // through the no-show refs set below.
        advanceBooking("87070102", NORTH_GATE, 180);
        advanceBooking("87070102", SPORTS_HALL, 60);
        String hidden = advanceBooking("87070102", CENTRAL_LIBRARY, 40);
        // An immediate booking with a fixed refId, so it can be cancelled by that refId; ended
        // bookings must not be counted.
        AppHost.book("87070102", "A1", NORTH_GATE, SCIENCE_BLOCK, "refId", "R87070102");
        AppHost.post(APIConstants.URL_CANCEL_BOOKING, "countrycode", "65", "mobile", "87070102", "refId", "R87070102");
        SharePreferenceData.setNoShowRefs(RuntimeEnvironment.getApplication(), hidden);
        ComfortMainActivity main = home("87070102");
        until(() -> texts(main).contains("2 ADVANCE BOOKINGS"));
        // SPORTS HALL is the pickup of the 60-minute booking, not of the 180-minute one.
        assertTrue(texts(main).contains("SPORTS HALL"));
        // The clock icon is expected while only advance bookings are counted.
        assertTrue(shown(main).getView().findViewById(R.id.imgAjClock).isShown());

        AppHost.book("87070102", "A1", CENTRAL_LIBRARY, SCIENCE_BLOCK);
        // Twenty seconds of looper time let the home refresh and pick up the new immediate
        // booking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        until(() -> texts(main).contains("3 ACTIVE BOOKINGS"));
        assertTrue(texts(main).contains("CENTRAL LIBRARY"));
        View clock = shown(main).getView().findViewById(R.id.imgAjClock);
        // With an immediate booking among the three, the clock icon must be GONE.
        assertEquals(View.GONE, clock.getVisibility());
    }
}
