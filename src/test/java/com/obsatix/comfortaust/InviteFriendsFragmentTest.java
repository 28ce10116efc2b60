/*
 * Opens the invite-friends screen from the menu, waits for the referral code the server returns
 * and shares it. The shared text must hold that code.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsFragmentTest {

    @Test
    public void menuShowsTheReferralCodeAndSharesIt() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("88110801", "KAY ONG", "kay@example.com");
        AppHost.menu(main, main.getString(R.string.invite_friends));
        TextView code = main.findViewById(R.id.tvPersonalReferralCode);
        // The code arrives after the referral request, so the test waits for its form: R and six
        // hexadecimal digits.
        AppHost.waitUntil(() -> code.getText().toString().matches("R[0-9A-F]{6}"));
        assertTrue(AppHost.lastLogged("POST /referral {countrycode=65, mobile=88110801").contains("\"referralCode\":\"" + code.getText()));

        AppHost.tap(main.findViewById(R.id.content), main.getString(R.string.share));
        // Share goes through a chooser, so the started activity carries the real send intent in
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Sign up with my referral code " + code.getText() + " and get a free ride!", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
