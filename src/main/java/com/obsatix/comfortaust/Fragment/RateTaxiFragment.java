/*
 * Lets the user rate the driver of a trip with one to five stars and an optional comment, then
 * posts this as feedback. The trip comes from the "TRIP" argument, and its vehicle number and car
 * type fill the labels. Each star tap stores the count in rating and rebuilds the star row through
 * showStars. Submitting requires a non-zero rating and a stored phone. On a "TRUE" response, a
 * dialog is shown and the trip's ref id is added to the stored rated-trip list; closing the
 * success popup navigates back.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.CustomEditText;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Parser.TripInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class RateTaxiFragment extends BaseFragment {


    @InjectView(R.id.lblCarNo)
    TextView lblCarNo;
    @InjectView(R.id.lblCarType)
    TextView lblCarType;
    @InjectView(R.id.starLayout)
    LinearLayout starLayout;
    @InjectView(R.id.txtComment)
    CustomEditText txtComment;
    @InjectView(R.id.lblSubmit)
    TextView lblSubmit;
    @InjectView(R.id.backLayout)
    RelativeLayout backLayout;
    @InjectView(R.id.bgLayout)
    RelativeLayout bgLayout;

    // FIELDS
    private TripInfo trip;
    private View rootView;
    private Context context;
    /**
     * 0 means no star is chosen yet; a tap sets it to a value from 1 to 5.
     */
    private int rating = 0;
    /**
     * Latest result dialog. A new one is shown only when this one is absent or not showing, so
     * dialogs do not stack.
     */
    private DialogOK dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * showStars always passes null, so a new star layout is inflated each time. The click handler
     * captures index; for example, tapping the third star (index 2) sets rating to 3 and redraws
     * stars 0 to 2 as on.
     */
    public View createStarView(final int index ,View view, boolean isActive){

        LayoutInflater inflater = (LayoutInflater)
        context.getApplicationContext().

                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(view == null){
            view = inflater.inflate(R.layout.layout_star,null);
        }

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.starItemLayout);
        ImageView v = (ImageView)view.findViewById(R.id.imgStar);

        if (isActive == true){
            v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star_icon_on));
        } else {
            v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star_icon_off));
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = index+1;
                showStars(index+1);
            }
        });
        return view;
    }

    public void setupViews(){
        lblSubmit.setOnClickListener(this);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // With rating still 0, this first draw shows five stars in the off state.
        showStars(rating);

        if (trip != null){
            lblCarNo.setText(trip.getVehicleNumber());
            lblCarType.setText(trip.getCarType());
        }

    }

    @Override
    public void onSuccess(Object result, int serviceid, int position) {
        if(serviceid == APIConstants.REQUEST_FEEDBACK){
            if (result!=null){

                StatusInfo status = (StatusInfo) result;
                // A case-sensitive match on "TRUE"; any other code takes the error branch.
                if (status.getStatusCode().equals("TRUE")){

                    if (dialog == null || !dialog.isShowing()){

                        dialog = new DialogOK(this.context, "",
                                status.getStatusMessage(), Constants.POPUP_FEEDBACK_SENT, this );
                        dialog.show();
                    }

                    // remember rated trips, stored as one string joined by "@@@"
                    if (trip != null && !trip.getRefId().equals("")){
                        String tripList = SharePreferenceData.getRateRefId(this.context);
                        // An empty store gets the single ref id. Otherwise the stored ids are
                        // split, the new one is appended without a duplicate check, and the list
                        // is saved through Utility.joinList.
                        if (tripList.equals("")){
                            SharePreferenceData.setRatedTrips(this.context,
                                    trip.getRefId());
                        }else{
                            String[] trips = tripList.split("@@@");
                            List<String> list = new ArrayList<String>(Arrays.asList(trips));
                            list.add(trip.getRefId());
                            SharePreferenceData.setRatedTrips(this.context,
                                    Utility.joinList(list));
                        }
                    }

                } else {

                    if (dialog == null || !dialog.isShowing()){
                        dialog = new DialogOK(this.context, "", status.getStatusMessage(), Constants.POPUP_ERROR, this );
                        dialog.show();
                    }

                }
            }
        } else {
            super.onSuccess(result, serviceid, position);
        }
    }

    @Override
    public void onPopupResult(Object result, int requestCode, int responseCode, View sender) {
        // Only the success popup leads back; other popup results go to the base class.
        if(requestCode == Constants.POPUP_FEEDBACK_SENT){
            goBack();
        }else{
            super.onPopupResult(result, requestCode, responseCode, sender);
        }
    }

    /**
     * Builds the feedback post from country code, mobile, type, ref id, star count, device id and
     * comment text. A stored phone that does not split into exactly three parts shows a dialog and
     * returns before any request is made.
     */
    public void submitFeedback(){
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        String[] phone = SharePreferenceData.getMobileNo02(context).split(" ");

        if (phone.length == 3) {
            nameValuePair.add(new BasicNameValuePair(
                    "countrycode", phone[0]));
            nameValuePair.add(new BasicNameValuePair("mobile",
                    phone[1]));

            nameValuePair.add(new BasicNameValuePair("type","1"));
            nameValuePair.add(new BasicNameValuePair("refId", trip.getRefId()));
            // Sent as a string; for example, a rating of 4 becomes "4".
            nameValuePair.add(new BasicNameValuePair("feedback","" + rating));

        } else {

            DialogOK dg;
            dg = new DialogOK(context, "", "No Phone Number is added");
            dg.show();
            return;
        }

        nameValuePair.add(new BasicNameValuePair("deviceUDID",
                Utility.getDeviceId(context)));
        nameValuePair.add(new BasicNameValuePair("comments", txtComment
                .getText().toString()));


        new DownloadPostAsyncTask(context,
                nameValuePair, APIConstants.URL_FEEDBACK, this,
                APIConstants.REQUEST_FEEDBACK, true);

    }

    /**
     * Rebuilds all five stars from scratch, and those with an index below count are drawn as on. A
     * count of 0 turns every star off, and a count of 5 or more turns every star on.
     */
    public void showStars(int count){
        starLayout.removeAllViews();
        for(int i = 0; i<5;i++){
            if (i < count) {
                starLayout.addView(createStarView(i, null, true));
            } else {
                starLayout.addView(createStarView(i,null, false));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(lblSubmit.getId() == v.getId()){
            // Blocks submission until a star has been tapped.
            if (rating == 0){
                showError("", "Please rate by tapping the stars.");
            } else {
                submitFeedback();
            }
        }else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActivity((FragmentActivity) context);

        // The trip is read and the views are bound only on the first build; later calls reuse
        // rootView.
        if(rootView == null){
            if(getArguments() != null){
                trip = (TripInfo) getArguments().getSerializable("TRIP");
            }
            rootView = inflater.inflate(R.layout.fragment_rate_taxi, container, false);
            ButterKnife.inject(this, rootView);


            setupViews();
            onHeaderSet("Rate Your Driver");
        }else{
            if (rootView.getParent() != null){
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
       return rootView;
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard that the comment field may have opened.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtComment.getWindowToken(), 0);
        // Pairs with the addIgnoredView call in onResume.
        removeIgnoredView2(bgLayout);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        addIgnoredView(bgLayout);
    }
}
