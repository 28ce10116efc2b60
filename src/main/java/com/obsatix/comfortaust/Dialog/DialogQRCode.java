/*
 * Shows a cancelable, content-sized dialog holding a QR code image generated from the given string
 * with ZXing. The constructor sets up the window and layout, then renders the string to a bitmap
 * and puts it in the image view.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obsatix.comfortaust.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class DialogQRCode extends Dialog{
	
	ImageView qrImage; 
	Context context;
	
	public DialogQRCode(Context context, String qrCodeUrl) { 
		super(context); 
		
		Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
		this.context = context;
		
		// remove the dialog's title 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// inflate the layout 
		setContentView(R.layout.dialog_qrcode);
		setCancelable(true);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Asks for the content behind the dialog to be blurred while it shows.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		qrImage = (ImageView)findViewById(R.id.id_dialogqrcode_qrcodeimage);
		qrImage.setImageBitmap(createQrBitmap(qrCodeUrl));
	}
	
	private Bitmap createQrBitmap(String qrUrl) { 
		QRCodeWriter writer = new QRCodeWriter();
		Bitmap bmp = null;
		// Requests a 512 by 512 matrix, but the actual size is read back below rather than
		// assumed.
		try { BitMatrix bitMatrix = writer.encode(qrUrl,
						  								BarcodeFormat.QR_CODE, 
						  								512, 
						  								512);
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight(); 
			// RGB_565 has no alpha channel and holds pure black and white exactly. At 512 by 512
			// the loops make 262,144 setPixel calls.
			bmp = Bitmap.createBitmap(width, height, Config.RGB_565); 
			for (int x = 0; x < width; x++){
				for (int y = 0; y < height; y++){
					bmp.setPixel(x, y, bitMatrix.get(x,y) ? Color.BLACK : Color.WHITE);
				} 
			} 
		} catch (WriterException e) { 
			// On a WriterException, bmp stays null, and that null is what setImageBitmap receives.
			e.printStackTrace(); 
		} 
		return bmp; 
	} 
}
