/*
 * Main screen that hosts three fragment tabs in a bottom tab bar and keeps the selected tab across
 * recreation. The saved state is held from onCreate until initView hands it to the tab bar.
 * initView then registers the selection listener and adds the tabs. On save, the tab bar writes
 * its own state into the outgoing bundle.
 */
package com.galvovia.smarthealth;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.health.HealthFragment;
import com.galvovia.smarthealth.monitor.MonitorFragment;
import com.galvovia.smarthealth.navigateTabBar.MainNavigateTabBar;
import com.galvovia.smarthealth.person.PersonFragment;

public class MainActivity extends AppActivity {

    private MainNavigateTabBar mNavigateTabBar;
    /**
     * Saved-state bundle kept for initView; null on a fresh launch.
     */
    private Bundle mSavedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any hook reached from that call already sees the
        // bundle.
        mSavedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
    /**
     * Tab tags, passed as the last TabParam argument and logged from viewHolder.tag on selection.
     */
    private static final String TAG_PAGE_HEALTH = "健康";
    private static final String TAG_PAGE_MONITOR = "实时";
    private static final String TAG_PAGE_PERSON = "我的";
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mNavigateTabBar = findViewById(R.id.mainTabBar);
        mNavigateTabBar.setTabSelectListener(new MainNavigateTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MainNavigateTabBar.ViewHolder viewHolder) {
                Log.e("TAG", "onTabSelected: "+viewHolder.tag );
                // The listener only logs and delegates, so selection behaviour lives in the tab
                // bar's showFragment.
                mNavigateTabBar.showFragment(viewHolder);
            }
        });
        // Restore is called before any addTab, with a bundle that may be null.
        mNavigateTabBar.onRestoreInstanceState(mSavedState);
        mNavigateTabBar.addTab(HealthFragment.class, new MainNavigateTabBar.TabParam(R.color.tab_background,R.mipmap.icon_health, R.mipmap.health, TAG_PAGE_HEALTH));
        mNavigateTabBar.addTab(MonitorFragment.class, new MainNavigateTabBar.TabParam(R.color.tab_background,R.mipmap.live, R.mipmap.icon_live, TAG_PAGE_MONITOR));
        mNavigateTabBar.addTab(PersonFragment.class, new MainNavigateTabBar.TabParam(R.color.tab_background,R.mipmap.icon_user, R.mipmap.icon_secect_user, TAG_PAGE_PERSON));

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written into the same bundle that returns as savedInstanceState and reaches the restore
        // call in initView.
        mNavigateTabBar.onSaveInstanceState(outState);
    }


}
