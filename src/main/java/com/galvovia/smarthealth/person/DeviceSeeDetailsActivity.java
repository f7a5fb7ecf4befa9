/*
 * Shows one device's health page and live monitor page as two tabs, with a back button in the
 * title bar. In initView the tab bar gets its select listener, is handed any saved state from
 * getBundle(), and then gets its two tabs, each tied to a fragment class, a background color, two
 * icons and a tag. Selecting a tab hands that tab's holder back to the bar, which shows the
 * matching fragment.
 */
package com.galvovia.smarthealth.person;

import android.util.Log;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.navigateTabBar.MainNavigateTabBar;

//看详情
public class DeviceSeeDetailsActivity extends AppActivity  {
    //健康 实时
    private static final String TAG_PAGE_HEALTH = "健康";
    /**
     * Each tag string is passed as the last TabParam argument of its tab.
     */
    private static final String TAG_PAGE_MONITOR = "实时";


    private MainNavigateTabBar mNavigateTabBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_see_details;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.tb_main_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });
        mNavigateTabBar = findViewById(R.id.mainTabBar);
        mNavigateTabBar.setTabSelectListener(new MainNavigateTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MainNavigateTabBar.ViewHolder holder) {
                //跳转tabitem的fragment
                Log.e("TAG", "onTabSelected: " + holder.tag);
                mNavigateTabBar.showFragment(holder);
            }
        });
        // The bar receives the saved bundle before either addTab call, so any restored state is in
        // place before the tabs are built.
        mNavigateTabBar.onRestoreInstanceState(getBundle());
        // Tabs are added in call order, health first and monitor second.
        mNavigateTabBar.addTab(
                DeviceHealthFragment.class,
                new MainNavigateTabBar.TabParam(
                        R.color.tab_background, R.mipmap.icon_health, R.mipmap.health, TAG_PAGE_HEALTH));
        mNavigateTabBar.addTab(
                DeviceMonitorFragment.class,
                new MainNavigateTabBar.TabParam(
                        R.color.tab_background, R.mipmap.live, R.mipmap.icon_live, TAG_PAGE_MONITOR));
    }

    @Override
    protected void initData() {

    }


}
