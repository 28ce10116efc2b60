/*
 * Exercises the sign-up OTP verification screen. openVerification goes from the splash screen to
 * sign-up through AppHost.follow, fills in and submits the form, and returns the verification
 * activity. lastOtp reads the codes from the OTP lines in AppHost's server log. The first test
 * covers a wrong code, a changed number and a completed registration. The second checks the limit
 * on OTP requests, kept in a preference as a window start time in milliseconds and a count joined
 * by "@@@".
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogFillMobileNo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {

    @Test
    public void wrongOtpStaysChangedNumberGetsNewOtpAndRightOneRegisters() {
        Activity verification = openVerification("96060201");
        String otp = lastOtp("65 96060201");
        // Only the first digit is changed, by adding one modulo 10, e.g. "4821" becomes "5821" and
        // "9821" becomes "0821", so the code is always wrong but still four digits.
        enterOtp(verification, (char) ('0' + (otp.charAt(0) - '0' + 1) % 10) + otp.substring(1));
        AppHost.waitUntil(() -> AppHost.dialogTexts().contains("Invalid OTP. Please try again."));
        assertFalse(verification.isFinishing());
        // A wrong code clears the boxes; an empty last box shows this.
        assertEquals("", ((TextView) verification.findViewById(R.id.edtOtp4)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        changeNumber(verification, "96060202");
        // Changing the number sends a new OTP request, so the code can be read only once the
        // server has logged it.
        AppHost.waitUntil(() -> lastOtp("65 96060202") != null);
        enterOtp(verification, lastOtp("65 96060202"));
        assertEquals(ComfortMainActivity.class, AppHost.follow(verification).getClass());
        assertTrue(SharePreferenceData.getMainPage(verification));
        assertEquals("65 96060202 nodate", SharePreferenceData.getMobileNo02(verification));
        // The name typed as "user" is stored upper-cased.
        assertEquals("USER", SharePreferenceData.getUserName(verification));
        assertEquals("user@example.com", SharePreferenceData.getEmail(verification));
        assertEquals("true@@@true@@@true@@@false@@@false@@@false@@@true", SharePreferenceData.getProfileInfo(verification));
        assertEquals("96060202", new DatabaseHandler(verification).loadMobiles().get(0).getMobileNumber());
        assertTrue(AppHost.server().log().toString().contains("REGISTERED 65 96060202 USER"));
    }

    @Test
    public void otpRequestsAreLimitedWithinTheirWindow() {
        Activity verification = openVerification("96060203");
        // Each pass waits for its request line, so the log size taken after the loop covers all
        // three requests.
        for (int i = 1; i <= 3; i++) {
            changeNumber(verification, "9606021" + i);
            String mobile = "9606021" + i;
            // the server logs the OTP before the request line, which the count below must include
            AppHost.waitUntil(() -> !AppHost.lastLogged("POST /otp/request {mobile=" + mobile + ",").isEmpty());
        }
        int sent = AppHost.server().log().size();
        changeNumber(verification, "96060214");
        // The refusal is checked with no wait before it, and the log after the mark must contain
        // no /otp/request, so the limit is applied before any request is sent.
        assertEquals("OTP request is over limit.  Please try again after 15 minutes.", AppHost.dialogTexts().get(0));
        AppHost.waitUntil(() -> true);
        assertFalse(AppHost.server().log().subList(sent, AppHost.server().log().size()).toString().contains("/otp/request"));
        ShadowDialog.getLatestDialog().dismiss();

        // 15 minutes after the window opened, requests are allowed again and a new window starts.
        String[] window = SharePreferenceData.getOtpRequest1(verification).split("@@@");
        assertEquals("3", window[1]);
        // Moving the window start back by 15 * 60 * 1000 = 900000 ms while keeping the count at 3
        // puts the next request outside the window, which restarts the count at 1.
        SharePreferenceData.setOtpRequest1(verification, (Long.parseLong(window[0]) - 15 * 60 * 1000) + "@@@3");
        changeNumber(verification, "96060215");
        AppHost.waitUntil(() -> lastOtp("65 96060215") != null);
        assertEquals("1", SharePreferenceData.getOtpRequest1(verification).split("@@@")[1]);
    }

    private static Activity openVerification(String mobile) {
        AppHost.server();
        Activity signup = AppHost.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        ((TextView) signup.findViewById(R.id.emailEditText)).setText("user@example.com");
        ((TextView) signup.findViewById(R.id.countryCodeTextView)).setText("65");
        ((TextView) signup.findViewById(R.id.mobileEditText)).setText(mobile);
        ((TextView) signup.findViewById(R.id.salutationTextView)).setText("Mr");
        ((TextView) signup.findViewById(R.id.nameEditText)).setText("user");
        ((CheckBox) signup.findViewById(R.id.pushCheckbox)).setChecked(true);
        ((CheckBox) signup.findViewById(R.id.termsCheckbox)).setChecked(true);
        signup.findViewById(R.id.submitTextView).performClick();
        return AppHost.follow(signup);
    }

    private static void enterOtp(Activity verification, String otp) {
        // One character goes into each box, so otp must have at least four characters.
        int[] ids = {R.id.edtOtp1, R.id.edtOtp2, R.id.edtOtp3, R.id.edtOtp4};
        for (int i = 0; i < 4; i++) {
            ((TextView) verification.findViewById(ids[i])).setText(otp.substring(i, i + 1));
        }
    }

    private static void changeNumber(Activity verification, String mobile) {
        verification.findViewById(R.id.btnResendMobile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogFillMobileNo);
        ((TextView) dialog.findViewById(R.id.username_editText)).setText(mobile);
        dialog.findViewById(R.id.submit_button).performClick();
    }

    private static String lastOtp(String ccMobile) {
        String otp = null;
        // The whole log is scanned and the last matching line wins; the code is the text after the
        // line's last space, and the result is null when no line matches.
        for (String line : AppHost.server().log()) {
            otp = line.startsWith("OTP " + ccMobile + " ") ? line.substring(line.lastIndexOf(' ') + 1) : otp;
        }
        return otp;
    }
}
