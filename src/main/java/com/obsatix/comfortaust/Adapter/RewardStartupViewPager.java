/*
 * Runs a reward sign-up pager: page 0 collects an email address, and every other position asks the
 * user to accept or decline rewards. Neither page sends requests itself. Each button reports its
 * result through the PopupCallback as a reward email, accept or decline action, and the adapter
 * only shows local dialogs for bad input.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Utility.Utility;

public class RewardStartupViewPager extends PagerAdapter {
    private Context context;
    public View primaryView;
    private PopupCallback callback;
    private String[] items;
    private int pageCount;

    /**
     * img only sets the page count; listener receives every button result.
     */
    public RewardStartupViewPager(Context c, String[] img, PopupCallback listener) {
        items = img;
        context = c;
        callback = listener;
        pageCount = img.length;
    }

    /**
     * Each page fills the whole pager width.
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
     * Builds a page by position and inserts it at child index 0 of the pager. The inflated view is
     * also the key object compared in isViewFromObject.
     */
    @Override
    public Object instantiateItem(View collection, int position) {
        View convertView;
        if (position == 0) {
            convertView = new View(collection.getContext());
            if (convertView != null) {
                LayoutInflater mInflater = (LayoutInflater) collection.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.dialog_reward_start_up_page, null);
            }

            TextView sendText = (TextView) convertView.findViewById(R.id.button_send);
            final TextView emailText = (TextView) convertView.findViewById(R.id.edit_email);

            sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order. Empty text shows "Please enter email.", a valid address
                    // is passed to the callback unchanged, and anything else shows "Email is
                    // invalid." and returns focus to the field.
                    if (emailText.getText().toString().equals("")) {
                        showDialog("", "Please enter email.");
                    } else if (Utility.isValidEmail(emailText.getText().toString())) {
                        callback.onPopupResult(emailText.getText().toString(), Constants.ACTION_REWARD_EMAIL, 0, null);
                    } else {
                        showDialog("", "Email is invalid.");
                        emailText.requestFocus();
                    }
                }
            });
            ((ViewPager) collection).addView(convertView, 0);
        } else {

            // Every position other than 0 gets the consent page, whose yes and no buttons report
            // accept and decline with no further data.
            convertView = new View(collection.getContext());

            if (convertView != null) {
                LayoutInflater mInflater = (LayoutInflater) collection.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.dialog_reward_startup, null);
            }


            TextView yesButton = (TextView) convertView.findViewById(R.id.button_yes);
            TextView noButton = (TextView) convertView.findViewById(R.id.button_no);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onPopupResult("", Constants.ACTION_REWARD_ACCEPT, 0, null);
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onPopupResult("", Constants.ACTION_REWARD_DECLINE, 0, null);
                }
            });

            ((ViewPager) collection).addView(convertView, 0);
        }
        return convertView;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    /**
     * Shows a one-button dialog using the adapter's context.
     */
    public void showDialog(String title, String message) {
        new DialogOK(context, title, message).show();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }


    /**
     * No state is saved, so pages are rebuilt rather than restored.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Records the page the pager made current in primaryView.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (View) object;
    }
}
