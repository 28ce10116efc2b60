/*
 * Shows a title-less, full-width loading dialog whose only content is an image running a frame
 * animation. The one-argument constructor ignores back presses and outside taps, so the caller
 * must dismiss it. The two-argument constructor lets the caller choose whether the dialog can be
 * cancelled.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.obsatix.comfortaust.R;

public class DialogProgressBar extends Dialog{

	/**
	 * Kept as a field so the posted runnable can read its background after the constructor
	 * returns.
	 */
	private ImageView spinner;
	
	
	public DialogProgressBar(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progressbar);
		setCancelable(false);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		spinner = (ImageView) findViewById(R.id.id_dialog_progressbar_loadinggif);
		spinner.setVisibility(View.VISIBLE);
		// frame animation drawable for the loading spinner
		spinner.setBackgroundResource(R.drawable.anim_loading);
		
		// The start is deferred with post so it runs on the UI thread after the view is attached.
		// The cast requires anim_loading to be an AnimationDrawable, or it throws
		// ClassCastException.
		spinner.post(new Runnable() {
		    @Override
		    public void run() {
		    	AnimationDrawable ad = (AnimationDrawable) spinner.getBackground();
		        ad.start();
		    }
		});
	}
	
	public DialogProgressBar(Context context, boolean canceable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progressbar);
		setCancelable(canceable);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		spinner = (ImageView) findViewById(R.id.id_dialog_progressbar_loadinggif);
		spinner.setVisibility(View.VISIBLE);
		// frame animation drawable for the loading spinner
		spinner.setBackgroundResource(R.drawable.anim_loading);
		
		// Same deferred start as in the one-argument constructor.
		spinner.post(new Runnable() {
		    @Override
		    public void run() {
		    	AnimationDrawable ad = (AnimationDrawable) spinner.getBackground();
		        ad.start();
		    }
		});
	}
	
	
}
