/*
 * Shows an advertisement banner that slides in when created, with the image loaded from the
 * advert's image URL. The constructor sets up the window and an ImageLoader with memory and disk
 * caching, then calls initViews, which wires the views, and only then starts the slide-in on the
 * root layout. Tapping the image opens the advert's target URL. The close button reports
 * SPLASH_BANNER_CLOSED to the caller and dismisses the dialog.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.Parser.Advertisement;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Non-cancelable banner. It can only be closed with the close button, which appears once image
 * loading has ended, or at once if there is no image URL.
 */
public class DialogSplashBanner extends Dialog implements View.OnClickListener {

    private Context context;
    private Advertisement advertisement;
    private RelativeLayout rootLayout;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    private ImageView bannerImage;
    private ImageView closeButton;

    private PopupCallback callback;

    /**
     * The context must be an Activity, because tapping the banner casts it to start the viewer.
     */
    public DialogSplashBanner(Context context, PopupCallback callback,
                              Advertisement advertisement) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.advertisement = advertisement;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_splash_banner);
        setCancelable(false);
        imageLoader = ImageLoader.getInstance();
        // Images are kept in memory and on disk, and EXACTLY_STRETCHED scales each one to the
        // exact size of the target view.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width, with the height taken from the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // initViews has to run before the animation starts, because it is what assigns rootLayout.
        initViews();
        Animation newsSlideIn = AnimationUtils.loadAnimation(context, R.anim.news_slide_in);
        rootLayout.startAnimation(newsSlideIn);
    }

    public void initViews() {
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
        bannerImage.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.btnClose);
        // Hidden until image loading ends. If the image URL is blank it is shown at once.
        closeButton.setVisibility(View.GONE);
        rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is told before the dialog is dismissed.
                callback.onPopupResult("", Constants.SPLASH_BANNER_CLOSED, 0, null);
                DialogSplashBanner.this.dismiss();
            }
        });

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the target URL with ACTION_VIEW and reports SPLASH_BANNER_CLOSED, but
                // leaves the dialog open; only the close button dismisses it.
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(advertisement.getTargetUrl()));
                ((Activity) context).startActivity(i);
                callback.onPopupResult("", Constants.SPLASH_BANNER_CLOSED, 0, null);
            }
        });

        // A URL that is blank after trimming skips loading.
        if(!advertisement.getImageUrl().trim().equals("")) {
            imageLoader.displayImage(advertisement.getImageUrl(), bannerImage, imageOptions,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(
                                String imageUri, View view, Bitmap loadedImage) {
                            // The banner is made visible only when a bitmap arrived, while the
                            // close button appears either way.
                            if (loadedImage != null) {
                                bannerImage.setVisibility(View.VISIBLE);
                            }
                            closeButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(
                                String imageUri, View view, FailReason failReason) {
                            // On failure only the close button is shown, so the user can still
                            // leave a dialog that cannot be cancelled.
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

    }
}
