/*
 * Fills a report screen from a ReportTrendsBean passed in the fragment arguments under the key
 * reportTrendsBean. initView looks up every view and wires the radio group and the AHI mark image.
 * initData uses those views, so it must run after initView; it styles all bar and candlestick
 * charts, then sends each index item, by its key string, to an update method. Each update method
 * shows either the Normal or the Unnormal panel for its index, sets texts and advice, and builds a
 * bar chart through updateSleepTimeBarChart or updateDeepSleepCommonBarChart. Sleep timing, breath
 * rate and heart rate become candlestick charts. The parsed AHI value and the breath extend list
 * with its selected entry are state shared between methods.
 */
package com.galvovia.smarthealth.health;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.hjq.gson.factory.GsonFactory;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.base.BaseFragment;
import com.galvovia.smarthealth.health.view.BarConnerChartRenserer;
import com.galvovia.smarthealth.health.view.CandleStickConnerChartRenderer;
import com.galvovia.smarthealth.health.view.FlowRadioGroup;
import com.galvovia.smarthealth.http.api.ReportTrendsApi;
import com.galvovia.smarthealth.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * For each index item received, exactly one panel of its Normal and Unnormal pair is made visible,
 * chosen by the item's normal flag: 0 selects Normal and any other value selects Unnormal.
 */
public class HealthReportWeekFragment extends BaseFragment {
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

    private LinearLayout mNightAwakeTimeNormalBg;
    private TextView mNightAwakeTimeNormalMinute;


    private LinearLayout mLeaveBadCountNormalBg;
    private TextView mLeaveBadCountNormaValue;

    private LinearLayout mFallAsleepTimeNormalBg;
    private TextView mFallAsleepTimeNormaMinute;

    private LinearLayout mSleepEfficiencyNormalBg;
    private TextView mSleepEfficiencyNormalValue;

    private LinearLayout mBodyMovingCountNormalBg;
    private TextView mBodyMovingCountNormalValue;

    private LinearLayout mAHINormalBg;
    private TextView mNormalAhiValue;
    private ImageView mAHINnormalMarkImage;

    private LinearLayout mInExRatioNormalBg;

    private BarChart mSleepTimeNormalBarchart;
    private BarChart mSleepDeepTimeNormalBarchart;
    private BarChart mNightAwakeTimeNormalBarchart;
    private BarChart mLeaveBadNormalBarchart;
    private BarChart mFallAsleepNormalBarchart;
    private BarChart mSleepEfficiencyNormalBarchart;
    private BarChart mBodyMovingCountNormalBarchart;
    private BarChart mAHINormalBarchart;

    private LinearLayout mInExRatioUnnormalBg;
    private TextView mBreathPhenomenon;
    private FlowRadioGroup mFlowRadioGroup;
    private BarChart mBreathUnnormalBarchart;

    private LinearLayout mSleepTimeUnnormalBg;
    private TextView mSleepTimePhenomenon;
    private TextView mSleepTimeDefinitionContent;
    private BarChart mSleepTimeUnnormalBarchart;

    private LinearLayout mSleepDeepTimeUnnormalBg;
    private TextView mSleepDeepTimePhenomenon;
    private TextView mSleepDeepTimeDefinitionContent;
    private BarChart mSleepDeepTimeUnnormalBarchart;
    private ImageView mDeepSideOneImage;
    private TextView mDeepSideOneText;
    private RelativeLayout mDeepSideTwoBg;

    private TextView mDeepSideThreeText;
    private RelativeLayout mDeepSideFourBg;

    private LinearLayout mNightAwakeTimeUnnormalBg;
    private TextView mNightAwakeTimePhenomenon;
    private TextView mNightAwakeTimeDefinitionContent;
    private BarChart mNightAwakeTimeUnnormalBarchart;

    private LinearLayout mLeaveBadCountUnnormalBg;
    private TextView mLeaveBadCountPhenomenon;
    private TextView mLeaveBadCountDefinitionContent;
    private BarChart mLeaveBadCountUnnormalBarchart;

    private LinearLayout mFallAsleepTimeUnnormalBg;
    private TextView mFallAsleepTimePhenomenon;
    private TextView mFallAsleepTimeDefinitionContent;
    private BarChart mFallAsleepTimeUnnormalBarchart;


    private LinearLayout mSleepEfficiencyUnnormalBg;
    private TextView mSleepEfficiencyPhenomenon;
    private TextView mSleepEfficiencyDefinitionContent;
    private BarChart mSleepEfficiencyUnnormalBarchart;

    private LinearLayout mBodyMovingCountUnnormalBg;
    private TextView mBodyMovingCountPhenomenon;
    private TextView mBodyMovingCountDefinitionContent;
    private BarChart mBodyMovingCountUnnormalBarchart;

    private LinearLayout mAHIUnnormalBg;
    private TextView mAHIPhenomenon;
    private TextView mAHIDefinitionContent;
    private ImageView mSportsUnnormalImage;
    private TextView mAHIAdviceFour;
    private BarChart mAHIUnnormalBarchart;


    private ImageView mBodyMovingSideOneImage;
    private ImageView mBodyMovingSideTwoImage;

    private TextView mBodyMovingSideOneText;
    private TextView mBodyMovingSideTwoText;

    private RelativeLayout mBodyMovingSideThreeBg;
    private CandleStickChart mSleepCycleChart;

    private TextView mBreathRateLow;
    private TextView mBreathRateAvg;
    private TextView mBreathRateAvgContent;
    private TextView mBreathRateHight;


    private CandleStickChart mBreathRateChart;

    private TextView mHeartRateLow;
    private TextView mHeartRateAvg;
    private TextView mHeartRateAvgContent;
    private TextView mHeartRateHight;
    private CandleStickChart mHeartRateChart;

    /**
     * Report data read from the arguments in initData. When it is null, initData returns before
     * any chart is styled or filled.
     */
    private ReportTrendsApi.ReportTrendsBean mBean;
    /**
     * Last non-empty AHI index value parsed in updateAHIUI, starting at 0. It picks the AHI advice
     * texts and sets the height of the red limit line in both AHI bar charts, so it must be set
     * before those charts are built.
     */
    private float mDisMakeAhi=0f;
    /**
     * Parsed breath extend entries in the order their radio buttons were added, so position i
     * belongs to the button whose id is i. It is created in initData and refilled by
     * updateInExRatioUI.
     */
    List<ReportTrendsApi.IndexBean.BreathExtendDataBean> mBreatheExtendDatas;
    /**
     * Entry whose ratio data the breath bar chart shows. Both the radio listener and
     * updateInExRatioUI set it, and the chart's x-axis formatter reads this field at draw time, so
     * the labels follow the current selection.
     */
    ReportTrendsApi.IndexBean.BreathExtendDataBean mSelectExtendData;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_report_week;
    }


    /**
     * Only looks up views and attaches listeners. Charts stay unstyled and panels keep their
     * layout visibility until initData runs.
     */
    @Override
    protected void initView() {
        mSleepTimeNormalBg = findViewById(R.id.ll_sleep_time_normal_bg);
        mSleepTimeNormalHour = findViewById(R.id.tv_sleep_time_normal_hour);
        mSleepTimeNormalHourUnite = findViewById(R.id.tv_sleep_time_normal_hour_unite);
        mSleepTimeNormalMinute = findViewById(R.id.tv_sleep_time_normal_minute);
        mSleepTimeNormalMinuteUnite = findViewById(R.id.tv_sleep_time_normal_minute_unite);
        mSleepTimeNormalBarchart = findViewById(R.id.sleep_time_normal_bar_chart);

        mSleepDeepTimeNormalBg = findViewById(R.id.ll_sleep_deep_time_normal_bg);
        mSleepDeepTimeNormalHour = findViewById(R.id.tv_sleep_deep_time_normal_hour);
        mSleepDeepTimeNormalHourUnite = findViewById(R.id.tv_sleep_deep_time_normal_hour_unite);
        mSleepDeepTimeNormalMinute = findViewById(R.id.tv_sleep_deep_time_normal_minute);
        mSleepDeepTimeNormalMinuteUnite = findViewById(R.id.tv_sleep_deep_time_normal_minute_unite);
        mSleepDeepTimeNoamalPcaValue = findViewById(R.id.tv_sleep_deep_time_normal_value_pcg);
        mSleepDeepTimeNormalBarchart = findViewById(R.id.sleep_deep_time_normal_bar_chart);

        mNightAwakeTimeNormalBg = findViewById(R.id.ll_night_awake_time_normal_bg);
        mNightAwakeTimeNormalMinute = findViewById(R.id.tv_night_awake_time_normal_minute);
        mNightAwakeTimeNormalBarchart = findViewById(R.id.night_awake_time_normal_bar_chart);

        mLeaveBadCountNormalBg = findViewById(R.id.ll_leave_bad_count_normal_bg);
        mLeaveBadCountNormaValue = findViewById(R.id.tv_leave_bad_normal_count);
        mLeaveBadNormalBarchart = findViewById(R.id.leave_bad_normal_bar_chart);

        mFallAsleepTimeNormalBg = findViewById(R.id.ll_fall_asleep_time_normal_bg);
        mFallAsleepTimeNormaMinute = findViewById(R.id.tv_fall_asleep_time_normal_minute);
        mFallAsleepNormalBarchart = findViewById(R.id.fall_asleep_time_normal_bar_chart);

        mSleepEfficiencyNormalBg = findViewById(R.id.ll_sleep_efficiency_normal_bg);
        mSleepEfficiencyNormalValue = findViewById(R.id.tv_sleep_efficiency_normal_value);
        mSleepEfficiencyNormalBarchart = findViewById(R.id.sleep_efficiency_normal_bar_chart);

        mBodyMovingCountNormalBg = findViewById(R.id.ll_body_moving_count_normal_bg);
        mBodyMovingCountNormalValue = findViewById(R.id.tv_body_moving_count_normal_value);
        mBodyMovingCountNormalBarchart = findViewById(R.id.body_moving_count_normal_bar_chart);

        mAHINormalBg = findViewById(R.id.ll_ahi_normal_bg);
        mNormalAhiValue = findViewById(R.id.tv_normal_ahi_value);
        mAHINnormalMarkImage = findViewById(R.id.iv_normal_mark);
        mAHINormalBarchart = findViewById(R.id.ahi_normal_bar_chart);

        mInExRatioNormalBg = findViewById(R.id.ll_breathe_ratio_normal_bg);

        mInExRatioUnnormalBg = findViewById(R.id.ll_breathe_ratio_unnormal_bg);
        mBreathPhenomenon = findViewById(R.id.tv_breath_phenomenon);
        mFlowRadioGroup = findViewById(R.id.radio_group);
        mBreathUnnormalBarchart = findViewById(R.id.breath_unnormal_bar_chart);

        mSleepTimeUnnormalBg = findViewById(R.id.ll_sleep_time_unnormal_bg);
        mSleepTimePhenomenon = findViewById(R.id.tv_sleep_time_phenomenon);
        mSleepTimeDefinitionContent = findViewById(R.id.tv_sleep_time_definition_content);
        mSleepTimeUnnormalBarchart = findViewById(R.id.sleep_time_unnormal_bar_chart);

        mSleepDeepTimeUnnormalBg = findViewById(R.id.ll_sleep_deep_time_unnormal_bg);
        mSleepDeepTimePhenomenon = findViewById(R.id.tv_sleep_deep_time_phenomenon);
        mSleepDeepTimeDefinitionContent = findViewById(R.id.tv_sleep_deep_time_definition_content);
        mSleepDeepTimeUnnormalBarchart = findViewById(R.id.sleep_deep_time_unnormal_bar_chart);
        mDeepSideOneImage = findViewById(R.id.iv_deep_side_1);
        mDeepSideOneText = findViewById(R.id.tv_deep_side_1);
        mDeepSideTwoBg = findViewById(R.id.rl_deep_side_bg_2);

        mDeepSideThreeText = findViewById(R.id.tv_deep_side_3);
        mDeepSideFourBg = findViewById(R.id.rl_deep_side_bg_4);

        mNightAwakeTimeUnnormalBg = findViewById(R.id.ll_night_awake_time_unnormal_bg);
        mNightAwakeTimePhenomenon = findViewById(R.id.tv_night_awake_time_phenomenon);
        mNightAwakeTimeDefinitionContent = findViewById(R.id.tv_night_awake_time_definition_content);
        mNightAwakeTimeUnnormalBarchart = findViewById(R.id.night_awake_time_unnormal_bar_chart);

        mLeaveBadCountUnnormalBg = findViewById(R.id.ll_leave_bad_count_unnormal_bg);
        mLeaveBadCountPhenomenon = findViewById(R.id.tv_leave_bad_count_phenomenon);
        mLeaveBadCountDefinitionContent = findViewById(R.id.tv_leave_bad_count_definition_content);
        mLeaveBadCountUnnormalBarchart = findViewById(R.id.leave_bad_count_unnormal_bar_chart);

        mFallAsleepTimeUnnormalBg = findViewById(R.id.ll_fall_asleep_time_unnormal_bg);
        mFallAsleepTimePhenomenon = findViewById(R.id.tv_fall_asleep_time_phenomenon);
        mFallAsleepTimeDefinitionContent = findViewById(R.id.tv_fall_asleep_time_definition_content);
        mFallAsleepTimeUnnormalBarchart = findViewById(R.id.fall_asleep_time_unnormal_bar_chart);


        mSleepEfficiencyUnnormalBg = findViewById(R.id.ll_sleep_efficiency_unnormal_bg);
        mSleepEfficiencyPhenomenon = findViewById(R.id.tv_sleep_efficiency_phenomenon);
        mSleepEfficiencyDefinitionContent = findViewById(R.id.tv_sleep_efficiency_definition_content);
        mSleepEfficiencyUnnormalBarchart = findViewById(R.id.sleep_efficiency_unnormal_bar_chart);

        mBodyMovingCountUnnormalBg = findViewById(R.id.ll_body_moving_count_unnormal_bg);
        mBodyMovingCountPhenomenon = findViewById(R.id.tv_body_moving_count_phenomenon);
        mBodyMovingCountDefinitionContent = findViewById(R.id.tv_body_moving_count_definition_content);
        mBodyMovingCountUnnormalBarchart = findViewById(R.id.body_moving_count_unnormal_bar_chart);


        mAHIUnnormalBg = findViewById(R.id.ll_ahi_unnormal_bg);
        mAHIDefinitionContent = findViewById(R.id.tv_ahi_definition_content);
        mSportsUnnormalImage = findViewById(R.id.iv_sports_unnormal);
        mAHIAdviceFour = findViewById(R.id.tv_ahi_advice_4);
        mAHIPhenomenon = findViewById(R.id.tv_ahi_phenomenon);
        mAHIUnnormalBarchart = findViewById(R.id.ahi_unnormal_bar_chart);

        mBodyMovingSideOneImage=findViewById(R.id.iv_body_moving_count_side_1);
        mBodyMovingSideTwoImage=findViewById(R.id.iv_body_moving_count_side_2);

        mBodyMovingSideOneText=findViewById(R.id.tv_body_moving_count_side_1);
        mBodyMovingSideTwoText=findViewById(R.id.tv_body_moving_count_side_2);

        mBodyMovingSideThreeBg=findViewById(R.id.rl_body_moving_count_side_3_bg);

        mSleepCycleChart=findViewById(R.id.sleep_cycle_bar_chart);

        mBreathRateLow=findViewById(R.id.tv_breath_rate_low);
        mBreathRateAvg=findViewById(R.id.tv_breath_rate_avg);
        mBreathRateAvgContent=findViewById(R.id.tv_breath_rate_avg_content);
        mBreathRateHight=findViewById(R.id.tv_breath_rate_hight);
        mBreathRateChart=findViewById(R.id.breath_charts);

        mHeartRateLow=findViewById(R.id.tv_heart_rate_low);
        mHeartRateAvg=findViewById(R.id.tv_heart_rate_avg);
        mHeartRateAvgContent=findViewById(R.id.tv_heart_rate_avg_content);
        mHeartRateHight=findViewById(R.id.tv_heart_rate_hight);
        mHeartRateChart=findViewById(R.id.heart_charts);



        // Each change of the checked breath date swaps mSelectExtendData and rebuilds the breath
        // bar chart from the new entry.
        mFlowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is the checked button's id, which updateInExRatioUI sets to the list
                // position.
                mSelectExtendData=mBreatheExtendDatas.get(checkedId);
                updateBreathUnnormalBarChart();
            }
        });
        // Clicks go to this fragment's onClick, which opens the AHI popup for this image only.
        mAHINnormalMarkImage.setOnClickListener(this);
    }

    /**
     * Reads the bean, styles all charts, then fills them. Styling comes first because the update
     * methods only add axis ranges, formatters and data on top of the base setup, and
     * initBarCharts installs the renderer that later draws that data.
     */
    @Override
    protected void initData() {
        Bundle arguments = getBundle();
        if (arguments != null) {
            mBean = (ReportTrendsApi.ReportTrendsBean) arguments.getSerializable("reportTrendsBean");
        }
        // Without a bean nothing below runs: the breath list stays null, and no chart is styled or
        // filled.
        if (mBean == null)
            return;
        // Gives the breath ratio section a fresh list and a placeholder selection.
        // updateInExRatioUI overwrites the selection when one of its entries is flagged as
        // selected.
        mBreatheExtendDatas=new ArrayList<>();
        mSelectExtendData=new ReportTrendsApi.IndexBean.BreathExtendDataBean();

        // Every bar chart that an update method may fill gets the base style here, whether or not
        // its index is present in the data.
        initBarCharts(mSleepTimeNormalBarchart);
        initBarCharts(mSleepTimeUnnormalBarchart);
        initBarCharts(mSleepDeepTimeNormalBarchart);
        initBarCharts(mSleepDeepTimeUnnormalBarchart);
        initBarCharts(mNightAwakeTimeNormalBarchart);
        initBarCharts(mNightAwakeTimeUnnormalBarchart);
        initBarCharts(mLeaveBadNormalBarchart);
        initBarCharts(mLeaveBadCountUnnormalBarchart);
        initBarCharts(mFallAsleepNormalBarchart);
        initBarCharts(mFallAsleepTimeUnnormalBarchart);
        initBarCharts(mSleepEfficiencyNormalBarchart);
        initBarCharts(mSleepEfficiencyUnnormalBarchart);
        initBarCharts(mBodyMovingCountNormalBarchart);
        initBarCharts(mBodyMovingCountUnnormalBarchart);
        initBarCharts(mBreathUnnormalBarchart);
        initBarCharts(mAHINormalBarchart);
        initBarCharts(mAHIUnnormalBarchart);

        initCandleStickChart(mBreathRateChart);
        initCandleStickChart(mHeartRateChart);
        initCandleStickChart(mSleepCycleChart);
        // Items are handled in list order, and keys not matched below are skipped. updateAHIUI
        // sets mDisMakeAhi before building its own charts, so the position of ahi in the list does
        // not affect the AHI limit line.
        if (mBean.getReportIndexList() != null) {
            for (ReportTrendsApi.IndexBean item : mBean.getReportIndexList()) {
                if (item.getIndex().equals("sleepDuration")) {
                    updateSleepTimeUI(item);
                } else if (item.getIndex().equals("deepSleepDuration")) {
                    updateDeepSleepTimeUI(item);
                } else if (item.getIndex().equals("wakeUpDuration")) {
                    updateNightAwakeTimeUI(item);
                } else if (item.getIndex().equals("outBedNum")) {
                    updateLeaveBadUI(item);
                } else if (item.getIndex().equals("sleepStDuration")) {
                    updateFallSleepUI(item);
                } else if (item.getIndex().equals("sleepEff")) {
                    updateSleepEfficiencyUI(item);
                } else if (item.getIndex().equals("turnOverIndex")) {
                    updateBodyMovingUI(item);
                } else if (item.getIndex().equals("inExRatio")) {
                    updateInExRatioUI(item);
                } else if (item.getIndex().equals("ahi")) {
                    updateAHIUI(item);
                }
            }
        }
        // Sleep timing is drawn only when the bean carries a sleep law object. Otherwise the cycle
        // chart keeps its base style and gets no data.
        if (mBean.getSleepLawVo() != null) {
            updateSleepStickChart();

        }
        // The %d patterns need the min, avg and max getters to yield integer values. String.format
        // throws IllegalFormatConversionException for a float or double.
        if (mBean.getBreathRateTrendsVo() != null) {
            mBreathRateLow.setText(String.format("（最低%d次/分钟", mBean.getBreathRateTrendsVo().getMin()));
            mBreathRateAvg.setText(String.format("平均%d次/分钟", mBean.getBreathRateTrendsVo().getAvg()));
            mBreathRateAvgContent.setText(mBean.getBreathRateTrendsVo().getAvgLabel());
            mBreathRateHight.setText(String.format("最高%d次/分钟）", mBean.getBreathRateTrendsVo().getMax()));
            updateCandleStickCharts(mBreathRateChart,mBean.getBreathRateTrendsVo());
        }
        // Same text layout as the breath section, filled from the heart-rate trends. This chart
        // keeps the y minimum of 0 from initCandleStickChart.
        if (mBean.getHeartRateTrendsVo() != null) {
            mHeartRateLow.setText(String.format("（最低%d次/分钟", mBean.getHeartRateTrendsVo().getMin()));
            mHeartRateAvg.setText(String.format("平均%d次/分钟", mBean.getHeartRateTrendsVo().getAvg()));
            mHeartRateAvgContent.setText(mBean.getHeartRateTrendsVo().getAvgLabel());
            mHeartRateHight.setText(String.format("最高%d次/分钟）", mBean.getHeartRateTrendsVo().getMax()));
            updateCandleStickCharts(mHeartRateChart,mBean.getHeartRateTrendsVo());
        }

    }

    /**
     * Base style shared by the three candlestick charts. It turns off zoom, legend and
     * description, draws both axes in one color, shows only the left y axis, and installs the
     * project's candle renderer.
     */
    private void initCandleStickChart(CandleStickChart chart) {
        chart.setNoDataText("没有数据哦");
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setExtraOffsets(5, 5, 5, 5);
        chart.getXAxis().setDrawGridLines(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        xAxis.setTextColor(Color.parseColor("#4D5EA1"));
        // With force set to true, exactly seven labels are spread evenly between the axis minimum
        // and maximum. The formatter set later rounds each label position to a day index.
        xAxis.setLabelCount(7, true);
        // This overrides the 0 set above, so the x axis starts at -0.5 and the first candle, at
        // x 0, shows whole.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawGridLines(false);//设置绘网格线
        xAxis.setGranularity(1f);
        xAxis.setYOffset(5);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        leftAxis.setTextColor(Color.parseColor("#4D5EA1"));
        leftAxis.setDrawGridLines(false);
        // All three charts start the y axis at 0. updateCandleStickCharts raises it to 10 for the
        // breath chart only, and updateSleepStickChart sets its own fixed range.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(3, true);

        // Replaces the library's candle renderer with CandleStickConnerChartRenderer. It is built
        // on this chart's own animator and viewport handler, so it draws in the same coordinate
        // space.
        chart.setRenderer(new CandleStickConnerChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));

    }

    /**
     * Converts a clock string into minutes after 20:00, the scale of the sleep cycle chart. Apart
     * from the marker cases, the input must be hour and minute separated by a colon; anything else
     * throws from the array access or from Integer.valueOf.
     */
    private int stringToMinute(String timeStr){
        // Any value containing 后 is pinned to 720, the end of the scale (08:00 under the mapping
        // below), and any containing 前 to 0, its start.
        if(timeStr.contains("后"))
            return 12*60;
        if(timeStr.contains("前"))
            return 0;
        int result=0;
        String[] times=timeStr.split(":");
        int hour=Integer.valueOf(times[0]);
        int minute=Integer.valueOf(times[1]);
        // Hours 20 to 23 count from 20:00, so "22:30" gives 2*60+30 = 150.
        if(hour>=20){
            result=(hour-20)*60+minute;
        }else{
            // Hours before 20 are taken as the next morning, 240 minutes (20:00 to midnight)
            // further on. "01:15" gives 60+15+240 = 315 and "07:00" gives 660, while hours 8 to 19
            // give more than 720.
            result=hour*60+minute+240;
        }
        return result;
    }
    /**
     * Base style for every bar chart. It matches initCandleStickChart except that bar shadows are
     * off and four y labels are forced; updateSleepTimeBarChart and the leave-bed case of
     * updateDeepSleepCommonBarChart set three instead.
     */
    private void initBarCharts(BarChart chart) {
        chart.setNoDataText("没有数据哦");
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setExtraOffsets(5, 5, 5, 5);
        chart.getXAxis().setDrawGridLines(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        xAxis.setTextColor(Color.parseColor("#4D5EA1"));
        xAxis.setLabelCount(7, true);
        // Only the last setAxisMinimum counts, so the x axis starts at -0.5, not 0, and the first
        // bar, at x 0, shows whole.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawGridLines(false);//设置绘网格线
        xAxis.setGranularity(1f);
        xAxis.setYOffset(5);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        leftAxis.setTextColor(Color.parseColor("#4D5EA1"));
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(4, true);


        // The two sleep duration charts, which updateSleepTimeBarChart fills with stacked deep and
        // light values, keep the library's default bar renderer. Every other bar chart uses
        // BarConnerChartRenserer.
        if (chart != mSleepTimeNormalBarchart && chart != mSleepTimeUnnormalBarchart)
            chart.setRenderer(new BarConnerChartRenserer(chart, chart.getAnimator(), chart.getViewPortHandler()));

    }

    /**
     * Shows the AHI index. Flag 0 with a value shows the number and, if trend data is flagged, the
     * Normal chart. Any other flag shows the tip text, picks advice by AHI band only when the flag
     * is 3, and builds the Unnormal chart.
     */
    private void updateAHIUI(ReportTrendsApi.IndexBean item) {
        // Parsed first so that the AHI bar chart, built further down in either branch, draws its
        // second limit line at this value. An empty value keeps the previous one.
        if (!item.getIndexVal().equals(""))
            mDisMakeAhi=Float.valueOf(item.getIndexVal());
        if (item.getNormalFlag() == 0) {
            // In the Normal case an empty value returns before any visibility change, so neither
            // AHI panel is toggled and no chart is built.
            if (item.getIndexVal().equals(""))
                return;
            mAHINormalBg.setVisibility(View.VISIBLE);
            mAHIUnnormalBg.setVisibility(View.GONE);
            mNormalAhiValue.setText(item.getIndexVal());
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mAHINormalBarchart, item.getReportTrendsDataVo());
            }
        } else {
            mAHINormalBg.setVisibility(View.GONE);
            mAHIUnnormalBg.setVisibility(View.VISIBLE);
            mAHIPhenomenon.setText(item.getNormalFlagTips());
            float ahiNumber = mDisMakeAhi;
            // Bands for flag 3 are below 15, from 15 up to 30, and 30 or more. For example, "22.5"
            // gives the second definition text, the fourth advice and the alternate sports icon.
            // An empty value here bands the earlier mDisMakeAhi, which is 0 at first and so falls
            // under 15.
            if (item.getNormalFlag() == 3) {
                if (ahiNumber < 15) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content);
                    mAHIAdviceFour.setText(R.string.breathe_advice_3);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports));
                } else if (ahiNumber < 30) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_1);
                    mAHIAdviceFour.setText(R.string.breathe_advice_4);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports_d));
                } else if (ahiNumber >= 30) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_2);
                    mAHIAdviceFour.setText(R.string.breathe_advice_4);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports_d));
                }
            }

            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mAHIUnnormalBarchart, item.getReportTrendsDataVo());
            }


        }


    }

    /**
     * Flag 0 only toggles the panels. Any other flag rebuilds the date buttons and the breath
     * chart from the item's extendData, with one radio button per element.
     */
    private void updateInExRatioUI(ReportTrendsApi.IndexBean item) {
        if (item.getNormalFlag() == 0) {
            mInExRatioNormalBg.setVisibility(View.VISIBLE);
            mInExRatioUnnormalBg.setVisibility(View.GONE);
        } else {

            mInExRatioNormalBg.setVisibility(View.GONE);
            mInExRatioUnnormalBg.setVisibility(View.VISIBLE);
            mBreathPhenomenon.setText(item.getNormalFlagTips());

            // The list and the group are emptied together, so on a repeated call the list
            // positions and the button ids both start again from 0.
            mBreatheExtendDatas.clear();
            mFlowRadioGroup.removeAllViews();
            int index = 0;
            // Only an ArrayList is read. Anything else leaves the group empty and the breath chart
            // unbuilt.
            if (item.getExtendData() instanceof ArrayList) {
                ArrayList<Object> dataJsons = (ArrayList<Object>) item.getExtendData();
                for (Object itemJson : dataJsons) {
                    // extendData arrives untyped, so each element is turned back into a JSON tree and
                    // parsed into a BreathExtendDataBean with the shared Gson.
                    ReportTrendsApi.IndexBean.BreathExtendDataBean extendDataItem = GsonFactory.getSingletonGson().fromJson(GsonFactory.getSingletonGson().toJsonTree(itemJson), ReportTrendsApi.IndexBean.BreathExtendDataBean.class);
                    // The bean is stored at position index before its button is created, so a
                    // check callback that looks up get(checkedId) finds it.
                    mBreatheExtendDatas.add(extendDataItem);
                    RadioButton radioButton = new RadioButton(getContext());
                    // The button id is the list position, which the group's listener uses as an
                    // index into mBreatheExtendDatas.
                    radioButton.setId(index);
                    radioButton.setTextSize(12);
                    radioButton.setTextColor(getResources().getColor(R.color.white));
                    radioButton.setText(extendDataItem.getDate());
                    radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_style));
                    radioButton.setPadding(20, 20, 20, 20);
                    mFlowRadioGroup.addView(radioButton);
                    index++;
                    // Each flagged element replaces the selection, so when several are flagged the
                    // last one is shown. When none is flagged, mSelectExtendData keeps its earlier
                    // value.
                    if (extendDataItem.getSelectedDate()) {
                        mSelectExtendData = extendDataItem;
                        radioButton.setChecked(true);
                    }
                }
                // Draws the chart once after all buttons exist, for whichever entry ended up
                // selected.
                updateBreathUnnormalBarChart();
            }


        }

    }

    /**
     * Builds the breath bar chart from the ratio data of mSelectExtendData. Each value that is
     * present becomes one bar at its own index, and the method returns early only when there is no
     * selection.
     */
    private void updateBreathUnnormalBarChart() {
        if(mSelectExtendData==null)
            return;
        List<BarEntry> entries = new ArrayList<>();
        float maxValue = 0f;
        for (int i = 0; i < mSelectExtendData.getInExRatioData().getData().size(); i++) {
            // Ratios are scaled by 100, e.g. "0.35" becomes a bar of 35. "-" marks a missing value:
            // it gets no bar, and later bars keep their index.
            if(mSelectExtendData.getInExRatioData().getData().get(i).equals("-"))
                continue;
            float value = Float.parseFloat(mSelectExtendData.getInExRatioData().getData().get(i))*100;
            if (value > maxValue)
                maxValue = value;
            entries.add(new BarEntry(i, value));
        }
        // The y top is at least 40. Above 40 it goes to the next multiple of 20 strictly above the
        // highest bar: 47 gives (2+1)*20 = 60, and 60 gives 80.
        if (maxValue > 40) {
            maxValue = ((int) maxValue / 20 + 1) * 20;
        } else {
            maxValue = 40f;
        }
        mBreathUnnormalBarchart.getAxisLeft().setAxisMaximum(maxValue);
        XAxis xAxis = mBreathUnnormalBarchart.getXAxis();
        // The x axis runs from -0.5 (set in initBarCharts) to the label count, for example to 7
        // for seven dates, so the last bar, at 6, sits clear of the right edge.
        xAxis.setAxisMaximum(mSelectExtendData.getInExRatioData().getXaxis().size());
        // Rounds each axis position to a day index and returns that label; positions past the last
        // label get an empty string. It reads the field mSelectExtendData on every draw instead of
        // a captured copy.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = Math.round(value);
                if (index < mSelectExtendData.getInExRatioData().getXaxis().size()) {
                    return mSelectExtendData.getInExRatioData().getXaxis().get(index);
                }
                return "";
            }
        });

        BarDataSet dataSet = new BarDataSet(entries, "");
        // Breath bars fade between two purple tones, while the common builder uses a
        // blue-to-purple gradient.
        dataSet.setGradientColor(Color.parseColor("#B84DF7"), Color.parseColor("#C394FE"));

        BarData barData = new BarData(dataSet);
        // Returning an empty string for each value hides the numbers above the bars.
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        // Bars here are 0.9 wide, against 0.3 in the other two bar builders.
        barData.setBarWidth(0.9f);
        mBreathUnnormalBarchart.setData(barData);
        mBreathUnnormalBarchart.invalidate();

    }

    /**
     * Flag 0 shows the raw value text and the Normal chart. Other flags choose the advice by
     * comparing the value with 15.
     */
    private void updateBodyMovingUI(ReportTrendsApi.IndexBean item) {
        if (item.getNormalFlag() == 0) {
            mBodyMovingCountNormalBg.setVisibility(View.VISIBLE);
            mBodyMovingCountUnnormalBg.setVisibility(View.GONE);
            mBodyMovingCountNormalValue.setText(item.getIndexVal());
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mBodyMovingCountNormalBarchart, item.getReportTrendsDataVo());
            }
        } else {
            mBodyMovingCountNormalBg.setVisibility(View.GONE);
            mBodyMovingCountUnnormalBg.setVisibility(View.VISIBLE);

            mBodyMovingCountPhenomenon.setText(item.getNormalFlagTips());
            // The value is parsed only in the Unnormal branch. An empty or non-numeric value makes
            // Float.valueOf throw NumberFormatException.
            float value = Float.valueOf(item.getIndexVal());

            // A value strictly above 15 shows the alternate icons and advice texts and the third
            // advice block. Exactly 15 falls into the else branch, which hides that block.
            if (value > 15) {
                mBodyMovingCountDefinitionContent.setText(R.string.body_moving_count_definition_content_hight_15);
                mBodyMovingSideOneImage.setImageDrawable(getDrawable(R.mipmap.icon_no_smoke));
                mBodyMovingSideTwoImage.setImageDrawable(getDrawable(R.mipmap.icon_no_electric));

                mBodyMovingSideOneText.setText(R.string.sleep_deep_time_advice_1);

                mBodyMovingSideTwoText.setText(R.string.fall_asleep_time_advice_2);
                mBodyMovingSideThreeBg.setVisibility(View.VISIBLE);
            } else {
                mBodyMovingCountDefinitionContent.setText(R.string.body_moving_count_definition_content_low_15);
                mBodyMovingSideOneImage.setImageDrawable(getDrawable(R.mipmap.icon_plan));
                mBodyMovingSideTwoImage.setImageDrawable(getDrawable(R.mipmap.icon_noon_snap));
                mBodyMovingSideOneText.setText(R.string.sleep_time_advice_1);

                mBodyMovingSideTwoText.setText(R.string.sleep_deep_time_advice_3);
                mBodyMovingSideThreeBg.setVisibility(View.GONE);
            }
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mBodyMovingCountUnnormalBarchart, item.getReportTrendsDataVo());
            }
        }

    }

    /**
     * Toggles the sleep efficiency panels. Flag 0 shows the value text as received, and any other
     * flag shows the tip text; either chart is built only when trend data is flagged.
     */
    private void updateSleepEfficiencyUI(ReportTrendsApi.IndexBean item) {
        if (item.getNormalFlag() == 0) {
            mSleepEfficiencyNormalBg.setVisibility(View.VISIBLE);
            mSleepEfficiencyUnnormalBg.setVisibility(View.GONE);
            mSleepEfficiencyNormalValue.setText(item.getIndexVal());
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepEfficiencyNormalBarchart, item.getReportTrendsDataVo());
            }

        } else {
            mSleepEfficiencyNormalBg.setVisibility(View.GONE);
            mSleepEfficiencyUnnormalBg.setVisibility(View.VISIBLE);
            mSleepEfficiencyPhenomenon.setText(item.getNormalFlagTips());
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepEfficiencyUnnormalBarchart, item.getReportTrendsDataVo());
            }
        }

    }

    /**
     * Same pattern for the fall-asleep time. The Normal text is the minute count turned into a
     * string.
     */
    private void updateFallSleepUI(ReportTrendsApi.IndexBean item) {
        if (item.getNormalFlag() == 0) {
            mFallAsleepTimeNormalBg.setVisibility(View.VISIBLE);
            mFallAsleepTimeUnnormalBg.setVisibility(View.GONE);
            mFallAsleepTimeNormaMinute.setText(item.getIndexValMinute() + "");
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mFallAsleepNormalBarchart, item.getReportTrendsDataVo());
            }
        } else {
            mFallAsleepTimeNormalBg.setVisibility(View.GONE);
            mFallAsleepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mFallAsleepTimePhenomenon.setText(item.getNormalFlagTips());
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mFallAsleepTimeUnnormalBarchart, item.getReportTrendsDataVo());
            }

        }

    }

    /**
     * Same pattern for the leave-bed count. Its Normal chart gets a fixed y top of 2 in
     * updateDeepSleepCommonBarChart.
     */
    private void updateLeaveBadUI(ReportTrendsApi.IndexBean item) {
        if (item.getNormalFlag() == 0) {
            mLeaveBadCountNormalBg.setVisibility(View.VISIBLE);
            mLeaveBadCountUnnormalBg.setVisibility(View.GONE);
            mLeaveBadCountNormaValue.setText(item.getIndexVal());
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mLeaveBadNormalBarchart, item.getReportTrendsDataVo());
            }
        } else {
            mLeaveBadCountNormalBg.setVisibility(View.GONE);
            mLeaveBadCountUnnormalBg.setVisibility(View.VISIBLE);
            mLeaveBadCountPhenomenon.setText(item.getNormalFlagTips());

            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mLeaveBadCountUnnormalBarchart, item.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Same pattern for the night awake time, with the minute count as the Normal text.
     */
    private void updateNightAwakeTimeUI(ReportTrendsApi.IndexBean item) {
        if (item.getNormalFlag() == 0) {
            mNightAwakeTimeNormalBg.setVisibility(View.VISIBLE);
            mNightAwakeTimeUnnormalBg.setVisibility(View.GONE);
            mNightAwakeTimeNormalMinute.setText(item.getIndexValMinute() + "");
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mNightAwakeTimeNormalBarchart, item.getReportTrendsDataVo());
            }
        } else {
            mNightAwakeTimeNormalBg.setVisibility(View.GONE);
            mNightAwakeTimeUnnormalBg.setVisibility(View.VISIBLE);
            mNightAwakeTimePhenomenon.setText(item.getNormalFlagTips());
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mNightAwakeTimeUnnormalBarchart, item.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Deep sleep panel. Flag 0 shows the duration in hours and minutes plus a percentage, and flag
     * 3 picks advice by that percentage. Other non-zero flags set only the tip text and the chart.
     */
    private void updateDeepSleepTimeUI(ReportTrendsApi.IndexBean item) {
        if (item.getNormalFlag() == 0) {
            mSleepDeepTimeNormalBg.setVisibility(View.VISIBLE);
            mSleepDeepTimeUnnormalBg.setVisibility(View.GONE);
            // The minute views are made visible first because the branch below only ever hides
            // them. Without this, a view hidden by an earlier call would stay hidden.
            mSleepDeepTimeNormalMinute.setVisibility(View.VISIBLE);
            mSleepDeepTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepDeepTimeNormalMinute.setText(item.getIndexValMinute() + "");
            mSleepDeepTimeNoamalPcaValue.setText(item.getIndexValPct() + "%");
            // The units shown depend on the split: 0 h 45 min shows only minutes, 1 h 0 min shows
            // only hours, and 2 h 5 min shows both.
            if (item.getIndexValHour() == 0) {
                mSleepDeepTimeNormalHour.setVisibility(View.GONE);
                mSleepDeepTimeNormalHourUnite.setVisibility(View.GONE);
            } else {
                mSleepDeepTimeNormalHour.setVisibility(View.VISIBLE);
                mSleepDeepTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mSleepDeepTimeNormalHour.setText(item.getIndexValHour() + "");
                if (item.getIndexValMinute() == 0) {
                    mSleepDeepTimeNormalMinute.setVisibility(View.GONE);
                    mSleepDeepTimeNormalMinuteUnite.setVisibility(View.GONE);
                }
            }

            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepDeepTimeNormalBarchart, item.getReportTrendsDataVo());
            }

        } else {

            mSleepDeepTimeNormalBg.setVisibility(View.GONE);
            mSleepDeepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mSleepDeepTimePhenomenon.setText(item.getNormalFlagTips());

            if (item.getNormalFlag() == 3) {
                // A percentage under 20, such as 18, shows the second and fourth advice blocks
                // with the first set of texts. A percentage of 20 or more hides those blocks and
                // uses the other texts.
                if (item.getIndexValPct() < 20) {
                    mDeepSideTwoBg.setVisibility(View.VISIBLE);
                    mDeepSideFourBg.setVisibility(View.VISIBLE);
                    mSleepDeepTimeDefinitionContent.setText(R.string.sleep_deep_time_definition_content);
                    mDeepSideOneImage.setImageDrawable(getDrawable(R.mipmap.icon_no_smoke));
                    mDeepSideOneText.setText(R.string.sleep_deep_time_advice_1);
                    mDeepSideThreeText.setText(R.string.sleep_time_advice_3);
                } else {
                    mDeepSideTwoBg.setVisibility(View.GONE);
                    mDeepSideFourBg.setVisibility(View.GONE);
                    mSleepDeepTimeDefinitionContent.setText(R.string.sleep_deep_time_definition_content_2);
                    mDeepSideOneImage.setImageDrawable(getDrawable(R.mipmap.icon_plan));
                    mDeepSideOneText.setText(R.string.sleep_deep_time_advice_2);
                    mDeepSideThreeText.setText(R.string.sleep_deep_time_advice_3);
                }
            }
            if (item.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepDeepTimeUnnormalBarchart, item.getReportTrendsDataVo());
            }
        }

    }

    /**
     * Sleep duration panel, handled like deep sleep but without a percentage and with the stacked
     * chart from updateSleepTimeBarChart.
     */
    private void updateSleepTimeUI(ReportTrendsApi.IndexBean item) {
        if (item.getNormalFlag() == 0) {
            mSleepTimeUnnormalBg.setVisibility(View.GONE);
            mSleepTimeNormalBg.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinute.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinute.setText(item.getIndexValMinute() + "");
            if (item.getIndexValHour() == 0) {
                mSleepTimeNormalHour.setVisibility(View.GONE);
                mSleepTimeNormalHourUnite.setVisibility(View.GONE);
            } else {
                mSleepTimeNormalHour.setVisibility(View.VISIBLE);
                mSleepTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mSleepTimeNormalHour.setText(item.getIndexValHour() + "");
                if (item.getIndexValMinute() == 0) {
                    mSleepTimeNormalMinute.setVisibility(View.GONE);
                    mSleepTimeNormalMinuteUnite.setVisibility(View.GONE);
                }
            }

            if (item.getTrendsDataFlag()) {
                updateSleepTimeBarChart(mSleepTimeNormalBarchart, item.getReportTrendsDataVo());
            }

        } else {
            mSleepTimeNormalBg.setVisibility(View.GONE);
            mSleepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mSleepTimePhenomenon.setText(item.getNormalFlagTips());
            // Hours under 6 and hours over 10 each set a definition text. Hours from 6 to 10 leave
            // whatever text the view already had.
            if (item.getIndexValHour() < 6) {
                mSleepTimeDefinitionContent.setText(R.string.sleep_time_definition_content_continue_1);
            } else if (item.getIndexValHour() > 10) {
                mSleepTimeDefinitionContent.setText(R.string.sleep_time_definition_content_continue_2);
            }

            if (item.getTrendsDataFlag()) {
                updateSleepTimeBarChart(mSleepTimeUnnormalBarchart, item.getReportTrendsDataVo());
            }

        }

    }

    /**
     * Builds stacked bars, with the deep value first and the light value second at each day index.
     * The y top is the largest stack; above 120 it is rounded to whole hours and given hour
     * labels.
     */
    private void updateSleepTimeBarChart(BarChart barChart, ReportTrendsApi.IndexBean.InExRatioDataBean bean) {
        List<BarEntry> entries = new ArrayList<>();
        float maxValue = 0f;
        for (int i = 0; i < bean.getDeepData().size(); i++) {
            // Only the deep series is checked for the "-" marker. The light value at the same
            // index is parsed as a number, so both lists must line up.
            if(!bean.getDeepData().get(i).equals("-")){
                float deepValue = Float.valueOf(bean.getDeepData().get(i));
                if (maxValue < deepValue)
                    maxValue = deepValue;
                float lightValue = Float.valueOf(bean.getLightData().get(i));
                if (maxValue < deepValue + lightValue)
                    maxValue = deepValue + lightValue;
                entries.add(new BarEntry(i, new float[]{deepValue, lightValue}));

            }

        }
        XAxis xAxis = barChart.getXAxis();
        xAxis.setAxisMaximum(bean.getXaxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = Math.round(value);
                if (index < bean.getXaxis().size()) {
                    return bean.getXaxis().get(index);
                }
                return "";
            }
        });

        YAxis leftAxis = barChart.getAxisLeft();
        // Above 120 the top becomes the next multiple of 60 strictly above the largest stack: 455
        // gives (7+1)*60 = 480, and with three labels the axis reads 0, 4 and 8 hours. At 120 or
        // below, the largest stack itself is the top, or 0 when every day is missing.
        if (maxValue > 120) {
            maxValue = ((int) maxValue / 60 + 1) * 60;
        }

        leftAxis.setAxisMaximum(maxValue);
        leftAxis.setLabelCount(3, true);

        // At 120 or below the default numeric labels stay in place.
        if (maxValue > 120) {
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return ((int) value / 60) + "小时";
                }
            });
        }

        BarDataSet dataSet = new BarDataSet(entries, "");
        // The two colors apply to the stack segments in order, so deep segments take the first
        // color and light segments the second.
        dataSet.setColors(new int[]{Color.parseColor("#4D8EF7"), Color.parseColor("#C394FE")});
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });

        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.3f);
        barChart.setData(barData);
        barChart.invalidate();

    }

    /**
     * Single-series bar builder used for every index except sleep duration and breath ratio.
     * Values marked "-" are skipped while later bars keep their day index, and the x formatter
     * captures this bean's labels.
     */
    private void updateDeepSleepCommonBarChart(BarChart barChart, ReportTrendsApi.IndexBean.InExRatioDataBean bean) {
        List<BarEntry> entries = new ArrayList<>();
        float maxValue = 0f;
        for (int i = 0; i < bean.getData().size(); i++) {
            if(!bean.getData().get(i).equals("-")){
                float value = Float.valueOf(bean.getData().get(i));
                if (maxValue < value)
                    maxValue = value;
                entries.add(new BarEntry(i, value));
            }

        }

        XAxis xAxis = barChart.getXAxis();
        xAxis.setAxisMaximum(bean.getXaxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = Math.round(value);
                if (index < bean.getXaxis().size()) {
                    return bean.getXaxis().get(index);
                }
                return "";
            }
        });
        YAxis leftAxis = barChart.getAxisLeft();

        // The Normal leave-bed chart is pinned to a top of 2, with labels at 0, 1 and 2 whatever
        // the data.
        if (mLeaveBadNormalBarchart == barChart) {
            maxValue = 2;
            leftAxis.setLabelCount(3, true);
        } else {
            // Other charts above 10 round up to the next multiple of 10 strictly above: 23 gives
            // 30, and 30 gives 40. At 10 or below the largest value is the top, and it is 0 when
            // every day is missing.
            if (maxValue > 10) {
                maxValue = ((int) maxValue / 10 + 1) * 10;
            }

        }

        leftAxis.setAxisMaximum(maxValue);

        // Both AHI charts get two dashed lines: a purple one at 5 and a red one at mDisMakeAhi.
        if (barChart == mAHINormalBarchart || barChart == mAHIUnnormalBarchart) {
            LimitLine minLimitLine = new LimitLine(5, "");
            minLimitLine.setLineColor(Color.parseColor("#C394FE"));
            minLimitLine.enableDashedLine(5f, 3f, 0f);
            minLimitLine.setLineWidth(1f);

            LimitLine maxLimitLine = new LimitLine(mDisMakeAhi, "");
            maxLimitLine.setLineColor(Color.parseColor("#FF4D4F"));
            maxLimitLine.enableDashedLine(5f, 3f, 0f);
            maxLimitLine.setLineWidth(1f);
            leftAxis.addLimitLine(minLimitLine);
            leftAxis.addLimitLine(maxLimitLine);

        }

        BarDataSet dataSet = new BarDataSet(entries, "");
        // Common bars fade from blue to purple.
        dataSet.setGradientColor(Color.parseColor("#4D8EF7"), Color.parseColor("#C394FE"));
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });

        BarData barData = new BarData(dataSet);
        barData.setBarWidth(0.3f);
        barChart.setData(barData);
        barChart.invalidate();
    }
    /**
     * Turns a rate trends object into one candle for each day that has both bounds. Every day's
     * date is kept as an x label.
     */
    private void updateCandleStickCharts(CandleStickChart stickChart, ReportTrendsApi.RateVoBean rateVoBean){
        ArrayList<CandleEntry> yVals1 = new ArrayList<CandleEntry>();
        List<String> xAxisStr = new ArrayList<>();
        for (int i = 0; i < rateVoBean.getDataList().size(); i++) {
            ReportTrendsApi.DataBean item=rateVoBean.getDataList().get(i);
            // A day with "-" in either bound gets no candle but keeps its date label, so the
            // candle at x = i reads its own date.
            xAxisStr.add(item.getDate());
            if(!item.getMin().equals("-") && !item.getMax().equals("-")){
                // The entry gets max as its upper shadow and min as its lower one. With open = max
                // and close = min, every day whose max exceeds its min is drawn as a decreasing
                // candle.
                float min = Float.valueOf(item.getMin());
                float max = Float.valueOf(item.getMax());
                yVals1.add(new CandleEntry(i, max, min, max, min));
            }

        }
        XAxis xAxis = stickChart.getXAxis();
        xAxis.setAxisMaximum(xAxisStr.size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = Math.round(value);
                if (index < xAxisStr.size()) {
                    return xAxisStr.get(index);
                }
                return "";
            }
        });

        YAxis leftAxis = stickChart.getAxisLeft();
        // The breath chart's y axis starts at 10, while the heart chart keeps 0.
        if(mBreathRateChart==stickChart)
            leftAxis.setAxisMinimum(10);
        CandleDataSet set1 = new CandleDataSet(yVals1, "");
        set1.setDrawIcons(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setShadowColor(Color.DKGRAY);
        set1.setShadowWidth(0.7f);
        set1.setBarSpace(0.8f);
        set1.setDrawValues(false);


        CandleData data = new CandleData(set1);

        stickChart.setData(data);
        stickChart.invalidate();
    }
    /**
     * Builds the sleep timing chart, with one candle per day whose get-bed value is present. Every
     * time is mapped by stringToMinute to minutes after 20:00.
     */
    private void updateSleepStickChart() {
        ArrayList<CandleEntry> yVals1 = new ArrayList<CandleEntry>();
        List<String> xAxisStr = new ArrayList<>();
        for (int i = 0; i < mBean.getSleepLawVo().getSleepLawDataList().size(); i++) {
            ReportTrendsApi.SleepLawDataBean item=mBean.getSleepLawVo().getSleepLawDataList().get(i);
            xAxisStr.add(item.getDate());
            // Only the get-bed value is checked for "-". When it is set, the other three are
            // parsed by stringToMinute, so each must be a clock string or contain 前 or 后.
            if(!item.getGetBedIdx().equals("-")){
                int start=stringToMinute(item.getGetBedIdx());
                int close=stringToMinute(item.getSleepStIdx());
                int open=stringToMinute(item.getSleepEdIdx());
                int end=stringToMinute(item.getLeaveBedIdx());
                // High is leave-bed, low is get-bed, open is sleep end and close is sleep start.
                // For 22:30, 23:00, 06:30 and 07:00 the entry is (i, 660, 150, 630, 180), and open
                // above close makes it a decreasing candle.
                yVals1.add(new CandleEntry(i, end, start, open, close));
            }

        }

        XAxis xAxis = mSleepCycleChart.getXAxis();
        xAxis.setAxisMaximum(xAxisStr.size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = Math.round(value);
                if (index < xAxisStr.size()) {
                    return xAxisStr.get(index);
                }
                return "";
            }
        });

        // A fixed range keeps every day on the same scale, whatever times the data holds.
        YAxis leftAxis = mSleepCycleChart.getAxisLeft();
        leftAxis.setAxisMinimum(0);
        leftAxis.setAxisMaximum(12 * 60);
        // Three labels (forced when the chart is set up) on the pinned 20:00 to 08:00 scale, told
        // apart by value: the bottom reads 8PM, the top 8AM and the middle (360) 2AM.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value <= leftAxis.getAxisMinimum() ? "8PM" : value >= leftAxis.getAxisMaximum() ? "8AM" : "2AM";
            }
        });


        CandleDataSet set1 = new CandleDataSet(yVals1, "");
        set1.setDrawIcons(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setShadowColor(Color.DKGRAY);
        set1.setShadowWidth(0.8f);
        set1.setBarSpace(0.6f);
        // Only decreasing styling is set, because entries whose sleep end maps above their sleep
        // start have open above close. The candle body is turned off below.
        set1.setDecreasingColor(Color.parseColor("#4D8EF7"));
        set1.setDecreasingPaintStyle(Paint.Style.FILL);
        set1.setShowCandleBar(false);
        set1.setDrawValues(false);

        CandleData data = new CandleData(set1);
        mSleepCycleChart.setData(data);
        mSleepCycleChart.invalidate();

    }

    /**
     * Runs the base click handling first, then opens the AHI popup for the mark image only.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mAHINnormalMarkImage) {
            showUnknowAHIPopwindow();
        }
    }

    /**
     * Dims the activity to half alpha and shows the pop_unknow_ahi layout as a full-width popup at
     * the bottom of this fragment's view. Full alpha is restored when the popup is dismissed.
     */
    private void showUnknowAHIPopwindow() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_unknow_ahi, null);
        CommonUtil.backgroundAlpha(getActivity(),0.5f);
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setFocusable(true);
        // 显示PopupWindow，其中：
        // 第一个参数是PopupWindow的父View
        // 第二个参数是PopupWindow相对父View的位置
        // 第三个参数和第四个参数是坐标
        
        View rootView = getView();
        // getView() is the fragment's root view, so the popup shows in that view's window. The
        // dismiss listener is set after showing, and it still runs on any later dismissal,
        // including one from an outside touch.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // 设置窗口消失时，让屏幕为原来亮度。
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(),1f);
            }
        });
    }

}
