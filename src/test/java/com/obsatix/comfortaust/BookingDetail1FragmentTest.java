/*
 * Drives a card booking from the status list into its detail screen and checks what that screen
 * shows and starts. The server that accepts cards is stopped in a finally block, so it stops even
 * when an assertion fails. The test first creates a card token and a booking over HTTP, then opens
 * the status tab. It then follows one path: vehicle polling on the map, the call and SMS intents,
 * the e-ticket QR code, then the booking card with its fare, driver poll, banner click, share text
 * and add-favourite screen.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Fragment.AddFav1Fragment;
import com.obsatix.comfortaust.Fragment.BookingDetailChildFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bookingserver.BookingServer;

@RunWith(RobolectricTestRunner.class)
public class BookingDetail1FragmentTest {

    /**
     * Returns the first capture group of the first match of regex in text; if nothing matches, the
     * assertion fails with the whole text as its message.
     */
    static String match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }

    /**
     * Looks only at the first SupportMapFragment found, reads its private map field by reflection
     * and returns the position of the marker titled MetroShuttle, or null while no such marker
     * exists.
     */
    static LatLng vehicleOnMap(ComfortMainActivity main) {
        for (Fragment f : AppHost.fragments(main)) {
            if (f instanceof SupportMapFragment) {
                GoogleMap map = ReflectionHelpers.getField(f, "map");
                Marker vehicle = null;
                for (Marker marker : map.getMarkers()) {
                    // If several markers carry this title, the last one in getMarkers order wins.
                    if ("MetroShuttle".equals(marker.getTitle())) {
                        vehicle = marker;
                    }
                }
                return vehicle == null ? null : vehicle.getPosition();
            }
        }
        // Reached only when the activity holds no SupportMapFragment at all.
        throw new AssertionError("no map");
    }

    @Test
    public void detailShowsPolledVehicleAndFareCallsSmsSharesETicketAndAddsFavourite() throws Exception {
        BookingServer accepting = AppHost.acceptingCards();
        try {
            ComfortMainActivity main = AppHost.signedIn("87170001", "ONG", "ong@example.com");
            // The card reply is matched for a hidden accountToken field, and that token pays for
            // the booking below.
            String card = AppHost.post(APIConstants.BASE_URL + "card/process", "countryCode", "65", "mobile", "87170001",
                    "cardholderName", "ONG", "cardNumber", "5500000000000004", "expiryDateMonth", "12", "expiryDateYear", "2030");
            String token = match("name='accountToken' value='([^']+)'", card);
            String booked = AppHost.book("87170001", "A1", StatusFragment2Test.SPORTS_HALL, StatusFragment2Test.NORTH_GATE,
                    "paymentMethod", "CARD", "accountToken", token, "numOfPax", "2");
            // jobNo is what the e-ticket QR code must encode; bookingReference must end the
            // tracking link in the share text.
            String jobNo = match("\"jobNo\":\"([^\"]+)\"", booked);
            String refId = match("\"bookingReference\":\"([^\"]+)\"", booked);
            ListView list = StatusFragment2Test.openStatusTab(main, 1);
            // Clicks row 0 by building that row's view from the adapter, so the click does not
            // depend on the list having laid out its children.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            AppHost.waitUntil(() -> main.findViewById(R.id.imgETicket) != null);
            View decor = main.getWindow().getDecorView();
            assertTrue(AppHost.texts(decor).containsAll(List.of("ALAN TAN", "SBV1001A", "SHUTTLE BUS", "CARD")));

            // The vehicle is polled (settings: every 10 s) and moves on the map.
            AppHost.waitUntil(() -> vehicleOnMap(main) != null);
            LatLng first = vehicleOnMap(main);
            // Moving the main looper's clock forward by 10 s lets the next poll run; the wait then
            // needs the marker to report a position different from the first one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AppHost.waitUntil(() -> !first.equals(vehicleOnMap(main)));

            // The permission is granted before the click because the assertion expects an
            // ACTION_CALL intent to the driver's number.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            main.findViewById(R.id.imgCallDriver).performClick();
            Intent call = shadowOf(main).getNextStartedActivity();
            // Action and data are joined into one string so a single assertion checks both.
            assertEquals(Intent.ACTION_CALL + " tel:81230001", call.getAction() + " " + call.getData());
            main.findViewById(R.id.imgSMSDriver).performClick();
            assertEquals("sms:81230001", shadowOf(main).getNextStartedActivity().getData().toString());

            main.findViewById(R.id.imgETicket).performClick();
            Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.id_dialogqrcode_qrcodeimage)).getDrawable()).getBitmap();
            // getPixels fills the array row by row with a stride of the bitmap width; for a 200 by
            // 200 code that is 40,000 ARGB values for ZXing to read.
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            assertEquals(jobNo, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
            // The QR dialog is closed so the taps that follow reach the activity's window.
            ShadowDialog.getLatestDialog().dismiss();

            // The driver's name opens the booking card: fare, its own driver poll and advert banner, share, favourites.
            LongSupplier polls = () -> AppHost.server().log().stream().filter(l -> l.startsWith("POST /booking/driver ")).count();
            long before = polls.getAsLong();
            AppHost.tap(decor, "ALAN TAN");
            AppHost.waitUntil(() -> AppHost.fragments(main).stream().anyMatch(f -> f instanceof BookingDetailChildFragment));
            List<String> bookingCard = AppHost.texts(decor);
            assertTrue(bookingCard.toString(), bookingCard.containsAll(List.of("Pay with CARD", "$3.30")));
            AppHost.waitUntil(() -> polls.getAsLong() > before);
            View banner = AppHost.fragments(main).stream().filter(f -> f instanceof BookingDetailChildFragment)
                    .findFirst().get().getView().findViewById(R.id.imgBanner);
            AppHost.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
            // The assertion after the click expects a POST /ads/count request carrying type=2.
            banner.performClick(); // the tap is counted as the advert's click
            AppHost.waitUntil(() -> AppHost.lastLogged("POST /ads/count ").contains("type=2"));
            AppHost.tap(decor, "Share trip");
            // The share intent carries its text in the sms_body extra; each field is a label,
            // spaces, a colon and spaces, then the value.
            String sms = shadowOf(main).getNextStartedActivity().getStringExtra("sms_body");
            assertTrue(sms, sms.contains("Taxi Number  :   SBV1001A") && sms.contains("Pick Up Location  :   SPORTS HALL")
                    && sms.contains("Tracking Link  :   " + APIConstants.BASE_URL + "track/" + refId));
            main.findViewById(R.id.imgAFav).performClick();
            AppHost.waitUntil(() -> AppHost.fragments(main).stream().anyMatch(f -> f instanceof AddFav1Fragment));
            assertTrue(AppHost.texts(decor).toString(), AppHost.texts(decor).contains("SPORTS HALL"));
        } finally {
            // Runs on success and on failure.
            accepting.stop();
        }
    }
}
