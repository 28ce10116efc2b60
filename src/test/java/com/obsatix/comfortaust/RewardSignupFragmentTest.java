/*
 * Robolectric tests drive the reward sign-up flow through the main screen's reward pager and
 * through the reward intro and register dialogs. AppHost signs a user in, waits on conditions,
 * taps views by their text and keeps a log of the requests its server receives. Each test starts a
 * user, fills in an email, sends it, then checks the logged reward request and the stored
 * preferences. Most steps wait on a condition before the next one, because the screens react to
 * server replies that arrive later.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Dialog.DialogFlatfare;
import com.obsatix.comfortaust.Fragment.BookingFragment;
import com.obsatix.comfortaust.Fragment.RewardSignupFragment;
import com.obsatix.comfortaust.Fragment.SwitchMoblieNoFragment;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RewardSignupFragmentTest {

    /**
     * Compares by prefix, so a caller can match a request by its first parameters and ignore the
     * rest of the line.
     */
    private static boolean logged(String start) {
        return AppHost.server().log().stream().anyMatch(line -> line.startsWith(start));
    }

    /** A registered user who has not been through the reward pages starts the app: the main screen shows them. */
    private static ComfortMainActivity startNewToRewards(String mobile, String name, String email) throws Exception {
        ComfortMainActivity main = AppHost.signedIn(mobile, name, email, false);
        // The reward page must be the first fragment before a test reads the pager or taps
        // anything on it.
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof RewardSignupFragment);
        return main;
    }

    @Test
    public void rewardPagesSignUpTheNewUsersEmailThenOfferTheNumbers() throws Exception {
        ComfortMainActivity main = startNewToRewards("88110601", "HUI MIN", "hui@example.com");
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The pager position is only checked after the status request is logged, so page 0 is the
        // page chosen once that request has gone out.
        AppHost.waitUntil(() -> logged("POST /rewards/status {countrycode=65, mobile=88110601"));
        assertEquals(0, pager.getCurrentItem());
        ((EditText) main.findViewById(R.id.edit_email)).setText("hui.min@example.com");
        AppHost.tap(main.findViewById(R.id.content), "Send");
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof BookingFragment);
        assertTrue(logged("REWARDS 65 88110601 hui.min@example.com"));
        // Sending the email stores "1" under this key, which marks that the user has been through
        // the reward pages.
        assertEquals("1", SharePreferenceData.getPreference(main, "CALLED_PREF_REWARD"));
        // on the app's first run the booking home introduces the flat fare; skipping it ends the first run
        CreateNewBookingFragmentTest.dialog(DialogFlatfare.class).findViewById(R.id.skip_layout).performClick();
        assertFalse(SharePreferenceData.getShowMasterPass(main));

        // a user already signed up for rewards goes on to the second page
        AppHost.register("88110603", "HUI LING", "ling@example.com");
        // Registering this email for rewards before the app starts makes the status reply name a
        // member, so the pager is expected to move past the email page.
        AppHost.post(APIConstants.CAB_REWARDS_REGISTER_URL, "countrycode", "65", "mobile", "88110603", "email", "ling@example.com");
        ComfortMainActivity member = startNewToRewards("88110603", "HUI LING", "ling@example.com");
        // Page 1 is the page that offers the numbers; the "Yes" tap below then opens the switch
        // number screen.
        AppHost.waitUntil(() -> ((ViewPager) member.findViewById(R.id.viewPager)).getCurrentItem() == 1);
        AppHost.tap(member.findViewById(R.id.content), "Yes");
        AppHost.waitUntil(() -> AppHost.fragments(member).get(0) instanceof SwitchMoblieNoFragment);
    }

    /** The showing dialog that has the view id (the home screen may show its own reward intro as well). */
    private static Dialog showing(int id) {
        // Several dialogs can be showing at once, so a dialog is picked by a view it holds rather
        // than by being the latest one.
        AppHost.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id) != null));
        // Uses the same test as the wait, so after the wait the get() always finds a dialog.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).findFirst().get();
    }

    @Test
    public void introAndRegisterDialogsSignUpTheUsersEmail() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("88110602", "IVY SIM", "ivy@example.com");
        main.openTab("Reward NewUser", null);
        // The intro dialog's Register button opens a second dialog holding the email form.
        AppHost.tap(showing(R.id.register_button).getWindow().getDecorView(), "Register");
        Dialog register = showing(R.id.editTextEmail);
        View form = register.getWindow().getDecorView();
        // The form is filled in from the signed-in user: the +65 code, the mobile and the stored
        // email.
        assertTrue(AppHost.texts(form).containsAll(Arrays.asList("+65", "88110602", "ivy@example.com")));
        ((EditText) register.findViewById(R.id.editTextEmail)).setText("ivy.sim@example.com");
        // The terms box is still unchecked here, so this tap is expected to show the terms error
        // instead of sending.
        AppHost.tap(form, "Register");
        assertTrue(AppHost.texts(showing(R.id.id_dialogok_setemailerror).getWindow().getDecorView())
                .contains("Please agree to the terms and conditions in order to use this app."));
        // Closes the error dialog so later waits and taps can't find it instead of the form.
        showing(R.id.id_dialogok_setemailerror).dismiss();
        ((CheckBox) register.findViewById(R.id.cbTerms)).setChecked(true);
        AppHost.tap(form, "Register");
        // The register dialog closing is the sign that the sign-up went through.
        AppHost.waitUntil(() -> !register.isShowing());
        assertTrue(logged("REWARDS 65 88110602 ivy.sim@example.com"));
        // The stored email becomes the address typed into the form, not the one used at sign-in.
        assertEquals("ivy.sim@example.com", SharePreferenceData.getEmail(main));
        assertEquals("1", SharePreferenceData.getPreference(main, "CALLED_PREF_REWARD"));
    }
}
