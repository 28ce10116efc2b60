/*
 * Binds a list of PromotionInfo items to rows of the news_item layout, re-setting every font,
 * text, visibility and listener on each getView call because rows are recycled. Each row shows
 * either an image loaded through the shared ImageLoader or a red-gradient text panel with a
 * day/month badge from parseDate. Descriptions over 180 characters get a more/less toggle whose
 * state is kept on the PromotionInfo object. Links open through an Activity context, both from the
 * full-link text and, when a link exists, from a tap on the image. setPromotions swaps in a new
 * list without notifying observers, so the caller must call notifyDataSetChanged afterwards.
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

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Parser.PromotionInfo;
import com.obsatix.comfortaust.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PromotionAdapter extends BaseAdapter{

int index=0;
private List<PromotionInfo>promotions;
Context context;
private Typeface fontPrimary=null,fontSecondary=null;
private ImageLoader imageLoader;
/**
 * Both memory and disk caching are on, so rebinding a row that was shown before can use a cached
 * image.
 */
private DisplayImageOptions displayOptions;
public PromotionAdapter(Context context,List<PromotionInfo> promotions,ImageLoader imageLoader) {	
	super();	
	this.promotions = promotions;
	this.context = context;
	this.imageLoader = imageLoader;
	displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	// Typefaces are created once here from asset paths named in string resources and then shared
	// by every row.
	fontPrimary=Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.font_primary));
	fontSecondary=Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.font_secondary));
	
}
/**
 * Yields null rather than throwing on null or mismatched text, since every exception is caught;
 * getView clears the badge in that case.
 */
public Calendar parseDate(String time) {

      
          Date date = null;
          Calendar cal=null;
            try {
           	            		
                  // Each call gets its own formatter, so calls do not share parse state.
                  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");                                    
                  date = formatter.parse(time);                              
                  // The calendar is in the device's default time zone, so the day shown follows
                  // that zone, not the offset in the text.
                  cal=Calendar.getInstance();
                  cal.setTime(date);                                    
                                    
            } catch (Exception e) {
                 e.printStackTrace();
            }
           return cal;
      }
public void setPromotions(List<PromotionInfo>promotions){
	
	// Only the reference is replaced; getCount and getView read the new list right away, but the
	// list view redraws only after notifyDataSetChanged.
	this.promotions=promotions;
}
@Override
public int getCount() {
	
	return promotions.size();
}

@Override
public Object getItem(int position) {
	
	return promotions.get(position);
}

@Override
public long getItemId(int position) {
	
	// The position is the id, so ids shift whenever items are inserted or removed.
	return position;
}  
@Override
public View getView(final int position, View convertView, ViewGroup parent) {

		final View view;

		// A recycled row keeps its earlier item's state, which is why every view below is set
		// again no matter which branch ran before.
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
	    ImageView mPromotionImageCache=(ImageView)view.findViewById(R.id.imgPromotionCache);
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
	
	final PromotionInfo promotion=promotions.get(position);
    if(promotion!=null){  
	// A null or empty link hides the full-link text, which then cannot be tapped even though a
	// listener is set.
	if(promotion.getLink()!=null && !promotion.getLink().equals("")){
		 mViewFullLink.setVisibility(View.VISIBLE);
	 }
	 else{
		 mViewFullLink.setVisibility(View.GONE);
	 }
	 mViewFullLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = null;
	    		if(promotion.getLink().startsWith("http")){
	    			url=promotion.getLink();
	    		}
	    		else{
	    			url="http://"+promotion.getLink();
	    		}
				// The cast requires the adapter to have been built with an Activity context.
				Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
	    		((Activity)context).startActivity(i);
			}
		});
	 layoutText.setBackgroundResource(R.drawable.red_gradient);
    // When parsing fails, the day and month texts are cleared.
    Calendar cal=parseDate(promotion.getDate());
    if(cal!=null){
   	 mTextViewDay.setText(cal.get(Calendar.DAY_OF_MONTH)+"");
   	 // Zero-based Calendar.MONTH selects the name: a value of 10 gives Nov, shown as NOV.
   	 String month[]={"JAN","Feb","March","April","May","June","July","August","Sept","Oct","Nov","Dec"};
   	int year= cal.get(Calendar.YEAR);	
   	// substring(2,4) keeps the last two digits of a four-digit year.
   	mTextViewMonth.setText((month[cal.get(Calendar.MONTH)]+" "+String.valueOf(year).substring(2,4)).toUpperCase());	
    }
    else{
   	 mTextViewDay.setText("");
   	 mTextViewMonth.setText("");
    }
    mTextViewTitle.setText(promotion.getTitle().toUpperCase());
    mTextViewNewsShort.setText(promotion.getDescription());
    mTextViewNewsFull.setText(promotion.getDescription());    
    // long texts get a more/less toggle
    if(promotion.getDescription().length()>180)
    {
   	 // The expanded flag comes from the item, so a long description the user opened stays open
   	 // when its row is rebound after scrolling.
   	 if(promotion.isExpanded()){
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
   	 
   	 // Descriptions of 180 characters or fewer skip the toggle and show only the full text.
   	 mViewLess.setVisibility(View.GONE);
		 mViewMore.setVisibility(View.GONE);
		 mTextViewNewsShort.setVisibility(View.GONE);
		 mTextViewNewsFull.setVisibility(View.VISIBLE);
    }
	 mViewLess.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View view) {
			 
			   // Removing and re-inserting the same object at the same index keeps the list's
			   // order and contents; later rebinds depend on the flag set on the object.
			   promotion.setExpanded(false);    
			    promotions.remove(position);
		  	    promotions.add(position,promotion);	    	 
			 mTextViewNewsFull.setVisibility(View.GONE);
			 mTextViewNewsShort.setVisibility(View.VISIBLE);
			 mViewLess.setVisibility(View.GONE);
			 mViewMore.setVisibility(View.VISIBLE);	
			}
		});
		
		// With an image URL the row shows the image panel and hides the text panel; without one it
		// shows the text panel.
		if(promotion!=null && !promotion.getImageUrl().equals("")){		
			
			String url=promotion.getImageUrl();
			
			imageLoader.displayImage(url,mPromotionImage,displayOptions,new SimpleImageLoadingListener(){
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only a non-null bitmap hides the progress bar and fades the image in; otherwise the
			// progress bar is left unchanged.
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
		if(promotion.getLink()!=null && !promotion.getLink().equals("")){
			// This listener is cleared when there is no link, so a reused row does not keep an
			// earlier item's image click.
			mPromotionImage.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					Intent detail = new Intent(Intent.ACTION_VIEW,Uri.parse(promotion.getLink()));
					((ComfortMainActivity)context).startActivity(detail);
				}
			});
		}
		else{
			mPromotionImage.setOnClickListener(null);
		}
		}
		else{
			layoutImage.setVisibility(View.GONE);
			layoutText.setVisibility(View.VISIBLE);			
			 mPromotionImage.setVisibility(View.GONE);	
			
			}	
		
		
		// Mirrors the less handler: it marks the item expanded and switches to the full text and
		// the less link in place.
		mViewMore.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View view) {
				
			 
			 promotion.setExpanded(true);		    
			 promotions.remove(position);
		  	 promotions.add(position,promotion);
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
