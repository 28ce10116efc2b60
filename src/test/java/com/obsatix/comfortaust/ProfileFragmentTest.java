/*
 * Robolectric tests for the profile screen, opened from the side menu of a signed-in user. The
 * first test checks the shown details and the name and e-mail checks that block saving. It also
 * checks what a good save stores in shared preferences and posts to /profile/update. The second
 * test adds a mobile number through the country list and OTP dialog, then checks that it reaches
 * the screen, the preferences and the database. Fields are filled by setting EditText text
 * directly, and buttons are pressed by their label with AppHost.tap.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Parser.CountryCode;
import com.obsatix.comfortaust.Parser.Mobile;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * The fragment is shown inside R.id.content, so that view is searched for the profile's
     * fields.
     */
    private static View openProfile(ComfortMainActivity main) {
        AppHost.menu(main, main.getString(R.string.title_profile));
        return main.findViewById(R.id.content);
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the OTP the stand-in sent to +65 mobile into the verification dialog, which submits it on the last digit. */
    static void enterOtp(Dialog verify, String mobile) {
        // The four OTP fields get one character each of AppHost.otp for the number. Filling the
        // last one submits the code, so nothing else is pressed.
        int[] digits = {R.id.otp_digit1, R.id.otp_digit2, R.id.otp_digit3, R.id.otp_digit4};
        for (int i = 0; i < digits.length; i++) {
            type(verify.getWindow().getDecorView(), digits[i], AppHost.otp(mobile).substring(i, i + 1));
        }
    }

    @Test
    public void profileShowsChecksAndSavesSalutationNameEmailAndConsents() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("88110101", "ANN LEE", "ann@example.com");
        View profile = openProfile(main);
        assertTrue(AppHost.texts(profile).containsAll(Arrays.asList("Ms", "ANN LEE", "ann@example.com", "88110101")));
        // A name made of a single space counts as empty.
        type(profile, R.id.txtName, " ");
        AppHost.tap(profile, "Save");
        assertTrue(AppHost.dialogTexts().contains("Please enter your name."));
        ShadowDialog.getLatestDialog().dismiss();
        type(profile, R.id.txtName, "Ann Tan");
        // This address, with no dot after the @, is refused.
        type(profile, R.id.txtEmail, "ann.tan@example");
        AppHost.tap(profile, "Save");
        assertTrue(AppHost.dialogTexts().contains("Email is invalid."));
        ShadowDialog.getLatestDialog().dismiss();
        // lastLogged gives an empty string when no matching line exists, so neither refused save
        // posted an update.
        assertEquals("", AppHost.lastLogged("POST /profile/update {mobile=88110101"));

        // Tapping the salutation opens a list whose first item is Mr, as the saved title shows.
        AppHost.tap(profile, "Ms");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_list_list)).performItemClick(null, 0, 0);
        type(profile, R.id.txtEmail, "ann.tan@example.com");
        // Tapping two consent rows toggles them before saving.
        main.findViewById(R.id.layoutSMS1).performClick();
        main.findViewById(R.id.layoutEmail2).performClick();
        AppHost.tap(profile, "Save");
        AppHost.waitUntil(() -> AppHost.dialogTexts().contains("Profile is successfully updated."));
        // The name is saved in capitals.
        assertEquals("Mr ANN TAN ann.tan@example.com", SharePreferenceData.getTitle(main) + " "
                + SharePreferenceData.getUserName(main) + " " + SharePreferenceData.getEmail(main));
        // Seven consent flags, joined by @@@.
        assertEquals("true@@@true@@@false@@@false@@@true@@@false@@@true", SharePreferenceData.getProfileInfo(main));
        String sent = AppHost.lastLogged("POST /profile/update {mobile=88110101");
        for (String field : new String[] {"name=ANN TAN", "salutation=Mr", "email=ann.tan@example.com", "newsEmail=true",
                "newsSMS=false", "thirdpartyEmail=true", "thirdpartySMS=false", "surveyNotification=true"}) {
            assertTrue(sent, sent.contains(field));
        }
    }

    @Test
    public void addedMobileIsVerifiedByOtpAndJoinsTheList() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("88110103", "CHRIS NG", "chris@example.com");
        View profile = openProfile(main);
        AppHost.tap(profile, "88110103");
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.countryCodeView).performClick();
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.country_listView);
        // Every country named Singapore is clicked; the loop goes on after a match.
        for (int i = 0; i < countries.getCount(); i++) {
            if (((CountryCode) countries.getItemAtPosition(i)).getName().equals("Singapore")) {
                countries.performItemClick(null, i, i);
            }
        }
        // Typed with a leading zero, the number is kept as 88110104, as the checks below show.
        type(add.getWindow().getDecorView(), R.id.mobileNumberField, "088110104");
        AppHost.tap(add.getWindow().getDecorView(), "Send");
        // The OTP dialog is recognised by having the first digit field.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otp_digit1) != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        enterOtp(verify, "88110104");
        AppHost.waitUntil(() -> !verify.isShowing());

        assertTrue(AppHost.texts(profile).contains("88110104"));
        // The added number becomes the current one, saved in the country, number, nodate layout.
        assertEquals("65 88110104 nodate", SharePreferenceData.getMobileNo02(main));
        List<String> numbers = new ArrayList<String>();
        for (Mobile mobile : new DatabaseHandler(main).loadMobiles()) {
            numbers.add(mobile.getCountryCode() + " " + mobile.getMobileNumber());
        }
        // The database lists the old number first, then the added one.
        assertEquals(Arrays.asList("65 88110103", "65 88110104"), numbers);
    }
}
