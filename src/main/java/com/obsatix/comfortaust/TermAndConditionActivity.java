/*
 * Shows a titled page with a back button that displays a web page in a WebView. The URL comes from
 * the intent's "URL" extra when any extras are present, otherwise from a fixed default. Links
 * tapped inside the page load in the same WebView, and the title font comes from an asset path
 * named in a string resource.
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

public class TermAndConditionActivity extends FragmentActivity  {

	private String termsUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_of_use);
		setupViews();
	}
	
	public void setupViews(){
		ImageView backImg = (ImageView)findViewById(R.id.iv_back_terms);
		TextView actionBarTitleTV = (TextView)findViewById(R.id.tv_title_pref);
		WebView webView = (WebView)findViewById(R.id.wv_browser);
		if(getIntent() != null && getIntent().getExtras() != null)
			termsUrl = getIntent().getExtras().getString("URL") ;
		else
			termsUrl = "http://www.transport-company.example/terms-and-conditions/";
		webView.loadUrl(termsUrl);
		// Loading the URL into the same view and returning true keeps navigation inside this
		// WebView instead of handing links to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The font path is read from a string resource, so changing the font needs only the
		// resource and the asset.
		Typeface custom_font = Typeface.createFromAsset(getAssets(),  getResources().getString(R.string.normal_text_font));
		actionBarTitleTV.setTypeface(custom_font);
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TermAndConditionActivity.this.onBackPressed();
			}
		});
		actionBarTitleTV.setText("Terms and Conditions");
	}
}
