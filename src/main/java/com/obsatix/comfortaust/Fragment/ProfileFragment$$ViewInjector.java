/*
 * Copies views from an inflated layout into the package-private view fields of a ProfileFragment,
 * and later clears them. Each field is filled in two steps that always go together: the view is
 * looked up by its numeric id, then cast to the field's declared type. The quoted text in each
 * call appears only in the error raised when a lookup or cast fails. reset undoes inject by
 * nulling each field that inject assigned, in the same order.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The bound T extends ProfileFragment lets this injector fill a ProfileFragment or any subclass,
 * since only the inherited fields are touched.
 */
public class ProfileFragment$$ViewInjector<T extends ProfileFragment> implements ButterKnife.Injector<T> {
    /**
     * Walks source through finder and writes straight into target's fields, which is possible
     * because those fields have package access and this class shares ProfileFragment's package; a
     * missing view stops injection at that field with an exception carrying the quoted
     * description.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each value is consumed by the castView call right
        // after it and is not read again.
        View view;
        // The string is only the failure description; the value is assigned to salutationText, so
        // the description and the real field name differ.
        view = finder.findRequiredView(source, 2131624590, "field 'ddlTitle'");
        target.salutationText = finder.castView(view, 2131624590, "field 'ddlTitle'");
        // Text inputs come first; nameInput and emailInput must be EditText-compatible, or
        // castView fails for that field.
        view = finder.findRequiredView(source, 2131624111, "field 'txtName'");
        target.nameInput = finder.castView(view, 2131624111, "field 'txtName'");
        view = finder.findRequiredView(source, 2131624592, "field 'txtEmail'");
        target.emailInput = finder.castView(view, 2131624592, "field 'txtEmail'");
        view = finder.findRequiredView(source, 2131624594, "field 'lblMobile'");
        target.mobileText = finder.castView(view, 2131624594, "field 'lblMobile'");
        // The clickable option rows for the first group, whose listeners ProfileFragment.initViews
        // attaches after injection finishes.
        view = finder.findRequiredView(source, 2131624605, "field 'layoutNO1'");
        target.noOption1 = finder.castView(view, 2131624605, "field 'layoutNO1'");
        view = finder.findRequiredView(source, 2131624596, "field 'layoutPush1'");
        target.pushOption1 = finder.castView(view, 2131624596, "field 'layoutPush1'");
        view = finder.findRequiredView(source, 2131624599, "field 'layoutEmail1'");
        target.emailOption1 = finder.castView(view, 2131624599, "field 'layoutEmail1'");
        view = finder.findRequiredView(source, 2131624602, "field 'layoutSMS1'");
        target.smsOption1 = finder.castView(view, 2131624602, "field 'layoutSMS1'");
        // The check images whose background drawable ProfileFragment swaps to show on and off;
        // noCheck3 and noCheck4 are toggled directly by its click handler.
        view = finder.findRequiredView(source, 2131624606, "field 'imgNo1'");
        target.noCheck1 = finder.castView(view, 2131624606, "field 'imgNo1'");
        view = finder.findRequiredView(source, 2131624603, "field 'imgSMS1'");
        target.smsCheck1 = finder.castView(view, 2131624603, "field 'imgSMS1'");
        view = finder.findRequiredView(source, 2131624597, "field 'imgPush1'");
        target.pushCheck1 = finder.castView(view, 2131624597, "field 'imgPush1'");
        view = finder.findRequiredView(source, 2131624600, "field 'imgEmail1'");
        target.emailCheck1 = finder.castView(view, 2131624600, "field 'imgEmail1'");
        view = finder.findRequiredView(source, 2131624612, "field 'imgEmail2'");
        target.emailCheck2 = finder.castView(view, 2131624612, "field 'imgEmail2'");
        view = finder.findRequiredView(source, 2131624609, "field 'imgPush2'");
        target.pushCheck2 = finder.castView(view, 2131624609, "field 'imgPush2'");
        view = finder.findRequiredView(source, 2131624615, "field 'imgSMS2'");
        target.smsCheck2 = finder.castView(view, 2131624615, "field 'imgSMS2'");
        view = finder.findRequiredView(source, 2131624618, "field 'imgNo2'");
        target.noCheck2 = finder.castView(view, 2131624618, "field 'imgNo2'");
        view = finder.findRequiredView(source, 2131624621, "field 'imgNo3'");
        target.noCheck3 = finder.castView(view, 2131624621, "field 'imgNo3'");
        view = finder.findRequiredView(source, 2131624623, "field 'imgNo4'");
        target.noCheck4 = finder.castView(view, 2131624623, "field 'imgNo4'");
        // Option rows for the second group; noOption3 and noOption4 also land here, though only
        // noOption3 gets a click listener in the fragment.
        view = finder.findRequiredView(source, 2131624611, "field 'layoutEmail2'");
        target.emailOption2 = finder.castView(view, 2131624611, "field 'layoutEmail2'");
        view = finder.findRequiredView(source, 2131624608, "field 'layoutPush2'");
        target.pushOption2 = finder.castView(view, 2131624608, "field 'layoutPush2'");
        view = finder.findRequiredView(source, 2131624614, "field 'layoutSMS2'");
        target.smsOption2 = finder.castView(view, 2131624614, "field 'layoutSMS2'");
        view = finder.findRequiredView(source, 2131624617, "field 'layoutNO2'");
        target.noOption2 = finder.castView(view, 2131624617, "field 'layoutNO2'");
        view = finder.findRequiredView(source, 2131624622, "field 'layoutNO4'");
        target.noOption4 = finder.castView(view, 2131624622, "field 'layoutNO4'");
        view = finder.findRequiredView(source, 2131624620, "field 'layoutNO3'");
        target.noOption3 = finder.castView(view, 2131624620, "field 'layoutNO3'");
        // blurLayout holds the blurred snapshot taken of backgroundLayout while the add-mobile
        // dialog is open, so both must resolve for that path to work.
        view = finder.findRequiredView(source, 2131624192, "field 'bgblurLayout'");
        target.blurLayout = finder.castView(view, 2131624192, "field 'bgblurLayout'");
        view = finder.findRequiredView(source, 2131624024, "field 'bgLayout'");
        target.backgroundLayout = finder.castView(view, 2131624024, "field 'bgLayout'");
        view = finder.findRequiredView(source, 2131624021, "field 'menuLayout'");
        target.menuLayout = finder.castView(view, 2131624021, "field 'menuLayout'");
        // Labels paired with the check images; the fragment recolours them to match each check
        // image's state.
        view = finder.findRequiredView(source, 2131624604, "field 'lblChkSMS1'");
        target.smsLabel1 = finder.castView(view, 2131624604, "field 'lblChkSMS1'");
        view = finder.findRequiredView(source, 2131624607, "field 'lblchkNo1'");
        target.noLabel1 = finder.castView(view, 2131624607, "field 'lblchkNo1'");
        view = finder.findRequiredView(source, 2131624598, "field 'lblChkPush1'");
        target.pushLabel1 = finder.castView(view, 2131624598, "field 'lblChkPush1'");
        view = finder.findRequiredView(source, 2131624601, "field 'lblChkEmail1'");
        target.emailLabel1 = finder.castView(view, 2131624601, "field 'lblChkEmail1'");
        view = finder.findRequiredView(source, 2131624610, "field 'lblChkPush2'");
        target.pushLabel2 = finder.castView(view, 2131624610, "field 'lblChkPush2'");
        view = finder.findRequiredView(source, 2131624613, "field 'lblChkEmail2'");
        target.emailLabel2 = finder.castView(view, 2131624613, "field 'lblChkEmail2'");
        view = finder.findRequiredView(source, 2131624616, "field 'lblChkSMS2'");
        target.smsLabel2 = finder.castView(view, 2131624616, "field 'lblChkSMS2'");
        view = finder.findRequiredView(source, 2131624619, "field 'lblchkNo2'");
        target.noLabel2 = finder.castView(view, 2131624619, "field 'lblchkNo2'");
        // The submit control is a TextView whose clicks start validation and the profile upload in
        // the fragment.
        view = finder.findRequiredView(source, 2131624055, "field 'lblSubmit'");
        target.submitLabel = finder.castView(view, 2131624055, "field 'lblSubmit'");
    }

    /**
     * Sets each view field back to null so the fragment stops holding views from the old layout;
     * it does not touch the fragment's non-view state such as the preference flags.
     */
    @Override public void reset(T target) {
        target.salutationText = null;
        target.nameInput = null;
        target.emailInput = null;
        target.mobileText = null;
        target.noOption1 = null;
        target.pushOption1 = null;
        target.emailOption1 = null;
        target.smsOption1 = null;
        target.noCheck1 = null;
        target.smsCheck1 = null;
        target.pushCheck1 = null;
        target.emailCheck1 = null;
        target.emailCheck2 = null;
        target.pushCheck2 = null;
        target.smsCheck2 = null;
        target.noCheck2 = null;
        target.noCheck3 = null;
        target.noCheck4 = null;
        target.emailOption2 = null;
        target.pushOption2 = null;
        target.smsOption2 = null;
        target.noOption2 = null;
        target.noOption4 = null;
        target.noOption3 = null;
        target.blurLayout = null;
        target.backgroundLayout = null;
        target.menuLayout = null;
        target.smsLabel1 = null;
        target.noLabel1 = null;
        target.pushLabel1 = null;
        target.emailLabel1 = null;
        target.pushLabel2 = null;
        target.emailLabel2 = null;
        target.smsLabel2 = null;
        target.noLabel2 = null;
        target.submitLabel = null;
    }
}
