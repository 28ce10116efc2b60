/*
 * Collects a one-choice rating with an optional comment and posts it to the survey endpoint.
 * onCreateView builds the four fixed options, binds views with ButterKnife, wires them in
 * initViews and then reads the trip, push info, title and id from the arguments. The choice
 * reaches selectedSurvey either from a list click or from the adapter's popup result. onClick
 * submits only when a choice exists. onSuccess then records the trip's reference id and shows a
 * dialog whose SURVEY_DONE result leads through onPopupResult to goBack.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.Adapter.SurveyAdapter;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.CustomEditText;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Parser.StatusInfo;
import com.obsatix.comfortaust.Parser.SurveyInfo;
import com.obsatix.comfortaust.Parser.TripInfo;
import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SurveyFragment extends BaseFragment {

	View rootView;
	CustomEditText commentInput;
	ListView surveyList;
	TextView submitLabel;
	RelativeLayout backLayout;
	RelativeLayout bgLayout;
	Context context;
	private List<SurveyInfo> surveys;
	private PushInfo pushInfo;
	private String surveyTitle;
	private String surveyId;
	private TextView titleView;
	private SurveyInfo selectedSurvey = null;
	TripInfo trip;

	/**
	 * Runs after ButterKnife.inject, which supplied backLayout; the other three views are looked
	 * up again here. The adapter reports choices back to this fragment under SURVEY_SELECTED.
	 */
	public void initViews() {
		final Typeface fontLight = Typeface.createFromAsset(
				context.getAssets(), context.getResources().getString(
						R.string.app_font_normal));
		submitLabel = (TextView) rootView.findViewById(R.id.lblSubmit);
		surveyList = (ListView) rootView.findViewById(R.id.listSurvey);
		SurveyAdapter adapter = new SurveyAdapter(context, surveys, this,
				Constants.SURVEY_SELECTED);
		surveyList.addHeaderView(createHeaderView());
		surveyList.setAdapter(adapter);
		commentInput = (CustomEditText) rootView
				.findViewById(R.id.txtComment);
		submitLabel.setOnClickListener(this);
		surveyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list positions include the header view
				int index = position - surveyList.getHeaderViewsCount();
				// Example: with one header, position 1 gives index 0, Excellent; position 0 is the
				// header itself and is ignored.
				if (index >= 0 && index < surveys.size()) {
					selectedSurvey = surveys.get(index);
				}
			}
		});
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		submitLabel.setTypeface(fontLight);
		commentInput.setTypeface(fontLight);
	}

	@Override
	public void onSuccess(Object result, int tag, int arg2) {
		if (tag == APIConstants.SUBMIT_SURVEY_CODE) {
			if (result != null) {
				StatusInfo statusInfo = (StatusInfo) result;
				if (statusInfo.getStatusCode().equals("TRUE")) {
					// Appends the trip's reference id to the stored list. An empty store gets the
					// id alone; otherwise the stored string is split on @@@, the id is added and
					// the list is rejoined with Utility.joinList. Example: "A" plus "B" becomes
					// joinList of [A, B]. No duplicate check is made.
					if(trip !=null && !trip.getRefId().equals("")){
					String refId = SharePreferenceData.getSurveyRefId(context);
					if(refId.equals("")){
						SharePreferenceData.setSurveyRefId(context, trip.getRefId());
					}else{
						String spltIds[] = refId.split("@@@");
						List<String> idsList = new ArrayList<String>(Arrays.asList(spltIds));
						idsList.add(trip.getRefId());
						SharePreferenceData.setSurveyRefId(context, Utility.joinList(idsList));
					}
					}
					DialogOK dialogOk = new DialogOK(context, "",
							statusInfo.getStatusDetail(), Constants.SURVEY_DONE, this);
					dialogOk.show();
				} else {
					new DialogOK(context, "", statusInfo.getStatusMessage())
							.show();
				}
			}
		} else {
			super.onSuccess(result, tag, arg2);
		}
	}

	@Override
	public void onPopupResult(Object object, int tag, int extraData,
			View certainView) {
		// SURVEY_DONE and SURVEY_CLOSE both leave the screen. SURVEY_SELECTED carries the chosen
		// option from the adapter, and a null object keeps the previous choice.
		if (tag == Constants.SURVEY_DONE) {
			goBack();
		} else if (tag == Constants.SURVEY_SELECTED) {
			if (object != null) {
				selectedSurvey = (SurveyInfo) object;
			}
		} else if (tag == Constants.SURVEY_CLOSE) {
			goBack();
		} else if (tag == Constants.SELECT_FEEDBACK) {
			// nothing to do once the reminder dialog is closed
		} else {
			super.onPopupResult(object, tag, extraData, certainView);
		}
	}

	/**
	 * Requires a non-null selectedSurvey, which onClick checks. The stored mobile number must
	 * split on single spaces into exactly three parts: "a b c" sends countrycode a and mobile b,
	 * and any other count shows a dialog and sends nothing.
	 */
	public void submitSurvey() {
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		String splitMobileNo[] = SharePreferenceData.getMobileNo02(context)
				.split(" ");
		if (splitMobileNo.length == 3) {
			requestParams.add(new BasicNameValuePair("countrycode",
					splitMobileNo[0]));
			requestParams.add(new BasicNameValuePair("mobile",
					splitMobileNo[1]));
			requestParams.add(new BasicNameValuePair("deviceUDID", Utility
					.getDeviceId(context)));
			requestParams.add(new BasicNameValuePair("survey_comment",
 commentInput.getText().toString()));
			requestParams.add(new BasicNameValuePair("answer", selectedSurvey
					.getSurveyId()));
			// The reference id comes from the trip if present, else from the push info, else it
			// stays empty.
			String tripId = "";
			if (trip != null) {
				tripId = trip.getRefId();
			} else if (pushInfo != null) {
				tripId = pushInfo.getRefId();
			}
			requestParams.add(new BasicNameValuePair("refId", tripId));
			requestParams.add(new BasicNameValuePair("surveyid", surveyId));
			// The fragment and SUBMIT_SURVEY_CODE are passed so that onSuccess can recognise the
			// reply by its tag.
			new DownloadPostAsyncTask(context, requestParams,
					APIConstants.SUBMIT_SURVEY, this, APIConstants.SUBMIT_SURVEY_CODE, true);
		} else {
			new DialogOK(context, "", "No Phone Number is added").show();
		}
	}

	/**
	 * Called from initViews before the arguments are read, so surveyTitle is still null here on
	 * first creation. For that reason onCreateView sets the title again afterwards.
	 */
	public View createHeaderView() {
		final Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				context.getString(R.string.app_font_normal));
		LayoutInflater li = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = li.inflate(R.layout.list_survey_header, null);
		titleView = (TextView) headerView.findViewById(R.id.lblTitle);
		titleView.setTypeface(typeFace);
		if (surveyTitle != null && !surveyTitle.equals("")) {
			titleView.setText(surveyTitle);
		}
		return headerView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Only the submit label is handled; without a choice, a reminder dialog tagged
		// SELECT_FEEDBACK is shown instead.
		if (v.getId() == submitLabel.getId()) {
			if (selectedSurvey != null) {
				submitSurvey();
			} else {
				DialogOK dialogOk = new DialogOK(context, "",
						"Please select one feedback.", Constants.SELECT_FEEDBACK, this);
				dialogOk.show();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.setActivity((FragmentActivity) context);
		// ButterKnife must bind before initViews, which uses backLayout. The view is then kept and
		// only detached from its old parent on later calls.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_survey, container,
					false);
			ButterKnife.inject(this, rootView);
			// The four fixed options, in list order below the header.
			surveys = new ArrayList<SurveyInfo>();
			SurveyInfo surveyInfo = new SurveyInfo("Excellent", false);
			surveys.add(surveyInfo);
			surveyInfo = new SurveyInfo("Good", false);
			surveys.add(surveyInfo);
			surveyInfo = new SurveyInfo("Fair", false);
			surveys.add(surveyInfo);
			surveyInfo = new SurveyInfo("Poor", false);
			surveys.add(surveyInfo);
			initViews();
			if (getArguments() != null) {
				pushInfo = (PushInfo) getArguments().getSerializable("push");
				trip = (TripInfo) getArguments().getSerializable("TRIP");
				surveyTitle = getArguments().getString("SURVEY_TITLE");
				surveyId = getArguments().getString("SURVEY_ID");
				if (surveyTitle != null && !surveyTitle.equals("")) {
					titleView.setText(surveyTitle);
				}
			}
			onHeaderSet("Survey");
		} else {
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Hides the keyboard tied to the comment field and removes bgLayout from the ignored views
		// added in onResume.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
		removeIgnoredView2(bgLayout);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		addIgnoredView(bgLayout);
	}
}
