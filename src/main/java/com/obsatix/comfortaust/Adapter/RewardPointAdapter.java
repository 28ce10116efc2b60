/*
 * Runs a two-page rewards pager. The first page shows the point balance, pending points, expiry,
 * transaction history and terms, and the second lists promotions. The adapter is its own
 * JsonCallback, so every request it starts (reward status, reward details, promotions) reports
 * back to onSuccess, which branches on the response type and fills the views found in
 * instantiateItem. Requests start when Runnables are posted to a Handler, and each reload method
 * first cancels the previous task and any queued post. Phone details come from a space-separated
 * preference string, and actions such as redeem or status messages go out through the
 * PopupCallback.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Connection.DownloadAsyncTask;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.CabReward;
import com.obsatix.comfortaust.Parser.PromotionInfo;
import com.obsatix.comfortaust.Parser.RewardTransaction;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Utility.MyClickableSpan;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RewardPointAdapter extends PagerAdapter implements JsonCallback {

    private Context context;
    private List<PromotionInfo> promotions;

    /**
     * Latest reward response; stays null until a reward request returns a CabReward.
     */
    private CabReward cabReward = null;
    /**
     * Transactions of the latest reward, rebuilt into transactionLayout on each reward response.
     */
    private List<RewardTransaction> transactions;

    /**
     * Page most recently made current by the pager, set in setPrimaryItem.
     */
    public View primaryView;
    private PopupCallback popupCallback;
    /**
     * Always this adapter, passed to each download task so its responses arrive in onSuccess or
     * onError.
     */
    private JsonCallback callback;

    /**
     * These view fields are assigned only when page 0 or page 1 is instantiated, and onSuccess
     * writes to them, so responses are expected after the matching page has been built.
     */
    private LinearLayout contentLayout, transactionLayout, emptyRewardLayout;
    private TextView termsText, titleText;

    private TextView expiryText, pointsText, pendingText;
    private RelativeLayout redeemLayout;

    private RelativeLayout popupLayout;

    private ListView promotionList;
    private TextView emptyPromotionText;

    /**
     * Page entries; getCount uses their length as the number of pages.
     */
    private String[] items;
    private int pageCount;

    private DownloadPostAsyncTask statusPostTask;
    private DownloadAsyncTask promotionTask;
    private DownloadPostAsyncTask rewardPostTask;

    private PromotionAdapter promotionAdapter;

    private ImageLoader imageLoader;
    /**
     * Parses s as a double and returns 0 instead of throwing when s is null or not a number, e.g.
     * "12.5" gives 12.5 and "abc" gives 0.
     */
    private double toDoubleOrZero(String s) {
        double result = 0;
        try {
            result = Double.parseDouble(s);
        } catch (Exception e) {

        }
        return result;
    }
    /**
     * img sets the number of pages; pCallback receives redeem, promotion-popup and status actions;
     * imageLoader is handed on to the PromotionAdapter.
     */
    public RewardPointAdapter(Context c, String[] img, PopupCallback pCallback,ImageLoader imageLoader) {
        items = img;
        context = c;
        this.imageLoader = imageLoader;
        callback = this;
        popupCallback = pCallback;
        pageCount = img.length;
    }

    /**
     * Each page takes the full pager width.
     */
    @Override
    public float getPageWidth(int position) {
        return (float) 1;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    /**
     * Builds one history row. onSuccess always passes a null convertView, so a fresh row is
     * inflated each time, and position is not read.
     */
    public View getTransactionView(int position, View convertView, RewardTransaction history) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_transaction, null);
        }
        RelativeLayout pointLayout = (RelativeLayout) convertView.findViewById(R.id.layout_point);
        TextView pointText = (TextView) convertView.findViewById(R.id.text_point);
        TextView dateText = (TextView) convertView.findViewById(R.id.text_date);
        TextView descriptionText = (TextView) convertView.findViewById(R.id.text_title);

        if (history != null) {
            // Points above 9999 are shown in thousands, e.g. 12500 becomes "12.5K". Negative
            // values never reach that branch, so -12500 stays "-12500".
            String point = String.valueOf(history.getPoints());
            double d = Double.parseDouble(point);
            if (d > 9999) {
                DecimalFormat df = new DecimalFormat("##.##");
                point = df.format(d / 1000) + "K";
            }
            pointText.setText(point);
            // Only positive amounts get the "+" sign and the alternate background; zero and
            // negative amounts use the plain background.
            if (history.getPoints() > 0) {
                pointLayout.setBackgroundResource(R.drawable.input_cab_field_p);
                pointText.setText("+" + point);
            } else {
                pointLayout.setBackgroundResource(R.drawable.input_cab_field);
                pointText.setText("" + point);
            }
            // Dates arrive as timestamps with a zone offset and are shown as day, short month,
            // year and time; an empty date hides the date line.
            if (!history.getDate().equals("")) {
                String dateInput = Utility.reformatDate(history.getDate(), "yyyy-MM-dd'T'HH:mm:ssZZ", "d MMM yyyy HH:mm");
                dateText.setText(dateInput);
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }
            // A null or empty description hides the title line instead of leaving blank space.
            if (history.getDescription() != null && !history.getDescription().equals("")) {
                descriptionText.setText(history.getDescription());
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }

        }
        return convertView;
    }


    /**
     * Pages are built by position: 0 is the reward summary, 1 the promotion list, and any other
     * position gets an empty placeholder View. Each page is inserted at child index 0 of the
     * pager.
     */
    @Override
    public Object instantiateItem(View collection, int position) {
        View convertView = new View(collection.getContext());
        if (position == 0) {
            if (convertView != null) {
                LayoutInflater mInflater = (LayoutInflater) collection.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.dialog_reward, null);
            }
            // Both reloads only post Runnables to the handler, so the requests start after this
            // method returns. By then the view fields below are assigned for onSuccess to use.
            reloadStatus();
            reloadRewards();
            transactionLayout = (LinearLayout) convertView.findViewById(R.id.layout_transaction);

            contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_content_page);

            termsText = (TextView) convertView.findViewById(R.id.text_terms);
            titleText = (TextView) convertView.findViewById(R.id.text_title);

            RelativeLayout redeemButtonLayout = (RelativeLayout) convertView.findViewById(R.id.layout_redeem_button);

            emptyRewardLayout = (LinearLayout) convertView.findViewById(R.id.layout_empty_reward);
            redeemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_redeem);

            pointsText = (TextView) convertView.findViewById(R.id.text_points);
            expiryText = (TextView) convertView.findViewById(R.id.text_expiry);
            pendingText = (TextView) convertView.findViewById(R.id.text_pending);

            // Tapping the redeem area hands redemption to the PopupCallback; the adapter itself
            // sends no redeem request.
            redeemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupCallback.onPopupResult("", Constants.ACTION_REDEEM_REWARD, 0, null);
                }
            });
        } else if (position == 1) {
            // The promotion page passes its popup container to the PopupCallback and to the
            // activity. Promotions are fetched only through loadPromotions, and their result fills
            // the promotionList found here.
            if (convertView != null) {
                LayoutInflater mInflater = (LayoutInflater) collection.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.dialog_promotion, null);
            }

            popupLayout = (RelativeLayout) convertView.findViewById(R.id.layout_popup);
            popupCallback.onPopupResult("", Constants.ACTION_PROMOTION_POPUP, 0, popupLayout);
            ((ComfortMainActivity) context).setIgnoreView(popupLayout);
            promotionList = (ListView) convertView.findViewById(R.id.list_item);

            emptyPromotionText = (TextView) convertView.findViewById(R.id.text_empty);
        }

        ((ViewPager) collection).addView(convertView, 0);

        // The inflated page is also the key object, which isViewFromObject compares by identity.
        return convertView;
    }

    /**
     * Detaches a page view the pager no longer keeps.
     */
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }


    /**
     * Routes each response by type: reward details fill page 0, promotions fill page 1, and reward
     * status sets menu and redeem visibility. A StatusInfo in place of the expected data carries a
     * message that is forwarded as a status popup.
     */
    @Override
    public void onSuccess(Object obj, int type, int actionCode) {
        if (type == APIConstants.TYPE_CAB_REWARD) {
            if (obj != null) {
                if (obj instanceof CabReward) {
                    cabReward = (CabReward) obj;
                    if (cabReward != null) {
                        transactions = cabReward.getTransactions();
                        // Old rows are removed first so repeated reloads do not stack duplicate
                        // history entries.
                        transactionLayout.removeAllViews();
                        if (transactions != null && transactions.size() > 0) {
                            for (int i = 0; i < transactions.size(); i++) {
                                transactionLayout.addView(getTransactionView(i, null, transactions.get(i)));
                            }
                        }
                        // The title and terms appear only when there is at least one transaction;
                        // otherwise the empty-reward layout replaces them.
                        if (transactions != null && transactions.size() > 0) {
                            emptyRewardLayout.setVisibility(View.GONE);
                            titleText.setText(cabReward.getRewardName().toUpperCase());
                            termsText.setMovementMethod(LinkMovementMethod.getInstance());

                            // Link styling is applied in place on the terms text. The first
                            // occurrence of the loyalty address gets a colour span, a click span
                            // and an underline span over exactly its length.
                            Spannable spans = (Spannable) termsText.getText();

                            int i = termsText.getText().toString().indexOf("https://loyalty.example");
                            if (i != -1) {

                                // Clicking the link opens it through an ACTION_VIEW intent started
                                // from the main activity.
                                MyClickableSpan clickableSpan = new MyClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://loyalty.example"));
                                        ((ComfortMainActivity) context).startActivity(intent);
                                    }
                                };

                                spans.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_green_selected)), i,
                                        i + "https://loyalty.example".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spans.setSpan(clickableSpan, i,
                                        i + "https://loyalty.example".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spans.setSpan(new UnderlineSpan(), i,
                                        i + "https://loyalty.example".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            }
                            titleText.setVisibility(View.VISIBLE);
                            termsText.setMovementMethod(LinkMovementMethod.getInstance());
                            termsText.setVisibility(View.VISIBLE);
                        } else {
                            termsText.setVisibility(View.GONE);
                            emptyRewardLayout.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.GONE);
                        }
                        // The expiry label is built from the reward's code field. It is parsed
                        // with the same timestamp pattern and shown as day, short month and
                        // two-digit year.
                        expiryText.setText("EXPIRING ON " + Utility.reformatDate(cabReward.getCode(), "yyyy-MM-dd'T'HH:mm:ssZZ", "d MMM yy"));
                        String point = String.valueOf(cabReward.getPoints());
                        double d = Double.parseDouble(point);
                        // Values above 999 get thousands grouping and values above 9999 are shown in
                        // thousands, so 1500 is shown as "1,500" and 12500 as "12.5K".
                        if (d > 999) {
                            DecimalFormat df = new DecimalFormat("#,###.##");
                            point = df.format(d);
                        }
                        if (d > 9999) {
                            DecimalFormat df = new DecimalFormat("#,###.##");
                            point = df.format(d / 1000) + "K";
                        }
                        pointsText.setText(point);
                        // Pending points use the same two thresholds as the balance above.
                        point = String.valueOf(cabReward.getPendingPoints());
                        d = Double.parseDouble(point);
                        if (d > 999) {
                            DecimalFormat df = new DecimalFormat("#,###.##");
                            point = df.format(d);
                        }
                        if (d > 9999) {
                            DecimalFormat df = new DecimalFormat("#,###.##");
                            point = df.format(d / 1000) + "K";
                        }
                        pendingText.setText(point);
                    }
                } else {
                    // Any non-CabReward object here is treated as a StatusInfo and its message is
                    // shown.
                    StatusInfo statusInfo = (StatusInfo) obj;
                    popupCallback.onPopupResult(statusInfo.getStatusMessage(), Constants.ACTION_SHOW_STATUS, 0, null);
                }
            } else {
                emptyRewardLayout.setVisibility(View.VISIBLE);
            }
            // The content area is made visible after any reward response, including a null or
            // status one.
            contentLayout.setVisibility(View.VISIBLE);
        } else if (type == APIConstants.TYPE_PROMOTION) {
            // The first promotion list creates and attaches the PromotionAdapter, and later lists
            // replace its data and refresh it. A null or empty list shows the empty-promotions
            // text.
            if (obj != null) {
                if (obj instanceof StatusInfo) {
                    StatusInfo statusInfo = (StatusInfo) obj;
                    popupCallback.onPopupResult(statusInfo.getStatusMessage(), Constants.ACTION_SHOW_STATUS, 0, null);
                } else {
                    // Storing the list, even an empty one, makes later loadPromotions calls do
                    // nothing. A null response leaves promotions null, so a later call can try
                    // again.
                    promotions = (List<PromotionInfo>) obj;
                    if (promotionAdapter == null) {
                        promotionAdapter = new PromotionAdapter(context, promotions,imageLoader);
                        promotionList.setAdapter(promotionAdapter);
                    } else {
                        promotionAdapter.setPromotions(promotions);
                        promotionAdapter.notifyDataSetChanged();
                    }
                    if (promotions != null && promotions.size() > 0) {
                        emptyPromotionText.setVisibility(View.GONE);
                    } else {
                        emptyPromotionText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                emptyPromotionText.setVisibility(View.VISIBLE);
            }
        } else if (type == APIConstants.TYPE_REWARD_STATUS) {
            // Status detail "5" shows the reward menu if the settings enable rewards, "1" or "6"
            // hides it, and any other value leaves it unchanged.
            if (obj != null) {
                if (obj instanceof StatusInfo) {
                    StatusInfo statusInfo = (StatusInfo) obj;
                    if (statusInfo.getStatusDetail().equals("5")) {
                        ((ComfortMainActivity) context).setRewardMenuVisible(((ComfortMainActivity) context).getSettings().isRewardEnabled() ? true : false);
                    } else if (statusInfo.getStatusDetail().equals("1") || statusInfo.getStatusDetail().equals("6")) {
                        ((ComfortMainActivity) context).setRewardMenuVisible(false);
                    }
                } else {
                    ((ComfortMainActivity) context).setRewardMenuVisible(((ComfortMainActivity) context).getSettings().isRewardEnabled());
                    CabReward c = (CabReward) obj;
                    // Redeem shows only when the reward id is 0, the title parses to a positive
                    // number and expiry is 0. A non-numeric or null title counts as 0 and hides
                    // it.
                    if (c.getRewardId() == 0 && toDoubleOrZero(c.getTitle())>0 && c.getExpiry() == 0) {
                        redeemLayout.setVisibility(View.VISIBLE);
                    } else {
                        redeemLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Responses of any other type only reveal the empty-promotions text.
            emptyPromotionText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Errors with a null or empty message are dropped silently; any other message appears in an OK
     * dialog.
     */
    @Override
    public void onError(String message, int type) {
        if (message != null && !message.equals("")) {
            new DialogOK(context, "", message).show();
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }


    /**
     * Returns no saved state, so nothing is restored when the pager is recreated.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (View) object;
    }
    /**
     * Handler bound to the thread that creates the adapter; the three Runnables below run there.
     */
    private Handler handler = new Handler();
    Runnable promotionRunnable = new Runnable() {
        public void run() {
            String s = "", s1 = "";
            final List<NameValuePair> data = new ArrayList<>();
            // The stored phone is split on spaces and used only when it splits into exactly three
            // parts, the first taken as country code and the second as mobile, e.g. "a b c" gives
            // countrycode a and mobile b.
            String[] phones = SharePreferenceData.getMobileNo02(context).split(" ");


            if (phones.length == 3) {
                if (!phones[0].equals("") && !phones[1].equals("")) {
                    s = "&countrycode=" + phones[0];
                    s1 = "&mobile=" + phones[1];
                }
            }

            // Promotions are fetched by URL query. The device id is always included, while country
            // code and mobile are appended only when both are non-empty.
            String url = APIConstants.PROMOTION_URL + "?deviceUDID=" + Utility.getDeviceId(context) + s + s1;
            promotionTask = new DownloadAsyncTask(context, url, APIConstants.TYPE_PROMOTION, callback, true);
        }
    };


    /**
     * Sends the reward-details POST with country code, mobile and device id. Without a three-part
     * phone it shows a dialog and sends nothing.
     */
    Runnable rewardRunnable = new Runnable() {
        public void run() {
            final List<NameValuePair> data = new ArrayList<>();

            String[] phones = SharePreferenceData.getMobileNo02(context).split(" ");
            if (phones.length == 3) {
                data.add(new BasicNameValuePair("countrycode", phones[0]));
                data.add(new BasicNameValuePair("mobile", phones[1]));
                data.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
                Log.e("data", data.toString());
                rewardPostTask = new DownloadPostAsyncTask(context, data, APIConstants.CAB_REWARD_URL, callback, APIConstants.TYPE_CAB_REWARD, true);
            } else {
                new DialogOK(context, "", "No Phone Number is added").show();
            }
        }
    };
    /**
     * Same three-part phone rule as rewardRunnable, but the country code is read from
     * ComfortMainActivity.phoneParts instead of the split preference.
     */
    Runnable statusRunnable = new Runnable() {
        public void run() {

            final List<NameValuePair> data = new ArrayList<>();
            String[] phones = SharePreferenceData.getMobileNo02(context).split(" ");
            if (phones.length == 3) {
                data.add(new BasicNameValuePair("countrycode", ComfortMainActivity.phoneParts[0]));
                data.add(new BasicNameValuePair("mobile", phones[1]));
                data.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));

                statusPostTask = new DownloadPostAsyncTask(context, data, APIConstants.REWARD_STATUS_URL, callback, APIConstants.TYPE_REWARD_STATUS, true);
            } else {
                new DialogOK(context, "", "No Phone Number is added").show();
            }
        }
    };

    /**
     * Cancelling the running task and removing any queued post before posting again keeps at most
     * one reward request pending, however often this is called.
     */
    public void reloadRewards() {
        if (rewardPostTask != null) {
            rewardPostTask.cancel(true);
            rewardPostTask = null;
        }
        handler.removeCallbacks(rewardRunnable);

        handler.post(rewardRunnable);
    }

    /**
     * Runs only while no promotion list has been received, so after the first successful load this
     * method does not refresh the list.
     */
    public void loadPromotions() {
        if (promotions == null) {
            if (promotionTask != null) {
                promotionTask.cancel(true);
                promotionTask = null;
            }
            handler.removeCallbacks(promotionRunnable);
            handler.post(promotionRunnable);
        }
    }

    /**
     * Same cancel-then-post sequence as reloadRewards, for the status request that decides menu
     * and redeem visibility.
     */
    public void reloadStatus() {
        if (statusPostTask != null) {
            statusPostTask.cancel(true);
            statusPostTask = null;
        }
        handler.removeCallbacks(statusRunnable);

        handler.post(statusRunnable);
    }
}
