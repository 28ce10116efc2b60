/*
 * Tests for LocationsFragment, the map opened from the booking form's bus stop picker. It shows a
 * marker for the user, one for the destination stop, and a walking route from a directions
 * request. Leaving it before a location fix must take away MyLocation's location listeners.
 * openDestinationMap is the shared way in, with a hook that runs before the map opens, and it
 * relies on BusMapFragmentTest's helpers for location, map and picker.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obsatix.comfortaust.CustomView.MyLocation;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Fragment.LocationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationsFragmentTest {

    @Test
    public void destinationOnTheMapShowsTheUserTheStopAndTheWalkingRoute() throws Exception {
        // The device's position, which the first marker and the route's origin later match.
        BusMapFragmentTest.standAt(1.2959, 103.7800);
        ComfortMainActivity main = AppHost.signedIn("88085001", "Kim", "kim@example.com");
        openDestinationMap(main, () -> {});
        GoogleMap map = BusMapFragmentTest.map(main);
        // The route comes from the directions answer, so markers and route are checked only once a
        // polyline exists.
        AppHost.waitUntil(() -> map.getPolylines().size() > 0);

        assertEquals("SPORTS HALL", BusMapFragmentTest.text(main, R.id.addressText));
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        assertEquals(1.2959, markers.get(0).getPosition().latitude, 0); // the user, from the location service
        assertEquals(103.7706, markers.get(1).getPosition().longitude, 0); // the destination stop
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // Route points are compared within 1e-5 because they come from the directions answer, not
        // from the values set here.
        assertEquals(103.78, route.get(0).longitude, 1e-5);
        assertEquals(1.2948, route.get(route.size() - 1).latitude, 1e-5);
        // The logged origin shows how the position is formatted: 103.7800 is sent as 103.78.
        assertTrue(AppHost.lastLogged("POST /maps/api/directions/xml {origin=1.2959,103.78,").contains("mode=walking"));
    }

    /** With SPORTS HALL as the destination, the bus stop icon opens the search picker; its map button shows it on the map. */
    static void openDestinationMap(ComfortMainActivity main, Runnable beforeMap) {
        // Chooses SPORTS HALL as the destination on the drop-off map and confirms, which returns
        // to the booking form.
        BusMapFragmentTest.openDropoffMap(main);
        BusMapFragmentTest.tap(main, "SPORTS HALL");
        BusMapFragmentTest.tap(main, main.getString(R.string.map_confirm));
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof CreateNewBookingFragment);
        main.findViewById(R.id.bIcon).performClick();
        AppHost.waitUntil(() -> BusMapFragmentTest.picker() != null);
        // The hook runs after the picker is open and before the map is requested, so a test can
        // change the location service first.
        beforeMap.run();
        BusMapFragmentTest.picker().findViewById(R.id.map_button).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof LocationsFragment);
    }

    @Test
    public void leavingTheMapBeforeAFixStopsWaitingForOne() throws Exception {
        BusMapFragmentTest.standAt(1.2959, 103.7800);
        ComfortMainActivity main = AppHost.signedIn("88085002", "Kim", "kim@example.com");
        LocationManager locations = main.getSystemService(LocationManager.class);
        // Clearing the last known GPS location leaves the map with no fix at hand, so it is still
        // waiting when the user goes back.
        openDestinationMap(main, () -> shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null));
        main.onBackPressed();
        AppHost.waitUntil(() -> !(AppHost.fragments(main).get(0) instanceof LocationsFragment));
        // Comparing by name prefix also catches MyLocation's nested and anonymous classes, whose
        // names start with MyLocation's name.
        for (LocationListener listener : shadowOf(locations).getLocationUpdateListeners()) {
            assertFalse(listener.getClass().getName().startsWith(MyLocation.class.getName()));
        }
    }
}
