/*
 * Robolectric tests for the My Rewards screen of a user who has joined rewards on the server. The
 * first test reads the points, expiry and pending labels, the transaction rows and terms, then
 * moves the pager to the promotions list. It opens a promotion's page and goes back to redeem,
 * which opens the booking screen. The second test feeds parsed rewards replies straight to the
 * pager's adapter to check how large point values are written.
 */
package com.obsatix.comfortaust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.comfortaust.Adapter.RewardPointAdapter;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Fragment.CreateNewBookingFragment;
import com.obsatix.comfortaust.Parser.ParserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardDetailFragmentTest {

    /** A user signed up for rewards opens My Rewards from the menu. */
    private static ComfortMainActivity openRewards(String mobile) throws Exception {
        // The rider is registered and joined to rewards on the server before signing in, so the
        // rewards screen has points to show.
        AppHost.register(mobile, "GIL POH", "gil@example.com");
        AppHost.post(APIConstants.CAB_REWARDS_REGISTER_URL, "countrycode", "65", "mobile", mobile, "email", "gil@example.com");
        ComfortMainActivity main = AppHost.signedIn(mobile, "GIL POH", "gil@example.com");
        AppHost.menu(main, main.getString(R.string.title_reward));
        // Ready once the redeem area shows and the transaction list has at least one text.
        AppHost.waitUntil(() -> main.findViewById(R.id.layout_redeem).getVisibility() == View.VISIBLE
                && AppHost.texts(main.findViewById(R.id.layout_transaction)).size() > 0);
        return main;
    }

    private static String text(ComfortMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPointsTransactionsStatusAndPromotionsAndRedeems() throws Exception {
        ComfortMainActivity main = openRewards("88110501");
        // The welcome points expire 365 days from now, formatted as day, short month and two-digit
        // year, then upper-cased.
        String expiry = new SimpleDateFormat("d MMM yy").format(new Date(System.currentTimeMillis() + 365L * 86400000));
        assertEquals(Arrays.asList("100", "EXPIRING ON " + expiry.toUpperCase(), "0"),
                Arrays.asList(text(main, R.id.text_points), text(main, R.id.text_expiry), text(main, R.id.text_pending)));
        assertTrue(AppHost.texts(main.findViewById(R.id.layout_transaction)).containsAll(Arrays.asList("+100", "Welcome bonus")));
        assertTrue(AppHost.texts(main.findViewById(R.id.text_terms).getRootView()).contains("POINTS EARNED ON RIDES"));

        ViewPager pager = main.findViewById(R.id.viewPager);
        // Page 1 of the pager is the promotions list.
        pager.setCurrentItem(1);
        ListView promotions = main.findViewById(R.id.list_item);
        AppHost.waitUntil(() -> promotions.getChildCount() == 2);
        assertTrue(AppHost.texts(promotions).containsAll(Arrays.asList("USE CODE WELCOME10", "USE CODE RIDE2")));
        // View full on the second promotion opens its page under BASE_URL as an ACTION_VIEW
        // intent.
        AppHost.tap(promotions.getChildAt(1), main.getString(R.string.news_view_full));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + APIConstants.BASE_URL + "promotions/RIDE2", opened.getAction() + " " + opened.getDataString());

        // Back on page 0, redeem opens the booking screen with the CabReward layer.
        pager.setCurrentItem(0);
        main.findViewById(R.id.layout_redeem).performClick();
        AppHost.waitUntil(() -> AppHost.fragments(main).get(0) instanceof CreateNewBookingFragment);
        assertEquals("CabReward", AppHost.fragments(main).get(0).getArguments().getString("LAYER_ID"));
    }

    @Test
    public void pointsShowThousandsAndAboveTenThousandInK() throws Exception {
        ComfortMainActivity main = openRewards("88110502");
        // Replies are parsed and handed straight to the adapter, so no request is needed.
        RewardPointAdapter adapter = (RewardPointAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        // Two %d slots: cabPoints fills the points label and expiryCabPoints the pending label.
        // The four transactions stay the same in every reply.
        String reply = "{\"status\":\"TRUE\",\"errorCode\":0,\"cabPoints\":%d,\"expiryCabPoints\":%d,\"expiringOn\":\"\","
                + "\"transactionDesc\":\"Rides\",\"transaction\":[{\"cabPoints\":15000},{\"cabPoints\":25500},{\"cabPoints\":9999},{\"cabPoints\":-200}]}";
        // Pairs traced: 850 and 1500 stay whole, with a thousands comma in 1,500. 12500 becomes
        // 12.5K, 25000 becomes 25K and 10000 becomes 10K, so from ten thousand up the value is
        // shown in thousands with a trailing .0 dropped. 999 stays 999.
        int[] points = {850, 1500, 12500, 25000, 10000, 999};
        String[] shown = {"850", "1,500", "12.5K", "25K", "10K", "999"};
        // Steps two at a time, one reply per pair.
        for (int i = 0; i < points.length; i += 2) {
            adapter.onSuccess(new ParserHelper().parseResponse(main, String.format(reply, points[i], points[i + 1]),
                    APIConstants.TYPE_CAB_REWARD), APIConstants.TYPE_CAB_REWARD, 0);
            assertEquals(shown[i] + " " + shown[i + 1], text(main, R.id.text_points) + " " + text(main, R.id.text_pending));
        }
        List<String> rows = AppHost.texts(main.findViewById(R.id.layout_transaction));
        // Transactions get a sign and the same K form from ten thousand up, but 9999 shows without
        // a comma.
        assertEquals(Arrays.asList("+15K", "+25.5K", "+9999", "-200"), rows);
    }
}
