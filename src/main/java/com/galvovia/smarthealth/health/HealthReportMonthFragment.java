/*
 * Shows a 30-day sleep and vital-sign trend report. initData styles every chart and then requests
 * the report for the date and bed id stored in shared preferences. The success callback stores the
 * result in mBean and hands it to updateReportMonthUI, which sends each index entry by its key to
 * its own updater and then fills the sleep-rhythm, breathing-rate and heart-rate candle charts.
 * Each updater shows either the normal or the abnormal card and fills its bar chart. Most bar
 * charts share updateDeepSleepCommonBarChart; the exceptions are sleep duration, which stacks deep
 * and light values, and abnormal breathing, which is redrawn whenever a date button in the radio
 * group is picked. The AHI value kept in mDisMakeAhi links updateAHIUI to the red limit line on
 * both AHI charts, so it is set before those charts are built.
 */
package com.galvovia.smarthealth.health;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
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
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.base.BaseFragment;
import com.galvovia.smarthealth.health.view.BarConnerChartRenserer;
import com.galvovia.smarthealth.health.view.CandleStickConnerChartRenderer;
import com.galvovia.smarthealth.health.view.FlowRadioGroup;
import com.galvovia.smarthealth.http.api.ReportTrendsApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseFragment supplies findViewById, getDrawable, toast and the onClick hook used here, and
 * getLayoutId names the layout whose views initView looks up.
 */
public class HealthReportMonthFragment extends BaseFragment {

    /**
     * Each index below has a normal card (the NormalBg views) and an abnormal card (the UnnormalBg
     * views); its update method shows one and hides the other, chosen by whether the index's
     * normal flag is 0.
     */
    private
    LinearLayout mSleepTimeNormalBg;
    /**
     * Hour and minute values with their unit labels; updateSleepTimeUI hides the hour pair when
     * hours are 0 and the minute pair when hours are set but minutes are 0.
     */
    private
    TextView mSleepTimeNormalHour;
    private
    TextView mSleepTimeNormalHourUnite;
    private
    TextView mSleepTimeNormalMinute;
    private
    TextView mSleepTimeNormalMinuteUnite;
    /**
     * Stacked deep/light chart; it and mSleepTimeUnnormalBarchart are the only bar charts that
     * keep the library's default renderer (see initBarCharts).
     */
    private
    BarChart mSleepTimeNormalBarchart;

    private
    LinearLayout mSleepDeepTimeNormalBg;
    private
    TextView mSleepDeepTimeNormalHour;
    private
    TextView mSleepDeepTimeNormalHourUnite;
    private
    TextView mSleepDeepTimeNormalMinute;
    private
    TextView mSleepDeepTimeNormalMinuteUnite;
    /**
     * Shows the deep-sleep share as the value of getIndexValPct followed by a percent sign.
     */
    private
    TextView mSleepDeepTimeNoamalPcaValue;
    private
    BarChart mSleepDeepTimeNormalBarchart;

    private
    LinearLayout mNightAwakeTimeNormalBg;
    private
    TextView mNightAwakeTimeNormalMinute;
    private
    BarChart mNightAwakeTimeNormalBarchart;

    private
    LinearLayout mLeaveBadCountNormalBg;
    private
    TextView mLeaveBadCountNormaValue;
    /**
     * Its y axis is pinned to 0..2 in updateDeepSleepCommonBarChart, unlike the other
     * single-series charts.
     */
    private
    BarChart mLeaveBadNormalBarchart;

    private
    LinearLayout mFallAsleepTimeNormalBg;
    private
    TextView mFallAsleepTimeNormaMinute;
    private
    BarChart mFallAsleepNormalBarchart;

    private
    LinearLayout mSleepEfficiencyNormalBg;
    private
    TextView mSleepEfficiencyNormalValue;
    private
    BarChart mSleepEfficiencyNormalBarchart;

    private
    LinearLayout mBodyMovingCountNormalBg;
    private
    TextView mBodyMovingCountNormalValue;
    private
    BarChart mBodyMovingCountNormalBarchart;

    private
    LinearLayout mAHINormalBg;
    private
    TextView mNormalAhiValue;
    /**
     * Tapping this image opens the AHI explanation popup through onClick.
     */
    private
    ImageView mAHINnormalMarkImage;
    private
    BarChart mAHINormalBarchart;

    private
    LinearLayout mInExRatioNormalBg;
    private
    LinearLayout mInExRatioUnnormalBg;
    private
    TextView mBreathPhenomenon;
    /**
     * Holds one RadioButton per date from the breathing extend data; each button's id equals its
     * index in mBreatheExtendDatas, and the checked-change listener relies on this.
     */
    private
    FlowRadioGroup mFlowRadioGroup;
    /**
     * Redrawn from mSelectExtendData by updateBreathUnnormalBarChart after parsing and on every
     * selection change.
     */
    private
    BarChart mBreathUnnormalBarchart;

    private
    LinearLayout mSleepTimeUnnormalBg;
    private
    TextView mSleepTimePhenomenon;
    private
    TextView mSleepTimeDefinitionContent;
    private
    BarChart mSleepTimeUnnormalBarchart;

    private
    LinearLayout mSleepDeepTimeUnnormalBg;
    private
    TextView mSleepDeepTimePhenomenon;
    private
    TextView mSleepDeepTimeDefinitionContent;
    private
    BarChart mSleepDeepTimeUnnormalBarchart;
    /**
     * Deep-sleep advice slots. When the normal flag is 3, updateDeepSleepTimeUI swaps their image
     * and text and shows or hides slots two and four, depending on whether the deep share is under
     * 20 percent.
     */
    private
    ImageView mDeepSideOneImage;
    private
    TextView mDeepSideOneText;
    private
    RelativeLayout mDeepSideTwoBg;
    private
    TextView mDeepSideThreeText;
    private
    RelativeLayout mDeepSideFourBg;

    private
    LinearLayout mNightAwakeTimeUnnormalBg;
    private
    TextView mNightAwakeTimePhenomenon;
    private
    TextView mNightAwakeTimeDefinitionContent;
    private
    BarChart mNightAwakeTimeUnnormalBarchart;

    private
    LinearLayout mLeaveBadCountUnnormalBg;
    private
    TextView mLeaveBadCountPhenomenon;
    private
    TextView mLeaveBadCountDefinitionContent;
    private
    BarChart mLeaveBadCountUnnormalBarchart;

    private
    LinearLayout mFallAsleepTimeUnnormalBg;
    private
    TextView mFallAsleepTimePhenomenon;
    private
    TextView mFallAsleepTimeDefinitionContent;
    private
    BarChart mFallAsleepTimeUnnormalBarchart;

    private
    LinearLayout mSleepEfficiencyUnnormalBg;
    private
    TextView mSleepEfficiencyPhenomenon;
    private
    TextView mSleepEfficiencyDefinitionContent;
    private
    BarChart mSleepEfficiencyUnnormalBarchart;

    private
    LinearLayout mBodyMovingCountUnnormalBg;
    private
    TextView mBodyMovingCountPhenomenon;
    private
    TextView mBodyMovingCountDefinitionContent;
    private
    BarChart mBodyMovingCountUnnormalBarchart;
    /**
     * Body-movement advice slots, switched by whether the index value exceeds 15; slot three is
     * shown only above 15.
     */
    private
    ImageView mBodyMovingSideOneImage;
    private
    ImageView mBodyMovingSideTwoImage;
    private
    TextView mBodyMovingSideOneText;
    private
    TextView mBodyMovingSideTwoText;
    private
    RelativeLayout mBodyMovingSideThreeBg;

    private
    LinearLayout mAHIUnnormalBg;
    private
    TextView mAHIDefinitionContent;
    /**
     * Image and fourth advice line, swapped by AHI band when the AHI normal flag is 3.
     */
    private
    ImageView mSportsUnnormalImage;
    private
    TextView mAHIAdviceFour;
    private
    TextView mAHIPhenomenon;
    private
    BarChart mAHIUnnormalBarchart;


    /**
     * Shown, together with the breathing-rate and heart-rate bottom containers, only when the
     * report's result flag is true; nothing in this class hides them again.
     */
    private
    LinearLayout mSleepLawBouttomBg;

    /**
     * Sleep-rhythm candle chart whose y axis runs from 0 to 720 minutes counted from 20:00; see
     * stringToMinute and updateSleepStickChart.
     */
    private
    CandleStickChart mSleepCycleChart;

    /**
     * Sleep-law type card, hidden when the type string is empty.
     */
    private
    LinearLayout mSleepTypeBg;
    private
    TextView mSleepType;
    private
    TextView mSleepTypeContent;

    /**
     * Irregular-sleep notice, shown only when getSleepLawIrregularFlag is true.
     */
    private
    LinearLayout mSleepLawBg;
    private
    TextView mSleepLaw;
    private
    TextView mSleepLawContent;

    private
    LinearLayout mBreathRateBouttoBg;
    private
    TextView mBreathRateLow;
    private
    TextView mBreathRateAvg;
    private
    TextView mBreathRateAvgContent;
    private
    TextView mBreathRateHight;
    /**
     * Breathing-rate chart; its y minimum is 0 or 10, depending on the lowest daily minimum.
     */
    private
    CandleStickChart mBreathRateChart;

    private
    LinearLayout mHeartRateBouttoBg;
    private
    TextView mHeartRateLow;
    private
    TextView mHeartRateAvg;
    private
    TextView mHeartRateAvgContent;
    private
    TextView mHeartRateHight;
    private
    CandleStickChart mHeartRateChart;

    /**
     * Last successful report, set in onSucceed; updateReportMonthUI and updateSleepStickChart read
     * it and expect it to be non-null.
     */
    private
    ReportTrendsApi.ReportTrendsBean mBean;
    /**
     * Parsed breathing extend entries; position i matches the RadioButton with id i created in
     * updateInExRatioUI. The list is cleared and refilled on each abnormal breathing update.
     */
    List<ReportTrendsApi.IndexBean.BreathExtendDataBean> mBreatheExtendDatas;
    /**
     * Entry drawn in the abnormal breathing chart. It starts as an empty bean from initData and is
     * replaced by the entry flagged as selected or by the one the user checks.
     */
    ReportTrendsApi.IndexBean.BreathExtendDataBean mSelectExtendData;
    /**
     * Latest non-empty AHI value. It is kept across updates, stays 0 until one arrives, and sets
     * the red limit line on both AHI charts.
     */
    private
    float mDisMakeAhi = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_report_month;
    }

    /**
     * Binds every view field by id from the layout and registers the two listeners; initData and
     * all update methods use these fields, so this has to run first.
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

        mBodyMovingSideOneImage = findViewById(R.id.iv_body_moving_count_side_1);
        mBodyMovingSideTwoImage = findViewById(R.id.iv_body_moving_count_side_2);
        mBodyMovingSideOneText = findViewById(R.id.tv_body_moving_count_side_1);
        mBodyMovingSideTwoText = findViewById(R.id.tv_body_moving_count_side_2);
        mBodyMovingSideThreeBg = findViewById(R.id.rl_body_moving_count_side_3_bg);

        mSleepLawBouttomBg = findViewById(R.id.ll_sleep_law_bouttom_bg);

        mSleepCycleChart = findViewById(R.id.sleep_cycle_bar_chart);

        mSleepTypeBg = findViewById(R.id.ll_sleep_type_bg);
        mSleepType = findViewById(R.id.tv_sleep_type);
        mSleepTypeContent = findViewById(R.id.tv_sleep_type_content);

        mSleepLawBg = findViewById(R.id.ll_sleep_law_bg);
        mSleepLaw = findViewById(R.id.tv_sleep_law_type);
        mSleepLawContent = findViewById(R.id.tv_sleep_law_type_content);

        mBreathRateBouttoBg = findViewById(R.id.ll_breathe_rate_bouttom_bg);
        mBreathRateLow = findViewById(R.id.tv_breath_rate_low);
        mBreathRateAvg = findViewById(R.id.tv_breath_rate_avg);
        mBreathRateAvgContent = findViewById(R.id.tv_breath_rate_avg_content);
        mBreathRateHight = findViewById(R.id.tv_breath_rate_hight);
        mBreathRateChart = findViewById(R.id.breath_charts);

        mHeartRateBouttoBg = findViewById(R.id.ll_heart_rate_bouttom_bg);
        mHeartRateLow = findViewById(R.id.tv_heart_rate_low);
        mHeartRateAvg = findViewById(R.id.tv_heart_rate_avg);
        mHeartRateAvgContent = findViewById(R.id.tv_heart_rate_avg_content);
        mHeartRateHight = findViewById(R.id.tv_heart_rate_hight);
        mHeartRateChart = findViewById(R.id.heart_charts);

        // checkedId is used directly as a list index. This works because updateInExRatioUI gives
        // each button the id of its position (0, 1, 2 and so on).
        mFlowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mSelectExtendData = mBreatheExtendDatas.get(checkedId);
                updateBreathUnnormalBarChart();
            }
        });

        // onClick is the shared handler for this image.
        mAHINnormalMarkImage.setOnClickListener(this);
    }

    /**
     * Creates the breathing list and placeholder before any callback can use them, styles all 17
     * bar charts and 3 candle charts, and only then starts the request, so data lands on charts
     * that are already set up.
     */
    @Override
    protected void initData() {
        mBreatheExtendDatas = new ArrayList<>();
        mSelectExtendData = new ReportTrendsApi.IndexBean.BreathExtendDataBean();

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

        requestReportTrends();
    }

    /**
     * Reads the report date and bed id saved under the two preference keys, falling back to an
     * empty string and 0 when absent, and asks ReportTrendsApi for 30 days of trends. Passing this
     * fragment to EasyHttp.get and HttpCallback binds the request and callback to it.
     */
    private void requestReportTrends() {
        String requestDate = SPUtils.getInstance(getContext()).
                getString("HEALTH_TRENDS_CURRENT_DATE_KEY", "");
        Integer bedId = SPUtils.getInstance(getContext()).getInt("HEALTH_TRENDS_CURRENT_BAD_ID_KEY", 0);
        EasyHttp.get(this)
                .api(new ReportTrendsApi().setBedId(bedId)
                        .setDate(requestDate).setHealthTrendsDays(30))
                .request(new HttpCallback<HttpData<ReportTrendsApi.ReportTrendsBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ReportTrendsApi.ReportTrendsBean> data) {
                        super.onSucceed(data);
                        // A response without a body leaves the screen as it was.
                        if (data.getData() == null) return;

                        mBean = data.getData();
                        // The three bottom sections become visible only on a true result flag; a
                        // false flag leaves their visibility as it was.
                        if (mBean.getResultFlag()) {
                            mHeartRateBouttoBg.setVisibility(View.VISIBLE);
                            mBreathRateBouttoBg.setVisibility(View.VISIBLE);
                            mSleepLawBouttomBg.setVisibility(View.VISIBLE);
                        }
                        // The full render from mBean runs whatever the result flag is.
                        updateReportMonthUI();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failure only shows the exception message; no fields or views are
                        // changed.
                        toast(e.getMessage());
                    }
                });
    }


    /**
     * Renders the stored report. Index keys not listed below are skipped. The sleep-law,
     * breathing-rate and heart-rate sections are each filled only when their object is present.
     */
    private void updateReportMonthUI() {
        // A missing index list skips every index card, but the candle sections below still render.
        if (mBean.getReportIndexList() != null) {
            for (ReportTrendsApi.IndexBean indexBean : mBean.getReportIndexList()) {
                if (indexBean.getIndex().equals("sleepDuration")) {    //睡眠时长
                    updateSleepTimeUI(indexBean);
                } else if (indexBean.getIndex().equals("deepSleepDuration")) {//深睡时长
                    updateDeepSleepTimeUI(indexBean);
                } else if (indexBean.getIndex().equals("wakeUpDuration")) {//夜醒时长
                    updateNightAwakeTimeUI(indexBean);
                } else if (indexBean.getIndex().equals("outBedNum")) {//离床次数
                    updateLeaveBadUI(indexBean);
                } else if (indexBean.getIndex().equals("sleepStDuration")) {//入睡时长
                    updateFallSleepUI(indexBean);
                } else if (indexBean.getIndex().equals("sleepEff")) {//睡眠效率
                    updateSleepEfficiencyUI(indexBean);
                } else if (indexBean.getIndex().equals("turnOverIndex")) {//体动次数
                    updateBodyMovingUI(indexBean);
                } else if (indexBean.getIndex().equals("inExRatio")) {//呼吸状态
                    updateInExRatioUI(indexBean);
                } else if (indexBean.getIndex().equals("ahi")) {//AHI指数
                    updateAHIUI(indexBean);
                }
            }
        }

        //睡眠律
        if (mBean.getSleepLawVo() != null) {
            // Draws the rhythm chart from the sleep-law data list before the type text is checked,
            // so the chart updates even when the type is empty.
            updateSleepStickChart();
            // An empty type hides the card. A type that matches none of the four known values is
            // still shown, but the content text keeps its previous value.
            if (mBean.getSleepLawVo().getSleepLawType().equals("")) {
                mSleepTypeBg.setVisibility(View.GONE);
            } else {
                mSleepTypeBg.setVisibility(View.VISIBLE);
                mSleepType.setText(mBean.getSleepLawVo().getSleepLawType());
                if (mBean.getSleepLawVo().getSleepLawType().equals("早睡早起")) {
                    mSleepTypeContent.setText(R.string.sleep_type_content_1);
                } else if (mBean.getSleepLawVo().getSleepLawType().equals("晚睡早起")) {
                    mSleepTypeContent.setText(R.string.sleep_type_content_2);
                } else if (mBean.getSleepLawVo().getSleepLawType().equals("早睡晚起")) {
                    mSleepTypeContent.setText(R.string.sleep_type_content_3);
                } else if (mBean.getSleepLawVo().getSleepLawType().equals("晚睡晚起")) {
                    mSleepTypeContent.setText(R.string.sleep_type_content_4);
                }
            }

            if (mBean.getSleepLawVo().getSleepLawIrregularFlag()) {
                mSleepLawBg.setVisibility(View.VISIBLE);
            } else {
                mSleepLawBg.setVisibility(View.GONE);
            }
        }


        if (mBean.getBreathRateTrendsVo() != null) {
            // The opening and closing full-width parentheses are split between the low and high
            // labels, so the low, average and high views read as one bracketed line.
            mBreathRateLow.setText(String.format("（最低%d次/分钟", mBean.getBreathRateTrendsVo().getMin()));
            mBreathRateAvg.setText(String.format("平均%d次/分钟", mBean.getBreathRateTrendsVo().getAvg()));
            mBreathRateAvgContent.setText(mBean.getBreathRateTrendsVo().getAvgLabel());
            mBreathRateHight.setText(String.format("最高%d次/分钟）", mBean.getBreathRateTrendsVo().getMax()));
            updateCandleStickCharts(mBreathRateChart, mBean.getBreathRateTrendsVo());
        }

        if (mBean.getHeartRateTrendsVo() != null) {
            mHeartRateLow.setText(String.format("（最低%d次/分钟", mBean.getHeartRateTrendsVo().getMin()));
            mHeartRateAvg.setText(String.format("平均%d次/分钟", mBean.getHeartRateTrendsVo().getAvg()));
            mHeartRateAvgContent.setText(mBean.getHeartRateTrendsVo().getAvgLabel());
            mHeartRateHight.setText(String.format("最高%d次/分钟）", mBean.getHeartRateTrendsVo().getMax()));
            updateCandleStickCharts(mHeartRateChart, mBean.getHeartRateTrendsVo());
        }
    }

    /**
     * Gives each candle chart the same fixed styling: zoom and gestures off, no grid, legend or
     * description, 7 forced x labels, and 3 forced y labels from 0. The update methods later set
     * the ranges, formatters and data for each chart.
     */
    private void initCandleStickChart(CandleStickChart chart) {
        chart.setNoDataText("没有数据哦");
        chart.setPinchZoom(false);//设置按比例放缩
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setExtraOffsets(5, 5, 5, 5);
        chart.getXAxis().setDrawGridLines(false); // 隐藏x轴对应的网格
        chart.getDescription().setEnabled(false); // 隐藏描述标签
        chart.getLegend().setEnabled(false); // 隐藏图例

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        xAxis.setTextColor(Color.parseColor("#4D5EA1"));
        xAxis.setLabelCount(7, true);
        // As in initBarCharts, this replaces the 0 set above, so the first candle at x 0 is not
        // cut in half.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawGridLines(false);//设置x轴上的网格线是否显示
        xAxis.setGranularity(1);
        xAxis.setYOffset(5);

        chart.getAxisRight().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        yAxis.setTextColor(Color.parseColor("#4D5EA1"));
        yAxis.setDrawGridLines(false);
        // updateCandleStickCharts may raise this to 10 for the breathing chart, and
        // updateSleepStickChart pins the sleep chart to 0..720.
        yAxis.setAxisMinimum(0);
        yAxis.setLabelCount(3, true);


        // Replaces the default renderer with CandleStickConnerChartRenderer, built from the
        // chart's own animator and viewport handler so it draws in the same coordinates.
        chart.setRenderer(new CandleStickConnerChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
    }

    // 把时刻换算成距20点的分钟数，"后"记为上限，"前"记为0
    private int stringToMinute(String string) {
        if (string.contains("后")) {
            return 12 * 60;
        } else if (string.contains("前")) {
            return 0;
        }
        // Without a marker the string has to be in H:mm form; a missing colon or non-digit parts
        // make the indexing or Integer.valueOf throw.
        String times[] = string.split(":");
        int hours = Integer.valueOf(times[0]);
        int minute = Integer.valueOf(times[1]);
        // Hours from 20 up count from 0, and earlier hours are taken as after midnight, with 4*60
        // covering 20:00 to 24:00. Examples: 20:00 gives 0, 23:30 gives 3*60+30 = 210, and 06:15
        // gives 240+360+15 = 615.
        if (hours >= 20) {
            return (hours - 20) * 60 + minute;
        } else {
            return 4 * 60 + hours * 60 + minute;
        }
    }

    /**
     * Applies the shared bar-chart styling before any data arrives; the update methods later set
     * axis maxima, formatters and data. By default the y axis gets four forced labels from 0,
     * which updateSleepTimeBarChart and the leave-bed chart change to three.
     */
    private void initBarCharts(BarChart barChart) {
        barChart.setNoDataText("没有数据哦");
        barChart.setPinchZoom(false);//设置按比例放缩柱状图
        barChart.setDrawBarShadow(false);//设置绘制阴影
        barChart.setDrawGridBackground(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setExtraOffsets(5, 5, 5, 5);
        barChart.getXAxis().setDrawGridLines(false); // 隐藏x轴对应的网格
        barChart.getDescription().setEnabled(false); // 隐藏描述标签
        barChart.getLegend().setEnabled(false); // 隐藏图例

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        xAxis.setTextColor(Color.parseColor("#4D5EA1"));
        // Forced, evenly spaced labels usually fall on fractional x values. The value formatters
        // round each one to the nearest index and return "" past the end.
        xAxis.setLabelCount(7, true);
        // This later call replaces the 0 set above, so the x axis starts at -0.5 and the first
        // bar, at x 0, shows whole.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawGridLines(false);//设置x轴上的网格线是否显示
        xAxis.setGranularity(1);
        xAxis.setYOffset(5);

        barChart.getAxisRight().setEnabled(false);
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        yAxis.setTextColor(Color.parseColor("#4D5EA1"));
        yAxis.setDrawGridLines(false);
        yAxis.setAxisMinimum(0);
        yAxis.setLabelCount(4, true);

        // The two sleep-duration charts, which show stacked deep/light entries, keep the library's
        // default renderer; every other bar chart gets BarConnerChartRenserer.
        if (barChart != mSleepTimeNormalBarchart && barChart != mSleepTimeUnnormalBarchart) {
            barChart.setRenderer(new BarConnerChartRenserer(barChart, barChart.getAnimator(), barChart.getViewPortHandler()));
        }
    }

    /**
     * Stores the AHI value first, because the limit line drawn by updateDeepSleepCommonBarChart
     * reads mDisMakeAhi. With flag 0 and an empty value it returns without touching either card.
     * Otherwise flag 0 fills the normal card with the raw value and chart, and any other flag
     * shows the abnormal card with the server's tip text.
     */
    private void updateAHIUI(ReportTrendsApi.IndexBean indexBean) {
        if (!indexBean.getIndexVal().equals("")) {
            // Float.valueOf throws on non-numeric text; an empty value keeps the previous AHI,
            // which starts at 0.
            mDisMakeAhi = Float.valueOf(indexBean.getIndexVal());
        }
        if (indexBean.getNormalFlag() == 0) {
            if (indexBean.getIndexVal().equals("")) return;
            mAHINormalBg.setVisibility(View.VISIBLE);
            mAHIUnnormalBg.setVisibility(View.GONE);
            mNormalAhiValue.setText(indexBean.getIndexVal());
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mAHINormalBarchart, indexBean.getReportTrendsDataVo());
            }
        } else {
            mAHINormalBg.setVisibility(View.GONE);
            mAHIUnnormalBg.setVisibility(View.VISIBLE);
            mAHIPhenomenon.setText(indexBean.getNormalFlagTips());
            float ahi = mDisMakeAhi;
            // Only flag 3 picks the definition text, advice and image by severity band; other
            // non-zero flags leave those views as they were. Example: an AHI of 20 fails ahi < 15
            // and passes ahi < 30, so the second band is shown.
            if (indexBean.getNormalFlag() == 3) {
                if (ahi < 15) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content);
                    mAHIAdviceFour.setText(R.string.breathe_advice_3);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports));

                } else if (ahi < 30) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_1);
                    mAHIAdviceFour.setText(R.string.breathe_advice_4);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports_d));
                } else if (ahi >= 30) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_2);
                    mAHIAdviceFour.setText(R.string.breathe_advice_4);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports_d));
                }
            }
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mAHIUnnormalBarchart, indexBean.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Flag 0 shows only the normal card. Any other flag rebuilds the extend data from scratch: the
     * list and the radio buttons are cleared, each raw item becomes a bean plus a button, and the
     * chart is drawn for the entry flagged as selected.
     */
    private void updateInExRatioUI(ReportTrendsApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mInExRatioNormalBg.setVisibility(View.VISIBLE);
            mInExRatioUnnormalBg.setVisibility(View.GONE);
        } else {
            mInExRatioNormalBg.setVisibility(View.GONE);
            mInExRatioUnnormalBg.setVisibility(View.VISIBLE);
            mBreathPhenomenon.setText(indexBean.getNormalFlagTips());
            mBreatheExtendDatas.clear();
            mFlowRadioGroup.removeAllViews();
            // Extend data arrives untyped and only an ArrayList is handled; anything else leaves
            // the radio group empty and the chart unchanged.
            if (indexBean.getExtendData() instanceof ArrayList) {
                int i = 0;
                for (Object item : (ArrayList) indexBean.getExtendData()) {
                    // Each raw item goes through a JSON tree and Gson to become a typed bean.
                    ReportTrendsApi.IndexBean.BreathExtendDataBean breathExtendDataBean =
                            GsonFactory.getSingletonGson().fromJson(GsonFactory.getSingletonGson().toJsonTree(item), ReportTrendsApi.IndexBean.BreathExtendDataBean.class);
                    mBreatheExtendDatas.add(breathExtendDataBean);

                    // 按钮id即在mBreatheExtendDatas中的下标
                    RadioButton rb = new RadioButton(getContext());
                    // i++ keeps each id equal to the entry's list position, which the
                    // checked-change listener depends on.
                    rb.setId(i++);
                    rb.setTextSize(12);
                    rb.setTextColor(getResources().getColor(R.color.white));
                    rb.setText(breathExtendDataBean.getDate());
                    rb.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_style));
                    rb.setPadding(20, 20, 20, 20);
                    mFlowRadioGroup.addView(rb);
                    // If several entries are flagged, the last one wins; if none is,
                    // mSelectExtendData keeps its earlier value.
                    if (breathExtendDataBean.getSelectedDate()) {
                        mSelectExtendData = breathExtendDataBean;
                        rb.setChecked(true);
                    }
                }
                // Drawn once after the loop, so the chart shows whichever entry ended up selected.
                updateBreathUnnormalBarChart();
            }
        }
    }

    /**
     * Builds the abnormal breathing chart from mSelectExtendData's inExRatio data: one bar per
     * non-missing value, a rounded-up y maximum, and x labels from the entry's own axis list. It
     * runs after parsing and on every radio selection.
     */
    private void updateBreathUnnormalBarChart() {
        if (mSelectExtendData == null) return;
        List<BarEntry> entryList = new ArrayList<>();
        float maxY = 0;
        for (int i = 0; i < mSelectExtendData.getInExRatioData().getData().size(); i++) {
            // Values are multiplied by 100 before plotting, so a ratio of 0.35 becomes a bar of
            // height 35. "-" marks a missing value: it gets no bar, and later bars keep their
            // index.
            if (mSelectExtendData.getInExRatioData().getData().get(i).equals("-")) {
                continue;
            }
            float value = Float.parseFloat(mSelectExtendData.getInExRatioData().getData().get(i)) * 100;
            if (value > maxY) {
                maxY = value;
            }
            entryList.add(new BarEntry(i, value));
        }
        // Above 40 the axis rounds up to the next multiple of 20 strictly above the maximum, so 55
        // gives (2+1)*20 = 60 and 60 gives 80. At 40 or below it stays at 40.
        if (maxY > 40) {
            maxY = ((int) maxY / 20 + 1) * 20;
        } else {
            maxY = 40f;
        }
        mBreathUnnormalBarchart.getAxisLeft().setAxisMaximum(maxY);

        XAxis xAxis = mBreathUnnormalBarchart.getXAxis();
        // The x range ends at the label count, so with n labels the axis spans -0.5 to n and the
        // last bar, at n-1, fits inside.
        xAxis.setAxisMaximum(mSelectExtendData.getInExRatioData().getXaxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Rounds the label position to an index. The -0.5 start rounds to 0 under
                // Math.round, and positions past the list get an empty label.
                if (Math.round(value) < mSelectExtendData.getInExRatioData().getXaxis().size()) {
                    return mSelectExtendData.getInExRatioData().getXaxis().get(Math.round(value));
                }
                return "";
            }
        });

        BarDataSet barDataSet = new BarDataSet(entryList, "");
        // Bars use a gradient between the two colors at 0.9 width, and the value formatter below
        // hides the numbers printed on them.
        barDataSet.setGradientColor(Color.parseColor("#B84DF7"), Color.parseColor("#C394FE"));
        BarData barData = new BarData(barDataSet);
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        barData.setBarWidth(0.9f);
        mBreathUnnormalBarchart.setData(barData);
        mBreathUnnormalBarchart.invalidate();
    }

    /**
     * Flag 0 fills the normal card with the raw value and chart. Any other flag uses the numeric
     * value to choose one of two image and advice sets and shows the abnormal chart.
     */
    private void updateBodyMovingUI(ReportTrendsApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mBodyMovingCountNormalBg.setVisibility(View.VISIBLE);
            mBodyMovingCountUnnormalBg.setVisibility(View.GONE);
            mBodyMovingCountNormalValue.setText(indexBean.getIndexVal());
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mBodyMovingCountNormalBarchart, indexBean.getReportTrendsDataVo());
            }
        } else {
            mBodyMovingCountNormalBg.setVisibility(View.GONE);
            mBodyMovingCountUnnormalBg.setVisibility(View.VISIBLE);
            mBodyMovingCountPhenomenon.setText(indexBean.getNormalFlagTips());
            // Parses getIndexVal as a float, so an empty or non-numeric value throws here.
            // Example: 16 > 15 takes the first branch and shows slot three; 15 takes the second
            // and hides it.
            if (Float.valueOf(indexBean.getIndexVal()) > 15) {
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
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mBodyMovingCountUnnormalBarchart, indexBean.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Flag 0 puts the value and chart in the normal card; any other flag puts the server tip and
     * chart in the abnormal card, and the definition text stays as the layout set it.
     */
    private void updateSleepEfficiencyUI(ReportTrendsApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mSleepEfficiencyNormalBg.setVisibility(View.VISIBLE);
            mSleepEfficiencyUnnormalBg.setVisibility(View.GONE);
            mSleepEfficiencyNormalValue.setText(indexBean.getIndexVal());
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepEfficiencyNormalBarchart, indexBean.getReportTrendsDataVo());
            }
        } else {
            mSleepEfficiencyNormalBg.setVisibility(View.GONE);
            mSleepEfficiencyUnnormalBg.setVisibility(View.VISIBLE);
            mSleepEfficiencyPhenomenon.setText(indexBean.getNormalFlagTips());
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepEfficiencyUnnormalBarchart, indexBean.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Shows getIndexValMinute as the normal value; concatenating with an empty string turns the
     * number into text.
     */
    private void updateFallSleepUI(ReportTrendsApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mFallAsleepTimeNormalBg.setVisibility(View.VISIBLE);
            mFallAsleepTimeUnnormalBg.setVisibility(View.GONE);
            mFallAsleepTimeNormaMinute.setText("" + indexBean.getIndexValMinute());
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mFallAsleepNormalBarchart, indexBean.getReportTrendsDataVo());
            }
        } else {
            mFallAsleepTimeNormalBg.setVisibility(View.GONE);
            mFallAsleepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mFallAsleepTimePhenomenon.setText(indexBean.getNormalFlagTips());
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mFallAsleepTimeUnnormalBarchart, indexBean.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Leave-bed count. Its normal chart gets the fixed 0..2 axis in updateDeepSleepCommonBarChart,
     * and the abnormal chart gets the usual rounding.
     */
    private void updateLeaveBadUI(ReportTrendsApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mLeaveBadCountNormalBg.setVisibility(View.VISIBLE);
            mLeaveBadCountUnnormalBg.setVisibility(View.GONE);
            mLeaveBadCountNormaValue.setText(indexBean.getIndexVal());
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mLeaveBadNormalBarchart, indexBean.getReportTrendsDataVo());
            }
        } else {
            mLeaveBadCountNormalBg.setVisibility(View.GONE);
            mLeaveBadCountUnnormalBg.setVisibility(View.VISIBLE);
            mLeaveBadCountPhenomenon.setText(indexBean.getNormalFlagTips());

            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mLeaveBadCountUnnormalBarchart, indexBean.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Same split as fall-asleep time: the normal card shows minutes from getIndexValMinute, and
     * the abnormal card shows the tip text.
     */
    private void updateNightAwakeTimeUI(ReportTrendsApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mNightAwakeTimeNormalBg.setVisibility(View.VISIBLE);
            mNightAwakeTimeUnnormalBg.setVisibility(View.GONE);
            mNightAwakeTimeNormalMinute.setText("" + indexBean.getIndexValMinute());
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mNightAwakeTimeNormalBarchart, indexBean.getReportTrendsDataVo());
            }
        } else {
            mNightAwakeTimeNormalBg.setVisibility(View.GONE);
            mNightAwakeTimeUnnormalBg.setVisibility(View.VISIBLE);
            mNightAwakeTimePhenomenon.setText(indexBean.getNormalFlagTips());
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mNightAwakeTimeUnnormalBarchart, indexBean.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Flag 0 shows hours and minutes with empty parts hidden, plus the deep-sleep percentage. Any
     * other flag shows the tip, and flag 3 also picks advice by that percentage.
     */
    private void updateDeepSleepTimeUI(ReportTrendsApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mSleepDeepTimeNormalBg.setVisibility(View.VISIBLE);
            mSleepDeepTimeUnnormalBg.setVisibility(View.GONE);
            // Minute views are made visible again first, so a zero-minute hide left by an earlier
            // report does not carry over.
            mSleepDeepTimeNormalMinute.setVisibility(View.VISIBLE);
            mSleepDeepTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepDeepTimeNormalMinute.setText("" + indexBean.getIndexValMinute());
            mSleepDeepTimeNoamalPcaValue.setText(indexBean.getIndexValPct() + "%");
            // Examples: 0 h 45 min shows only 45 and its unit, 1 h 0 min shows only 1 and its
            // unit, and 1 h 30 min shows both pairs.
            if (indexBean.getIndexValHour() == 0) {
                mSleepDeepTimeNormalHour.setVisibility(View.GONE);
                mSleepDeepTimeNormalHourUnite.setVisibility(View.GONE);
            } else {
                mSleepDeepTimeNormalHour.setVisibility(View.VISIBLE);
                mSleepDeepTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mSleepDeepTimeNormalHour.setText("" + indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mSleepDeepTimeNormalMinute.setVisibility(View.GONE);
                    mSleepDeepTimeNormalMinuteUnite.setVisibility(View.GONE);
                }
            }
            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepDeepTimeNormalBarchart, indexBean.getReportTrendsDataVo());
            }
        } else {
            mSleepDeepTimeNormalBg.setVisibility(View.GONE);
            mSleepDeepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mSleepDeepTimePhenomenon.setText(indexBean.getNormalFlagTips());
            if (indexBean.getNormalFlag() == 3) {
                // Under 20 percent shows all four slots with the first advice set; 20 or more
                // hides slots two and four and shows the second set. Example: 18 takes the first
                // branch.
                if (indexBean.getIndexValPct() < 20) {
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

            if (indexBean.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepDeepTimeUnnormalBarchart, indexBean.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Same normal/abnormal split as deep sleep, but both charts go through updateSleepTimeBarChart
     * so deep and light values are stacked.
     */
    private void updateSleepTimeUI(ReportTrendsApi.IndexBean indexBean) {
        if (indexBean.getNormalFlag() == 0) {
            mSleepTimeUnnormalBg.setVisibility(View.GONE);
            mSleepTimeNormalBg.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinute.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinute.setText("" + indexBean.getIndexValMinute());
            if (indexBean.getIndexValHour() == 0) {
                mSleepTimeNormalHour.setVisibility(View.GONE);
                mSleepTimeNormalHourUnite.setVisibility(View.GONE);
            } else {
                mSleepTimeNormalHour.setVisibility(View.VISIBLE);
                mSleepTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mSleepTimeNormalHour.setText("" + indexBean.getIndexValHour());
                if (indexBean.getIndexValMinute() == 0) {
                    mSleepTimeNormalMinute.setVisibility(View.GONE);
                    mSleepTimeNormalMinuteUnite.setVisibility(View.GONE);
                }
            }
            if (indexBean.getTrendsDataFlag()) {
                updateSleepTimeBarChart(mSleepTimeNormalBarchart, indexBean.getReportTrendsDataVo());
            }
        } else {
            mSleepTimeNormalBg.setVisibility(View.GONE);
            mSleepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mSleepTimePhenomenon.setText(indexBean.getNormalFlagTips());
            // Below 6 hours and above 10 hours get different definition texts; 6 to 10 hours leave
            // the text unchanged.
            if (indexBean.getIndexValHour() < 6) {
                mSleepTimeDefinitionContent.setText(R.string.sleep_time_definition_content_continue_1);
            } else if (indexBean.getIndexValHour() > 10) {
                mSleepTimeDefinitionContent.setText(R.string.sleep_time_definition_content_continue_2);
            }
            if (indexBean.getTrendsDataFlag()) {
                updateSleepTimeBarChart(mSleepTimeUnnormalBarchart, indexBean.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Draws one stacked bar per day, deep at the bottom and light above, and sizes the y axis to
     * the tallest stack. Light values are read at the same index as the deep values.
     */
    private void updateSleepTimeBarChart(BarChart sleepTimeBarChart, ReportTrendsApi.IndexBean.InExRatioDataBean
            inExRatioDataBean) {
        List<BarEntry> entryList = new ArrayList<>();

        float maxY = 0;
        for (int i = 0; i < inExRatioDataBean.getDeepData().size(); i++) {
            // Only the deep series is checked for "-"; whenever deep holds a number, the light
            // list at the same index has to hold one too or parsing throws.
            if (inExRatioDataBean.getDeepData().get(i).equals("-")) {
                continue;
            }
            float deepValue = Float.valueOf(inExRatioDataBean.getDeepData().get(i));
            if (maxY < deepValue) {
                maxY = deepValue;
            }

            float lightValue = Float.valueOf(inExRatioDataBean.getLightData().get(i));
            // The full stack height sets the maximum, for example 180 + 240 = 420.
            if (maxY < deepValue + lightValue) {
                maxY = deepValue + lightValue;
            }

            entryList.add(new BarEntry((i), new float[]{deepValue, lightValue}));
        }

        XAxis xAxis = sleepTimeBarChart.getXAxis();
        xAxis.setAxisMaximum(inExRatioDataBean.getXaxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (Math.round(value) < inExRatioDataBean.getXaxis().size()) {
                    return inExRatioDataBean.getXaxis().get(Math.round(value));
                }
                return "";
            }
        });

        YAxis yAxis = sleepTimeBarChart.getAxisLeft();
        // Above two hours the maximum rounds up to the next whole hour: 420 gives (7+1)*60 = 480.
        // With three forced labels that gives 0, 240 and 480, printed as 0, 4 and 8 with the hour
        // suffix.
        if (maxY > 2 * 60) {
            maxY = ((int) maxY / 60 + 1) * 60;
        }
        yAxis.setAxisMaximum(maxY);
        yAxis.setLabelCount(3, true);
        // The hour formatter is installed only for ranges above two hours; smaller ranges keep
        // whatever formatter the axis already has.
        if (maxY > 2 * 60) {
            yAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return ((int) value / 60) + "小时";
                }
            });
        }

        BarDataSet barDataSet = new BarDataSet(entryList, "");
        // One color per stack segment, in entry order: the first for deep, the second for light.
        barDataSet.setColors(Color.parseColor("#4D8EF7"), Color.parseColor("#C394FE"));
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.6f);
        sleepTimeBarChart.setData(barData);
        sleepTimeBarChart.invalidate();
    }

    /**
     * Shared single-series builder for every index chart except sleep duration and abnormal
     * breathing. It makes one bar per non-missing value at its original index, rounds up the y
     * maximum and takes x labels from the bean's axis list. The two AHI charts also get two dashed
     * limit lines.
     */
    private void updateDeepSleepCommonBarChart(BarChart barChart, ReportTrendsApi.IndexBean.InExRatioDataBean
            inExRatioDataBean) {
        List<BarEntry> entryList = new ArrayList<>();
        float maxY = 0;
        for (int i = 0; i < inExRatioDataBean.getData().size(); i++) {
            if (inExRatioDataBean.getData().get(i).equals("-")) {
                continue;
            }
            float value = Float.valueOf(inExRatioDataBean.getData().get(i));
            if (maxY < value) {
                maxY = value;
            }
            entryList.add(new BarEntry(i, value));
        }

        XAxis xAxis = barChart.getXAxis();
        xAxis.setAxisMaximum(inExRatioDataBean.getXaxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (Math.round(value) < inExRatioDataBean.getXaxis().size()) {
                    return inExRatioDataBean.getXaxis().get(Math.round(value));
                }
                return "";
            }
        });

        YAxis yAxis = barChart.getAxisLeft();
        // The normal leave-bed chart is pinned to 0..2 with labels 0, 1, 2, whatever its data. For
        // the others, a maximum above 10 rounds to the next multiple of 10 strictly above it (23
        // gives 30, 30 gives 40); at 10 or below the raw maximum is kept.
        if (mLeaveBadNormalBarchart == barChart) {
            maxY = 2;
            yAxis.setLabelCount(3, true);
        } else if (maxY > 10) {
            maxY = ((int) maxY / 10 + 1) * 10;
        }
        yAxis.setAxisMaximum(maxY);

        // One dashed line sits at 5, and one in the second color sits at the stored AHI from
        // mDisMakeAhi; each call adds both lines to the axis.
        if (barChart == mAHINormalBarchart || barChart == mAHIUnnormalBarchart) {
            LimitLine ll1 = new LimitLine(5, "");
            ll1.setLineColor(Color.parseColor("#C394FE"));
            ll1.enableDashedLine(5f, 3f, 0f);
            ll1.setLineWidth(1f);

            LimitLine ll2 = new LimitLine(mDisMakeAhi, "");
            ll2.setLineColor(Color.parseColor("#FF4D4F"));
            ll2.enableDashedLine(5f, 3f, 0f);
            ll2.setLineWidth(1f);

            yAxis.addLimitLine(ll1);
            yAxis.addLimitLine(ll2);
        }

        BarDataSet barDataSet = new BarDataSet(entryList, "");
        barDataSet.setGradientColor(Color.parseColor("#4D8EF7"), Color.parseColor("#C394FE"));
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        BarData barData = new BarData(barDataSet);
        // A width of 0.6 leaves a gap between bars, narrower than the 0.9 used for the breathing
        // chart.
        barData.setBarWidth(0.6f);
        barChart.setData(barData);
        barChart.invalidate();
    }

    /**
     * Turns each day's min/max pair into a candle spanning min to max, with open = high = max and
     * close = low = min, so every candle is a falling one. Every day gets an x label, even when
     * its value is "-" and no candle is drawn.
     */
    private void updateCandleStickCharts(CandleStickChart chart, ReportTrendsApi.RateVoBean
            rateVoBean) {
        ArrayList<CandleEntry> candleEntryList = new ArrayList<>();
        final List<String> xVals = new ArrayList<>();
        // Stays at Float.MAX_VALUE when no day has data, which leaves the breathing axis floor at
        // 10.
        float minY = Float.MAX_VALUE;
        for (int i = 0; i < rateVoBean.getDataList().size(); i++) {
            ReportTrendsApi.DataBean item = rateVoBean.getDataList().get(i);
            xVals.add(item.getDate());
            if (item.getMin().equals("-") || item.getMax().equals("-")) {
                continue;
            }
            float min = Float.valueOf(item.getMin());
            float max = Float.valueOf(item.getMax());
            if (minY > min) {
                minY = min;
            }
            candleEntryList.add(new CandleEntry(i, max, min, max, min));
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMaximum(xVals.size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (Math.round(value) < xVals.size()) {
                    return xVals.get(Math.round(value));
                }
                return "";
            }
        });

        YAxis yAxis = chart.getAxisLeft();
        // Only the breathing chart moves its floor: a lowest minimum of 8 keeps 0, while 12 lifts
        // it to 10. The heart chart keeps the 0 from initCandleStickChart.
        if (mBreathRateChart == chart) {
            if (minY < 10) {
                yAxis.setAxisMinimum(0);
            } else {
                yAxis.setAxisMinimum(10);
            }
        }

        CandleDataSet candleDataSet = new CandleDataSet(candleEntryList, "");//图例的标题
        candleDataSet.setDrawIcons(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShadowColor(Color.DKGRAY);
        candleDataSet.setShadowWidth(0.8f);
        candleDataSet.setBarSpace(0.3f);
        candleDataSet.setDrawValues(false);
        CandleData candleData = new CandleData(candleDataSet);
        chart.setData(candleData);
        chart.invalidate();
    }

    /**
     * Plots one candle per night from four times converted by stringToMinute. The wick runs from
     * going to bed (low) to leaving bed (high), and the body runs from falling asleep (close) to
     * waking (open). Days whose bed time is "-" keep their x label but get no candle.
     */
    private void updateSleepStickChart() {
        ArrayList<CandleEntry> candleEntryList = new ArrayList<>();
        final List<String> xVals = new ArrayList<>();
        for (int i = 0; i < mBean.getSleepLawVo().getSleepLawDataList().size(); i++) {
            ReportTrendsApi.SleepLawDataBean item = mBean.getSleepLawVo().getSleepLawDataList().get(i);
            xVals.add(item.getDate());
            // Only the bed time is checked for "-"; the other three times then have to be in H:mm
            // form or contain one of the two markers.
            if (item.getGetBedIdx().equals("-")) {
                continue;
            }
            int getBedIdx = stringToMinute(item.getGetBedIdx());
            int sleepStIdx = stringToMinute(item.getSleepStIdx());
            int sleepEdIdx = stringToMinute(item.getSleepEdIdx());
            int leaveBedIdx = stringToMinute(item.getLeaveBedIdx());
            // Waking is normally later than falling asleep, so open > close and the candle is a
            // decreasing one; this is why the decreasing color and fill style set below apply.
            candleEntryList.add(new CandleEntry(i, leaveBedIdx, getBedIdx, sleepEdIdx, sleepStIdx));
        }

        XAxis xAxis = mSleepCycleChart.getXAxis();
        xAxis.setAxisMaximum(xVals.size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (Math.round(value) < xVals.size()) {
                    return xVals.get(Math.round(value));
                }
                return "";
            }
        });

        YAxis yAxis = mSleepCycleChart.getAxisLeft();
        // Pins the axis to 0..720 minutes, the twelve hours from 20:00, which is also the value
        // stringToMinute returns for the after-range marker.
        yAxis.setAxisMinimum(0);
        yAxis.setAxisMaximum(12 * 60);
        // Three labels (forced when the chart is set up) on the pinned 20:00 to 08:00 scale, told
        // apart by value: the bottom reads 8PM, the top 8AM and the middle (360) 2AM.
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value <= yAxis.getAxisMinimum() ? "8PM" : value >= yAxis.getAxisMaximum() ? "8AM" : "2AM";
            }
        });

        CandleDataSet candleDataSet = new CandleDataSet(candleEntryList, "");//图例的标题
        candleDataSet.setDrawIcons(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShadowColor(Color.DKGRAY);
        candleDataSet.setShadowWidth(0.8f);
        candleDataSet.setBarSpace(0.3f);
        candleDataSet.setDecreasingColor(Color.parseColor("#4D8EF7"));
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setShowCandleBar(false);
        candleDataSet.setDrawValues(false);

        CandleData candleData = new CandleData(candleDataSet);
        mSleepCycleChart.setData(candleData);
        mSleepCycleChart.invalidate();
    }

    /**
     * Forwards to the base handler first, then opens the AHI popup only when the help image was
     * tapped.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mAHINnormalMarkImage) {
            showUnknowAHIPopwindow();
        }
    }

    /**
     * Dims the host activity window to half alpha while the popup is shown and restores full alpha
     * on dismiss. The popup is focusable and outside-touchable, so a tap outside it or the back
     * key closes it and runs the restore.
     */
    private void showUnknowAHIPopwindow() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_unknow_ahi, null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        PopupWindow popWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        View rootView = getView();
        // Anchored at the bottom edge of the fragment's root view, full width with content-sized
        // height.
        popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });
    }
}
