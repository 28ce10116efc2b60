/*
 * Shows an About screen with a title, a WebView that loads a fixed remote page, and a menu button
 * that opens the host's menu through BaseFragment. The inflated view is kept in rootView, so later
 * onCreateView calls reuse it instead of rebuilding it.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.R;

import butterknife.ButterKnife;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
public class AboutFragment extends BaseFragment {
    /*** context and activity */
    Context context;


    /*** Fragment layouts */
    View rootView;

    /*** Components */
    TextView titleLabel;
    /**
     * Package-private like titleLabel, so the view injector can assign it.
     */
    RelativeLayout menuLayout;


    private WebView webView;


    public void setupViews() {

        webView = (WebView) rootView.findViewById(R.id.webView);

        titleLabel.setText(context.getResources().getString(R.string.menu_about));

        webView.getSettings();


/**    Button open menu*/
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });


        // Loads the remote page once, only when the view is first built.
        webView.loadUrl("https://cms.ridesvc.example/cms/aboutus.html");

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Android calls onAttach before onCreateView, so context is already set when it is cast
        // there.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInsanceState) {
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        setActivity((FragmentActivity) context);
        if(rootView == null) {

            rootView = inflater.inflate(R.layout.frg_about_us, null);

            rootView = inflater.inflate(R.layout.frg_about_us, null);

            // Must come before setupViews, which uses the injected titleLabel and menuLayout.
            ButterKnife.inject(this, rootView);

            setupViews();

            onHeaderSet("About");

        } else {
            // A reused view may still belong to the previous container; it is detached first
            // because a view can have only one parent.
            if(rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
