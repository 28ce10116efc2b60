/*
 * Builds one-button notice dialogs from the dialog_ok layout: a title, a message text and an OK
 * control, all in the regular app font and placed near the top of the screen. The four
 * constructors repeat the same setup and differ only in what the OK tap does: just close, close
 * and report "OK", close and report a caller object, or act like the second with a custom button
 * caption. Back presses are ignored, so the OK control is the only way out that the dialog itself
 * offers.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;

public class DialogOK extends Dialog {
	
	/**
	 * Holds the okButtonText argument, which is used as the message body rather than as the button
	 * caption.
	 */
	private String message;
	
	private TextView okButton;
	
	/**
	 * Plain notice: the OK tap only dismisses, and nothing is reported back.
	 */
	public DialogOK(Context context, String okButtonText, String titleText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok);
		this.message = okButtonText;
		// Not cancelable, so back presses and outside taps leave it open.
		setCancelable(false);
		
		// The transparent background drops the default dialog frame so the layout's own shape
		// shows. The width spans the screen and the height follows the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		titleTextView.setText(titleText);
		
		// okButtonText must be non-null because equals is called on it. An empty string leaves the
		// message view's text unchanged.
		if (!okButtonText.equals("")) {
			messageTextView.setText(message);
		}
		messageTextView.setVisibility(View.GONE);
		
		okButton = (TextView) findViewById(R.id.id_dialogok_proceedbutton);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogOK.this.dismiss();
			}
		});
		
		LayoutParams wmlp = getWindow().getAttributes();
        // Loads the typeface from the asset path held in the font_regular string resource, once
        // per dialog, and applies it to the three text views below.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        
        
        // Asks for the window to sit at the top of the screen, 200 pixels down, instead of
        // centred.
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;
	}
	
	/**
	 * Reporting variant: the OK tap sends the literal "OK", the code and position 0 to the
	 * callback.
	 */
	public DialogOK(Context context, String okButtonText, String titleText, final int code, final PopupCallback callback) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok);
		this.message = okButtonText;
		setCancelable(false);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		titleTextView.setText(titleText);
		
		if (!okButtonText.equals("")) {
			messageTextView.setText(message);
		}
		messageTextView.setVisibility(View.GONE);
		
		this.okButton = (TextView) findViewById(R.id.id_dialogok_proceedbutton);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With POPUP_CODE_NOTIFY_CANCEL the dialog stays on screen and only the callback
				// runs. Any other code closes the dialog first and then reports.
				if (code != Constants.POPUP_CODE_NOTIFY_CANCEL) {
					DialogOK.this.dismiss();
				}
				callback.onPopupResult("OK", code, 0, null);
			}
		});
		
		LayoutParams wmlp = getWindow().getAttributes();
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        
        
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;
	}
	
	/**
	 * Like the reporting variant, but the callback receives the caller's data object instead of
	 * "OK".
	 */
	public DialogOK(Context context, String okButtonText, String titleText, final int code, final PopupCallback callback, final Object data) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok);
		this.message = okButtonText;
		setCancelable(false);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		titleTextView.setText(titleText);
		
		if (!okButtonText.equals("")) {
			messageTextView.setText(message);
		}
		messageTextView.setVisibility(View.GONE);
		
		this.okButton = (TextView) findViewById(R.id.id_dialogok_proceedbutton);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dismisses before reporting, so the callback runs while the dialog is already
				// closing.
				DialogOK.this.dismiss();
				callback.onPopupResult(data, code, 0, null);
			}
		});
		
		LayoutParams wmlp = getWindow().getAttributes();
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        
        
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;
	}
	
	/**
	 * Takes the button caption as its first argument. Clicks behave as in the code-and-callback
	 * variant, including the case where POPUP_CODE_NOTIFY_CANCEL leaves the dialog open.
	 */
	public DialogOK(String customOKButton, Context context, String okButtonText, String titleText, final int code, final PopupCallback callback) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok);
		this.message = okButtonText;
		setCancelable(false);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		titleTextView.setText(titleText);
		
		// Unlike the other constructors, the message view stays visible when there is text. It is
		// hidden only for an empty string.
		if (!okButtonText.equals("")) {
			messageTextView.setText(message);
		} else {
			messageTextView.setVisibility(View.GONE);
		}
		
		this.okButton = (TextView) findViewById(R.id.id_dialogok_proceedbutton);
		this.okButton.setText(customOKButton);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (code != Constants.POPUP_CODE_NOTIFY_CANCEL) {
					DialogOK.this.dismiss();
				}
				callback.onPopupResult("OK", code, 0, null);
			}
		});
		
		LayoutParams wmlp = getWindow().getAttributes();
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        
        
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;
	}
	
	
	
	
	
}
