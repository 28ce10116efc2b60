/*
 * Shows a profile form plus two groups of notification choices (news and third party, each with
 * push, email, SMS and a "none" option), a survey toggle and an allow-non-comfort toggle.
 * onCreateView inflates the layout once, lets ButterKnife fill the view fields, then initViews
 * wires click listeners and fills the text fields from shared preferences, and loadPreferences
 * restores the toggle flags from a stored "@@@"-joined string. Clicks flip the shared boolean
 * flags and the update methods repaint labels and check images, keeping each group's "none" state
 * consistent with its three flags. Submitting validates the form, saves the flags locally, and
 * posts everything to the server; onSuccess then stores the confirmed title, name and email.
 * Dialog results come back through onPopupResult, keyed by popup id.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.Blur;
import com.obsatix.comfortaust.Dialog.DialogAddNewMobile;
import com.obsatix.comfortaust.Dialog.DialogList;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.UILApplication;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener, popup callback and network callback: `this` is passed in each
 * role, so those interfaces come through BaseFragment.
 */
public class ProfileFragment extends BaseFragment {
    /**
     * Cached so later onCreateView calls return the same view tree, keeping the entered text and
     * toggle state instead of inflating again.
     */
    private View rootView;
    /**
     * Set in onAttach; every resource, preference and dialog call depends on it, so nothing here
     * works before attachment.
     */
    private Context context;

    /**
     * Package-private so the generated injector in this package can assign them; all are null
     * until ButterKnife.inject runs in onCreateView.
     */
    TextView salutationText;
    EditText nameInput;
    EditText emailInput;
    TextView mobileText;
    LinearLayout noOption1;
    LinearLayout pushOption1;
    LinearLayout emailOption1;
    LinearLayout smsOption1;
    ImageView noCheck1;
    ImageView smsCheck1;
    ImageView pushCheck1;
    ImageView emailCheck1;
    ImageView emailCheck2;
    ImageView pushCheck2;
    ImageView smsCheck2;
    ImageView noCheck2;
    ImageView noCheck3;
    ImageView noCheck4;
    LinearLayout emailOption2;
    LinearLayout pushOption2;
    LinearLayout smsOption2;
    LinearLayout noOption2;
    LinearLayout noOption4;
    LinearLayout noOption3;
    RelativeLayout blurLayout;
    RelativeLayout backgroundLayout;
    RelativeLayout menuLayout;
    TextView smsLabel1;
    TextView noLabel1;
    TextView pushLabel1;
    TextView emailLabel1;
    TextView pushLabel2;
    TextView emailLabel2;
    TextView smsLabel2;
    TextView noLabel2;
    TextView submitLabel;

    /**
     * Rebuilt on each onCreateView; the salutation click checks it for null before opening the
     * list dialog.
     */
    private List<String> salutations;
    /**
     * The first of three space-separated parts of the stored mobile string; it stays null if that
     * string never had exactly three parts, and is sent as-is on submit.
     */
    private String countryCode;

    /**
     * News group flags; noneSelected is meant to be true exactly when all three news flags are
     * false, which the update methods recompute after each change.
     */
    private boolean newsEmailEnabled = true;
    private boolean newsSmsEnabled = true;
    private boolean noneSelected = false;
    private boolean newsPushEnabled = true;

    /**
     * Third-party group flags, kept in step with thirdpartyNoneSelected the same way; the survey
     * and allow-non-comfort flags stand alone and have no "none" partner.
     */
    private boolean thirdpartyPushEnabled = true;
    private boolean thirdpartyEmailEnabled = true;
    private boolean thirdpartySmsEnabled = true;
    private boolean thirdpartyNoneSelected = false;
    private boolean surveyNotificationEnabled = true;
    private boolean allowNonComfortTaxi = false;

    /**
     * Set to this in onCreateView and handed to dialogs so their results arrive in onPopupResult.
     */
    private PopupCallback popupCallback;
    /**
     * Kept so a second add-mobile dialog is not opened while one is still showing.
     */
    private DialogAddNewMobile addMobileDialog;

    /**
     * Read from the "FROM_SCREEN" argument; the value "History" makes the fragment go back after a
     * successful update and register backgroundLayout as an ignored view.
     */
    private String fromScreen;

    /**
     * An empty stored string leaves the field defaults in place and skips every repaint below;
     * otherwise it needs at least seven parts, which submitProfile always writes.
     */
    public void loadPreferences(){
        // stored as newsPush@@@newsEmail@@@newsSMS@@@thirdpartyPush@@@thirdpartyEmail@@@thirdpartySMS@@@survey
        String profileInfo = SharePreferenceData.getProfileInfo(context);
        if (!profileInfo.equals("")){
            String[] value = profileInfo.split("@@@");
            // Only the exact text "true" turns a flag on; anything else, such as "TRUE" or an
            // empty part, turns it off.
            if (value[0].equals("true"))
                newsPushEnabled = true;
            else
                newsPushEnabled = false;

            if (value[1].equals("true"))
                newsEmailEnabled = true;
            else
                newsEmailEnabled = false;

            if (value[2].equals("true"))
                newsSmsEnabled = true;
            else
                newsSmsEnabled = false;

            if (value[3].equals("true"))
                thirdpartyPushEnabled = true;
            else
                thirdpartyPushEnabled = false;

            if (value[4].equals("true"))
                thirdpartyEmailEnabled = true;
            else
                thirdpartyEmailEnabled = false;

            if (value[5].equals("true"))
                thirdpartySmsEnabled = true;
            else
                thirdpartySmsEnabled = false;

            if (value[6].equals("true"))
                surveyNotificationEnabled = true;
            else
                surveyNotificationEnabled = false;

            // Read only when the profile string is non-empty, so a missing profile string also
            // leaves this flag at its default of false.
            allowNonComfortTaxi = SharePreferenceData.getAllowNoncomfort(context);

            // Each update method repaints one option and then recomputes its group's "none" box,
            // so after all six calls both none boxes match the restored flags.
            updateNewsEmailView();
            updateThirdpartyEmailView();
            updateNewsSmsView();
            updateThirdpartySmsView();
            updateNewsPushView();
            updateThirdpartyPushView();

            // The survey check has no update method of its own, so it is repainted inline.
            if (surveyNotificationEnabled)
                noCheck3.setBackgroundResource(R.drawable.control_container_bg_selected);
            else
                noCheck3.setBackgroundResource(R.drawable.control_container_bg);
        }

    }

    /**
     * Handles only the update-profile response and passes every other type to BaseFragment.
     */
    @Override
    public void onSuccess(Object result, int type, int id) {
        if (type == APIConstants.ID_UPDATE_PROFILE){
            if (result!=null && result instanceof  StatusInfo){
                StatusInfo statusInfo = (StatusInfo)result;
                // The status must equal "TRUE" exactly; any other code shows the server's message
                // instead.
                if (statusInfo.getStatusCode().equals("TRUE")){
                    // Uses POPUP_PROFILE_UPDATED with this as callback, so closing the dialog
                    // reaches onPopupResult and may go back.
                    new DialogOK(context, "", "Profile is successfully updated.", Constants.POPUP_PROFILE_UPDATED, this).show();

                    // Title, name and email are stored only after the server accepts them, unlike
                    // the toggle string, which submitProfile saves before sending.
                    SharePreferenceData.setTitle(context, salutationText.getText().toString());
                    SharePreferenceData.setUserName(context, nameInput.getText().toString());
                    SharePreferenceData.setEmail(context, emailInput.getText().toString());
                }
                else {
                    showError("", statusInfo.getStatusMessage());
                }
            }
        }
        else
            super.onSuccess(result, type, id);
    }

    /**
     * Dispatches on the popup id; ids it does not recognise fall through to BaseFragment.
     */
    @Override
    public void onPopupResult(Object result, int id, int type, View view) {
        if (id == Constants.POPUP_SALUTATION){
            // The chosen salutation string from DialogList replaces the shown text; nothing is
            // saved until submit succeeds.
            salutationText.setText(result.toString());
        }
        else if (id == Constants.POPUP_PROFILE_UPDATED){
            // Only a fragment opened from History leaves after the success dialog; otherwise the
            // user stays on the form.
            if (fromScreen!=null && fromScreen.equals("History"))
                goBack();
        }
        else if (id == Constants.POPUP_ADD_MOBILE){
            // The new number is read back from preferences rather than from result; with a stored
            // string "a b c", countryCode becomes "a" and the shown number "b".
            if (result!=null){
                String mobileInfo = SharePreferenceData.getMobileNo02(context);
                String[] value = mobileInfo.split(" ");
                if (value.length == 3){
                    countryCode = value[0];
                    mobileText.setText(value[1]);
                }
                else {
                    new DialogOK(context, "", "No Phone Number is added").show();
                }
            }

            // Runs whether or not a number was added, undoing the blur overlay and hidden menu set
            // up before the dialog opened; it is posted to the UI thread because it touches views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProfileFragment.this.setMenuVisibility(true);
                    blurLayout.setVisibility(View.GONE);
                }
            });
        }
        else
            super.onPopupResult(result, id, type, view);
    }

    /**
     * A fixed four-entry list shown by the salutation picker; it is rebuilt each time onCreateView
     * runs.
     */
    public void initSalutations(){
        salutations = new ArrayList<String>();
        salutations.add("Mr");
        salutations.add("Ms");
        salutations.add("Mrs");
        salutations.add("Mdm");
    }

    /**
     * Also called from onResume, so stored values overwrite any unsaved edits to the title, name
     * and email fields each time the fragment resumes.
     */
    public void populateFields(){
        salutationText.setText(SharePreferenceData.getTitle(context));
        nameInput.setText(SharePreferenceData.getUserName(context));

        String email = SharePreferenceData.getEmail(context);
        emailInput.setText(SharePreferenceData.getEmail(context));

        // The mobile string must split on single spaces into exactly three parts; otherwise a "No
        // Phone Number" dialog appears, and it can appear again on each call.
        String mobileInfo = SharePreferenceData.getMobileNo02(context);
        String[] value = mobileInfo.split(" ");
        if (value.length == 3){
            countryCode = value[0];
            mobileText.setText(value[1]);
        }
        else
            new DialogOK(context, "", "No Phone Number is added").show();
    }

    /**
     * Needs the injected views and context to be set; it loads the app font from the asset path
     * named in the string resources.
     */
    public void initViews(){
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.app_font));
        nameInput.setTypeface(face);
        emailInput.setTypeface(face);

        submitLabel.setOnClickListener(this);
        smsOption1.setOnClickListener(this);
        emailOption1.setOnClickListener(this);
        noOption1.setOnClickListener(this);
        pushOption1.setOnClickListener(this);
        pushOption2.setOnClickListener(this);
        smsOption2.setOnClickListener(this);
        emailOption2.setOnClickListener(this);
        noOption2.setOnClickListener(this);
        // The allow-non-comfort toggle listens on its check image noCheck4, not on a row layout.
        noCheck4.setOnClickListener(this);
        menuLayout.setOnClickListener(this);

        // Name input is forced to upper case and limited to 50 characters; setFilters replaces any
        // filters the layout had defined.
        nameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(50)});

        noOption3.setOnClickListener(this);
        salutationText.setOnClickListener(this);
        mobileText.setOnClickListener(this);

        // Fields are filled before the watcher below is added, so loading the stored email does
        // not run the space stripping.
        populateFields();

        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Setting the text again fires this callback once more, but the new text has no
                // spaces, so the second pass does nothing and the loop ends.
                if (emailInput.getText().toString().contains(" ")) {

                    emailInput.setText(emailInput.getText().toString()
                            .replaceAll(" ", ""));
                    // Puts the cursor at the start of the change; typing a space after "abcde"
                    // with start 5 gives "abcde" and a cursor at 5.
                    emailInput.setSelection(start);

                }
            }
        });
    }

    /**
     * Repaints the news SMS option, then decides the news "none" box from all three news flags.
     */
    public void updateNewsSmsView(){
        if (newsSmsEnabled){
            smsLabel1.setTextColor(context.getResources().getColor(R.color.white));
            smsCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);
        }
        else {
            smsLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            smsCheck1.setBackgroundResource(R.drawable.control_container_bg);
        }

        // The group shows "none" only when every flag is off; for example, email off, SMS off and
        // push off sets noneSelected true and highlights the none box.
        if (newsEmailEnabled || newsSmsEnabled || newsPushEnabled){
            noneSelected = false;
            noLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            noneSelected = true;
            noLabel1.setTextColor(context.getResources().getColor(R.color.white));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);
        }
    }

    /**
     * The enabled branch already clears the third-party none box, and the three-flag check below
     * paints it again with the final state.
     */
    public void updateThirdpartySmsView(){
        if (thirdpartySmsEnabled){
            smsLabel2.setTextColor(context.getResources().getColor(R.color.white));
            smsCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);

            thirdpartyNoneSelected = false;
            noLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            smsLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            smsCheck2.setBackgroundResource(R.drawable.control_container_bg);
        }

        // Same rule as the news group: any one of the three third-party flags being on clears
        // thirdpartyNoneSelected.
        if (thirdpartyEmailEnabled || thirdpartySmsEnabled || thirdpartyPushEnabled){
            thirdpartyNoneSelected = false;
            noLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            thirdpartyNoneSelected = true;
            noLabel2.setTextColor(context.getResources().getColor(R.color.white));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);
        }
    }

    /**
     * Turning push on clears the news none state at once; turning it off leaves the decision to
     * the three-flag check.
     */
    public void updateNewsPushView(){
        if (newsPushEnabled){
            pushLabel1.setTextColor(context.getResources().getColor(R.color.white));
            pushCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);

            noneSelected = false;
            noLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            pushLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            pushCheck1.setBackgroundResource(R.drawable.control_container_bg);
        }

        if (newsEmailEnabled || newsSmsEnabled || newsPushEnabled){
            noneSelected = false;
            noLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            noneSelected = true;
            noLabel1.setTextColor(context.getResources().getColor(R.color.white));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);
        }
    }

    /**
     * Mirrors updateNewsPushView for the third-party group, writing thirdpartyNoneSelected instead
     * of noneSelected.
     */
    public void updateThirdpartyPushView(){
        if (thirdpartyPushEnabled){
            pushLabel2.setTextColor(context.getResources().getColor(R.color.white));
            pushCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);

            thirdpartyNoneSelected = false;
            noLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            pushLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            pushCheck2.setBackgroundResource(R.drawable.control_container_bg);
        }

        if (thirdpartyEmailEnabled || thirdpartySmsEnabled || thirdpartyPushEnabled){
            thirdpartyNoneSelected = false;
            noLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            thirdpartyNoneSelected = true;
            noLabel2.setTextColor(context.getResources().getColor(R.color.white));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);
        }
    }

    /**
     * Called both from onClick after a flip and from loadPreferences, so it must work with any
     * combination of flags.
     */
    public void updateThirdpartyEmailView(){
        if (thirdpartyEmailEnabled){
            emailLabel2.setTextColor(context.getResources().getColor(R.color.white));
            emailCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);

            thirdpartyNoneSelected = false;
            noLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            emailLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            emailCheck2.setBackgroundResource(R.drawable.control_container_bg);
        }

        if (thirdpartyEmailEnabled || thirdpartySmsEnabled || thirdpartyPushEnabled){
            thirdpartyNoneSelected = false;
            noLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            thirdpartyNoneSelected = true;
            noLabel2.setTextColor(context.getResources().getColor(R.color.white));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);
        }
    }

    /**
     * With newsEmailEnabled false and only SMS on, the check below still clears the none box
     * because SMS is on.
     */
    public void updateNewsEmailView(){
        if (newsEmailEnabled){
            emailLabel1.setTextColor(context.getResources().getColor(R.color.white));
            emailCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);

            noneSelected = false;
            noLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            emailLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            emailCheck1.setBackgroundResource(R.drawable.control_container_bg);
        }

        if (newsEmailEnabled || newsSmsEnabled || newsPushEnabled){
            noneSelected = false;
            noLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg);
        }
        else {
            noneSelected = true;
            noLabel1.setTextColor(context.getResources().getColor(R.color.white));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);
        }
    }

    /**
     * Reads noneSelected after onClick has flipped it: true turns off all three news flags, false
     * turns all three on rather than restoring earlier picks; with only push on, two clicks on
     * "none" leave push, email and SMS all on.
     */
    public void toggleNoneSelected(){
        if (noneSelected){
            noLabel1.setTextColor(context.getResources().getColor(R.color.white));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);

            emailLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            emailCheck1.setBackgroundResource(R.drawable.control_container_bg);

            pushLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            pushCheck1.setBackgroundResource(R.drawable.control_container_bg);

            smsLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            smsCheck1.setBackgroundResource(R.drawable.control_container_bg);

            newsSmsEnabled = false;
            newsEmailEnabled = false;
            newsPushEnabled = false;
        }
        else {
            noLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg);

            emailLabel1.setTextColor(context.getResources().getColor(R.color.white));
            emailCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);

            pushLabel1.setTextColor(context.getResources().getColor(R.color.white));
            pushCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);

            smsLabel1.setTextColor(context.getResources().getColor(R.color.white));
            smsCheck1.setBackgroundResource(R.drawable.control_container_bg_selected);

            newsSmsEnabled = true;
            newsEmailEnabled = true;
            newsPushEnabled = true;

            noLabel1.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck1.setBackgroundResource(R.drawable.control_container_bg);
        }
    }

    /**
     * Keeps the attaching context; onCreateView later casts it to FragmentActivity, so the host
     * must be one.
     */
    @Override
    public void onAttach(Context c){
        super.onAttach(c);
        context = c;
    }

    /**
     * Matches the clicked view by id against each injected view in turn; each toggle branch flips
     * one flag and then repaints from it.
     */
    @Override
    public void onClick(View v) {
        if (noOption3.getId() == v.getId()){
            // The survey flag is painted directly on noCheck3 and only saved when the profile is
            // submitted.
            surveyNotificationEnabled = !surveyNotificationEnabled;
            if (surveyNotificationEnabled)
                noCheck3.setBackgroundResource(R.drawable.control_container_bg_selected);
            else
                noCheck3.setBackgroundResource(R.drawable.control_container_bg);
        }
        else if (menuLayout.getId() == v.getId()){
            openMenu();
        }
        else if (emailOption1.getId() == v.getId()){
            newsEmailEnabled = !newsEmailEnabled;
            updateNewsEmailView();
        }
        else if (pushOption1.getId() == v.getId()){
            newsPushEnabled = !newsPushEnabled;
            updateNewsPushView();
        }
        else if (pushOption2.getId() == v.getId()){
            thirdpartyPushEnabled = !thirdpartyPushEnabled;
            updateThirdpartyPushView();
        }
        else if (emailOption2.getId() == v.getId()){
            thirdpartyEmailEnabled = !thirdpartyEmailEnabled;
            updateThirdpartyEmailView();
        }
        else if (noOption1.getId() == v.getId()){
            // The flip must come before toggleNoneSelected, which reads the new value to decide
            // which way to set the group.
            noneSelected = !noneSelected;
            toggleNoneSelected();
        }
        else if (smsOption1.getId() == v.getId()){
            newsSmsEnabled = !newsSmsEnabled;
            updateNewsSmsView();
        }
        else if (smsOption2.getId() == v.getId()){
            thirdpartySmsEnabled = !thirdpartySmsEnabled;
            updateThirdpartySmsView();
        }
        else if (noOption2.getId() == v.getId()){
            // Same order as the news group: flip first, then updateThirdpartyNoneView applies the
            // new value to all three third-party flags.
            thirdpartyNoneSelected = !thirdpartyNoneSelected;
            updateThirdpartyNoneView();
        }
        else if (noCheck4.getId() == v.getId()){
            allowNonComfortTaxi = !allowNonComfortTaxi;
            if (allowNonComfortTaxi)
                noCheck4.setBackgroundResource(R.drawable.control_container_bg_selected);
            else
                noCheck4.setBackgroundResource(R.drawable.control_container_bg);
        }
        else if (salutationText.getId() == v.getId()){
            if (salutations!=null)
                new DialogList(context, Constants.POPUP_SALUTATION, popupCallback, "", 0, salutations).show();
        }
        else if (mobileText.getId() == v.getId()){
            // Skips the snapshot and dialog when one is already showing, so repeated taps do not
            // stack dialogs.
            if (addMobileDialog == null || !addMobileDialog.isShowing()) {
                if (backgroundLayout != null){
                    // Snapshots backgroundLayout through its drawing cache so a blurred copy can
                    // sit behind the dialog.
                    backgroundLayout.setDrawingCacheEnabled(true);
                    backgroundLayout.buildDrawingCache(true);

                    Bitmap bitmap = Bitmap.createBitmap(backgroundLayout
                            .getDrawingCache());

                    if (bitmap != null){
                        backgroundLayout.setDrawingCacheEnabled(false);

                        // Scales each side to 70% with truncation before blurring; a 101 by 15
                        // bitmap becomes 70 by 10.
                        Bitmap map = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.7), (int) (bitmap.getHeight() * 0.7), true);
                        if (map!=null){
                            Bitmap blurBitmap = Blur.blurBitmap(context, map, 6);
                            if (blurBitmap != null){
                                // The overlay stays visible and the menu hidden until
                                // onPopupResult handles POPUP_ADD_MOBILE; if any bitmap step
                                // yields null, the dialog still opens without the overlay.
                                blurLayout.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
                                blurLayout.setVisibility(View.VISIBLE);
                                setMenuVisibility(false);
                            }
                        }
                    }
                }

                addMobileDialog = new DialogAddNewMobile(context, getActivity(), Constants.POPUP_ADD_MOBILE, popupCallback);
                addMobileDialog.show();
            }
        }
        else if (submitLabel.getId() == v.getId()){
            // Checks run in order and stop at the first failure: salutation, name, email required
            // when either email toggle is on, email format, then mobile.
            if (salutationText.getText().toString().trim().equals("")) {
                showError("", "Please enter your salutation.");
                salutationText.requestFocus();
            }
            else if (nameInput.getText().toString().trim().equals("")) {
                showError("", "Please enter your name.");
                nameInput.requestFocus();
            }
            else {
                // Email is required only for email notifications; for example, with newsEmail on
                // and an empty email field the user sees "Please enter email."
                if ((newsEmailEnabled || thirdpartyEmailEnabled) && emailInput.getText().toString().trim().equals("")) {
                    showError("", "Please enter email.");
                    emailInput.requestFocus();
                }
                else if (!emailInput.getText().toString().trim().equals("") && !Utility.isValidEmail((CharSequence) emailInput.getText().toString())) {
                    showError("", "Email is invalid.");
                    emailInput.requestFocus();
                }
                else {
                    if (mobileText.getText().toString().trim().equals("")) {
                        showError("", "Please enter your mobile number.");
                        mobileText.requestFocus();
                    }
                    else
                        submitProfile();
                }
            }
        }
    }

    /**
     * Sends an analytics screen view and resets the callback, activity and salutations on every
     * call, even when the cached view is reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tracker tracker = ((UILApplication) getActivity().getApplication()).getTracker();
        tracker.setScreenName("Profile");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        popupCallback = this;
        setActivity((FragmentActivity) context);
        initSalutations();

        // First call: read arguments, inflate, inject, then run initViews before loadPreferences,
        // since both use the injected views.
        if (rootView == null) {
            if (getArguments()!=null)
                fromScreen = getArguments().getString("FROM_SCREEN");

            rootView = inflater.inflate(R.layout.content_profile, container, false);
            ButterKnife.inject(this, rootView);
            initViews();

            loadPreferences();

            onHeaderSet("Profile");
        } else {
            // A reused view may still belong to the old container, and a view can have only one
            // parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy(){
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(emailInput.getWindowToken(), 0);

        // Pairs with addIgnoredView in onResume, which also runs only for the History case.
        if (fromScreen!=null && fromScreen.equals("History"))
            removeIgnoredView2(backgroundLayout);

        super.onDestroy();
    }

    @Override
    public void onResume(){
        // Runs before super.onResume, so the fields show stored values by the time the fragment is
        // shown again.
        populateFields();
        super.onResume();

        if (fromScreen!=null && fromScreen.equals("History"))
            addIgnoredView(backgroundLayout);
    }

    /**
     * Applies the already flipped thirdpartyNoneSelected to the whole third-party group, either
     * turning all three options off or turning all three on.
     */
    public void updateThirdpartyNoneView(){
        if (thirdpartyNoneSelected){
            noLabel2.setTextColor(context.getResources().getColor(R.color.white));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);

            pushLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            pushCheck2.setBackgroundResource(R.drawable.control_container_bg);

            emailLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            emailCheck2.setBackgroundResource(R.drawable.control_container_bg);

            smsLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            smsCheck2.setBackgroundResource(R.drawable.control_container_bg);

            thirdpartyPushEnabled = false;
            thirdpartyEmailEnabled = false;
            thirdpartySmsEnabled = false;
        }
        else {
            noLabel2.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            noCheck2.setBackgroundResource(R.drawable.control_container_bg);

            pushLabel2.setTextColor(context.getResources().getColor(R.color.white));
            pushCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);

            emailLabel2.setTextColor(context.getResources().getColor(R.color.white));
            emailCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);

            smsLabel2.setTextColor(context.getResources().getColor(R.color.white));
            smsCheck2.setBackgroundResource(R.drawable.control_container_bg_selected);

            thirdpartyPushEnabled = true;
            thirdpartyEmailEnabled = true;
            thirdpartySmsEnabled = true;
        }
    }

    /**
     * Booleans are sent as "true" or "false" through string concatenation; only the email value is
     * trimmed.
     */
    public void submitProfile(){
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobileText.getText().toString()));
        params.add(new BasicNameValuePair("countrycode", countryCode));
        params.add(new BasicNameValuePair("name", nameInput.getText().toString()));
        params.add(new BasicNameValuePair("salutation", salutationText.getText().toString()));
        params.add(new BasicNameValuePair("email", emailInput.getText().toString().trim()));
        params.add(new BasicNameValuePair("newsEmail", newsEmailEnabled + ""));
        params.add(new BasicNameValuePair("newsSMS", newsSmsEnabled + ""));
        params.add(new BasicNameValuePair("newsPush", newsPushEnabled + ""));
        params.add(new BasicNameValuePair("thirdpartyEmail", thirdpartyEmailEnabled + ""));
        params.add(new BasicNameValuePair("thirdpartySMS", thirdpartySmsEnabled + ""));
        params.add(new BasicNameValuePair("thirdpartyPush", thirdpartyPushEnabled + ""));
        params.add(new BasicNameValuePair("surveyNotification", surveyNotificationEnabled + ""));
        params.add(new BasicNameValuePair("allowNonComfortTaxi", allowNonComfortTaxi + ""));
        params.add(new BasicNameValuePair("notificationToken", SharePreferenceData.getDeviceId(context)));

        // Written in the same order loadPreferences reads it, for example
        // "true@@@false@@@true@@@true@@@true@@@true@@@false"; this and the allow-non-comfort flag
        // are saved before the server replies.
        String profileInfo = newsPushEnabled + "@@@" + newsEmailEnabled + "@@@" + newsSmsEnabled + "@@@"
                + thirdpartyPushEnabled + "@@@" + thirdpartyEmailEnabled + "@@@" + thirdpartySmsEnabled
                + "@@@" + surveyNotificationEnabled;
        SharePreferenceData.setProfileInfo(context, profileInfo);
        SharePreferenceData.setAllowNoncomfort(context, allowNonComfortTaxi);
        params.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
        // Passes this and ID_UPDATE_PROFILE, which onSuccess matches to handle the reply.
        new DownloadPostAsyncTask(context, params, APIConstants.URL_UPDATE_PROFILE, this, APIConstants.ID_UPDATE_PROFILE, true);
    }

    /**
     * Rejects a whole inserted chunk if it holds any Unicode space character by returning "", and
     * returns null to accept other input unchanged; pasting "a b" inserts nothing.
     */
    InputFilter spaceRejectFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            boolean containsSpace = false;
            for (int i = start; i < end; i++) {
                if (Character.isSpaceChar(source.charAt(i))) {
                    containsSpace = true;
                    break;
                }
            }
            return containsSpace ? "" : null;
        }
    };

    /**
     * Keeps the inserted text but removes plain ' ' characters only, so other space characters
     * pass; it always returns a new string, even when nothing was removed.
     */
    InputFilter spaceStripFilter = new InputFilter() {

        boolean filterEnabled = false;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (currentChar != ' ') {
                    stringBuilder.append(currentChar);
                }
            }
            return stringBuilder.toString();
        }
    };
}
