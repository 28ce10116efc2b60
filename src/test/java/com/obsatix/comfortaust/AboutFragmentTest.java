/*
 * Runs under Robolectric. From the sign-up screen it taps the terms and privacy links, checks the
 * URL each opened screen's WebView loads, and checks that a link followed inside the terms page
 * loads in that same WebView. It then signs a user in, opens About from the side menu, and checks
 * the URL its WebView loads.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /** Taps the link of the sign-up agreement that shows phrase: the screen it opens. */
    private static Activity agreementLink(SignupActivity signup, String phrase) {
        // indexOf finds the phrase's first occurrence. The first ClickableSpan overlapping that
        // range is clicked, and follow then builds the activity the click started.
        TextView agreement = signup.findViewById(R.id.txtg_title_privacy);
        Spanned text = (Spanned) agreement.getText();
        int at = text.toString().indexOf(phrase);
        text.getSpans(at, at + phrase.length(), ClickableSpan.class)[0].onClick(agreement);
        return AppHost.follow(signup);
    }

    @Test
    public void aboutTermsAndPrivacyOpenTheirPagesInAWebView() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // The terms screen and the privacy screen show their pages in WebViews with different ids,
        // wv_browser and wv.
        WebView terms = agreementLink(signup, signup.getString(R.string.term_and_condition)).findViewById(R.id.wv_browser);
        assertEquals("http://www.transport-company.example/terms-and-conditions/", shadowOf(terms).getLastLoadedUrl());
        // Calling the client directly acts as a link tapped inside the page. The test expects the
        // URL to load in the same WebView.
        shadowOf(terms).getWebViewClient().shouldOverrideUrlLoading(terms, "http://www.transport-company.example/fares/");
        assertEquals("http://www.transport-company.example/fares/", shadowOf(terms).getLastLoadedUrl());
        WebView privacy = agreementLink(signup, signup.getString(R.string.privacy)).findViewById(R.id.wv);
        assertEquals("http://www.operator.example/privacy-policy/", shadowOf(privacy).getLastLoadedUrl());

        // Registers the user with the local BookingServer and fills the preferences and database a
        // registered user has. It then launches from the splash screen and returns the main
        // screen.
        ComfortMainActivity main = AppHost.signedIn("88110901", "LIN TEO", "lin@example.com");
        AppHost.menu(main, main.getString(R.string.title_about));
        // The About WebView exists only after the main looper has run. waitUntil idles the looper
        // repeatedly, for up to 90 s.
        AppHost.waitUntil(() -> main.findViewById(R.id.webView) != null);
        assertEquals("https://cms.ridesvc.example/cms/aboutus.html", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
