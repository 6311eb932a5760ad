/*
 * Stand-in for the HorizontalTabLayout widget the SDK's main window uses as its bottom tab bar
 * (a tab strip bound to a ViewPager). Called members only: one plain row of tabs, each showing
 * its icon, page title and custom view; a tap selects the tab and its page.
 */
package com.google.android.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class HorizontalTabLayout extends LinearLayout {

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private Tab selectedTab;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position < tabs.size()) {
                selectTab(tabs.get(position));
            }
        }
    };

    public HorizontalTabLayout(Context context) {
        this(context, null);
    }

    public HorizontalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one tab per page of the pager's adapter, replacing any tabs built before.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        tabs.clear();
        selectedTab = null;
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(i);
            tab.textView.setText(adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(pageListener);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void selectTab(Tab tab) {
        if (tab == selectedTab) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        Tab previous = selectedTab;
        selectedTab = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
        }
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (previous != null) {
                l.onTabUnselected(previous);
            }
            l.onTabSelected(tab);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        private final int position;
        private final LinearLayout view;
        private final ImageView iconView;
        private final TextView textView;
        private View customView;

        Tab(int position) {
            this.position = position;
            view = new LinearLayout(getContext());
            view.setOrientation(VERTICAL);
            iconView = new ImageView(getContext());
            textView = new TextView(getContext());
            // A bottom bar's label: small, on one line, under its icon.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            view.addView(iconView);
            view.addView(textView);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setCustomView(int layoutResId) {
            if (customView != null) {
                view.removeView(customView);
            }
            customView = LayoutInflater.from(getContext()).inflate(layoutResId, view, false);
            view.addView(customView);
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setIcon(int resId) {
            iconView.setImageResource(resId);
            return this;
        }

        public Tab setContentDescription(CharSequence description) {
            view.setContentDescription(description);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            selectTab(this);
        }

        @Override
        public String toString() {
            return "Tab[" + position + ", " + textView.getText() + "]";
        }
    }
}
