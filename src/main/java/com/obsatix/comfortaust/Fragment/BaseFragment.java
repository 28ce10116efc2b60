/*
 * Forwards navigation, dialog, network and popup callbacks from fragments to the hosting
 * ComfortMainActivity. The host is whatever setActivity last stored, so setActivity must run
 * before any forwarding call. Most methods first check instanceof ComfortMainActivity and
 * otherwise do nothing, which includes when no activity is set. selectTab, onPushReceived,
 * showDialog and setProgressVisible cast without that check.
 */
package com.obsatix.comfortaust.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Connection.PushCallback;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Parser.Setting;

public class BaseFragment extends Fragment implements View.OnClickListener,
        JsonCallback, PopupCallback, PushCallback {

    protected String title;
    private FragmentActivity activity;

    /**
     * Android needs a public no-argument constructor to re-create a fragment.
     */
    public BaseFragment() {
    }

    /**
     * Unchecked cast: a null activity throws NullPointerException and any other type throws
     * ClassCastException.
     */
    public void selectTab(int tabIndex) {
        ((ComfortMainActivity) activity).setNewsCount(tabIndex);
    }

    public void onPushResult(Object sender, int actionCode, int operationCode) {
    }

    public void setTitle(String text) {

        if(activity instanceof ComfortMainActivity)
            ((ComfortMainActivity) activity).setCurrentTab(text);
    }

    public void setActivity(FragmentActivity a) {
        activity = a;
    }

    public void addIgnoredView(View v) {
        if(activity instanceof ComfortMainActivity) {
            ((ComfortMainActivity) activity).setIgnoreView(v);
        }
    }

    public void removeIgnoredView2(View v) {
        if(activity instanceof ComfortMainActivity) {
            ((ComfortMainActivity) activity).removeIgnoredView(v);
        }
    }

    /**
     * Returns null when the host is not a ComfortMainActivity, so callers must handle null.
     */
    public Setting getSettings() {
        if(activity instanceof ComfortMainActivity)
            return ((ComfortMainActivity) activity).getSettings();
        else
            return null;
    }

    /**
     * Network results go to the host's handlers; with no such host they are dropped.
     */
    @Override
    public void onSuccess(Object sender, int actionCode, int operationCode) {
        if(activity instanceof ComfortMainActivity)
                ((ComfortMainActivity) activity).onSuccess(sender, actionCode, operationCode);

    }

    public void onHeaderSet(String title) {


    }

    @Override
    public void onError(String errorMessage, int operationCode) {
        if(activity instanceof ComfortMainActivity)
                ((ComfortMainActivity) activity).onError(errorMessage, operationCode);
    }

    @Override
    public void onClick(View v) {

        if(activity instanceof ComfortMainActivity)
            ((ComfortMainActivity) activity).onClick(v);
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public void openFragment(String name, Fragment fragment, boolean addToBackStack, boolean animated) {
        // title is stored even when the host check fails and nothing is opened.
        title = name;

        if (activity instanceof ComfortMainActivity)
                ((ComfortMainActivity) activity).replaceContent(title, fragment, addToBackStack, animated);

    }

    /**
     * The PushInfo is not passed on; the host's openTab gets only the action and null.
     */
    public void onPushReceived(String action, PushInfo info) {
        ((ComfortMainActivity) activity).openTab(action, null);
    }

    /**
     * Popup results, like the one DialogVerification sends, are passed straight to the host with
     * all four arguments.
     */
    @Override
    public void onPopupResult(Object customData, int popupId, int actionCode, View parent) {

        if(activity instanceof ComfortMainActivity)
                ((ComfortMainActivity) activity).onPopupResult(customData, popupId, actionCode, parent);

    }

    public void refresh() {

        if(activity instanceof ComfortMainActivity)
                ((ComfortMainActivity) activity).initHome();
    }

    /**
     * Shows nothing itself; title and message go to the host's reportUsage through an unchecked
     * cast.
     */
    public void showDialog(String title, String message) {

        ((ComfortMainActivity) activity).reportUsage(title, message);
    }

    public void navigateTo(int menuIndex) {

        if (activity instanceof ComfortMainActivity)
            ((ComfortMainActivity) activity).onNewMessageCount(menuIndex);

    }

    public void showError(String title, String message) {

        if (activity instanceof ComfortMainActivity)
            ((ComfortMainActivity) activity).showMessage(title, message);

    }

    public void updateHeader(String title) {

        if (activity instanceof ComfortMainActivity)
            ((ComfortMainActivity) activity).saveFeedbackMessage(title);

    }

    public void setLoading(boolean isLoading) {

        if (activity instanceof ComfortMainActivity)
            ((ComfortMainActivity) activity).onLocationToggled(isLoading);

    }


    /**
     * Unchecked cast, like selectTab; the flag goes to the host's setRewardMenuVisible.
     */
    public void setProgressVisible(boolean b) {

        ((ComfortMainActivity) activity).setRewardMenuVisible(b);

    }

    public void openMenu() {

        if (activity instanceof ComfortMainActivity)
            ((ComfortMainActivity) activity).openMenu();

    }

    public void closeDrawer() {
        if(activity instanceof ComfortMainActivity)
                ((ComfortMainActivity) activity).popToRoot();
    }

    public void goBack() {

        if(activity instanceof ComfortMainActivity)
                ((ComfortMainActivity) activity).onBackPressed();

    }

    public void goHome() {

        if(activity instanceof ComfortMainActivity)
                ((ComfortMainActivity) activity).resetCurrentTab();

    }

    public void closeMenu() {

        if(activity instanceof ComfortMainActivity)
                ((ComfortMainActivity) activity).closeActivity();


    }

}
