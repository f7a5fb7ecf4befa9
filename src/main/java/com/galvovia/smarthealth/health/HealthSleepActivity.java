/*
 * Shows one bed's sleep report for a single date and lets the user step backwards and forwards
 * through dates. The base activity inflates the layout, then initView binds every widget and
 * initData reads the date and bed id from the launching intent, styles the four charts and fires
 * the first report request. Each request, whether from initData or the date buttons, ends in
 * updateReportUI. That method toggles the no-report and report panels, then sends each sleep index
 * to a per-metric method that fills either a normal or an abnormal panel. The date field is shared
 * state: the buttons shift it locally, and each successful response overwrites it with the date
 * the server reports.
 */
package com.galvovia.smarthealth.health;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.health.view.BarConnerChartRenserer;
import com.galvovia.smarthealth.health.view.CircularProgressView;
import com.galvovia.smarthealth.health.view.LineChartCoustomRenderer;
import com.galvovia.smarthealth.health.view.SleepView;
import com.galvovia.smarthealth.http.api.ReportApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one night's sleep report. Nearly every metric has a paired normal and abnormal
 * layout, and the update methods keep only one of each pair visible.
 */
public class HealthSleepActivity extends AppActivity {

    /**
     * The widget fields are bound once in initView and reused for every date loaded. Visibility
     * and text left by one report therefore carry over unless a later report's branch resets them.
     */
    private TextView mDateContent;
    private Button mAddDate,mMinusDate;
    private RelativeLayout mSleepTopBg, mNoReportBg;
    private TextView mNoReportReason;
    private LinearLayout mHaveReportBg;
    private TextView mGoToBedTime, mFallAsleepTime, mWakeUpTime, mGoOutBedTime, mFallSleepAdviceTime;
    private CircularProgressView mProgressView;
    private TextView mSleepScore;
    private TextView mScoreLevel;
    private LinearLayout mSleepTimeNormalBg;
    private TextView mSleepTimeNormalHour;
    private TextView mSleepTimeNormalHourUnite;
    private TextView mSleepTimeNormalMinute;
    private TextView mSleepTimeNormalMinuteUnite;
    private LinearLayout mSleepDeepTimeNormalBg;
    private TextView mSleepDeepTimeNormalHour;
    private TextView mSleepDeepTimeNormalHourUnite;
    private TextView mSleepDeepTimeNormalMinute;
    private TextView mSleepDeepTimeNormalMinuteUnite;
    private TextView mSleepDeepTimeNoamalPcaValue;
    private ImageView mDeepSideOneImage;
    private TextView mDeepSideOneText;
    private RelativeLayout mDeepSideTwoBg;
    private TextView mDeepSideThreeText;
    private RelativeLayout mDeepSideFourBg;
    private LinearLayout mNightAwakeTimeNormalBg;
    private TextView mNightAwakeTimeNormalHour;
    private TextView mNightAwakeTimeNormalHourUnite;
    private TextView mNightAwakeTimeNormalMinuteUnite;
    private TextView mNightAwakeTimeNormalMinute;
    private LinearLayout mLeaveBadCountNormalBg;
    private TextView mLeaveBadCountNormaValue;
    private LinearLayout mFallAsleepTimeNormalBg;
    private TextView mFallAsleepTimeNormalMinute;
    private TextView mFallAsleepTimeNormalHour;
    private TextView mFallAsleepTimeNormalHourUnite;
    /**
     * Abnormal-panel text views. Hour, minute and unit views hold the value, phenomenon views hold
     * server tips, definition views hold explanations chosen from string resources, and general
     * views are shown for the milder flag.
     */
    private TextView mFallAsleepTimeNormalMinuteUnite, mSleepTimeUnnormalHour, mSleepTimeUnnormalHourUnite,
            mSleepTimeUnnormalMinute, mSleepTimeUnnormalMinuteUnite, mSleepTimePhenomenon, mSleepTimeDefinitionContent,
            mSleepTimeGeneray, mSleepDeepTimeUnnormalHour, mSleepDeepTimeUnnormalHourUnite, mSleepDeepTimeUnnormalMinute,
            mSleepDeepTimeUnnormalMinuteUnite, mSleepDeepTimeUnnormalPcaValue, mSleepDeepTimePhenomenon, mSleepDeepTimeDefinitionContent,
            mSleepDeepTimeGeneray, mNightAwakeTimeUnnormalHour, mNightAwakeTimeUnnormalHourUnite, mNightAwakeTimeUnnormalMinute,
            mNightAwakeTimeUnnormalMinuteUnite, mNightAwakeTimePhenomenon, mNightAwakeTimeDefinitionContent, mNightAwakeTimeGeneray,
            mLeaveBadCountUnnormaValue, mLeaveBadCountPhenomenon, mLeaveBadCountDefinitionContent, mLeaveBadCountGeneray,
            mFallAsleepTimeUnnormalHour, mFallAsleepTimeUnnormalHourUnite, mFallAsleepTimeUnnormalMinute, mFallAsleepTimeUnnormalMinuteUnite,
            mFallAsleepTimePhenomenon, mFallAsleepTimeDefinitionContent, mFallAsleepTimeGeneray, mSleepEfficiencyUnnormalValue, mSleepEfficiencyPhenomenon,
            mSleepEfficiencyDefinitionContent, mSleepEfficiencyGeneray, mBodyMovingCountUnnormalValue, mBodyMovingCountUnnormalTotleNum,
            mBodyMovingCountPhenomenon, mBodyMovingCountDefinitionContent, mBodyMovingCountGeneray, mBodyMovingSideOneText, mBodyMovingSideTwoText,
            mSleepEfficiencyNormalValue, mBodyMovingCountNormalValue, mBodyMovingCountNormalTotleNum, mGoToBadText, mGoOutBadText;
    /**
     * Abnormal-panel containers for each metric. The continue containers hold the longer advice
     * block shown only when an index's normal flag is 2.
     */
    private LinearLayout mSleepTimeUnnormalBg, mSleepTimeUnnormalContinueBg, mSleepDeepTimeUnnormalBg, mSleepDeepTimeUnnormalContinueBg,
            mNightAwakeTimeUnnormalBg, mNightAwakeTimeUnnormalContinueBg, mLeaveBadCountUnnormalBg, mLeaveBadCountUnnormalContinueBg,
            mFallAsleepTimeUnnormalBg, mFallAsleepTimeUnnormalContinueBg, mSleepEfficiencyNormalBg, mSleepEfficiencyUnnormalBg, mSleepEfficiencyUnnormalContinueBg,
            mBodyMovingCountNormalBg, mBodyMovingCountUnnormalBg, mBodyMovingCountUnnormalContinueBg, mSleepBouttom;
    private RelativeLayout mBodyMovingSideThreeBg;
    private BarChart mBodyMovingCountNormalBarChart,mBodyMovingCountUnnormalBarChart;
    private ImageView mBodyMovingSideOneImage, mBodyMovingSideTwoImage;
    private SleepView mSleepCycleView;
    private TextView mBreathRateLow, mBreathRateAvg, mBreathRateAvgContent, mBreathRateHight, mHeartRateLow, mHeartRateAvg, mHeartRateAvgContent, mHeartRateHight;
    private LineChart mBreathLineCharts, mHeartLineCharts;

    /**
     * Date of the report on screen, kept in the string form the server returns. It starts from the
     * intent extra and is replaced by each response's date, so date stepping always starts from
     * the last date the server confirmed.
     */
    private String mCurrentDate;
    /**
     * Bed whose report is requested; getIntExtra falls back to 0 when the intent has no "bedId"
     * extra.
     */
    private Integer mBedId;

    /**
     * Layout resource that the base activity inflates before initView runs.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_sleep;
    }

    /**
     * Binds every widget the report updates touch and wires the title bar and date buttons. It
     * must run before initData, because initLineCharts tells the two line charts apart by
     * comparing against mBreathLineCharts.
     */
    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.tb_main_bar);
        // The left title-bar button runs the listener's default handling and then closes the
        // screen.
        titleBar.setOnTitleBarListener(new OnTitleBarListener(){
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });
        mSleepTopBg = findViewById(R.id.rl_sleep_top_bg);
        mDateContent = findViewById(R.id.tv_date_content);
        mAddDate = findViewById(R.id.btn_add_date);
        mMinusDate = findViewById(R.id.btn_minus_date);

        mNoReportBg = findViewById(R.id.rl_no_report_bg);
        mNoReportReason = findViewById(R.id.tv_no_report_reason);
        mHaveReportBg = findViewById(R.id.ll_have_report_bg);
        mGoToBedTime = findViewById(R.id.tv_go_to_bed_time);
        mFallAsleepTime = findViewById(R.id.tv_fall_alseep_time);
        mWakeUpTime = findViewById(R.id.tv_wake_up_time);
        mGoOutBedTime = findViewById(R.id.tv_go_out_bed_time);
        mFallSleepAdviceTime = findViewById(R.id.tv_fall_alseep_advice_time);

        mProgressView = findViewById(R.id.progress_view);
        mSleepScore = findViewById(R.id.tv_sleep_sore);
        mScoreLevel = findViewById(R.id.tv_score_level);
        mSleepTimeNormalBg = findViewById(R.id.ll_sleep_time_normal_bg);
        mSleepTimeNormalHour = findViewById(R.id.tv_sleep_time_normal_hour);
        mSleepTimeNormalHourUnite = findViewById(R.id.tv_sleep_time_normal_hour_unite);
        mSleepTimeNormalMinute = findViewById(R.id.tv_sleep_time_normal_minute);
        mSleepTimeNormalMinuteUnite = findViewById(R.id.tv_sleep_time_normal_minute_unite);
        mSleepDeepTimeNormalBg = findViewById(R.id.ll_sleep_deep_time_normal_bg);
        mSleepDeepTimeNormalHour = findViewById(R.id.tv_sleep_deep_time_normal_hour);
        mSleepDeepTimeNormalHourUnite = findViewById(R.id.tv_sleep_deep_time_normal_hour_unite);
        mSleepDeepTimeNormalMinute = findViewById(R.id.tv_sleep_deep_time_normal_minute);
        mSleepDeepTimeNormalMinuteUnite = findViewById(R.id.tv_sleep_deep_time_normal_minute_unite);
        mSleepDeepTimeNoamalPcaValue = findViewById(R.id.tv_sleep_deep_time_normal_value_pcg);
        mDeepSideOneImage = findViewById(R.id.iv_deep_side_1);
        mDeepSideOneText = findViewById(R.id.tv_deep_side_1);
        mDeepSideTwoBg = findViewById(R.id.rl_deep_side_bg_2);
        mDeepSideThreeText = findViewById(R.id.tv_deep_side_3);
        mDeepSideFourBg = findViewById(R.id.rl_deep_side_bg_4);
        mNightAwakeTimeNormalBg = findViewById(R.id.ll_night_awake_time_normal_bg);
        mNightAwakeTimeNormalHour = findViewById(R.id.tv_night_awake_time_normal_hour);
        mNightAwakeTimeNormalHourUnite = findViewById(R.id.tv_night_awake_time_normal_hour_unite);
        mNightAwakeTimeNormalMinuteUnite = findViewById(R.id.tv_night_awake_time_normal_minute_unite);
        mNightAwakeTimeNormalMinute = findViewById(R.id.tv_night_awake_time_normal_minute);
        mLeaveBadCountNormalBg = findViewById(R.id.ll_leave_bad_count_normal_bg);
        mLeaveBadCountNormaValue = findViewById(R.id.tv_leave_bad_normal_count);
        mFallAsleepTimeNormalBg = findViewById(R.id.ll_fall_asleep_time_normal_bg);
        mFallAsleepTimeNormalMinute = findViewById(R.id.tv_fall_asleep_time_normal_minute);
        mFallAsleepTimeNormalHour = findViewById(R.id.tv_fall_asleep_time_normal_hour);
        mFallAsleepTimeNormalHourUnite = findViewById(R.id.tv_fall_asleep_time_normal_hour_unite);
        mFallAsleepTimeNormalMinuteUnite = findViewById(R.id.tv_fall_asleep_time_normal_minute_unite);
        mSleepEfficiencyNormalBg = findViewById(R.id.ll_sleep_efficiency_normal_bg);
        mSleepEfficiencyNormalValue = findViewById(R.id.tv_sleep_efficiency_normal_value);
        mBodyMovingCountNormalBg = findViewById(R.id.ll_body_moving_count_normal_bg);
        mBodyMovingCountNormalValue = findViewById(R.id.tv_body_moving_count_normal_value);
        mBodyMovingCountNormalTotleNum = findViewById(R.id.tv_body_moving_count_normal_totle_num);
        mBodyMovingCountNormalBarChart = findViewById(R.id.body_moving_count_normal_bar_chart);

        mSleepTimeUnnormalBg = findViewById(R.id.ll_sleep_time_unnormal_bg);
        mSleepTimeUnnormalHour = findViewById(R.id.tv_sleep_time_unnormal_hour);
        mSleepTimeUnnormalHourUnite = findViewById(R.id.tv_sleep_time_unnormal_hour_unite);
        mSleepTimeUnnormalMinute = findViewById(R.id.tv_sleep_time_unnormal_minute);
        mSleepTimeUnnormalMinuteUnite = findViewById(R.id.tv_sleep_time_unnormal_minute_unite);
        mSleepTimePhenomenon = findViewById(R.id.tv_sleep_time_phenomenon);
        mSleepTimeDefinitionContent = findViewById(R.id.tv_sleep_time_definition_content);
        mSleepTimeGeneray = findViewById(R.id.tv_sleep_time_general);
        mSleepTimeUnnormalContinueBg = findViewById(R.id.ll_sleep_time_unnormal_continue_bg);
        mSleepDeepTimeUnnormalBg = findViewById(R.id.ll_sleep_deep_time_unnormal_bg);
        mSleepDeepTimeUnnormalHour = findViewById(R.id.tv_sleep_deep_time_unnormal_hour);
        mSleepDeepTimeUnnormalHourUnite = findViewById(R.id.tv_sleep_deep_time_unnormal_hour_unite);
        mSleepDeepTimeUnnormalMinute = findViewById(R.id.tv_sleep_deep_time_unnormal_minute);
        mSleepDeepTimeUnnormalMinuteUnite = findViewById(R.id.tv_sleep_deep_time_unnormal_minute_unite);
        mSleepDeepTimeUnnormalPcaValue = findViewById(R.id.tv_sleep_deep_time_unnormal_value_pcg);
        mSleepDeepTimePhenomenon = findViewById(R.id.tv_sleep_deep_time_phenomenon);
        mSleepDeepTimeDefinitionContent = findViewById(R.id.tv_sleep_deep_time_definition_content);
        mSleepDeepTimeGeneray = findViewById(R.id.tv_sleep_deep_time_general);
        mSleepDeepTimeUnnormalContinueBg = findViewById(R.id.ll_sleep_deep_time_unnormal_continue_bg);
        mNightAwakeTimeUnnormalBg = findViewById(R.id.ll_night_awake_time_unnormal_bg);
        mNightAwakeTimeUnnormalHour = findViewById(R.id.tv_night_awake_time_unnormal_hour);
        mNightAwakeTimeUnnormalHourUnite = findViewById(R.id.tv_night_awake_time_unnormal_hour_unite);
        mNightAwakeTimeUnnormalMinute = findViewById(R.id.tv_night_awake_time_unnormal_minute);
        mNightAwakeTimeUnnormalMinuteUnite = findViewById(R.id.tv_night_awake_time_unnormal_minute_unite);
        mNightAwakeTimePhenomenon = findViewById(R.id.tv_night_awake_time_phenomenon);
        mNightAwakeTimeDefinitionContent = findViewById(R.id.tv_night_awake_time_definition_content);
        mNightAwakeTimeGeneray = findViewById(R.id.tv_night_awake_time_general);
        mNightAwakeTimeUnnormalContinueBg = findViewById(R.id.ll_night_awake_time_unnormal_continue_bg);
        mLeaveBadCountUnnormalBg = findViewById(R.id.ll_leave_bad_count_unnormal_bg);
        mLeaveBadCountUnnormaValue = findViewById(R.id.tv_leave_bad_unnormal_count);
        mLeaveBadCountPhenomenon = findViewById(R.id.tv_leave_bad_count_phenomenon);
        mLeaveBadCountDefinitionContent = findViewById(R.id.tv_leave_bad_count_definition_content);
        mLeaveBadCountGeneray= findViewById(R.id.tv_leave_bad_count_general);
        mLeaveBadCountUnnormalContinueBg = findViewById(R.id.ll_leave_bad_count_unnormal_continue_bg);
        mFallAsleepTimeUnnormalBg = findViewById(R.id.ll_fall_asleep_time_unnormal_bg);
        mFallAsleepTimeUnnormalHour = findViewById(R.id.tv_fall_asleep_time_unnormal_hour);
        mFallAsleepTimeUnnormalHourUnite = findViewById(R.id.tv_fall_asleep_time_unnormal_hour_unite);
        mFallAsleepTimeUnnormalMinute = findViewById(R.id.tv_fall_asleep_time_unnormal_minute);
        mFallAsleepTimeUnnormalMinuteUnite = findViewById(R.id.tv_fall_asleep_time_unnormal_minute_unite);
        mFallAsleepTimePhenomenon = findViewById(R.id.tv_fall_asleep_time_phenomenon);
        mFallAsleepTimeDefinitionContent = findViewById(R.id.tv_fall_asleep_time_definition_content);
        mFallAsleepTimeGeneray = findViewById(R.id.tv_fall_asleep_time_general);
        mFallAsleepTimeUnnormalContinueBg = findViewById(R.id.ll_fall_asleep_time_unnormal_continue_bg);
        mSleepEfficiencyUnnormalBg = findViewById(R.id.ll_sleep_efficiency_unnormal_bg);
        mSleepEfficiencyUnnormalValue = findViewById(R.id.tv_sleep_efficiency_unnormal_value);
        mSleepEfficiencyPhenomenon = findViewById(R.id.tv_sleep_efficiency_phenomenon);
        mSleepEfficiencyDefinitionContent = findViewById(R.id.tv_sleep_efficiency_definition_content);
        mSleepEfficiencyGeneray = findViewById(R.id.tv_sleep_efficiency_general);
        mSleepEfficiencyUnnormalContinueBg = findViewById(R.id.ll_sleep_efficiency_unnormal_continue_bg);
        mBodyMovingCountUnnormalBg = findViewById(R.id.ll_body_moving_count_unnormal_bg);
        mBodyMovingCountUnnormalValue = findViewById(R.id.tv_body_moving_count_unnormal_value);
        mBodyMovingCountUnnormalTotleNum = findViewById(R.id.tv_body_moving_count_unnormal_totle_num);
        mBodyMovingCountPhenomenon = findViewById(R.id.tv_body_moving_count_phenomenon);
        mBodyMovingCountDefinitionContent = findViewById(R.id.tv_body_moving_count_definition_content);
        mBodyMovingCountGeneray= findViewById(R.id.tv_body_moving_count_general);
        mBodyMovingCountUnnormalContinueBg = findViewById(R.id.ll_body_moving_count_unnormal_continue_bg);
        mBodyMovingSideOneImage = findViewById(R.id.iv_body_moving_count_side_1);
        mBodyMovingSideTwoImage = findViewById(R.id.iv_body_moving_count_side_2);
        mBodyMovingSideOneText = findViewById(R.id.tv_body_moving_count_side_1);
        mBodyMovingSideTwoText = findViewById(R.id.tv_body_moving_count_side_2);
        mBodyMovingSideThreeBg = findViewById(R.id.rl_body_moving_count_side_3_bg);
        mBodyMovingCountUnnormalBarChart = findViewById(R.id.body_moving_count_unnormal_bar_chart);

        mSleepBouttom = findViewById(R.id.ll_sleep_bouttom_bg);
        mGoToBadText = findViewById(R.id.tv_go_to_bad_text);
        mGoOutBadText = findViewById(R.id.tv_go_out_bad_text);

        mSleepCycleView = findViewById(R.id.sleep_cycle_view);

        mBreathRateLow = findViewById(R.id.tv_breath_rate_low);
        mBreathRateAvg = findViewById(R.id.tv_breath_rate_avg);
        mBreathRateAvgContent = findViewById(R.id.tv_breath_rate_avg_content);
        mBreathRateHight = findViewById(R.id.tv_breath_rate_hight);
        mBreathLineCharts = findViewById(R.id.breath_charts);

        mHeartRateLow = findViewById(R.id.tv_heart_rate_low);
        mHeartRateAvg = findViewById(R.id.tv_heart_rate_avg);
        mHeartRateAvgContent = findViewById(R.id.tv_heart_rate_avg_content);
        mHeartRateHight = findViewById(R.id.tv_heart_rate_hight);
        mHeartLineCharts = findViewById(R.id.heart_charts);

        // Both date buttons report to this activity's onClick, which compares the clicked view
        // against each field to pick the direction.
        mAddDate.setOnClickListener(this);
        mMinusDate.setOnClickListener(this);
    }

    /**
     * Reads the launch parameters, configures every chart once, then requests the first report.
     * The charts are styled before the request so data from the response lands on axes that are
     * already set up.
     */
    @Override
    protected void initData() {
        mCurrentDate = getIntent().getStringExtra("date");
        mBedId = getIntent().getIntExtra("bedId",0);

        initLineCharts(mBreathLineCharts);
        initLineCharts(mHeartLineCharts);

        initBarCharts(mBodyMovingCountNormalBarChart);
        initBarCharts(mBodyMovingCountUnnormalBarChart);

        requestReportApi();
    }

    /**
     * Shared styling for the normal and abnormal body-movement bar charts. Zoom, scaling and
     * double-tap zoom are all turned off, so the chart stays a fixed overview.
     */
    private void initBarCharts(BarChart barChart) {
        barChart.setNoDataText("没有数据哦");
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);

        // Extra padding of 5 on every side keeps the bottom labels and rounded bar tops from
        // touching the view edges.
        barChart.setExtraOffsets(5, 5, 5, 5);

        barChart.getXAxis().setDrawGridLines(false);

        Description description = barChart.getDescription();
        description.setEnabled(false);

        Legend legend = barChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The X range set here is provisional. updateBodyMoingBarChart resets the maximum to the
        // number of time labels in each response.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(26);
        xAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        xAxis.setTextColor(Color.parseColor("#4D5EA1"));
        // Passing true to setLabelCount forces exactly six evenly spaced labels across the axis,
        // whatever the data range.
        xAxis.setLabelCount(6 , true);
        // This second minimum call replaces the 0 set above, so the axis starts at 0.5.
        xAxis.setAxisMinimum(0.5f);
        xAxis.setDrawGridLines(false);
        // Granularity 1 stops labels from landing between whole indices; the value formatter in
        // updateBodyMoingBarChart reads labels by integer index.
        xAxis.setGranularity(1.0f);
        xAxis.setYOffset(5f);

        barChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        leftAxis.setTextColor(Color.parseColor("#4D5EA1"));
        leftAxis.setDrawGridLines(false);
        // Default Y range of 0 to 40 with five forced labels. Each data load then resets the
        // maximum to 20 or to the next multiple of ten above the largest bar.
        leftAxis.setAxisMaximum(40f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);
        // Replaces the default bar renderer with the project's own BarConnerChartRenserer, built
        // on this chart's animator and viewport handler.
        barChart.setRenderer(new BarConnerChartRenserer(barChart, barChart.getAnimator(), barChart.getViewPortHandler()));
    }

    /**
     * Shared styling for the breathing-rate and heart-rate line charts. Touch is disabled and the
     * X axis draws no line, grid or labels, so only the curve, the left axis and the dashed limit
     * lines show.
     */
    private void initLineCharts(LineChart lineChart) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setTouchEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Keeps the first and last X labels inside the chart bounds if labels are turned back on.
        xAxis.setAvoidFirstLastClipping(true);

        lineChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        leftAxis.setTextColor(Color.parseColor("#4D5EA1"));
        leftAxis.setDrawZeroLine(false);
        // Four forced labels from the zero minimum up to the per-chart maximum chosen below.
        leftAxis.setLabelCount(4, true);
        leftAxis.setAxisMinimum(0f);


        // The two charts are told apart by object identity against the bound field. The breathing
        // chart gets dashed reference lines at 8 and 24 and a 0 to 30 axis; the heart chart gets
        // lines at 45 and 90 and a 0 to 110 axis.
        if (lineChart == mBreathLineCharts) {
            leftAxis.addLimitLine(getLimitLine(8f));
            leftAxis.addLimitLine(getLimitLine(24f));
            leftAxis.setAxisMaximum(30f);
        }else {
            leftAxis.addLimitLine(getLimitLine(45f));
            leftAxis.addLimitLine(getLimitLine(90f));
            leftAxis.setAxisMaximum(110f);
        }

        // Replaces the default line renderer with the project's LineChartCoustomRenderer.
        lineChart.setRenderer(new LineChartCoustomRenderer(lineChart,lineChart.getAnimator(),lineChart.getViewPortHandler()));
    }

    /**
     * Builds one unlabeled dashed horizontal reference line at the given Y value. The dash is 5
     * units drawn and 3 units of gap with no phase offset, in the same colour as the axes.
     */
    private LimitLine getLimitLine(float limit) {
        LimitLine limitLine = new LimitLine(limit, "");
        limitLine.setLineColor(Color.parseColor("#4D5EA1"));
        limitLine.enableDashedLine(5f, 3f, 0f);
        limitLine.setLineWidth(1f);
        return limitLine;
    }

    /**
     * Asks the report API for mBedId on mCurrentDate with report type 1. The call is asynchronous,
     * so the screen keeps its current content until a response arrives.
     */
    private void requestReportApi() {
        EasyHttp.get(this)
                .api(new ReportApi()
                .setBedId(mBedId)
                .setDate(mCurrentDate)
                .setReportType(1))
                .request(new HttpCallback<HttpData<ReportApi.ReportBean>>(this) {
                    // A successful response passes its payload to updateReportUI, which returns at
                    // once when that payload is null.
                    @Override
                    public void onSucceed(HttpData<ReportApi.ReportBean> data) {
                        super.onSucceed(data);
                        updateReportUI(data.getData());
                    }

                    // Failures only show the exception message as a toast. The date label may
                    // already show the new date set in onClick while the panels still hold the
                    // previous report.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Applies one report to the whole screen. It first updates the navigation bar, then either
     * shows the server's no-report reason or fills the time line, score, sleep-cycle view, rate
     * charts and every known sleep index.
     */
    private void updateReportUI(ReportApi.ReportBean reportBean) {
        if (reportBean == null) {
            return;
        }
        // The top date bar and bottom section are revealed only once a non-null report has
        // arrived.
        mSleepBouttom.setVisibility(View.VISIBLE);
        mSleepTopBg.setVisibility(View.VISIBLE);
        // Each date button is enabled only when the server flags a report on that side, left for
        // earlier and right for later.
        if (reportBean.getLeft()) {
            mMinusDate.setEnabled(true);
        }else {
            mMinusDate.setEnabled(false);
        }
        if (reportBean.getRight()) {
            mAddDate.setEnabled(true);
        }else {
            mAddDate.setEnabled(false);
        }
        // Uses the server's date rather than the requested one, so the label and the next step
        // match the report actually shown.
        mCurrentDate = reportBean.getDate();
        mDateContent.setText(mCurrentDate);
        // When the result flag is false, only the reason text is set. Every detail view keeps what
        // an earlier report left, hidden behind the no-report panel.
        if (!reportBean.getResultFlag()) {
            mNoReportBg.setVisibility(View.VISIBLE);
            mNoReportReason.setText(reportBean.getResultReason());
            mHaveReportBg.setVisibility(View.GONE);
        }else {
            mNoReportBg.setVisibility(View.GONE);
            mHaveReportBg.setVisibility(View.VISIBLE);

            // The same bed-entry and bed-exit values fill both the top time line and the bottom
            // labels set a few lines below.
            mGoToBedTime.setText(reportBean.getGetBedIdx());
            mFallAsleepTime.setText(reportBean.getSleepStIdx());
            mWakeUpTime.setText(reportBean.getSleepEdIdx());
            mGoOutBedTime.setText(reportBean.getLeaveBedIdx());

            // Concatenating with an empty string turns the numeric score into text. Passing a
            // number straight to setText would be treated as a string resource id.
            mSleepScore.setText(""+reportBean.getScore());
            mProgressView.setProgress(reportBean.getScore());
            mScoreLevel.setText(reportBean.getScoreLabel());

            mGoToBadText.setText(reportBean.getGetBedIdx());
            mGoOutBadText.setText(reportBean.getLeaveBedIdx());

            // INVISIBLE rather than GONE keeps the advice view's space, so the time line does not
            // shift when the suggestion is absent.
            if (reportBean.getSleepStIdxSuggest()) {
                mFallSleepAdviceTime.setVisibility(View.VISIBLE);
            }else {
                mFallSleepAdviceTime.setVisibility(View.INVISIBLE);
            }

            // The cycle view is fed only when the list has exactly five entries, and then only
            // from the fifth entry at index 4. With any other size the view keeps its previous
            // data.
            if ((reportBean.getSleepCycleVo() != null) && (reportBean.getSleepCycleVo().getSleepDataVoList() != null) && (reportBean.getSleepCycleVo().getSleepDataVoList().size() == 5)) {
                ReportApi.SleepDataVoListBean sleepDataVoListBean = reportBean.getSleepCycleVo().getSleepDataVoList().get(4);
                mSleepCycleView.setSleepData(sleepDataVoListBean.getDataList());
            }

            if (reportBean.getBreathRateVo() != null) {
                // Both rate blocks split min, average and max into separate views, filled through
                // %d format strings. The opening and closing brackets are carried by the low and
                // high texts.
                mBreathRateLow.setText(String.format("（最低%d次/分钟",reportBean.getBreathRateVo().getMin()));
                mBreathRateAvg.setText(String.format("平均%d次/分钟",reportBean.getBreathRateVo().getAvg()));
                mBreathRateAvgContent.setText(reportBean.getBreathRateVo().getAvgLabel());
                mBreathRateHight.setText(String.format("最高%d次/分钟）",reportBean.getBreathRateVo().getMax()));

                // Plots the rate's sample list on the breathing chart set up in initLineCharts.
                updateRateLineCharts(mBreathLineCharts, reportBean.getBreathRateVo());
            }

            if (reportBean.getHeartRateVo() != null) {
                mHeartRateLow.setText(String.format("（最低%d次/分钟",reportBean.getHeartRateVo().getMin()));
                mHeartRateAvg.setText(String.format("平均%d次/分钟",reportBean.getHeartRateVo().getAvg()));
                mHeartRateAvgContent.setText(reportBean.getHeartRateVo().getAvgLabel());
                mHeartRateHight.setText(String.format("最高%d次/分钟）",reportBean.getHeartRateVo().getMax()));

                // Same plotting for the heart chart, with its own limit lines and 0 to 110 axis.
                updateRateLineCharts(mHeartLineCharts, reportBean.getHeartRateVo());
            }

            // Sends each sleep index to its panel by its string key. The continue statements skip
            // the remaining comparisons once a key matches. Keys not listed here are ignored, and
            // a metric missing from the list keeps its previous panel state.
            for (ReportApi.IndexBean sleepIndex : reportBean.getSleepIndexList()) {
                if (sleepIndex.getIndex().equals("sleepDuration")) {
                    updateSleepTimeUI(sleepIndex);
                    continue;
                }
                if (sleepIndex.getIndex().equals("deepSleepDuration")) {
                    updateDeepSleepTimeUI(sleepIndex);
                    continue;
                }
                if (sleepIndex.getIndex().equals("wakeUpDuration")) {
                    updateNightAwakeTimeUI(sleepIndex);
                    continue;
                }
                if (sleepIndex.getIndex().equals("outBedNum")) {
                    updateLeaveBadUI(sleepIndex);
                    continue;
                }
                if (sleepIndex.getIndex().equals("sleepStDuration")) {
                    updateFallSleepUI(sleepIndex);
                    continue;
                }
                if (sleepIndex.getIndex().equals("sleepEff")) {
                    updateSleepEfficiencyUI(sleepIndex);
                    continue;
                }
                if (sleepIndex.getIndex().equals("turnOverIndex")) {
                    updateBodyMovingUI(sleepIndex);
                }
            }
        }
    }

    /**
     * Turns the rate sample list into one line data set. The list index is the X value, and
     * samples equal to "-" are skipped without renumbering. For example, ["60","-","62"] gives
     * points (0,60) and (2,62), so gaps keep their position on the time axis.
     */
    private void updateRateLineCharts(LineChart lineChart, ReportApi.RateVoBean rateVoBean) {
        List<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < rateVoBean.getDataList().size(); i++) {
            if (!rateVoBean.getDataList().get(i).equals("-")) {
                // Float.valueOf throws NumberFormatException for any entry that is neither "-" nor
                // a number.
                yVals.add(new Entry(i, Float.valueOf(rateVoBean.getDataList().get(i))));
            }
        }

        LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setDrawIcons(false);
        dataSet.setLineWidth(0.7f);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawCircles(false);
        // The line runs in a gradient between two colours, and point circles are turned off so
        // only the curve is drawn.
        dataSet.setGradientColor(Color.parseColor("#C394FE"), Color.parseColor("#4D8EF7"));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        LineData data = new LineData(dataSets);

        // setData replaces any earlier report's data, and invalidate triggers the redraw with the
        // new values.
        lineChart.setData(data);

        lineChart.invalidate();
    }


    /**
     * Fills the total-sleep panel. Normal flag 0 selects the normal layout; any other flag selects
     * the abnormal layout, whose extra content depends on whether the flag is 1 or 2. Hour and
     * minute follow one display rule. With 0 hours only minutes show. With some hours and 0
     * minutes only hours show. Otherwise both show. For example, 7 h 0 min shows "7" and the hour
     * unit, and 0 h 45 min shows "45" and the minute unit.
     */
    private void updateSleepTimeUI(ReportApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mSleepTimeUnnormalBg.setVisibility(View.GONE);
            mSleepTimeNormalBg.setVisibility(View.VISIBLE);
            // Minutes are made visible again first, because an earlier report may have hidden them
            // while the views are reused.
            mSleepTimeNormalMinute.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinute.setText(""+indexBean.getIndexValMinute());
            if (indexBean.getIndexValHour() == 0) {
                mSleepTimeNormalHour.setVisibility(View.GONE);
                mSleepTimeNormalHourUnite.setVisibility(View.GONE);
            }else {
                mSleepTimeNormalHour.setVisibility(View.VISIBLE);
                mSleepTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mSleepTimeNormalHour.setText(""+indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mSleepTimeNormalMinute.setVisibility(View.GONE);
                    mSleepTimeNormalMinuteUnite.setVisibility(View.GONE);
                }

            }
        }else {
            mSleepTimeNormalBg.setVisibility(View.GONE);
            mSleepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mSleepTimeUnnormalMinute.setVisibility(View.VISIBLE);
            mSleepTimeUnnormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepTimeUnnormalMinute.setText(""+indexBean.getIndexValMinute());
            if (indexBean.getIndexValHour() == 0) {
                mSleepTimeUnnormalHour.setVisibility(View.GONE);
                mSleepTimeUnnormalHourUnite.setVisibility(View.GONE);
            }else {
                mSleepTimeUnnormalHour.setVisibility(View.VISIBLE);
                mSleepTimeUnnormalHourUnite.setVisibility(View.VISIBLE);
                mSleepTimeUnnormalHour.setText(""+indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mSleepTimeUnnormalMinute.setVisibility(View.GONE);
                    mSleepTimeUnnormalMinuteUnite.setVisibility(View.GONE);
                }
            }
            // Flag 1 shows the general note and hides the advice block. Flag 2 shows the server's
            // tip text with the advice block. Any other non-zero flag leaves both as the previous
            // report set them.
            if (indexBean.getNormalFlag() == 1) {
                mSleepTimeGeneray.setVisibility(View.VISIBLE);
                mSleepTimeUnnormalContinueBg.setVisibility(View.GONE);
                mSleepTimePhenomenon.setVisibility(View.GONE);
                mSleepTimeDefinitionContent.setText(R.string.sleep_time_definition_content_general_1);
            }else if (indexBean.getNormalFlag() == 2) {
                mSleepTimeUnnormalContinueBg.setVisibility(View.VISIBLE);
                mSleepTimePhenomenon.setVisibility(View.VISIBLE);
                mSleepTimeGeneray.setVisibility(View.GONE);
                mSleepTimePhenomenon.setText(indexBean.getNormalFlagTips());
                // The explanation is picked by hours alone: under 6 uses one text, over 10
                // another. Between 6 and 10 inclusive the text is not touched, so the last value
                // set stays.
                if (indexBean.getIndexValHour() < 6) {
                    mSleepTimeDefinitionContent.setText(R.string.sleep_time_definition_content_continue_1);
                }else if (indexBean.getIndexValHour() > 10) {
                    mSleepTimeDefinitionContent.setText(R.string.sleep_time_definition_content_continue_2);
                }
            }
        }
    }

    /**
     * Fills the deep-sleep panel. It uses the same hour and minute rule as total sleep and also
     * shows the deep-sleep share as a percentage. Under abnormal flags, a share below 20 percent
     * selects one set of explanation and advice texts, and 20 or more selects the other.
     */
    private void updateDeepSleepTimeUI(ReportApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mSleepDeepTimeNormalBg.setVisibility(View.VISIBLE);
            mSleepDeepTimeUnnormalBg.setVisibility(View.GONE);
            mSleepDeepTimeNormalMinute.setVisibility(View.VISIBLE);
            mSleepDeepTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepDeepTimeNormalMinute.setText(""+indexBean.getIndexValMinute());
            // The percentage text is built by appending "%" to the raw value, so 18 shows as
            // "18%".
            mSleepDeepTimeNoamalPcaValue.setText(indexBean.getIndexValPct() + "%");
            if (indexBean.getIndexValHour() == 0) {
                mSleepDeepTimeNormalHour.setVisibility(View.GONE);
                mSleepDeepTimeNormalHourUnite.setVisibility(View.GONE);
            }else {
                mSleepDeepTimeNormalHour.setVisibility(View.VISIBLE);
                mSleepDeepTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mSleepDeepTimeNormalHour.setText(""+indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mSleepDeepTimeNormalMinute.setVisibility(View.GONE);
                    mSleepDeepTimeNormalMinuteUnite.setVisibility(View.GONE);
                }

            }
        }else {
            mSleepDeepTimeNormalBg.setVisibility(View.GONE);
            mSleepDeepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mSleepDeepTimeUnnormalMinute.setVisibility(View.VISIBLE);
            mSleepDeepTimeUnnormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepDeepTimeUnnormalMinute.setText(""+indexBean.getIndexValMinute());
            mSleepDeepTimeUnnormalPcaValue.setText(indexBean.getIndexValPct() + "%");
            if (indexBean.getIndexValHour() == 0) {
                mSleepDeepTimeUnnormalHour.setVisibility(View.GONE);
                mSleepDeepTimeUnnormalHourUnite.setVisibility(View.GONE);
            }else {
                mSleepDeepTimeUnnormalHour.setVisibility(View.VISIBLE);
                mSleepDeepTimeUnnormalHourUnite.setVisibility(View.VISIBLE);
                mSleepDeepTimeUnnormalHour.setText(""+indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mSleepDeepTimeUnnormalMinute.setVisibility(View.GONE);
                    mSleepDeepTimeUnnormalMinuteUnite.setVisibility(View.GONE);
                }
            }
            if (indexBean.getNormalFlag() == 1) {
                mSleepDeepTimeGeneray.setVisibility(View.VISIBLE);
                mSleepDeepTimeUnnormalContinueBg.setVisibility(View.GONE);
                mSleepDeepTimePhenomenon.setVisibility(View.GONE);
                // Flag 1 swaps only the definition and general texts; the advice tiles are not
                // changed here.
                if (indexBean.getIndexValPct() < 20) {
                    mSleepDeepTimeDefinitionContent.setText(R.string.sleep_deep_time_definition_content);
                    mSleepDeepTimeGeneray.setText(R.string.sleep_deep_time_definition_advice_general);
                }else {
                    mSleepDeepTimeDefinitionContent.setText(R.string.sleep_deep_time_definition_content_1);
                    mSleepDeepTimeGeneray.setText(R.string.sleep_deep_time_definition_advice_general_1);
                }
            }else if (indexBean.getNormalFlag() == 2) {
                mSleepDeepTimeGeneray.setVisibility(View.GONE);
                mSleepDeepTimeUnnormalContinueBg.setVisibility(View.VISIBLE);
                mSleepDeepTimePhenomenon.setVisibility(View.VISIBLE);
                mSleepDeepTimePhenomenon.setText(indexBean.getNormalFlagTips());
                // Flag 2 below 20 percent shows all four advice tiles with one icon and text set.
                // At 20 or more, tiles two and four are hidden and tiles one and three get
                // different icons and texts.
                if (indexBean.getIndexValPct() < 20) {
                    mDeepSideTwoBg.setVisibility(View.VISIBLE);
                    mDeepSideFourBg.setVisibility(View.VISIBLE);
                    mSleepDeepTimeDefinitionContent.setText(R.string.sleep_deep_time_definition_content);
                    mDeepSideOneImage.setImageDrawable(getDrawable(R.mipmap.icon_no_smoke));
                    mDeepSideOneText.setText(R.string.sleep_deep_time_advice_1);
                    mDeepSideThreeText.setText(R.string.sleep_time_advice_3);
                }else {
                    mDeepSideTwoBg.setVisibility(View.GONE);
                    mDeepSideFourBg.setVisibility(View.GONE);
                    mSleepDeepTimeDefinitionContent.setText(R.string.sleep_deep_time_definition_content_2);
                    mDeepSideOneImage.setImageDrawable(getDrawable(R.mipmap.icon_plan));
                    mDeepSideOneText.setText(R.string.sleep_deep_time_advice_2);
                    mDeepSideThreeText.setText(R.string.sleep_deep_time_advice_3);
                }
            }
        }
    }

    /**
     * Fills the night-awake panel with the shared hour and minute rule. Under abnormal flags it
     * sets a definition text per flag, and flag 2 also shows the server tips.
     */
    private void updateNightAwakeTimeUI(ReportApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mNightAwakeTimeNormalBg.setVisibility(View.VISIBLE);
            mNightAwakeTimeUnnormalBg.setVisibility(View.GONE);
            mNightAwakeTimeNormalMinute.setVisibility(View.VISIBLE);
            mNightAwakeTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mNightAwakeTimeNormalMinute.setText(""+indexBean.getIndexValMinute());
            if (indexBean.getIndexValHour() == 0) {
                mNightAwakeTimeNormalHour.setVisibility(View.GONE);
                mNightAwakeTimeNormalHourUnite.setVisibility(View.GONE);
            }else {
                mNightAwakeTimeNormalHour.setVisibility(View.VISIBLE);
                mNightAwakeTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mNightAwakeTimeNormalHour.setText(""+indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mNightAwakeTimeNormalMinute.setVisibility(View.GONE);
                    mNightAwakeTimeNormalMinuteUnite.setVisibility(View.GONE);
                }

            }
        }else {
            mNightAwakeTimeNormalBg.setVisibility(View.GONE);
            mNightAwakeTimeUnnormalBg.setVisibility(View.VISIBLE);
            mNightAwakeTimeUnnormalMinute.setVisibility(View.VISIBLE);
            mNightAwakeTimeUnnormalMinuteUnite.setVisibility(View.VISIBLE);
            mNightAwakeTimeUnnormalMinute.setText(""+indexBean.getIndexValMinute());
            if (indexBean.getIndexValHour() == 0) {
                mNightAwakeTimeUnnormalHour.setVisibility(View.GONE);
                mNightAwakeTimeUnnormalHourUnite.setVisibility(View.GONE);
            }else {
                mNightAwakeTimeUnnormalHour.setVisibility(View.VISIBLE);
                mNightAwakeTimeUnnormalHourUnite.setVisibility(View.VISIBLE);
                mNightAwakeTimeUnnormalHour.setText(""+indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mNightAwakeTimeUnnormalMinute.setVisibility(View.GONE);
                    mNightAwakeTimeUnnormalMinuteUnite.setVisibility(View.GONE);
                }
            }
            if (indexBean.getNormalFlag() == 1) {
                mNightAwakeTimeGeneray.setVisibility(View.VISIBLE);
                mNightAwakeTimeUnnormalContinueBg.setVisibility(View.GONE);
                mNightAwakeTimePhenomenon.setVisibility(View.GONE);
                mNightAwakeTimeDefinitionContent.setText(R.string.night_awake_time_definition_content_1);
            }else if (indexBean.getNormalFlag() == 2) {
                mNightAwakeTimeGeneray.setVisibility(View.GONE);
                mNightAwakeTimeUnnormalContinueBg.setVisibility(View.VISIBLE);
                mNightAwakeTimePhenomenon.setVisibility(View.VISIBLE);
                mNightAwakeTimePhenomenon.setText(indexBean.getNormalFlagTips());
                mNightAwakeTimeDefinitionContent.setText(R.string.night_awake_time_definition_content_2);
            }
        }
    }

    /**
     * Fills the leave-bed count panel. The value is set from getIndexVal with no numeric
     * formatting, and a flag of 1 or 2 picks which definition text and which abnormal sub-views
     * show.
     */
    private void updateLeaveBadUI(ReportApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mLeaveBadCountNormalBg.setVisibility(View.VISIBLE);
            mLeaveBadCountUnnormalBg.setVisibility(View.GONE);
            mLeaveBadCountNormaValue.setText(indexBean.getIndexVal());
        }else {
            mLeaveBadCountNormalBg.setVisibility(View.GONE);
            mLeaveBadCountUnnormalBg.setVisibility(View.VISIBLE);
            mLeaveBadCountUnnormaValue.setText(indexBean.getIndexVal());
            if (indexBean.getNormalFlag() == 1) {
                mLeaveBadCountGeneray.setVisibility(View.VISIBLE);
                mLeaveBadCountUnnormalContinueBg.setVisibility(View.GONE);
                mLeaveBadCountPhenomenon.setVisibility(View.GONE);
                mLeaveBadCountDefinitionContent.setText(R.string.leave_bad_count_definition_content_1);
            }else if (indexBean.getNormalFlag() == 2) {
                mLeaveBadCountGeneray.setVisibility(View.GONE);
                mLeaveBadCountUnnormalContinueBg.setVisibility(View.VISIBLE);
                mLeaveBadCountPhenomenon.setVisibility(View.VISIBLE);
                mLeaveBadCountPhenomenon.setText(indexBean.getNormalFlagTips());
                mLeaveBadCountDefinitionContent.setText(R.string.leave_bad_count_definition_content_2);
            }
        }
    }

    /**
     * Fills the time-to-fall-asleep panel with the shared hour and minute rule. Flags 1 and 2 both
     * set the same definition resource; they differ only in which sub-views show and whether the
     * server tips appear.
     */
    private void updateFallSleepUI(ReportApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mFallAsleepTimeNormalBg.setVisibility(View.VISIBLE);
            mFallAsleepTimeUnnormalBg.setVisibility(View.GONE);
            mFallAsleepTimeNormalMinute.setVisibility(View.VISIBLE);
            mFallAsleepTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mFallAsleepTimeNormalMinute.setText(""+indexBean.getIndexValMinute());
            if (indexBean.getIndexValHour() == 0) {
                mFallAsleepTimeNormalHour.setVisibility(View.GONE);
                mFallAsleepTimeNormalHourUnite.setVisibility(View.GONE);
            }else {
                mFallAsleepTimeNormalHour.setVisibility(View.VISIBLE);
                mFallAsleepTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mFallAsleepTimeNormalHour.setText(""+indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mFallAsleepTimeNormalMinute.setVisibility(View.GONE);
                    mFallAsleepTimeNormalMinuteUnite.setVisibility(View.GONE);
                }

            }
        }else {
            mFallAsleepTimeNormalBg.setVisibility(View.GONE);
            mFallAsleepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mFallAsleepTimeUnnormalMinute.setVisibility(View.VISIBLE);
            mFallAsleepTimeUnnormalMinuteUnite.setVisibility(View.VISIBLE);
            mFallAsleepTimeUnnormalMinute.setText(""+indexBean.getIndexValMinute());
            if (indexBean.getIndexValHour() == 0) {
                mFallAsleepTimeUnnormalHour.setVisibility(View.GONE);
                mFallAsleepTimeUnnormalHourUnite.setVisibility(View.GONE);
            }else {
                mFallAsleepTimeUnnormalHour.setVisibility(View.VISIBLE);
                mFallAsleepTimeUnnormalHourUnite.setVisibility(View.VISIBLE);
                mFallAsleepTimeUnnormalHour.setText(""+indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mFallAsleepTimeUnnormalMinute.setVisibility(View.GONE);
                    mFallAsleepTimeUnnormalMinuteUnite.setVisibility(View.GONE);
                }
            }
            if (indexBean.getNormalFlag() == 1) {
                mFallAsleepTimeGeneray.setVisibility(View.VISIBLE);
                mFallAsleepTimeUnnormalContinueBg.setVisibility(View.GONE);
                mFallAsleepTimePhenomenon.setVisibility(View.GONE);
                mFallAsleepTimeDefinitionContent.setText(R.string.fall_asleep_time_definition_content_1);
            }else if (indexBean.getNormalFlag() == 2) {
                mFallAsleepTimeGeneray.setVisibility(View.GONE);
                mFallAsleepTimeUnnormalContinueBg.setVisibility(View.VISIBLE);
                mFallAsleepTimePhenomenon.setVisibility(View.VISIBLE);
                mFallAsleepTimePhenomenon.setText(indexBean.getNormalFlagTips());
                mFallAsleepTimeDefinitionContent.setText(R.string.fall_asleep_time_definition_content_1);
            }
        }
    }

    /**
     * Fills the sleep-efficiency panel. The value is shown as text from getIndexVal, and in the
     * abnormal case only the visibility of the general note, advice block and tip text is
     * switched. No definition text is set here.
     */
    private void updateSleepEfficiencyUI(ReportApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mSleepEfficiencyNormalBg.setVisibility(View.VISIBLE);
            mSleepEfficiencyUnnormalBg.setVisibility(View.GONE);
            mSleepEfficiencyNormalValue.setText(indexBean.getIndexVal());
        }else {
            mSleepEfficiencyNormalBg.setVisibility(View.GONE);
            mSleepEfficiencyUnnormalBg.setVisibility(View.VISIBLE);
            mSleepEfficiencyUnnormalValue.setText(indexBean.getIndexVal());
            if (indexBean.getNormalFlag() == 1) {
                mSleepEfficiencyGeneray.setVisibility(View.VISIBLE);
                mSleepEfficiencyUnnormalContinueBg.setVisibility(View.GONE);
                mSleepEfficiencyPhenomenon.setVisibility(View.GONE);
            }else if (indexBean.getNormalFlag() == 2) {
                mSleepEfficiencyGeneray.setVisibility(View.GONE);
                mSleepEfficiencyUnnormalContinueBg.setVisibility(View.VISIBLE);
                mSleepEfficiencyPhenomenon.setVisibility(View.VISIBLE);
                mSleepEfficiencyPhenomenon.setText(indexBean.getNormalFlagTips());
            }
        }
    }

    /**
     * Fills the body-movement panel and, when event data is present, its total count and per-slot
     * bar chart. The normal and abnormal layouts each have their own chart, so the event data goes
     * to whichever one is visible.
     */
    private void updateBodyMovingUI(ReportApi.IndexBean indexBean) {
        ReportApi.IndexBean.ExEventVoBean exEventVoBean = null;
        // Extra data arrives as a generic map when parsed into an untyped field. Converting it to
        // a JSON tree and back gives the typed event bean. Data of any other runtime type leaves
        // the bean null, so the count and chart are not updated.
        if (indexBean.getExtendData() instanceof LinkedTreeMap) {
            JsonObject jsonObject = GsonFactory.getSingletonGson().toJsonTree(indexBean.getExtendData()).getAsJsonObject();
            exEventVoBean = GsonFactory.getSingletonGson().fromJson(jsonObject.toString(), ReportApi.IndexBean.ExEventVoBean.class);
        }

        if (indexBean.getNormalFlag() == 0) {
            mBodyMovingCountNormalBg.setVisibility(View.VISIBLE);
            mBodyMovingCountUnnormalBg.setVisibility(View.GONE);
            mBodyMovingCountNormalValue.setText(indexBean.getIndexVal());
            if (exEventVoBean != null) {
                // The total is filled through a %d format string and the bean's event count.
                mBodyMovingCountNormalTotleNum.setText(String.format("共%d次", exEventVoBean.getNum()));
                updateBodyMoingBarChart(mBodyMovingCountNormalBarChart,exEventVoBean);
            }
        }else {
            mBodyMovingCountNormalBg.setVisibility(View.GONE);
            mBodyMovingCountUnnormalBg.setVisibility(View.VISIBLE);
            mBodyMovingCountUnnormalValue.setText(indexBean.getIndexVal());
            if (indexBean.getNormalFlag() == 1) {
                mBodyMovingCountGeneray.setVisibility(View.VISIBLE);
                mBodyMovingCountUnnormalContinueBg.setVisibility(View.GONE);
                mBodyMovingCountPhenomenon.setVisibility(View.GONE);
                mBodyMovingCountDefinitionContent.setText(R.string.body_moving_count_definition_content_1);
            }else if (indexBean.getNormalFlag() == 2) {
                mBodyMovingCountGeneray.setVisibility(View.GONE);
                mBodyMovingCountUnnormalContinueBg.setVisibility(View.VISIBLE);
                mBodyMovingCountPhenomenon.setVisibility(View.VISIBLE);
                mBodyMovingCountPhenomenon.setText(indexBean.getNormalFlagTips());
                // Flag 2 chooses advice by movement count. Above 15, it uses one icon and text
                // pair and shows the third tile. At 15 or below, or for a value like 15.0, it uses
                // the other pair and hides the third tile. Float.valueOf throws if the index value
                // is not numeric.
                if (Float.valueOf(indexBean.getIndexVal()) > 15) {
                    mBodyMovingCountDefinitionContent.setText(R.string.body_moving_count_definition_content_hight_15);
                    mBodyMovingSideOneImage.setImageDrawable(getDrawable(R.mipmap.icon_no_smoke));
                    mBodyMovingSideTwoImage.setImageDrawable(getDrawable(R.mipmap.icon_no_electric));
                    mBodyMovingSideOneText.setText(R.string.sleep_deep_time_advice_1);
                    mBodyMovingSideTwoText.setText(R.string.fall_asleep_time_advice_2);
                    mBodyMovingSideThreeBg.setVisibility(View.VISIBLE);
                }else {
                    mBodyMovingCountDefinitionContent.setText(R.string.body_moving_count_definition_content_low_15);
                    mBodyMovingSideOneImage.setImageDrawable(getDrawable(R.mipmap.icon_plan));
                    mBodyMovingSideTwoImage.setImageDrawable(getDrawable(R.mipmap.icon_noon_snap));
                    mBodyMovingSideOneText.setText(R.string.sleep_time_advice_1);
                    mBodyMovingSideTwoText.setText(R.string.sleep_deep_time_advice_3);
                    mBodyMovingSideThreeBg.setVisibility(View.GONE);
                }
            }

            // Count and chart are filled for both abnormal flags, after the advice branch, as long
            // as event data was decoded.
            if (exEventVoBean != null) {
                mBodyMovingCountUnnormalTotleNum.setText(String.format("共%d次", exEventVoBean.getNum()));
                updateBodyMoingBarChart(mBodyMovingCountUnnormalBarChart,exEventVoBean);
            }
        }
    }

    /**
     * Plots the movement counts as bars, one per slot at X index i, labels each slot from the
     * matching time entry, and resizes the axes to the data. The method returns without touching
     * the chart when there is no bean or no data list.
     */
    private void updateBodyMoingBarChart(BarChart barChart, ReportApi.IndexBean.ExEventVoBean bean) {
        if (bean == null || bean.getData() == null) {
            return;
        }
        List<BarEntry> yVals = new ArrayList<>();
        float max = 0f;
        // Entries are added in list order while the largest count is tracked for the Y-axis limit
        // below.
        for (int i = 0; i < bean.getData().size(); i++) {
            float data = bean.getData().get(i);
            if (max < data) {
                max = data;
            }
            yVals.add(new BarEntry(i,bean.getData().get(i)));
        }

        XAxis xAxis = barChart.getXAxis();
        // The axis maximum equals the number of time labels. With the 0.5 minimum from
        // initBarCharts, slots 1 onward sit inside the visible range.
        xAxis.setAxisMaximum(bean.getXtimeAxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int iVal = (int) value;
                if (iVal < bean.getXtimeAxis().size()) {
                    return bean.getXtimeAxis().get(iVal);
                }
                return "";
            }
        });

        // round the left axis up to the next multiple of ten, with 20 as the floor
        int maxValue = ((int)max / 10 + 1) * 10;
        // The maximum is truncated before rounding, so 27.0 gives 30 and 20.5 gives 30. Any
        // maximum of 20 or less, including exactly 20, keeps the axis at 20, so short bars still
        // read against a fixed scale.
        barChart.getAxisLeft().setAxisMaximum(max > 20 ? maxValue : 20);

        BarDataSet barDataSet = new BarDataSet(yVals, "");


        // Bars are filled with a two-colour gradient.
        barDataSet.setGradientColor(Color.parseColor("#B84DF7"), Color.parseColor("#C394FE"));
        // Returning an empty string for every bar hides the value labels drawn above the bars.
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });

        BarData barData = new BarData(barDataSet);
        // A width of 0.1 X units gives thin bars with wide gaps between adjacent slots.
        barData.setBarWidth(0.1f);

        barChart.setData(barData);

        barChart.invalidate();
    }

    /**
     * Date navigation. It shifts mCurrentDate by one day through CommonUtil.stringToDate, updates
     * the label at once, and requests that date's report. When the response arrives,
     * updateReportUI overwrites both with the server's date and resets which buttons are enabled.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (mMinusDate == view) {
            // An offset of -1 steps to the earlier date; the add button below uses 1 for the later
            // date.
            mCurrentDate = CommonUtil.stringToDate(mCurrentDate, -1);
            mDateContent.setText(mCurrentDate);
            requestReportApi();
        } else if (mAddDate == view) {
            mCurrentDate = CommonUtil.stringToDate(mCurrentDate, 1);
            mDateContent.setText(mCurrentDate);
            requestReportApi();
        }
    }
}
