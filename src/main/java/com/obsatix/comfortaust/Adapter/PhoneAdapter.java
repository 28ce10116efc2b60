/*
 * Feeds a ViewPager with one inflated detail page per Mobile entry, showing its country code and
 * number. A check image marks the entry that matches the number stored in shared preferences.
 * Pages are added to and removed from the pager directly and are matched to their objects by view
 * identity. The page the pager reports as primary is kept in mCurrentView.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Parser.Mobile;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Utility.SharePreferenceData;

import java.util.List;

public class PhoneAdapter extends PagerAdapter
{
private Context context;
private List<Mobile>mobiles;
private int count=0; 
private Typeface typeface = null;
public View mCurrentView;

public  PhoneAdapter(Context context,List<Mobile>mobiles) {
 typeface = Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.font_primary));
 this.mobiles=mobiles;
 this.context=context;
 this.count=mobiles.size();

}

@Override
public int getCount(){
// Reads the live list size, so the page count follows the list rather than the size recorded in
// the constructor.
return  mobiles.size();
}

@Override
public Object instantiateItem(View pager, int position)
{
 View  position_view = new View(pager.getContext());
 
 if (position_view != null)
 {           
     LayoutInflater vi = (LayoutInflater) pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     position_view = vi.inflate(R.layout.phone_detail_item, null);
 }
          
LinearLayout lnlayout = (LinearLayout) position_view.findViewById(R.id.phone_detail_linearlayout);
ImageView imgCheck = (ImageView) position_view.findViewById(R.id.img_default);
TextView txtno = (TextView) position_view.findViewById(R.id.txt_phone_no);
TextView txtOperator = (TextView) position_view.findViewById(R.id.txt_phone_operator);

  
txtno.setTypeface(typeface);
txtOperator.setTypeface(typeface);

// The stored value must split on spaces into exactly three parts. For example, a stored value of X
// Y Z checks the page whose country code is X and whose number is Y. Any other part count leaves
// both empty, so no page is checked.
String strMobile=SharePreferenceData.getMobileNo02(context);
String str[]=strMobile.split(" ");

String svalue="",sdisplay="";
if(str!=null && str.length==3)
{
	svalue=str[0];
	sdisplay=str[1];
}

if(mobiles != null){
	Mobile mobile=mobiles.get(position);
	txtno.setText(mobile.getCountryCode());
	txtOperator.setText(mobile.getMobileNumber());
	// mark the number that is currently stored as the default
	if(mobile.getMobileNumber().equals(sdisplay) && mobile.getCountryCode().equals(svalue))
	imgCheck.setVisibility(View.VISIBLE);
	else 
	imgCheck.setVisibility(View.GONE);
	}

position_view.invalidate();

((ViewPager) pager).addView(position_view, 0);
return position_view;

}

@Override
public void destroyItem(View pager, int position, Object view)
{
        ((ViewPager) pager).removeView((View) view);
         
        
}

@Override
public boolean isViewFromObject(View view, Object object)
{
        // A page belongs to an object only when it is the very view that instantiateItem returned
        // for it.
        return view == ((View) object);
}
    
@Override
public Parcelable saveState()
{
        // Returning null means the adapter gives the pager no state to restore later.
        return null;
}

@Override
public void setPrimaryItem(ViewGroup container, int position, Object object)
{
        // The pager calls this as the selected page changes, so this public field tracks the page
        // on screen.
        mCurrentView = (View) object;
}


}
