/*
 * Binds a list of SurveyInfo items to rows of the survey_row layout and keeps at most one of them
 * marked, using each item's completed flag as the selection marker. Tapping a row calls
 * selectSurvey, which rewrites every flag and refreshes the list, then hands the tapped item and
 * the stored popupType to the PopupCallback.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Parser.SurveyInfo;
import com.obsatix.comfortaust.R;

import java.util.List;

public class SurveyAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied, so selectSurvey changes the caller's own SurveyInfo objects.
	 */
	private List<SurveyInfo> surveys;
	Context context;
	private int selectedPosition = -1;
	private Typeface typeface; 
	int popupType;
	int defaultPosition = 0;
	PopupCallback popupCallback;
	
	public SurveyAdapter(Context context, List<SurveyInfo> surveys, PopupCallback popupCallback, int popupType) {
		// The font is loaded from assets once per adapter and applied to every row in getView.
		typeface=Typeface.createFromAsset(context.getAssets(),context.getResources().getString(R.string.font_roboto_bold));
		
		this.surveys = surveys;
		this.context = context;
		this.popupCallback = popupCallback;
		this.popupType = popupType;
	}
	
	/**
	 * Sets completed to true only for the item at position and false for all others: with three
	 * items and position 1 the flags become false, true, false, and a position outside the list,
	 * such as -1, clears every flag.
	 */
	public void selectSurvey(int position) {
		for (int i = 0; i < surveys.size(); i++) {
			SurveyInfo survey = surveys.get(i);
			if ( i != position ) {
				survey.setCompleted(false);
			} else {
				survey.setCompleted(true);
			}
			surveys.set(i, survey);
		}
		// Redraws the rows so each row's dot and text colour follow the new flags.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return surveys.size();
	}

	@Override
	public Object getItem(int position) {
		return surveys.get(position);
	}

	/**
	 * Ids are just positions, so they change whenever the list order does.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Reuses the recycled row when the list view passes one in, and inflates a new one only
		// when there is none.
		if (convertView == null) {
	    	LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	convertView = inflater.inflate(R.layout.survey_row, null);
		}
		 
		 ImageView chkImage = (ImageView)convertView.findViewById(R.id.surveyImageView);
		 
		 TextView surveyTextView = (TextView)convertView.findViewById(R.id.surveyTextView);
		 
		 RelativeLayout rlSurvey = (RelativeLayout)convertView.findViewById(R.id.rlSurvey);

		final SurveyInfo survey = surveys.get(position);
		// A null entry skips binding, so a recycled row keeps the text, colours and click listener
		// it last showed.
		if ( survey != null ) {
			surveyTextView.setText(survey.getSurveyId());
			if ( survey.isCompleted() ) {
				chkImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_on));
				surveyTextView.setTextColor(context.getResources().getColor(R.color.grey));
			} else {
				chkImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_off));
				surveyTextView.setTextColor(context.getResources().getColor(R.color.abs__holo_blue_dark));
			}

			// Set on every bind, so a recycled row's listener refers to the position it now shows.
			rlSurvey.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The selection is applied before the callback, which then receives the item
					// (now marked), popupType, 0 and null.
					selectSurvey(position);
					popupCallback.onPopupResult(surveys.get(position), popupType, 0, null);
				}
			});
		}
		 
		surveyTextView.setTypeface(typeface);
		return convertView;
	}
	
}
