/*
 * Robolectric tests for the suggested route screen, which draws the route between a booking's
 * pickup and destination on the map. The first test opens a booking card and waits for the
 * polyline. It then checks the markers, the route's ends and the logged directions request. The
 * second feeds a directions XML reply to parseRoutePoints and checks the order in which the points
 * come out.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.obsatix.comfortaust.Fragment.SuggestedRouteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class SuggestedRouteFragmentTest {

    @Test
    public void suggestedRouteDrawsTheDirectionsBetweenPickupAndDestination() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("88082001", "Sam", "sam@example.com");
        // Pickup is (1.2966, 103.7731) and destination is (1.2957, 103.7802), which the marker and
        // route asserts below use.
        AppHost.book("88082001", "A1", TrackTaxiFragmentTest.CENTRAL_LIBRARY, TrackTaxiFragmentTest.SCIENCE_BLOCK);
        TrackTaxiFragmentTest.openBookingCard(main);
        main.findViewById(R.id.imgSuggestedRoute).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof SuggestedRouteFragment);
        GoogleMap map = TrackTaxiFragmentTest.map(main);
        // The route is drawn only after the directions reply is parsed, so the test waits for the
        // first polyline.
        AppHost.waitUntil(() -> map.getPolylines().size() > 0);
        assertEquals(1.2966, map.getMarkers().get(0).getPosition().latitude, 0); // pickup
        assertEquals(103.7802, map.getMarkers().get(1).getPosition().longitude, 0); // destination
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route starts at the pickup and ends at the destination to within 1e-5 degrees.
        assertEquals(103.7731, route.get(0).longitude, 1e-5);
        assertEquals(1.2957, route.get(route.size() - 1).latitude, 1e-5);
        // The last request for the pickup origin asks for a driving route.
        assertTrue(AppHost.lastLogged("POST /maps/api/directions/xml {origin=1.2966,103.7731,").contains("mode=driving"));
    }

    @Test
    public void routePointsAreEachStepsStartItsDecodedLineAndItsEnd() throws Exception {
        // "_p~iF~ps|U_ulLnnqC_mqNvxq`@" encodes (38.5, -120.2), (40.7, -120.95), (43.252, -126.453)
        String steps = "<step><start_location><lat>38.5</lat><lng>-120.2</lng></start_location>"
                + "<polyline><points>_p~iF~ps|U_ulLnnqC_mqNvxq`@</points></polyline>"
                + "<end_location><lat>43.252</lat><lng>-126.453</lng></end_location></step>"
                + "<step><start_location><lat>43.252</lat><lng>-126.453</lng></start_location>"
                + "<polyline><points></points></polyline><end_location><lat>43.3</lat><lng>-126.5</lng></end_location></step>";
        // Each step gives its start, its decoded points, then its end: step one gives 1 + 3 + 1 =
        // 5 points and step two, with no encoded points, gives 2, for 7 in all.
        double[][] expected = {{38.5, -120.2}, {38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}, {43.252, -126.453},
                {43.252, -126.453}, {43.3, -126.5}};
        List<LatLng> points = new SuggestedRouteFragment().parseRoutePoints(parse("<DirectionsResponse><status>OK</status>"
                + "<route><leg>" + steps + "</leg></route></DirectionsResponse>"));
        assertEquals(expected.length, points.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("point " + i, expected[i][0], points.get(i).latitude, 1e-9);
            assertEquals("point " + i, expected[i][1], points.get(i).longitude, 1e-9);
        }
        // no route found: no points
        assertTrue(new SuggestedRouteFragment().parseRoutePoints(parse("<DirectionsResponse><status>NOT_FOUND</status></DirectionsResponse>")).isEmpty());
    }

    static Document parse(String xml) throws Exception {
        // Parses the XML text as UTF-8 bytes into a DOM document for parseRoutePoints.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
