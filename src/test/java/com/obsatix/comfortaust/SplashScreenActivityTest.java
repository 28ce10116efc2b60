/*
 * Robolectric tests for the launcher activity: it fetches settings, stores them, and then starts
 * SignupActivity or ComfortMainActivity depending on the stored sign-in state. With no network it
 * shows a retry dialog instead, and a deep link passes a pickup and a destination on to the
 * booking form. The registeredUser and network helpers set stored state and connectivity before
 * the splash screen is built, because it decides on its first setup. The last test runs
 * ParserHelper.parseSetting on the stored settings text and on broken copies of it.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogSplashBanner;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Fragment.RewardSignupFragment;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.Parser.Setting;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * The application context shared by the preferences, the databases and the connectivity shadow
     * in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherFetchesSettingsAndOpensSignUpForNewUser() {
        AppHost.server();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(SignupActivity.class, AppHost.follow(splash).getClass());
        // The settings reply is stored as text, and a "taxitypes" key in it shows the full reply
        // was kept.
        assertTrue(SharePreferenceData.getSettingData(splash).contains("taxitypes"));
        // The splash screen finishes after handing off, so Back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void registeredUserOpensMainScreenAndLegacyFavouritesMove() {
        AppHost.server();
        // Stores a signed-in user before launch, so the splash screen goes to the main screen
        // rather than signup.
        registeredUser("96060001");
        // A favourite in the older DatabaseHandler store is expected to be moved at launch.
        new DatabaseHandler(app).addFavouriteLocation(new AddressLocation("", "HOME", "12 MAPLE COURT", "1.3021", "103.7699",
                "1", "AD01", "", true, "Lobby"));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Activity main = AppHost.follow(splash);
        assertEquals(ComfortMainActivity.class, main.getClass());
        // rewards are on and this user has not been through the reward pages yet
        assertTrue(AppHost.fragments(main).get(0) instanceof RewardSignupFragment);
        // The rewards status request carries the stored country code and mobile.
        assertTrue(AppHost.server().log().toString().contains("countrycode=65, mobile=96060001}"));
        List<FavouriteInfo> favourites = new DatabaseFavHandler(app).getAllFavourites();
        assertEquals(1, favourites.size());
        assertTrue(favourites.get(0).getIcon().contains("\"title\":\"HOME\""));
        // After the move the favourite sits in DatabaseFavHandler with its title in the icon JSON,
        // and the old store is empty.
        assertTrue(new DatabaseHandler(app).loadFavLocations().isEmpty());
    }

    @Test
    public void offlineWithoutKeptSettingsShowsRetryAndRetryFetchesAgain() {
        AppHost.server();
        // Both the WiFi and mobile networks read as disconnected before launch, and no settings
        // are stored yet.
        network(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.dialogTexts().get(0).startsWith("Sorry! No data or limited network detected."));
        // Nothing is started while offline; the dialog is the only way on.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        network(true);
        // Turning the network back on before OK means the retry's fetch succeeds and signup opens.
        AppHost.tap(retry.getWindow().getDecorView(), "OK");
        assertEquals(SignupActivity.class, AppHost.follow(splash).getClass());
        assertTrue(SharePreferenceData.getSettingData(splash).contains("taxitypes"));
    }

    @Test
    public void deepLinkOpensBookingFormWithPickupAndDestination() {
        AppHost.server();
        registeredUser("96060002");
        // This version has run before, so the main screen shows the splash advert, whose close hands the link on.
        SharePreferenceData.setVersionCode(app, 1);
        // Keeps the first data scheme of the last filter that declares one; with no such filter it
        // stays null.
        String scheme = null;
        for (IntentFilter filter : shadowOf(app.getPackageManager())
                .getIntentFiltersForActivity(new ComponentName(app, SplashScreenActivity.class))) {
            scheme = filter.countDataSchemes() > 0 ? filter.getDataScheme(0) : scheme;
        }
        // The link carries the pickup and destination names, coordinates and references.
        Uri link = Uri.parse(scheme + "://booking?action=setBooking&startingAddress=NORTH%20GATE&startingLat=1.2990"
                + "&startingLong=103.7760&startingAddressreference=BS01&pickupPoint=Main%20gate&endingAddress=SPORTS%20HALL"
                + "&endingLat=1.2948&endingLong=103.7706&endingAddressreference=BS03");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Activity main = AppHost.follow(splash);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof DialogSplashBanner && dialog.isShowing()));
        // Moves the main looper clock on by six seconds, so delayed tasks queued on it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The booking form labels the two addresses with "(Pick-up)" and "(Destination)" suffixes.
        AppHost.waitUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("SPORTS HALL (Destination)"));
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("NORTH GATE (Pick-up)"));
        assertTrue(AppHost.fragments(main).get(0) instanceof CreateNewBookingFragment);
    }

    @Test
    public void parseSettingReadsFullTextAndGivesNullForBrokenOne() {
        AppHost.server();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        String text = SharePreferenceData.getSettingData(app);
        Setting setting = ParserHelper.parseSetting(text);
        // Joins five fields into one string, so a single assert checks them all at once.
        assertEquals("1 false 3 15 60000000", setting.getAndroidVersion() + " " + setting.getForceUpdate() + " "
                + setting.getOtpRetryLimit() + " " + setting.getOtpMaxRequestTime() + " " + setting.getServiceHotline());
        assertEquals("SHUTTLE BUS", setting.getCarTypes().get(0).getModel());
        assertEquals(2, setting.getVipCarTypes().size());
        assertTrue(setting.getAdvertisement().getImageUrl().endsWith("splash.png") && setting.isRewardEnabled());
        // A text cut in half, an empty text and a taxitypes list starting with a number each give
        // null instead of an exception.
        assertNull(ParserHelper.parseSetting(text.substring(0, text.length() / 2)));
        assertNull(ParserHelper.parseSetting(""));
        assertNull(ParserHelper.parseSetting(text.replace("\"taxitypes\":[", "\"taxitypes\":[1,")));
    }

    private void registeredUser(String mobile) {
        SharePreferenceData.setMainPage(app, true);
        // Same "<code> <mobile> nodate" form that a real sign-in stores.
        SharePreferenceData.setMobileNo02(app, "65 " + mobile + " nodate");
    }

    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the same state on both network types, so the app sees no connection on either one
        // or full connection on both.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }
}
