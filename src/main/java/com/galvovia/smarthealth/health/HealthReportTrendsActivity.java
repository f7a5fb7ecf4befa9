/*
 * Keeps three tab labels paired by index with three fragments found or added under the tags
 * "trends0" to "trends2". showTab is the only place that adds, shows or hides them. The week
 * fragment can only be built once its report has arrived, so tab 0 stays empty until then. The
 * month and all fragments are created on first selection.
 */
package com.galvovia.smarthealth.health;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.ReportTrendsApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.SPUtils;

/**
 * 健康趋势：7天、30天、全部三个标签页。
 * The 7-day report is requested here and handed to HealthReportWeekFragment as its argument; the
 * 30-day and "all" fragments request on their own with the date and bed id saved in preferences.
 */
public class HealthReportTrendsActivity extends AppActivity {

    /**
     * Index 0 is the week tab, 1 the month tab and 2 the all tab, matching mFragments.
     */
    private final TextView[] mTabs = new TextView[3];
    private final Fragment[] mFragments = new Fragment[3];
    /**
     * The selected tab, remembered so that a late week response does not move the user off the tab
     * they chose.
     */
    private int mIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_report_trends;
    }

    @Override
    protected void initView() {
        ((TitleBar) findViewById(R.id.tb_main_bar)).setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });
        mTabs[0] = findViewById(R.id.tv_trends_week);
        mTabs[1] = findViewById(R.id.tv_trends_month);
        mTabs[2] = findViewById(R.id.tv_trends_all);
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        String date = getIntent().getStringExtra("date");
        // Defaults to 0 when the extra is absent.
        int bedId = getIntent().getIntExtra("bedId", 0);
        // Read by HealthReportMonthFragment and HealthReportAllFragment when they load.
        SPUtils.getInstance(this).save("HEALTH_TRENDS_CURRENT_DATE_KEY", date);
        SPUtils.getInstance(this).save("HEALTH_TRENDS_CURRENT_BAD_ID_KEY", bedId);
        // After a saved state the fragments come back by themselves: they are reused, not added
        // again, and the restored week fragment keeps its bean.
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = getSupportFragmentManager().findFragmentByTag("trends" + i);
        }
        // Selects tab 0 at once. If its fragment is still missing, only the tab colours change
        // until the response arrives.
        showTab(0);
        if (mFragments[0] == null) {
            // Requested only when no restored week fragment exists, so a restore does not fetch
            // the report again.
            requestWeekTrends(date, bedId);
        }
    }

    private void requestWeekTrends(String date, int bedId) {
        EasyHttp.get(this)
                .api(new ReportTrendsApi().setBedId(bedId).setDate(date).setHealthTrendsDays(7))
                .request(new HttpCallback<HttpData<ReportTrendsApi.ReportTrendsBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ReportTrendsApi.ReportTrendsBean> data) {
                        super.onSucceed(data);
                        // The week fragment reads its bean once, so it is created only now.
                        Bundle args = new Bundle();
                        // Passed as a Serializable argument, so the bean travels with the fragment
                        // and is restored with it.
                        args.putSerializable("reportTrendsBean", data.getData());
                        mFragments[0] = new HealthReportWeekFragment();
                        mFragments[0].setArguments(args);
                        // Uses mIndex rather than 0. For example, if the user tapped tab 2 before
                        // the reply, the week fragment is added hidden and tab 2 stays shown.
                        showTab(mIndex);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Selects a tab: its fragment is added on first use and shown, the others are hidden.
     */
    private void showTab(int index) {
        mIndex = index;
        // Tab 0 is never created here, because it needs the week bean.
        if (mFragments[index] == null && index > 0) {
            mFragments[index] = index == 1 ? new HealthReportMonthFragment() : new HealthReportAllFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(getResources().getColor(i == index ? R.color.trends_tab_selected : R.color.trends_tab_normal));
            Fragment fragment = mFragments[i];
            if (fragment == null) {
                continue;
            }
            if (!fragment.isAdded()) {
                // The tag lets initData find the same fragment after the activity is recreated.
                transaction.add(R.id.fl_trends_container, fragment, "trends" + i);
            }
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // The commit runs now, so isAdded is true before the next showTab and the same fragment is
        // never added twice. Allowing state loss lets a reply that arrives after the state was
        // saved still commit.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Compares view identity, so only a tapped tab label changes the selection.
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == view) {
                showTab(i);
            }
        }
    }
}
