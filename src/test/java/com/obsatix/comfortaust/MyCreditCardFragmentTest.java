/*
 * Tests card registration through the card WebView, from the booking flow and from My Credit
 * Cards. submitCardForm fetches the page the WebView loaded and posts its form to the gateway as a
 * browser would. registerCard then feeds the accepted page's fields back to the app through the
 * WebViewClient and the FORMOUT JavaScript interface. A declined card returns to booking and
 * stores nothing. With AppHost.acceptingCards two cards are stored, one is picked for payment and
 * the picked one is deleted.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Fragment.MyCreditCardFragment;
import com.obsatix.comfortaust.Fragment.RegisterACardFragment;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.FutureTask;

import bookingserver.BookingServer;

@RunWith(RobolectricTestRunner.class)
public class MyCreditCardFragmentTest {

    /** Fills in the card form the WebView opened and posts it as the browser would: the gateway's page. */
    private static String submitCardForm(ComfortMainActivity main, String number) throws Exception {
        String form;
        // The WebView does not fetch pages under Robolectric, so the last URL it was told to load
        // is opened directly.
        try (InputStream in = new URL(shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl()).openStream()) {
            form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The regex keeps only the single-quoted form action, and (?s) lets it span lines: a page
        // with action='/submit' gives "/submit".
        return AppHost.post(form.replaceAll("(?s).*action='([^']+)'.*", "$1"), "countryCode", "65", "mobile", SharePreferenceData.getMobileNo01(main),
                "cardholderName", "Eve Tan", "cardNumber", number, "expiryDateMonth", "12", "expiryDateYear", "2030");
    }

    /** The accepted page posts its form to CARD_FORM_ACTION_URL, whose fields the injected script hands to FORMOUT. */
    private static void registerCard(ComfortMainActivity main, String number) throws Exception {
        ((View) main.findViewById(R.id.add_image).getParent()).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.web_view) != null);
        // Each hidden input becomes "name=value&" and the submit input and what follows are
        // dropped, so two inputs a=1 and b=2 give "a=1&b=2&".
        String fields = submitCardForm(main, number).replaceAll("(?s).*?name='([^']+)' value='([^']*)'>|<input type='submit.*", "$1=$2&");
        WebView webView = main.findViewById(R.id.web_view);
        // The start of loading the action URL is reported as if the browser had posted the form
        // there.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, APIConstants.CARD_FORM_ACTION_URL, null);
        Object formOut = shadowOf(webView).getJavascriptInterface("FORMOUT");
        // processFormData is reached by reflection and made accessible before it is invoked.
        Method process = formOut.getClass().getDeclaredMethod("processFormData", String.class, String.class);
        process.setAccessible(true);
        // The WebView calls the bridge on its own thread, not the main one.
        FutureTask<Object> bridge = new FutureTask<>(() -> process.invoke(formOut, APIConstants.CARD_FORM_ACTION_URL, fields));
        new Thread(bridge).start();
        // get waits for the bridge thread and rethrows anything processFormData threw.
        bridge.get();
        AppHost.waitUntil(() -> AppHost.dialogTexts().contains("Credit card successfully registered."));
        // Dismissing the success dialog leaves the card list on screen.
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(shown(main) instanceof MyCreditCardFragment);
    }

    private static Object shown(ComfortMainActivity main) {
        // The condition holds at once, so waitUntil returns at its first check before the first
        // fragment is read.
        AppHost.waitUntil(() -> true);
        return AppHost.fragments(main).get(0);
    }

    @Test
    public void cardRegisteredAfterSignUpIsDeclinedAndTheFormReturnsToBooking() throws Exception {
        AppHost.signedIn("88110301", "EVE TAN", "eve@example.com");
        // The CURRENT_TAB extra opens the main activity straight on the register-card screen.
        ComfortMainActivity main = Robolectric.buildActivity(ComfortMainActivity.class,
                new Intent().putExtra("CURRENT_TAB", "Register A Card")).setup().get();
        assertTrue(shown(main) instanceof RegisterACardFragment);
        AppHost.tap(main.findViewById(R.id.content), main.getString(R.string.register_credit_card));
        WebView webView = main.findViewById(R.id.web_view);
        // The WebView's URL is REGISTER_CARD_URL followed by the country code and mobile number as
        // query parameters.
        assertEquals(APIConstants.REGISTER_CARD_URL + "countryCode=65&mobile=88110301", shadowOf(webView).getLastLoadedUrl());

        String declined = submitCardForm(main, "4111111111111111");
        assertTrue(declined, declined.contains("The card was declined.") && declined.contains(APIConstants.CARD_REGISTER_RETURN_URL));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The declined page links to the return URL, and following it and finishing the page load
        // brings back the booking form.
        client.shouldOverrideUrlLoading(webView, APIConstants.CARD_REGISTER_RETURN_URL);
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shown(main) instanceof CreateNewBookingFragment);
        assertEquals(0, new DatabaseHandler(main).loadCreditCards().size());
    }

    @Test
    public void acceptedCardsAreListedOneIsPickedAndOneDeleted() throws Exception {
        // The accepting server is stopped in finally, so a failure here cannot leave it running
        // for other tests.
        BookingServer accepting = AppHost.acceptingCards();
        try {
            ComfortMainActivity main = AppHost.signedIn("88110302", "FAY WONG", "fay@example.com");
            AppHost.menu(main, "My Credit Cards");
            registerCard(main, "4111111111111111");
            registerCard(main, "5500000000000004");
            LinearLayout cards = main.findViewById(R.id.cardContainer);
            // Two registered cards give three children, with the newer card at index 1.
            assertEquals(3, cards.getChildCount());
            // Only the last three digits show, so 5500000000000004 reads XXXX-XXXX-XXXX-X004; the
            // holder is the name posted with the card form.
            assertEquals(List.of("Delete", "XXXX-XXXX-XXXX-X004", "12/2030", "EVE TAN"), AppHost.texts(cards.getChildAt(1)));

            // Tapping a card picks it for payment and returns to the booking form.
            cards.getChildAt(1).performClick();
            assertTrue(shown(main) instanceof CreateNewBookingFragment);
            assertEquals("CARD", SharePreferenceData.getPaymentMethod(main));
            String picked = SharePreferenceData.getCardInfo(main).getAccountToken();

            AppHost.menu(main, "My Credit Cards");
            AppHost.tap(((LinearLayout) main.findViewById(R.id.cardContainer)).getChildAt(1), "Delete");
            AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
            AppHost.waitUntil(() -> AppHost.dialogTexts().contains("Credit card has been removed."));
            // The delete request must carry the token of the card picked above.
            assertTrue(AppHost.lastLogged("POST /card/delete ").contains("accountToken=" + picked));
            assertEquals(List.of("Delete", "XXXX-XXXX-XXXX-X111", "12/2030", "EVE TAN"),
                    AppHost.texts(((LinearLayout) main.findViewById(R.id.cardContainer)).getChildAt(0)));
            assertEquals(1, new DatabaseHandler(main).loadCreditCards().size());
            // With the picked card deleted, the stored payment card is now the one card left.
            assertEquals(new DatabaseHandler(main).loadCreditCards().get(0).getAccountToken(), SharePreferenceData.getCardInfo(main).getAccountToken());
        } finally {
            accepting.stop();
        }
    }
}
