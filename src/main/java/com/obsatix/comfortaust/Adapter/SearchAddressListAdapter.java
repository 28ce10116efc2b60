/*
 * Lists bus stops for a search. Each row shows the stop's unit number, its sorted route names and
 * its distance, and tapping a row returns the stop through the PopupCallback with the adapter's
 * mode. Route names are built while the row is bound and written back onto the AddressLocation as
 * its name. The list can be swapped with setAddresses, and a null list is treated as empty.
 */
package com.obsatix.comfortaust.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.comfortaust.Connection.PopupCallback;
import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.BusService;
import com.obsatix.comfortaust.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchAddressListAdapter extends BaseAdapter {

    private Context context;
    private List<AddressLocation> addresses;
    private int mode;
    private PopupCallback callback;

    private boolean showRoutes;

    /**
     * type is passed back as the action code on every row click.
     */
    public SearchAddressListAdapter(Context c, List<AddressLocation> list, PopupCallback listener, int type, boolean routes) {
        context = c;

        addresses = list;
        mode = type;
        callback = listener;
        showRoutes = routes;
    }

    /**
     * Returns null when no list is set; a position outside the list still throws from List.get.
     */
    public AddressLocation getAddress(int position) {
        if (addresses != null) {
            return addresses.get(position);
        } else {
            return null;
        }
    }

    /**
     * Replaces the list only; the rows change once the adapter is notified.
     */
    public void setAddresses(List<AddressLocation> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses != null ? addresses.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each bind resets the text, visibility and click listener, and a
        // reused row shows only this stop.
        final AddressLocation address = getAddress(position);
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_search_list_bus, null);
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout_search_list);
        TextView addressText = (TextView) convertView.findViewById(R.id.text_address);
        TextView nameText = (TextView) convertView.findViewById(R.id.text_route);
        TextView distanceText = (TextView) convertView.findViewById(R.id.text_distance);
        if (address != null) {
            addressText.setText("Bus Stop     : " + address.getUnitNumber());

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reports the stop itself, the adapter's mode and a fixed extra code
                    // of 101.
                    callback.onPopupResult(address, mode, 101, null);
                }
            });

            String s = "";
            // Accessible stops hide the route and distance lines; their route text is still set,
            // with an empty route string.
            if (address.isAccessible()) {
                nameText.setVisibility(View.GONE);
            } else {
                nameText.setVisibility(View.VISIBLE);
                List<String> routes = new ArrayList<>();
                if (address.getBusServices() != null && address.getBusServices().size() > 0) {
                    for (BusService service : address.getBusServices()) {
                        routes.add(service.getRouteName());
                    }
                }
                // Routes are sorted ignoring case, joined with commas and the trailing comma
                // trimmed, e.g. "b2" and "A1" give "A1,b2". A stop with no services gives "".
                Collections.sort(routes, new Comparator() {
                    public int compareRoutes(String p1, String p2) {
                        return p1.compareToIgnoreCase(p2);
                    }

                    public int compare(Object p1, Object p2) {
                        return compareRoutes((String) p1, (String) p2);
                    }
                });

                for (String route : routes) {
                    s += route + ",";
                }

                if (s.length() > 0) {
                    s = s.substring(0, s.length() - 1);
                }

                // The joined routes overwrite the stop's name, so the name is rewritten each time
                // this row is bound.
                address.setName(s);
            }

            nameText.setText("Route           : " + s);

            if (address.isAccessible()) {
                distanceText.setVisibility(View.GONE);
            } else {
                distanceText.setVisibility(View.VISIBLE);
                // Distance is truncated to whole metres, e.g. 152.7 shows "(152m away)".
                distanceText.setText("(" + (new Double(address.getDistance()).intValue()) + "m away)");
            }
        }
        return convertView;
    }
}
