/*
 * Shows the user's referral invite link and lets it be shared as plain text. On the first view
 * creation, the layout is inflated and injected, click listeners are attached, and the referral
 * code is requested from the server. The reply arrives in onSuccess and fills the referral text.
 * The share button then reads that text back into a formatted invite message, so the text shown on
 * screen is what gets shared.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.CustomView.CustomTextView;
import com.obsatix.comfortaust.Parser.ReferralCode;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InviteFriendsFragment extends BaseFragment implements View.OnClickListener {
    Context context;
    @InjectView(R.id.tvPersonalReferralCode)
    CustomTextView tvPersonalReferralCode;
    @InjectView(R.id.tvShare)
    CustomTextView tvShare;
    @InjectView(R.id.menuLayout)
    RelativeLayout menuLayout;
    View rootView;

    /**
     * Listeners must be attached after injection, and the request fires at the same point, so it
     * runs once per created view.
     */
    private void setupListeners() {


        menuLayout.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        fetchReferralCode();


    }

    public void fetchReferralCode() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        String phoneNo = SharePreferenceData.getMobileNo02(context);

        String parts[] = phoneNo.split(" ");
        // Country code and mobile are added only when the stored number splits into three parts.
        // Unlike other requests, the request is still sent without them, carrying just the device
        // id and type.
        if (parts.length == 3) {
            params.add(new BasicNameValuePair("countrycode", parts[0]));
            params.add(new BasicNameValuePair("mobile", parts[1]));
        }
        params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(getActivity())));
        params.add(new BasicNameValuePair("deviceType", "ANDROID"));

        new DownloadPostAsyncTask(context, params, APIConstants.REFERRAL_URL, this, APIConstants.REFERRAL_REQUEST, true);

    }

    @Override
    public void onSuccess(Object object, int what, int additionalInfo) {
        // The base class sees every reply first. The link is then shown only for a referral reply
        // whose payload really is a ReferralCode.
        super.onSuccess(object, what, additionalInfo);

        if (what == APIConstants.REFERRAL_REQUEST && object instanceof ReferralCode) {

            ReferralCode code = (ReferralCode) object;
            tvPersonalReferralCode.setText(code.getInviteLink());

        }
    }


    @Override
    public void onClick(View v) {

        // Formats the invite_message string with whatever the referral text holds when tapped. If
        // the reply has not arrived yet, that is the layout's initial text.
        if (tvShare.getId() == v.getId()) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    String.format(getActivity().getString(R.string.invite_message), tvPersonalReferralCode.getText().toString()));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share to..."));

        } else if (menuLayout.getId() == v.getId()) {
            openMenu();
        } else {
            // Clicks on any other view fall through to the base class.
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is taken from the activity here rather than in onAttach.
        context = getActivity();
        setActivity(getActivity());
        // The inflated view is cached. Re-creation only detaches it from its old parent, so
        // listeners and the referral request are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.invite_friends_layout, null);
            ButterKnife.inject(this, rootView);
            setupListeners();

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);

        }
        return rootView;

    }


}
