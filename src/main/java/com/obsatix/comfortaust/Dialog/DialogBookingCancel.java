/*
 * Collects a reason for cancelling a booking and sends the cancellation to the server. The user
 * either picks one of three fixed reasons, tracked by the StringAdapter's selected index, or types
 * their own, and typing clears the list selection. submitCancellation posts the request through
 * DownloadPostAsyncTask, whose reply comes back to onSuccess or onError. On success the booking's
 * reference id is stored among the cancelled ids and a confirmation DialogOK is shown with code
 * 111, using this class as its callback. When that confirmation reports back, onPopupResult passes
 * the reference id to the caller's PopupCallback under callbackCode and closes the dialog.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.comfortaust.Adapter.StringAdapter;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.CustomView.CustomEditText;
import com.obsatix.comfortaust.Parser.BookingInfo;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialogBookingCancel extends Dialog implements JsonCallback, PopupCallback {
    List<String> reasons;
    View anchorView;
    private Context context;
    private PopupCallback callback;
    private int callbackCode;
    private StringAdapter adapter;
    private BookingInfo booking;
    private int selectedReason;
    private CustomEditText reasonEditText;

    public DialogBookingCancel(Context context, BookingInfo booking,
                               PopupCallback callback, int callbackCode, View anchorView) {
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.font_location));
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_booking_cancel);
        this.anchorView = anchorView;
        setCancelable(false);
        this.callback = callback;
        this.callbackCode = callbackCode;
        this.booking = booking;

        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        LinearLayout popUpLayout = (LinearLayout) findViewById(R.id.popUpLayout);
        ImageView closeButton = (ImageView) findViewById(R.id.closeButton);
        reasonEditText = (CustomEditText) findViewById(R.id.reasonEditText);
        ListView reasonsListView = (ListView) findViewById(R.id.reasonsListView);
        TextView submitButton = (TextView) findViewById(R.id.textViewLeftButton);
        TextView headingTextView = (TextView) findViewById(R.id.textViewTitle);
        TextView subHeadingTextView = (TextView) findViewById(R.id.textViewSubTitle);

        reasons = new ArrayList<>();
        reasonEditText.setTypeface(tf);
        submitButton.setTypeface(tf);
        headingTextView.setTypeface(tf);
        subHeadingTextView.setTypeface(tf);

        reasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text clears the list selection, so deleting the typed text leaves
                // no reason selected rather than restoring the earlier choice.
                if (s.length() > 0) {
                    // typing an own reason clears the selected list reason
                    adapter.setSelectedIndex(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The order of these entries fixes the feedback codes sent to the server: the first reason
        // is 1, the second 2 and the third 3.
        reasons.add("Waiting time was too long.");
        reasons.add("Journey no longer required.");
        reasons.add("Alternate transportation option used.");

        // The adapter receives this dialog as its PopupCallback together with code 1111 and the
        // edit text.
        adapter = new StringAdapter(context, reasons, this, 1111, reasonEditText);
        reasonsListView.setAdapter(adapter);

        reasonsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedReason = position;

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closing reports an empty string under callbackCode, so the caller gets "" rather
                // than a reference id when nothing was cancelled.
                callback.onPopupResult("", DialogBookingCancel.this.callbackCode, 0, null);
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Feedback type 0 means no list reason is selected; otherwise it is the selected
                // index plus one, so choosing the second reason, index 1, gives 2.
                int feedBackType = adapter.getSelectedIndex() == -1 ? 0
                        : adapter.getSelectedIndex() + 1;
                // Submission is blocked only when no reason is selected and the typed text is
                // exactly empty; text made only of spaces passes.
                if ((feedBackType == 0)
                        && (reasonEditText.getText().toString().equals(""))) {
                    DialogOK dialog = new DialogOK(context,
                            "",
                            "Please select one of the reasons or share your reason.");
                    dialog.show();

                } else {
                    submitCancellation();
                }
            }
        });


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.TOP;


    }

    public void submitCancellation() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        // The stored mobile number is expected as three space-separated parts: the first is sent
        // as the country code and the second as the mobile number. An empty stored number sends
        // nothing and shows no message.
        String phoneNoString = SharePreferenceData.getMobileNo02(context);
        if (!phoneNoString.equals("")) {
            String str[] = phoneNoString.split(" ");
            if (str.length == 3) {
                nameValuePairs.add(new BasicNameValuePair("countrycode",
                        str[0]));
                nameValuePairs.add(new BasicNameValuePair("mobile", str[1]));

                int feedBackType = adapter.getSelectedIndex() == -1 ? 0
                        : adapter.getSelectedIndex() + 1;

                // When a list reason is chosen the comments value is sent empty, even if text was
                // typed; with no list reason the typed text becomes the comment.
                nameValuePairs.add(new BasicNameValuePair("type", "2"));
                nameValuePairs.add(new BasicNameValuePair("refId", booking
                        .getRefId()));
                nameValuePairs.add(new BasicNameValuePair("feedback", ""
                        + feedBackType));
                nameValuePairs.add(new BasicNameValuePair("comments",
                        feedBackType == 0 ? reasonEditText.getText().toString() : ""));
                nameValuePairs.add(new BasicNameValuePair("deviceUDID", Utility
                        .getDeviceId(context)));

                // The request type REQUEST_CANCEL_BOOKING is what onSuccess checks to recognise
                // this reply.
                new DownloadPostAsyncTask(context, nameValuePairs,
                        APIConstants.CANCEL_BOOKING_URL, this, APIConstants.REQUEST_CANCEL_BOOKING, true);

            } else {
                new DialogOK(context, "", "No Phone Number is added.").show();

            }
        }
    }

    @Override
    public void onSuccess(Object result, int requestType, int resultCode) {
        if (requestType == APIConstants.REQUEST_CANCEL_BOOKING) {
            if (result != null) {
                StatusInfo status = (StatusInfo) result;

                // Only the exact status code "TRUE" counts as success; any other value shows the
                // server's status message and keeps this dialog open.
                if (status.getStatusCode().equals("TRUE")) {
                    if ((booking != null)
                            && (!booking.getRefId().equals(""))) {

                        // cancelled reference ids are stored joined by "@@@"
                        String refIds = SharePreferenceData
                                .getCancelledRefIds(context);
                        // An empty stored list simply takes the reference id. Otherwise the list
                        // is split, the new id is appended, and the list is rejoined with
                        // Utility.joinList; cancelling the same booking again appends the id
                        // again, since nothing checks for duplicates.
                        if (refIds.equals("")) {
                            SharePreferenceData
                                    .setCancelledRefIds(context,
                                            booking.getRefId());

                        } else {
                            String[] CanRefId = refIds.split("@@@");
                            List<String> list = new ArrayList<>(
                                    Arrays.asList(CanRefId));
                            list.add(booking.getRefId());
                            SharePreferenceData
                                    .setCancelledRefIds(context,
                                            Utility.joinList(list));
                        }
                    }

                    // Code 111 ties the confirmation back to onPopupResult, so the caller is told
                    // only after the user acknowledges the message.
                    DialogOK dialog = new DialogOK(context, "",
                            status.getStatusDetail(),
                            111, this);
                    dialog.show();


                } else {
                    DialogOK dialog = new DialogOK(context, "",
                            status.getStatusMessage());
                    dialog.show();

                }
            } else {
                DialogOK dialog = new DialogOK(context, "", "Error");
                dialog.show();

            }
        }
    }


    @Override
    public void onPopupResult(Object result, int requestType, int resultCode, View view) {
        // Any other request type is ignored here.
        if (requestType == 111) {
            callback.onPopupResult(booking.getRefId(), DialogBookingCancel.this.callbackCode, 0, null);
            dismiss();

        }
    }

    @Override
    public void onError(String result, int requestType) {
        // Shows the error text for any request type and leaves this dialog open so the user can
        // try again.
        DialogOK dialog = new DialogOK(context, "", result);
        dialog.show();


    }

    @Override
    public void dismiss() {
        // The soft keyboard is hidden first, using the edit text's window token, so it doesn't
        // stay on screen after the dialog closes. Both the close button and the confirmation
        // result dismiss through this method.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                reasonEditText.getWindowToken(), 0);
        super.dismiss();
    }
}
