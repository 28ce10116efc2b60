/*
 * Shows the privacy policy page in a WebView, with a back button and a styled title. onCreate
 * inflates the layout before initViews looks up its views, so that order must be kept.
 */
package com.obsatix.comfortaust;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class PrivacyPolicyActivity extends FragmentActivity {

	public void initViews() {
		ImageView backButton;
		TextView  mTitleTextView;

		backButton = (ImageView) this.findViewById(R.id.backImageView);

		Typeface oUITypeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_helvetica_neue_ltstd_roman));
		mTitleTextView = (TextView)this.findViewById(R.id.titleTextView);
		mTitleTextView.setTypeface(oUITypeface);

		WebView webView = (WebView) findViewById(R.id.wv);
		webView.loadUrl("http://www.operator.example/privacy-policy/");
		webView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
             view.loadUrl(url);
             return true;
            }
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back icon behaves like the system back key and closes this screen.
				onBackPressed();
			}
		});
		
		mTitleTextView.setText("Privacy Policy");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		initViews();
	}

}
