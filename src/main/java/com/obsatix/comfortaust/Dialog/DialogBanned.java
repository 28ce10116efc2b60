/*
 * Shows a full-screen, non-cancellable notice whose text comes from the layout, and turns the
 * phrase "contact us" in that text into a link that phones the service hotline. Tapping the link
 * checks the call permission through UILApplication. It then either places the call to the hotline
 * number read from stored settings or asks for the permission, so a first tap may only trigger the
 * permission request.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Parser.ParserHelper;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

public class DialogBanned extends Dialog {
    private Context context;

    /**
     * Constructor of popup call
     * @param context    Context
     * @param activity   Activity
     * @param heading    Heading
     * @param message    message
     */
    public DialogBanned(final Context context, final Activity activity, final String heading, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_banned);
        setCancelable(false);
        this.context = context;

        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        LinearLayout popUpLayout = (LinearLayout) findViewById(R.id.popUpLayout);
        // Despite its name, this view holds the message text that receives the clickable span.
        TextView okButton = (TextView) findViewById(R.id.messageTextView);
        TextView headingTextView = (TextView) findViewById(R.id.textViewTitle);

        String messageText = okButton.getText().toString();

        // Setting a link movement method first makes the TextView keep its text as a Spannable;
        // the cast below relies on this, and it is what lets the ClickableSpan receive taps.
        okButton.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable s = (Spannable) okButton.getText();
        // If the layout text lacks the exact lowercase phrase, no link or colour is added and the
        // text stays plain.
        int start = messageText.indexOf("contact us");
        if (start != -1) {
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UILApplication.checkCallPermission(activity);
                    if (UILApplication.isCallPermissionGranted()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // The hotline number is read from stored settings each time the link is
                        // tapped and appended to the "tel:" scheme.
                        callIntent.setData(Uri
                                .parse("tel:"
                                        + ParserHelper
                                        .parseSetting(
                                                SharePreferenceData.getSettingData(context))
                                        .getServiceHotline()));

                        context.startActivity(callIntent);


                    } else {
                        UILApplication.requestCallPermission(activity);

                    }
                }
            }, start, start + "contact us".length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour span ends at start + 10, which is the length of "contact us", so it
            // covers exactly the clickable range.
            s.setSpan(
                    new ForegroundColorSpan(context
                            .getResources().getColor(
                                    R.color.green_color)), start,
                    start + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_location));
        okButton.setTypeface(tf);
        headingTextView.setTypeface(tf);

        getWindow().getAttributes();


    }
}
