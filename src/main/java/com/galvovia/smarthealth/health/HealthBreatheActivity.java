/*
 * Shows a bed's breathing report for one date. It fetches the report and fills two sections: a bar
 * chart of the inhale/exhale ratio with one radio button per day, and an AHI section with an event
 * chart and a pager over typical-event images. `requestReportApi` is the single entry for data and
 * runs on open and on each date arrow. Its callback `updateReportUI` resets the date, the arrow
 * states and every section from the response. The fields `mAHIExtendDataBean`, `mWebUrlDatas`,
 * `mSelectImageIndex` and `mTotleImageCount` carry state from rendering into later clicks in
 * `onClick`.
 */
package com.galvovia.smarthealth.health;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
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
import com.galvovia.smarthealth.health.view.FlowRadioGroup;
import com.galvovia.smarthealth.http.api.ReportApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthBreatheActivity extends AppActivity {

    private TextView mDateContent;
    private Button mAddDate;
    private Button mMinusDate;
    private RelativeLayout mNoReportBg;
    private TextView mNoReportReason;
    private LinearLayout mHaveReportBg;
    private LinearLayout mInExRatioNormalBg;
    private LinearLayout mInExRatioUnnormalBg;
    private TextView mBreathPhenomenon;
    private TextView mBreatheGeneral;
    private LinearLayout mBreatheUnnormalContinueBg;
    private BarChart mBarChart;
    private FlowRadioGroup mFlowRadioGroup;
    private LinearLayout mAHIUnnormalBg;
    private LinearLayout mAHINormalBg;
    private TextView mNormalAhiValue;
    private LinearLayout mAhiEventBg;
    private TextView mNormalAhiEvent;
    private TextView mNormalAhiBreathCount;
    private TextView mNormalAhiBreathTime;
    private TextView mNormalAhiBreathMistakeCount;
    private LinearLayout mNormalAhiBouttomBg;
    private TextView mNormalAhiHappenDismakeTime;
    private ImageView mNormalAhiDismakeEventImage;
    private TextView mNormalAhiBouttomImageCount;
    private ImageView mNormalAhiMinus;
    private ImageView mNormalAhiAdd;
    private ImageView mNormalAhiMarkImage;
    private BarChart mNormalAHIBarChart;
    private TextView mUnnormalAhiValue;
    private TextView mAHIGeneray;
    private LinearLayout mAHIUnnormalContinueBg;
    private TextView mAHIDefinitionContent;
    private ImageView mSportsUnnormalImage;
    private TextView mAHIAdviceFour;
    private TextView mUnnormalAhiEvent;
    private TextView mUnnormalAhiBreathCount;
    private TextView mUnnormalAhiBreathTime;
    private TextView mUnnormalAhiBreathMistakeCount;
    private LinearLayout mUnnormalAhiBouttomBg;
    private TextView mUnnormalAhiHappenDismakeTime;
    private ImageView mUnnormalAhiDismakeEventImage;
    private TextView mUnnormalAhiBouttomImageCount;
    private ImageView mUnnormalAhiMinus;
    private ImageView mUnnormalAhiAdd;
    private ImageView mAHIUnnormalMarkImage;
    private BarChart mUnnormalAHIBarChart;
    private ImageView mNormalAhiQuestionImage;
    private ImageView mUnnormalAhiQuestionImage;

    /**
     * Read from the "bedId" intent extra in `initData`, defaulting to 0 when the extra is absent,
     * and sent with every report request.
     */
    private Integer mBedId;
    /**
     * Starts as the "date" intent extra, but `updateReportUI` replaces it with the date the server
     * returns. The date arrows shift from that value, not from the one the user last requested.
     */
    private String mCurrentDate;

    /**
     * One entry per radio button, in the same order. Each button's view id is its index here, so
     * the checked id doubles as the list position.
     */
    List<ReportApi.IndexBean.BreathExtendDataBean> mBreatheExtendDatas;
    /**
     * The day whose ratio series `updateBreathBarChart` draws. It is set by the radio listener or
     * by the entry flagged as selected in the response.
     */
    ReportApi.IndexBean.BreathExtendDataBean mSelectExtendData;
    /**
     * Parsed AHI extend data. It is only replaced when the response carries a JSON object for it,
     * so otherwise it keeps the value from an earlier report, or null on first load.
     */
    ReportApi.IndexBean.AHIExtendDataBean mAHIExtendDataBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_breathe;
    }

    @Override
    protected void initView() {

        TitleBar titleBar = findViewById(R.id.tb_main_bar);
        // The back arrow on the title bar runs the default handler and then closes the screen.
        titleBar.setOnTitleBarListener(new OnTitleBarListener(){
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });

        mDateContent = findViewById(R.id.tv_date_content);
        mAddDate = findViewById(R.id.btn_add_date);
        mMinusDate = findViewById(R.id.btn_minus_date);
        mNoReportBg = findViewById(R.id.rl_no_report_bg);
        mNoReportReason = findViewById(R.id.tv_no_report_reason);
        mHaveReportBg = findViewById(R.id.ll_have_report_bg);
        mInExRatioNormalBg = findViewById(R.id.ll_breathe_ratio_normal_bg);
        mInExRatioUnnormalBg = findViewById(R.id.ll_breathe_ratio_unnormal_bg);
        mBreathPhenomenon = findViewById(R.id.tv_breath_phenomenon);
        mBreatheGeneral = findViewById(R.id.tv_breathe_general);
        mBreatheUnnormalContinueBg = findViewById(R.id.ll_breathe_unnormal_continue_bg);
        mBarChart = findViewById(R.id.breath_bar_chart);
        mFlowRadioGroup = findViewById(R.id.radio_group);
        mAHIUnnormalBg = findViewById(R.id.ll_ahi_unnormal_bg);
        mAHINormalBg = findViewById(R.id.ll_ahi_normal_bg);
        mNormalAhiValue = findViewById(R.id.tv_normal_ahi_value);
        mAhiEventBg = findViewById(R.id.ll_ahi_event_bg);
        mNormalAhiEvent = findViewById(R.id.tv_normal_ahi_event);
        mNormalAhiBreathCount = findViewById(R.id.tv_normal_ahi_breath_count);
        mNormalAhiBreathTime = findViewById(R.id.tv_normal_ahi_breath_time);
        mNormalAhiBreathMistakeCount = findViewById(R.id.tv_normal_ahi_breath_mistake_count);
        mNormalAhiBouttomBg = findViewById(R.id.ll_ahi_normal_bouttom_bg);
        mNormalAhiHappenDismakeTime = findViewById(R.id.tv_normal_ahi_happen_dismake_time);
        mNormalAhiDismakeEventImage = findViewById(R.id.iv_normal_ahi_dismake_event);
        mNormalAhiBouttomImageCount = findViewById(R.id.tv_normal_ahi_bouttom_image_count);
        mNormalAhiMinus = findViewById(R.id.iv_normal_ahi_minus);
        mNormalAhiAdd = findViewById(R.id.iv_normal_ahi_add);
        mNormalAhiMarkImage = findViewById(R.id.iv_mark);
        mNormalAhiQuestionImage = findViewById(R.id.iv_normal_ahi_question);
        mNormalAHIBarChart =  findViewById(R.id.normal_ahi_bar_chart);
        mUnnormalAhiValue = findViewById(R.id.tv_unnormal_ahi_value);
        mAHIGeneray = findViewById(R.id.tv_ahi_general);
        mAHIUnnormalContinueBg = findViewById(R.id.ll_ahi_unnormal_continue_bg);
        mAHIDefinitionContent = findViewById(R.id.tv_ahi_definition_content);
        mSportsUnnormalImage = findViewById(R.id.iv_sports_unnormal);
        mAHIAdviceFour = findViewById(R.id.tv_ahi_advice_4);
        mUnnormalAhiEvent = findViewById(R.id.tv_unnormal_ahi_event);
        mUnnormalAhiBreathCount = findViewById(R.id.tv_unnormal_ahi_breath_count);
        mUnnormalAhiBreathTime = findViewById(R.id.tv_unnormal_ahi_breath_time);
        mUnnormalAhiBreathMistakeCount = findViewById(R.id.tv_unnormal_ahi_breath_mistake_count);
        mUnnormalAhiBouttomBg = findViewById(R.id.ll_bouttom_unnormal_bg);
        mUnnormalAhiHappenDismakeTime = findViewById(R.id.tv_unnormal_ahi_happen_dismake_time);
        mUnnormalAhiDismakeEventImage = findViewById(R.id.iv_unnormal_ahi_dismake_event);
        mUnnormalAhiBouttomImageCount = findViewById(R.id.tv_unnormal_ahi_bouttom_image_count);
        mUnnormalAhiMinus = findViewById(R.id.iv_unnormal_ahi_minus);
        mUnnormalAhiAdd = findViewById(R.id.iv_unnormal_ahi_add);
        mAHIUnnormalMarkImage = findViewById(R.id.iv_unnormal_mark);
        mUnnormalAhiQuestionImage = findViewById(R.id.iv_unnormal_ahi_question);
        mUnnormalAHIBarChart =  findViewById(R.id.unnormal_barChart);

        // The image arrows, the help icons and the date buttons all route to this activity's
        // `onClick`, which tells them apart by comparing view references.
        mNormalAhiMinus.setOnClickListener(this);
        mNormalAhiAdd.setOnClickListener(this);
        mUnnormalAhiMinus.setOnClickListener(this);
        mUnnormalAhiAdd.setOnClickListener(this);

        mAHIUnnormalMarkImage.setOnClickListener(this);
        mNormalAhiMarkImage.setOnClickListener(this);
        mAddDate.setOnClickListener(this);
        mMinusDate.setOnClickListener(this);
        mUnnormalAhiQuestionImage.setOnClickListener(this);
        mNormalAhiQuestionImage.setOnClickListener(this);

        // `checkedId` is the index given by `setId(i)` in `updateInExRatioUI`. For example,
        // checking the third day's button yields 2 and selects `mBreatheExtendDatas.get(2)`.
        mFlowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mSelectExtendData = mBreatheExtendDatas.get(checkedId);
                updateBreathBarChart();
            }
        });
    }

    @Override
    protected void initData() {
        // The list and the selection are created before any request, so the radio listener and
        // `updateBreathBarChart` never see an uninitialised field.
        mBreatheExtendDatas = new ArrayList<>();
        mSelectExtendData = new ReportApi.IndexBean.BreathExtendDataBean();
        // An empty image list with a count of 0 keeps the image arrows inert until a report
        // supplies images.
        mWebUrlDatas = new ArrayList<>();

        mCurrentDate = getIntent().getStringExtra("date");
        mBedId = getIntent().getIntExtra("bedId", 0);

        mDateContent.setText(mCurrentDate);

        // Chart styling is applied once here. Later updates only change axis bounds, formatters
        // and data, so this must run before `requestReportApi`.
        initBarChart();
        initAHIBarChart(mUnnormalAHIBarChart);
        initAHIBarChart(mNormalAHIBarChart);

        requestReportApi();
    }

    /**
     * Applies the shared look of both AHI event charts: no zoom, legend or description, a bottom X
     * axis and a left Y axis fixed from 0 to 1. A dashed line marks 0.5 on the Y axis.
     */
    private void initAHIBarChart(BarChart barChart) {
        barChart.setNoDataText("没有数据哦");
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);

        // The X maximum of 480 only holds until `updateAHIBarChart` sets it to the length of the
        // time-axis labels.
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(480f);
        xAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        xAxis.setTextColor(Color.parseColor("#4D5EA1"));
        xAxis.setLabelCount(6, true);
        // This second call leaves the X axis starting at 0.5, because the value set last applies.
        xAxis.setAxisMinimum(0.5f);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setYOffset(5f);

        //右边Y轴
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        // The limit line has an empty label. It is drawn dashed at y = 0.5, the same value the Y
        // formatter in `updateAHIBarChart` labels.
        LimitLine llLine = new LimitLine(0.5f, "");
        llLine.setLineColor(Color.parseColor("#4D5EA1"));
        llLine.enableDashedLine(5f, 3f, 0f);
        llLine.setLineWidth(1f);

        //左边Y轴
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        leftAxis.setTextColor(Color.parseColor("#4D5EA1"));
        leftAxis.setDrawGridLines(false);
        // With the range 0 to 1, a bar of value 1 fills the full height and a bar of 0 draws
        // nothing.
        leftAxis.setAxisMaximum(1f);
        leftAxis.setLabelCount(2);
        leftAxis.setAxisMinimum(0);
        leftAxis.addLimitLine(llLine);
    }

    /**
     * Styles the ratio chart. A fixed 0 to 26 X range and a 0 to 40 Y range apply until
     * `updateBreathBarChart` rescales both from the selected day's data.
     */
    private void initBarChart() {
        mBarChart.setNoDataText("没有数据哦");
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setScaleEnabled(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        // Adds 5 units of padding on every side so bars and labels at the chart edges are not
        // clipped.
        mBarChart.setExtraOffsets(5, 5, 5, 5);
        mBarChart.getXAxis().setDrawGridLines(false);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.getLegend().setEnabled(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(26f);
        xAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        xAxis.setTextColor(Color.parseColor("#4D5EA1"));
        xAxis.setLabelCount(6, true);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setYOffset(5f);

        //右边Y轴
        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        //左边Y轴
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setAxisLineColor(Color.parseColor("#4D5EA1"));
        leftAxis.setTextColor(Color.parseColor("#4D5EA1"));
        leftAxis.setDrawGridLines(false);
        // The default Y top of 40 is also the floor that `updateBreathBarChart` uses when no value
        // exceeds 40.
        leftAxis.setAxisMaximum(40f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);


        // Swaps the chart's renderer for `BarConnerChartRenserer`, built from the chart's own
        // animator and viewport handler so it draws within the same viewport.
        mBarChart.setRenderer(new BarConnerChartRenserer(mBarChart, mBarChart.getAnimator(), mBarChart.getViewPortHandler()));
    }

    /**
     * Fetches the report for `mBedId` and `mCurrentDate` with report type 2. The activity is
     * passed as the lifecycle owner of the request and of its callback.
     */
    private void requestReportApi() {

                EasyHttp.get(HealthBreatheActivity.this)
                        .api(new ReportApi()
                                .setBedId(mBedId)
                                .setDate(mCurrentDate)
                                .setReportType(2))
                        .request(new HttpCallback<HttpData<ReportApi.ReportBean>>(HealthBreatheActivity.this) {
                            // The base handler runs first, then the payload is rendered.
                            // `result.getData()` is handed over without a null check.
                            @Override
                            public void onSucceed(HttpData<ReportApi.ReportBean> result) {
                                super.onSucceed(result);
                                updateReportUI(result.getData());
                            }

                            // Shows the exception message as a toast. The screen keeps whatever
                            // the previous report left on it, including the date text already
                            // changed by an arrow click.
                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                toast(e.getMessage());
                            }
                        });

    }

    /**
     * Mirrors the response into the UI. The left and right flags enable the previous and next date
     * buttons, the server date replaces the current one, and then either the no-report pane or the
     * report pane is shown.
     */
    private void updateReportUI(ReportApi.ReportBean reportBean) {
        if(reportBean.getLeft()) {
            mMinusDate.setEnabled(true);
        } else {
            mMinusDate.setEnabled(false);
        }

        if(reportBean.getRight()) {
            mAddDate.setEnabled(true);
        } else {
            mAddDate.setEnabled(false);
        }
        // Overwriting the date here means an arrow click shows the locally shifted date only until
        // the response arrives, then the date the server returns.
        mCurrentDate = reportBean.getDate();
        mDateContent.setText(mCurrentDate);
        // When `resultFlag` is false, only the reason text is updated. The report sections keep
        // their old contents, hidden.
        if(!reportBean.getResultFlag()) {
            mNoReportBg.setVisibility(View.VISIBLE);
            mNoReportReason.setText(reportBean.getResultReason());
            mHaveReportBg.setVisibility(View.GONE);
        } else {
            mNoReportBg.setVisibility(View.GONE);
            mHaveReportBg.setVisibility(View.VISIBLE);

            // Each index bean is dispatched by its `index` string. Only "inExRatio" and "ahi" are
            // handled and any other value is skipped. `getIndex()` must be non-null, since
            // `equals` is called on it.
            for(ReportApi.IndexBean bean : reportBean.getBreathIndexList()) {
                if(bean.getIndex().equals("inExRatio")) {
                    //呼吸曲线
                    updateInExRatioUI(bean);
                } else if(bean.getIndex().equals("ahi")) {
                    //呼吸暂停低通气指数
                    updateAHIUI(bean);
                }
            }
        }
    }

    /**
     * Renders the ratio section from `normalFlag`. 0 shows the normal pane. Any other value shows
     * the abnormal pane with its tips text and rebuilds the day buttons and the chart.
     */
    private void updateInExRatioUI(ReportApi.IndexBean bean) {
        //呼吸曲线
        if(bean.getNormalFlag() == 0) {
            //正常
            mInExRatioNormalBg.setVisibility(View.VISIBLE);
            mInExRatioUnnormalBg.setVisibility(View.GONE);
        } else {
            //不正常
            mInExRatioNormalBg.setVisibility(View.GONE);
            mInExRatioUnnormalBg.setVisibility(View.VISIBLE);

            // Within the abnormal pane, 1 shows the general text and 2 shows the continuing block.
            // Any other nonzero flag leaves both views as an earlier report set them.
            mBreathPhenomenon.setText(bean.getNormalFlagTips());
            if(bean.getNormalFlag() == 1) {
                mBreatheGeneral.setVisibility(View.VISIBLE);
                mBreatheUnnormalContinueBg.setVisibility(View.GONE);
            } else if(bean.getNormalFlag() == 2) {
                mBreatheGeneral.setVisibility(View.GONE);
                mBreatheUnnormalContinueBg.setVisibility(View.VISIBLE);
            }

            // The list and the buttons are cleared together. This keeps the list position and the
            // button id aligned when a new date is loaded.
            mBreatheExtendDatas.clear();
            mFlowRadioGroup.removeAllViews();
            // When Gson reads this field as a plain `Object`, a JSON array becomes an `ArrayList`.
            // Any other shape skips the buttons and the chart update, leaving the list and the
            // group empty.
            if(bean.getExtendData() instanceof ArrayList) {
                ArrayList<Object> datas = (ArrayList<Object>) bean.getExtendData();
                int i = 0;
                for(Object data : datas) {
                    // Each element is a generic map. It is converted back to a JSON tree and bound
                    // to `BreathExtendDataBean`, so field names must match the bean's.
                    ReportApi.IndexBean.BreathExtendDataBean extendDataBean = GsonFactory.getSingletonGson().fromJson(GsonFactory.getSingletonGson().toJsonTree(data),ReportApi.IndexBean.BreathExtendDataBean.class);
                    mBreatheExtendDatas.add(extendDataBean);

                    RadioButton radioButton = new RadioButton(this);
                    // The id is the loop index 0, 1, 2…, which is what the radio listener uses to
                    // look up the day.
                    radioButton.setId(i);
                    radioButton.setTextSize(12);
                    radioButton.setTextColor(getResources().getColor(R.color.white));
                    radioButton.setText(extendDataBean.getDate());
                    radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_style));
                    radioButton.setPadding(20, 20, 20, 20);
                    mFlowRadioGroup.addView(radioButton);
                    i++;

                    // The day flagged as selected becomes `mSelectExtendData` and its button is
                    // checked. If several days are flagged, the last one wins. If none is, the
                    // selection stays as it was before this call.
                    if(extendDataBean.getSelectedDate()) {
                        mSelectExtendData = extendDataBean;
                        radioButton.setChecked(true);
                    }
                }

                // Draws the chart once after all buttons exist, so the selected day is drawn even
                // if checking the button did not fire the group listener.
                updateBreathBarChart();
            }
        }
    }

    /**
     * Builds one bar per ratio value of the selected day. It scales the Y axis to fit, sets the X
     * range to the label count, and labels bars with that day's x-axis strings.
     */
    private void updateBreathBarChart() {
        // Only a null selection returns early. An empty bean from `initData` goes on and reads
        // `getInExRatioData()` directly.
        if(mSelectExtendData == null) {
            return;
        }
        List<BarEntry> entries = new ArrayList<>();
        float maxData = 0;
        for(int i = 0; i < mSelectExtendData.getInExRatioData().getData().size(); i++) {
            // Each value is a string multiplied by 100, so "0.35" gives a bar of 35. A non-numeric
            // string throws `NumberFormatException` from `Float.parseFloat`.
            float value = Float.parseFloat(mSelectExtendData.getInExRatioData().getData().get(i)) * 100;
            if(value > maxData) {
                maxData = value;
            }

            entries.add(new BarEntry(i, value));
        }
        // Values up to 40 keep the default top of 40. Above that, the top rounds up to the next
        // multiple of 20 past the value.
        if(maxData > 40) {
            int count = (int) maxData;
            // Integer division does the rounding. For a maximum of 53.7, count is 53 and 53 / 20 =
            // 2, so the top is 20 × 3 = 60. A maximum of exactly 60 gives 80.
            maxData = 20 * (count / 20 + 1);
        } else {
            maxData = 40;
        }
        mBarChart.getAxisLeft().setAxisMaximum(maxData);
        XAxis xAxis = mBarChart.getXAxis();
        // Bars sit at x = 0 … n-1, so a maximum of n (the label count) leaves room for the last
        // bar.
        xAxis.setAxisMaximum(mSelectExtendData.getInExRatioData().getXaxis().size());
        // The formatter casts the axis value to an index and looks up the label. Indexes at or
        // beyond the label count, such as n itself, return an empty string.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                if(index < mSelectExtendData.getInExRatioData().getXaxis().size()) {
                    return mSelectExtendData.getInExRatioData().getXaxis().get(index);
                }
                return "";
            }
        });

        BarDataSet barDataSet = new BarDataSet(entries, "");

        // Each bar is filled with a gradient between the two given colors.
        barDataSet.setGradientColor(Color.parseColor("#B84DF7"), Color.parseColor("#C394FE"));

        BarData barData = new BarData(barDataSet);

        // Returning an empty string hides the numeric value above every bar.
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        // A width of 0.9 x units leaves a 0.1-unit gap between neighbouring bars.
        barData.setBarWidth(0.90f);

        mBarChart.setData(barData);
        mBarChart.invalidate();
    }

    /**
     * Renders the AHI section. It first refreshes `mAHIExtendDataBean` from the extend data, then
     * fills either the normal or the abnormal pane from `normalFlag`, the index value and that
     * bean.
     */
    private void updateAHIUI(ReportApi.IndexBean bean) {
        //呼吸暂停低通气指数 ahi
        if(bean.getExtendData() instanceof LinkedTreeMap) {
            // A JSON object read into an `Object` field arrives as `LinkedTreeMap`. It is
            // re-serialized to text and parsed into `AHIExtendDataBean`.
            JsonObject jsonObject = GsonFactory.getSingletonGson().toJsonTree(bean.getExtendData()).getAsJsonObject();
            mAHIExtendDataBean = GsonFactory.getSingletonGson().fromJson(jsonObject.toString(), ReportApi.IndexBean.AHIExtendDataBean.class);
        }

        // For a normal flag with an empty index value, the method returns before switching panes,
        // so both panes keep their earlier visibility.
        if(bean.getNormalFlag() == 0) {
            //正常
            if(bean.getIndexVal().equals("")) {
                return;
            }
            mAHINormalBg.setVisibility(View.VISIBLE);
            mAHIUnnormalBg.setVisibility(View.GONE);
            mNormalAhiValue.setText(bean.getIndexVal());

            // An index value of the string "0" hides the event block entirely. Any other text,
            // such as "0.0", is treated as having events.
            if(bean.getIndexVal().equals("0")) {
                //没有事件
                mAhiEventBg.setVisibility(View.GONE);
            } else {
                //有事件
                if(mAHIExtendDataBean == null) {
                    // Without extend data, the normal pane shows only the AHI value and the event
                    // block keeps its previous visibility.
                    return;
                }
                mAhiEventBg.setVisibility(View.VISIBLE);
                // The three labels are filled only when `breathEventVo` exists. Frequency is made
                // text by concatenating it with an empty string.
                if(mAHIExtendDataBean.getBreathEventVo() != null) {
                    mNormalAhiEvent.setText(mAHIExtendDataBean.getBreathEventVo().getBreathEvent());
                    mNormalAhiBreathCount.setText(""+ mAHIExtendDataBean.getBreathEventVo().getFrequency());
                    mNormalAhiBreathTime.setText(mAHIExtendDataBean.getBreathEventVo().getAvgDuration());
                }

                if(mAHIExtendDataBean.getBreathExEventVo() != null) {
                    // For example, a count of 7 renders as "共7次", and the normal event chart is
                    // rebuilt from the same object.
                    mNormalAhiBreathMistakeCount.setText(String.format("共%d次", mAHIExtendDataBean.getBreathExEventVo().getNum()));
                    updateAHIBarChart(mNormalAHIBarChart);
                }

                // Without a typical-event object, the whole image area is hidden.
                if(mAHIExtendDataBean.getBreathExTypicalEventVo() == null) {
                    //隐藏底部
                    mNormalAhiBouttomBg.setVisibility(View.GONE);
                } else {
                    mNormalAhiBouttomBg.setVisibility(View.VISIBLE);
                    // The image list, index and count are shared by the normal and abnormal panes,
                    // since only one of them is shown per report. The arrows of both panes step
                    // mSelectImageIndex.
                    mWebUrlDatas = mAHIExtendDataBean.getBreathExTypicalEventVo().getNoWebUrlList();
                    // The image list and count are replaced and the index reset to 0 before any
                    // view is touched, so the arrows always page the newest list.
                    mTotleImageCount = mWebUrlDatas.size();
                    mSelectImageIndex = 0;
                    // For an empty list, the method returns with the image area still visible,
                    // showing the time, image and counter left over from before.
                    if(mTotleImageCount == 0) {
                        return;
                    }
                    // With a single image, the arrows and the counter are hidden but still take up
                    // their space, because INVISIBLE is used rather than GONE.
                    if(mTotleImageCount == 1) {
                        mNormalAhiMinus.setVisibility(View.INVISIBLE);
                        mNormalAhiAdd.setVisibility(View.INVISIBLE);
                        mNormalAhiBouttomImageCount.setVisibility(View.INVISIBLE);
                    } else {
                        mNormalAhiMinus.setVisibility(View.VISIBLE);
                        mNormalAhiAdd.setVisibility(View.VISIBLE);
                        mNormalAhiBouttomImageCount.setVisibility(View.VISIBLE);
                    }

                    //显示第一张
                    ReportApi.IndexBean.BreathExTypicalEventVoBean.WebUrlBean firstData = mWebUrlDatas.get(mSelectImageIndex);
                    // The first image's time is shown and its URL is loaded with Glide,
                    // center-cropped into the event image view.
                    mNormalAhiHappenDismakeTime.setText(firstData.getTime());
                    Glide.with(getContext())
                            .load(firstData.getUrl())
                            .centerCrop()
                            .into(mNormalAhiDismakeEventImage);
                    // The counter is 1-based and zero-padded. With index 0 and 3 images it reads
                    // "01/03".
                    mNormalAhiBouttomImageCount.setText(String.format("%02d/%02d", (mSelectImageIndex + 1), mTotleImageCount));
                }
            }
        } else {
            //不正常
            if(mAHIExtendDataBean == null) {
                // In the abnormal case, missing extend data returns before either pane changes
                // visibility.
                return;
            }

            //显示不正常布局
            mAHINormalBg.setVisibility(View.GONE);
            // The abnormal pane is shown before the empty-value check below, so an empty index
            // value leaves this pane visible but unfilled.
            mAHIUnnormalBg.setVisibility(View.VISIBLE);

            if(bean.getIndexVal().equals("")) {
                return;
            }

            // `indexVal` must be numeric text here. `Float.valueOf` throws `NumberFormatException`
            // otherwise.
            float ahiValue = Float.valueOf(bean.getIndexVal());
            mUnnormalAhiValue.setText(bean.getIndexVal());

            // Flag 1 shows the general advice text and flag 2 shows the continuing block. Any
            // other value skips both and goes straight to the event details.
            if(bean.getNormalFlag() == 1) {
                //隐藏持续异常布局
                mAHIUnnormalContinueBg.setVisibility(View.GONE);
                mAHIGeneray.setVisibility(View.VISIBLE);
                // The texts are chosen by AHI value bands: below 15, 15 up to 30, and 30 or more.
                // For example, 22.4 selects the `_1` definition and advice strings.
                if (ahiValue < 15) {
                    mAHIGeneray.setText(R.string.ahi_definition_advice_content);
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content);
                } else if(ahiValue < 30) {
                    mAHIGeneray.setText(R.string.ahi_definition_advice_content_1);
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_1);
                } else if(ahiValue >= 30) {
                    mAHIGeneray.setText(R.string.ahi_definition_advice_content_2);
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_2);
                }
            } else if(bean.getNormalFlag() == 2) {
                //显示持续异常布局
                mAHIUnnormalContinueBg.setVisibility(View.VISIBLE);
                mAHIGeneray.setVisibility(View.GONE);

                // The continuing block uses the same bands. Below 15 uses `breathe_advice_3` with
                // `icon_sports`. Both higher bands use `breathe_advice_4` with `icon_sports_d` and
                // differ only in the definition text.
                if (ahiValue < 15) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content);
                    mAHIAdviceFour.setText(R.string.breathe_advice_3);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports));
                } else if(ahiValue < 30) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_1);
                    mAHIAdviceFour.setText(R.string.breathe_advice_4);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports_d));
                } else if(ahiValue >= 30) {
                    mAHIDefinitionContent.setText(R.string.ahi_definition_content_2);
                    mAHIAdviceFour.setText(R.string.breathe_advice_4);
                    mSportsUnnormalImage.setImageDrawable(getDrawable(R.mipmap.icon_sports_d));
                }
            }

            // These fill the abnormal pane's event labels exactly as the normal pane does, each
            // only when its source object exists.
            if(mAHIExtendDataBean.getBreathEventVo() != null) {
                mUnnormalAhiEvent.setText(mAHIExtendDataBean.getBreathEventVo().getBreathEvent());
                mUnnormalAhiBreathCount.setText(""+ mAHIExtendDataBean.getBreathEventVo().getFrequency());
                mUnnormalAhiBreathTime.setText(mAHIExtendDataBean.getBreathEventVo().getAvgDuration());
            }

            if(mAHIExtendDataBean.getBreathExEventVo() != null) {
                mUnnormalAhiBreathMistakeCount.setText(String.format("共%d次", mAHIExtendDataBean.getBreathExEventVo().getNum()));
                updateAHIBarChart(mUnnormalAHIBarChart);
            }

            if(mAHIExtendDataBean.getBreathExTypicalEventVo() == null) {
                //隐藏底部
                mUnnormalAhiBouttomBg.setVisibility(View.GONE);
            } else {
                mUnnormalAhiBouttomBg.setVisibility(View.VISIBLE);
                // This rewrites the image state that the normal branch also uses, so the abnormal
                // arrows in `onClick` page this list.
                mWebUrlDatas = mAHIExtendDataBean.getBreathExTypicalEventVo().getNoWebUrlList();
                mTotleImageCount = mWebUrlDatas.size();
                mSelectImageIndex = 0;
                // For an empty list, this returns with the image area visible and its previous
                // content in place.
                if(mTotleImageCount == 0) {
                    return;
                }
                if(mTotleImageCount == 1) {
                    mUnnormalAhiMinus.setVisibility(View.INVISIBLE);
                    mUnnormalAhiAdd.setVisibility(View.INVISIBLE);
                    mUnnormalAhiBouttomImageCount.setVisibility(View.INVISIBLE);
                } else {
                    mUnnormalAhiMinus.setVisibility(View.VISIBLE);
                    mUnnormalAhiAdd.setVisibility(View.VISIBLE);
                    mUnnormalAhiBouttomImageCount.setVisibility(View.VISIBLE);
                }

                //显示第一张
                ReportApi.IndexBean.BreathExTypicalEventVoBean.WebUrlBean firstData = mWebUrlDatas.get(mSelectImageIndex);
                // The first image is shown in the abnormal pane's own views. The counter text
                // follows the same 1-based, zero-padded format.
                mUnnormalAhiHappenDismakeTime.setText(firstData.getTime());
                Glide.with(getContext())
                        .load(firstData.getUrl())
                        .centerCrop()
                        .into(mUnnormalAhiDismakeEventImage);
                mUnnormalAhiBouttomImageCount.setText(String.format("%02d/%02d", (mSelectImageIndex + 1), mTotleImageCount));
            }
        }
    }

    /**
     * Draws event bars on the given AHI chart from `breathExEventVo`. Callers must ensure
     * `mAHIExtendDataBean` and its `breathExEventVo` are non-null, since every access here
     * dereferences them.
     */
    private void updateAHIBarChart(BarChart barChart) {
        List<BarEntry> entries = new ArrayList<>();
        // The values are numbers already, so they are used as bar heights unchanged. Bar i is
        // drawn at x = i.
        for(int i = 0; i < mAHIExtendDataBean.getBreathExEventVo().getData().size(); i++) {
            float value = mAHIExtendDataBean.getBreathExEventVo().getData().get(i);
            entries.add(new BarEntry(i, value));
        }

        XAxis xAxis = barChart.getXAxis();
        // As in the ratio chart, a maximum equal to the label count fits bars at 0 … n-1. The
        // formatter below blanks any index at or beyond n.
        xAxis.setAxisMaximum(mAHIExtendDataBean.getBreathExEventVo().getXtimeAxis().size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                if(index < mAHIExtendDataBean.getBreathExEventVo().getXtimeAxis().size()) {
                    return mAHIExtendDataBean.getBreathExEventVo().getXtimeAxis().get(index);
                }
                return "";
            }
        });

        // On the fixed 0 to 1 Y axis, only a value of exactly 0.5 gets a label, the `breathe_stop`
        // string. All other values return an empty string.
        YAxis leftAxis =  barChart.getAxisLeft();
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if(value == 0.5f) {
                    return getString(R.string.breathe_stop);
                }
                return "";
            }
        });

        // All bars get a single color, unlike the gradient on the ratio chart.
        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setColor(Color.parseColor("#03A9F4"));

        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.90f);

        barChart.setData(barData);
        barChart.invalidate();
    }

    /**
     * Image paging state shared by both AHI panes. `updateAHIUI` resets it on each report and
     * `onClick` moves the index within 0 … count-1.
     */
    private List<ReportApi.IndexBean.BreathExTypicalEventVoBean.WebUrlBean> mWebUrlDatas;
    private Integer mSelectImageIndex = 0;
    private Integer mTotleImageCount = 0;
    /**
     * The base handler runs first. Then the clicked view is matched by reference and the first
     * matching branch runs, covering image paging, the two help popups and date stepping.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(mNormalAhiAdd == v) {
            // The next arrow only advances while another image exists. With 3 images, indexes 0
            // and 1 advance and index 2 does nothing.
            if(mSelectImageIndex + 1 < mTotleImageCount) {
                mSelectImageIndex += 1;

                ReportApi.IndexBean.BreathExTypicalEventVoBean.WebUrlBean image = mWebUrlDatas.get(mSelectImageIndex);
                mNormalAhiHappenDismakeTime.setText(image.getTime());
                Glide.with(getContext())
                        .load(image.getUrl())
                        .centerCrop()
                        .into(mNormalAhiDismakeEventImage);
                mNormalAhiBouttomImageCount.setText(String.format("%02d/%02d", (mSelectImageIndex + 1), mTotleImageCount));
            }
        } else if(mNormalAhiMinus == v) {
            // The previous arrow stops at index 0, so repeated clicks on the first image do
            // nothing.
            if((mSelectImageIndex - 1) >= 0) {
                mSelectImageIndex -= 1;

                ReportApi.IndexBean.BreathExTypicalEventVoBean.WebUrlBean image = mWebUrlDatas.get(mSelectImageIndex);
                mNormalAhiHappenDismakeTime.setText(image.getTime());
                Glide.with(getContext())
                        .load(image.getUrl())
                        .centerCrop()
                        .into(mNormalAhiDismakeEventImage);
                mNormalAhiBouttomImageCount.setText(String.format("%02d/%02d", (mSelectImageIndex + 1), mTotleImageCount));
            }
        } else if(mUnnormalAhiAdd == v) {
            // The abnormal pane's arrows move the same shared index and count, but redraw the
            // abnormal pane's views.
            if(mSelectImageIndex + 1 < mTotleImageCount) {
                mSelectImageIndex += 1;

                ReportApi.IndexBean.BreathExTypicalEventVoBean.WebUrlBean image = mWebUrlDatas.get(mSelectImageIndex);
                mUnnormalAhiHappenDismakeTime.setText(image.getTime());
                Glide.with(getContext())
                        .load(image.getUrl())
                        .centerCrop()
                        .into(mUnnormalAhiDismakeEventImage);
                mUnnormalAhiBouttomImageCount.setText(String.format("%02d/%02d", (mSelectImageIndex + 1), mTotleImageCount));
            }
        } else if(mUnnormalAhiMinus == v) {
            if((mSelectImageIndex - 1) >= 0) {
                mSelectImageIndex -= 1;

                ReportApi.IndexBean.BreathExTypicalEventVoBean.WebUrlBean image = mWebUrlDatas.get(mSelectImageIndex);
                mUnnormalAhiHappenDismakeTime.setText(image.getTime());
                Glide.with(getContext())
                        .load(image.getUrl())
                        .centerCrop()
                        .into(mUnnormalAhiDismakeEventImage);
                mUnnormalAhiBouttomImageCount.setText(String.format("%02d/%02d", (mSelectImageIndex + 1), mTotleImageCount));
            }
        } else if((mAHIUnnormalMarkImage == v) || (mNormalAhiMarkImage == v)) {
            // Both mark icons open the same picture-explanation popup.
            showUnknowPicturePopwindow();
        } else if(mMinusDate == v) {
            // The date is shifted locally with an offset of -1 and shown at once. The request then
            // reloads, and its response may replace the date and the arrow states.
            mCurrentDate = CommonUtil.stringToDate(mCurrentDate,-1);
            mDateContent.setText(mCurrentDate);
            requestReportApi();
        } else if(mAddDate == v) {
            // The same flow with an offset of +1. Button enabled states change only after
            // `updateReportUI` handles the response.
            mCurrentDate = CommonUtil.stringToDate(mCurrentDate,1);
            mDateContent.setText(mCurrentDate);
            requestReportApi();
        } else if(mUnnormalAhiQuestionImage == v || mNormalAhiQuestionImage == v) {
            // Both question icons open the same AHI explanation popup.
            showUnknowAHIPopwindow();
        }
    }

    /**
     * Shows the picture help popup full-width at the bottom. The activity background is dimmed to
     * alpha 0.5 and restored to 1 when the popup is dismissed.
     */
    private void showUnknowPicturePopwindow() {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = getLayoutInflater();
        // A null parent means the popup layout is inflated without parent layout params. The
        // popup's own width and height below define its size.
        View view = layoutInflater.inflate(R.layout.pop_unknow_picture, null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let a tap outside the popup or the back key dismiss it, which
        // also runs the dismiss listener that restores the background.
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        // The anchor for `showAtLocation` is a new, separately inflated copy of the activity
        // layout. Gravity BOTTOM with offsets 0, 0 places the popup at the bottom edge.
        window.showAtLocation(layoutInflater.inflate(R.layout.activity_health_breathe, null),
                Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复1f透明度
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });
    }

    /**
     * 显示ahi指数说明弹窗
     */
    private void showUnknowAHIPopwindow() {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = getLayoutInflater();
        // The AHI help popup uses the same dim, show and restore steps as the picture popup, with
        // the `pop_unknow_ahi` layout instead.
        View view = layoutInflater.inflate(R.layout.pop_unknow_ahi, null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the popup and the back key dismiss it, and the listener below restores
        // full opacity.
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.showAtLocation(layoutInflater.inflate(R.layout.activity_health_breathe, null),
                Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复1f透明度
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });
    }
}
