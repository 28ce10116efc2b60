/*
 * Binds a list of News items to rows of a list view, re-applying every font, text, visibility and
 * listener on each getView call so that nothing carries over from a recycled row's earlier item.
 * Each row shows either an image loaded through the shared ImageLoader or a red-gradient text
 * panel with a day/month badge built from parseDate. Descriptions longer than 180 characters get a
 * more/less toggle. The toggle's state is stored on the News object through setExpanded, so it
 * survives row recycling. Tapping the full-link text opens the item's link through the context,
 * which must be an Activity.
 */
package com.obsatix.comfortaust.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Parser.News;
import com.obsatix.comfortaust.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter{

int index=0;
/**
 * Kept by reference, not copied; the more/less handlers write back into this same list at the
 * clicked position.
 */
private List<News>newsList;
Context context;
private Typeface fontPrimary=null,fontSecondary=null;
private ImageLoader imageLoader;
private DisplayImageOptions displayOptions;
public NewsAdapter(Context context, List<News>newsList, ImageLoader imageLoader) {
	
	super();
	
	this.newsList = newsList;
	this.context = context;
	this.imageLoader = imageLoader;
	// Memory and disk caching are both on, so a row that scrolls back into view can get its image
	// from a cache instead of loading it again.
	displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	// Both typefaces are built once, from asset paths held in string resources, and getView reuses
	// them for every row.
	fontPrimary=Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.font_primary));
	fontSecondary=Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.font_secondary));
	
}
/**
 * Returns null instead of throwing when the text is null or does not match the pattern, because
 * every exception is caught; getView then clears the date badge.
 */
public Calendar parseDate(String time) {

      
          Date date = null;
          Calendar cal=null;
            try {
           	            		
                  // A new formatter is created on each call, so no parse state is shared between
                  // calls.
                  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");                                    
                  date = formatter.parse(time);                              
                  cal=Calendar.getInstance();
                  // Calendar.getInstance uses the device's default time zone, so the day shown can
                  // differ from the day written in the source text when the offsets differ.
                  cal.setTime(date);                                    
                                    
            } catch (Exception e) {
                 e.printStackTrace();
            }
           return cal;
      }
@Override
public int getCount() {
	
	return newsList.size();
}

@Override
public Object getItem(int position) {
	
	return newsList.get(position);
}

@Override
public long getItemId(int position) {
	
	// The position doubles as the id, so an item's id changes whenever items before it are
	// inserted or removed.
	return position;
}  
@Override
public View getView(final int position, View convertView, ViewGroup parent) {

		final View view;

		// A recycled row still carries its previous item's visibility and listeners, which is why
		// every view below is set again unconditionally.
		if (convertView == null) {
			  LayoutInflater vi = (LayoutInflater)context.getApplicationContext()
		              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view =  vi.inflate(R.layout.news_item, null);			
		} else {
			 view = convertView;
		}
		
		final TextView mViewFullLink=(TextView)view.findViewById(R.id.viewFullLink);
	final ImageView mPromotionImage=(ImageView)view.findViewById(R.id.imgPromotion);
	final ProgressBar  progressBar=(ProgressBar)view.findViewById(R.id.pbPromotion);
	final RelativeLayout layoutImage=(RelativeLayout)view.findViewById(R.id.relImagePromotion);
	ImageView mNewsImageCache=(ImageView)view.findViewById(R.id.imgPromotionCache);
	final TextView mViewMore=(TextView)view.findViewById(R.id.viewMore);
	final TextView mViewLess=(TextView)view.findViewById(R.id.viewLess);	
    final TextView mTextViewDay=(TextView)view.findViewById(R.id.txtDay);		
    final TextView mTextViewMonth=(TextView)view.findViewById(R.id.txtMonth);	
    final TextView mTextViewTitle=(TextView)view.findViewById(R.id.txtTitle);
    final TextView mTextViewNewsShort=(TextView)view.findViewById(R.id.txtNewsShort);    
    final TextView mTextViewNewsFull=(TextView)view.findViewById(R.id.txtNewsFull);
    final LinearLayout layoutText=(LinearLayout)view.findViewById(R.id.promotion_layout_more);

	// initial visibility	 

	 mViewMore.setVisibility(View.GONE);
	 mViewLess.setVisibility(View.GONE);
	 
	Typeface font=null;			
	font=Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.font_secondary));	 
	mViewFullLink.setVisibility(View.GONE);
	mViewLess.setTypeface(fontSecondary);
	mViewMore.setTypeface(fontSecondary);
	mViewFullLink.setTypeface(fontSecondary);
	
	mTextViewDay.setTypeface(fontPrimary);
	mTextViewMonth.setTypeface(fontPrimary);	
	mTextViewTitle.setTypeface(font);	
	mTextViewNewsFull.setTypeface(fontPrimary);	
	mTextViewNewsShort.setTypeface(fontPrimary);
	
	final News news=newsList.get(position);
    if(news!=null){                                		
	 // A null or empty link hides the full-link text; the listener is still attached, but a GONE
	 // view cannot be tapped.
	 if(news.getLink()!=null && !news.getLink().equals("")){
		 mViewFullLink.setVisibility(View.VISIBLE);
	 }
	 else{
		 mViewFullLink.setVisibility(View.GONE);
	 }
	 mViewFullLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = null;
	    		if(news.getLink().startsWith("http")){
	    			url=news.getLink();
	    		}
	    		else{
	    			url="http://"+news.getLink();
	    		}
				// The context is cast to Activity, so the adapter must be created with an Activity
				// context for this tap to work.
				Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
	    		((Activity)context).startActivity(i);
			}
		});
	 layoutText.setBackgroundResource(R.drawable.red_gradient);
    // When parsing fails, the day and month texts are cleared.
    Calendar cal=parseDate(news.getDate());
    if(cal!=null){
   	 mTextViewDay.setText(cal.get(Calendar.DAY_OF_MONTH)+"");
   	 // The array is indexed by Calendar.MONTH, which counts from zero: a MONTH value of 2 picks
   	 // March, shown as MARCH after upper-casing.
   	 String month[]={"JAN","Feb","March","April","May","June","July","August","Sept","Oct","Nov","Dec"};
   	int year= cal.get(Calendar.YEAR);	
   	// substring(2,4) keeps the last two digits of a four-digit year, so the badge reads as the
   	// month name followed by two year digits.
   	mTextViewMonth.setText((month[cal.get(Calendar.MONTH)]+" "+String.valueOf(year).substring(2,4)).toUpperCase());	
    }
    else{
   	 mTextViewDay.setText("");
   	 mTextViewMonth.setText("");
    }
    mTextViewTitle.setText(news.getTitle().toUpperCase());
    mTextViewNewsShort.setText(news.getDescription());
    mTextViewNewsFull.setText(news.getDescription());    
    // long texts get a more/less toggle
    if(news.getDescription().length()>180)
    {
   	 // The flag is read from the News object, so a 200-character description that was collapsed
   	 // before scrolling still shows the short text and the more link when its row is bound again.
   	 if(news.isExpanded()){
   		 mViewLess.setVisibility(View.VISIBLE);
   		 mViewMore.setVisibility(View.GONE);
   		 mTextViewNewsShort.setVisibility(View.GONE);
   		 mTextViewNewsFull.setVisibility(View.VISIBLE);
   	 }
   	 else
   	 {
   		 mViewLess.setVisibility(View.GONE);
   		 mViewMore.setVisibility(View.VISIBLE);
   		 mTextViewNewsShort.setVisibility(View.VISIBLE);
   		 mTextViewNewsFull.setVisibility(View.GONE);   		 
   	 }
   	 
    }	
    else{
   	 
   	 // Descriptions of 180 characters or fewer get no toggle and always show the full text view.
   	 mViewLess.setVisibility(View.GONE);
		 mViewMore.setVisibility(View.GONE);
		 mTextViewNewsShort.setVisibility(View.GONE);
		 mTextViewNewsFull.setVisibility(View.VISIBLE);
    }
	 mViewLess.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View view) {
			 
			   // Removing the item and adding it back at the same index leaves the list's contents
			   // unchanged; what later rebinds read is the flag set on the object.
			   news.setExpanded(false);    
			    newsList.remove(position);
		  	    newsList.add(position,news);	    	 
			 mTextViewNewsFull.setVisibility(View.GONE);
			 mTextViewNewsShort.setVisibility(View.VISIBLE);
			 mViewLess.setVisibility(View.GONE);
			 mViewMore.setVisibility(View.VISIBLE);	
			}
		});
		
		// Items with an image URL show the image panel and hide the text panel; all others show
		// the text panel with its red gradient.
		if(news!=null && !news.getImageUrl().equals("")){		
			
			String url=news.getImageUrl();
			
			imageLoader.displayImage(url,mPromotionImage,displayOptions,new SimpleImageLoadingListener(){
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The progress bar is hidden and the image faded in only when a bitmap arrives; if
			// loading fails, the progress bar is left as it is.
			if (loadedImage != null)
				{
					progressBar.setVisibility(View.GONE);	
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.fadein);
					mPromotionImage.startAnimation(anim);					
					mPromotionImage.setVisibility(View.VISIBLE);
				}
		}	
			});			
		layoutText.setVisibility(View.GONE);
		layoutImage.setVisibility(View.VISIBLE);	
		mPromotionImage.setVisibility(View.VISIBLE);	
			
		}
		else{
			layoutImage.setVisibility(View.GONE);
			layoutText.setVisibility(View.VISIBLE);			
			 mPromotionImage.setVisibility(View.GONE);	
			
			}	
		
		
		// Mirrors the less handler: it marks the item expanded and switches to the full text and
		// the less link without rebuilding the row.
		mViewMore.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View view) {
				
			 
			 news.setExpanded(true);		    
			    newsList.remove(position);
		  	    newsList.add(position,news);
			 mTextViewNewsFull.setVisibility(View.VISIBLE);
			 mTextViewNewsShort.setVisibility(View.GONE);
			 mViewLess.setVisibility(View.VISIBLE);
			 mViewMore.setVisibility(View.GONE);
			}
		});	   
       		
    }   
	           
return view;
}


}
