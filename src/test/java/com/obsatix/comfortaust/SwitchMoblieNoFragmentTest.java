/*
 * Drives the Switch Mobile Number screen under Robolectric, with AppHost signing the user in and
 * logging the requests the app sends. twoNumbers registers a second number, signs in with the
 * first and writes the second straight into the local database before opening the tab, so the
 * pager starts with two pages. The helpers act on whichever page is current: shown reads each
 * page's number and default mark, onPage and delete select a position before tapping, and add
 * fills the "+" dialog. The tests then check the pages, the stored default, the database count,
 * dialog texts and the logged requests.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchMoblieNoFragmentTest {

    private static ComfortMainActivity twoNumbers(String first, String second) throws Exception {
        // The second number is registered with AppHost before sign-in, while only the first
        // becomes the signed-in default.
        AppHost.register(second, "DAN KOH", "dan@example.com");
        ComfortMainActivity main = AppHost.signedIn(first, "DAN KOH", "dan@example.com");
        // Writing the row directly puts the second number on the pager without going through the
        // add dialog.
        new DatabaseHandler(main).saveMobile("65", second, "0", "nodate");
        main.openTab("Switch Mobile Number", null);
        AppHost.waitUntil(() -> true);
        return main;
    }

    /** The numbers on the pager's pages, the default one marked "*". */
    private static List<String> shown(ComfortMainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        List<String> numbers = new ArrayList<String>();
        // Child views are walked from the highest index down, so the list is in reverse child
        // order, which need not match page positions; the expected lists in the tests rely on this
        // order.
        for (int i = pager.getChildCount() - 1; i >= 0; i--) {
            View page = pager.getChildAt(i);
            // A page counts as default only when its icon is VISIBLE; INVISIBLE and GONE both give
            // the bare number, e.g. "88110202" instead of "88110202*".
            numbers.add(((TextView) page.findViewById(R.id.txt_phone_operator)).getText()
                    + (page.findViewById(R.id.img_default).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return numbers;
    }

    private static void onPage(ComfortMainActivity main, int position, String tap) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position);
        AppHost.tap(main.findViewById(R.id.content), tap);
    }

    private static void delete(ComfortMainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position);
        main.findViewById(R.id.deleteLlayout).performClick();
        // The confirmation is answered in the latest dialog, so any dialog left open in between
        // would take the "OK" tap instead.
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
    }

    /** Sends a number from the "+" dialog, which then closes. */
    private static void add(ComfortMainActivity main, String number) {
        main.findViewById(R.id.plusLayout).performClick();
        // The dialog is captured once so the wait below watches this dialog and not a later one.
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.countryCodeView)).setText("65");
        ((TextView) add.findViewById(R.id.mobileNumberField)).setText(number);
        add.findViewById(R.id.sendButton).performClick();
        AppHost.waitUntil(() -> !add.isShowing());
    }

    @Test
    public void listsNumbersSwitchesTheDefaultAndDeletesAnotherOne() throws Exception {
        ComfortMainActivity main = twoNumbers("88110201", "88110202");
        // The first, signed-in number starts as the default.
        AppHost.waitUntil(() -> shown(main).equals(List.of("88110201*", "88110202")));
        onPage(main, 1, "Set as default");
        AppHost.waitUntil(() -> shown(main).equals(List.of("88110201", "88110202*")));
        // The stored default is built from the values saved for that number: country code "65",
        // the number and the last argument "nodate", joined by spaces.
        assertEquals("65 88110202 nodate", SharePreferenceData.getMobileNo02(main));

        // Position 1 is now the default, so this delete is refused; dismissing the message leaves
        // the next "OK" tap for the next confirmation dialog.
        delete(main, 1);
        assertTrue(AppHost.dialogTexts().contains("Default mobile number cannot be deleted."));
        ShadowDialog.getLatestDialog().dismiss();
        delete(main, 0);
        assertTrue(AppHost.dialogTexts().contains("Mobile number is successfully deleted."));
        // Only the default survives, both on the pager and as the single database row.
        assertEquals(List.of("88110202*"), shown(main));
        assertEquals(1, new DatabaseHandler(main).countMobiles());

        // a number added with "+" is the page shown, and the one "Set as default" takes
        AppHost.register("88110207", "DAN KOH", "dan@example.com");
        add(main, "88110207");
        // One page is left, at index 0, so the newly added number sits at index 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        AppHost.tap(main.findViewById(R.id.content), "Set as default");
        AppHost.waitUntil(() -> SharePreferenceData.getMobileNo02(main).equals("65 88110207 nodate"));
        // The count is now three: 88110202, 88110207 and this row written directly, so "+" answers
        // with the limit message instead of opening the dialog.
        new DatabaseHandler(main).saveMobile("65", "88110208", "0", "nodate");
        main.findViewById(R.id.plusLayout).performClick();
        assertTrue(AppHost.dialogTexts().contains("You can only add up to 3 mobile numbers."));
    }

    @Test
    public void aNumberIsAddedWhenNoProfileWasSaved() throws Exception {
        // signing up with a number already registered saves no profile
        ComfortMainActivity main = twoNumbers("88110205", "88110206");
        // An empty profile string puts the app in the state that the comment above describes.
        SharePreferenceData.setProfileInfo(main, "");
        add(main, "88110209"); // a new number: its OTP is asked for
        Dialog verify = ShadowDialog.getLatestDialog();
        // The OTP is read only after AppHost has one for the number, and it is typed into the
        // dialog that add left open.
        AppHost.waitUntil(() -> !AppHost.otp("88110209").isEmpty());
        ProfileFragmentTest.enterOtp(verify, "88110209");
        AppHost.waitUntil(() -> !verify.isShowing());
        // The two rows from twoNumbers plus the verified number make three.
        assertEquals(3, new DatabaseHandler(main).countMobiles());
    }

    @Test
    public void switchIsRefusedDuringABookingAndLaterRequestsSendTheNewDefault() throws Exception {
        ComfortMainActivity main = twoNumbers("88110203", "88110204");
        // The booking is made for the current default directly through AppHost.post rather than
        // through the app's screens; its response body is kept so the booking reference can be
        // taken from it.
        String booking = AppHost.post(APIConstants.CREATE_BOOKING_URL, "countrycode", "65", "mobile", "88110203",
                "busService", "A1", "startingAddressreference", "BS07", "endingAddressreference", "BS03");
        onPage(main, 1, "Set as default");
        AppHost.waitUntil(() -> AppHost.dialogTexts().contains(
                "Current Default Mobile number is in the process of booking and not allowed to change  new number"));
        assertEquals("65 88110203 nodate", SharePreferenceData.getMobileNo02(main));
        ShadowDialog.getLatestDialog().dismiss();

        AppHost.post(APIConstants.URL_CANCEL_BOOKING, "countrycode", "65", "mobile", "88110203",
                "refId", booking.replaceAll(".*\"bookingReference\":\"([^\"]+)\".*", "$1"));
        onPage(main, 1, "Set as default");
        // With the booking cancelled, the switch goes through; each wait checks the latest logged
        // request of its kind for the new default 88110204.
        AppHost.waitUntil(() -> AppHost.lastLogged("POST /profile/update ").contains("mobile=88110204"));
        AppHost.waitUntil(() -> AppHost.lastLogged("POST /rewards/status ").contains("countrycode=65, mobile=88110204"));
        AppHost.menu(main, main.getString(R.string.invite_friends));
        AppHost.waitUntil(() -> AppHost.lastLogged("POST /referral ").contains("countrycode=65, mobile=88110204"));
    }
}
