/*
 * Tests the stop maps reached from the booking form: a route's stop map, the pick-up list under
 * it, and the drop-off map. standAt fakes a GPS fix before the app starts, so the form's pickup is
 * found from that position. press taps a marker, then sends a touch through the map's wrapper
 * layout at the screen point of a button in the info window. The tests then check that the chosen
 * stops reach the form's pickup and destination labels.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.obsatix.comfortaust.Dialog.DialogSelectAddress;
import com.obsatix.comfortaust.Fragment.BusDropoffMapFragment;
import com.obsatix.comfortaust.Fragment.BusMapFragment;
import com.obsatix.comfortaust.Fragment.BusPickupMapFragment;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The bus stop maps the booking form opens: a route's stops (BusMapFragment) and its pick-up and drop-off lists. */
@RunWith(RobolectricTestRunner.class)
public class BusMapFragmentTest {

    /**
     * Name, latitude and longitude, without the stop reference that other tests' stop arrays
     * carry.
     */
    static final String[] NORTH_GATE = {"NORTH GATE", "1.299", "103.776"};
    static final String[] SCIENCE_BLOCK = {"SCIENCE BLOCK", "1.2957", "103.7802"};

    /** The user stands at lat, lng: GPS on, location permission granted. */
    static void standAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The app reads this fixed last-known GPS location; no location updates are sent.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The map of the innermost map fragment shown. */
    static GoogleMap map(ComfortMainActivity main) {
        AppHost.waitUntil(() -> true);
        // A one-element array, because the lambda cannot assign a local variable; each map
        // fragment's callback writes into it, so the map delivered last is returned.
        GoogleMap[] map = new GoogleMap[1];
        for (Fragment f : AppHost.fragments(main)) {
            if (f instanceof SupportMapFragment) {
                ((SupportMapFragment) f).getMapAsync(m -> map[0] = m);
            }
        }
        AppHost.waitUntil(() -> map[0] != null);
        return map[0];
    }

    static Marker markerAt(GoogleMap map, String[] stop) {
        for (Marker marker : map.getMarkers()) {
            // Coordinates are compared exactly, so a marker is found only if its position equals
            // the parsed stop values.
            if (marker.getPosition().latitude == Double.parseDouble(stop[1]) && marker.getPosition().longitude == Double.parseDouble(stop[2])) {
                return marker;
            }
        }
        throw new AssertionError("no marker at " + stop[0]);
    }

    /** The search picker (DialogSelectAddress) showing, or null. */
    static Dialog picker() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and then closed stay in getShownDialogs, so isShowing picks
            // out one still open.
            if (dialog instanceof DialogSelectAddress && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    static String text(ComfortMainActivity main, int id) {
        return main.<TextView>findViewById(id).getText().toString();
    }

    static void tap(ComfortMainActivity main, String text) {
        AppHost.tap(main.getWindow().getDecorView(), text);
    }

    /** From the form with the pickup found at SCIENCE BLOCK (on route A1 only), the destination opens the drop-off map. */
    static GoogleMap openDropoffMap(ComfortMainActivity main) {
        // The form must first have found SCIENCE BLOCK as the pickup from the standAt position.
        AppHost.waitUntil(() -> text(main, R.id.pickupLabel).startsWith("SCIENCE BLOCK"));
        tap(main, "Tap here to enter destination");
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof BusDropoffMapFragment);
        return map(main);
    }

    /** Taps the stop's marker, then its info window's button through the map's wrapper (the window sits 10dp above the marker). */
    static void press(ComfortMainActivity main, GoogleMap map, String[] stop, int buttonId) {
        Marker marker = markerAt(map, stop);
        map.getOnMarkerClickListener().onMarkerClick(marker);
        View window = marker.getInfoWindow();
        assertEquals(stop[0], ((TextView) window.findViewById(R.id.title)).getText().toString());
        View button = window.findViewById(buttonId);
        Point at = map.getProjection().toScreenLocation(marker.getPosition());
        // Centres the touch on the button; with the marker at x 300, a 200 px window and a button
        // at left 20 with width 60, x = 300 - 100 + 20 + 30 = 250.
        float x = at.x - window.getWidth() / 2f + button.getLeft() + button.getWidth() / 2f;
        // The window's bottom edge sits 10 dp above the marker point, so y starts at the marker's
        // y minus the window height and that gap, then adds the button's centre.
        float y = at.y - window.getHeight() - BusMapFragment.dpToPx(main, 10) + button.getTop() + button.getHeight() / 2f;
        View wrapper = main.findViewById(R.id.map_relative_layout);
        // A down and an up at the same point, 80 ms apart, make a tap; the 200 ms idle then lets
        // the posted click handlers run.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void routeStopsMapChoosesPickupAndDropOffForTheBookingForm() throws Exception {
        // These coordinates are close to CENTRAL LIBRARY, which the form is expected to show as
        // the pickup.
        standAt(1.2968, 103.7733);
        ComfortMainActivity main = AppHost.signedIn("88086001", "Ray", "ray@example.com");
        AppHost.waitUntil(() -> text(main, R.id.pickupLabel).startsWith("CENTRAL LIBRARY"));
        main.findViewById(R.id.pickupLabel).performClick();
        AppHost.waitUntil(() -> picker() != null && AppHost.texts(picker().getWindow().getDecorView()).contains("A1 CAMPUS LOOP"));
        View route = find(picker().getWindow().getDecorView(), "A1 CAMPUS LOOP");
        ((View) route.getParent()).findViewById(R.id.addressLayout).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof BusMapFragment);
        GoogleMap map = map(main);
        // Six markers are expected on the route's stop map.
        assertEquals(6, map.getMarkers().size());

        press(main, map, NORTH_GATE, R.id.button_pickup);
        assertEquals("NORTH GATE", text(main, R.id.pickup_label));
        press(main, map, SCIENCE_BLOCK, R.id.button_dropoff);
        assertEquals("SCIENCE BLOCK", text(main, R.id.dropoff_label));

        // the pick-up list offers the route's stops but the drop-off; a row and Select change the pickup
        tap(main, main.getString(R.string.map_pickup_stop));
        // The pick-up list is expected as the third fragment in AppHost.fragments order.
        AppHost.waitUntil(() -> AppHost.fragments(main).get(2) instanceof BusPickupMapFragment);
        // Five stops are listed: the six on the map minus the chosen drop-off.
        assertEquals("5 STOPS AVAILABLE", text(main, R.id.lblStopCount));
        tap(main, "RIDGE TERMINAL");
        tap(main, main.getString(R.string.map_select));
        assertEquals("RIDGE TERMINAL", text(main, R.id.pickup_label));

        tap(main, main.getString(R.string.map_confirm));
        AppHost.waitUntil(() -> text(main, R.id.dropoffLabel).startsWith("SCIENCE BLOCK"));
        // The form's pickup label is the stop name, a space, then the pickup string resource.
        assertEquals("RIDGE TERMINAL " + main.getString(R.string.pickup), text(main, R.id.pickupLabel));
    }

    @Test
    public void dropOffStopPickedOnTheMapOrTheListGoesToTheBookingForm() throws Exception {
        // Stands near SCIENCE BLOCK, so the form finds that stop as the pickup before the drop-off
        // map opens.
        standAt(1.2959, 103.7800);
        ComfortMainActivity main = AppHost.signedIn("88086002", "Dee", "dee@example.com");
        GoogleMap map = openDropoffMap(main);
        assertEquals(5, map.getMarkers().size()); // the route's stops but the pickup
        map.getOnMarkerClickListener().onMarkerClick(markerAt(map, NORTH_GATE));
        // A sixth marker, added at the clicked stop's latitude after the five stop markers, serves
        // as the selection pin.
        Marker pin = map.getMarkers().get(5);
        assertEquals(1.299, pin.getPosition().latitude, 0);

        // Choosing a stop from the list moves the pin and the camera; the marker count stays at
        // six.
        tap(main, "SPORTS HALL");
        assertEquals(6, map.getMarkers().size()); // the pin moved
        assertEquals(1.2948, map.getMarkers().get(5).getPosition().latitude, 0);
        assertEquals(1.2948, map.getCameraPosition().target.latitude, 0);

        tap(main, main.getString(R.string.map_confirm));
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof CreateNewBookingFragment);
        AppHost.waitUntil(() -> text(main, R.id.dropoffLabel).equals("SPORTS HALL " + main.getString(R.string.destination)));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null if none matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
