/*
 * Shows a health summary for the device whose SN code is saved in SPUtils under
 * SELECT_DEVICE_SN_CODE, with a horizontal day strip that runs from the first day of the year to
 * today. Loading is a chain: initData builds the day list and calls requestHome. That response
 * supplies the bed id for requestHomeCalendar, and an active alarm in the calendar result triggers
 * requestDangerAlarmListPage. Picking a day in the strip changes mSelectDay and reruns only the
 * calendar request. The click handler builds intents for the trend, breathing, sleep and alarm
 * screens from the two cached responses, mHomeBean and mHomeCalendarBean, and from mSelectDay, so
 * clicks that need a response do nothing until it has arrived.
 */
package com.galvovia.smarthealth.person;

import android.Manifest;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.CustomCatureActivity;
import com.galvovia.smarthealth.base.BaseFragment;
import com.galvovia.smarthealth.health.HealthBreatheActivity;
import com.galvovia.smarthealth.health.HealthReportTrendsActivity;
import com.galvovia.smarthealth.health.HealthSleepActivity;
import com.galvovia.smarthealth.health.adapter.DayRecyclerVIewAdapter;
import com.galvovia.smarthealth.http.api.DangerAlarmListPageApi;
import com.galvovia.smarthealth.http.api.HomeApi;
import com.galvovia.smarthealth.http.api.HomeCalendarApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.monitor.MonitorWarnActivity;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives day-strip taps through the adapter's listener interface, and the views registered in
 * initView use this fragment as their click listener, so onClick is the one dispatcher for them.
 */
public class DeviceHealthFragment extends BaseFragment implements DayRecyclerVIewAdapter.DayRecyleViewAdapterClickListen {
    public static final int RC_CAMERA = 1;
    private TextView mHealthTrends;
    private TextView mHealthNew;
    private RelativeLayout mAddDeviceBg;
    private TextView mMonth;
    private TextView mAlarmCounts;
    private RelativeLayout mBreatheReportBg;
    private RelativeLayout mSleepReportBg;
    private RelativeLayout mNoBreathReportBg;
    private RelativeLayout mNoSleepReportBg;
    private TextView mNoBreathReportReason;
    private TextView mNoSleepReportReason;
    private RelativeLayout mAlarmBg;
    private RelativeLayout mErrorBreathStatusBg;
    private TextView mErrorBreathStatus;
    private RelativeLayout mErrorSleepStatusBg;
    private TextView mErrorSleepStatus;
    private LinearLayout mBreathAndSleepBg;
    private RelativeLayout mStopShareDeviceBg;
    private LinearLayout mHaveDeviceMangerBg;
    private LinearLayout mHaveDeviceFriendBg;
    private LinearLayout mHaveDeviceManagerAndFriendBg;
    private TextView mAlarmContent;
    private ImageView mAlarmImageView;
    private RelativeLayout mHappenAlarmBg;
    private Button mGoToManager;
    private Button mGoToFriends;
    private RecyclerView mRecyclerView;
    private DayRecyclerVIewAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Dates as yyyy-MM-dd strings, oldest first; the scroll listener indexes this list with
     * adapter positions, so it must stay in the same order as the adapter's data.
     */
    private List<String> mDayList;
    private Button mDeviceFriends;
    private Button mDeviceManagr;
    private String mSelectDay; //选中的日期
    private TextView mSleepNormal;
    private TextView mBreathNormal;
    private TextView mNormalBreathStatus;
    private TextView mNormalSleepStatus;
    //首页item数据模型
    private HomeApi.HomeBean mHomeBean;
    //首页日历item数据模型
    private HomeCalendarApi.HomeCalendarBean mHomeCalendarBean;

    /**
     * Binds the views by id and registers this fragment as click listener for nine tappable views.
     * The recycler view is only looked up here and gets its adapter and layout manager in
     * initData, so initData must run after this method.
     */
    @Override
    protected void initView() {
        mHealthTrends = findViewById(R.id.tv_health_trends);
        mHealthNew = findViewById(R.id.tv_health_new);
        mMonth = findViewById(R.id.tv_month);
        mBreathAndSleepBg = findViewById(R.id.ll_breath_and_sleep_bg);
        mStopShareDeviceBg = findViewById(R.id.rl_stop_share_device_bg);
        mAddDeviceBg = findViewById(R.id.rl_add_device_bg);
        mHaveDeviceMangerBg = findViewById(R.id.ll_have_device_manger_bg);
        mGoToManager = findViewById(R.id.bt_go_to_device_manager);
        mHaveDeviceFriendBg = findViewById(R.id.ll_have_device_friends_bg);
        mGoToFriends = findViewById(R.id.bt_go_to_device_friends);
        mHaveDeviceManagerAndFriendBg = findViewById(R.id.ll_have_device_manger_and_friends_bg);
        mDeviceManagr = findViewById(R.id.bt_device_manager);
        mDeviceFriends = findViewById(R.id.bt_device_firends);
        mAlarmImageView = findViewById(R.id.iv_icon_alarm);
        mAlarmContent = findViewById(R.id.tv_alarm_content);
        mHappenAlarmBg = findViewById(R.id.rl_happen_alarm_bg); //报警标题
        mAlarmCounts = findViewById(R.id.tv_alarm_count); //报警内容
        mAlarmBg = findViewById(R.id.rl_alarm_bg); //报警项
        mBreatheReportBg = findViewById(R.id.rl_breathe_report_bg);
        mNoBreathReportBg = findViewById(R.id.rl_no_report_breath_bg); //无呼吸报告
        mNoBreathReportReason = findViewById(R.id.tv_no_report_breath_reason);//无呼吸报告原因
        mBreathNormal = findViewById(R.id.tv_breath_normal); //呼吸正常
        mErrorBreathStatusBg = findViewById(R.id.rl_error_breath_status_bg); //呼吸异常项
        mErrorBreathStatus = findViewById(R.id.tv_error_breath_status); //呼吸异常次数
        mNormalBreathStatus = findViewById(R.id.tv_normal_breath_status); //呼吸正常次数
        mSleepReportBg = findViewById(R.id.rl_sleep_report_bg);
        mNoSleepReportBg = findViewById(R.id.rl_no_report_sleep_bg); //无心跳睡眠报告
        mNoSleepReportReason = findViewById(R.id.tv_no_report_sleep_reason);//无心跳和睡眠报告原因
        mSleepNormal = findViewById(R.id.tv_heart_normal); //正常心跳和睡眠
        mErrorSleepStatusBg = findViewById(R.id.rl_error_sleep_status_bg); //心跳和睡眠异常项
        mErrorSleepStatus = findViewById(R.id.tv_error_heart_status); //心跳和睡眠异常次数
        mNormalSleepStatus = findViewById(R.id.tv_normal_heart_status); //心跳和睡眠正常次数

        mHealthTrends.setOnClickListener(this);
        mAddDeviceBg.setOnClickListener(this);
        mGoToManager.setOnClickListener(this);
        mGoToFriends.setOnClickListener(this);
        mDeviceManagr.setOnClickListener(this);
        mDeviceFriends.setOnClickListener(this);
        mBreatheReportBg.setOnClickListener(this);
        mSleepReportBg.setOnClickListener(this);
        mAlarmBg.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_health;
    }

    @Override
    protected void initData() {
        mAdapter = new DayRecyclerVIewAdapter(getContext(), this);
        layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation turns the list into a sideways day strip; the scroll listener
        // below asks this same manager for the visible positions.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mDayList = new ArrayList<String>();
        // With this pattern, splitting on '-' gives year, month and day in that order; a month
        // part of "03" parses to 3, so the label reads 3月.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mSelectDay = sdf.format(Calendar.getInstance().getTime());
        String[] dateArr = mSelectDay.split("-");
        mMonth.setText(String.format("%d" + "月", Integer.valueOf(dateArr[1])));
        // The loop below adds exactly dayOfYear entries, one per day up to and including today.
        int dayOfYear = CommonUtil.dayOfYear(Integer.valueOf(dateArr[0]), Integer.valueOf(dateArr[1]), Integer.valueOf(dateArr[2]));
        // 填充今年截至今天的每一天
        for (int i = 0; i < dayOfYear; i++) {
            // A fresh instance per iteration keeps each offset relative to now instead of piling
            // up on one calendar; Calendar.add rolls over month and year boundaries, so large
            // negative offsets land on valid earlier dates.
            Calendar calendar = Calendar.getInstance();
            // The offset runs from -(dayOfYear - 1) up to 0, so the list is oldest first and its
            // last entry is today. With dayOfYear = 45 the first entry is 44 days back.
            calendar.add(Calendar.DAY_OF_MONTH, i - dayOfYear + 1);
            String dateCombine = sdf.format(calendar.getTime());
            mDayList.add(dateCombine);
        }
        // The adapter gets the list, the strip jumps to its last entry so that today is on screen,
        // and today is marked as selected to match mSelectDay.
        mAdapter.addData(mDayList);
        mRecyclerView.scrollToPosition(mDayList.size() - 1);
        mAdapter.setSelectDay(mSelectDay);
        // The month label is recomputed only when scrolling comes to rest, not on every scroll
        // step.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动停止时的监听
                    int start = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int end = layoutManager.findLastCompletelyVisibleItemPosition();
                    // When several items are fully visible, the label follows the item just past
                    // the middle: with start 10 and end 16, start becomes 10 + 3 + 1 = 14. When
                    // only one item is fully visible, start is used as it is.
                    if (start < end) {
                        start += ((end - start) / 2) + 1;
                    }
                    //按可见范围中间的日期更新月份
                    String str[] = mDayList.get(start).split("-");
                    mMonth.setText(String.format("%d" + "月", Integer.valueOf(str[1])));
                }
            }
        });
        // Starts the load chain; the calendar request has to wait for this response because it
        // needs the bed id from it.
        requestHome();
    }

    /**
     * Fetches the home record by the saved SN code, with an empty string when none is saved. A
     * null data payload stops here and leaves mHomeBean unset, so the calendar is never requested
     * and the trend click does nothing.
     */
    private void requestHome() {
        String snCode = SPUtils.getInstance(getContext()).getString("SELECT_DEVICE_SN_CODE", "");
        EasyHttp.get(this)
                .api((new HomeApi()).setSnCode(snCode))
                .request(new HttpCallback<HttpData<HomeApi.HomeBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HomeApi.HomeBean> result) {
                        super.onSucceed(result);
                        if(result.getData() == null)
                            return;
                        // Cached before the follow-up calls because onClick and clickDayRecyleView
                        // read the bed id and the trend flags from it.
                        DeviceHealthFragment.this.mHomeBean = result.getData();
                        updateHealthTrendUI(result.getData());
                        requestHomeCalendar(mHomeBean.getBedId());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure the exception message is only shown as a toast; nothing is
                        // retried.
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Loads the day summary for the given bed using mSelectDay as it stands at call time, so each
     * later day tap sends its own request for its own date.
     */
    private void requestHomeCalendar(Integer bedId) {
        EasyHttp.get(this)
                .api((new HomeCalendarApi()).setBedId(bedId).setDate(mSelectDay))
                .request(new HttpCallback<HttpData<HomeCalendarApi.HomeCalendarBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HomeCalendarApi.HomeCalendarBean> result) {
                        super.onSucceed(result);
                        // Stored even when null, which makes the breathing and sleep clicks return
                        // early until a later request succeeds; updateHealthHomeUI ignores a null
                        // bean.
                        DeviceHealthFragment.this.mHomeCalendarBean = result.getData();
                        updateHealthHomeUI(mHomeCalendarBean);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    //获取告警列表
    private void requestDangerAlarmListPage(HomeCalendarApi.DangerAlarmListDtoBean bean) {
        // Queries the alarm list page for the bed and time window given in the calendar's alarm
        // record, and uses only its total count; a null record sends no request.
        if(bean == null)
            return;
        EasyHttp.get(this)
                .api((new DangerAlarmListPageApi()).setBedId(bean.getBedId())
                        .setStartTime(bean.getStartTime())
                        .setEndTime(bean.getEndTime()))
                .request(new HttpCallback<HttpData<DangerAlarmListPageApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DangerAlarmListPageApi.DataBean> result) {
                        super.onSucceed(result);
                        if(result.getData() == null || result.getData().getDangerAlarmListVoPage() == null)
                            return;
                        // The total is shown with the 次 suffix, so a total of 3 reads 3次; a
                        // missing page leaves the previous text in place.
                        mAlarmCounts.setText(result.getData().getDangerAlarmListVoPage().getTotal()+"次");

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failures here are silent, unlike the other two requests, so the count
                        // keeps whatever text it had before.
                        super.onFail(e);
                    }
                });
    }

    /**
     * Shows the new-trends badge only when the home record flags new trends; INVISIBLE rather than
     * GONE keeps the badge's layout space, so the row does not shift.
     */
    private void updateHealthTrendUI(HomeApi.HomeBean bean) {
        if(bean.isTrendsNewFlag()) {
            mHealthNew.setVisibility(View.VISIBLE);
        } else {
            mHealthNew.setVisibility(View.INVISIBLE);
        }
    }

    //数据填充成功之后及时更新UI
    private void updateHealthHomeUI(HomeCalendarApi.HomeCalendarBean bean) {
        if(bean == null)
            return;
        // Status 0 shows the report area and hides the stop-sharing panel; any other status does
        // the reverse and then picks one device panel.
        if(bean.getDeviceStatus() == 0) {
            mStopShareDeviceBg.setVisibility(View.GONE);
            mBreathAndSleepBg.setVisibility(View.VISIBLE);
            // An alarm needs both a non-null alarm record and its flag set. In that case the red
            // icon and the count row show and the count is fetched; otherwise the white icon and
            // the no-alarm message show.
            if(bean.getDangerAlarmVo()  != null && bean.getDangerAlarmVo().isAlarmFlag()) {//告警
                mAlarmImageView.setImageDrawable(getContext().getDrawable(R.mipmap.icon_alarm_red));
                mHappenAlarmBg.setVisibility(View.VISIBLE);
                mAlarmContent.setVisibility(View.INVISIBLE);
                requestDangerAlarmListPage(bean.getDangerAlarmVo().getDangerAlarmListDto());
            }else{
                mAlarmContent.setVisibility(View.VISIBLE);
                mAlarmImageView.setImageDrawable(getContext().getDrawable(R.mipmap.icon_alarm_white));
                mAlarmContent.setText(getString(R.string.no_happen_alarm));
                mHappenAlarmBg.setVisibility(View.INVISIBLE);
            }

            // Without reports, both placeholders show the same reason text from the response.
            if(bean.isReportFlag()) {
                mNoBreathReportBg.setVisibility(View.INVISIBLE); //无呼吸报告
                mNoSleepReportBg.setVisibility(View.INVISIBLE); //无心跳和睡眠报告
            } else {
                mNoBreathReportBg.setVisibility(View.VISIBLE); //无呼吸报告
                mNoSleepReportBg.setVisibility(View.VISIBLE); //无心跳和睡眠报告
                mNoBreathReportReason.setText(bean.getUnReportReason());//无呼吸报告原因
                mNoSleepReportReason.setText(bean.getUnReportReason());//无心跳和睡眠报告原因
            }

            if(bean.isBreathFlag()) {
                mBreathNormal.setVisibility(View.VISIBLE); //呼吸正常
            } else {
                mBreathNormal.setVisibility(View.INVISIBLE); //呼吸正常
            }

            if(bean.isSleepFlag()) {
                mSleepNormal.setVisibility(View.VISIBLE); //正常心跳和睡眠
            } else {
                mSleepNormal.setVisibility(View.INVISIBLE); //正常心跳和睡眠
            }

            // The attention row with its attention and normal counts appears only for a positive
            // attention count; at zero the row is hidden and its texts keep their old values.
            if(bean.getBreathAttentionNum() > 0) {
                mErrorBreathStatusBg.setVisibility(View.VISIBLE); //呼吸异常项
                mErrorBreathStatus.setText(bean.getBreathAttentionNum()+getString(R.string.attention_report)); //呼吸异常次数
                mNormalBreathStatus.setText(bean.getBreathNormalNum()+getString(R.string.normal_report_count)); //呼吸正常次数
            } else {
                mErrorBreathStatusBg.setVisibility(View.INVISIBLE); //呼吸异常项
            }

            if(bean.getSleepAttentionNum() > 0) {
                mErrorSleepStatusBg.setVisibility(View.VISIBLE); //心跳和睡眠异常项
                mErrorSleepStatus.setText(bean.getSleepAttentionNum()+getString(R.string.attention_report)); //心跳和睡眠异常次数
                mNormalSleepStatus.setText(bean.getSleepNormalNum()+getString(R.string.normal_report_count)); //心跳和睡眠正常次数
            } else {
                mErrorSleepStatusBg.setVisibility(View.INVISIBLE); //心跳和睡眠异常项
            }
        }else {
            mStopShareDeviceBg.setVisibility(View.VISIBLE);
            mBreathAndSleepBg.setVisibility(View.GONE);

            // All four device panels are hidden first so that a status change never leaves an
            // earlier panel showing; statuses 1 to 4 each reveal one panel, and any other value
            // leaves all four hidden.
            mAddDeviceBg.setVisibility(View.INVISIBLE); //当前账号没有设备
            mHaveDeviceMangerBg.setVisibility(View.INVISIBLE); //当前账号有设备没有设备管理员
            mHaveDeviceFriendBg.setVisibility(View.INVISIBLE); //当前账号有设备并且有设备管理员
            mHaveDeviceManagerAndFriendBg.setVisibility(View.INVISIBLE); //当前账号有设备并且有设备管理员

            if(bean.getDeviceStatus() == 1) {
                mAddDeviceBg.setVisibility(View.VISIBLE);
            } else if(bean.getDeviceStatus() == 2) {
                mHaveDeviceMangerBg.setVisibility(View.VISIBLE);
            } else if(bean.getDeviceStatus() == 3) {
                mHaveDeviceFriendBg.setVisibility(View.VISIBLE);
            } else if(bean.getDeviceStatus() == 4) {
                mHaveDeviceManagerAndFriendBg.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(mHealthTrends == v) {
            if(mHomeBean == null)
                return;
            // When the home record allows it, opens the trend screen with the selected day and the
            // home record's bed id; otherwise shows the record's tip text in a popup instead.
            if(mHomeBean.isTrendsClickFlag()) {
                Intent intent = new Intent(getContext(), HealthReportTrendsActivity.class);
                intent.putExtra("date", mSelectDay);
                intent.putExtra("bedId", mHomeBean.getBedId());
                startActivity(intent);
            }else{
                showHealthNewPopWindow(mHomeBean.getTrendsClickTips());
            }
        } else if(mAddDeviceBg == v) {
            // Adding a device goes through the permission check, so CustomCatureActivity opens
            // only once the camera permission is held.
            checkCameraPermissions();
        } else if(mGoToManager == v || mDeviceManagr == v) {
            startActivity(DeviceManagerActivity.class);
        } else if(mGoToFriends == v || mDeviceFriends == v) {
            startActivity(FriendsManagerActivity.class);
        } else if(mBreatheReportBg == v) {
            // The report screens take the bed id from the calendar response, not from the home
            // record, together with the selected day.
            if(mHomeCalendarBean == null)
                return;
            Intent intent = new Intent(getContext(), HealthBreatheActivity.class);
            intent.putExtra("date", mSelectDay);
            intent.putExtra("bedId", mHomeCalendarBean.getBedId());
            startActivity(intent);
        } else if(mSleepReportBg == v) {
            if(mHomeCalendarBean == null)
                return;
            Intent intent = new Intent(getContext(), HealthSleepActivity.class);
            intent.putExtra("date", mSelectDay);
            intent.putExtra("bedId", mHomeCalendarBean.getBedId());
            startActivity(intent);
        } else if(mAlarmBg ==v) {
            // The warning screen gets the saved SN code directly and needs neither response.
            startActivity(new Intent(getActivity(), MonitorWarnActivity.class)
                    .putExtra("snCode", SPUtils.getInstance(getContext()).getString("SELECT_DEVICE_SN_CODE", "")));
        }
    }

    /**
     * Builds a full-width popup centred on the window with the given text. Outside touch plus
     * focus let a tap outside the popup close it, and the tv_know view closes it as well.
     */
    private void showHealthNewPopWindow(String content) {
        View contentView = getLayoutInflater().inflate(R.layout.pop_alter_health_new, null);
        //弹出popupwindow
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View rootView = getLayoutInflater().inflate(R.layout.fragment_person, null);
        //在rootView下显示
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        ((TextView)contentView.findViewById(R.id.tv_title_content)).setText(content);

        contentView.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @AfterPermissionGranted(RC_CAMERA)
    private void checkCameraPermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        // With the permission already held, opens the next screen at once; otherwise requests it
        // with the rationale string, and the annotation reruns this method after the permission is
        // granted.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            startActivity(CustomCatureActivity.class);
        } else {
            //申请权限
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera),
                    RC_CAMERA, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding EasyPermissions never sees the result, so neither the rerun
        // after a grant nor its denial handling would happen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void clickDayRecyleView(String mSelectDay, int position) {
        // The parameter shadows the field, hence the explicit this. The day is stored before the
        // bed check, so even without a home record, later report and trend clicks use the tapped
        // day.
        this.mSelectDay = mSelectDay;
        if(mHomeBean == null)
            return;
        // Only the calendar request reruns for the new day; the home record and the trend badge
        // are not refreshed.
        requestHomeCalendar(mHomeBean.getBedId());
    }
}
