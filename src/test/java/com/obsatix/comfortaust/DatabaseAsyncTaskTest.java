package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obsatix.comfortaust.Connection.DatabaseAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.Journey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAsyncTaskTest {

    /** Runs one operation (1 list, 2 delete, 3 add if absent, 4 exists) and returns what it hands back. */
    private static Object run(String table, int operation, AddressLocation location, Journey journey) {
        Object[] result = new Object[2];
        Context context = RuntimeEnvironment.getApplication();
        new DatabaseAsyncTask(context, table, operation, location, journey, 501, new JsonCallback() {
            @Override
            public void onSuccess(Object object, int request, int extra) {
                result[0] = object;
                result[1] = request + "/" + extra;
            }

            @Override
            public void onError(String message, int request) {
                result[0] = message;
                result[1] = "error";
            }
        });
        AppHost.waitUntil(() -> result[1] != null);
        assertEquals("501/" + operation, result[1]);
        return result[0];
    }

    @Test
    public void addsChecksListsAndDeletesFavouritePlacesJourneysAndRecentDropOffs() {
        AddressLocation place = new AddressLocation("", "HOME", "NORTH GATE", "1.299", "103.776", "3", "BS01", "", false, "");
        assertEquals("false", run("tableFavLocation", 4, place, null));
        assertEquals("true", run("tableFavLocation", 3, place, null));
        assertEquals("This location already exists.", run("tableFavLocation", 3, place, null));
        List<AddressLocation> places = (List<AddressLocation>) run("tableFavLocation", 1, null, null);
        assertEquals("NORTH GATE", places.get(0).getUnitNumber());
        assertEquals("true", run("tableFavLocation", 2, places.get(0), null));
        assertEquals("false", run("tableFavLocation", 4, place, null));

        Journey journey = new Journey("", "GYM", "NORTH GATE", "SCIENCE BLOCK", "NORTH GATE", "SCIENCE BLOCK", "1.299", "1.2957",
                "103.776", "103.7802", "2", "2", "", "", "BS01", "BS04", "", "");
        assertEquals("true", run("tableFavJourney", 3, null, journey));
        assertEquals("This location already exists.", run("tableFavJourney", 3, null, journey));
        List<Journey> journeys = (List<Journey>) run("tableFavJourney", 1, null, null);
        assertEquals("GYM", journeys.get(0).getStartTime());
        assertEquals("true", run("tableFavJourney", 2, null, journeys.get(0)));
        assertEquals("false", run("tableFavJourney", 4, null, journey));

        AddressLocation first = new AddressLocation("SCIENCE BLOCK", "1.2957", "103.7802", "BS04", "", "");
        assertEquals("true", run("tableRecentDropOff", 3, first, null));
        assertEquals("true", run("tableRecentDropOff", 3, new AddressLocation("NORTH GATE", "1.299", "103.776", "BS01", "", ""), null));
        assertEquals("This recent location already exists.", run("tableRecentDropOff", 3, first, null));
        List<AddressLocation> recent = (List<AddressLocation>) run("tableRecentDropOff", 1, null, null);
        assertEquals(Arrays.asList("NORTH GATE", "SCIENCE BLOCK"), Arrays.asList(recent.get(0).getUnitNumber(), recent.get(1).getUnitNumber()));
        assertEquals("true", run("tableRecentDropOff", 2, first, null));
        assertEquals("false", run("tableRecentDropOff", 4, first, null));
    }
}
