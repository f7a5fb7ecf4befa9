/*
 * Builds each tab as an equal-width vertical cell and keeps one ViewHolder per tab in the order
 * added, which is the order showFragment walks. mCurrentTag is the only selection state:
 * showFragment sets it after committing, and updateTabs repaints every icon and title color from
 * it. onRestoreInstanceState has to run before the first addTab for the saved tab to be shown
 * instead of the first one. The host must route setTabSelectListener to showFragment, since a tap
 * alone changes nothing, and the context must be a FragmentActivity.
 */
package com.galvovia.smarthealth.navigateTabBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvovia.smarthealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom row of tabs (icon and title). Each tab's fragment lives in the container named by the
 * containerId attribute, tagged with the tab title, and is switched with hide/show on the host's
 * support FragmentManager. A fragment is created by reflection the first time its tab is shown.
 */
public class MainNavigateTabBar extends LinearLayout {

    private static final String KEY_CURRENT_TAG = "MainNavigateTabBar_currentTag";

    /**
     * Read once from the containerId attribute, 0 when it is missing; every tab fragment is added
     * to this view id.
     */
    private final int mContainerId;
    private final List<ViewHolder> mViewHolders = new ArrayList<>();
    private OnTabSelectedListener mTabSelectListener;
    /**
     * Written only by onRestoreInstanceState and read only by addTab, to choose the tab shown
     * first.
     */
    private String mRestoreTag;
    /**
     * Null until the first showFragment; titles need to be distinct because fragments are found by
     * title through findFragmentByTag.
     */
    private String mCurrentTag;

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar);
        mContainerId = array.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0);
        array.recycle();
        setOrientation(HORIZONTAL);
    }

    public void setTabSelectListener(OnTabSelectedListener listener) {
        mTabSelectListener = listener;
    }

    /** Adds a tab; the first tab, or the one saved in the restored state, is shown at once. */
    public void addTab(Class<?> fragmentClass, TabParam param) {
        ViewHolder holder = new ViewHolder();
        holder.tag = param.title;
        holder.fragmentClass = fragmentClass;
        holder.param = param;
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundResource(param.backgroundColor);
        holder.tabIcon = new ImageView(getContext());
        holder.tabTitle = new TextView(getContext());
        holder.tabTitle.setText(param.title);
        holder.tabTitle.setTextSize(12);
        holder.tabTitle.setGravity(Gravity.CENTER);
        item.addView(holder.tabIcon);
        item.addView(holder.tabTitle);
        // Taps only report the tab; the listener decides whether to show it.
        item.setOnClickListener(v -> {
            if (mTabSelectListener != null) {
                mTabSelectListener.onTabSelected(holder);
            }
        });
        mViewHolders.add(holder);
        // Width 0 with weight 1 splits the bar evenly, so with four tabs each cell gets a quarter
        // of the width.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        updateTabs();
        // With no saved tag, the tab that brings the size to 1 is shown; with a saved tag, only
        // the tab whose title matches it is shown, even if it is added later. Once one tab is
        // shown, mCurrentTag is set and later tabs are only added.
        if (mCurrentTag == null && (mRestoreTag == null ? mViewHolders.size() == 1 : mRestoreTag.equals(holder.tag))) {
            showFragment(holder);
        }
    }

    public void showFragment(ViewHolder holder) {
        // A tap on the tab already current skips both the transaction and the repaint.
        if (holder.tag.equals(mCurrentTag)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // One pass over all tabs: visible fragments of other tabs are hidden, and the chosen
        // fragment is shown, or created and added under its title when missing. Fragments are
        // never removed, so each keeps its state across switches.
        for (ViewHolder each : mViewHolders) {
            Fragment fragment = manager.findFragmentByTag(each.tag);
            if (each != holder) {
                if (fragment != null && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            } else if (fragment != null) {
                transaction.show(fragment);
            } else {
                transaction.add(mContainerId, newFragment(each.fragmentClass), each.tag);
            }
        }
        // Run now, so a second tap finds the fragment this one added.
        transaction.commitNow();
        // If newFragment throws, nothing has been committed and the previous tab stays current.
        mCurrentTag = holder.tag;
        updateTabs();
    }

    private static Fragment newFragment(Class<?> fragmentClass) {
        try {
            // The class needs a no-argument constructor; failures to instantiate, such as an
            // abstract class or an inaccessible constructor, are wrapped below, while a class that
            // is not a Fragment fails on the cast instead.
            return (Fragment) fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create tab fragment " + fragmentClass.getName(), e);
        }
    }

    private void updateTabs() {
        for (ViewHolder holder : mViewHolders) {
            boolean selected = holder.tag.equals(mCurrentTag);
            holder.tabIcon.setImageResource(selected ? holder.param.iconSelectedResId : holder.param.iconResId);
            holder.tabTitle.setTextColor(getResources().getColor(selected ? R.color.default_wathet_blue : R.color.common_gray_color));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // The saved title is null if no tab was ever shown, and that null falls back to the
            // first tab on restore.
            outState.putString(KEY_CURRENT_TAG, mCurrentTag);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mRestoreTag = savedInstanceState.getString(KEY_CURRENT_TAG);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(ViewHolder holder);
    }

    public static class ViewHolder {
        /** The tab title, also the fragment's tag. */
        public String tag;
        /**
         * Filled only by addTab; outside code reads tag and can pass the holder back to
         * showFragment.
         */
        private Class<?> fragmentClass;
        private TabParam param;
        private ImageView tabIcon;
        private TextView tabTitle;
    }

    public static class TabParam {
        /**
         * A resource id handed to setBackgroundResource.
         */
        private final int backgroundColor;
        private final int iconResId;
        private final int iconSelectedResId;
        private final String title;

        public TabParam(int backgroundColor, int iconResId, int iconSelectedResId, String title) {
            this.backgroundColor = backgroundColor;
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.title = title;
        }
    }
}
