/*
 * Tests the taxi-tracking screen under Robolectric. The first test books a ride, opens its card
 * from the Status tab and presses track, then uses runUntil to step the main looper until the
 * vehicle marker appears, moves and the screen returns to the status list. The second test
 * replaces the AsyncTask executor with one that runs nothing, shows TrackTaxiFragment with fixed
 * pickup and driver positions, and reads the camera's zoom and centre for each distance. map waits
 * for the SupportMapFragment's map callback, and vehicle picks the vehicle marker out of the map's
 * markers.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.obsatix.comfortaust.Fragment.StatusFragment2;
import com.obsatix.comfortaust.Fragment.TrackTaxiFragment;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Parser.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TrackTaxiFragmentTest {

    /**
     * Each entry holds a reference, a name, a latitude and a longitude as strings; the pickup
     * assertions compare against CENTRAL_LIBRARY's coordinates.
     */
    static final String[] CENTRAL_LIBRARY = {"BS02", "CENTRAL LIBRARY", "1.2966", "103.7731"};
    static final String[] SCIENCE_BLOCK = {"BS04", "SCIENCE BLOCK", "1.2957", "103.7802"};

    /** Status tab, the booking, its driver name: the detail card with the track and route buttons. */
    static void openBookingCard(ComfortMainActivity main) {
        AppHost.menu(main, main.getString(R.string.title_status));
        ListView list = main.findViewById(R.id.list_status);
        // Each step waits for the view that the previous action brings up, because the list fills
        // and the card opens only after the app's work has run.
        AppHost.waitUntil(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        AppHost.waitUntil(() -> main.findViewById(R.id.lblDriverName) != null);
        main.findViewById(R.id.lblDriverName).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.imgTrackTaxi) != null);
    }

    static GoogleMap map(ComfortMainActivity main) {
        AppHost.waitUntil(() -> true);
        // A one-element array lets the callback lambda store the map, since a lambda can only
        // capture effectively final locals; if several map fragments answer, the last callback to
        // run wins.
        GoogleMap[] map = new GoogleMap[1];
        for (Fragment f : AppHost.fragments(main)) {
            if (f instanceof SupportMapFragment) {
                ((SupportMapFragment) f).getMapAsync(m -> map[0] = m);
            }
        }
        AppHost.waitUntil(() -> map[0] != null);
        return map[0];
    }

    static LatLng vehicle(GoogleMap map) {
        List<Marker> markers = map.getMarkers();
        // The vehicle is taken to be the last marker, so it has to be added after the pickup; no
        // markers, or only the pickup, give null.
        Marker last = markers.isEmpty() ? null : markers.get(markers.size() - 1);
        return last == null || last.getTitle().equals("Pick up Point") ? null : last.getPosition();
    }

    @Test
    public void trackingShowsPickupAndMovingVehicleAndClosesWhenTheRideEnds() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("88081001", "Tom", "tom@example.com");
        AppHost.book("88081001", "A1", CENTRAL_LIBRARY, SCIENCE_BLOCK);
        openBookingCard(main);
        View track = main.findViewById(R.id.imgTrackTaxi);
        AppHost.waitUntil(() -> track.getVisibility() == View.VISIBLE);
        track.performClick();
        GoogleMap map = map(main);
        runUntil(() -> vehicle(map) != null);
        Marker pickup = map.getMarkers().get(0);
        assertEquals("Pick up Point", pickup.getTitle());
        assertEquals(1.2966, pickup.getPosition().latitude, 1e-9);
        assertEquals(103.7731, pickup.getPosition().longitude, 1e-9);
        LatLng before = vehicle(map);
        // After the vehicle appears, the loop runs until its latitude differs from the first
        // reading, and the longitude must then have changed as well.
        runUntil(() -> vehicle(map) != null && vehicle(map).latitude != before.latitude);
        assertNotEquals(before.longitude, vehicle(map).longitude, 1e-9);
        // the stand-in ends the ride after a few more polls: tracking goes back to the status list
        runUntil(() -> !(AppHost.fragments(main).get(0) instanceof TrackTaxiFragment));
        // Once tracking has closed, the top fragment is the status list.
        assertTrue(AppHost.fragments(main).get(0) instanceof StatusFragment2);
    }

    /** Runs the main looper, its clock going on half a second at a time, until the condition holds. */
    static void runUntil(BooleanSupplier condition) {
        AppHost.waitUntil(() -> {
            // Each check moves the paused main looper's clock on by 500 ms, so delayed callbacks
            // such as the driver polls come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void zoomWidensWithDistanceAndCentresBetweenPickupAndVehicle() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("88081002", "Ann", "ann@example.com");
        AppHost.waitUntil(() -> true);
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // no driver poll answers: the map shows the given positions
        AddressLocation pickup = new AddressLocation("CENTRAL LIBRARY", "1.2966", "103.7731");
        // vehicle offset north-east in degrees (distance) -> zoom: over 2000 m 13, 1300 m 14, 1000 m 15, 800 m 16, under 500 m 17
        double[][] cases = {{0.016, 13}, {0.0096, 14}, {0.0071, 15}, {0.0058, 16}, {0.0042, 16}, {0.002, 17}};
        for (double[] c : cases) {
            // Both coordinates get the same offset, e.g. 0.016 gives about 1.3126 and 103.7891.
            String lat = "" + (1.2966 + c[0]), lng = "" + (103.7731 + c[0]);
            Driver driver = new Driver("", 2, "ALAN TAN", "81230001", "SBV1001A", "SHUTTLE BUS", lat, lng);
            // A new fragment for each case makes the camera be set again from that case's
            // positions alone.
            main.replaceContent("Status", new TrackTaxiFragment(pickup, driver, new BookingInfo()), false, true);
            CameraPosition camera = map(main).getCameraPosition();
            // A delta of 0 requires an exact zoom. The 0.0042 offset is about 660 m along the
            // diagonal, between 500 and 800 m, so it still gives 16; only 0.002, about 315 m,
            // reaches 17.
            assertEquals("offset " + c[0], c[1], camera.zoom, 0);
            // The camera centres on the midpoint, e.g. 1.2966 + 0.016 / 2 = 1.3046.
            assertEquals(1.2966 + c[0] / 2, camera.target.latitude, 1e-6);
            assertEquals(103.7731 + c[0] / 2, camera.target.longitude, 1e-6);
        }
        // no vehicle position yet: the pickup at 16
        Driver unplaced = new Driver("", 2, "ALAN TAN", "81230001", "SBV1001A", "SHUTTLE BUS", "", "");
        main.replaceContent("Status", new TrackTaxiFragment(pickup, unplaced, new BookingInfo()), false, true);
        CameraPosition camera = map(main).getCameraPosition();
        assertEquals(16, camera.zoom, 0);
        assertEquals(1.2966, camera.target.latitude, 1e-9);
    }
}
