/*
 * Shows an advertisement as a non-cancellable popup, either as a tappable image or as a web page,
 * depending on the advertisement's target address. The constructor sets up the window and the
 * image-loading options, then calls loadAdvertisement. That call looks up every view and must run
 * before the entrance animation starts on bannerLayout, because that field is only assigned there.
 * A tap on the image, or on a link inside the page, opens the address through an ACTION_VIEW
 * intent started from the context cast to Activity.
 */
package com.obsatix.comfortaust.Dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Parser.Advertisement;
import com.obsatix.comfortaust.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Class that represents a popup for advertisements
 */
@TargetApi(7)
public class DialogAdvBanner extends Dialog implements View.OnClickListener {
    /**
     * Kept for loading animations and for casting to Activity when starting browser intents, so
     * taps only work when the dialog is built with an Activity context.
     */
    private Context context;
    private WebView webView;
    private ImageView closeButton, imageView;
    private PopupCallback callback;
    private Advertisement advertisement;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private RelativeLayout bannerLayout;

    /**
     * Constructor of DialogAdvBanner
     *
     * @param context       Context
     * @param callback      Call back
     * @param advertisement Advertisement value
     */
    public DialogAdvBanner(Context context, PopupCallback callback, Advertisement advertisement) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.advertisement = advertisement;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_adv_banner);
        setCancelable(false);

        imageLoader = ImageLoader.getInstance();
        // Images are cached both in memory and on disk, so showing the same advertisement again
        // need not download its image again.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // Full width, with height fitted to the content; the transparent background set just
        // before lets the layout's own shape show instead of the default dialog frame.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Must come before the animation below, because bannerLayout stays null until
        // loadAdvertisement looks it up.
        loadAdvertisement();

        Animation DownToTop = AnimationUtils.loadAnimation(context,
                R.anim.scale_from_center);

        bannerLayout.startAnimation(DownToTop);

    }

    /**
     * Function that loads the Advertisement
     */
    public void loadAdvertisement() {
        // Every view is found here rather than in the constructor, so calling this method is what
        // wires the close button and decides which of the two content views is shown.
        webView = (WebView) findViewById(R.id.webView);
        imageView = (ImageView) findViewById(R.id.imageView);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);

        // Closing only dismisses; the PopupCallback given to the constructor is stored but not
        // called here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // An empty image URL means no content is set up at all, and both views keep the visibility
        // the layout gives them.
        if (!advertisement.getImageUrl().equals("")) {
            String targetUrl;
            if (advertisement.getTargetUrl().endsWith(".pdf"))
                targetUrl = "http://docs.google.com/gview?embedded=true&url="
                        + advertisement.getTargetUrl();

            else if (!advertisement.getTargetUrl().startsWith("http"))
                targetUrl = "http://" + advertisement.getTargetUrl();

            else
                targetUrl = advertisement.getTargetUrl();

            // The choice between image and web view depends on the normalised target address, not
            // on the image URL. Only a target ending in ".jpeg" or ".png" gives the image view;
            // ".jpg" or any other ending goes to the web view.
            if (targetUrl.endsWith(".jpeg") || targetUrl.endsWith(".png")) {
                imageLoader.displayImage(advertisement.getImageUrl(),
                        imageView, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // A null bitmap means loading produced no image, so the zoom
                                // animation is skipped.
                                if (loadedImage != null) {
                                    Animation loadInfoDetailsAnim = AnimationUtils.loadAnimation(
                                            context, R.anim.zoom_up);
                                    imageView
                                            .startAnimation(loadInfoDetailsAnim);
                                    imageView
                                            .setVisibility(View.VISIBLE);

                                }
                            }
                        });
                // The image view is made visible straight away, before the asynchronous load
                // finishes; the listener above animates it once the bitmap arrives.
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(
                                Intent.ACTION_VIEW)
                                .setData(Uri.parse(targetUrl));
                        ((Activity) context)
                                .startActivity(browserIntent);


                    }
                });
            } else {
                webView = (WebView) findViewById(R.id.webView);
                WebSettings webSettings = webView.getSettings();
                webSettings.setLoadWithOverviewMode(true);
                // JavaScript and DOM storage are turned on so pages that depend on scripts or
                // local storage can render inside the popup.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setUseWideViewPort(false);
                webSettings.setBuiltInZoomControls(false);
                webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                    }

                    // Returning true after launching the intent stops the web view from following
                    // any link itself, so each clicked link opens outside the popup.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        Intent browserIntent = new Intent(
                                Intent.ACTION_VIEW).setData(Uri.parse(url));
                        ((Activity) context)
                                .startActivity(browserIntent);

                        return true;
                    }

                });

                // Any exception from loadUrl is swallowed, and the web view is still made visible
                // below.
                try {
                    webView.loadUrl(targetUrl);
                } catch (Exception e) {
                }
                imageView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void onClick(View v) {

    }
}
