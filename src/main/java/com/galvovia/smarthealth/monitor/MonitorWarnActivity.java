/*
 * Shows one device's alarm events for one month as a paged list, with the device serial taken from
 * the launching intent and the month held as a "yyyy-MM" string. Page 1 loads on start, and each
 * load-more asks for the next page until the last page number the server reported has been
 * reached. A full-screen popup picks a new month; confirming it clears the list, resets paging and
 * loads page 1 again. The month captured when a request starts is checked in its callbacks, so
 * late replies for a month no longer shown are dropped. Leaving through the back icon first posts
 * a read marker for the device and month.
 */
package com.galvovia.smarthealth.monitor;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.AlarmEventListApi;
import com.galvovia.smarthealth.http.api.ReadAlarmEventApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.manager.PickerLayoutManager;
import com.galvovia.smarthealth.monitor.adapter.MonitorWarnAdapter;
import com.galvovia.smarthealth.monitor.adapter.PickerAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Records from every loaded page build up in mDatas, and the whole list is handed to the adapter
 * after each page arrives.
 */
public class MonitorWarnActivity extends AppActivity {
    private          ListView                          mListView;
    private          MonitorWarnAdapter                mAdapter;
    private          RefreshLayout                     mRefreshLayout;
    private          ImageView                         mBack;
    private          PickerAdapter                     mYearAdapter;
    private          PickerAdapter                     mMonthAdapter;
    private          PickerLayoutManager               mYearManager;
    private          PickerLayoutManager               mMonthManager;
    private          RecyclerView                      mYearView;
    private          RecyclerView                      mMonthView;
    private          List<AlarmEventListApi.AlarmInfoBean> mDatas;
    private          RelativeLayout                    mSelectTimeBg;
    private          TextView                          mMonthTextView;
    private          TextView                          mAlarmCount;
    private          RelativeLayout                    mNoAlarmBg;
    private          String                            mSnCode;
    /**
     * Year and month as "yyyy-MM"; it is sent to both APIs and compared in the list callbacks to
     * spot stale replies.
     */
    private          String                            mMonth;
    /**
     * Starts at 1, so a load-more before any reply has arrived finds no further page and ends with
     * no more data.
     */
    private          Integer                           mPages       = 1;
    /**
     * The last page asked for; the load-more check and the failure rollback both work from it.
     */
    private          Integer                           mCurrentPage = 1;
    private          Integer                           mPageSize    = 20;
    /**
     * Year of the picker's first row, recomputed each time the popup opens; setYear depends on it.
     */
    private          int                               mMinYear;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_minitor_warn;
    }

    @Override
    protected void initView() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mBack = findViewById(R.id.iv_warn_back);
        mListView = findViewById(R.id.lv_warn);
        mSelectTimeBg = findViewById(R.id.rl_select_time_bg);
        mMonthTextView = findViewById(R.id.tv_month);
        mAlarmCount = findViewById(R.id.tv_alarm_count);
        mNoAlarmBg = findViewById(R.id.rl_no_alarm_bg);
        mBack.setOnClickListener(this);
        mSelectTimeBg.setOnClickListener(this);
        // Pull-to-refresh is off, so a month change is the only way the list is rebuilt from page
        // 1.
        mRefreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initData() {
        mAdapter = new MonitorWarnAdapter(this);
        mListView.setAdapter(mAdapter);
        mDatas = new ArrayList<>();

        Calendar currentDate = Calendar.getInstance(Locale.CHINA);
        // Calendar.MONTH is zero-based, so March reads 2 and formats as "-03".
        mMonth = String.format("%d-%02d", currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH)+1);
        // The device it was opened for: each caller passes its SN.
        mSnCode = getIntent().getStringExtra("snCode");

        mMonthTextView.setText(mMonth);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After a 300 ms delay, pages remain only while mCurrentPage < mPages; with mPages
                // 3, pages 2 and 3 are fetched and the third load-more ends with no more data.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mCurrentPage < mPages) {
                            mCurrentPage++;
                            requestAlarmEventList(mCurrentPage, mPageSize);
                        } else{
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }, 300);
            }
        });
        requestAlarmEventList(mCurrentPage, mPageSize);
    }

    /**
     * 按月分页获取告警事件列表
     */
    private void requestAlarmEventList(int pageNum, int pageSize) {
        // Captured before the call so the callbacks can compare it with whatever month is shown
        // when the reply arrives.
        String month = mMonth;
        EasyHttp.get(this)
                .api(new AlarmEventListApi()
                        .setSn(mSnCode)
                        .setMonth(month)
                        .setPageNum(pageNum)
                        .setPageSize(pageSize))
                .request(new HttpCallback<HttpData<AlarmEventListApi.AlarmEventBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<AlarmEventListApi.AlarmEventBean> result) {
                        super.onSucceed(result);
                        // A response without data, or for a month no longer shown, leaves the list,
                        // count and page total unchanged.
                        if (result.getData() == null || !month.equals(mMonth)) {
                            return;
                        }
                        mPages = result.getData().getPages();
                        // Records are appended, so the count passed to updateUI is the number
                        // loaded so far, not a server total.
                        mDatas.addAll(result.getData().getRecords());
                        mAdapter.setData(mDatas);
                        updateUI(mDatas.size());
                        // Only a load-more puts the layout into the loading state; the first
                        // request and month changes do not, so this is skipped for them.
                        if(mRefreshLayout.isLoading()){
                            mRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                        // The failed page is asked for again by the next load-more.
                        if (month.equals(mMonth)) {
                            // A failed page 3 sets this to 2, and the next load-more raises it
                            // back to 3; a failed page 1 leaves 0, which is still below mPages so
                            // page 1 is retried.
                            mCurrentPage = pageNum - 1;
                        }
                        if(mRefreshLayout.isLoading()){
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Shows the count label and hides the empty-state view when there are records, and does the
     * reverse otherwise; INVISIBLE keeps their layout space.
     */
    private void updateUI(int alarmCount) {
        if(alarmCount > 0) {
            mAlarmCount.setVisibility(View.VISIBLE);
            mAlarmCount.setText(String.format("共%d条", alarmCount));
            mNoAlarmBg.setVisibility(View.INVISIBLE);
        } else {
            mAlarmCount.setVisibility(View.INVISIBLE);
            mNoAlarmBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a read marker for the current device and month; both callbacks only defer to the base
     * callback.
     */
    private void requestReadAlarmEvent() {
        EasyHttp.post(this)
                .api(new ReadAlarmEventApi()
                        .setSn(mSnCode)
                        .setMonth(mMonth))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        super.onSucceed(result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(mBack == view){
            // The marker is sent just before the activity finishes.
            requestReadAlarmEvent();
            finish();
        } else if(mSelectTimeBg == view) {
            showSelectTimePopwindow();
        }
    }

    private void showSelectTimePopwindow() {
        View pupview = getLayoutInflater().inflate(R.layout.pop_warn_minitor_date_picker, null);
        // Full-screen and focusable, so the picker takes input until Cancel or Done dismisses it.
        PopupWindow popupWindow = new PopupWindow(pupview,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent,Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        TextView dataTime = pupview.findViewById(R.id.tv_date_time);
        mYearAdapter = new PickerAdapter(getContext());
        mMonthAdapter = new PickerAdapter(getContext());
        mYearView = pupview.findViewById(R.id.rv_date_year);
        mMonthView = pupview.findViewById(R.id.rv_date_month);
        // The year picker gets two rows, the shown month's year and the one before it; for a shown
        // month of Y-05 the rows are Y-1 and Y, year row 1 and month row 4 are scrolled to.
        String[] split = mMonth.split("-");
        int maxYear = Integer.valueOf(split[0]);
        int minYear = maxYear-1;
        // Must be set before setYear below, which subtracts it.
        mMinYear = minYear;
        int chooseMonth = Integer.valueOf(split[1]);
        List<String> yearList = new ArrayList<>(10);
        for (int i = minYear; i <= maxYear; i++) {
            yearList.add(i + " 年");
        }
        List<String> monthList = new ArrayList<>(12);
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + " 月");
        }

        mYearManager = new PickerLayoutManager.Builder(getContext())
                .build();
        mMonthManager = new PickerLayoutManager.Builder(getContext())
                .build();

        mYearView.setLayoutManager(mYearManager);
        mMonthView.setLayoutManager(mMonthManager);

        mYearView.setAdapter(mYearAdapter);
        mMonthView.setAdapter(mMonthAdapter);

        mYearAdapter.setData(yearList);
        mMonthAdapter.setData(monthList);
        dataTime.setText(mMonth);
        // Scrolls the pickers to the shown month without changing the label, which was already set
        // from mMonth.
        setYear(maxYear);
        setMonth(chooseMonth);

        mYearManager.setOnPickerListener(new PickerLayoutManager.OnPickerListener() {
            @Override
            public void onPicked(RecyclerView recyclerView, int position) {
                // Row position plus minYear gives the year, and the month row's position plus one
                // gives the month, formatted in the same "yyyy-MM" form as mMonth so Done can
                // store it as is.
                dataTime.setText(String.format("%d-%02d",(position + minYear), mMonthManager.getPickedPosition() + 1));
            }
        });

        mMonthManager.setOnPickerListener(new PickerLayoutManager.OnPickerListener() {
            @Override
            public void onPicked(RecyclerView recyclerView, int position) {
                dataTime.setText(String.format("%d-%02d",(mYearManager.getPickedPosition() + minYear), position+1));
            }
        });

        pupview.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        pupview.findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Changing mMonth first makes any reply still in flight for the old month fail the
                // month check, so it cannot mix into the list being rebuilt.
                mMonth = dataTime.getText().toString();
                mMonthTextView.setText(mMonth);
                mDatas.clear();
                // Paging and the no-more-data flag start over, and the count and empty view keep
                // their old state until the new month's first reply arrives.
                mCurrentPage = 1;
                mRefreshLayout.resetNoMoreData();
                requestAlarmEventList(mCurrentPage, mPageSize);
                popupWindow.dismiss();
            }
        });
    }

    public void setYear(String year) {
        // A non-numeric string throws NumberFormatException from parseInt.
        setYear(Integer.parseInt(year));
    }

    public void setYear(int year) {
        // The offset from the first row's year (one before the shown month's), clamped to the
        // adapter's range.
        int position = year - mMinYear;
        // With rows Y-1 and Y, year Y gives 1, Y+3 is lowered to 1 and Y-4 is raised to 0.
        if (position < 0) {
            position = 0;
        } else if (position > mYearAdapter.getCount() - 1) {
            position = mYearAdapter.getCount() - 1;
        }

        mYearView.scrollToPosition(position);
  }

    public void setMonth(String month) {
        setMonth(Integer.parseInt(month));
    }

    public void setMonth(int month) {
        // Months 1 to 12 map to rows 0 to 11; month 12 gives 11, the twelfth row added by the
        // picker, and 0 or less is raised to row 0.
        int position = month - 1;
        if (position < 0) {
            position = 0;
        } else if (position > mMonthAdapter.getCount() - 1) {
            position = mMonthAdapter.getCount() - 1;
        }

        // Only scrolls the list; the picker's listeners are what read the picked row back.
        mMonthView.scrollToPosition(position);
    }
}
