/*
 * Tests DialogSelectAddress opened from the booking form, reusing the wait, dialog and form
 * helpers of CreateNewBookingFragmentTest. The first test checks the nearby and recent stop
 * sections, filters routes and stops by search, delivers a new location and then picks a stop,
 * which the form takes as its pick-up. The second test checks that routes still list with every
 * location provider off. The third test checks that closing the picker without a location leaves
 * no listener of SearchAddressViewPager registered.
 */
package com.obsatix.comfortaust;

import static com.obsatix.comfortaust.CreateNewBookingFragmentTest.dialog;
import static com.obsatix.comfortaust.CreateNewBookingFragmentTest.form;
import static com.obsatix.comfortaust.CreateNewBookingFragmentTest.screen;
import static com.obsatix.comfortaust.CreateNewBookingFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.obsatix.comfortaust.Adapter.SearchAddressViewPager;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogSelectAddress;
import com.obsatix.comfortaust.Parser.AddressLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The stop, route and address picker, opened from the booking form's pick-up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class DialogSelectAddressTest {

    @Test
    public void listsNearbyAndRecentStopsSearchesStopsAndRoutesAndHandsTheChoiceBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The recent drop-off is saved before sign-in, so the picker lists it under RECENT
        // BUS-STOPS.
        new DatabaseHandler(app).addRecentDropOff(new AddressLocation("HARBOUR VIEW", "1.2905", "103.7748", "BS05", "", ""));
        ComfortMainActivity main = AppHost.signedIn("87070901", "JANE TAN", "jane@example.com");
        form(main).findViewById(R.id.pickupLabel).performClick();
        Dialog picker = dialog(DialogSelectAddress.class);
        View shown = screen(picker);
        until(() -> AppHost.texts(shown).containsAll(List.of("Select a Pickup location",
                "NEAREST BUS-STOPS", "RECENT BUS-STOPS", "Bus Stop     : HARBOUR VIEW", "A1 CAMPUS LOOP", "B2 HARBOUR LINE")));

        ((EditText) picker.findViewById(R.id.route_search_input)).setText("harb");
        // C3 GARDEN LINK must match "harb" even though its name does not contain it, so the route
        // search looks beyond route titles. A1 CAMPUS LOOP drops out.
        until(() -> AppHost.texts(shown).containsAll(List.of("B2 HARBOUR LINE", "C3 GARDEN LINK")));
        assertFalse(AppHost.texts(shown).contains("A1 CAMPUS LOOP"));

        AppHost.tap(shown, "BUS STOPS");
        EditText search = picker.findViewById(R.id.bus_stop_search_input);
        search.setText("lib");
        until(() -> AppHost.texts(shown).contains("Bus Stop     : CENTRAL LIBRARY"));
        // A stop row lists all its routes, separated by commas without spaces.
        assertTrue(AppHost.texts(shown).contains("Route           : A1 CAMPUS LOOP,C3 GARDEN LINK"));
        // Clearing the search before the new location arrives leaves the lists unfiltered.
        search.setText("");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.2950);
        fix.setLongitude(103.7707);
        // simulateLocation delivers the location to registered listeners. The form moves its
        // pick-up to SPORTS HALL while the picker lists CENTRAL LIBRARY among the nearby stops.
        shadowOf(locations).simulateLocation(fix);
        // the form takes the stop nearest to the fix; the picker lists the addresses around it
        until(() -> AppHost.texts(shown).contains("CENTRAL LIBRARY")
                && AppHost.texts(form(main)).contains("SPORTS HALL (Pick-up)"));
        AppHost.tap(shown, "CENTRAL LIBRARY");

        // Picking a stop closes the dialog and overrides the nearest stop the form had chosen, so
        // the form's first text becomes CENTRAL LIBRARY.
        assertFalse(picker.isShowing());
        assertEquals("CENTRAL LIBRARY (Pick-up)", AppHost.texts(form(main)).get(0));
        // The destination label opens the same dialog class, with the destination title instead of
        // the pick-up one.
        form(main).findViewById(R.id.dropoffLabel).performClick();
        Dialog destination = dialog(DialogSelectAddress.class);
        assertTrue(AppHost.texts(screen(destination)).contains("Select a Destination"));
    }

    @Test
    public void routesAreListedWithLocationOff() throws Exception {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With both GPS and network providers disabled, the route list must still fill.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ComfortMainActivity main = AppHost.signedIn("87070902", "JANE TAN", "jane@example.com");
        form(main).findViewById(R.id.pickupLabel).performClick();
        View shown = screen(dialog(DialogSelectAddress.class));
        until(() -> AppHost.texts(shown).containsAll(List.of("A1 CAMPUS LOOP", "B2 HARBOUR LINE")));
    }

    @Test
    public void closingThePickerWithoutAFixStopsItsLocationUpdates() throws Exception {
        // Puts the device near SCIENCE BLOCK, which the form takes as the pick-up.
        BusMapFragmentTest.standAt(1.2959, 103.7800);
        ComfortMainActivity main = AppHost.signedIn("87070903", "JANE TAN", "jane@example.com");
        until(() -> AppHost.texts(form(main)).contains("SCIENCE BLOCK (Pick-up)"));
        LocationManager locations = main.getSystemService(LocationManager.class);
        // Clears the last known location after sign-in, so the picker opened next has no location
        // to start from.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // the bus stop icon's picker gets the routes after it is built, and builds its pages again
        form(main).findViewById(R.id.bIcon).performClick();
        Dialog picker = dialog(DialogSelectAddress.class);
        picker.findViewById(R.id.back_button).performClick();
        assertFalse(picker.isShowing());
        for (LocationListener listener : shadowOf(locations).getLocationUpdateListeners()) {
            // Nested and anonymous classes have names that begin with the outer class's name, so
            // this also catches listeners declared inside SearchAddressViewPager.
            assertFalse(listener.getClass().getName().startsWith(SearchAddressViewPager.class.getName()));
        }
    }
}
