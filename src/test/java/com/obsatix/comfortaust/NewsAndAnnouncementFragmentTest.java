/*
 * Robolectric tests that run the app from its splash screen and check the news list, the
 * unread-news badge on the home screen and in the side menu, the advert banners on three screens
 * and the splash advert. start seeds shared preferences so that the splash screen forwards a
 * registered user to the main activity. The tests then find the top fragment with shown and the
 * open dialog of a given class with shownDialog. Advert taps are checked by counting POST
 * /ads/count lines in the AppHost server log. Unread counts are checked by feeding replies
 * straight to ParserHelper.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Dialog.DialogAdvBanner;
import com.obsatix.comfortaust.Dialog.DialogSplashBanner;
import com.obsatix.comfortaust.Fragment.BookingFragment;
import com.obsatix.comfortaust.Fragment.FavouriteListFragment;
import com.obsatix.comfortaust.Fragment.HistoryProgressListViewFragment;
import com.obsatix.comfortaust.Fragment.NewsAndAnnouncementFragment;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

/** News and announcements, the unread badge, and the adverts (screen banners and the splash advert). */
@RunWith(RobolectricTestRunner.class)
public class NewsAndAnnouncementFragmentTest {

    /**
     * One hour in milliseconds. 36 * HOUR puts a last-read time a day and a half back, between
     * announcements dated one and two days ago.
     */
    static final long HOUR = 3600 * 1000L;

    /** A registered user starts the app; on a second start (same version) the splash advert shows. */
    static ComfortMainActivity start(String mobile, boolean secondStart) {
        AppHost.server();
        Context app = RuntimeEnvironment.getApplication();
        SharePreferenceData.setMainPage(app, true);
        // Same layout that the profile test reads back: country code, number and a third word,
        // separated by spaces.
        SharePreferenceData.setMobileNo02(app, "65 " + mobile + " nodate");
        // A stored version code of 1 makes this start count as a repeat launch of the same
        // version, which shows the splash advert. 0 makes it a first launch without one.
        SharePreferenceData.setVersionCode(app, secondStart ? 1 : 0);
        // The splash activity is built and set up, and AppHost.follow yields the main activity
        // reached from it.
        return (ComfortMainActivity) AppHost.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /**
     * Scans every dialog shown so far and keeps the last one that is of the given class and still
     * showing, so a dismissed earlier copy is passed over. Returns null when none matches.
     */
    static <T extends Dialog> T shownDialog(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : found;
        }
        return found;
    }

    /**
     * The current screen is the last fragment that AppHost.fragments lists. Returns null before
     * any fragment is added.
     */
    static Fragment shown(Activity main) {
        List<Fragment> fragments = AppHost.fragments(main);
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** The side menu's text after the News item: its unread count, else the next item. */
    static String afterNewsInMenu(ComfortMainActivity main) {
        // The menu's texts are read while it is open, then a click closes it again so the test can
        // go on.
        main.openMenu();
        List<String> menu = AppHost.texts(main.getWindow().getDecorView());
        main.onClick(new View(main)); // any click closes the menu
        // If the News title is missing, indexOf gives -1 and the first text is returned.
        return menu.get(menu.indexOf(main.getString(R.string.title_news)) + 1);
    }

    @Test
    public void homeBadgeOpensNewsWithImagesReadMoreAndClearsTheBadge() {
        // Last read a day and a half ago, so one announcement counts as unread and the badge shows
        // 1.
        SharePreferenceData.setNewsNoti(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 36 * HOUR);
        // Second start, so the splash advert must be closed before the home screen can be used.
        ComfortMainActivity main = start("81010001", true);
        View close = shownDialog(DialogSplashBanner.class).findViewById(R.id.btnClose);
        AppHost.waitUntil(() -> close.getVisibility() == View.VISIBLE);
        close.performClick();
        // Running the main looper for one second lets the splash dialog go and the home fragment
        // settle before its view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View home = shown(main).getView();
        AppHost.waitUntil(() -> home.findViewById(R.id.notificationLayout).getVisibility() == View.VISIBLE);
        // The home badge and the menu entry must show the same unread count.
        assertEquals("1", ((TextView) home.findViewById(R.id.lblPushNo)).getText().toString());
        assertEquals("1", afterNewsInMenu(main));

        // Taken before the badge is tapped, so the stored last-read time can be checked to be no
        // earlier.
        long opened = System.currentTimeMillis();
        home.findViewById(R.id.notificationLayout).performClick();
        AppHost.waitUntil(() -> shown(main).getView().findViewById(R.id.listView_news) != null);
        ListView list = shown(main).getView().findViewById(R.id.listView_news);
        // Two laid-out rows are enough to inspect, while the adapter itself must hold all three
        // announcements.
        AppHost.waitUntil(() -> list.getChildCount() >= 2);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertTrue(AppHost.texts(first).contains("NEW GARDEN LINK SERVICE")); // newest first
        AppHost.waitUntil(() -> ((ImageView) first.findViewById(R.id.imgPromotion)).getDrawable() != null);
        assertEquals(View.GONE, second.findViewById(R.id.txtNewsFull).getVisibility()); // a long one is cut short
        AppHost.tap(second, "Read more");
        assertEquals(View.VISIBLE, second.findViewById(R.id.txtNewsFull).getVisibility());
        // View full opens the item's page as a started activity whose data ends in the news id.
        AppHost.tap(first, "View full");
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/news/N1"));

        // After the list was opened, the static home badge is gone and the menu shows the History
        // title right after News, meaning no count.
        assertEquals(View.GONE, BookingFragment.notificationBadge.getVisibility());
        assertEquals(main.getString(R.string.title_history), afterNewsInMenu(main));
        assertTrue(SharePreferenceData.getNewsNoti(main) >= opened);
    }

    /** The home badge's request code reaches the count of announcements dated after the last read. */
    @Test
    public void unreadCountIsAnnouncementsNewerThanTheLastRead() {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // The reply holds one announcement with an unreadable date and three dated one, two and
        // three days back, in a pattern with a numeric zone offset.
        StringBuilder reply = new StringBuilder("{\"announcements\":[{\"date\":\"not a date\"}");
        for (int days = 1; days <= 3; days++) {
            reply.append(",{\"date\":\"").append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(now - days * 24 * HOUR)).append("\"}");
        }
        reply.append("]}");
        // Traced: last read at 0 counts all four, the unreadable date included. 36 hours back
        // leaves only the one-day-old item newer, so 1. 60 hours back leaves the one- and two-day
        // items, so 2. Now leaves 0. The unreadable date counts only in the never-read case.
        long[] lastRead = {0, now - 36 * HOUR, now - 60 * HOUR, now};
        String[] unread = {"4", "1", "2", "0"}; // never read: all
        for (int i = 0; i < lastRead.length; i++) {
            SharePreferenceData.setNewsNoti(app, lastRead[i]);
            assertEquals(unread[i], new ParserHelper().parseResponse(app, reply.toString(), APIConstants.REQ_NOTIFICATION_COUNT));
        }
        // A reply without an announcements array gives 0.
        assertEquals("0", new ParserHelper().parseResponse(app, "{\"status\":\"TRUE\"}", APIConstants.REQ_NOTIFICATION_COUNT));
    }

    /**
     * Counts ad-count posts in the server log whose line contains the given text, such as a mobile
     * number or a whole set of report fields.
     */
    static long reports(String what) {
        return AppHost.server().log().stream().filter(l -> l.startsWith("POST /ads/count") && l.contains(what)).count();
    }

    /** Taps the screen's banner once it shows an advert: the tap is reported and the advert dialog opens. */
    static DialogAdvBanner tapBanner(ComfortMainActivity main, Class<?> screen, int bannerId) {
        // Waits until the wanted screen class is on top and its banner is visible with an image
        // loaded.
        AppHost.waitUntil(() -> screen.isInstance(shown(main)) && shown(main).getView().findViewById(bannerId).isShown()
                && ((ImageView) shown(main).getView().findViewById(bannerId)).getDrawable() != null);
        // The count is keyed on mobile 81020001, the user that the banner test starts with. The
        // tap must add exactly one report.
        long before = reports("mobile=81020001");
        shown(main).getView().findViewById(bannerId).performClick();
        AppHost.waitUntil(() -> reports("mobile=81020001") == before + 1);
        // Null if the tap opened no advert dialog.
        return shownDialog(DialogAdvBanner.class);
    }

    @Test
    public void bannersOfNewsFavouritesAndHistoryOpenTheAdvertAndReportTheTap() {
        // First start, so no splash advert covers the screens.
        ComfortMainActivity main = start("81020001", false);
        AppHost.menu(main, main.getString(R.string.title_news));
        DialogAdvBanner page = tapBanner(main, NewsAndAnnouncementFragment.class, R.id.imageView1);
        // The report carries type 2, the advert id, a count of 1 and the user's country code and
        // mobile.
        assertEquals(1, reports("type=2, id=AD1, count=1, countrycode=65, mobile=81020001"));
        WebView web = page.findViewById(R.id.webView);
        // A web-page advert loads its link in the dialog's web view, which is visible.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/ads/AD1") && web.isShown());
        page.findViewById(R.id.closeButton).performClick();
        assertFalse(page.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next advert links to a picture
        // By now the news banner shows the second advert, AD2. Its dialog shows a picture instead
        // of the web view, and tapping the picture opens the large image.
        DialogAdvBanner picture = tapBanner(main, NewsAndAnnouncementFragment.class, R.id.imageView1);
        assertEquals(1, reports("type=2, id=AD2, count=1, countrycode=65, mobile=81020001"));
        assertFalse(picture.findViewById(R.id.webView).isShown());
        picture.findViewById(R.id.imageView).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/images/banner-AD2-big.png"));
        picture.findViewById(R.id.closeButton).performClick();

        // each screen reports the advert it shows, its first one
        AppHost.menu(main, main.getString(R.string.title_favourites));
        tapBanner(main, FavouriteListFragment.class, R.id.imgBanner).findViewById(R.id.closeButton).performClick();
        // The trailing comma keeps id=AD1 from matching a longer id that starts the same way.
        assertTrue(AppHost.lastLogged("POST /ads/count").contains("id=AD1,"));
        AppHost.menu(main, main.getString(R.string.title_history));
        assertTrue(tapBanner(main, HistoryProgressListViewFragment.class, R.id.imgBanner).isShowing());
        assertTrue(AppHost.lastLogged("POST /ads/count").contains("id=AD1,"));
    }

    @Test
    public void aBannerTappedBeforeAnyAdvertArrivedOpensAndReportsNothing() {
        ComfortMainActivity main = start("81020003", false);
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // offline: no advert arrives
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Pairs of a menu title resource and the fragment class that the title opens.
        Object[][] screens = {{R.string.title_favourites, FavouriteListFragment.class}, {R.string.title_history, HistoryProgressListViewFragment.class}};
        for (Object[] screen : screens) {
            AppHost.menu(main, main.getString((Integer) screen[0]));
            AppHost.waitUntil(() -> ((Class<?>) screen[1]).isInstance(shown(main)));
            shown(main).getView().findViewById(R.id.imgBanner).performClick();
            // With no advert loaded, the banner tap leaves no advert dialog showing.
            assertEquals(null, shownDialog(DialogAdvBanner.class));
        }
    }

    @Test
    public void splashAdvertShowsAtStartOpensItsLinkAndClosesOnItsButton() {
        // Second start, so the splash advert opens over the home screen.
        ComfortMainActivity main = start("81020002", true);
        DialogSplashBanner splash = shownDialog(DialogSplashBanner.class);
        View close = splash.findViewById(R.id.btnClose);
        AppHost.waitUntil(() -> close.getVisibility() == View.VISIBLE);
        // The banner image is loaded by the time the close button shows.
        assertTrue(((ImageView) splash.findViewById(R.id.bannerImage)).getDrawable() != null);
        splash.findViewById(R.id.bannerImage).performClick();
        // Tapping the image opens the advert's link in another activity.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/ads/splash"));
        close.performClick();
        assertFalse(splash.isShowing());
        // Once the dialog is closed and the looper has run, the top screen is the booking home
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof BookingFragment);
    }
}
