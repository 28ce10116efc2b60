/*
 * Collects an email for cab-rewards registration, shows the phone number read from shared
 * preferences, and submits both to the rewards service. The constructor sets up the window and
 * calls initViews, which wires the floating email hint, the clickable terms link, the submit
 * checks and the outer-layout tap that closes the dialog. A submit that passes the checks goes
 * through sendRegistration, which posts the registerTask runnable on the handler. registerTask
 * builds a DownloadPostAsyncTask with this dialog as its JsonCallback. Replies reach onSuccess,
 * which either saves the email, tells the caller through the PopupCallback and closes the dialog,
 * or shows the server's message.
 */
package com.obsatix.comfortaust.Dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Utility.MyClickableSpan;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialogRegisterCabRewards extends Dialog implements JsonCallback {

    /**
     * Last alert opened by showMessage, kept so a new alert is not stacked over one still on
     * screen.
     */
    private DialogOK alert;
    private Context context;

    private RelativeLayout overlayLayout;
    private TextView countryCodeText;
    private TextView emailHintText;
    private TextView phoneText;
    private EditText emailInput;
    private CheckBox termsCheckBox;
    private TextView termsText;
    private TextView submitButton;

    private Handler handler;
    /**
     * Task made by the latest registerTask run; sendRegistration cancels it before a new attempt.
     */
    private DownloadPostAsyncTask postTask;

    private PopupCallback callback;

    /**
     * The context is later cast to ComfortMainActivity to open the terms page, so it must be that
     * activity.
     */
    public DialogRegisterCabRewards(Context context, PopupCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;

        this.handler = new Handler();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_register_cab_rewards);
        setCancelable(true);
        initViews();
        // The window is full screen, transparent and pinned to the top; taps on the outer layout
        // close the dialog (see initViews).
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().gravity = Gravity.TOP;
    }

    // Slides and fades the floating hint in or out depending on whether the field has text
    private void animateHint(final boolean showHint, final TextView hintText, final EditText editText) {
        // Animates only on a change of state: hiding needs the hint visible now and showing needs
        // it hidden now, so repeated keystrokes leave animatorSet null and restart nothing. The
        // offset is the hint height divided by 30 in integer arithmetic: a 60 px hint moves 2 px,
        // and one under 30 px does not move.
        AnimatorSet animatorSet = null;
        hintText.setTextColor(context.getResources().getColor(R.color.cabrewards_hint));
        if (hintText.getVisibility() == View.VISIBLE && !showHint) {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(hintText, "translationY", 0, hintText.getHeight() / 30),
                    ObjectAnimator.ofFloat(hintText, "alpha", 1f, 0f)
            );
        } else if (hintText.getVisibility() != View.VISIBLE && showHint) {
            animatorSet = new AnimatorSet();
            // A focused field fades the hint up to full opacity and an unfocused one only to 0.33,
            // but onAnimationEnd then sets alpha to 1 in both cases.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(hintText, "translationY", hintText.getHeight()/30, 0),
                    editText.isFocused() ? ObjectAnimator.ofFloat(hintText, "alpha", 0f, 1f) : ObjectAnimator.ofFloat(hintText, "alpha", 0f, 0.33f)
            );
        }

        if (animatorSet != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Fixes the final state once the animators stop; GONE also removes the hidden
                    // hint from the layout.
                    hintText.setVisibility(showHint ? View.VISIBLE : View.GONE);
                    AnimatorProxy.wrap(hintText).setAlpha(showHint ? 1f : 0f);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Made visible at the start so that a fade-in is seen from its first frame.
                    hintText.setVisibility(View.VISIBLE);
                }
            });

            animatorSet.start();
        }
    }


    public void initViews(){
        overlayLayout = (RelativeLayout)findViewById(R.id.outerlayout);
        countryCodeText = (TextView)findViewById(R.id.countrycode);
        emailHintText = (TextView)findViewById(R.id.emailHint);
        phoneText = (TextView)findViewById(R.id.phone);
        emailInput = (EditText)findViewById(R.id.editTextEmail);
        termsCheckBox = (CheckBox)findViewById(R.id.cbTerms);
        termsText = (TextView)findViewById(R.id.txtTerms);
        submitButton = (TextView)findViewById(R.id.payButton);

        // LinkMovementMethod lets the clickable span receive taps. The cast to Spannable needs the
        // text view to hold spannable text.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable spans = (Spannable)termsText.getText();
        // Finds the phrase from R.string.term_and_condition; if it is absent (-1) no link, colour
        // or bold is added. All three spans cover the range from positionStart to positionStart
        // plus the phrase length.
        int positionStart = termsText.getText().toString().indexOf(context.getString(R.string.term_and_condition));
        if(positionStart != -1){
            spans.setSpan(new MyClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://cabrewards.example/#/terms"));
                    ((ComfortMainActivity) context).startActivity(i);
                }
            }, positionStart, positionStart + context.getString(R.string.term_and_condition).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_4d)), positionStart, positionStart + context.getString(R.string.term_and_condition).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.setSpan(new StyleSpan(Typeface.BOLD), positionStart, positionStart + context.getString(R.string.term_and_condition).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the hint whenever the field has text and hides it when the field is empty.
                animateHint(!TextUtils.isEmpty(s), emailHintText, emailInput);
            }
        });

        // Set after the watcher is attached, so a saved email runs the hint animation at once.
        emailInput.setText(SharePreferenceData.getEmail(context));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty field, email format through
                // Utility.isValidEmail, terms box, network. The first failure shows one message
                // and focuses the field concerned, and sendRegistration is called only when all of
                // them pass.
                if(emailInput.getText().toString().equals("")){
                    showMessage("", "Please enter email.");
                    emailInput.requestFocus();
                }else if(!Utility.isValidEmail(emailInput.getText().toString())){
                    showMessage("", "Email is invalid.");
                    emailInput.requestFocus();
                }else if(!termsCheckBox.isChecked()){
                    showMessage("", "Please agree to the terms and conditions in order to use this app.");
                    termsCheckBox.requestFocus();
                }
                else{
                    if(Utility.isNetworkAvailable(context)){
                        sendRegistration();
                    }else{
                        showMessage("", "Sorry! No data or limited network detected. Please ensure good network connectivity before proceeding. Thanks.");
                    }
                }
            }
        });

        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The stored mobile is space-separated with the country code first, e.g. "65 12345678"
        // shows "+65" and "12345678". With fewer than two parts both fields keep their layout
        // text.
        String [] mobile = SharePreferenceData.getMobileNo02(context).split(" ");
        if(mobile.length >= 2){
            countryCodeText.setText("+"+mobile[0]);
            phoneText.setText(mobile[1]);
        }
    }

    @Override
    public void onSuccess(Object result, int serviceCode, int statusCode) {
        // Only registration replies are handled; a null result or another service code is ignored.
        // Success needs a status code of exactly "TRUE", matched case-sensitively.
        if(serviceCode == APIConstants.CAB_REWARDS_REGISTER){
            if(result != null){
                StatusInfo status = (StatusInfo)result;
                if(status.getStatusCode().equals("TRUE")){
                    // Saves the submitted email, which initViews prefills next time, and sets
                    // CALLED_PREF_REWARD to "1" before notifying the caller with
                    // CAB_REWARDS_REGISTERED and closing.
                    SharePreferenceData.setEmail(context, emailInput.getText().toString());
                    SharePreferenceData.setPreference(context, "CALLED_PREF_REWARD", "1");
                    callback.onPopupResult("", Constants.CAB_REWARDS_REGISTERED, 0, null);
                    dismiss();
                }else{
                    showMessage("", status.getStatusMessage());
                }
            }
        }
    }

    @Override
    public void onError(String message, int errorNo) {

    }

    public void showMessage(String title, String message){
        // Makes a new alert only when there is none yet or the last one has closed; a message that
        // arrives while an alert is showing is dropped.
        if(alert == null || !alert.isShowing()){
            alert = new DialogOK(context, title, message);
            alert.show();
        }
    }

    public void sendRegistration(){
        // Cancels any earlier task and removes a queued registerTask, so at most one registration
        // is pending.
        if(postTask != null){
            postTask.cancel(true);
            postTask = null;
        }
        handler.removeCallbacks(registerTask);
        handler.post(registerTask);
    }

    /**
     * Runs on the thread that created the handler, which is the one that built the dialog. It
     * reads the email field, device id, user name and title at run time, not at submit time.
     */
    Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String [] mobile = SharePreferenceData.getMobileNo02(context).split(" ");
            params.add(new BasicNameValuePair("email", emailInput.getText().toString()));
            params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
            params.add(new BasicNameValuePair("name", SharePreferenceData.getUserName(context)));
            params.add(new BasicNameValuePair("salutation", SharePreferenceData.getTitle(context)));
            // Needs exactly three space-separated parts in the stored mobile, and sends only the
            // first two, as countrycode and mobile. Any other count shows "No Phone Number is
            // added" and builds no task.
            if(mobile.length == 3){
                params.add(new BasicNameValuePair("countrycode", mobile[0]));
                params.add(new BasicNameValuePair("mobile", mobile[1]));
                postTask = new DownloadPostAsyncTask(context, params, APIConstants.CAB_REWARDS_REGISTER_URL,
                        DialogRegisterCabRewards.this, APIConstants.CAB_REWARDS_REGISTER, true);
            }else {
                new DialogOK(context, "", "No Phone Number is added").show();
            }

        }
    };
}
