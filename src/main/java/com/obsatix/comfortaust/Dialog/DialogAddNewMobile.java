/*
 * Collects a mobile number and a dial code from the user, checks them, and registers the number
 * with the server from inside a full-screen dialog. The country code is picked from a built-in
 * list through a separate picker dialog, which reports its choice back to onPopupResult. On
 * submit, onClick strips one leading zero and checks Singapore numbers for format. It then looks
 * in the local database for a duplicate and only then posts the form. The server reply arrives in
 * onSuccess, which saves the number locally and closes the dialog, shows a banned or error dialog,
 * or hands over to a verification dialog. Both the picker result and the server reply are routed
 * back into this same instance.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Connection.JsonCallback;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Parser.CountryCode;
import com.obsatix.comfortaust.Parser.Mobile;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener, network callback and popup callback, so button taps, server
 * replies and the country picker's choice all come back into this one instance.
 */
public class DialogAddNewMobile extends Dialog  implements OnClickListener,JsonCallback,PopupCallback
{
	/**
	 * countryCodeView holds only the chosen dial code as its text, and that text is both what the
	 * user sees and what is later submitted and saved.
	 */
	private TextView countryCodeView, submitButton;
	private LinearLayout containerLayout;
	private ImageView closeButton;
	private EditText mobileNumberField;
	private Context context;
	private Activity activity;
	/**
	 * Kept so that a repeated success reply does not stack a second verification dialog on top of
	 * one that is still showing.
	 */
	private DialogVerification verificationDialog;
	/**
	 * Filled once by loadCountryCodes in the constructor and handed to the country picker each
	 * time the code view is tapped.
	 */
	private List<CountryCode> countryCodes;
	/**
	 * The caller's callback; it gets requestCode back when the dialog is closed or a number is
	 * saved, and it is passed on to the verification dialog.
	 */
	private PopupCallback callback;
	/**
	 * Set to this in the constructor and handed to the post task, so the server reply lands in
	 * onSuccess or onError.
	 */
	private JsonCallback jsonCallback;
	private int requestCode;
	private Typeface typeface = null;

	/**
	 * The steps run in a fixed order: the title feature must be requested before setContentView,
	 * and initViews can only find its views once the layout is set.
	 */
	public DialogAddNewMobile(Context context,Activity activity,int requestCode,PopupCallback callback)
	{
		super(context);
		this.context = context;
		this.activity = activity;
		this.callback = callback;
		this.jsonCallback = this;
		this.requestCode = requestCode;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_add_new_mobile_forall);
		// Not cancelable, so Back and outside touches do not close it; only the close button or a
		// server outcome dismisses the dialog.
		this.setCancelable(false);
		loadCountryCodes();
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Together with the transparent background set on the line above, the window spans the
		// whole screen, so only the layout's own views are visible.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		initViews();
	}	




    /*
     * Load Country Codes
     */
    public void loadCountryCodes()
    {
        // A new list is built on each call, so calling this again replaces the entries rather than
        // appending to them. Each entry holds a name, a dial code and a two-letter code, and the
        // fourth argument repeats the dial code in every entry here.
        countryCodes =new ArrayList<CountryCode>();
        countryCodes.add(new CountryCode("Afghanistan", "93", "AF", "93"));
        countryCodes.add(new CountryCode("Albania", "355", "AL", "355"));
        countryCodes.add(new CountryCode("Algeria", "213", "DZ", "213"));
        countryCodes.add(new CountryCode("Andorra", "376", "AD", "376"));
        countryCodes.add(new CountryCode("Angola", "244", "AO", "244"));
        countryCodes.add(new CountryCode("Antigua and Barbuda", "1268", "AG", "1268"));
        countryCodes.add(new CountryCode("Argentina", "54", "AR", "54"));
        countryCodes.add(new CountryCode("Armenia", "374", "AM", "374"));
        countryCodes.add(new CountryCode("Aruba", "297", "AW", "297"));
        countryCodes.add(new CountryCode("Australia", "61", "AU", "61"));
        countryCodes.add(new CountryCode("Austria", "43", "AT", "43"));
        countryCodes.add(new CountryCode("Azerbaijan", "994", "AZ", "994"));
        countryCodes.add(new CountryCode("Bahrain", "973", "BH", "973"));
        countryCodes.add(new CountryCode("Bangladesh", "880", "BD", "880"));
        countryCodes.add(new CountryCode("Belarus", "375", "BY", "375"));
        countryCodes.add(new CountryCode("Belgium", "32", "BE", "32"));
        countryCodes.add(new CountryCode("Belize", "501", "BZ", "501"));
        countryCodes.add(new CountryCode("Benin", "229", "BJ", "229"));
        countryCodes.add(new CountryCode("Bhutan", "975", "BT", "975"));
        countryCodes.add(new CountryCode("Bosnia and Herzegovina", "387", "BA", "387"));
        countryCodes.add(new CountryCode("Botswana", "267", "BW", "267"));
        countryCodes.add(new CountryCode("Brazil", "55", "BR", "55"));
        countryCodes.add(new CountryCode("Bulgaria", "359", "BG", "359"));
        countryCodes.add(new CountryCode("Burkina Faso", "226", "BF", "226"));
        countryCodes.add(new CountryCode("Burundi", "257", "BI", "257"));
        countryCodes.add(new CountryCode("Cambodia", "855", "KH", "855"));
        countryCodes.add(new CountryCode("Cameroon", "237", "CM", "237"));
        // Canada and United States share dial code "1"; because only the dial code is kept in the
        // view, picking either one sets the same text.
        countryCodes.add(new CountryCode("Canada", "1", "CA", "1"));
        countryCodes.add(new CountryCode("Cape Verde", "238", "CV", "238"));
        countryCodes.add(new CountryCode("Central African Republic", "236", "CF", "236"));
        countryCodes.add(new CountryCode("Chad", "235", "TD", "235"));
        countryCodes.add(new CountryCode("Chile", "56", "CL", "56"));
        countryCodes.add(new CountryCode("China", "86", "CN", "86"));
        countryCodes.add(new CountryCode("Christmas Island", "61", "CX", "61"));
        countryCodes.add(new CountryCode("Colombia", "57", "CO", "57"));
        countryCodes.add(new CountryCode("Comoros", "269", "KM", "269"));
        countryCodes.add(new CountryCode("Congo", "242", "CG", "242"));
        countryCodes.add(new CountryCode("Cook Islands", "682", "CK", "682"));
        countryCodes.add(new CountryCode("Costa Rica", "506", "CR", "506"));
        countryCodes.add(new CountryCode("Croatia", "385", "HR", "385"));
        countryCodes.add(new CountryCode("Cuba", "53", "CU", "53"));
        countryCodes.add(new CountryCode("Czech Republic", "420", "CZ", "420"));
        countryCodes.add(new CountryCode("Denmark", "45", "DK", "45"));
        countryCodes.add(new CountryCode("Djibouti", "253", "DJ", "253"));
        countryCodes.add(new CountryCode("Ecuador", "593", "EC", "593"));
        countryCodes.add(new CountryCode("Egypt", "20", "EG", "20"));
        countryCodes.add(new CountryCode("El Salvador", "503", "SV", "503"));
        countryCodes.add(new CountryCode("Equatorial Guinea", "240", "GQ", "240"));
        countryCodes.add(new CountryCode("Estonia", "372", "EE", "372"));
        countryCodes.add(new CountryCode("Ethiopia", "251", "ET", "251"));
        countryCodes.add(new CountryCode("Faroe Islands", "298", "FO", "298"));
        countryCodes.add(new CountryCode("Fiji", "679", "FJ", "679"));
        countryCodes.add(new CountryCode("Finland", "358", "FI", "358"));
        countryCodes.add(new CountryCode("France", "33", "FR", "33"));
        countryCodes.add(new CountryCode("French Guiana", "594", "GF", "594"));
        countryCodes.add(new CountryCode("French Polynesia", "689", "PF", "689"));
        countryCodes.add(new CountryCode("Gabon", "241", "GA", "241"));
        countryCodes.add(new CountryCode("Gambia", "220", "GM", "220"));
        countryCodes.add(new CountryCode("Georgia", "995", "GE", "995"));
        countryCodes.add(new CountryCode("Germany", "49", "DE", "49"));
        countryCodes.add(new CountryCode("Ghana", "233", "GH", "233"));
        countryCodes.add(new CountryCode("Gibraltar", "350", "GI", "350"));
        countryCodes.add(new CountryCode("Greece", "30", "GR", "30"));
        countryCodes.add(new CountryCode("Greenland", "299", "GL", "299"));
        countryCodes.add(new CountryCode("Guadeloupe", "590", "GP", "590"));
        countryCodes.add(new CountryCode("Guatemala", "502", "GT", "502"));
        countryCodes.add(new CountryCode("Guinea", "224", "GN", "224"));
        countryCodes.add(new CountryCode("Guinea-Bissau", "245", "GW", "245"));
        countryCodes.add(new CountryCode("Guyana", "595", "GY", "595"));   
        countryCodes.add(new CountryCode("Haiti", "509", "HT", "509"));
        countryCodes.add(new CountryCode("Honduras", "504", "HN", "504"));
        countryCodes.add(new CountryCode("Hungary", "36", "HU", "36"));
        countryCodes.add(new CountryCode("Iceland", "354", "IS", "354"));
        countryCodes.add(new CountryCode("India", "91", "IN", "91"));
        countryCodes.add(new CountryCode("Indonesia", "62", "ID", "62"));
        countryCodes.add(new CountryCode("Iraq", "964", "IQ", "964"));
        countryCodes.add(new CountryCode("Ireland", "353", "IE", "353"));
        countryCodes.add(new CountryCode("Israel", "972", "IL", "972"));
        countryCodes.add(new CountryCode("Italy", "39", "IT", "39"));
        countryCodes.add(new CountryCode("Japan", "81", "JP", "81"));
        countryCodes.add(new CountryCode("Jordan", "962", "JO", "962"));
        countryCodes.add(new CountryCode("Kenya", "254", "KE", "254"));
        countryCodes.add(new CountryCode("Kiribati", "686", "KI", "686"));
        countryCodes.add(new CountryCode("Kuwait", "965", "KW", "965"));
        countryCodes.add(new CountryCode("Kyrgyzstan", "996", "KG", "996"));
        countryCodes.add(new CountryCode("Latvia", "371", "LV", "371"));
        countryCodes.add(new CountryCode("Lebanon", "961", "LB", "961"));
        countryCodes.add(new CountryCode("Lesotho", "266", "LS", "266"));
        countryCodes.add(new CountryCode("Liberia", "231", "LR", "231"));
        countryCodes.add(new CountryCode("Liechtenstein", "423", "LI", "423"));
        countryCodes.add(new CountryCode("Lithuania", "370", "LT", "370"));
        countryCodes.add(new CountryCode("Luxembourg", "352", "LU", "352"));
        countryCodes.add(new CountryCode("Madagascar", "261", "MG", "261"));
        countryCodes.add(new CountryCode("Malawi", "265", "MW", "265"));
        countryCodes.add(new CountryCode("Malaysia", "60", "MY", "60"));
        countryCodes.add(new CountryCode("Maldives", "960", "MV", "960"));
        countryCodes.add(new CountryCode("Mali", "223", "ML", "223"));
        countryCodes.add(new CountryCode("Malta", "356", "MT", "356"));
        countryCodes.add(new CountryCode("Martinique", "596", "MQ", "596"));
        countryCodes.add(new CountryCode("Mauritania", "222", "MR", "222"));
        countryCodes.add(new CountryCode("Mauritius", "230", "MU", "230"));
        countryCodes.add(new CountryCode("Mayotte", "262", "YT", "262"));
        countryCodes.add(new CountryCode("Mexico", "52", "MX", "52"));
        countryCodes.add(new CountryCode("Monaco", "377", "MC", "377"));
        countryCodes.add(new CountryCode("Mongolia", "976", "MN", "976"));
        countryCodes.add(new CountryCode("Montenegro", "382", "ME", "382"));
        countryCodes.add(new CountryCode("Montserrat", "1664", "MS", "1664"));
        countryCodes.add(new CountryCode("Morocco", "212", "MA", "212"));
        countryCodes.add(new CountryCode("Namibia", "264", "NA", "264"));
        countryCodes.add(new CountryCode("Nepal", "977", "NP", "977"));
        countryCodes.add(new CountryCode("Netherlands", "31", "NL", "31"));
        countryCodes.add(new CountryCode("Netherlands Antilles", "599", "AN", "599"));
        countryCodes.add(new CountryCode("New Caledonia", "687", "NC", "687"));
        countryCodes.add(new CountryCode("New Zealand", "64", "NZ", "64"));
        countryCodes.add(new CountryCode("Nicaragua", "505", "NI", "505"));
        countryCodes.add(new CountryCode("Niger", "227", "NE", "227"));
        countryCodes.add(new CountryCode("Nigeria", "234", "NG", "234"));
        countryCodes.add(new CountryCode("Norway", "47", "NO", "47"));
        countryCodes.add(new CountryCode("Oman", "968", "OM", "968"));
        countryCodes.add(new CountryCode("Panama", "507", "PA", "507"));
        countryCodes.add(new CountryCode("Papua New Guinea", "675", "PG", "675"));
        countryCodes.add(new CountryCode("Paraguay", "595", "PY", "595"));
        countryCodes.add(new CountryCode("Peru", "51", "PE", "51"));
        countryCodes.add(new CountryCode("Philippines", "63", "PH", "63"));
        countryCodes.add(new CountryCode("Poland", "48", "PL", "48"));
        countryCodes.add(new CountryCode("Portugal", "351", "PT", "351"));
        countryCodes.add(new CountryCode("Qatar", "974", "QA", "974"));
        countryCodes.add(new CountryCode("Romania", "40", "RO", "40"));
        countryCodes.add(new CountryCode("Rwanda", "250", "RW", "250"));
        countryCodes.add(new CountryCode("Samoa", "685", "WS", "685"));
        countryCodes.add(new CountryCode("San Marino", "378", "SM", "378"));
        countryCodes.add(new CountryCode("Saudi Arabia", "966", "SA", "966"));
        countryCodes.add(new CountryCode("Senegal", "221", "SN", "221"));
        countryCodes.add(new CountryCode("Serbia", "381", "RS", "381"));
        countryCodes.add(new CountryCode("Seychelles", "248", "SC", "248"));
        countryCodes.add(new CountryCode("Sierra Leone", "232", "SL", "232"));
        countryCodes.add(new CountryCode("Singapore", "65", "SG", "65"));
        countryCodes.add(new CountryCode("Slovakia", "421", "SK", "421"));
        countryCodes.add(new CountryCode("Slovenia", "386", "SI", "386"));
        countryCodes.add(new CountryCode("South Africa", "27", "ZA", "27"));
        countryCodes.add(new CountryCode("Spain", "34", "ES", "34"));
        countryCodes.add(new CountryCode("Sri Lanka", "94", "LK", "94"));
        countryCodes.add(new CountryCode("Sudan", "249", "SD", "249"));
        countryCodes.add(new CountryCode("Suriname", "597", "SR", "597"));
        countryCodes.add(new CountryCode("Swaziland", "268", "SZ", "268"));
        countryCodes.add(new CountryCode("Sweden", "46", "SE", "46"));
        countryCodes.add(new CountryCode("Switzerland", "41", "CH", "41"));
        countryCodes.add(new CountryCode("Tajikistan", "992", "TJ", "992"));
        countryCodes.add(new CountryCode("Thailand", "66", "TH", "66"));
        countryCodes.add(new CountryCode("Togo", "228", "TG", "228"));
        countryCodes.add(new CountryCode("Tonga", "676", "TO", "676"));
        countryCodes.add(new CountryCode("Tunisia", "216", "TN", "216"));
        countryCodes.add(new CountryCode("Turkey", "90", "TR", "90"));
        countryCodes.add(new CountryCode("Turkmenistan", "993", "TM", "993"));
        countryCodes.add(new CountryCode("Uganda", "256", "UG", "256"));
        countryCodes.add(new CountryCode("Ukraine", "380", "UA", "380"));
        countryCodes.add(new CountryCode("United Arab Emirates", "971", "AE", "971"));
        countryCodes.add(new CountryCode("United Kingdom", "44", "GB", "44"));
        countryCodes.add(new CountryCode("United States", "1", "US", "1"));       
        countryCodes.add(new CountryCode("Uruguay", "598", "UY", "598"));
        countryCodes.add(new CountryCode("Uzbekistan", "998", "UZ", "998"));
        countryCodes.add(new CountryCode("Vanuatu", "678", "VU", "678"));
        countryCodes.add(new CountryCode("Yemen", "967", "YE", "967"));
        countryCodes.add(new CountryCode("Zambia", "260", "ZM", "260"));
        countryCodes.add(new CountryCode("Zimbabwe", "263", "ZW", "263")); 
        
        // This second group is appended after Zimbabwe rather than merged in alphabetically, so it
        // sits at the end of the list in insertion order.
        countryCodes.add(new CountryCode("Bolivia, Plurinational State of", "591", "BO", "591"));
        countryCodes.add(new CountryCode("Brunei Darussalam", "673", "BN", "673"));
        countryCodes.add(new CountryCode("Cocos (Keeling) Islands", "61", "CC", "61"));
        countryCodes.add(new CountryCode("Congo, The Democratic Republic of the", "243", "CD", "243"));
        countryCodes.add(new CountryCode("Cote d'Ivoire", "225", "CI", "225"));
        // Guernsey, Isle of Man and Jersey share "44" with United Kingdom, so choosing any of them
        // submits the same country code.
        countryCodes.add(new CountryCode("Guernsey", "44", "GG", "44"));
        countryCodes.add(new CountryCode("Hong Kong", "852", "HK", "852"));
        countryCodes.add(new CountryCode("Iran, Islamic Republic of", "98", "IR", "98"));
        countryCodes.add(new CountryCode("Isle of Man", "44", "IM", "44"));
        countryCodes.add(new CountryCode("Jersey", "44", "JE", "44")); 
        countryCodes.add(new CountryCode("Korea, Democratic People's Republic of", "850", "KP", "850"));
        countryCodes.add(new CountryCode("Korea, Republic of", "82", "KR", "82"));
        countryCodes.add(new CountryCode("Lao People's Democratic Republic", "856", "LA", "856"));
        countryCodes.add(new CountryCode("Libyan Arab Jamahiriya", "218", "LY", "218"));
        countryCodes.add(new CountryCode("Macao", "853", "MO", "853"));
        countryCodes.add(new CountryCode("Macedonia, The Former Yugoslav Republic of", "389", "MK", "389"));
        countryCodes.add(new CountryCode("Micronesia, Federated States of", "691", "FM", "691"));
        countryCodes.add(new CountryCode("Moldova, Republic of", "373", "MD", "373"));
        countryCodes.add(new CountryCode("Mozambique", "258", "MZ", "258"));
        countryCodes.add(new CountryCode("Palestinian Territory, Occupied", "970", "PS", "970"));
        countryCodes.add(new CountryCode("R\u00c3\u00a9union", "262", "RE", "262"));
        countryCodes.add(new CountryCode("Russia", "7", "RU", "7"));
        countryCodes.add(new CountryCode("Saint Barth\u00c3\u00a9lemy", "590", "BL", "590"));
        countryCodes.add(new CountryCode("Saint Martin", "590", "MF", "590"));
        countryCodes.add(new CountryCode("Saint Pierre and Miquelon", "508", "PM", "508"));
        countryCodes.add(new CountryCode("Sao Tome and Principe", "239", "ST", "239"));
        countryCodes.add(new CountryCode("Somalia", "252", "SO", "252"));
        countryCodes.add(new CountryCode("Svalbard and Jan Mayen", "47", "SJ", "47"));
        countryCodes.add(new CountryCode("Syrian Arab Republic", "963", "SY", "963"));
        countryCodes.add(new CountryCode("Taiwan", "886", "TW", "886"));
        countryCodes.add(new CountryCode("Tanzania, United Republic of", "255", "TZ", "255"));
        countryCodes.add(new CountryCode("Timor-Leste", "670", "TL", "670"));
        countryCodes.add(new CountryCode("Venezuela, Bolivarian Republic of", "58", "VE", "58"));
        countryCodes.add(new CountryCode("Viet Nam", "84", "VN", "84"));        
    }
    
    /*
     * Network Response without Error
     */
    @Override
	public void onSuccess(Object object, int type, int extra)
	{
		// Only add-mobile replies are handled here; other request types and a null reply object
		// are ignored, and the dialog stays open.
		if (type==APIConstants.REQUEST_ADD_MOBILE)
		{
			if (object!=null)
			{
		  // The status detail decides the outcome. "1" saves the number and closes the dialog, "2"
		  // shows the banned dialog and keeps this one open, and any other value falls through to
		  // the status code check.
		  StatusInfo statusInfo=(StatusInfo)object;
		  if (statusInfo.getStatusDetail().equals("1"))
		  {
			  DatabaseHandler handler = new DatabaseHandler(context);
			  // The number and code are read again from the views when the reply arrives, not
			  // copied from the request, and are stored with "0" and "nodate" as the last two
			  // fields.
			  handler.saveMobile(countryCodeView.getText().toString(), mobileNumberField.getText().toString(), "0", "nodate");
			  
			  // Passes an empty string rather than null, whereas the close button passes null, so
			  // the caller can tell a saved number from a cancel by objRet.
			  callback.onPopupResult("", this.requestCode, 0, null);
			  dismiss();
			  
		  }
		  else if (statusInfo.getStatusDetail().equals("2"))
		  {
			  // This dialog is not dismissed, so it stays underneath the banned dialog.
			  DialogBanned dialogBanned =  new DialogBanned(context,activity, "", "");
			  dialogBanned.show();
		  }
		  else
		  {
			  if (statusInfo.getStatusCode().equals("TRUE"))
			  {
					  // A new verification dialog is opened only if none exists or the previous
					  // one is no longer showing. This dialog is dismissed in either case, and the
					  // verification dialog receives the number and dial code as they read now.
					  if (verificationDialog == null || verificationDialog.isShowing() == false)
					  {
							verificationDialog = new DialogVerification(context, requestCode, callback, mobileNumberField.getText().toString(), countryCodeView.getText().toString());
							verificationDialog.show();
					  }
					  dismiss();
			  }
			  else
			  {
				  // When the status code is not "TRUE", the server's message is shown and the
				  // dialog stays open, so the user can correct the number and send it again.
				  showError("ERROR", statusInfo.getStatusMessage());
			  }
		  }
			}
		}
	}
    
    

    
    /*
     * Network Error Response
     */
	 @Override
	 public void onError(String string, int type)
	 {
	   // Every network failure is shown with an empty title; the dialog stays open so the user can
	   // retry.
	   showAlert("", string);
	 }

	 public void showAlert(String title,String message)
	 {
	 	DialogOK dialogOK=new DialogOK(context, title, message);
	 	dialogOK.show();
	 }

    public void initViews()
    {
    	
    	// The font's asset path comes from the string resource typeface_arimo, and the font is
    	// applied below to every text view in the layout.
    	typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.typeface_arimo));
    	
    	// The header and the prompt text are local views: they are only given the font and are not
    	// used again.
    	TextView headerView 			= (TextView)findViewById(R.id.headerView);
    	TextView enterMobileNumberView 	= (TextView)findViewById(R.id.enterMobileNumberView);
    	containerLayout 				= (LinearLayout)findViewById(R.id.containerLayout);
         closeButton 					= (ImageView) findViewById(R.id.closeButton);
         mobileNumberField 				= (EditText) findViewById(R.id.mobileNumberField);
         countryCodeView 				= (TextView) findViewById(R.id.countryCodeView);
         submitButton 					= (TextView) findViewById(R.id.sendButton);
         
         
         mobileNumberField.setTypeface(typeface);
         
         // All three clickable views share this listener, and onClick tells them apart by view id.
         closeButton.setOnClickListener(this);
         countryCodeView.setOnClickListener(this);
         submitButton.setOnClickListener(this);
         
         
 		mobileNumberField.setTypeface(typeface);
 		submitButton.setTypeface(typeface);
 		countryCodeView.setTypeface(typeface);
         headerView.setTypeface(typeface);
         enterMobileNumberView.setTypeface(typeface);
    }

    
    public void showError(String title,String message)
    {
    	DialogOK dialogOK=new DialogOK(context, title, message);
    	dialogOK.show();
    }

    
    /**
     * Submits the current mobile number to the server
     */
    public void submitMobileNumber()
    {
        // Sends four form fields: the mobile number as shown in the field, which onClick has
        // already stripped of one leading zero, the dial code text, the device id from Utility,
        // and the fixed device type "ANDROID".
        ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mobile",mobileNumberField.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("countrycode",countryCodeView.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("deviceUDID",Utility.getDeviceId(context)));
        nameValuePairs.add(new BasicNameValuePair("deviceType","ANDROID"));

        // The request is tagged REQUEST_ADD_MOBILE so that onSuccess accepts the reply, and
        // jsonCallback routes that reply back to this dialog.
        DownloadPostAsyncTask postAsyncTask=new DownloadPostAsyncTask(context,nameValuePairs,APIConstants.ADD_MOBILE_URL, jsonCallback,APIConstants.REQUEST_ADD_MOBILE, true);
    }
    
    

    
    /*
     * Hide the keyboard and dismiss the dialog 
     */
    @Override
    public void dismiss()
    {
    	// Every way of closing goes through here, including a saved number and the handoff to
    	// verification, so the keyboard is hidden using the mobile field's window token before the
    	// window closes.
    	InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	inputManager.hideSoftInputFromWindow(mobileNumberField.getWindowToken(), 0);
    	super.dismiss();
    }
    
    
    
    /*
     * Click Listener 
     */
    @Override
    public void onClick(View view)
    {
    	// Views are matched by id rather than by object reference.
    	if (closeButton.getId() == view.getId())
    	{
    		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    		inputManager.hideSoftInputFromWindow(mobileNumberField.getWindowToken(), 0);
    		// A null result object tells the caller the dialog was closed without saving a number.
    		callback.onPopupResult(null, requestCode, 0, null);
    		dismiss();
    	}
    	else if (submitButton.getId() == view.getId())
    	{
    		// The country code is checked first, so when both fields are empty only the country
    		// code message appears.
    		if (countryCodeView.getText().toString().trim().equals(""))
    		{
    			showError("", "Please enter country code.");
    			countryCodeView.requestFocus();
    		}
    		else if (mobileNumberField.getText().toString().trim().equals(""))
    		{
    			showError("", "Please enter your mobile number.");
    			mobileNumberField.requestFocus();
    		}
    		else
    		{
    			String phone = mobileNumberField.getText().toString();
    	        
    	        // Drop a leading trunk zero
    	        if (phone.startsWith("0") == true)
    	        {
    	        	// Only one leading zero is removed: "0412345678" becomes "412345678", while
    	        	// "0091…" becomes "091…".
    	        	phone = phone.substring(1, phone.length());
    	        }
    	        // The stripped number is written back to the field, so the duplicate check, the
    	        // submission and the later local save all see the same value.
    	        mobileNumberField.setText(phone);
    	        
    	        // Dial code "65" gets an extra format check: the number must be exactly 8
    	        // characters long and start with 8 or 9. For example, "91234567" passes, while
    	        // "61234567" and "9123456" are both rejected.
    	        if (countryCodeView.getText().toString().trim().equals("65"))
    	        {
    	        	if (mobileNumberField.getText().toString().length() != 8 || !(mobileNumberField.getText().toString().startsWith("8") || mobileNumberField.getText().toString().startsWith("9")) )
        			{
        				showError("", "Phone no is not valid.");
        				mobileNumberField.requestFocus();	
        			}
        			else
        			{
        				DatabaseHandler handler = new DatabaseHandler(context);
        		    	// The local database is checked before any network request, using a Mobile
        		    	// that carries only the number. On a match, the field is cleared and
        		    	// nothing is sent.
        		    	if (handler.hasMobile(new Mobile("", "", mobileNumberField.getText().toString(), "0", "")))
        		    	{
        		    		showError("", "This mobile number already exists.");
        		    		mobileNumberField.setText("");
        		    		mobileNumberField.requestFocus();
        		    	}
        		    	else
        		    	{
        		    		submitMobileNumber();
        		    	}
        			}
    	        }
    	        else
    	        {
    	        	// Other dial codes skip the format check and go straight to the same local
    	        	// duplicate check.
    	        	DatabaseHandler handler = new DatabaseHandler(context);
    		    	if (handler.hasMobile(new Mobile("", "", mobileNumberField.getText().toString(), "0", "")))
    		    	{
    		    		showError("", "This mobile number already exists.");
    		    		mobileNumberField.setText("");
    		    		mobileNumberField.requestFocus();
    		    	}
    		    	else
    		    	{
    		    		submitMobileNumber();
    		    	}
    	        }
    			
    		}
    	}
    	else if (countryCodeView.getId() == view.getId())
    	{
    		// The list is filled in the constructor before the views get their listeners.
    		if (countryCodes != null)
    		{
    			// Passes this dialog as the callback together with REQUEST_COUNTRY_SELECTION, so
    			// the user's choice comes back to onPopupResult.
    			DialogCountryList dialogCountryList = new DialogCountryList(context, Constants.REQUEST_COUNTRY_SELECTION, this, "", 0, countryCodes);
    			dialogCountryList.show();
    		}
    	}
    }



    
    
    /*
     * Result response from Country's Popup
     */
	@Override
	public void onPopupResult(Object objRet, int requestCode,int responseCode, View view)
	{
		// Only country picker results arrive here; the verification dialog is given the caller's
		// callback directly, so its results go to the caller instead.
		if (requestCode == Constants.REQUEST_COUNTRY_SELECTION)
		{
			// Country Selection
			if (objRet != null)
			{
				CountryCode country = (CountryCode)objRet;
				// A null result keeps the previous code in place. Only the dial code is stored, so
				// choosing Jersey, for example, sets "44".
				countryCodeView.setText(country.getDialCode());
			}
		}
	}
	
}
