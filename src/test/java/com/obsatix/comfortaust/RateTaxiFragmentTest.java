/*
 * Rates a finished ride from the history list. A submit with no stars is refused, while four stars
 * and a comment are sent and thanked, and the booking reference is stored. A second try on the
 * same booking is then turned away. The ride history comes from
 * HistoryProgressListViewFragmentTest, and the current screen is taken as the first fragment that
 * AppHost.fragments lists.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatix.comfortaust.Fragment.HistoryProgressListViewFragment;
import com.obsatix.comfortaust.Fragment.RateTaxiFragment;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateTaxiFragmentTest {

    @Test
    public void sendsTheRatingAndCommentAndThanksTheRider() throws Exception {
        ComfortMainActivity main = HistoryProgressListViewFragmentTest.historyAfterRide("91090031", "R91031");
        main.findViewById(R.id.history_item_layout_drivercomments).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof RateTaxiFragment);
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("SBV1001A"));

        main.findViewById(R.id.lblSubmit).performClick();
        assertEquals("Please rate by tapping the stars.", AppHost.dialogTexts().get(0));
        AppHost.press(R.id.id_dialogok_proceedbutton);

        ((ViewGroup) main.findViewById(R.id.starLayout)).getChildAt(3).findViewById(R.id.starItemLayout).performClick();
        ((TextView) main.findViewById(R.id.txtComment)).setText("Smooth ride");
        main.findViewById(R.id.lblSubmit).performClick();
        AppHost.waitUntil(() -> FavouriteListFragmentTest.rowInDialogs("Thank you for your feedback.") != null);
        assertTrue(AppHost.lastLogged("RATED ").equals("RATED R91031 4 Smooth ride"));
        // The rated booking's reference is kept in shared preferences.
        assertEquals("R91031", SharePreferenceData.getRateRefId(main));

        AppHost.press(R.id.id_dialogok_proceedbutton);
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof HistoryProgressListViewFragment);
        main.findViewById(R.id.history_item_layout_drivercomments).performClick();
        assertEquals("Driver rating for this booking is completed. Thank you for your feedback.", AppHost.dialogTexts().get(0));
    }
}
