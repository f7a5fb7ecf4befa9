/*
 * Drives the health home page for one selected day. initView binds the views and registers this
 * fragment as their click listener. initData builds a horizontal strip of dates ending at today,
 * registers a broadcast receiver and starts requestHome. requestHome loads the home bean, which
 * holds the bed id and trend flags, then chains requestHomeCalendar for that bed and mSelectDay.
 * updateHealthHomeUI picks panels by device status and may call requestDangerAlarmListPage to fill
 * the alarm count. Tapping a day changes mSelectDay and re-runs only the calendar request, the
 * broadcast re-runs the whole chain, and the click handlers read the cached mHomeBean,
 * mHomeCalendarBean and mSelectDay.
 */
package com.galvovia.smarthealth.health;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.galvovia.smarthealth.health.adapter.DayRecyclerVIewAdapter;
import com.galvovia.smarthealth.health.adapter.PotentialRiskAdapter;
import com.galvovia.smarthealth.health.view.PotentialRiskListView;
import com.galvovia.smarthealth.http.api.DangerAlarmListPageApi;
import com.galvovia.smarthealth.http.api.HomeApi;
import com.galvovia.smarthealth.http.api.HomeCalendarApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.monitor.MonitorWarnActivity;
import com.galvovia.smarthealth.monitor.adapter.MonitorWarnAdapter;
import com.galvovia.smarthealth.person.DeviceManagerActivity;
import com.galvovia.smarthealth.person.FriendsManagerActivity;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 健康页面
 */
public class HealthFragment extends BaseFragment implements DayRecyclerVIewAdapter.DayRecyleViewAdapterClickListen {

    /**
     * Month label; it holds the month number of today at start and, after each scroll, of the date
     * near the middle of the strip, e.g. "3月".
     */
    private TextView mMonth;

    /**
     * 健康趋势
     */
    private TextView mHealthTrends;

    /**
     * 最新的健康趋势报告
     */
    private TextView mHealthNew;

    /**
     * 呼吸和睡眠的背景布局
     */
    private LinearLayout mBreathAndSleepBg;

    private RecyclerView mRecyclerView;
    private DayRecyclerVIewAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Every strip date, formatted yyyy-MM-dd, oldest first and ending with today; list index
     * equals adapter position, which the scroll listener relies on.
     */
    private List<String> mDayList;
    /**
     * Date sent with each calendar request and passed to the report screens; starts as today and
     * is replaced when a day is tapped.
     */
    private String mSelectDay;

    /**
     * 用户没有绑定设备的界面
     */
    private RelativeLayout mStopShareDeviceBg;

    /**
     * 添加设备背景布局
     */
    private RelativeLayout mAddDeviceBg;

    /**
     * 用户自己的设备背景布局
     */
    private LinearLayout mHaveDeviceMangerBg;

    private Button mGoToManager;

    /**
     * 他人分享的设备背景布局
     */
    private LinearLayout mHaveDeviceFriendBg;

    private Button mGoToFriends;

    /**
     * 自己和他人分享的设备背景布局
     */
    private LinearLayout mHaveDeviceManagerAndFriendBg;

    /**
     * Buttons of the combined own-and-shared panel; onClick sends them to the same screens as
     * mGoToManager and mGoToFriends.
     */
    private Button mDeviceManagr;

    private Button mDeviceFriends;

    /**
     * 预警图标
     */
    private ImageView mAlarmImageView;

    /**
     * 预警内容的文字
     */
    private TextView mAlarmContent;

    /**
     * 触发报警的背景
     */
    private RelativeLayout mHappenAlarmBg;

    /**
     * Shows the alarm total with a "次" suffix, e.g. "3次", set only by requestDangerAlarmListPage.
     */
    private TextView mAlarmCounts;

    /**
     * 预警的布局
     */
    private RelativeLayout mAlarmBg;

    /**
     * 潜在风险列表
     */
    private PotentialRiskListView mPotentialListView;

    private PotentialRiskAdapter mPotentialRiskAdapter;

    //触发报警的列表
    private ListView mHappenListView;

    private MonitorWarnAdapter mWarnAdapter;

    //今日无呼吸报告背景
    private RelativeLayout mNoBreathReportBg;

    //出现异常呼吸状态的背景
    private RelativeLayout mErrorBreathStatusBg;

    /**
     * Both no-report reason labels get the same server text from getUnReportReason.
     */
    private TextView mNoBreathReportReason;

    private RelativeLayout mNoSleepReportBg;

    private TextView mNoSleepReportReason;


    private RelativeLayout mErrorSleepStatusBg;

    /**
     * 异常的呼吸次数
     */
    private TextView mErrorBreathStatus;

    /**
     * 正常呼吸次数
     */
    private TextView mNormalBreathStatus;

    /**
     * Visible only while the calendar bean's breath flag is set.
     */
    private TextView mBreathNormal;

    /**
     * 异常的睡眠
     */
    private TextView mErrorSleepStatus;

    /**
     * 正常睡眠次数
     */
    private TextView mNormalSleepStatus;

    /**
     * Bound to the heart-named ids in initView, but toggled by the calendar bean's sleep flag.
     */
    private TextView mSleepNormal;

    /**
     * 呼吸报告的背景
     */
    private RelativeLayout mBreatheReportBg;

    /**
     * 睡眠健康的背景
     */
    private RelativeLayout mSleepReportBg;

    /**
     * 服务器获取的数据
     */
    private HomeApi.HomeBean mHomeBean;

    /**
     * Latest calendar reply for mSelectDay; null until the first reply and again after a reply
     * with null data, and while null the breathing and sleep report taps do nothing.
     */
    private HomeCalendarApi.HomeCalendarBean mHomeCalendarBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health;
    }

    /**
     * Binds every view field; initData later dereferences mRecyclerView, mHappenListView,
     * mPotentialListView and mMonth, so they must be bound here first.
     */
    @Override
    protected void initView() {
        mHealthTrends = findViewById(R.id.tv_health_trends);
        mHealthNew = findViewById(R.id.tv_health_new);
        mMonth = findViewById(R.id.tv_month);
        mBreathAndSleepBg = findViewById(R.id.ll_breath_and_sleep_bg);
        mStopShareDeviceBg = findViewById(R.id.rl_stop_share_device_bg);
        mAddDeviceBg = findViewById(R.id.rl_add_device_bg);

        //显示自己设备
        mHaveDeviceMangerBg = findViewById(R.id.ll_have_device_manger_bg);
        mGoToManager = findViewById(R.id.bt_go_to_device_manager);
        //显示朋友的设备
        mHaveDeviceFriendBg = findViewById(R.id.ll_have_device_friends_bg);
        mGoToFriends = findViewById(R.id.bt_go_to_device_friends);
        mHaveDeviceManagerAndFriendBg = findViewById(R.id.ll_have_device_manger_and_friends_bg);
        mDeviceManagr = findViewById(R.id.bt_device_manager);
        mDeviceFriends = findViewById(R.id.bt_device_firends);


        mAlarmImageView = findViewById(R.id.iv_icon_alarm);
        mAlarmContent = findViewById(R.id.tv_alarm_content);
        mHappenAlarmBg = findViewById(R.id.rl_happen_alarm_bg);
        mAlarmCounts = findViewById(R.id.tv_alarm_count);
        mAlarmBg = findViewById(R.id.rl_alarm_bg);
        mBreatheReportBg = findViewById(R.id.rl_breathe_report_bg);

        mNoBreathReportBg = findViewById(R.id.rl_no_report_breath_bg);
        mNoBreathReportReason = findViewById(R.id.tv_no_report_breath_reason);
        mBreathNormal = findViewById(R.id.tv_breath_normal);
        mErrorBreathStatusBg = findViewById(R.id.rl_error_breath_status_bg);
        mErrorBreathStatus = findViewById(R.id.tv_error_breath_status);
        mNormalBreathStatus = findViewById(R.id.tv_normal_breath_status);

        //睡眠健康
        mSleepReportBg = findViewById(R.id.rl_sleep_report_bg);
        mNoSleepReportBg = findViewById(R.id.rl_no_report_sleep_bg);
        mNoSleepReportReason = findViewById(R.id.tv_no_report_sleep_reason);

        mSleepNormal = findViewById(R.id.tv_heart_normal);
        mErrorSleepStatusBg = findViewById(R.id.rl_error_sleep_status_bg);
        mErrorSleepStatus = findViewById(R.id.tv_error_heart_status);
        mNormalSleepStatus = findViewById(R.id.tv_normal_heart_status);

        //添加监听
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
        mHappenListView = findViewById(R.id.lv_happen_alarm);
        mPotentialListView = findViewById(R.id.lv_potential_risk);
    }

    /**
     * Registers the receiver, wires the adapters, fills the day strip with today selected, then
     * fires the first home request.
     */
    @Override
    protected void initData() {
        // Registered before any request, so an UPDATE_DEVICE_DEFAULT broadcast arriving later
        // reloads the whole page.
        registerUpdateDeviceDefaultBroadcast();

        mWarnAdapter = new MonitorWarnAdapter(getActivity());
        mHappenListView.setAdapter(mWarnAdapter);
        // Measures the list against the adapter's rows at this moment to give it a fixed height.
        CommonUtil.setListViewHeightBasedOnChildren(mHappenListView);

        mPotentialRiskAdapter = new PotentialRiskAdapter(getContext());
        mPotentialListView.setAdapter(mPotentialRiskAdapter);

        mAdapter = new DayRecyclerVIewAdapter(getContext(), this);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mDayList = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mSelectDay = sdf.format(Calendar.getInstance().getTime());
        // Splitting the yyyy-MM-dd text gives year, month and day strings; Integer.valueOf drops a
        // leading zero, so month "03" becomes the label "3月".
        String[] splitTimes = mSelectDay.split("-");
        mMonth.setText(String.format("%d月", Integer.valueOf(splitTimes[1])));
        int dayOfYear = CommonUtil.dayOfYear(Integer.valueOf(splitTimes[0]), Integer.valueOf(splitTimes[1]), Integer.valueOf(splitTimes[2]));

        //加入当前年份截至今天的日期
        for (int i = 0; i < dayOfYear; i++) {
            // A fresh Calendar each pass keeps every offset relative to now instead of adding up
            // across iterations.
            Calendar calendar = Calendar.getInstance();
            // Offset i - dayOfYear + 1 runs from -(dayOfYear - 1) up to 0, so the list is oldest
            // first and ends at today; with dayOfYear 3 the offsets are -2, -1 and 0.
            calendar.add(Calendar.DATE, i - dayOfYear + 1);
            mDayList.add(sdf.format(calendar.getTime()));
        }
        mAdapter.addData(mDayList);
        // Starts the strip on its last entry, which is today.
        mRecyclerView.scrollToPosition(mDayList.size() - 1);
        // Marks today in the adapter, matching mSelectDay.
        mAdapter.setSelectDay(mSelectDay);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updates the month only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int middlePosition;
                    // With first 10 and last 16, middle is 10 + 6 / 2 = 13, then the increment
                    // makes it 14, one past the arithmetic middle; when first is not below last,
                    // the first visible item is used.
                    if (firstItem < lastItem) {
                        middlePosition = firstItem + (lastItem - firstItem) / 2;
                        middlePosition++;
                    } else {
                        middlePosition = firstItem;
                    }
                    // Reads the month from the date at that position, so the label follows the
                    // user across month boundaries.
                    String[] splitTimes = mDayList.get(middlePosition).split("-");
                    mMonth.setText(String.format("%d月", Integer.valueOf(splitTimes[1])));
                }
            }
        });
        requestHome();
    }

    /**
     * The receiver is registered on the host activity, not the fragment, so it must be
     * unregistered here or it stays registered after this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mUpdateDeviceDefaultReceiver) {
            getActivity().unregisterReceiver(mUpdateDeviceDefaultReceiver);
        }
    }

    private UpdateDeviceDefaultReceiver mUpdateDeviceDefaultReceiver;

    /**
     * 注册更新默认设备的广播
     */
    private void registerUpdateDeviceDefaultBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_DEVICE_DEFAULT");
        mUpdateDeviceDefaultReceiver = new UpdateDeviceDefaultReceiver();
        getActivity().registerReceiver(mUpdateDeviceDefaultReceiver, intentFilter);
    }

    /**
     * Any matching broadcast reruns requestHome, reloading both the home bean and the selected
     * day's calendar.
     */
    class UpdateDeviceDefaultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestHome();
        }
    }

    /**
     * 健康主界面
     */
    private void requestHome() {
        EasyHttp.get(this)
                .api(new HomeApi())
                .request(new HttpCallback<HttpData<HomeApi.HomeBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HomeApi.HomeBean> result) {
                        super.onSucceed(result);
                        // Null data keeps the previous mHomeBean and stops the chain, so no
                        // calendar request is made.
                        if (result.getData() == null) {
                            return;
                        }
                        mHomeBean = result.getData();
                        updateHealthTrendUI(result.getData());

                        // The calendar request needs the bed id from this reply, so the two
                        // requests run in sequence, not in parallel.
                        requestHomeCalendar(mHomeBean.getBedId());

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 健康主页详细内容
     */
    private void requestHomeCalendar(Integer bedId) {
        // Reads mSelectDay when the request is built, so the date is whichever day was last
        // tapped, or today.
        EasyHttp.get(this)
                .api(new HomeCalendarApi()
                        .setBedId(bedId)
                        .setDate(mSelectDay))
                .request(new HttpCallback<HttpData<HomeCalendarApi.HomeCalendarBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HomeCalendarApi.HomeCalendarBean> result) {
                        super.onSucceed(result);
                        // Stored even when null, which clears the cached bean and disables the
                        // report taps; updateHealthHomeUI then returns without changing any view.
                        mHomeCalendarBean = result.getData();
                        updateHealthHomeUI(mHomeCalendarBean);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 请求触发报警的列表
     */
    private void requestDangerAlarmListPage(HomeCalendarApi.DangerAlarmListDtoBean dangerAlarmListDtoBean) {
        // With no alarm detail the count label keeps its previous text.
        if (dangerAlarmListDtoBean == null) {
            return;
        }

        EasyHttp.get(this)
                .api(new DangerAlarmListPageApi()
                        .setBedId(dangerAlarmListDtoBean.getBedId())
                        .setStartTime(dangerAlarmListDtoBean.getStartTime())
                        .setEndTime(dangerAlarmListDtoBean.getEndTime()))
                .request(new HttpCallback<HttpData<DangerAlarmListPageApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DangerAlarmListPageApi.DataBean> result) {
                        super.onSucceed(result);
                        // Both the page data and its inner page object are checked before the
                        // total is read; if either is missing, the label is left unchanged.
                        if (result.getData() != null && result.getData().getDangerAlarmListVoPage() != null) {
                            mAlarmCounts.setText(result.getData().getDangerAlarmListVoPage().getTotal() + "次");
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure here shows no toast, unlike the home and calendar requests, and
                        // the count keeps its old value.
                        super.onFail(e);
                    }
                });
    }

    /**
     * 更新健康趋势的栏目
     */
    private void updateHealthTrendUI(HomeApi.HomeBean homeBean) {
        // The "new" badge stays INVISIBLE rather than GONE, so it keeps its layout space.
        if (homeBean.isTrendsNewFlag()) {
            mHealthNew.setVisibility(View.VISIBLE);
        } else {
            mHealthNew.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新主页面的板块信息
     */
    private void updateHealthHomeUI(HomeCalendarApi.HomeCalendarBean homeCalendarBean) {

        if (homeCalendarBean == null) {
            return;
        }

        // Status 0 shows the alarm and report panels; any other status hides them and shows the
        // no-device area, where 1 to 4 pick one sub-panel.
        if (homeCalendarBean.getDeviceStatus() == 0) {
            mStopShareDeviceBg.setVisibility(View.GONE);
            mBreathAndSleepBg.setVisibility(View.VISIBLE);
            // The red icon and the count area need both a non-null alarm object and its alarm
            // flag; otherwise the white icon and the no-alarm text are shown.
            if (homeCalendarBean.getDangerAlarmVo() != null && homeCalendarBean.getDangerAlarmVo().isAlarmFlag()) {
                mAlarmImageView.setImageDrawable(getContext().getDrawable(R.mipmap.icon_alarm_red));
                mHappenAlarmBg.setVisibility(View.VISIBLE);
                mAlarmContent.setVisibility(View.INVISIBLE);
                //请求床位的触发报警
                requestDangerAlarmListPage(homeCalendarBean.getDangerAlarmVo().getDangerAlarmListDto());
            } else {
                mAlarmContent.setVisibility(View.VISIBLE);
                mAlarmImageView.setImageDrawable(getContext().getDrawable(R.mipmap.icon_alarm_white));
                mAlarmContent.setText(getString(R.string.no_happen_alarm));
                mHappenAlarmBg.setVisibility(View.INVISIBLE);
            }


            // One report flag controls both the breathing and sleep no-report overlays.
            if (homeCalendarBean.isReportFlag()) {
                mNoBreathReportBg.setVisibility(View.INVISIBLE);
                mNoSleepReportBg.setVisibility(View.INVISIBLE);
            } else {
                mNoBreathReportBg.setVisibility(View.VISIBLE);
                mNoSleepReportBg.setVisibility(View.VISIBLE);
                mNoBreathReportReason.setText(homeCalendarBean.getUnReportReason());
                mNoSleepReportReason.setText(homeCalendarBean.getUnReportReason());
            }

            if (homeCalendarBean.isBreathFlag()) {
                mBreathNormal.setVisibility(View.VISIBLE);
            } else {
                mBreathNormal.setVisibility(View.INVISIBLE);
            }

            if (homeCalendarBean.isSleepFlag()) {
                mSleepNormal.setVisibility(View.VISIBLE);
            } else {
                mSleepNormal.setVisibility(View.INVISIBLE);
            }

            // With a positive attention count, e.g. 2 attention and 5 normal, the labels read "2"
            // and "5" followed by their string resources; with zero the whole area is hidden and
            // the normal count is not refreshed.
            if (homeCalendarBean.getBreathAttentionNum() > 0) {
                mErrorBreathStatusBg.setVisibility(View.VISIBLE);
                mErrorBreathStatus.setText(homeCalendarBean.getBreathAttentionNum() + getString(R.string.attention_report));
                mNormalBreathStatus.setText(homeCalendarBean.getBreathNormalNum() + getString(R.string.normal_report_count));
            } else {
                mErrorBreathStatusBg.setVisibility(View.INVISIBLE);
            }

            // Same rule as breathing, using the sleep attention and normal counts.
            if (homeCalendarBean.getSleepAttentionNum() > 0) {
                mErrorSleepStatusBg.setVisibility(View.VISIBLE);

                mErrorSleepStatus.setText(homeCalendarBean.getSleepAttentionNum() + getString(R.string.attention_report));

                mNormalSleepStatus.setText(homeCalendarBean.getSleepNormalNum() + getString(R.string.normal_report_count));
            } else {
                mErrorSleepStatusBg.setVisibility(View.INVISIBLE);
            }

        } else {
            // All four sub-panels are hidden first, so at most one is visible after the status
            // check; a status outside 1 to 4 leaves all of them hidden.
            mStopShareDeviceBg.setVisibility(View.VISIBLE);
            mBreathAndSleepBg.setVisibility(View.GONE);
            mAddDeviceBg.setVisibility(View.INVISIBLE);
            mHaveDeviceMangerBg.setVisibility(View.INVISIBLE);
            mHaveDeviceFriendBg.setVisibility(View.INVISIBLE);
            mHaveDeviceManagerAndFriendBg.setVisibility(View.INVISIBLE);

            if (homeCalendarBean.getDeviceStatus() == 1) {
                mAddDeviceBg.setVisibility(View.VISIBLE);
            } else if (homeCalendarBean.getDeviceStatus() == 2) {
                mHaveDeviceMangerBg.setVisibility(View.VISIBLE);
            } else if (homeCalendarBean.getDeviceStatus() == 3) {
                mHaveDeviceFriendBg.setVisibility(View.VISIBLE);
            } else if (homeCalendarBean.getDeviceStatus() == 4) {
                mHaveDeviceManagerAndFriendBg.setVisibility(View.VISIBLE);
            }
        }


    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Trends need mHomeBean; when its click flag is off, the server's tip text is shown in a
        // popup instead of opening the trends screen.
        if (mHealthTrends == view) {
            if (mHomeBean == null) {
                return;
            }

            if (mHomeBean.isTrendsClickFlag()) {
                Intent intent = new Intent(getContext(), HealthReportTrendsActivity.class);
                intent.putExtra("date", mSelectDay);
                intent.putExtra("bedId", mHomeBean.getBedId());
                startActivity(intent);
            } else {
                showHealthNewPopWindow(mHomeBean.getTrendsClickTips());
            }

        } else if (mAddDeviceBg == view) {
            // Adding a device first goes through the camera permission check, which opens the
            // capture screen.
            checkCameraPermissions();
        } else if (view == mGoToManager || mDeviceManagr == view) {
            startActivity(DeviceManagerActivity.class);
        } else if (view == mGoToFriends || mDeviceFriends == view) {
            startActivity(FriendsManagerActivity.class);
        } else if (mBreatheReportBg == view) {
            // Uses the bed id from the calendar bean, not the home bean, together with mSelectDay.
            if (mHomeCalendarBean == null) {
                return;
            }
            Intent intent = new Intent(getContext(), HealthBreatheActivity.class);
            intent.putExtra("date", mSelectDay);
            intent.putExtra("bedId", mHomeCalendarBean.getBedId());
            startActivity(intent);
        } else if (mSleepReportBg == view) {
            if (mHomeCalendarBean == null) {
                return;
            }

            Intent intent = new Intent(getContext(), HealthSleepActivity.class);
            intent.putExtra("date", mSelectDay);
            intent.putExtra("bedId", mHomeCalendarBean.getBedId());
            startActivity(intent);
        } else if (mAlarmBg == view) {
            // The serial code is read with the literal key "CURRENT_DEFAULT_SN_CODE" and falls
            // back to an empty string when nothing is stored.
            startActivity(new Intent(getActivity(), MonitorWarnActivity.class)
                    .putExtra("snCode", SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE", "")));
        }
    }


    /**
     * 弹出健康的提示窗口
     */
    private void showHealthNewPopWindow(String healthNewDes) {

        // Inflated with no parent, so the popup's width and height come from the PopupWindow
        // constructor, not from a container.
        View healthNewPop = getLayoutInflater().inflate(R.layout.pop_alter_health_new, null);
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        final PopupWindow popWindow = new PopupWindow(healthNewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 显示PopupWindow
        View rootView = getView();
        // Outside-touchable together with focusable lets a tap outside or the back key dismiss the
        // popup.
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);

        // Centered over this fragment's root view.
        popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        TextView tvDes = healthNewPop.findViewById(R.id.tv_title_content);

        tvDes.setText(healthNewDes);

        // The acknowledge button is the popup's only control, and it only dismisses the popup.
        healthNewPop.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }


    /**
     * Request code that ties the permission request to the method annotated with it.
     */
    public static final int RC_CAMERA = 1;

    /**
     * EasyPermissions calls this method again once the camera permission is granted, so the second
     * pass opens the capture screen.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private void checkCameraPermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            startActivity(CustomCatureActivity.class);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera), RC_CAMERA, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to EasyPermissions, which invokes the RC_CAMERA-annotated method
        // after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void clickDayRecyleView(String date, int position) {
        // The date is stored even before the home bean arrives; requestHome's chained calendar
        // request will then use it.
        mSelectDay = date;
        if (mHomeBean == null) {
            return;
        }
        requestHomeCalendar(mHomeBean.getBedId());
    }
}
