/*
 * Robolectric tests for the favourites screen, driven through the signed-in main activity: adding
 * a place and then editing it, listing stored favourites, booking from one and deleting one, and
 * the ordering, filtering, lookup and deletion rules of DatabaseFavHandler on its own. The UI
 * tests click views and then wait with AppHost.waitUntil until the next fragment or dialog is
 * reported. They find list rows and dialog rows by visible text through row and rowInDialogs. Each
 * UI test signs in with its own mobile number and checks both what is on screen and what
 * DatabaseFavHandler holds.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatix.comfortaust.Database.DatabaseFavHandler;
import com.obsatix.comfortaust.Fragment.AddFav1Fragment;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Parser.FavouriteInfo;
import com.obsatix.comfortaust.Parser.ParserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouriteListFragmentTest {

    @Test
    public void addsAFavouritePlaceAndEditsIt() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("91090001", "ANN LEE", "ann@example.com");
        AppHost.menu(main, "Favourites");
        // The plus opens the add form, and the form is used only once AppHost.fragments reports
        // AddFav1Fragment first.
        main.findViewById(R.id.plusLayout).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof AddFav1Fragment);
        ((EditText) main.findViewById(R.id.txt_nameFav)).setText("home");
        // The chosen icon's number is recorded on the favourite: after the edit below picks
        // fav_img5, the parsed subtitle is asserted to be "5".
        main.findViewById(R.id.fav_img3).performClick();
        main.findViewById(R.id.lbl_pickup).performClick();
        // The pickup label opens a dialog of places, and its rows are looked up by text only after
        // it has appeared.
        AppHost.waitUntil(() -> rowInDialogs("NORTH GATE") != null);
        rowInDialogs("NORTH GATE").findViewById(R.id.addressLayout).performClick();
        ((EditText) main.findViewById(R.id.txt_pickupPoint)).setText("main door");
        // Saving shows a confirmation that must be dismissed before the list shows the new row
        // again.
        save(main, "Successfully added to favourite location.");
        // Text is shown upper-cased: the nickname "home" appears as "HOME", and the pickup point
        // is appended in brackets after the address.
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("HOME", "NORTH GATE (MAIN DOOR)")));
        FavouriteInfo saved = new DatabaseFavHandler(main).getAllFavourites().get(0);
        // The stored name is the pickup's address reference (BS01 for NORTH GATE, as the second
        // test's JSON also uses), not the nickname.
        assertEquals("BS01", saved.getName());
        // A favourite with only a pickup is a place, so it is not pinned; only journeys come back
        // from getFavouritesByJourney(true).
        assertFalse(saved.isPinned());

        // Editing starts from the txtEdit view in the row whose text view holds "HOME".
        row(main.getWindow().getDecorView(), "HOME").findViewById(R.id.txtEdit).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof AddFav1Fragment);
        ((EditText) main.findViewById(R.id.txt_nameFav)).setText("work");
        main.findViewById(R.id.fav_img5).performClick();
        save(main, "Successfully edited to favourite location.");
        List<FavouriteInfo> all = new DatabaseFavHandler(main).getAllFavourites();
        FavouriteInfo edited = new ParserHelper().populateFavourite(all.get(0));
        // The edit replaced the record instead of adding one: there is still one row and it keeps
        // the first id, and the pickup point is asserted to be read back through
        // getOrigin().getCountry().
        assertEquals(Arrays.asList(1, saved.getId(), "WORK", "5", "MAIN DOOR"),
                Arrays.asList(all.size(), edited.getId(), edited.getNickname(), edited.getSubtitle(), edited.getOrigin().getCountry()));
    }

    /**
     * Clicks save, waits for the given message in a dialog, confirms it, and returns only once the
     * list row is back on screen, so the caller can go on from the list.
     */
    private static void save(ComfortMainActivity main, String message) {
        main.findViewById(R.id.lbl_saveFavourite).performClick();
        AppHost.waitUntil(() -> rowInDialogs(message) != null);
        AppHost.press(R.id.id_dialogok_proceedbutton);
        AppHost.waitUntil(() -> row(main.getWindow().getDecorView(), "NORTH GATE (MAIN DOOR)") != null);
    }

    @Test
    public void listsFavouritesBooksFromOneAndDeletesOneAfterConfirming() throws Exception {
        ComfortMainActivity main = AppHost.signedIn("91090002", "ANN LEE", "ann@example.com");
        DatabaseFavHandler db = new DatabaseFavHandler(main);
        // Rows are inserted straight into the database; the second argument is the sort order, as
        // the third test's orders check shows, and the fourth holds the drop-off reference.
        db.insertFavourite(new FavouriteInfo(0, 1, "BS08", "", false, "{\"title\":\"HOME\",\"imageId\":1,\"pickup\":"
                + "{\"address\":\"GARDEN LANE\",\"latitude\":\"1.3012\",\"longitude\":\"103.7714\",\"addressRef\":\"BS08\"}}"));
        // GYM is pinned and has a drop-off, so it is a journey, while HOME is a place with only a
        // pickup.
        db.insertFavourite(new FavouriteInfo(0, 2, "BS01", "BS04", true, "{\"title\":\"GYM\",\"imageId\":2,\"pickup\":"
                + "{\"address\":\"NORTH GATE\",\"latitude\":\"1.299\",\"longitude\":\"103.776\",\"addressRef\":\"BS01\"},"
                + "\"dropOff\":{\"address\":\"SCIENCE BLOCK\",\"latitude\":\"1.2957\",\"longitude\":\"103.7802\",\"addressRef\":\"BS04\"}}"));
        AppHost.menu(main, "Favourites");
        // The list screen shows the banner once the adbanners request has been answered, and the
        // logged request must carry the signed-in number.
        AppHost.waitUntil(() -> main.findViewById(R.id.imgBanner).getVisibility() == View.VISIBLE);
        assertTrue(AppHost.lastLogged("GET /adbanners ").contains("mobile=91090002"));
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).containsAll(
                Arrays.asList("HOME", "GARDEN LANE", "GYM", "NORTH GATE", "SCIENCE BLOCK")));

        // the address picker's favourites tab offers the saved place
        main.findViewById(R.id.plusLayout).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof AddFav1Fragment);
        main.findViewById(R.id.lbl_pickup).performClick();
        AppHost.waitUntil(() -> rowInDialogs("GARDEN LANE") != null);
        // Tapping the rl1 view of the saved place's row fills the pickup label with that place's
        // address.
        rowInDialogs("GARDEN LANE").findViewById(R.id.rl1).performClick();
        assertEquals("GARDEN LANE", ((TextView) main.findViewById(R.id.lbl_pickup)).getText().toString());
        // Going back leaves the add form and returns to the list.
        main.onBackPressed();

        AppHost.waitUntil(() -> row(main.getWindow().getDecorView(), "GYM") != null);
        // Tapping a journey row opens the booking form with both of its ends filled in.
        row(main.getWindow().getDecorView(), "GYM").findViewById(R.id.rl1).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof CreateNewBookingFragment);
        // The screen's texts are joined with "|" so that a failed check prints the whole form.
        String form = String.join("|", AppHost.texts(main.getWindow().getDecorView()));
        assertTrue(form, form.contains("NORTH GATE") && form.contains("SCIENCE BLOCK"));

        AppHost.menu(main, "Favourites");
        AppHost.waitUntil(() -> row(main.getWindow().getDecorView(), "GYM") != null);
        // Deleting asks for confirmation first; only after confirming does the success dialog
        // appear.
        row(main.getWindow().getDecorView(), "GYM").findViewById(R.id.txtDelete).performClick();
        AppHost.waitUntil(() -> rowInDialogs("Are you sure you want to delete this favourite?") != null);
        AppHost.press(R.id.id_dialogokcancel_proceedbutton);
        AppHost.waitUntil(() -> rowInDialogs("Successfully deleted.") != null);
        AppHost.press(R.id.id_dialogok_proceedbutton);
        // With GYM gone there is no journey left, so the empty text shows while HOME stays stored.
        AppHost.waitUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("No journeys yet"));
        assertEquals("BS08", db.getAllFavourites().get(0).getName());
        assertEquals(1, db.getCount());
    }

    @Test
    public void favouritesComeNewestFirstAndDuplicatesAreFoundAndDeletedTogether() {
        // Only the database is used here, with the application as context and no activity.
        DatabaseFavHandler db = new DatabaseFavHandler(RuntimeEnvironment.getApplication());
        db.insertFavourite(new FavouriteInfo(0, 1, "BS01", "", false, "{}"));
        db.insertFavourite(new FavouriteInfo(0, 2, "BS01", "BS04", true, "{}"));
        db.insertFavourite(new FavouriteInfo(0, 3, "BS07", "", false, "{}"));
        db.insertFavourite(new FavouriteInfo(0, 4, "BS07", "", false, "{}"));
        // Rows come back by sort order, highest first: inserted as 1, 2, 3, 4, they are read as 4,
        // 3, 2, 1.
        assertEquals(Arrays.asList(4, 3, 2, 1), orders(db.getAllFavourites()));
        // The journey flag splits the rows: false gives the places 4, 3 and 1, true gives only the
        // pinned journey 2.
        assertEquals(Arrays.asList(4, 3, 1), orders(db.getFavouritesByJourney(false)));
        assertEquals(Arrays.asList(2), orders(db.getFavouritesByJourney(true)));

        assertTrue(db.findFavourite(new FavouriteInfo("BS07"), false));
        // BS04 exists only as a journey's drop-off, so it is not found as a place.
        assertFalse(db.findFavourite(new FavouriteInfo("BS04"), false));
        assertTrue(db.findFavourite(new FavouriteInfo("BS01", "BS04"), true));
        // A journey matches only on both references: BS01 to BS04 is stored, BS01 to BS07 is not.
        assertFalse(db.findFavourite(new FavouriteInfo("BS01", "BS07"), true));

        // Deleting the place BS07 removes both duplicates (3 and 4), and deleting the place BS01
        // removes 1 but leaves journey 2, which shares that pickup.
        db.deleteFavourite(new FavouriteInfo("BS07"), false);
        db.deleteFavourite(new FavouriteInfo("BS01"), false);
        assertEquals(Arrays.asList(2), orders(db.getAllFavourites()));
    }

    /**
     * Reduces favourites to their sort orders so a whole order can be compared in one assertion.
     */
    private static List<Integer> orders(List<FavouriteInfo> favourites) {
        List<Integer> orders = new ArrayList<>();
        for (FavouriteInfo favourite : favourites) {
            orders.add(favourite.getSortOrder());
        }
        return orders;
    }

    /** The parent of the visible text view under view whose text contains text, or null. */
    static View row(View view, String text) {
        // A view that is not VISIBLE returns before its children are visited, so nothing inside a
        // hidden layout is ever matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on a substring, so "NORTH GATE" also finds "NORTH GATE (MAIN DOOR)"; the
        // search is depth-first and the first match in child order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (View) view.getParent();
        }
        // The instanceof test in the loop condition lets views that are not groups skip the loop
        // and return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The same in the dialogs showing. */
    static View rowInDialogs(String text) {
        // The isShowing check skips any dialog in the shown list that has since closed, and the
        // first open dialog holding the text wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? row(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
