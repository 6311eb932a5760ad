/*
 * Shows a dialog with a scrolling list of a fixed table of countries. Each row shows the localized
 * country name and the dialing prefix that CountryUtil formats from the two-letter region code,
 * and tapping a row reports that code to the listener. selectCountry must be called before the
 * dialog creates its view, because onCreateView hands the listener to the adapter and later
 * scrolls to the index selectCountry stored. After layout, the window height is capped at 468 dp.
 */
package com.belrazo.mepsdk.widget.country;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.mepsdk.R;

import java.util.ArrayList;
import java.util.List;

public class CountryCodePickerDialog extends DialogFragment {
    public interface OnCountrySelectedListener {
        void onCountrySelected(String countryCode);
    }

    /**
     * One static table shared by every dialog, in display order. A row's adapter position is its
     * index here, which is what selectedIndex refers to. The 64 is only the initial capacity.
     */
    private static final List<CountryEntry> countries = new ArrayList<>(64);

    static {
        countries.add(new CountryEntry("AU", R.string.Australia));
        countries.add(new CountryEntry("BR", R.string.Brazil));
        countries.add(new CountryEntry("CA", R.string.Canada));
        countries.add(new CountryEntry("CN", R.string.China));
        countries.add(new CountryEntry("EG", R.string.Egypt));
        countries.add(new CountryEntry("FR", R.string.France));
        countries.add(new CountryEntry("DE", R.string.Germany));
        countries.add(new CountryEntry("HK", R.string.HongKong));
        countries.add(new CountryEntry("IN", R.string.India));
        countries.add(new CountryEntry("ID", R.string.Indonesia));
        countries.add(new CountryEntry("IL", R.string.Israel));
        countries.add(new CountryEntry("IT", R.string.Italy));
        countries.add(new CountryEntry("JP", R.string.Japan));
        countries.add(new CountryEntry("KR", R.string.Korea));
        countries.add(new CountryEntry("MY", R.string.Malaysia));
        countries.add(new CountryEntry("MX", R.string.Mexico));
        countries.add(new CountryEntry("NL", R.string.Netherlands));
        countries.add(new CountryEntry("OM", R.string.Oman));
        countries.add(new CountryEntry("PK", R.string.Pakistan));
        countries.add(new CountryEntry("PH", R.string.Philippines));
        countries.add(new CountryEntry("PL", R.string.Poland));
        countries.add(new CountryEntry("PT", R.string.Portugal));
        countries.add(new CountryEntry("QA", R.string.Qatar));
        countries.add(new CountryEntry("RU", R.string.Russia));
        countries.add(new CountryEntry("SA", R.string.Saudi_Arabia));
        countries.add(new CountryEntry("SG", R.string.Singapore));
        countries.add(new CountryEntry("ES", R.string.Spain));
        countries.add(new CountryEntry("SE", R.string.Sweden));
        countries.add(new CountryEntry("TW", R.string.Taiwan));
        countries.add(new CountryEntry("TH", R.string.Thailand));
        countries.add(new CountryEntry("TR", R.string.Turkey));
        countries.add(new CountryEntry("UA", R.string.Ukraine));
        countries.add(new CountryEntry("AE", R.string.United_Arab_Emirates));
        countries.add(new CountryEntry("GB", R.string.United_Kingdom));
        countries.add(new CountryEntry("US", R.string.United_States_of_America));
        countries.add(new CountryEntry("VN", R.string.Vietnam));
    }

    private RecyclerView countryList;

    private OnCountrySelectedListener countrySelectedListener;

    /**
     * Stays 0, the first entry, when selectCountry is never called or gets an empty or unknown
     * code.
     */
    private int selectedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replacing the window background with transparent leaves the inflated layout as the only
        // thing drawn.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View rootView = inflater.inflate(R.layout.layout_country_code_picker, container, false);
        countryList = rootView.findViewById(R.id.country_code_picker_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        countryList.setLayoutManager(layoutManager);
        // The adapter keeps the listener present at this moment. A listener set by a later
        // selectCountry call never reaches this adapter.
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(countrySelectedListener);
        countryList.setAdapter(countryCodeAdapter);

        // The content height is known only after layout. When it is taller than 468 dp converted
        // to pixels (936 px at a density of 2), the window is pinned to that height. The list
        // scrolls to the selected row only in that capped case. Once the content is capped it is
        // no taller than the limit, so later layout passes do not set the height again.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int windowHeight = v.getHeight();
                if (getDialog() != null) {
                    Window window = getDialog().getWindow();
                    if (window != null && windowHeight > UIDevice.dip2px(getContext(), 468f)) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.height = UIDevice.dip2px(getContext(), 468f);
                        window.setAttributes(attributes);
                        countryList.scrollToPosition(selectedIndex);
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Finds the first entry whose code equals the given code exactly, case-sensitive. A null,
     * empty or unmatched code keeps the previous index. The listener is stored in every case.
     */
    void selectCountry(@Nullable String countryCode, @NonNull OnCountrySelectedListener listener) {
        if (!TextUtils.isEmpty(countryCode)) {
            for (int i = 0; i < countries.size(); ++i) {
                CountryEntry country = countries.get(i);
                if (country.code.equals(countryCode)) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        countrySelectedListener = listener;
    }

    static final class CountryCodeAdapter extends RecyclerView.Adapter<CountryViewHolder> {
        @Nullable
        private final OnCountrySelectedListener listener;

        CountryCodeAdapter(@Nullable OnCountrySelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return countries.size();
        }

        @Override
        public void onBindViewHolder(@NonNull CountryViewHolder viewHolder, int position) {
            final CountryEntry entry = countries.get(position);
            viewHolder.nameView.setText(entry.nameResId);
            viewHolder.prefixView.setText(CountryUtil.formatPrefix(entry.code));
            // With a null listener, rows get no click handler and taps do nothing.
            if (listener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry is captured at bind time, so each click reports the code of
                        // the row bound at that moment.
                        listener.onCountrySelected(entry.code);
                    }
                });
            }
        }

        @NonNull
        @Override
        public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_country_code_picker, parent, false);
            return new CountryViewHolder(rootView);
        }
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView prefixView;

        CountryViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.country_code_name);
            prefixView = itemView.findViewById(R.id.country_code_number_prefix);
        }
    }

    /**
     * code is the two-letter region code that the picker reports and passes to
     * CountryUtil.formatPrefix. nameResId is the string resource shown as the country name.
     */
    private static final class CountryEntry {
        @NonNull
        final String code;

        @StringRes
        final int nameResId;

        CountryEntry(@NonNull String code, @StringRes int nameResId) {
            this.code = code;
            this.nameResId = nameResId;
        }
    }
}
