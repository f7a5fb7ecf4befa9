/*
 * Loads a multi-day sleep health report for the bed id and date kept in shared preferences, then
 * fills a scrolling page of sections: sleep time, deep sleep, night waking, leaving bed, falling
 * asleep, efficiency, body movement, AHI, breathing ratio, sleep cycle, breath rate and heart
 * rate. The call order is fixed. initView binds every view and listener, and initData styles each
 * chart before it calls requestReportTrends. That request's success callback stores the bean in
 * mBean and runs updateReportAllUI, which sends each index by its key to an update method. Each
 * update method picks the normal or abnormal panel from normalFlag and passes the trend data to a
 * shared chart builder. State is shared across calls: mDisMakeAhi is written by the AHI update and
 * read by the chart builder, and the breathing radio group and its chart share mBreatheExtendDatas
 * and mSelectExtendData.
 */
package com.galvovia.smarthealth.health;

import android.graphics.Color;
import android.graphics.Paint;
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
 * Almost every section has two sibling panels, a normal one and an abnormal one, plus a chart in
 * each. An update shows exactly one panel, so its fields come in matching pairs.
 */
@SuppressWarnings("all")
public class HealthReportAllFragment extends BaseFragment {
    //睡眠时长区间
    private LinearLayout mSleepTimeNormalBg;
    /**
     * The hour and minute values and their unit labels are separate views. This lets an update
     * hide a zero hour, or a zero minute when the hour is set, without touching the other value.
     */
    private TextView mSleepTimeNormalHour;
    private TextView mSleepTimeNormalHourUnite;
    private TextView mSleepTimeNormalMinute;
    private TextView mSleepTimeNormalMinuteUnite;
    private BarChart mSleepTimeNormalBarchart;

    /**
     * This panel is shown instead of the normal one whenever the index's normalFlag is not 0. It
     * carries the server's tips text and a definition chosen from the hour value.
     */
    private LinearLayout mSleepTimeUnnormalBg;
    private TextView mSleepTimePhenomenon;
    private TextView mSleepTimeDefinitionContent;
    private BarChart mSleepTimeUnnormalBarchart;

    //深睡时长区间
    private LinearLayout mSleepDeepTimeNormalBg;
    private TextView mSleepDeepTimeNormalHour;
    private TextView mSleepDeepTimeNormalHourUnite;
    private TextView mSleepDeepTimeNormalMinute;
    private TextView mSleepDeepTimeNormalMinuteUnite;
    /**
     * Holds the deep-sleep share, shown as indexValPct followed by a percent sign.
     */
    private TextView mSleepDeepTimeNoamalPcaValue;
    private BarChart mSleepDeepTimeNormalBarchart;

    private LinearLayout mSleepDeepTimeUnnormalBg;
    private TextView mSleepDeepTimePhenomenon;
    private TextView mSleepDeepTimeDefinitionContent;
    private BarChart mSleepDeepTimeUnnormalBarchart;

    /**
     * These are advice slots on the abnormal deep-sleep panel. When normalFlag is 3, their icon,
     * texts and the visibility of slots two and four change with whether the deep-sleep share is
     * below 20.
     */
    private ImageView mDeepSideOneImage;
    private TextView mDeepSideOneText;

    private RelativeLayout mDeepSideTwoBg;
    private TextView mDeepSideThreeText;
    private RelativeLayout mDeepSideFourBg;


    //夜间苏醒
    private LinearLayout mNightAwakeTimeNormalBg;
    private TextView mNightAwakeTimeNormalMinute;
    private BarChart mNightAwakeTimeNormalBarchart;

    private LinearLayout mNightAwakeTimeUnnormalBg;
    private TextView mNightAwakeTimePhenomenon;
    private TextView mNightAwakeTimeDefinitionContent;
    private BarChart mNightAwakeTimeUnnormalBarchart;

    //离床次数
    private LinearLayout mLeaveBadCountNormalBg;
    private TextView mLeaveBadCountNormaValue;
    private BarChart mLeaveBadNormalBarchart;

    private LinearLayout mLeaveBadCountUnnormalBg;
    private TextView mLeaveBadCountPhenomenon;
    private TextView mLeaveBadCountDefinitionContent;
    private BarChart mLeaveBadCountUnnormalBarchart;

    //入睡时长
    private LinearLayout mFallAsleepTimeNormalBg;
    private TextView mFallAsleepTimeNormaMinute;
    private BarChart mFallAsleepNormalBarchart;

    private LinearLayout mFallAsleepTimeUnnormalBg;
    private TextView mFallAsleepTimePhenomenon;
    private TextView mFallAsleepTimeDefinitionContent;
    private BarChart mFallAsleepTimeUnnormalBarchart;

    //睡眠效率
    private LinearLayout mSleepEfficiencyNormalBg;
    private TextView mSleepEfficiencyNormalValue;
    private BarChart mSleepEfficiencyNormalBarchart;

    private LinearLayout mSleepEfficiencyUnnormalBg;
    private TextView mSleepEfficiencyPhenomenon;
    private TextView mSleepEfficiencyDefinitionContent;
    private BarChart mSleepEfficiencyUnnormalBarchart;

    //体动数
    private LinearLayout mBodyMovingCountNormalBg;
    private TextView mBodyMovingCountNormalValue;
    private BarChart mBodyMovingCountNormalBarchart;

    private LinearLayout mBodyMovingCountUnnormalBg;
    private TextView mBodyMovingCountPhenomenon;
    private TextView mBodyMovingCountDefinitionContent;
    private BarChart mBodyMovingCountUnnormalBarchart;

    /**
     * These are advice slots on the abnormal body-movement panel. Their icons and texts, and the
     * visibility of the third slot, change with whether the count is above 15.
     */
    private ImageView mBodyMovingSideOneImage;
    private ImageView mBodyMovingSideTwoImage;

    private TextView mBodyMovingSideOneText;
    private TextView mBodyMovingSideTwoText;

    private RelativeLayout mBodyMovingSideThreeBg;

    //AHI区间
    private LinearLayout mAHINormalBg;
    private TextView mNormalAhiValue;
    /**
     * Tapping this mark opens the bottom popup in showUnknowAHIPopwindow. The fragment itself is
     * registered as its click listener in initView.
     */
    private ImageView mAHINnormalMarkImage;
    private BarChart mAHINormalBarchart;

    private LinearLayout mAHIUnnormalBg;
    private TextView mAHIDefinitionContent;
    /**
     * This image is swapped between two icons by the AHI severity band computed in updateAHIUI.
     */
    private ImageView mSportsUnnormalImage;
    private TextView mAHIAdviceFour;
    private TextView mAHIPhenomenon;
    private BarChart mAHIUnnormalBarchart;

    //呼吸规律
    private LinearLayout mInExRatioNormalBg;
    private LinearLayout mInExRatioUnnormalBg;
    private TextView mBreathPhenomenon;
    /**
     * Gets one radio button per extend-data entry, rebuilt on each updateInExRatioUI call. Each
     * button id equals its entry's position in mBreatheExtendDatas.
     */
    private FlowRadioGroup mFlowRadioGroup;
    private BarChart mBreathUnnormalBarchart;

    //睡眠周期
    private CandleStickChart mSleepCycleChart;

    private LinearLayout mSleepTypeBg;
    private TextView mSleepType;
    private TextView mSleepTypeContent;

    private LinearLayout mSleepLawBg;
    private TextView mSleepLaw;
    private TextView mSleepLawContent;

    /**
     * This panel and the breath and heart bottom panels are made visible only when the response's
     * resultFlag is true. Nothing in this class hides them again.
     */
    private LinearLayout mSleepLawBouttomBg;

    private LinearLayout mBreathRateBouttoBg;
    private TextView mBreathRateLow;
    private TextView mBreathRateAvg;
    private TextView mBreathRateAvgContent;
    private TextView mBreathRateHight;
    private CandleStickChart mBreathRateChart;

    private LinearLayout mHeartRateBouttoBg;
    private TextView mHeartRateLow;
    private TextView mHeartRateAvg;
    private TextView mHeartRateAvgContent;
    private TextView mHeartRateHight;
    private CandleStickChart mHeartRateChart;

    /**
     * Holds the last non-null response body, and stays null until the first successful request.
     * updateReportAllUI and updateSleepStickChart read it without a null check, so they may run
     * only after it is set.
     */
    private ReportTrendsApi.ReportTrendsBean mBean;
    /**
     * Holds the last non-empty AHI value parsed in updateAHIUI, and starts at 0. It chooses the
     * severity band and also sets the height of the red limit line on both AHI charts.
     */
    private float mDisMakeAhi = 0;

    /**
     * Holds the parsed breathing entries in radio-button order, so a checked id can index straight
     * into this list.
     */
    List<ReportTrendsApi.IndexBean.BreathExtendDataBean> mBreatheExtendDatas;
    /**
     * Holds the entry whose series the breathing chart draws. initData seeds it with an empty
     * bean, and it is replaced by the server-flagged entry or by the user's radio choice.
     */
    ReportTrendsApi.IndexBean.BreathExtendDataBean mSelectExtendData;

    @Override
    protected int getLayoutId() {
        // Supplies the layout that initView reads every view from.
        return R.layout.fragment_health_report_all;
    }

    /**
     * Must run before initData. The chart set-up there and the identity checks in initBarCharts
     * compare against these fields, so a field left unbound would be null when those run.
     */
    @Override
    protected void initView() {
        //睡眠时长区间
        mSleepTimeNormalBg = findViewById(R.id.ll_sleep_time_normal_bg);
        mSleepTimeNormalHour = findViewById(R.id.tv_sleep_time_normal_hour);
        mSleepTimeNormalHourUnite = findViewById(R.id.tv_sleep_time_normal_hour_unite);
        mSleepTimeNormalMinute = findViewById(R.id.tv_sleep_time_normal_minute);
        mSleepTimeNormalMinuteUnite = findViewById(R.id.tv_sleep_time_normal_minute_unite);
        mSleepTimeNormalBarchart = findViewById(R.id.sleep_time_normal_bar_chart);


        mSleepTimeUnnormalBg = findViewById(R.id.ll_sleep_time_unnormal_bg);
        mSleepTimePhenomenon = findViewById(R.id.tv_sleep_time_phenomenon);
        mSleepTimeDefinitionContent = findViewById(R.id.tv_sleep_time_definition_content);
        mSleepTimeUnnormalBarchart = findViewById(R.id.sleep_time_unnormal_bar_chart);

        //深睡时长区间
        mSleepDeepTimeNormalBg = findViewById(R.id.ll_sleep_deep_time_normal_bg);
        mSleepDeepTimeNormalHour = findViewById(R.id.tv_sleep_deep_time_normal_hour);
        mSleepDeepTimeNormalHourUnite = findViewById(R.id.tv_sleep_deep_time_normal_hour_unite);
        mSleepDeepTimeNormalMinute = findViewById(R.id.tv_sleep_deep_time_normal_minute);
        mSleepDeepTimeNormalMinuteUnite = findViewById(R.id.tv_sleep_deep_time_normal_minute_unite);
        mSleepDeepTimeNoamalPcaValue = findViewById(R.id.tv_sleep_deep_time_normal_value_pcg);
        mSleepDeepTimeNormalBarchart = findViewById(R.id.sleep_deep_time_normal_bar_chart);

        mSleepDeepTimeUnnormalBg = findViewById(R.id.ll_sleep_deep_time_unnormal_bg);
        mSleepDeepTimePhenomenon = findViewById(R.id.tv_sleep_deep_time_phenomenon);
        mSleepDeepTimeDefinitionContent = findViewById(R.id.tv_sleep_deep_time_definition_content);
        mSleepDeepTimeUnnormalBarchart = findViewById(R.id.sleep_deep_time_unnormal_bar_chart);

        mDeepSideOneImage = findViewById(R.id.iv_deep_side_1);
        mDeepSideOneText = findViewById(R.id.tv_deep_side_1);
        mDeepSideTwoBg = findViewById(R.id.rl_deep_side_bg_2);
        mDeepSideThreeText = findViewById(R.id.tv_deep_side_3);
        mDeepSideFourBg = findViewById(R.id.rl_deep_side_bg_4);


        //夜间苏醒
        mNightAwakeTimeNormalBg = findViewById(R.id.ll_night_awake_time_normal_bg);
        mNightAwakeTimeNormalMinute = findViewById(R.id.tv_night_awake_time_normal_minute);
        mNightAwakeTimeNormalBarchart = findViewById(R.id.night_awake_time_normal_bar_chart);

        mNightAwakeTimeUnnormalBg = findViewById(R.id.ll_night_awake_time_unnormal_bg);
        mNightAwakeTimePhenomenon = findViewById(R.id.tv_night_awake_time_phenomenon);
        mNightAwakeTimeDefinitionContent = findViewById(R.id.tv_night_awake_time_definition_content);
        mNightAwakeTimeUnnormalBarchart = findViewById(R.id.night_awake_time_unnormal_bar_chart);

        //离床次数
        mLeaveBadCountNormalBg = findViewById(R.id.ll_leave_bad_count_normal_bg);
        mLeaveBadCountNormaValue = findViewById(R.id.tv_leave_bad_normal_count);
        mLeaveBadNormalBarchart = findViewById(R.id.leave_bad_normal_bar_chart);


        mLeaveBadCountUnnormalBg = findViewById(R.id.ll_leave_bad_count_unnormal_bg);
        mLeaveBadCountPhenomenon = findViewById(R.id.tv_leave_bad_count_phenomenon);
        mLeaveBadCountDefinitionContent = findViewById(R.id.tv_leave_bad_count_definition_content);
        mLeaveBadCountUnnormalBarchart = findViewById(R.id.leave_bad_count_unnormal_bar_chart);

        //入睡时长
        mFallAsleepTimeNormalBg = findViewById(R.id.ll_fall_asleep_time_normal_bg);
        mFallAsleepTimeNormaMinute = findViewById(R.id.tv_fall_asleep_time_normal_minute);
        mFallAsleepNormalBarchart = findViewById(R.id.fall_asleep_time_normal_bar_chart);

        mFallAsleepTimeUnnormalBg = findViewById(R.id.ll_fall_asleep_time_unnormal_bg);
        mFallAsleepTimePhenomenon = findViewById(R.id.tv_fall_asleep_time_phenomenon);
        mFallAsleepTimeDefinitionContent = findViewById(R.id.tv_fall_asleep_time_definition_content);
        mFallAsleepTimeUnnormalBarchart = findViewById(R.id.fall_asleep_time_unnormal_bar_chart);

        //睡眠效率
        mSleepEfficiencyNormalBg = findViewById(R.id.ll_sleep_efficiency_normal_bg);
        mSleepEfficiencyNormalValue = findViewById(R.id.tv_sleep_efficiency_normal_value);
        mSleepEfficiencyNormalBarchart = findViewById(R.id.sleep_efficiency_normal_bar_chart);

        mSleepEfficiencyUnnormalBg = findViewById(R.id.ll_sleep_efficiency_unnormal_bg);
        mSleepEfficiencyPhenomenon = findViewById(R.id.tv_sleep_efficiency_phenomenon);
        mSleepEfficiencyDefinitionContent = findViewById(R.id.tv_sleep_efficiency_definition_content);
        mSleepEfficiencyUnnormalBarchart = findViewById(R.id.sleep_efficiency_unnormal_bar_chart);

        //体动数
        mBodyMovingCountNormalBg = findViewById(R.id.ll_body_moving_count_normal_bg);
        mBodyMovingCountNormalValue = findViewById(R.id.tv_body_moving_count_normal_value);
        mBodyMovingCountNormalBarchart = findViewById(R.id.body_moving_count_normal_bar_chart);


        mBodyMovingCountUnnormalBg = findViewById(R.id.ll_body_moving_count_unnormal_bg);
        mBodyMovingCountPhenomenon = findViewById(R.id.tv_body_moving_count_phenomenon);
        mBodyMovingCountDefinitionContent = findViewById(R.id.tv_body_moving_count_definition_content);
        mBodyMovingCountUnnormalBarchart = findViewById(R.id.body_moving_count_unnormal_bar_chart);

        mBodyMovingSideOneImage = findViewById(R.id.iv_body_moving_count_side_1);
        mBodyMovingSideTwoImage = findViewById(R.id.iv_body_moving_count_side_2);

        mBodyMovingSideOneText = findViewById(R.id.tv_body_moving_count_side_1);
        mBodyMovingSideTwoText = findViewById(R.id.tv_body_moving_count_side_2);

        mBodyMovingSideThreeBg = findViewById(R.id.rl_body_moving_count_side_3_bg);

        //AHI区间
        mAHINormalBg = findViewById(R.id.ll_ahi_normal_bg);
        mNormalAhiValue = findViewById(R.id.tv_normal_ahi_value);
        mAHINnormalMarkImage = findViewById(R.id.iv_normal_mark);
        mAHINormalBarchart = findViewById(R.id.ahi_normal_bar_chart);

        mAHIUnnormalBg = findViewById(R.id.ll_ahi_unnormal_bg);
        mAHIDefinitionContent = findViewById(R.id.tv_ahi_definition_content);
        mSportsUnnormalImage = findViewById(R.id.iv_sports_unnormal);
        mAHIAdviceFour = findViewById(R.id.tv_ahi_advice_4);
        mAHIPhenomenon = findViewById(R.id.tv_ahi_phenomenon);
        mAHIUnnormalBarchart = findViewById(R.id.ahi_unnormal_bar_chart);

        //呼吸规律
        mInExRatioNormalBg = findViewById(R.id.ll_breathe_ratio_normal_bg);
        mInExRatioUnnormalBg = findViewById(R.id.ll_breathe_ratio_unnormal_bg);
        mBreathPhenomenon = findViewById(R.id.tv_breath_phenomenon);
        mFlowRadioGroup = findViewById(R.id.radio_group);
        mBreathUnnormalBarchart = findViewById(R.id.breath_unnormal_bar_chart);

        //睡眠周期
        mSleepCycleChart = findViewById(R.id.sleep_cycle_bar_chart);

        mSleepTypeBg = findViewById(R.id.ll_sleep_type_bg);
        mSleepType = findViewById(R.id.tv_sleep_type);
        mSleepTypeContent = findViewById(R.id.tv_sleep_type_content);

        mSleepLawBg = findViewById(R.id.ll_sleep_law_bg);
        mSleepLaw = findViewById(R.id.tv_sleep_law_type);
        mSleepLawContent = findViewById(R.id.tv_sleep_law_type_content);

        mSleepLawBouttomBg = findViewById(R.id.ll_sleep_law_bouttom_bg);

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


        // Each user choice swaps the selected entry and redraws only the breathing chart. The rest
        // of the report stays as it is.
        mFlowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio button ids are the indexes into mBreatheExtendDatas
                mSelectExtendData = mBreatheExtendDatas.get(checkedId);
                updateBreathUnnormalBarChart();
            }
        });


        // Routes clicks on the AHI mark to this fragment's onClick, which opens the explanation
        // popup.
        mAHINnormalMarkImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The list and a placeholder bean are created before any data arrives. The radio listener
        // and updateBreathUnnormalBarChart can then dereference them from the start.
        mBreatheExtendDatas = new ArrayList<>();
        mSelectExtendData = new ReportTrendsApi.IndexBean.BreathExtendDataBean();
        // Each chart is styled once here. Later updates change only data, axis maximum, label
        // count, formatters and limit lines, so styling added here applies to every refresh.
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

        // The request is issued last. Its callback writes straight into the charts, which by then
        // already have their axes and renderers.
        requestReportTrends();
    }

    private void requestReportTrends() {
        // Both keys are read on every request, so whatever date and bed id another screen last
        // saved decide which report loads. Missing keys fall back to the given defaults.
        String date = SPUtils.getInstance(getContext()).getString("HEALTH_TRENDS_CURRENT_DATE_KEY", "");
        Integer bedid = SPUtils.getInstance(getContext()).getInt("HEALTH_TRENDS_CURRENT_BAD_ID_KEY", 0);
        // Issues a GET built from the stored bed id and date. The result comes back through the
        // callback below, which HttpCallback binds to this fragment.
        EasyHttp.get(this)
                .api(new ReportTrendsApi()
                        .setBedId(bedid)
                        .setDate(date)
                        .setHealthTrendsDays(-1))
                .request(new HttpCallback<HttpData<ReportTrendsApi.ReportTrendsBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<ReportTrendsApi.ReportTrendsBean> data) {
                        super.onSucceed(data);
                        // A response without a body returns early. mBean and every view keep their
                        // previous state.
                        if (data.getData() == null) {
                            return;
                        }
                        mBean = data.getData();
                        // resultFlag only ever reveals the three bottom panels. A false flag
                        // leaves them as the layout or an earlier response left them.
                        if(mBean.getResultFlag()){
                            mHeartRateBouttoBg.setVisibility(View.VISIBLE);
                            mBreathRateBouttoBg.setVisibility(View.VISIBLE);
                            mSleepLawBouttomBg.setVisibility(View.VISIBLE);
                        }
                        updateReportAllUI();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure the exception's message is shown as a toast. mBean and the
                        // page stay unchanged.
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Requires a non-null mBean. It renders the index list first, then the sleep-law block, then
     * the breath-rate and heart-rate candle charts, each block skipped when its part of the bean
     * is null.
     */
    private void updateReportAllUI() {


        if (mBean.getReportIndexList() != null) {
            // Keys are matched by exact string. An unknown key is skipped, and a repeated key runs
            // its update again, so the last occurrence decides what the section shows.
            for (ReportTrendsApi.IndexBean index : mBean.getReportIndexList()) {
                if (index.getIndex().equals("sleepDuration")) {
                    updateSleepTimeUI(index);
                } else if (index.getIndex().equals("deepSleepDuration")) {
                    updateDeepSleepTimeUI(index);
                } else if (index.getIndex().equals("wakeUpDuration")) {
                    updateNightAwakeTimeUI(index);
                } else if (index.getIndex().equals("outBedNum")) {
                    updateLeaveBadUI(index);
                } else if (index.getIndex().equals("sleepStDuration")) {
                    updateFallSleepUI(index);
                } else if (index.getIndex().equals("sleepEff")) {
                    updateSleepEfficiencyUI(index);
                } else if (index.getIndex().equals("turnOverIndex")) {
                    updateBodyMovingUI(index);
                } else if (index.getIndex().equals("inExRatio")) {
                    updateInExRatioUI(index);
                } else if (index.getIndex().equals("ahi")) {
                    updateAHIUI(index);
                }
            }
        }


        if (mBean.getSleepLawVo() != null) {
            // The cycle chart is drawn before the texts below are checked. It appears even when
            // the sleep-law type is empty and its panel is hidden.
            updateSleepStickChart();

            // An empty type hides the type panel. Otherwise the type text is shown and its
            // description is picked from four fixed label values.
            if (mBean.getSleepLawVo().getSleepLawType().equals("")) {
                mSleepTypeBg.setVisibility(View.GONE);
            } else {
                mSleepTypeBg.setVisibility(View.VISIBLE);
                mSleepType.setText(mBean.getSleepLawVo().getSleepLawType());
                // A label that matches none of the four values shows its own text but keeps
                // whatever description was set before.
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


            // The irregular-sleep panel follows the flag directly and is shown or hidden on every
            // response that has a sleep-law block.
            if (mBean.getSleepLawVo().getSleepLawIrregularFlag()) {
                mSleepLawBg.setVisibility(View.VISIBLE);
            } else {
                mSleepLawBg.setVisibility(View.GONE);
            }
        }

        if (mBean.getBreathRateTrendsVo() != null) {
            // The %d conversions need getMin, getAvg and getMax to return integral types;
            // String.format throws IllegalFormatConversionException for floating or string values.
            // The low and high texts carry the opening and closing full-width brackets, so the
            // three views read as one phrase.
            mBreathRateLow.setText(String.format("（最低%d次/分钟", mBean.getBreathRateTrendsVo().getMin()));
            mBreathRateAvg.setText(String.format("平均%d次/分钟", mBean.getBreathRateTrendsVo().getAvg()));
            mBreathRateAvgContent.setText(mBean.getBreathRateTrendsVo().getAvgLabel());
            mBreathRateHight.setText(String.format("最高%d次/分钟）", mBean.getBreathRateTrendsVo().getMax()));
            // The per-day min and max strings from the same bean feed the candle chart. The text
            // numbers above come from the summary fields instead.
            updateCandleStickCharts(mBreathRateChart, mBean.getBreathRateTrendsVo());
        }

        if (mBean.getHeartRateTrendsVo() != null) {
            // Follows the same format rules as the breath texts above. Only the source bean and
            // the target views differ.
            mHeartRateLow.setText(String.format("（最低%d次/分钟", mBean.getHeartRateTrendsVo().getMin()));
            mHeartRateAvg.setText(String.format("平均%d次/分钟", mBean.getHeartRateTrendsVo().getAvg()));
            mHeartRateAvgContent.setText(mBean.getHeartRateTrendsVo().getAvgLabel());
            mHeartRateHight.setText(String.format("最高%d次/分钟）", mBean.getHeartRateTrendsVo().getMax()));
            // Draws the heart chart with the same builder as the breath chart. Only the breath
            // chart gets the adjusted Y minimum inside it.
            updateCandleStickCharts(mHeartRateChart, mBean.getHeartRateTrendsVo());
        }
    }

    /**
     * Gives every candle chart the same look. Touch zoom is off, the description and legend are
     * hidden, only the left axis is shown, and the custom rounded renderer is installed.
     */
    private void initCandleStickChart(CandleStickChart candleStickChart) {
        candleStickChart.setNoDataText("没有数据哦");
        candleStickChart.setPinchZoom(false);
        candleStickChart.setDrawGridBackground(false);
        candleStickChart.setScaleEnabled(false);
        candleStickChart.setDoubleTapToZoomEnabled(false);
        candleStickChart.setExtraOffsets(5, 5, 5, 5);
        candleStickChart.getXAxis().setDrawGridLines(false);
        candleStickChart.getDescription().setEnabled(false);
        candleStickChart.getLegend().setEnabled(false);
        XAxis xAxis = candleStickChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The later call to -0.5 replaces this minimum. The -0.5 puts half a slot before entry 0,
        // so its candle is not cut at the left edge.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        xAxis.setTextColor(Color.parseColor("#4D5EA1"));
        // Forces exactly seven evenly spaced X labels. The value formatters round each one to the
        // nearest index and look up its date text.
        xAxis.setLabelCount(7, true);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps axis steps at whole slots, which matches the integer x
        // positions given to every entry.
        xAxis.setGranularity(1f);
        xAxis.setYOffset(5f);

        candleStickChart.getAxisRight().setEnabled(false);
        YAxis yAxis = candleStickChart.getAxisLeft();
        yAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        yAxis.setTextColor(Color.parseColor("#4D5EA1"));
        yAxis.setDrawGridLines(false);
        // The breath-rate chart later raises this minimum to 10 unless a day's minimum is below
        // 10. The sleep-cycle chart sets it to 0 again.
        yAxis.setAxisMinimum(0f);
        // On the sleep-cycle chart this forced count of 3 puts its labels at 8PM, 2AM and 8AM.
        yAxis.setLabelCount(3, true);
        // Replaces the default candle renderer, using the chart's own animator and viewport
        // handler. It is set before any data arrives.
        candleStickChart.setRenderer(new CandleStickConnerChartRenderer(candleStickChart, candleStickChart.getAnimator(), candleStickChart.getViewPortHandler()));
    }


    /**
     * Shares the candle-chart styling, but uses four forced Y labels and installs the rounded bar
     * renderer on every chart except the two stacked sleep-time charts.
     */
    private void initBarCharts(BarChart barChart) {
        barChart.setNoDataText("没有数据哦");
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setExtraOffsets(5, 5, 5, 5);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        xAxis.setTextColor(Color.parseColor("#4D5EA1"));
        xAxis.setLabelCount(7, true);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setYOffset(5f);

        barChart.getAxisRight().setEnabled(false);
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        yAxis.setTextColor(Color.parseColor("#4D5EA1"));
        yAxis.setDrawGridLines(false);
        yAxis.setAxisMinimum(0f);
        // Four labels is the default. updateSleepTimeBarChart and the normal leave-bed chart
        // switch their charts to three labels when they draw.
        yAxis.setLabelCount(4, true);

        // The stacked sleep time charts keep the default renderer
        if (barChart == mSleepTimeNormalBarchart || barChart == mSleepTimeUnnormalBarchart) {
        } else {
            barChart.setRenderer(new BarConnerChartRenserer(barChart, barChart.getAnimator(), barChart.getViewPortHandler()));
        }
    }

    /**
     * Handles the AHI index. It parses the value into mDisMakeAhi before choosing a panel, because
     * the severity band and the red limit line both read that field.
     */
    private void updateAHIUI(ReportTrendsApi.IndexBean index) {
        // An empty value keeps the previous mDisMakeAhi, which is 0 on first use. A non-empty
        // value must be numeric, or Float.valueOf throws NumberFormatException.
        if (!index.getIndexVal().equals("")) {
            mDisMakeAhi = Float.valueOf(index.getIndexVal());
        }
        if (index.getNormalFlag().intValue() == 0) {
            if (index.getIndexVal().equals("")) {
                // A normal flag with an empty value returns before any visibility change, so both
                // AHI panels keep their previous state.
                return;
            }
            mAHINormalBg.setVisibility(View.VISIBLE);
            mAHIUnnormalBg.setVisibility(View.GONE);

            mNormalAhiValue.setText(index.getIndexVal());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mAHINormalBarchart, index.getReportTrendsDataVo());
            }
        } else {
            mAHINormalBg.setVisibility(View.GONE);
            mAHIUnnormalBg.setVisibility(View.VISIBLE);

            mAHIPhenomenon.setText(index.getNormalFlagTips());

            // Reads the field, so an abnormal index with an empty value is banded by an earlier
            // AHI value or by the initial 0.
            float disMakeAHI = mDisMakeAhi;

            // Only flag 3 changes the definition, advice and icon. Other non-zero flags keep the
            // previous ones. Bands: below 15, from 15 up to under 30, and 30 or more. For example,
            // 22.5 gives the second definition, advice 4 and the second icon.
            if (index.getNormalFlag().intValue() == 3) {
                if (disMakeAHI < 15) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content);
                    mAHIAdviceFour.setText(R.string.breathe_advice_3);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports));
                } else if (disMakeAHI < 30) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_1);
                    mAHIAdviceFour.setText(R.string.breathe_advice_4);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports_d));
                } else if (disMakeAHI >= 30) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_2);
                    mAHIAdviceFour.setText(R.string.breathe_advice_4);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports_d));
                }
            }

            // The trend chart is drawn only when the trends flag is set. Otherwise it keeps the
            // no-data text or its previous data.
            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mAHIUnnormalBarchart, index.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Handles the breathing-ratio index. A normal flag only switches panels. An abnormal flag
     * rebuilds the radio group and the chart from extendData.
     */
    private void updateInExRatioUI(ReportTrendsApi.IndexBean index) {
        if (index.getNormalFlag().intValue() == 0) {
            mInExRatioNormalBg.setVisibility(View.VISIBLE);
            mInExRatioUnnormalBg.setVisibility(View.GONE);
        } else {
            mInExRatioNormalBg.setVisibility(View.GONE);
            mInExRatioUnnormalBg.setVisibility(View.VISIBLE);
            mBreathPhenomenon.setText(index.getNormalFlagTips());

            // Both are emptied together, so list positions and new radio ids start again at 0 and
            // stay aligned. Without this, a second response would append behind the old entries.
            mBreatheExtendDatas.clear();
            mFlowRadioGroup.removeAllViews();
            // Only a list value is handled. Any other extendData leaves the radio group empty and
            // the chart as it was. Each element goes through a JSON tree into the bean type.
            if (index.getExtendData() instanceof ArrayList) {
                int i = 0;
                for (Object object : (ArrayList) index.getExtendData()) {
                    // Converting through a JSON tree turns each element, whatever type Gson built
                    // for it, into the bean class.
                    ReportTrendsApi.IndexBean.BreathExtendDataBean entity = GsonFactory.getSingletonGson().fromJson(GsonFactory.getSingletonGson().toJsonTree(object), ReportTrendsApi.IndexBean.BreathExtendDataBean.class);
                    mBreatheExtendDatas.add(entity);
                    RadioButton radioButton = new RadioButton(getContext());
                    // The id equals the list position, and the group's change listener depends on
                    // that to look up the entry.
                    radioButton.setId(i);
                    radioButton.setTextSize(12);
                    radioButton.setTextColor(getResources().getColor(R.color.white));
                    radioButton.setText(entity.getDate());
                    radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_style));
                    // These padding values are in pixels, because setPadding takes pixels.
                    radioButton.setPadding(20, 20, 20, 20);
                    mFlowRadioGroup.addView(radioButton);
                    i++;

                    // When several entries are flagged, the last one becomes mSelectExtendData.
                    // When none is flagged, the previous selection stays and is drawn.
                    if (entity.getSelectedDate()) {
                        mSelectExtendData = entity;
                        radioButton.setChecked(true);
                    }

                }
                // The chart is drawn once, after every button exists, using whichever entry the
                // loop left selected.
                updateBreathUnnormalBarChart();
            }
        }
    }

    /**
     * Draws the selected entry's ratio series as percentage bars. The Y maximum is rounded up, and
     * each X label is looked up by index in the entry's own axis list.
     */
    private void updateBreathUnnormalBarChart() {
        // initData always seeds this field, so the guard matters only if the field is set to null
        // elsewhere.
        if (mSelectExtendData == null) {
            return;
        }
        List<BarEntry> barEntries = new ArrayList<>();
        float maxValue = 0;
        for (int i = 0; i < mSelectExtendData.getInExRatioData().getData().size(); i++) {
            // Ratios arrive as strings and are scaled to percentages, so "0.35" becomes 35. "-"
            // marks a missing value: it gets no bar, and later bars keep their index.
            if (mSelectExtendData.getInExRatioData().getData().get(i).equals("-")) {
                continue;
            }
            // Any entry other than "-" must parse as a float, or Float.parseFloat throws
            // NumberFormatException.
            float value = Float.parseFloat(mSelectExtendData.getInExRatioData().getData().get(i)) * 100;
            if (value > maxValue) {
                maxValue = value;
            }
            barEntries.add(new BarEntry(i, value));
        }

        YAxis yAxis = mBreathUnnormalBarchart.getAxisLeft();
        float axisMaximum;
        // The axis is never below 40. Above 40, the cast applies before the division, giving the
        // next multiple of 20 strictly above. For example, 47.5 becomes 47, and 47/20 = 2 gives
        // 60, while exactly 60 gives 80.
        if(maxValue > 40) {
            int max = (int)maxValue/20;
            axisMaximum = (max+1)*20;
        }else{
            axisMaximum = 40;
        }
        yAxis.setAxisMaximum(axisMaximum);

        XAxis xAxis = mBreathUnnormalBarchart.getXAxis();
        // Setting the maximum to the label count gives one slot per date. Together with the -0.5
        // minimum, the last bar sits inside the axis.
        xAxis.setAxisMaximum(mSelectExtendData.getInExRatioData().getXaxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Rounding maps axis values to slots, and -0.5 rounds to 0. Values at or past the
                // end of the list get an empty label.
                int index = Math.round(value);
                if (index < mSelectExtendData.getInExRatioData().getXaxis().size()) {
                    return mSelectExtendData.getInExRatioData().getXaxis().get(index);
                }
                return "";
            }
        });

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setGradientColor(Color.parseColor("#B84DF7"), Color.parseColor("#C394FE"));
        BarData barData = new BarData(barDataSet);
        // Returning an empty string hides the number drawn on each bar.
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        // Bars fill 0.9 of a slot, wider than the 0.6 used by the other bar charts.
        barData.setBarWidth(0.9f);
        mBreathUnnormalBarchart.setData(barData);
        mBreathUnnormalBarchart.invalidate();
    }

    /**
     * Handles the body-movement index. The abnormal branch parses indexVal to choose between two
     * advice sets, so it must be numeric there. The normal branch only shows the value as text.
     */
    private void updateBodyMovingUI(ReportTrendsApi.IndexBean index) {
        if (index.getNormalFlag().intValue() == 0) {
            mBodyMovingCountNormalBg.setVisibility(View.VISIBLE);
            mBodyMovingCountUnnormalBg.setVisibility(View.GONE);

            mBodyMovingCountNormalValue.setText(index.getIndexVal());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mBodyMovingCountNormalBarchart, index.getReportTrendsDataVo());
            }
        } else {
            mBodyMovingCountNormalBg.setVisibility(View.GONE);
            mBodyMovingCountUnnormalBg.setVisibility(View.VISIBLE);

            mBodyMovingCountPhenomenon.setText(index.getNormalFlagTips());

            float bodyMovingCountValue = Float.valueOf(index.getIndexVal());

            // The threshold is strict. 15 itself takes the lower set, which hides the third advice
            // slot, and 16 takes the higher set, which shows it.
            if (bodyMovingCountValue > 15) {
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

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mBodyMovingCountUnnormalBarchart, index.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Handles sleep efficiency. It only switches panels, sets the value or tips text, and draws
     * the chosen chart when trend data is flagged.
     */
    private void updateSleepEfficiencyUI(ReportTrendsApi.IndexBean index) {
        if (index.getNormalFlag().intValue() == 0) {
            mSleepEfficiencyNormalBg.setVisibility(View.VISIBLE);
            mSleepEfficiencyUnnormalBg.setVisibility(View.GONE);

            mSleepEfficiencyNormalValue.setText(index.getIndexVal());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepEfficiencyNormalBarchart, index.getReportTrendsDataVo());
            }
        } else {
            mSleepEfficiencyNormalBg.setVisibility(View.GONE);
            mSleepEfficiencyUnnormalBg.setVisibility(View.VISIBLE);

            mSleepEfficiencyPhenomenon.setText(index.getNormalFlagTips());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepEfficiencyUnnormalBarchart, index.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Handles falling-asleep time. The normal panel shows indexValMinute, not indexVal, and the
     * abnormal one shows the server tips.
     */
    private void updateFallSleepUI(ReportTrendsApi.IndexBean index) {
        if (index.getNormalFlag().intValue() == 0) {
            mFallAsleepTimeNormalBg.setVisibility(View.VISIBLE);
            mFallAsleepTimeUnnormalBg.setVisibility(View.GONE);

            // Concatenating with an empty string turns the boxed minute value into text. A null
            // minute becomes the text "null".
            mFallAsleepTimeNormaMinute.setText("" + index.getIndexValMinute());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mFallAsleepNormalBarchart, index.getReportTrendsDataVo());
            }
        } else {
            mFallAsleepTimeNormalBg.setVisibility(View.GONE);
            mFallAsleepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mFallAsleepTimePhenomenon.setText(index.getNormalFlagTips());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mFallAsleepTimeUnnormalBarchart, index.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Handles leave-bed count. Its normal chart is pinned to a 0 to 2 axis inside
     * updateDeepSleepCommonBarChart, while the abnormal chart scales with its data.
     */
    private void updateLeaveBadUI(ReportTrendsApi.IndexBean index) {
        if (index.getNormalFlag().intValue() == 0) {
            mLeaveBadCountNormalBg.setVisibility(View.VISIBLE);
            mLeaveBadCountUnnormalBg.setVisibility(View.GONE);

            mLeaveBadCountNormaValue.setText(index.getIndexVal());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mLeaveBadNormalBarchart, index.getReportTrendsDataVo());
            }
        } else {
            mLeaveBadCountNormalBg.setVisibility(View.GONE);
            mLeaveBadCountUnnormalBg.setVisibility(View.VISIBLE);
            mLeaveBadCountPhenomenon.setText(index.getNormalFlagTips());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mLeaveBadCountUnnormalBarchart, index.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Handles night waking. It uses the minute value and the shared bar builder, the same way as
     * the falling-asleep section.
     */
    private void updateNightAwakeTimeUI(ReportTrendsApi.IndexBean index) {
        if (index.getNormalFlag().intValue() == 0) {
            mNightAwakeTimeNormalBg.setVisibility(View.VISIBLE);
            mNightAwakeTimeUnnormalBg.setVisibility(View.GONE);

            mNightAwakeTimeNormalMinute.setText("" + index.getIndexValMinute());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mNightAwakeTimeNormalBarchart, index.getReportTrendsDataVo());
            }
        } else {
            mNightAwakeTimeNormalBg.setVisibility(View.GONE);
            mNightAwakeTimeUnnormalBg.setVisibility(View.VISIBLE);
            mNightAwakeTimePhenomenon.setText(index.getNormalFlagTips());

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mNightAwakeTimeUnnormalBarchart, index.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Handles deep sleep. The normal panel shows hours, minutes and a share, and the abnormal
     * panel chooses advice from the share when normalFlag is 3.
     */
    private void updateDeepSleepTimeUI(ReportTrendsApi.IndexBean index) {
        if (index.getNormalFlag().intValue() == 0) {
            mSleepDeepTimeNormalBg.setVisibility(View.VISIBLE);
            mSleepDeepTimeUnnormalBg.setVisibility(View.GONE);

            // The minute views are shown again first, because an earlier call with a whole-hour
            // value may have hidden them.
            mSleepDeepTimeNormalMinute.setVisibility(View.VISIBLE);
            mSleepDeepTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepDeepTimeNormalMinute.setText("" + index.getIndexValMinute());
            mSleepDeepTimeNoamalPcaValue.setText( index.getIndexValPct() + "%");

            // Examples: 0 h 45 min shows only "45" with its unit, 2 h 0 min shows only "2" with
            // its unit, and 1 h 30 min shows both.
            if (index.getIndexValHour() == 0) {
                mSleepDeepTimeNormalHour.setVisibility(View.GONE);
                mSleepDeepTimeNormalHourUnite.setVisibility(View.GONE);
            } else {
                mSleepDeepTimeNormalHour.setVisibility(View.VISIBLE);
                mSleepDeepTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mSleepDeepTimeNormalHour.setText("" + index.getIndexValHour());
                if (index.getIndexValMinute().intValue() == 0) {
                    mSleepDeepTimeNormalMinute.setVisibility(View.GONE);
                    mSleepDeepTimeNormalMinuteUnite.setVisibility(View.GONE);
                }
            }

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepDeepTimeNormalBarchart, index.getReportTrendsDataVo());
            }
        } else {
            mSleepDeepTimeNormalBg.setVisibility(View.GONE);
            mSleepDeepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mSleepDeepTimePhenomenon.setText(index.getNormalFlagTips());

            if (index.getNormalFlag().intValue() == 3) {
                // The share is compared as an int. Below 20 shows slots two and four with the
                // first advice set, and 20 or more hides them and uses the second set. Flags other
                // than 3 keep the previous texts.
                if (index.getIndexValPct().intValue() < 20) {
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

            if (index.getTrendsDataFlag()) {
                updateDeepSleepCommonBarChart(mSleepDeepTimeUnnormalBarchart, index.getReportTrendsDataVo());
            }
        }
    }

    /**
     * Handles total sleep time. It uses the same hour and minute display rules as deep sleep, but
     * draws the stacked deep-plus-light chart instead of a single series.
     */
    private void updateSleepTimeUI(ReportTrendsApi.IndexBean index) {
        if (index.getNormalFlag().intValue() == 0) {
            mSleepTimeUnnormalBg.setVisibility(View.GONE);
            mSleepTimeNormalBg.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinute.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinuteUnite.setVisibility(View.VISIBLE);
            mSleepTimeNormalMinute.setText("" + index.getIndexValMinute());

            if (index.getIndexValHour() == 0) {
                mSleepTimeNormalHour.setVisibility(View.GONE);
                mSleepTimeNormalHourUnite.setVisibility(View.GONE);
            } else {
                mSleepTimeNormalHour.setVisibility(View.VISIBLE);
                mSleepTimeNormalHourUnite.setVisibility(View.VISIBLE);
                mSleepTimeNormalHour.setText("" + index.getIndexValHour());
                if (index.getIndexValMinute().intValue() == 0) {
                    mSleepTimeNormalMinute.setVisibility(View.GONE);
                    mSleepTimeNormalMinuteUnite.setVisibility(View.GONE);
                }
            }

            if (index.getTrendsDataFlag()) {
                updateSleepTimeBarChart(mSleepTimeNormalBarchart, index.getReportTrendsDataVo());

            }

        } else {
            mSleepTimeNormalBg.setVisibility(View.GONE);
            mSleepTimeUnnormalBg.setVisibility(View.VISIBLE);
            mSleepTimePhenomenon.setText(index.getNormalFlagTips());

            // Only hours below 6 or above 10 set a definition. A value from 6 to 10 leaves the
            // previous definition text in place.
            if (index.getIndexValHour().intValue() < 6) {
                mSleepTimeDefinitionContent.setText(R.string.sleep_time_definition_content_continue_1);
            } else if (index.getIndexValHour().intValue() > 10) {
                mSleepTimeDefinitionContent.setText(R.string.sleep_time_definition_content_continue_2);
            }

            if (index.getTrendsDataFlag()) {
                updateSleepTimeBarChart(mSleepTimeUnnormalBarchart, index.getReportTrendsDataVo());

            }
        }
    }

    /**
     * Draws one stacked bar per day with a deep segment under a light segment. The Y maximum comes
     * from the largest day total, and the Y labels switch to whole hours once that total passes
     * 120 minutes.
     */
    private void updateSleepTimeBarChart(BarChart barChart, ReportTrendsApi.IndexBean.InExRatioDataBean vo) {
        List<BarEntry> barEntries = new ArrayList<>();
        float maxMinutes = 0;
        for (int i = 0; i < vo.getDeepData().size(); i++) {
            // Only the deep value is checked for "-". A day with a deep value must also have a
            // numeric light value at the same index, or parsing throws.
            if (!vo.getDeepData().get(i).equals("-")) {
                float deepValue = Float.valueOf(vo.getDeepData().get(i));
                if (maxMinutes < deepValue) {
                    maxMinutes = deepValue;
                }
                float lightValue = Float.valueOf(vo.getLightData().get(i));
                if (maxMinutes < deepValue + lightValue) {
                    maxMinutes = deepValue + lightValue;
                }
                // The two-value array makes a stacked entry, and its order matches the two colors
                // set on the data set below.
                barEntries.add(new BarEntry(i, new float[]{deepValue, lightValue}));
            }
        }

        XAxis xAxis = barChart.getXAxis();
        xAxis.setAxisMaximum(vo.getXaxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = Math.round(value);
                if (index < vo.getXaxis().size()) {
                    return vo.getXaxis().get(index);
                }
                return "";
            }
        });
        YAxis yAxis = barChart.getAxisLeft();
        float axisMaximum = 0;
        // Above 120 minutes the axis rounds up to the next whole hour strictly above. For example,
        // 125 gives (2 + 1) * 60 = 180. At or below 120 the largest total is used as it is.
        if (maxMinutes > 120) {
            axisMaximum = ((int) maxMinutes / 60 + 1) * 60;
        } else {
            axisMaximum = maxMinutes;
        }
        yAxis.setAxisMaximum(axisMaximum);
        // Three forced labels on 0 to 180 fall at 0, 90 and 180. The hour formatter turns them
        // into 0, 1 and 3 hours because of integer division.
        yAxis.setLabelCount(3, true);
        if (maxMinutes > 120) {
            // The hour formatter is set only on this branch, and nothing here puts the default
            // formatter back, so it stays on the axis for later draws of the same chart.
            yAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return (int) value / 60 + "小时";
                }
            });
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#4D8EF7");
        colors[1] = Color.parseColor("#C394FE");
        // The first color goes to the deep segment and the second to the light segment, following
        // the stack order.
        barDataSet.setColors(colors);
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.6f);
        barChart.setData(barData);
        barChart.invalidate();
    }

    /**
     * Draws a single-series bar chart for every non-sleep-time index, including the AHI charts.
     * Days marked "-" are skipped, and the other bars keep their index.
     */
    private void updateDeepSleepCommonBarChart(BarChart barChart, ReportTrendsApi.IndexBean.InExRatioDataBean vo) {
        List<BarEntry> barEntries = new ArrayList<>();
        float maxValue = 0;
        for (int i = 0; i < vo.getData().size(); i++) {
            if (!vo.getData().get(i).equals("-")) {
                float value = Float.valueOf(vo.getData().get(i));
                if (maxValue < value) {
                    maxValue = value;
                }
                barEntries.add(new BarEntry(i, value));
            }
        }

        XAxis xAxis = barChart.getXAxis();
        xAxis.setAxisMaximum(vo.getXaxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = Math.round(value);
                if (index < vo.getXaxis().size()) {
                    return vo.getXaxis().get(index);
                }
                return "";
            }
        });
        YAxis yAxis = barChart.getAxisLeft();
        float axisMaximum = 0;
        // The normal leave-bed chart always spans 0 to 2 with labels 0, 1 and 2, whatever the data
        // holds.
        if (barChart == mLeaveBadNormalBarchart) {
            axisMaximum = 2;
            yAxis.setLabelCount(3, true);
        } else {
            // Other charts above 10 round up to the next multiple of 10 strictly above, so 23
            // gives 30 and 30 gives 40. At or below 10 the largest value is the maximum.
            if (maxValue > 10) {
                axisMaximum = ((int) maxValue / 10 + 1) * 10;
            } else {
                axisMaximum = maxValue;
            }

        }

        yAxis.setAxisMaximum(axisMaximum);

        // The AHI charts get a purple dashed line at 5 and a red one at mDisMakeAhi. addLimitLine
        // appends to the axis, and this method removes no earlier lines.
        if (barChart == mAHINormalBarchart || barChart == mAHIUnnormalBarchart) {
            LimitLine minLimitLine = new LimitLine(5f, "");
            minLimitLine.setLineColor(Color.parseColor("#C394FE"));
            minLimitLine.enableDashedLine(5, 3, 0);
            minLimitLine.setLineWidth(1);
            LimitLine maxLimitLine = new LimitLine(mDisMakeAhi, "");
            maxLimitLine.setLineColor(Color.parseColor("#FF4D4F"));
            maxLimitLine.enableDashedLine(5, 3, 0);
            maxLimitLine.setLineWidth(1);

            yAxis.addLimitLine(minLimitLine);
            yAxis.addLimitLine(maxLimitLine);
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        // The gradient runs between the same two colors used for the stacked sleep-time chart.
        barDataSet.setGradientColor(Color.parseColor("#4D8EF7"), Color.parseColor("#C394FE"));
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.6f);
        barChart.setData(barData);
        barChart.invalidate();
    }

    /**
     * Builds a candle chart of daily min and max rates. Each day's date is added even when its
     * values are "-", so the x positions of the remaining days match their label indexes.
     */
    private void updateCandleStickCharts(CandleStickChart candleStickChart, ReportTrendsApi.RateVoBean rateVo) {
        ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
        final List<String> xAxisStr = new ArrayList<String>();
        float min = Float.MAX_VALUE;
        for (int i = 0; i < rateVo.getDataList().size(); i++) {
            ReportTrendsApi.DataBean data = rateVo.getDataList().get(i);
            xAxisStr.add(data.getDate());
            if (data.getMin().equals("-") || data.getMax().equals("-")) {
                continue;
            }
            // Both strings must be numeric once "-" is ruled out, or Float.valueOf throws
            // NumberFormatException.
            float minData = Float.valueOf(data.getMin());
            float maxData = Float.valueOf(data.getMax());
            if (min > minData) {
                min = minData;
            }
            // High and open are the max, and low and close are the min, so each candle's body
            // spans the whole daily range.
            candleEntries.add(new CandleEntry(i, maxData, minData, maxData, minData));
        }
        XAxis xAxis = candleStickChart.getXAxis();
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

        YAxis yAxis = candleStickChart.getAxisLeft();
        // Only the breath chart moves its Y minimum. Any day below 10 gives 0, otherwise 10. With
        // no usable day, min stays Float.MAX_VALUE and the minimum becomes 10.
        if (mBreathRateChart == candleStickChart) {
            if (min < 10) {
                yAxis.setAxisMinimum(0f);
            } else {
                yAxis.setAxisMinimum(10f);
            }
        }

        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "");
        candleDataSet.setDrawIcons(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // The shadow color and width style the thin line the renderer draws from low to high.
        candleDataSet.setShadowColor(Color.DKGRAY);
        candleDataSet.setShadowWidth(0.8f);
        // A bar space of 0.3 trims the candle body inside its slot.
        candleDataSet.setBarSpace(0.3f);
        candleDataSet.setDrawValues(false);
        CandleData candleData = new CandleData(candleDataSet);
        candleStickChart.setData(candleData);

        candleStickChart.invalidate();
    }


    // Minutes since 8PM; "后"/"前" markers map to the end/start of the range
    private int stringToMinute(String time){
        // Checks the two marker characters before any split. A value without them must be "H:mm"
        // or "HH:mm", or split and parse throw. Examples: "23:30" gives 210 and "06:15" gives 615.
        if(time.contains("后")){
            return  12 * 60;
        }else if(time.contains("前")){
            return 0;
        }else{
            String[] timeArray = time.split(":");
            int hour = Integer.valueOf(timeArray[0]);
            int minute = Integer.valueOf(timeArray[1]);
            // Hours from 0 to 19 count as the next morning. A value such as "19:00" gives 1380,
            // which lies above the chart's fixed 720 maximum.
            if(hour>=20){
                return ((hour-20) * 60 + minute);
            }else{
                return (hour * 60 + minute + 240);
            }
        }

    }

    /**
     * Draws one candle per night on a fixed 8PM to 8AM scale in minutes. Only the in-bed value is
     * checked for "-", so the other three times must parse whenever it is present.
     */
    private void updateSleepStickChart() {
        ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
        final List<String> xAxisStr = new ArrayList<String>();
        for (int i = 0; i < mBean.getSleepLawVo().getSleepLawDataList().size(); i++) {
            ReportTrendsApi.SleepLawDataBean dataBean = mBean.getSleepLawVo().getSleepLawDataList().get(i);
            xAxisStr.add(dataBean.getDate());
            if (dataBean.getGetBedIdx().equals("-")) {
                continue;
            }

            int bedTime = stringToMinute(dataBean.getGetBedIdx());
            int sleepStTime = stringToMinute(dataBean.getSleepStIdx());
            int sleepEdTime = stringToMinute(dataBean.getSleepEdIdx());
            int leaveTime = stringToMinute(dataBean.getLeaveBedIdx());

            // The shadow runs from getting into bed (low) to leaving bed (high). The body runs
            // from sleep start (close) to sleep end (open), so a normal night, where sleep ends
            // after it starts, is a decreasing candle.
            candleEntries.add(new CandleEntry(i, leaveTime, bedTime, sleepEdTime, sleepStTime));
        }
        XAxis xAxis = mSleepCycleChart.getXAxis();
        // One slot per night keeps skipped nights as gaps at their own positions.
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


        YAxis yAxis = mSleepCycleChart.getAxisLeft();
        yAxis.setAxisMinimum(0f);
        // The scale is fixed, not fitted to the data, so every night is drawn against the same
        // 720-minute window.
        yAxis.setAxisMaximum(12 * 60);
        // Three labels (forced when the chart is set up) on the pinned 20:00 to 08:00 scale, told
        // apart by value: the bottom reads 8PM, the top 8AM and the middle (360) 2AM.
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The comparison uses the axis bounds read when the formatter runs, so the two end
                // labels stay correct while the bounds stay at 0 and 720.
                return value <= yAxis.getAxisMinimum() ? "8PM" : value >= yAxis.getAxisMaximum() ? "8AM" : "2AM";
            }
        });


        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "");
        candleDataSet.setDrawIcons(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShadowColor(Color.DKGRAY);
        candleDataSet.setShadowWidth(0.8f);
        candleDataSet.setBarSpace(0.3f);
        // Only the decreasing style is set, since a normal night produces a decreasing candle.
        // Nights where sleep ends before it starts use the library's default increasing style.
        candleDataSet.setDecreasingColor(Color.parseColor("#4D8EF7"));
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        // setShowCandleBar(false) switches the data set away from filled candle bodies, and the
        // custom renderer installed earlier draws the result.
        candleDataSet.setShowCandleBar(false);
        candleDataSet.setDrawValues(false);
        CandleData candleData = new CandleData(candleDataSet);
        mSleepCycleChart.setData(candleData);

        mSleepCycleChart.invalidate();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first. This fragment then acts only on the AHI mark and
        // ignores every other view.
        super.onClick(view);
        if (view == mAHINnormalMarkImage) {
            showUnknowAHIPopwindow();
        }
    }

    /**
     * Shows a full-width popup at the bottom of the fragment's root view and dims the activity to
     * half alpha while it is open.
     */
    private void showUnknowAHIPopwindow() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_unknow_ahi, null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch plus focus let a tap outside the popup, or the back key, dismiss it.
        // Either way the dismiss listener runs.
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        View rootView = getView();
        popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full alpha on every dismissal path, balancing the 0.5 set when the
                // popup opened.
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });
    }
}
