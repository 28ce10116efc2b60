/*
 * Shows a full-screen notice that the back key cannot close. Its skip area turns off the
 * MasterPass prompt flag in preferences and then notifies the caller before dismissing. The
 * callback gets empty data, the given request code and result 0. The window has a transparent
 * background and fills the screen through Gravity.FILL.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

public class DialogFlatfare extends Dialog {
	private PopupCallback callback;
	private Context context;
	private int requestCode;

	public DialogFlatfare(final Context context, final PopupCallback callback, final int requestCode) {
		super(context);
		this.callback = callback;
		this.requestCode = requestCode;
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_flatfare);
		setCancelable(false);

		((Dialog) this).getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((Dialog) this).getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		ImageView gotitBtn = (ImageView) findViewById(R.id.gotit_imageView);
		RelativeLayout skipBtn = (RelativeLayout) findViewById(R.id.skip_layout);

		skipBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is saved before the callback runs, so it is already off when the caller
				// handles the result.
				SharePreferenceData.setShowMasterPass(context, false);
				callback.onPopupResult("", requestCode, 0,null);
				dismiss();
			}
		});
		
		((Dialog) this).getWindow().getAttributes().gravity = Gravity.FILL;
	}

}
