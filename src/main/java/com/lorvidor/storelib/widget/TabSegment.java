package com.lorvidor.storelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs tied to a ViewPager: a tap selects the page, a page change selects the tab.
 */
public class TabSegment extends LinearLayout {

    public interface TypefaceProvider {
        boolean isNormalTabBold();

        boolean isSelectedTabBold();

        @Nullable
        Typeface getTypeface();
    }

    public static class TabItem {
        final String text;
        int normalColor = Color.GRAY;
        int selectedColor = Color.BLACK;
        int textSize = -1;

        public TabItem(String text) {
            this.text = text;
        }

        public void setTextColor(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }

        /** Size in pixels. */
        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }

    private final List<TabItem> tabs = new ArrayList<>();
    private boolean hasIndicator;
    private TypefaceProvider typefaceProvider;
    private ViewPager viewPager;
    private int selected;

    public TabSegment(Context context) {
        this(context, null);
    }

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(TabItem item) {
        tabs.add(item);
        notifyDataChanged();
    }

    public TabItem getTab(int index) {
        return tabs.get(index);
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        notifyDataChanged();
    }

    public void setTypefaceProvider(TypefaceProvider provider) {
        this.typefaceProvider = provider;
        notifyDataChanged();
    }

    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitles) {
        viewPager = pager;
        selected = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = position;
                notifyDataChanged();
            }
        });
        notifyDataChanged();
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** Rebuilds the tab views from the items. */
    public void notifyDataChanged() {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            boolean isSelected = i == selected;
            TextView view = new TextView(getContext());
            view.setText(item.text);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(isSelected ? item.selectedColor : item.normalColor);
            if (item.textSize > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
            if (typefaceProvider != null) {
                boolean bold = isSelected ? typefaceProvider.isSelectedTabBold() : typefaceProvider.isNormalTabBold();
                view.setTypeface(typefaceProvider.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
            }
            if (hasIndicator && isSelected) view.setBackgroundColor(0x22000000);
            final int index = i;
            view.setOnClickListener(v -> {
                if (viewPager != null) viewPager.setCurrentItem(index);
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
