/*
 * Hosts a WebView that loads the card registration page for the user's phone number and captures
 * the card details the page submits. When the form action URL starts loading or is requested, a
 * WebViewClient injects a script. The script passes each form's action and name=value fields to
 * FormDataInterface. That class checks the current page's site and the action URL, parses the
 * fields into a CreditCardInfo, saves it to the database and shows a success dialog on the UI
 * thread. Closing that dialog calls onPopupResult, which either goes home to booking or closes the
 * drawer, depending on the tab the fragment was opened from.
 */
package com.obsatix.comfortaust.Fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Dialog.DialogProgressBar;
import com.obsatix.comfortaust.Parser.CreditCardInfo;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import java.util.HashMap;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
public class MyCreditCardRegisterFragment extends BaseFragment
{
	View rootView;
	Context context;
	private WebView webView;
	private String mode;
	private DialogOK successDialog;
	private PopupCallback popupCallback;
	DialogProgressBar progressDialog;
	/**
	 * Volatile because onPageStarted writes it on the UI thread, while processFormData reads it on
	 * the WebView's JavaScript bridge thread.
	 */
	private volatile String currentPageUrl;

	/**
	 * Returns true only when both URLs are non-null and the page has a host and scheme equal,
	 * ignoring case, to the reference's. Path, port and query are ignored, and a null page URL
	 * gives false.
	 */
	private static boolean isSameSite(String pageUrl, String referenceUrl)
	{
		if(pageUrl==null || referenceUrl==null)
		{
			return false;
		}
		Uri page=Uri.parse(pageUrl);
		Uri reference=Uri.parse(referenceUrl);
		return page.getHost()!=null && page.getScheme()!=null
				&& page.getHost().equalsIgnoreCase(reference.getHost())
				&& page.getScheme().equalsIgnoreCase(reference.getScheme());
	}

	public void setupWebView()
	{
		RelativeLayout menu_layout = (RelativeLayout) rootView.findViewById(R.id.menu_layout);
		menu_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				openMenu();
			}
		});

		// Opened from the "Register A Card" tab, the menu button is hidden. The same mode string
		// decides in onPopupResult where the user goes after success.
		if(mode.equals("Register A Card"))
		{
			menu_layout.setVisibility(View.GONE);
		}

		String phoneString=SharePreferenceData.getMobileNo02(context);

		// The page loads only when the stored number splits on spaces into exactly three parts;
		// otherwise a dialog reports that no number is added.
		if((phoneString.split(" ")).length==3)
		{
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(true);

			// The script reaches this bridge as window.FORMOUT.
			webView.addJavascriptInterface(new FormDataInterface(),"FORMOUT");

			webView.setWebViewClient(new SSLTolerentWebViewClient()
			{
				// Sends the fields of every form on the page to FORMOUT.processFormData
				private final String parseScript="function parseForm(form){"+
						"var values='';"+
						"for(var i=0 ; i< form.elements.length; i++){"+
						"   values+=form.elements[i].name+'='+form.elements[i].value+'&'"+
						"}"+
						"var url=form.action;"+
						"console.log('parse form fired');"+
						"window.FORMOUT.processFormData(url,values);"+
						"   }"+
						"for(var i=0 ; i< document.forms.length ; i++){"+
						"   parseForm(document.forms[i]);"+
						"};";

				@Override
				public void onPageFinished(WebView view, String url)
				{
					// Dismisses the progress dialog shown before the first load; it runs for every
					// page that finishes.
					if(progressDialog!=null)
					{
						progressDialog.dismiss();
					}

					// The return and close pages both leave the fragment, matched by exact string.
					if(url.equals(APIConstants.CARD_REGISTER_RETURN_URL))
					{
						goBack();
					}
					else if(url.equals(APIConstants.CARD_REGISTER_CLOSE_URL))
					{
						goBack();
					}
				}
				@Override
				public void onPageStarted(WebView webView, String url, Bitmap favicon)
				{
					// Recorded first, so that the bridge can check which site sent the form data.
					currentPageUrl=url;
					// Injects parseScript when navigation to the form action URL begins. For a
					// form with cardNumber 1234 and expiryDateMonth 05, it reports
					// "cardNumber=1234&expiryDateMonth=05&" together with form.action.
					if(url.equals(APIConstants.CARD_FORM_ACTION_URL))
					{
						webView.loadUrl("javascript:(function() { "+
								parseScript+
								"})()" );
					}
					super.onPageStarted(webView, url, favicon);
				}

				// On API 21 and later this variant is used. It is called off the UI thread, so the
				// script injection is posted to the WebView.
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				public WebResourceResponse shouldInterceptRequest(final WebView webView,WebResourceRequest request)
				{
					if(request.getUrl().toString().equals(APIConstants.CARD_FORM_ACTION_URL))
					{
						webView.post(new Runnable()
						{
							@Override
							public void run()
							{
								webView.loadUrl("javascript:(function() { "+
										parseScript+
										"})()" );
							}
						});
					}

					// Hands the URL to the string overload of the superclass, which returns the
					// default and leaves loading unchanged.
					return super.shouldInterceptRequest(webView, request.getUrl().toString());
				}

				@Override
				public WebResourceResponse shouldInterceptRequest(final WebView webView,String url)
				{
					if(url.equals(APIConstants.CARD_FORM_ACTION_URL))
					{
						webView.post(new Runnable()
						{
							@Override
							public void run()
							{
								webView.loadUrl("javascript:(function() { "+
										parseScript+
										"})()" );
							}
						});
					}

					return super.shouldInterceptRequest(webView, url);
				}

				// Both overloads load every navigation in this same WebView and return true, so no
				// link leaves the app.
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				public boolean shouldOverrideUrlLoading(WebView wv,WebResourceRequest request)
				{
					wv.loadUrl(request.getUrl().toString());
					return true;
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView wv,String request)
				{
					wv.loadUrl(request);
					return true;
				}
			});

			String url=APIConstants.REGISTER_CARD_URL+
					"countryCode="+
					SharePreferenceData.getCountryCode(getActivity())+
					"&mobile="+
					SharePreferenceData.getMobileNo01(getActivity());

			if(!progressDialog.isShowing())
			{
				progressDialog.show();
			}

			webView.loadUrl(url);
		}
		else
		{
			DialogOK dialog=new DialogOK(context, "", "No Phone Number is added");
			dialog. show();
		}
	}

	@Override
	public void onPopupResult(Object result,int responseCode,int requestCode,View v)
	{
		// Only the registration-success popup is handled. From the register tab it goes home and
		// starts booking through onPushReceived with a null PushInfo; from any other tab it just
		// closes the drawer.
		if(responseCode==Constants.CARD_REGISTERED_POPUP)
		{
			if(mode.equals("Register A Card"))
			{
				goHome();
				onPushReceived("Booking", (PushInfo) null);
			}
			else
			{
				closeDrawer();
			}
		}
	}

	private class FormDataInterface
	{
		@JavascriptInterface
		public void processFormData(String url, String formData)
		{
			// Read once, so both isSameSite checks see the same URL.
			String pageUrl=currentPageUrl;
			boolean fromCardPage=isSameSite(pageUrl, APIConstants.REGISTER_CARD_URL)
					|| isSameSite(pageUrl, APIConstants.CARD_FORM_ACTION_URL);
			// Two checks must both pass. The page must share host and scheme with the register
			// page or the form action page, and the reported action must equal the form action URL
			// exactly.
			if (fromCardPage && url.equals(APIConstants.CARD_FORM_ACTION_URL))
			{
				HashMap<String, String> hashMap = new HashMap<String, String>();
				String[] items = formData.split("&");
				for (String nameValuePair : items)
				{
					// Only pairs that split into exactly two parts are kept. "cardNumber=" gives
					// one part and "a=b=c" gives three, so both are dropped, and a missing key
					// leaves that field null.
					String[] nameValue = nameValuePair.split("=");
					if (nameValue.length == 2)
					{
						hashMap.put(nameValue[0], nameValue[1]);
					}
				}

				CreditCardInfo creditcardInfo = new CreditCardInfo();
				creditcardInfo.setHolderName(hashMap.get("cardholderName"));
				creditcardInfo.setAccountToken(hashMap.get("accountToken"));
				creditcardInfo.setCardNumber(hashMap.get("cardNumber"));
				creditcardInfo.setCardScheme(hashMap.get("cardScheme"));
				creditcardInfo.setExpiryYear(hashMap.get("expiryDateYear"));
				creditcardInfo.setExpiryMonth(hashMap.get("expiryDateMonth"));

				// Runs on the bridge thread, not the UI thread.
				DatabaseHandler db=new DatabaseHandler(getActivity());
				db.saveCreditCard(creditcardInfo);

				// The dialog is built on the WebView's thread. The guard matters because the
				// script can be injected from several callbacks and report the same form more than
				// once.
				webView.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(successDialog==null || !successDialog.isShowing())
						{
							successDialog = new DialogOK(context,"", "Credit card successfully registered.",Constants.CARD_REGISTERED_POPUP,popupCallback);
							successDialog.show();
						}
					}
				});
			}
		}
	}
	/**
	 * Cancels any load with a certificate error and shows the reason in a dialog.
	 */
	class SSLTolerentWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
		{
			// Pages with an invalid certificate are never loaded; the dialog only reports the error
			handler.cancel();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			String message = "SSL Certificate error.";

			// Maps the four known primary errors to messages; any other error keeps the generic
			// text.
			switch (error.getPrimaryError())
			{
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				default:
					break;
			}

			builder.setTitle("SSL Certificate Error");
			builder.setMessage(message);
			builder.setNegativeButton("cancel", null);
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflator,ViewGroup vg,Bundle savedInstanceState)
	{
		context = getActivity();
		// Requires the host activity to be ComfortMainActivity; currentTab is read once here to
		// set mode.
		ComfortMainActivity act = ((ComfortMainActivity)context);
		mode = act.currentTab;
		popupCallback=this;
		setActivity(getActivity());
		progressDialog=new DialogProgressBar(context, true);
		rootView=inflator.inflate(R.layout.my_credit_card_register, null);
		webView=(WebView) rootView.findViewById(R.id.web_view);
		// setupWebView needs rootView, webView, mode and progressDialog to be set first.
		setupWebView();
		return rootView;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
