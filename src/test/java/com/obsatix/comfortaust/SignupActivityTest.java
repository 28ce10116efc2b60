/*
 * Robolectric tests for the sign-up screen, reached by launching the splash screen for a user with
 * nothing stored. Each test fills the form through its views and the country and salutation picker
 * dialogs, presses submit, then follows the next started activity. The server log shows which
 * requests went out, and SharePreferenceData shows what was stored. The file covers a new number
 * that goes on to verification, a banned number and an already registered number, and a list of
 * invalid inputs that must show a message and send nothing.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.comfortaust.Dialog.DialogBanned;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Test
    public void newNumberSignsUpAndGoesOnToVerification() {
        SignupActivity signup = openSignup();
        text(signup, R.id.emailEditText, "ann@example.com");
        signup.findViewById(R.id.countryCodeTextView).performClick();
        // The country picker is filtered by the typed text, so row 0 of the filtered list is the
        // country picked.
        Dialog countries = ShadowDialog.getLatestDialog();
        ((EditText) countries.findViewById(R.id.input_editText)).setText("singa");
        pick(countries, R.id.country_listView, 0);
        // The leading 0 is dropped before sending, so the verification screen gets "96060101".
        text(signup, R.id.mobileEditText, "096060101");
        signup.findViewById(R.id.salutationTextView).performClick();
        // Row 1 of the salutation list is the one passed on as "Ms".
        pick(ShadowDialog.getLatestDialog(), R.id.id_list_list, 1);
        text(signup, R.id.nameEditText, "ann tan");
        text(signup, R.id.referralEditText, "r00abc");
        ((CheckBox) signup.findViewById(R.id.pushCheckbox)).setChecked(true);
        ((CheckBox) signup.findViewById(R.id.termsCheckbox)).setChecked(true);
        // Push and terms are both checked, and the PUSH extra checked below comes from the push
        // box.
        signup.findViewById(R.id.submitTextView).performClick();

        // AppHost.follow returns the activity that signup started, so the class and extras
        // asserted are those of the next screen.
        Activity verification = AppHost.follow(signup);
        assertEquals(VerificationActivity.class, verification.getClass());
        Intent intent = verification.getIntent();
        assertEquals("65", intent.getStringExtra("COUNTRYCODE"));
        assertEquals("96060101", intent.getStringExtra("MOBILE"));
        assertEquals("Ms", intent.getStringExtra("TITLE"));
        // The name and the referral code are sent in upper case: "ann tan" becomes "ANN TAN" and
        // "r00abc" becomes "R00ABC".
        assertEquals("ANN TAN", intent.getStringExtra("USERNAME"));
        assertEquals("R00ABC", intent.getStringExtra("REFERRAL_CODE"));
        assertTrue(intent.getBooleanExtra("PUSH", false));
        // An OTP request for the cleaned number shows the verification code was asked for.
        assertTrue(AppHost.server().log().stream().anyMatch(line -> line.startsWith("OTP 65 96060101 ")));
    }

    @Test
    public void registeredNumberOpensMainScreenAndBannedOneShowsDialogBanned() throws Exception {
        // The number is registered on the server but not stored on this device, so submitting it
        // signs in instead of signing up.
        AppHost.register("96060102", "BEN", "ben@example.com"); // from another phone
        AppHost.server().ban("96060103");

        SignupActivity signup = openSignup();
        fill(signup, "96060103");
        signup.findViewById(R.id.submitTextView).performClick();
        // A banned number gets the banned dialog and does not mark the main page as reached.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogBanned);
        assertTrue(AppHost.dialogTexts().get(0).contains("contact us"));
        assertFalse(SharePreferenceData.getMainPage(signup));

        ShadowDialog.getLatestDialog().dismiss();
        fill(signup, "96060102");
        signup.findViewById(R.id.submitTextView).performClick();
        assertEquals(ComfortMainActivity.class, AppHost.follow(signup).getClass());
        // A signed-in registered number is stored as "<code> <mobile> nodate";
        // SplashScreenActivityTest stores the same form.
        assertEquals("65 96060102 nodate", SharePreferenceData.getMobileNo02(signup));
        // The stored name is the typed "user" in upper case.
        assertEquals("USER", SharePreferenceData.getUserName(signup));
        assertTrue(SharePreferenceData.getMainPage(signup));
    }

    @Test
    public void badEmailOrNumberShowsItsMessageAndSendsNothing() {
        SignupActivity signup = openSignup();
        fill(signup, "96060104");
        // Each row holds the email, country code, mobile and expected message; for code 65 the
        // seven-digit number, "66060104" and "0096060104" are all rejected.
        String[][] cases = {
                {"", "65", "96060104", "Please enter email."},
                {"ann@example", "65", "96060104", "Email is invalid."},
                {"ann@example.com", "65", "", "Please enter your mobile number."},
                {"ann@example.com", "65", "9606010", "Phone no is not valid."},
                {"ann@example.com", "65", "66060104", "Phone no is not valid."},
                {"ann@example.com", "65", "0096060104", "Phone no is not valid."}};
        // Only log lines added after this point are checked, because opening signup logged
        // requests of its own.
        int before = AppHost.server().log().size();
        for (String[] c : cases) {
            text(signup, R.id.emailEditText, c[0]);
            text(signup, R.id.countryCodeTextView, c[1]);
            text(signup, R.id.mobileEditText, c[2]);
            signup.findViewById(R.id.submitTextView).performClick();
            assertEquals(c[3], AppHost.dialogTexts().get(0));
            // Each case's dialog is closed, so the next case reads its own message first.
            ShadowDialog.getLatestDialog().dismiss();
        }
        AppHost.waitUntil(() -> true);
        // None of the invalid cases may send a sign-up request.
        assertFalse(AppHost.server().log().subList(before, AppHost.server().log().size()).toString().contains("/signup"));

        // A leading 0 is dropped; other country codes take any number.
        text(signup, R.id.countryCodeTextView, "61");
        // With code 61 the number only loses its leading 0, and the short "412345" is accepted and
        // logged as sent.
        text(signup, R.id.mobileEditText, "0412345");
        signup.findViewById(R.id.submitTextView).performClick();
        assertEquals(VerificationActivity.class, AppHost.follow(signup).getClass());
        assertTrue(AppHost.server().log().toString().contains("mobile=412345, countrycode=61"));
    }

    private static SignupActivity openSignup() {
        // Starts the fake server before launch; with nothing stored, the splash screen forwards to
        // SignupActivity.
        AppHost.server();
        return (SignupActivity) AppHost.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /**
     * Fills in every required field with valid values except the mobile, and leaves push and
     * referral empty.
     */
    private static void fill(Activity signup, String mobile) {
        text(signup, R.id.emailEditText, "user@example.com");
        text(signup, R.id.countryCodeTextView, "65");
        text(signup, R.id.mobileEditText, mobile);
        text(signup, R.id.salutationTextView, "Mr");
        text(signup, R.id.nameEditText, "user");
        ((CheckBox) signup.findViewById(R.id.termsCheckbox)).setChecked(true);
    }

    private static void text(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static void pick(Dialog dialog, int listId, int position) {
        ListView list = dialog.findViewById(listId);
        // The list's rows are filled in first, so the click has a row view at that position.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
    }
}
