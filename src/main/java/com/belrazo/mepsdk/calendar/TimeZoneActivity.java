/*
 * This screen lets the user pick a time zone from a list in a bundled JSON asset, sorted by
 * current UTC offset and then by name. The choice is returned as the "data" extra with RESULT_OK.
 * onCreate reads the startTime extra, loads allZones and applies an empty filter, so the adapter's
 * Filter fills zones, the list the RecyclerView shows. The search menu re-filters as the text
 * changes: expanding it prefills with the device's zone and collapsing it restores the full list.
 * Tapping a row, or the add action handled in onClick, sets the result and finishes.
 */
package com.belrazo.mepsdk.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.AssetsUtil;
import com.belrazo.mepsdk.util.TimeZoneUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TimeZoneActivity extends MXActivity implements View.OnClickListener {

    /**
     * Request code that callers use when starting this screen for a result.
     */
    public static final int REQUEST_CODE_TIEMZONE = 301;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TimeZoneAdapter adapter;
    /**
     * Compared by reference in bind to highlight the chosen row.
     */
    private TimeZoneData selectedZone = null;
    /**
     * zones is the displayed list, replaced wholesale by each filter result; allZones is the full
     * sorted list it is taken from.
     */
    private List<TimeZoneData> zones = new ArrayList<>();
    private ArrayList<TimeZoneData> allZones = new ArrayList<>();
    /**
     * Zones are ordered by raw offset plus one hour if the zone is in daylight time right now, not
     * at startTime. A +1h zone currently in daylight time sorts as +2h; equal offsets fall back to
     * a case-insensitive display-name order.
     */
    private final Comparator<TimeZoneData> zoneComparator = new Comparator<TimeZoneData>() {
        @Override
        public int compare(TimeZoneData x, TimeZoneData y) {

            long xR = x.getTimeZone().getRawOffset();
            long yR = y.getTimeZone().getRawOffset();
            //daylight saving time.
            Calendar calendar = GregorianCalendar.getInstance();

            if (x.getTimeZone().inDaylightTime(calendar.getTime())) {
                xR += DateUtils.HOUR_IN_MILLIS;
            }

            if (y.getTimeZone().inDaylightTime(calendar.getTime())) {
                yR += DateUtils.HOUR_IN_MILLIS;
            }

            if (xR < yR)
                return -1;
            else if (xR > yR)
                return 1;

            return x.getDisplayName().compareToIgnoreCase(y.getDisplayName());
        }
    };
    private long startTime;

    public void getData() {
        // Clearing first keeps repeated calls from duplicating entries.
        allZones.clear();
        String jsonData = AssetsUtil.getFromAssets(ApplicationDelegate.getContext(), "time_zone_data.json");
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = parser.parse(jsonData).getAsJsonArray();
        Gson gson = new Gson();
        for (JsonElement jsonElement : jsonArray) {
            TimeZoneData jsonObj = gson.fromJson(jsonElement, TimeZoneData.class);
            TimeZoneUtil.getTimeZoneData(jsonObj);
            allZones.add(jsonObj);
        }
        // Sorted once here; filtering walks the list in order, so results keep this order.
        Collections.sort(allZones, zoneComparator);
    }

    @Override
    public void onClick(View v) {
        // Only the add action reacts, and only after a zone is selected; the result is the same as
        // tapping a row.
        if (v.getId() == R.id.action_view_add && selectedZone != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Sent with putSerializable, so TimeZoneData must be Serializable.
            bundle.putSerializable("data", selectedZone);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_time_zone);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.Time_Zone);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // getLong returns 0 when the startTime key is absent.
        startTime = getStartTimeFromIntent();
        getData();
        adapter = new TimeZoneAdapter();
        recyclerView.setAdapter(adapter);
        // Filtering is asynchronous, so rows appear once publishResults sets zones to the full
        // copy.
        adapter.applyFilter("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_item_search);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(menuItem);
        // Removes the search field's background plate when the view provides one.
        View searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
        if(searchPlate!=null) {
            searchPlate.setBackground(null);
        }

        searchView.setQueryHint(this.getString(R.string.Search_for_time_zone));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    // Clearing text after a search refills the list with the device's zone rather
                    // than every zone; if the filter was already empty, the full list is applied.
                    // For example, typing "tok" and deleting it back to "" triggers
                    // filterByCurrentZone.
                    if(TextUtils.isEmpty(newText) && !TextUtils.isEmpty(adapter.getFilterText())) {
                        filterByCurrentZone();
                    } else {
                        adapter.applyFilter(newText);
                    }
                }
                return false;
            }
        });


        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search shows every zone again.
                if (adapter != null)
                    adapter.applyFilter("");
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding the search starts from the device's own zone.
                filterByCurrentZone();
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the device zone ID into search text, e.g. "America/New_York" becomes "America - New
     * York", which then matches through matchesFilter.
     */
    private void filterByCurrentZone(){
        Calendar calendar = Calendar.getInstance();

        if (adapter != null)
            adapter.applyFilter(calendar.getTimeZone().getID().replace("_", " ").replace("/", " - "));
    }

    private long getStartTimeFromIntent() {
        return getIntent().getExtras().getLong("startTime");
    }

    private class TimeZoneViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView offsetView;

        public TimeZoneViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_info);
            offsetView = (TextView) itemView.findViewById(R.id.tv_offset);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the adapter position set in bind; it indexes the current
                    // filtered zones.
                    int index = (int)(v.getTag());
                    selectedZone = zones.get(index);
                    // The list is refreshed to highlight the choice just before the result is
                    // returned.
                    adapter.notifyDataSetChanged();
                    if (selectedZone != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", selectedZone);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }

        public void bind(int position) {
            // Stores the position so the click listener can find this row's zone.
            itemView.setTag(position);
            TimeZoneData data = zones.get(position);
            nameView.setText(data.getDisplayName());
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(startTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a");
            simpleDateFormat.setTimeZone(data.getTimeZone());

            offsetView.setText(data.getOffset());
            // Reference equality; the selected row gets the branding colour at alpha 26 of 255,
            // about 10 percent.
            if (data == selectedZone) {
                itemView.setBackgroundColor(OrgBranding.getInstance().getBrandingColor());
                itemView.getBackground().setAlpha(26);
            } else {
                itemView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    private class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneViewHolder> {
        /**
         * Held while copying allZones on the filtering thread.
         */
        protected final Object lock = new Object();
        protected Filter filter;
        /**
         * Last text passed to applyFilter, read by onQueryTextChange and matchesFilter.
         */
        protected String filterText;

        @NonNull
        @Override
        public TimeZoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TimeZoneActivity.this).inflate(R.layout.item_time_zone, null);
            return new TimeZoneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TimeZoneViewHolder holder, int position) {
            holder.bind(position);
        }

        public String getFilterText() {
            return filterText;
        }

        @Override
        public int getItemCount() {
            return zones.size();
        }

        public void applyFilter(String filterText) {
            // Stored before filtering because matchesFilter reads this field rather than the
            // constraint handed to performFiltering.
            this.filterText = filterText;
            Filter filter = getFilter();
            if (filter != null)
                filter.filter(this.filterText);
        }

        public Filter getFilter() {
            if (filter == null)
                filter = new TimeZoneFilter();
            return filter;
        }

        protected boolean matchesFilter(TimeZoneData data) {
            // Matching is a case-insensitive substring test on display name, offset, display text
            // and daylight-time display text, with null display fields skipped. For example, "+09"
            // matches any entry whose offset text contains it. Locale.ENGLISH keeps lowercasing
            // independent of the device locale.
            if (TextUtils.isEmpty(filterText))
                return true;

            String lowercaseFilterText = filterText.toLowerCase(java.util.Locale.ENGLISH);
            if (data.getDisplayName().toLowerCase(java.util.Locale.ENGLISH).contains(lowercaseFilterText)
                    || data.getOffset().toLowerCase(java.util.Locale.ENGLISH).contains(lowercaseFilterText)
                    || (data.getDisplay() != null && data.getDisplay().toLowerCase(java.util.Locale.ENGLISH).contains(lowercaseFilterText))
                    || (data.getDisplay_DST() != null && data.getDisplay_DST().toLowerCase(java.util.Locale.ENGLISH).contains(lowercaseFilterText))){
                return true;
            }

            return false;
        }

        private class TimeZoneFilter extends Filter {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return (String) resultValue;
            }

            @Override
            protected FilterResults performFiltering(CharSequence filterText) {
                FilterResults filterResults = new FilterResults();
                if (filterText != null && filterText.length() != 0) {
                    List<TimeZoneData> allList;
                    synchronized (lock) {
                        allList = new ArrayList<>(allZones);
                    }
                    int count = allList.size();
                    List<TimeZoneData> filterList = new ArrayList<>();
                    for (int i = 0; i < count; ++i) {
                        TimeZoneData data = allList.get(i);

                        if (matchesFilter(data)) {
                            filterList.add(data);
                        }
                    }

                    filterResults.values = filterList;
                    filterResults.count = filterList.size();

                } else {
                    List<TimeZoneData> allList;
                    synchronized (lock) {
                        allList = new ArrayList<>(allZones);
                    }
                    filterResults.values = allList;
                    filterResults.count = allList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, where the shown list is swapped and fully redrawn. The
                // entries are the same objects as in allZones, so selectedZone still matches by
                // reference.
                zones = (List<TimeZoneData>) results.values;
                notifyDataSetChanged();
            }
        }
    }

}
