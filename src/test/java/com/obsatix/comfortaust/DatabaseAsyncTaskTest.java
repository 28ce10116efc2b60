/*
 * Checks DatabaseAsyncTask on the recent drop-off table through its JsonCallback. run starts one
 * task and polls until either callback has filled the shared result array. It then expects
 * "501/operation", showing that the request code passed in comes back with the operation as the
 * extra value. onError writes "error", so any failure breaks that assertion.
 */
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAsyncTaskTest {

    /** Runs one operation (1 list, 2 delete, 3 add if absent, 4 exists) and returns what it hands back. */
    private static Object run(String table, int operation, AddressLocation location, Journey journey) {
        // A two-slot array lets the anonymous callback hand results back, since locals it captures
        // must be effectively final.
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
        // Waits on slot 1 because both callbacks set it, so the wait ends on success and on error
        // alike.
        AppHost.waitUntil(() -> result[1] != null);
        assertEquals("501/" + operation, result[1]);
        return result[0];
    }

    /** A booking keeps its drop-off as a recent one through op 3, which adds a stop only once. */
    @Test
    public void recentDropOffIsAddedOnlyOnce() {
        AddressLocation stop = new AddressLocation("SCIENCE BLOCK", "1.2957", "103.7802", "BS04", "", "");
        // The first add of the stop returns "true". The same stop added again returns the "already
        // exists" message, and listing then finds one row.
        assertEquals("true", run("tableRecentDropOff", 3, stop, null));
        assertEquals("This recent location already exists.", run("tableRecentDropOff", 3, stop, null));
        assertEquals(1, ((List<?>) run("tableRecentDropOff", 1, null, null)).size());
    }
}
