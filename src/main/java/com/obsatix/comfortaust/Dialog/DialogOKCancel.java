/*
 * Builds two-button confirm dialogs whose title comes from the okButtonText argument, all in the
 * regular app font and placed near the top of the screen. Six constructors share the same window
 * setup and differ in captions, layout and what each button reports to the PopupCallback. In every
 * constructor OK reports before dismissing. Cancel either reports only for particular codes or
 * just closes. Where both buttons send the same data, the callback's position argument tells them
 * apart: 1 for OK, 0 for Cancel.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;

public class DialogOKCancel extends Dialog {
	
	
	
	/**
	 * Copy of the constructor's code. Only the first constructor's Cancel handler reads this
	 * field; the other handlers use the captured parameter.
	 */
	private int code;
	private Button okButton;
	private Button cancelButton;
	
	/**
	 * Basic confirm: OK reports "OK" with position 0. Cancel reports "CANCEL" only when the code
	 * is POPUP_CODE_NOTIFY_CANCEL.
	 */
	public DialogOKCancel(Context context, String okButtonText, final PopupCallback callback, int code) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_okcancel);
		// Back presses and outside taps do not close it, so the buttons are the only way the
		// dialog closes itself.
		setCancelable(false);
		
		this.code = code;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The transparent background drops the default dialog frame. The window spans the screen
		// width and wraps its content in height.
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		// The okButtonText argument is shown as the title, and every variant hides the message
		// view.
		titleTextView.setText(okButtonText);
		
		messageTextView.setVisibility(View.GONE);
		
		this.cancelButton = (Button) findViewById(R.id.id_dialogokcancel_cancelbutton);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Example: with code equal to POPUP_CODE_NOTIFY_CANCEL, the callback gets
				// ("CANCEL", code, 0, null) before the dialog closes. Any other code closes it
				// without a report.
				if (DialogOKCancel.this.code == Constants.POPUP_CODE_NOTIFY_CANCEL) {
						callback.onPopupResult("CANCEL", code, 0, null);
				}
				DialogOKCancel.this.dismiss();
			}
		});
		
		this.okButton = (Button) findViewById(R.id.id_dialogokcancel_proceedbutton);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reports before dismissing, so the callback runs while the dialog is still
				// showing.
				callback.onPopupResult("OK", code, 0, null);
				DialogOKCancel.this.dismiss();
			}
		});
		
		
		LayoutParams wmlp = getWindow().getAttributes();
        // Loads the font from the asset path in the font_regular string resource and applies it to
        // both buttons and both text views.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        this.cancelButton.setTypeface(myFont);
        
        
        wmlp.gravity = Gravity.TOP;
        // Requests top gravity with a 200-pixel downward offset instead of the default centred
        // placement.
        wmlp.y = 200;
	}
	
	/**
	 * Anchored variant: OK hands back the caller's data and anchor view with position 1, and
	 * Cancel only closes.
	 */
	public DialogOKCancel(Context context, String okButtonText, final PopupCallback callback, final int code, final View anchor, final Object data) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_okcancel);
		setCancelable(false);
		
		this.code = code;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		titleTextView.setText(okButtonText);
		
		messageTextView.setVisibility(View.GONE);
		
		this.cancelButton = (Button) findViewById(R.id.id_dialogokcancel_cancelbutton);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cancel in this variant never calls back, so the caller learns nothing when the
				// user declines.
				DialogOKCancel.this.dismiss();
			}
		});
		
		this.okButton = (Button) findViewById(R.id.id_dialogokcancel_proceedbutton);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The anchor is passed through unchanged, so the callback receives the view that
				// the caller attached to this dialog.
				callback.onPopupResult(data, code, 1, anchor);
				DialogOKCancel.this.dismiss();
			}
		});
		
		
		LayoutParams wmlp = getWindow().getAttributes();
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        this.cancelButton.setTypeface(myFont);
        
        
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;
	}
	
	/**
	 * Data variant: both buttons may send the same data object, so the position argument separates
	 * them.
	 */
	public DialogOKCancel(Context context, String okButtonText, final PopupCallback callback, final int code, final Object data) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_okcancel);
		setCancelable(false);
		
		this.code = code;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		titleTextView.setText(okButtonText);
		
		messageTextView.setVisibility(View.GONE);
		
		this.cancelButton = (Button) findViewById(R.id.id_dialogokcancel_cancelbutton);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Example: with POPUP_CODE_NOTIFY_CANCEL_DATA, a Cancel tap sends (data, code, 0,
				// null) and an OK tap sends (data, code, 1, null). With any other code, Cancel
				// sends nothing and only closes.
				if (code == Constants.POPUP_CODE_NOTIFY_CANCEL_DATA) {
					callback.onPopupResult(data, code, 0, null);
				}
				DialogOKCancel.this.dismiss();
			}
		});
		
		this.okButton = (Button) findViewById(R.id.id_dialogokcancel_proceedbutton);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callback.onPopupResult(data, code, 1, null);
				DialogOKCancel.this.dismiss();
			}
		});
		
		
		LayoutParams wmlp = getWindow().getAttributes();
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        this.cancelButton.setTypeface(myFont);
        
        
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;
	}
	
	/**
	 * Uses the dialog_okcancelmessage layout instead of dialog_okcancel. The fifth argument is the
	 * OK caption, and Cancel only closes.
	 */
	public DialogOKCancel(Context context, String okButtonText, final PopupCallback callback, final int code, String okButtonText2) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_okcancelmessage);
		setCancelable(false);
		
		this.code = code;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		titleTextView.setText(okButtonText);
		
		messageTextView.setVisibility(View.GONE);
		
		this.cancelButton = (Button) findViewById(R.id.id_dialogokcancel_cancelbutton);
		// The caption is set in code, replacing any text the layout gives the button.
		this.cancelButton.setText("Cancel");
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogOKCancel.this.dismiss();
			}
		});
		
		this.okButton = (Button) findViewById(R.id.id_dialogokcancel_proceedbutton);
		// A null or empty caption falls back to "OK". For example, passing "" shows "OK" and
		// passing "Delete" shows "Delete".
		if (okButtonText2 != null && !okButtonText2.equals("")) {
			this.okButton.setText(okButtonText2);
		} else {
			this.okButton.setText("OK");
		}
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The callback gets the literal "OK" rather than the caption, so a custom caption
				// does not change what is reported.
				callback.onPopupResult("OK", code, 0, null);
				DialogOKCancel.this.dismiss();
			}
		});
		
		
		LayoutParams wmlp = getWindow().getAttributes();
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        this.cancelButton.setTypeface(myFont);
        
        
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;
	}
	
	/**
	 * Read-more variant: the captions are fixed to "Close" and "Read More", and the boolean can
	 * hide the Read More button.
	 */
	public DialogOKCancel(Context context, String okButtonText, final PopupCallback callback, final int code, boolean okButtonVisible) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_okcancel);
		setCancelable(false);
		
		this.code = code;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		titleTextView.setText(okButtonText);
		
		messageTextView.setVisibility(View.GONE);
		
		this.cancelButton = (Button) findViewById(R.id.id_dialogokcancel_cancelbutton);
		this.cancelButton.setText("Close");
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Close reports "CANCEL" for POPUP_CODE_NOTIFY_CANCEL and POPUP_CODE_READ_MORE.
				// Any other code closes without reporting.
				if (code == Constants.POPUP_CODE_NOTIFY_CANCEL || code == Constants.POPUP_CODE_READ_MORE) {
					callback.onPopupResult("CANCEL", code, 0, null);
				}
				DialogOKCancel.this.dismiss();
			}
		});
		
		this.okButton = (Button) findViewById(R.id.id_dialogokcancel_proceedbutton);
		if (!okButtonVisible) {
			// GONE takes the button out of the layout entirely, leaving Close as the only button.
			this.okButton.setVisibility(View.GONE);
		}
		this.okButton.setText("Read More");
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callback.onPopupResult("OK", code, 0, null);
				DialogOKCancel.this.dismiss();
			}
		});
		
		
		LayoutParams wmlp = getWindow().getAttributes();
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        this.cancelButton.setTypeface(myFont);
        
        
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;
	}
	
	/**
	 * Caption variant: the first two arguments set the OK and Cancel captions. The callbacks match
	 * the basic constructor, with "CANCEL" sent only for POPUP_CODE_NOTIFY_CANCEL.
	 */
	public DialogOKCancel(String okText, String cancelText, Context context, String okButtonText, final PopupCallback callback, final int code) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_okcancel);
		setCancelable(false);
		
		this.code = code;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = (TextView) findViewById(R.id.id_dialogok_settitlename);
		TextView messageTextView = (TextView) findViewById(R.id.id_dialogok_setemailerror);
		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.id_dialogok_topbarlayout);
		
		titleTextView.setText(okButtonText);
		
		messageTextView.setVisibility(View.GONE);
		
		this.cancelButton = (Button) findViewById(R.id.id_dialogokcancel_cancelbutton);
		this.cancelButton.setText(cancelText);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (code == Constants.POPUP_CODE_NOTIFY_CANCEL) {
						callback.onPopupResult("CANCEL", code, 0, null);
				}
				DialogOKCancel.this.dismiss();
			}
		});
		
		this.okButton = (Button) findViewById(R.id.id_dialogokcancel_proceedbutton);
		this.okButton.setText(okText);
		this.okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callback.onPopupResult("OK", code, 0, null);
				DialogOKCancel.this.dismiss();
			}
		});
		
		
		LayoutParams wmlp = getWindow().getAttributes();
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        
        this.okButton.setTypeface(myFont);
        messageTextView.setTypeface(myFont);
        titleTextView.setTypeface(myFont);
        this.cancelButton.setTypeface(myFont);
        
        
        wmlp.gravity = Gravity.TOP;
        wmlp.y = 200;
	}

	
	
	
	
	
	
	
}
