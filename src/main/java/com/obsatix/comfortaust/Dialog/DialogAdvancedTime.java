/*
 * Lets the user pick a future date and time for an advance booking and checks it against a minimum
 * and maximum lead time read from stored settings. The constructor seeds both pickers from the
 * passed Calendar, shows the limits in an info line and wires three buttons. Confirm reports the
 * chosen time to the PopupCallback under the caller's requestCode, but only when it lies within
 * the allowed window. Clear reports null under Constants.ADVANCE_TIME_CLEARED, and cancel just
 * dismisses without any callback.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import java.util.Calendar;

/**
 * Class that represents the dialog, when user selects Advance Booking
 */
public class DialogAdvancedTime extends Dialog {
    private Context context;
    /**
     * These fields hold the starting date and time copied from the given calendar; the user's
     * selection is read back from the pickers on confirm.
     */
    int hour, minute, dayOfMonth, month, year;
    DatePicker datePicker;
    TimePicker timePicker;
    private Calendar calendar;
    private TextView infoText;

    /**
     * Constructor of popup class
     *
     * @param context     Context
     * @param requestCode Request Code value
     * @param callback    Call back
     * @param calendar    Calendar value
     */
    public DialogAdvancedTime(final Context context, final int requestCode, final PopupCallback callback,
                              Calendar calendar) {
        super(context);
        this.context = context;
        this.calendar = calendar;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_advanced_booking);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        infoText = (TextView) findViewById(R.id.infoTextView);

        // In 24-hour view getCurrentHour gives 0 to 23, which matches the Calendar.HOUR_OF_DAY
        // field set on confirm.
        timePicker.setIs24HourView(true);

        // Defaults in minutes, used when the stored settings can't be read or parsed: at least 30
        // minutes ahead and at most 1440 minutes, which is one day.
        int advanceMinimumTime = 30, advanceMaximumTime = 1440;
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.font_location));
        infoText.setTypeface(tf);

        LinearLayout popUpLayout = (LinearLayout) findViewById(R.id.popUpLayout);

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        calendar.get(Calendar.SECOND);

        datePicker.updateDate(year, month, dayOfMonth);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        // Any failure, such as missing settings or a non-numeric value, leaves the default in
        // place.
        try {
            advanceMinimumTime = Integer.parseInt(
                    ParserHelper.parseSetting(SharePreferenceData.getSettingData(context)).getAdvanceBookingMin());

        } catch (Exception e) {

        }

        try {
            advanceMaximumTime = Integer.parseInt(
                    ParserHelper.parseSetting(SharePreferenceData.getSettingData(context)).getAdvanceBookingMax());

        } catch (Exception e) {

        }

        // The maximum is turned into whole days by integer division, so 1440 shows as 1 day. 2000
        // minutes also shows as 1 day, since 2000 / 60 = 33 and 33 / 24 = 1.
        infoText.setText("Advance Booking must be made at least "
                + advanceMinimumTime + " minutes in advance, but not exceeding "
                + advanceMaximumTime / 60 / 24 + " days.");

        TextView cancelButton = (TextView) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView confirmButton = (TextView) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first commits any value the user typed into a picker field before
                // that value is read.
                timePicker.clearFocus();
                datePicker.clearFocus();
                int selectedMonth = datePicker.getMonth();
                int selectedYear = datePicker.getYear();
                int selectedDayOfMonth = datePicker.getDayOfMonth();
                int selectedHour = timePicker.getCurrentHour();
                int selectedMinute = timePicker.getCurrentMinute();

                Calendar c1 = Calendar.getInstance();
                c1.getTime();

                // Starting from now and overwriting only the date, hour and minute means c2 keeps
                // the current seconds and milliseconds.
                Calendar c2 = Calendar.getInstance();
                c2.set(Calendar.DAY_OF_MONTH, selectedDayOfMonth);
                c2.set(Calendar.MONTH, selectedMonth);
                c2.set(Calendar.YEAR, selectedYear);
                c2.set(Calendar.HOUR_OF_DAY, selectedHour);
                c2.set(Calendar.MINUTE, selectedMinute);
                c2.getTime();

                // The limits are read again on each confirm, with the same defaults and fallbacks
                // as in the constructor.
                int advanceMinimumTime = 30, advanceMaximumTime = 1440;

                try {
                    advanceMinimumTime = Integer.parseInt(
                            ParserHelper.parseSetting(SharePreferenceData.getSettingData(context)).getAdvanceBookingMin()
                    );

                } catch (Exception e) {

                }

                try {
                    advanceMaximumTime = Integer.parseInt(
                            ParserHelper.parseSetting(SharePreferenceData.getSettingData(context)).getAdvanceBookingMax()
                    );

                } catch (Exception e) {

                }

                int advanceMaximumTimeInDays = advanceMaximumTime / 60 / 24;

                // The earliest allowed time is now, with seconds zeroed, plus the minimum. For
                // example, at 10:00:45 with a 30-minute minimum it is 10:30:00, so 10:20 is
                // rejected and 10:30 is accepted.
                c1.set(Calendar.SECOND, 0);
                c1.add(Calendar.MINUTE, advanceMinimumTime);

                if (c1.getTimeInMillis() > c2.getTimeInMillis()) {
                    DialogOK okDialog = new DialogOK(
                            context, "",
                            "Advance Booking must be made at least "
                                    + advanceMinimumTime
                                    + " minutes in advance.");
                    // The reminder dialog opens over this one, which stays open so the user can
                    // change the choice.
                    okDialog.show();

                } else {
                    // The latest allowed time is now plus the maximum in minutes, without zeroing
                    // the seconds. With 1440, a choice more than 24 hours ahead is rejected, while
                    // the message shows the limit in whole days.
                    Calendar ca = Calendar.getInstance();
                    ca.add(Calendar.MINUTE, advanceMaximumTime);

                    if (ca.getTimeInMillis() < c2.getTimeInMillis()) {
                        DialogOK okDialog = new DialogOK(
                                context,
                                "",
                                "Advance Booking must not exceed "
                                        + advanceMaximumTimeInDays + " days.");
                        okDialog.show();

                    } else {
                        // Only a time within both limits reaches the caller, passed as the
                        // Calendar c2 with result code 0.
                        callback.onPopupResult(c2, requestCode, 0, null);
                        dismiss();

                    }
                }


            }
        });

        TextView clearButton = (TextView) findViewById(R.id.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPopupResult(null, Constants.ADVANCE_TIME_CLEARED, 0, null);
                dismiss();
            }
        });

        cancelButton.setTypeface(tf);
        confirmButton.setTypeface(tf);
        clearButton.setTypeface(tf);


        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;


    }

}
