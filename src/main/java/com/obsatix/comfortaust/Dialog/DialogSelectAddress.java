/*
 * Shows a full-screen picker for a pickup or destination location, built on a ViewPager of search
 * pages with a tab strip. The constructor stores the options. initViews then sets the title from
 * the mode and wires the back and map buttons, and setupPager builds a SearchAddressViewPager from
 * those options and attaches it to the pager and the tabs. setBusServices rebuilds the pager with
 * a bus-service list. Each rebuild first stops location updates on the pager it replaces. Page
 * changes reported by the tab strip come back through onPopupResult to show or hide the keyboard.
 */
package com.obsatix.comfortaust.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.R;
import com.obsatix.comfortaust.Adapter.SearchAddressViewPager;
import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Constants.Constants;
import com.obsatix.comfortaust.CustomView.PagerSlidingTabStrip;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.BusService;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectAddress extends Dialog implements PopupCallback{

    private Context context;

    private SearchAddressViewPager searchPager;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LinearLayout contentLayout;

    private RelativeLayout backLayout;
    private EditText searchInput;
    private RelativeLayout mapLayout;

    private PopupCallback callback;

    private Handler handler;

    private boolean showSearchFirst;
    private boolean keepOpen;
    private boolean allowAddressSearch;
    private boolean allowMapPick;
    private boolean keyboardHidden;
    private boolean startOnTab;

    private int mode;

    private AddressLocation location;

    private List<BusService> busServices;

    /**
     * Page types in order; setupPager gives tab titles only to "BUS_STOP", "FAVOURITE" and
     * "BUS_SERVICE".
     */
    private String [] tabTypes;

    private boolean flagT;

    /**
     * The mode picks the title: PICKUP_ADDRESS and CHANGE_PICKUP_ADDRESS give the pickup title,
     * and any other mode gives the destination title. The callback, location, types and flagT are
     * passed on to the pager as given.
     */
    public DialogSelectAddress(Context context, PopupCallback callback, int mode, boolean allowAddressSearch, boolean allowMapPick, boolean startWithSearch,
                               boolean hideKeyboard, boolean keepOpen, boolean startOnTab, AddressLocation location, String [] types, boolean flagT) {
        super(context);
        this.context = context;
        this.showSearchFirst = startWithSearch;
        this.keepOpen = keepOpen;
        this.allowAddressSearch = allowAddressSearch;
        this.keyboardHidden = hideKeyboard;
        this.callback = callback;
        this.allowMapPick = allowMapPick;
        this.handler = new Handler();
        this.callback = callback;
        this.mode = mode;
        this.startOnTab = startOnTab;
        this.location = location;
        this.tabTypes = types;
        this.flagT = flagT;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_address);
        setCancelable(true);
        // initViews must run before setupPager, which uses the tab strip and view pager that
        // initViews finds.
        initViews();
        setupPager();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().gravity = Gravity.TOP;
        // The keyboard is forced visible only when neither hiding it nor starting on the search
        // page was asked for.
        if(!hideKeyboard && !showSearchFirst) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void initViews() {
        searchInput = (EditText)findViewById(R.id.searchInput);
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabStrip);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
        tabStrip.setTextColor(context.getResources().getColor(R.color.tab_selected_color));

        backLayout = (RelativeLayout)findViewById(R.id.back_button);
        mapLayout = (RelativeLayout)findViewById(R.id.map_button);
        TextView titleTxt = (TextView)findViewById(R.id.title_text);

        if(mode == Constants.PICKUP_ADDRESS || mode == Constants.CHANGE_PICKUP_ADDRESS){
            titleTxt.setText("Select a Pickup location");
        }
        else{
            titleTxt.setText("Select a Destination");
        }

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "map" with the current mode to the caller and leaves this dialog open.
                callback.onPopupResult("map", mode, 0, null);
            }
        });

    }

    public void setupPager() {
        // busServices is null on the first call from the constructor. setBusServices calls this
        // again once the list is supplied. startOnTab is passed twice.
        if (searchPager != null)
            searchPager.stopLocationUpdates();
        searchPager = new SearchAddressViewPager(context, tabTypes, callback, mode, allowAddressSearch, allowMapPick, keyboardHidden, startOnTab, location, startOnTab, 2, busServices, flagT);
        searchPager.attachTabStrip(tabStrip);
        // Every page is built at once: replies for one page (nearby stops or addresses) draw
        // into views of the bus-stop page.
        viewPager.setOffscreenPageLimit(tabTypes.length);
        viewPager.setAdapter(searchPager);

        // Titles follow the order of tabTypes. A type that matches none of the three checks adds
        // no title, so the title list can be shorter than the page count.
        List<String> locationNames = new ArrayList<String>();
        for (String type : tabTypes) {
            if(type.equals("BUS_STOP"))
                locationNames.add(context.getString(R.string.bus_stop));
            else if(type.equals("FAVOURITE"))
                locationNames.add(context.getString(R.string.favourites));
            else if(type.equals("BUS_SERVICE"))
                locationNames.add(context.getString(R.string.bus_service));
        }

        String[] locationNamesArray = locationNames
                .toArray(new String[locationNames.size()]);
        tabStrip.setTabs(locationNamesArray);
        // Page changes from the tab strip come back to this dialog's onPopupResult.
        tabStrip.setPopupPageChangeListener(this);
        tabStrip.setViewPager(viewPager);

        // startOnTab selects the first tab in the strip.
        if(startOnTab){
            tabStrip.setCurrentPosition(0);
        }

        if(showSearchFirst) {
            // Posted to the handler, so it runs after construction has finished rather than during
            // it. It then shows page 1 and hides the keyboard through both the pager and
            // InputMethodManager.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                    searchPager.hideKeyboard();
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            });
        }
    }
    @Override
    public void onPopupResult(Object result, int serviceCode, int statusCode, View view) {
        // Only PAGE_CHANGED is acted on. A statusCode of 0 shows the pager's keyboard and any
        // other value hides it; results that arrive before the pager exists are ignored.
        if (serviceCode == Constants.PAGE_CHANGED) {
            if(searchPager != null) {
                if (statusCode == 0) {
                    searchPager.showKeyboard();
                } else {
                    searchPager.hideKeyboard();
                }
            }
        }
    }

    public void setBusServices(List<BusService> busServices){
        // The pager has already been built, so it is rebuilt to receive this list.
        this.busServices = busServices;
        setupPager();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard and stops the pager's location updates before super.dismiss, so
        // neither outlives the dialog. searchPager is set during construction, so it is present
        // here.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchPager.stopLocationUpdates();
        super.dismiss();
    }
}
