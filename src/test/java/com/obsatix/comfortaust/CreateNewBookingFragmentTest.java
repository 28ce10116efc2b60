/*
 * Exercises the booking form end to end on a tall screen, checking what the server reached through
 * AppHost logged for each request. start sets a GPS location and signs in, and the form picks a
 * pick-up stop from it. The helpers then set a destination, wait for the fare, choose a vehicle
 * and read back the last booking request from the server log. Almost every helper polls through
 * until, which advances the main looper 20 ms per check so that layouts and posted work run
 * between checks. Dialog helpers scan ShadowDialog's shown dialogs for one of a given type that is
 * still open.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogAdvancedTime;
import com.obsatix.comfortaust.Dialog.DialogChoosePaymentType;
import com.obsatix.comfortaust.Dialog.DialogETAOptions;
import com.obsatix.comfortaust.Dialog.DialogSelectAddress;
import com.obsatix.comfortaust.Fragment.StatusFragment2;
import com.obsatix.comfortaust.Parser.CreditCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import bookingserver.BookingServer;

/** The booking form: nearest stop, destination, fare, time, promo code, payment, vehicle options. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class CreateNewBookingFragmentTest {

    /** Signs in with a GPS fix by the CENTRAL LIBRARY stop; the app opens on the booking form, which finds that stop. */
    static ComfortMainActivity start(String mobile) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The permission grant, the enabled GPS provider and the last known location are all set
        // before sign-in, so the form can read the location as soon as it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.2967);
        fix.setLongitude(103.7730);
        // Gives the location a current timestamp rather than the default of 0.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ComfortMainActivity main = AppHost.signedIn(mobile, "JANE TAN", "jane@example.com");
        // start returns only once the form shows this pick-up stop, so every test begins with it
        // already set.
        until(() -> AppHost.texts(form(main)).contains("CENTRAL LIBRARY (Pick-up)"));
        return main;
    }

    /** Runs the main looper and its clock (so views get laid out) until the condition holds. */
    static void until(BooleanSupplier condition) {
        AppHost.waitUntil(() -> {
            // Each check first idles 20 ms of virtual time. Without this, delayed posts and layout
            // passes would never run, and values such as isShown or getChildCount would not change
            // between polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    static Fragment shown(ComfortMainActivity main) {
        List<Fragment> fragments = AppHost.fragments(main);
        // Takes the last fragment in the list as the one on screen. It returns null when there are
        // none, in which case form throws a NullPointerException.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    static View form(ComfortMainActivity main) {
        return shown(main).getView();
    }

    static View screen(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The dialog of that type showing now, or null. */
    static Dialog showing(Class<? extends Dialog> type) {
        // Dismissed dialogs stay in this list, so isShowing narrows the search to open ones, and
        // the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    static Dialog dialog(Class<? extends Dialog> type) {
        // until only reports whether the dialog has appeared, so the dialog is looked up once more
        // to return it.
        until(() -> showing(type) != null);
        return showing(type);
    }

    /** Shows message in a dialog and closes it. */
    static void told(String message) {
        // Assumes the message sits in the newest dialog, because OK is tapped on getLatestDialog
        // rather than on the dialog that matched.
        until(() -> AppHost.dialogTexts().contains(message));
        AppHost.tap(screen(ShadowDialog.getLatestDialog()), "OK");
    }

    /** Taps the destination, searches the bus stops tab and takes the stop found. */
    static void destination(ComfortMainActivity main, String search, String stop) {
        form(main).findViewById(R.id.dropoffLabel).performClick();
        Dialog picker = dialog(DialogSelectAddress.class);
        // The search box and the result list belong to the BUS STOPS tab, so that tab is opened
        // before typing.
        AppHost.tap(screen(picker), "BUS STOPS");
        ((EditText) picker.findViewById(R.id.bus_stop_search_input)).setText(search);
        ListView found = picker.findViewById(R.id.bus_stop_list);
        // getCount includes header rows, so the result list counts as filled only when it has more
        // rows than headers.
        until(() -> found.getCount() > found.getHeaderViewsCount());
        found.setSelection(found.getHeaderViewsCount()); // scrolls the results into view on a small screen
        // Row labels use the padded "Bus Stop     : " prefix, which has to match exactly for both
        // the wait and the tap.
        until(() -> AppHost.texts(screen(picker)).contains("Bus Stop     : " + stop));
        AppHost.tap(screen(picker), "Bus Stop     : " + stop);
    }

    /** Waits for the fare shown with the GET ETA button. */
    static void fare(ComfortMainActivity main, String fare) {
        // Waits for both the fare text and the visible next button, so a test that goes on to tap
        // GET ETA finds it ready.
        until(() -> AppHost.texts(form(main)).contains(fare) && form(main).findViewById(R.id.nextBtn).isShown());
    }

    /** Gets the vehicles for the booking, takes the first one and returns what the options showed. */
    static List<String> takeFirstVehicle(ComfortMainActivity main) {
        AppHost.tap(form(main), "GET ETA");
        Dialog options = dialog(DialogETAOptions.class);
        ListView list = options.findViewById(R.id.options_listView);
        until(() -> list.getChildCount() > 1);
        // Captures the dialog's texts before a row is chosen, so the caller can check the ETA
        // lines shown for each vehicle.
        List<String> shown = AppHost.texts(screen(options));
        // Clicks the first row and then confirms with OK; the booking is sent from there.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.tap(screen(options), "OK");
        return shown;
    }

    /** The booking request the stand-in got last. */
    static String lastBookingSent() {
        // Keeps the last matching log line. If no booking was posted, it returns "", so any
        // contains assertion on the result fails.
        String sent = "";
        for (String line : AppHost.server().log()) {
            sent = line.startsWith("POST /booking/create ") ? line : sent;
        }
        return sent;
    }

    static void promo(ComfortMainActivity main, String code, boolean done) {
        EditText promo = form(main).findViewById(R.id.promotionCodeText);
        promo.setText(code);
        // Only when done is true does the IME action fire, which validates the code at once.
        // Otherwise the code waits unchecked until the booking is submitted.
        if (done) {
            promo.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }

    @Test
    public void booksFromTheNearestStopToASearchedStopOnItsRoute() throws Exception {
        // Phone numbers differ between tests so that each sign-in is a separate user on the
        // server.
        ComfortMainActivity main = start("87070001");
        destination(main, "WEST COAST", "WEST COAST HUB");
        // WEST COAST HUB is refused because it is not on a route shared with CENTRAL LIBRARY. The
        // form then shows no next button.
        told("Selected stop is not in the same route with pick-up stop.");
        assertFalse(form(main).findViewById(R.id.nextBtn).isShown());

        destination(main, "SCIENCE", "SCIENCE BLOCK");
        fare(main, "$1.65");
        assertTrue(AppHost.texts(form(main)).contains("SCIENCE BLOCK (Destination)"));
        // "+" raises the passengers from 1 to 2, which later appears as numOfPax=2. CONCESSION and
        // Wheelchair switch on the two flags sent below.
        AppHost.tap(form(main), "+");
        AppHost.tap(form(main), "CONCESSION");
        AppHost.tap(form(main), "Wheelchair");
        ((EditText) form(main).findViewById(R.id.noteEdt)).setText("blue bag");
        ((EditText) form(main).findViewById(R.id.pickuppointTxt)).setText("BY THE BENCH");
        List<String> vehicles = takeFirstVehicle(main);
        // In the captured texts, the ETA line sits just before the plate "SBV1001A" and must read
        // like "3 - 7 mins". If the plate is missing, indexOf gives -1, and get(-2) throws.
        assertTrue(vehicles.toString(), vehicles.get(vehicles.indexOf("SBV1001A") - 1).matches("\\d+ - \\d+ mins"));

        until(() -> shown(main) instanceof StatusFragment2 && AppHost.texts(form(main)).contains("SCIENCE BLOCK"));
        assertTrue(AppHost.texts(form(main)).contains("CENTRAL LIBRARY"));
        // Each field is checked as key=value text in the logged request. The note typed as "blue
        // bag" is sent as "BLUE BAG". BS02 and BS04 are the references of the two stops.
        // advancebooking=false holds because no time was picked.
        for (String field : new String[] {"startingAddressreference=BS02", "endingAddressreference=BS04", "busService=A1",
                "numOfPax=2", "concession=true", "wheelchair=true", "driverNote=BLUE BAG", "pickupPoint=BY THE BENCH",
                "paymentMethod=CASH", "advancebooking=false"}) {
            assertTrue(field, lastBookingSent().contains(field));
        }
        // Polls with a fresh DatabaseHandler each time, because the recent drop-off is written
        // some time after the booking.
        until(() -> new DatabaseHandler(main).loadRecentDropOffs().size() == 1); // the drop-off is kept as a recent one
        assertEquals("SCIENCE BLOCK", new DatabaseHandler(main).loadRecentDropOffs().get(0).getUnitNumber());
    }

    @Test
    public void fareShownIsPerPassengerStandardOrConcession() throws Exception {
        ComfortMainActivity main = start("87070002");
        destination(main, "SCIENCE", "SCIENCE BLOCK");
        fare(main, "$1.65");
        // Starting at 1 passenger and $1.65: "-" stays at the minimum of 1. Each "+" adds $1.65 up
        // to 4 passengers at $6.60, and a fifth press changes nothing. CONCESSION at 4 passengers
        // gives $3.40, which is $0.85 each. "-" to 3 gives $2.55. STANDARD at 3 gives $4.95.
        String[][] taps = {{"-", "$1.65"}, {"+", "$3.30"}, {"+", "$4.95"}, {"+", "$6.60"}, {"+", "$6.60"}, // at most 4 passengers
                {"CONCESSION", "$3.40"}, {"-", "$2.55"}, {"STANDARD", "$4.95"}};
        for (String[] tap : taps) {
            AppHost.tap(form(main), tap[0]);
            // The tapped label doubles as the assertion message, so a failure names the step.
            assertEquals(tap[0], tap[1], ((TextView) form(main).findViewById(R.id.lblFareRate)).getText().toString());
        }
    }

    /** Opens the time picker from the form's time row (NOW or the advance time) and confirms now plus minutes. */
    static void pickTime(ComfortMainActivity main, int minutes) {
        // The picker may still be open, for example after a refused time in the test below. Only
        // when it is closed is it opened, through the advance-time row if that row is visible and
        // otherwise through the NOW row.
        if (showing(DialogAdvancedTime.class) == null) {
            View advance = form(main).findViewById(R.id.addvanceJobLayout);
            (advance.isShown() ? advance : form(main).findViewById(R.id.advanceBookingLayout)).performClick();
        }
        Dialog picker = dialog(DialogAdvancedTime.class);
        Calendar at = Calendar.getInstance();
        // Calendar months are zero-based, and DatePicker.updateDate also takes a zero-based month,
        // so the value passes through unchanged.
        at.add(Calendar.MINUTE, minutes);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH),
                at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentMinute(at.get(Calendar.MINUTE));
        AppHost.tap(screen(picker), "Confirm");
    }

    /** The form's display of now plus minutes, the minute rounded up to five. */
    static String shownTime(int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        int minute = at.get(Calendar.MINUTE);
        // Rounds the minute up to a multiple of five. For example, 47 gives 47 % 5 = 2, adds 5 - 2
        // = 3 and shows :50, while 45 adds 0. Calendar.add carries over, so :58 becomes :00 of the
        // next hour.
        at.add(Calendar.MINUTE, (minute % 5 != 0 ? 5 : 0) - minute % 5);
        // Uses the default locale for the day and month names, then upper-cases them to match the
        // form's display.
        return new SimpleDateFormat("EEE, d MMM yy HH:mm").format(at.getTime()).toUpperCase();
    }

    @Test
    public void advanceTimeIsKeptInsideTheSettingsWindowAndTheBookingSentForIt() throws Exception {
        ComfortMainActivity main = start("87070003");
        destination(main, "SCIENCE", "SCIENCE BLOCK");
        fare(main, "$1.65");
        // 10 minutes is under the 30-minute minimum, and 25 * 60 = 1500 minutes, or 25 hours, is
        // over one day. Each refused time is closed with told before the next try.
        pickTime(main, 10);
        told("Advance Booking must be made at least 30 minutes in advance.");
        pickTime(main, 25 * 60);
        told("Advance Booking must not exceed 1 days.");
        pickTime(main, 47);
        // The expected text is computed after the pick, with the same now-plus-47-minutes rounding
        // the form applies; 47 minutes is displayed as the next five-minute mark.
        String time = shownTime(47);
        // The fare rises from $1.65 to $2.15, a difference of $0.50 added for an advance booking.
        fare(main, "$2.15"); // with the advance booking fee
        assertTrue(AppHost.texts(form(main)).contains(time));
        // No vehicle is chosen here. For an advance booking, the test expects GET ETA to lead
        // straight to the status screen.
        AppHost.tap(form(main), "GET ETA");

        until(() -> shown(main) instanceof StatusFragment2 && AppHost.texts(form(main)).contains("ADVANCE BOOKING"));
        // Parses the displayed time back and reformats it into the request's yyyy-MM-dd'T'HH:mm
        // form.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(new SimpleDateFormat("EEE, d MMM yy HH:mm").parse(time));
        assertTrue(lastBookingSent(), lastBookingSent().contains("advancebooking=true, advancebookingdate=" + date));
    }

    @Test
    public void promoCodeIsValidatedRefusedAndRevalidatedOnSubmit() throws Exception {
        ComfortMainActivity main = start("87070005");
        destination(main, "SCIENCE", "SCIENCE BLOCK");
        fare(main, "$1.65");
        // The code is typed in lower case, but the refusal message shows it upper-cased, and the
        // field is emptied afterwards.
        promo(main, "summer5", true);
        told("Promo code SUMMER5 has expired.");
        assertEquals("", ((EditText) form(main).findViewById(R.id.promotionCodeText)).getText().toString());

        promo(main, "welcome10", true);
        until(() -> AppHost.texts(form(main)).contains("10% off your first ride"));
        // REMOVE drops an accepted code, which hides the promo value row.
        AppHost.tap(form(main), "REMOVE");
        assertFalse(form(main).findViewById(R.id.lblPromoValue).isShown());

        // RIDE2 is not checked when typed. The log must show it validated during submission,
        // returning status TRUE, and then carried in the booking.
        promo(main, "ride2", false);
        takeFirstVehicle(main);
        until(() -> shown(main) instanceof StatusFragment2);
        assertTrue(AppHost.server().log().toString().contains("promocode=RIDE2} -> 200 {\"status\":\"TRUE\""));
        assertTrue(lastBookingSent().contains("promocode=RIDE2"));
    }

    @Test
    public void paymentIsCashOrAStoredCardAndTheFareAndBookingCarryIt() throws Exception {
        // The card-accepting server is stopped in finally, even when an assertion fails.
        BookingServer accepting = AppHost.acceptingCards();
        try {
            AppHost.register("87070006", "JANE TAN", "jane@example.com");
            // (?s) lets .* cross line breaks, so the hidden accountToken input's value is pulled
            // out of the whole response. If no such input is found, replaceAll returns the
            // response unchanged.
            String token = AppHost.post(APIConstants.BASE_URL + "card/process", "countryCode", "65", "mobile", "87070006",
                    "cardNumber", "4111111111111111").replaceAll("(?s).*name='accountToken' value='([^']+)'.*", "$1");
            // The card is stored locally before sign-in, so the form opens with it chosen as the
            // payment method.
            new DatabaseHandler(RuntimeEnvironment.getApplication())
                    .saveCreditCard(new CreditCardInfo("JANE TAN", token, "XXXXXXXXXXXX1111", "VISA", "12", "2030"));
            ComfortMainActivity main = start("87070006");
            destination(main, "SCIENCE", "SCIENCE BLOCK");
            fare(main, "$1.55"); // the stored card is taken at first; cashless rides cost less

            // Tapping the payment label opens the chooser. Switching to CASH raises the fare to
            // $1.65 and hides the wait-point row.
            AppHost.tap(form(main), "**** 111");
            Dialog payment = dialog(DialogChoosePaymentType.class);
            until(() -> AppHost.texts(screen(payment)).contains("CASH"));
            AppHost.tap(screen(payment), "CASH");
            fare(main, "$1.65");
            assertFalse(form(main).findViewById(R.id.waitPointLayout).isShown());

            // Switching back to the card lowers the fare again to $1.55. The booking then sends
            // the token next to paymentMethod=CARD.
            AppHost.tap(form(main), "CASH");
            Dialog again = dialog(DialogChoosePaymentType.class);
            until(() -> AppHost.texts(screen(again)).contains("**** 111"));
            AppHost.tap(screen(again), "**** 111");
            fare(main, "$1.55");
            takeFirstVehicle(main);
            until(() -> shown(main) instanceof StatusFragment2);
            assertTrue(lastBookingSent(), lastBookingSent().contains("accountToken=" + token + ", paymentMethod=CARD"));
        } finally {
            accepting.stop();
        }
    }
}
