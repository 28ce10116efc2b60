/*
 * Shows a list of news items, newest first, above a rotating advertisement banner. On each resume,
 * loadNews starts two downloads, one for news and one for ads, and both results return through
 * onSuccess, told apart by service id. News is sorted by parsed date, narrowed to one item when a
 * push payload names it, and handed to NewsAdapter. The ad list starts a Handler loop that shows
 * one ad per banner interval taken from settings, and onPause and onDestroy stop that loop. When
 * opened with FROM_SCREEN "Booking", a back button replaces the menu and bgLayout is registered as
 * an ignored view while the fragment is resumed.
 */
package com.obsatix.comfortaust.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Adapter.NewsAdapter;
import com.obsatix.comfortaust.Connection.DownloadAsyncTask;
import com.obsatix.comfortaust.Connection.DownloadPostAsyncTask;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Dialog.DialogAdvBanner;
import com.obsatix.comfortaust.Dialog.DialogOK;
import com.obsatix.comfortaust.Parser.Advertisement;
import com.obsatix.comfortaust.Parser.News;
import com.obsatix.comfortaust.Parser.PushInfo;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsAndAnnouncementFragment extends BaseFragment{

    @InjectView(R.id.menuLayout)
    RelativeLayout menuLayout;
    @InjectView(R.id.backLayout)
    RelativeLayout backLayout;
    @InjectView(R.id.bgLayout)
    RelativeLayout bgLayout;


    // VIEWS
    private Handler handler;
    /**
     * Found by id in initViews rather than injected. It is shown only when the news result is null
     * or empty.
     */
    private TextView emptyText;

    /**
     * Banner image. A click opens DialogAdvBanner for currentAd after posting a statistic.
     */
    private ImageView adImage;
    ListView listView;
    //FIELDs
    Context context;
    /**
     * Ad list from the REQUEST_ADS result; showNextAd reads it at adIndex.
     */
    private List<Advertisement> advertisements;
    List<News> newsList;
    /**
     * Ad that showNextAd displayed most recently. It stays null until the first rotation step, so
     * clicks before then do nothing.
     */
    private Advertisement currentAd;
    NewsAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Read from the "push" argument. When non-null, the news list is reduced to the item whose id
     * matches its item id.
     */
    private PushInfo pushInfo;
    private DisplayImageOptions displayOptions;
    private String fromScreen;
    /**
     * Index of the next ad to show, wrapping back to 0 after the last one.
     */
    private int adIndex = 0;
    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once.
     */
    View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * Stores the current epoch time in milliseconds as the news notification time. It is called
     * only when the view is first built.
     */
    public void saveCurrentTime(){
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        SharePreferenceData.setNewsNoti(context, currentTime);
    }


    /**
     * Shows one ad, then reposts itself after the configured banner time has been converted from
     * seconds to milliseconds. It loops until handler.removeCallbacks(adRotator) is called.
     */
    Runnable adRotator = new Runnable() {

        @Override
        public void run() {
            showNextAd();

            handler.postDelayed(adRotator, Utility.parseSecondsToMillis(getSettings().getBannerShowTime()) );
        }
    };

    @Override
    public void onSuccess(Object result, int serviceId, int position) {

        if(serviceId == APIConstants.REQUEST_NEWS){
            // Unchecked cast: a REQUEST_NEWS result is expected to be a List<News>.
            newsList = (List<News>) result;
            if(newsList != null && newsList.size() > 0){

                // newest first
                Collections.sort(newsList, new Comparator() {
                    // Compares long2 to long1 to get descending order. For example, if n1 parses
                    // to 1000 and n2 to 2000, the result is positive, so n2 sorts first. Dates
                    // that fail to parse count as 0 and sink to the end.
                    public int compareByDate(News n1,News n2) {
                        String str1 = n1.getDate();
                        String str2 = n2.getDate();

                        Long long1 = new Long(parseToMillis(str1));
                        Long long2 = new Long(parseToMillis(str2));

                        return long2.compareTo(long1);
                    }

                    @Override
                    public int compare(Object p1, Object p2) {
                        return compareByDate((News)p1,(News)p2);
                    }
                });

                // opened from a push: show only the news item it refers to
                if(pushInfo != null){
                    News n = null;
                    boolean bool = false;
                    int index = 0;

                    // The do-while needs no emptiness check, because the size check above
                    // guarantees at least one item. It stops at the first match.
                    do {
                        if (newsList.get(index).getId().equals(pushInfo.getItemId())){
                            n = newsList.get(index);
                            bool = true;
                        }
                        index++;
                    }while (index < newsList.size() && !bool);

                    // If no item matches, the full sorted list is shown.
                    if(n != null){
                        newsList = new ArrayList<News>();
                        newsList.add(n);
                    }

                }

                adapter = new NewsAdapter(context, newsList, imageLoader);
                listView.setAdapter(adapter);

                emptyText.setVisibility(View.GONE);
            }else{
                emptyText.setVisibility(View.VISIBLE);
            }
        }else  if(serviceId == APIConstants.REQUEST_ADS){
            advertisements = (List<Advertisement>) result;
            // A non-null but empty list still starts the loop; showNextAd then does nothing on
            // each tick.
            if(advertisements != null){
                startAdRotation();
            }
        }else{
            // Other service ids, such as the ad statistic post, go to the base class.
            super.onSuccess(result, serviceId, position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the context saved in onAttach, which must be a FragmentActivity here.
        setActivity((FragmentActivity) context);

        imageLoader = ImageLoader.getInstance();
        handler = new Handler();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        if(rootView == null) {
            // Arguments, view binding, the saved time and the header are handled only on this
            // first build.
            rootView = inflater.inflate(R.layout.fragment_news_and_announcement, null);
            ButterKnife.inject(this,rootView);

            if(getArguments() != null){
                pushInfo = (PushInfo) getArguments().getSerializable("push");
                fromScreen = getArguments().getString("FROM_SCREEN");
            }

            initViews();
            saveCurrentTime();
            onHeaderSet("News & Announcements");

        }else{
            // A reused view must leave its previous parent before it is returned, because Android
            // allows a view only one parent.
            if (rootView.getParent() != null){
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        selectTab(0);
        // Hides the static badge of BookingFragment if it exists. Any exception is ignored so that
        // view creation goes on.
        try {
            if (BookingFragment.notificationBadge != null)
                BookingFragment.notificationBadge.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops the ad loop so the handler does not keep posting to a destroyed fragment.
        handler.removeCallbacks(adRotator);

        if(imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }

        if(fromScreen != null && fromScreen.equals("Booking")) {
            // Undoes the addIgnoredView done in onResume for the Booking entry path.
            removeIgnoredView2(bgLayout);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the rotation and clears both image caches, so banner images are fetched again on
        // the next resume.
        handler.removeCallbacks(adRotator);
        if(imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Both downloads restart on every resume. The empty text stays hidden until a news result
        // says otherwise.
        loadNews();
        emptyText.setVisibility(View.GONE);

        if(fromScreen != null && fromScreen.equals("Booking")) {
            addIgnoredView(bgLayout);
        }

        super.onResume();
    }

    /**
     * The stored phone is split on spaces and is used only when it has exactly three parts and the
     * first two are non-empty. For example, "A B C" adds "&countrycode=A&mobile=B"; otherwise only
     * the device id is sent.
     */
    public void loadNews(){
        List<News> list = new ArrayList<News>();
        String phoneParam = "";

        String[] phone = SharePreferenceData.getMobileNo02(context).split(" ");

        if (phone.length == 3) {
            if (!phone[0].equals("") && !phone[1].equals("")) {

                phoneParam = "&countrycode=" + phone[0] + "&mobile="
                        + phone[1];
            }
        }

        String endPoint = APIConstants.URL_NEWS + "?deviceUDID="
                + Utility.getDeviceId(context) + phoneParam;

        // Each request is started by constructing the task; the object is not kept.
        new DownloadAsyncTask(context,
                endPoint, APIConstants.REQUEST_NEWS, this, true);
        new DownloadAsyncTask(context, APIConstants.ADS_URL + "?deviceUDID="
                + Utility.getDeviceId(context) + phoneParam, APIConstants.REQUEST_ADS, this, false);

    }

    @Override
    public void onClick(View view) {
        // The clicked view is matched by comparing view ids.
        if(adImage.getId() == view.getId()){
            if(currentAd != null){
                postAdStatistic("2", currentAd.getId() + "");

                DialogAdvBanner dialog = new DialogAdvBanner(context, this, currentAd);
                dialog.show();
            }
        }else if(menuLayout.getId() == view.getId()){
            openMenu();
        }else if(backLayout.getId() == view.getId()){
            goBack();
        }
    }

    /**
     * Must run after ButterKnife.inject, because it uses menuLayout and backLayout. The Booking
     * path shows backLayout and hides menuLayout, and the other path does the reverse.
     */
    public void initViews(){
        emptyText = (TextView) rootView.findViewById(R.id.error_txt);

        adImage = (ImageView) rootView.findViewById(R.id.imageView1);
        listView = (ListView) rootView.findViewById(R.id.listView_news);
        adImage.setOnClickListener(this);

        if(fromScreen != null && fromScreen.equals("Booking")) {
            menuLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            backLayout.setOnClickListener(this);
        }else{
            menuLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
            menuLayout.setOnClickListener(this);
        }
    }

    /**
     * Posts a count of 1 for the given type and ad id. It sends only when the stored phone splits
     * into exactly three parts, and unlike loadNews it does not check for empty parts. Otherwise
     * it shows a "No Phone Number" dialog and sends nothing.
     */
    public void postAdStatistic( String typeID , String ID ) {
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        nameValuePair.add(new BasicNameValuePair("deviceUDID", Utility.getDeviceId(context)));
        nameValuePair.add(new BasicNameValuePair("type", typeID));
        nameValuePair.add(new BasicNameValuePair("id", ID));
        nameValuePair.add(new BasicNameValuePair("count", "1"));

        String[] phone = SharePreferenceData.getMobileNo02(context).split(" ");

        if (phone.length == 3) {
            nameValuePair.add(new BasicNameValuePair("countrycode", phone[0]));
            nameValuePair.add(new BasicNameValuePair("mobile", phone[1]));

            new DownloadPostAsyncTask(context, nameValuePair, APIConstants.URL_AD_STATISTIC,
                    this, APIConstants.REQUEST_AD_STATISTIC, true);
        }else{
            DialogOK dg;
            dg = new DialogOK(getActivity(), "", "No Phone Number is added");
            dg.show();
        }

    }

    /**
     * Expects a date like yyyy-MM-dd'T'HH:mm:ss followed by a zone offset. Any parse failure,
     * including a null input, returns 0.
     */
    public long parseToMillis(String d)  {

        long milis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");

        try {
            Date date  = sdf.parse(d);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            milis = cal.getTimeInMillis();

        }catch(Exception exc) {
        }

        return  milis;
    }

    public void startAdRotation(){
        // Removing a pending run first keeps a second ads result from starting a second loop.
        // Index 0 is reset and post shows the first ad at once.
        handler.removeCallbacks(adRotator);
        adIndex = 0;
        handler.post(adRotator);
    }

    /**
     * Advances through the list one ad per call. The image becomes visible only after a bitmap has
     * loaded.
     */
    public void showNextAd(){

        if (advertisements != null && advertisements.size() > 0) {

            currentAd = advertisements.get(adIndex);

            imageLoader.displayImage(advertisements.get(adIndex).getImageUrl(),
                    adImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if(loadedImage != null) {
                                adImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
            );

            // With three ads, the index runs 0, 1, 2, 0 and so on; with one ad, it stays at 0.
            if(adIndex+1 <= advertisements.size() - 1){
                adIndex++;
            }else{
                adIndex = 0;
            }

        }
    }
}
