/*
 * Drives ComfortMainActivity under Robolectric as a signed-in user, covering four behaviours:
 * opening screens from the side menu, back navigation with an exit prompt, a forced update prompt
 * from stored settings, and the merged reporting of ad views. Each test builds its state through
 * AppHost and then polls with AppHost.waitUntil, either for the fragment in R.id.content or for a
 * request in the server log. tapMenuItem fakes a left-edge swipe and then taps a title. top reads
 * whichever fragment fills R.id.content, so the assertions check the visible screen rather than
 * the back stack.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.obsatix.comfortaust.Fragment.AboutFragment;
import com.obsatix.comfortaust.Fragment.BookingFragment;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Fragment.FavouriteListFragment;
import com.obsatix.comfortaust.Fragment.HistoryProgressListViewFragment;
import com.obsatix.comfortaust.Fragment.InviteFriendsFragment;
import com.obsatix.comfortaust.Fragment.MyCreditCardFragment;
import com.obsatix.comfortaust.Fragment.NewsAndAnnouncementFragment;
import com.obsatix.comfortaust.Fragment.ProfileFragment;
import com.obsatix.comfortaust.Fragment.RewardDetailFragment;
import com.obsatix.comfortaust.Fragment.StatusFragment2;
import com.obsatix.comfortaust.Fragment.SwitchMoblieNoFragment;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ComfortMainActivityTest {

    /**
     * The application context used by the preference setters. JUnit builds a new instance for each
     * test, so each test reads it afresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sideMenuOpensEachItemsScreen() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("96060301", "ANN", "ann@example.com");
        // Each row pairs a menu title with the fragment class that should fill the content area
        // after tapping it. The order matters: once "Switch Mobile Number" is open, an edge swipe
        // no longer opens the menu, so that entry must stay last.
        Object[][] items = {{"Booking Status", StatusFragment2.class}, {"My Profile", ProfileFragment.class},
                {"My Credit Cards", MyCreditCardFragment.class}, {"My Rewards", RewardDetailFragment.class},
                {"Favourites", FavouriteListFragment.class}, {"News & Announcements", NewsAndAnnouncementFragment.class},
                {"History", HistoryProgressListViewFragment.class}, {"Invite Friends", InviteFriendsFragment.class},
                {"About", AboutFragment.class}, {"Book a Taxi", CreateNewBookingFragment.class},
                {"Switch Mobile Number", SwitchMoblieNoFragment.class}}; // last: its number pager takes the edge swipe
        for (Object[] item : items) {
            tapMenuItem(main, (String) item[0]);
            // The test polls rather than asserting at once, so a fragment transaction that has not
            // yet committed still counts. The loop variable is a fresh final per pass, which is
            // why the lambda may capture it.
            AppHost.waitUntil(() -> ((Class<?>) item[1]).isInstance(top(main)));
        }
        // Feedback: RetrieveFeedbackFileAsyncTaskTest.
    }

    @Test
    public void backPopsTheTabAndAsksBeforeExitingAtTheBookingRoot() throws Exception {
        // This version has run before: the splash advert shows and, once it closes, the booking home.
        SharePreferenceData.setVersionCode(app, 1);
        ComfortMainActivity main = AppHost.signedIn("96060302", "ANN", "ann@example.com");
        // Advances the main looper's clock by six seconds of virtual time, so the splash advert
        // has time to close before the booking home is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppHost.waitUntil(() -> top(main) instanceof BookingFragment);
        // The booking form opens on top of the booking home, so the first back press should only
        // pop it and return to BookingFragment.
        main.findViewById(R.id.bookNowLayout).performClick();
        AppHost.waitUntil(() -> top(main) instanceof CreateNewBookingFragment);
        main.onBackPressed();
        AppHost.waitUntil(() -> top(main) instanceof BookingFragment);
        // Repeats the check for a screen opened from the menu: back returns to the booking root
        // and does not leave the app.
        tapMenuItem(main, "About");
        AppHost.waitUntil(() -> top(main) instanceof AboutFragment);
        main.onBackPressed();
        AppHost.waitUntil(() -> top(main) instanceof BookingFragment);

        // A third back press has nothing left to pop, so the exit prompt appears. get(0) takes its
        // message to be the first text in the dialog.
        main.onBackPressed();
        assertEquals("Are you sure you want to exit from the application?", AppHost.dialogTexts().get(0));
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // Tapping OK on the exit prompt is what finishes the activity; Cancel is not exercised
        // here.
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionInSettingsForcesTheUpdate() {
        // Called first only for its side effect, before the splash screen is built; its return
        // value is ignored.
        AppHost.server();
        // The splash screen's setup leaves a settings string in preferences, which the next
        // statement reads back and edits.
        AppHost.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        // Both replacements change the text only if the stored JSON has exactly these key and
        // value spellings. Otherwise the settings stay as they were, no prompt appears, and
        // findFirst().get() below throws NoSuchElementException.
        SharePreferenceData.setSettingData(app, SharePreferenceData.getSettingData(app)
                .replace("\"android_version\":\"1\"", "\"android_version\":\"2\"")
                .replace("\"android_force_update\":\"false\"", "\"android_force_update\":\"true\""));
        // These two preference writes prepare the state that the main activity reads when it is
        // built on the next lines.
        SharePreferenceData.setMainPage(app, true);
        SharePreferenceData.setMobileNo02(app, "65 96060303 nodate");
        ComfortMainActivity main = Robolectric.buildActivity(ComfortMainActivity.class).setup().get();
        // Searches every dialog shown so far rather than only the latest, because other dialogs
        // may have opened after the prompt.
        Dialog prompt = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> AppHost.texts(dialog.getWindow().getDecorView()).contains("A new version is available."))
                .findFirst().get();
        // The prompt has only a message and an Update button and no way to decline, which is what
        // makes the update forced.
        assertEquals("[A new version is available., Update]", AppHost.texts(prompt.getWindow().getDecorView()).toString());
        AppHost.tap(prompt.getWindow().getDecorView(), "Update");
        // Started activities are queued, so the loop skips any that are not ACTION_VIEW. If the
        // queue runs out first, getNextStartedActivity returns null and the loop throws a
        // NullPointerException.
        Intent store = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.obsatix.comfortaust", store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void viewsAreReportedWithTheirCount() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("96060304", "ANN", "ann@example.com");
        // Two reports with the same type "1" and id "N1" are expected to arrive as one POST
        // carrying count=2, not as two requests each counting 1.
        main.reportUsage("1", "N1");
        main.reportUsage("1", "N1");
        AppHost.waitUntil(() -> AppHost.lastLogged("POST /ads/count ").contains("type=1, id=N1, count=2"));
    }

    /** Swipes right from the left edge, which opens the side menu, and taps the item. */
    private static void tapMenuItem(ComfortMainActivity main, String title) {
        // All three events share the same down time, with event times at 0, 50 and 100 ms.
        // Starting at x=5, close to the left edge, and moving to x=200 with only 5 px of vertical
        // drift makes a horizontal swipe that opens the menu.
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 305, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 305, 0));
        // Searching from the decor view covers the whole window, including the menu that has just
        // slid in.
        AppHost.tap(main.getWindow().getDecorView(), title);
    }

    private static Fragment top(ComfortMainActivity main) {
        // Returns null when the container is empty. The instanceof checks then fail, and the waits
        // keep polling.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
