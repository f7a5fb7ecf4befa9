/*
 * Exercises the daily sleep report screen against reports seeded on SERVER per date. sleepReport
 * assembles a night with fixed bed and wake times, a stage list, breath and heart series from
 * rate, and the given index cards. open launches the screen for a date and waits for its top
 * background to show. The tests then read texts, shapes drawn on a Canvas and chart data, and step
 * between yesterday and today with the date buttons, which load the other date's report.
 */
package com.galvovia.smarthealth.health;

import static com.galvovia.smarthealth.health.Records.arr;
import static com.galvovia.smarthealth.health.Records.index;
import static com.galvovia.smarthealth.health.Records.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.with;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The daily sleep report: header, score, stage strip, rate charts, index cards and day stepping. */
public class HealthSleepActivityTest extends AppTestCase {

    /**
     * Dates as ISO yyyy-MM-dd strings, the form the header shows in tv_date_content.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    /**
     * Six hourly samples counting up from first, with index 2 set to "-"; rate(56, 64, 78, 60)
     * gives 60, 61, "-", 63, 64, 65. min, avg and max are passed separately and feed the header
     * texts.
     */
    private static JsonObject rate(int min, int avg, int max, int first) {
        JsonArray values = new JsonArray();
        for (int i = 0; i < 6; i++) values.add(i == 2 ? "-" : String.valueOf(first + i));
        return obj("min", min, "avg", avg, "max", max, "avgLabel", "正常", "dataList", values);
    }

    private static JsonObject sleepReport(int score, JsonArray indices) {
        JsonArray cycle = new JsonArray();
        // Stage types 0 to 4 each get a list; only type 4 has entries, the levels 3, 0, 1, 2 that
        // the strip draws one rectangle each for.
        for (int t = 0; t < 5; t++) cycle.add(obj("sleepType", t, "dataList", t == 4 ? arr("3", "0", "1", "2") : arr()));
        // scoreLabel follows the score, so above 80 gives one label and anything lower the other;
        // 84 and 72 therefore show different levels.
        return obj("getBedIdx", "22:10", "sleepStIdx", "22:35", "sleepEdIdx", "06:20", "leaveBedIdx", "06:45",
                "score", score, "scoreLabel", score > 80 ? "良好" : "一般", "sleepStIdxSuggest", false,
                "sleepCycleVo", obj("sleepDataVoList", cycle), "breathRateVo", rate(13, 16, 21, 14),
                "heartRateVo", rate(56, 64, 78, 60), "sleepIndexList", indices);
    }

    private static HealthSleepActivity open(String sn, String date) {
        int bed = Records.bedId(SERVER, sp().getString("MOBILE_PHONE_KEY", ""));
        // Launches with the date and the bed id from the home request, then holds until the top
        // background is shown.
        HealthSleepActivity screen = launch(HealthSleepActivity.class, Records.reportIntent(HealthSleepActivity.class, date, bed));
        await(() -> shown(screen.findViewById(R.id.rl_sleep_top_bg)));
        return screen;
    }

    @Test
    public void reportShowsScoreStripChartsAndCardsAndStepsDays() {
        String sn = signInWithDevice();
        SERVER.putReport(sn, YESTERDAY, 1, sleepReport(84, arr(index("sleepDuration", 0, "465", 7, 45, 0, ""),
                index("wakeUpDuration", 2, "35", 0, 35, 0, "夜间清醒时间偏长"),
                with(index("turnOverIndex", 0, "12", 0, 0, 0, ""), "extendData",
                        obj("num", 12, "data", arr(1, 3, 0), "xtimeAxis", arr("22:00", "23:00", "00:00"))))));
        SERVER.putReport(sn, TODAY, 1, sleepReport(72, arr()));
        HealthSleepActivity screen = open(sn, YESTERDAY);

        assertEquals(YESTERDAY, text(screen, R.id.tv_date_content));
        assertEquals("84", text(screen, R.id.tv_sleep_sore));
        assertEquals("良好", text(screen, R.id.tv_score_level));
        assertEquals("22:10", text(screen, R.id.tv_go_to_bed_time));
        assertEquals("06:45", text(screen, R.id.tv_go_out_bed_time));
        assertEquals("（最低13次/分钟", text(screen, R.id.tv_breath_rate_low));
        assertEquals("最高78次/分钟）", text(screen, R.id.tv_heart_rate_hight));
        // The ring sweeps the score's share of the circle; the strip draws level 3 (out of bed) in the top band.
        Canvas ring = new Canvas();
        screen.findViewById(R.id.progress_view).draw(ring);
        // A score of 84 out of 100 sweeps 360 × 0.84 = 302.4 degrees.
        assertEquals(360f * 84 / 100, shadowOf(ring).getDrawnArc(0).sweepAngle, 0.01f);
        Canvas strip = new Canvas();
        screen.findViewById(R.id.sleep_cycle_view).draw(strip);
        assertEquals(4, shadowOf(strip).getRectPaintHistoryCount());
        // Math.min is used because the rectangle's top and bottom may be stored either way round.
        assertEquals(0f, Math.min(shadowOf(strip).getDrawnRect(0).top, shadowOf(strip).getDrawnRect(0).bottom), 0f);
        assertEquals(screen.getColor(R.color.leave_bed_color), shadowOf(strip).getDrawnRect(0).paint.getColor());
        assertEquals(screen.getColor(R.color.deep_sleep_color), shadowOf(strip).getDrawnRect(1).paint.getColor());

        // Rate curves keep each sample's place; the gap ("-") leaves no point. Limit lines mark the normal band.
        ILineDataSet heart = ((LineChart) screen.findViewById(R.id.heart_charts)).getData().getDataSetByIndex(0);
        // Six samples minus the "-" one leave 5 entries. Entry 2 is the sample at x=3 with value
        // 63, so x is the sample's index, not the entry's.
        assertEquals(5, heart.getEntryCount());
        assertEquals(3f, heart.getEntryForIndex(2).getX(), 0f);
        assertEquals(63f, heart.getEntryForIndex(2).getY(), 0f);
        LineChart breath = screen.findViewById(R.id.breath_charts);
        // The breath axis tops out at 30, above the report's 21 maximum, with limit lines at 8 and
        // 24.
        assertEquals(30f, breath.getAxisLeft().getAxisMaximum(), 0f);
        LimitLine low = breath.getAxisLeft().getLimitLines().get(0);
        assertEquals(8f, low.getLimit(), 0f);
        assertEquals(24f, breath.getAxisLeft().getLimitLines().get(1).getLimit(), 0f);

        assertTrue(shown(screen.findViewById(R.id.ll_sleep_time_normal_bg)));
        // 465 minutes arrive split as 7 h 45 min in indexValHour and indexValMinute, and the card
        // shows those two fields.
        assertEquals("7", text(screen, R.id.tv_sleep_time_normal_hour));
        assertEquals("45", text(screen, R.id.tv_sleep_time_normal_minute));
        assertTrue(shown(screen.findViewById(R.id.ll_night_awake_time_unnormal_bg)));
        assertEquals("夜间清醒时间偏长", text(screen, R.id.tv_night_awake_time_phenomenon));
        assertEquals(screen.getString(R.string.night_awake_time_definition_content_2), text(screen, R.id.tv_night_awake_time_definition_content));
        // The awake card carries 0 hours, so its hour text is hidden and only the minutes remain.
        assertFalse(shown(screen.findViewById(R.id.tv_night_awake_time_unnormal_hour)));
        // num 12 gives the total text; the three data points become three bars labelled by
        // xtimeAxis, with 23:00 at x=1.
        assertEquals("共12次", text(screen, R.id.tv_body_moving_count_normal_totle_num));
        BarChart moves = screen.findViewById(R.id.body_moving_count_normal_bar_chart);
        assertEquals(3, moves.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("23:00", moves.getXAxis().getValueFormatter().getFormattedValue(1f));
        // The y axis tops at 20 although the highest count is 3.
        assertEquals(20f, moves.getAxisLeft().getAxisMaximum(), 0f);

        // Starting on yesterday, minus is disabled and add enabled; after stepping to today the
        // two swap.
        assertFalse(screen.findViewById(R.id.btn_minus_date).isEnabled());
        assertTrue(screen.findViewById(R.id.btn_add_date).isEnabled());
        screen.findViewById(R.id.btn_add_date).performClick();
        // Waits for today's score of 72, since the step loads the other report before the header
        // changes.
        await(() -> text(screen, R.id.tv_sleep_sore).equals("72"));
        assertEquals(TODAY, text(screen, R.id.tv_date_content));
        assertFalse(screen.findViewById(R.id.btn_add_date).isEnabled());
        assertTrue(screen.findViewById(R.id.btn_minus_date).isEnabled());
    }

    @Test
    public void rateLineDrawsEachSegmentInItsColourFromHourIndexes() {
        String sn = signInWithDevice();
        SERVER.putReport(sn, TODAY, 1, sleepReport(72, arr()));
        LineChart chart = open(sn, TODAY).findViewById(R.id.heart_charts);
        // The chart's data is replaced with three points in one set coloured RED then BLUE.
        LineDataSet hours = new LineDataSet(Arrays.asList(new Entry(0, 60), new Entry(1, 70), new Entry(2, 65)), "");
        hours.setColors(Color.RED, Color.BLUE);
        chart.setData(new LineData(Arrays.asList(hours)));
        List<Integer> drawn = new ArrayList<>();
        // This Canvas subclass records the paint colour of every drawLines call instead of
        // drawing.
        chart.draw(new Canvas() {
            @Override
            public void drawLines(float[] pts, int offset, int count, Paint paint) {
                drawn.add(paint.getColor());
            }
        });
        // Two segments, each drawn in its own call with the set's colour of the same index:
        // segment 0 red, segment 1 blue.
        assertEquals(Arrays.asList(Color.RED, Color.BLUE), drawn);
    }

    @Test
    public void dayWithoutReportShowsTheReason() {
        // No report is seeded for today, so the screen shows the no-report panel and its reason.
        String sn = signInWithDevice();
        HealthSleepActivity screen = open(sn, TODAY);
        assertTrue(shown(screen.findViewById(R.id.rl_no_report_bg)));
        assertFalse(shown(screen.findViewById(R.id.ll_have_report_bg)));
        assertEquals("当日监测数据不足，未生成报告", text(screen, R.id.tv_no_report_reason));
    }

    @Test
    public void abnormalCardsPickTheirAdviceByFlagAndValue() {
        String sn = signInWithDevice();
        // Yesterday has 300 min = 5 h 0 min of sleep, 12 % deep sleep and 18 turns; today has
        // duration flag 1 at 690 = 11 h 30, 25 % deep sleep and 15 turns.
        SERVER.putReport(sn, YESTERDAY, 1, sleepReport(60, arr(index("sleepDuration", 2, "300", 5, 0, 0, "睡眠不足"),
                index("deepSleepDuration", 2, "50", 0, 50, 12, "深睡偏少"),
                index("turnOverIndex", 2, "18", 0, 0, 0, "体动偏多"))));
        SERVER.putReport(sn, TODAY, 1, sleepReport(65, arr(index("sleepDuration", 1, "690", 11, 30, 0, ""),
                index("deepSleepDuration", 2, "150", 2, 30, 25, "深睡偏多"),
                index("turnOverIndex", 2, "15", 0, 0, 0, "体动偏多"))));
        HealthSleepActivity screen = open(sn, YESTERDAY);
        assertEquals(screen.getString(R.string.sleep_time_definition_content_continue_1), text(screen, R.id.tv_sleep_time_definition_content));
        assertTrue(shown(screen.findViewById(R.id.ll_sleep_time_unnormal_continue_bg)));
        assertEquals("5", text(screen, R.id.tv_sleep_time_unnormal_hour));
        // Zero minutes hide the minute text, leaving "5" alone.
        assertFalse(shown(screen.findViewById(R.id.tv_sleep_time_unnormal_minute)));
        assertEquals("12%", text(screen, R.id.tv_sleep_deep_time_unnormal_value_pcg));
        assertTrue(shown(screen.findViewById(R.id.rl_deep_side_bg_2)));
        assertEquals(screen.getString(R.string.sleep_deep_time_advice_1), text(screen, R.id.tv_deep_side_1));
        // 18 turns picks the above-15 definition and shows side 3, while today's 15 picks the
        // low_15 one and hides it, so exactly 15 falls on the lower side.
        assertEquals(screen.getString(R.string.body_moving_count_definition_content_hight_15),
                text(screen, R.id.tv_body_moving_count_definition_content));
        assertTrue(shown(screen.findViewById(R.id.rl_body_moving_count_side_3_bg)));

        screen.findViewById(R.id.btn_add_date).performClick();
        await(() -> text(screen, R.id.tv_sleep_sore).equals("65"));
        // Flag 1 shows the general text and hides the continue block that yesterday's flag 2
        // showed.
        assertTrue(shown(screen.findViewById(R.id.tv_sleep_time_general)));
        assertFalse(shown(screen.findViewById(R.id.ll_sleep_time_unnormal_continue_bg)));
        assertEquals(screen.getString(R.string.sleep_time_definition_content_general_1), text(screen, R.id.tv_sleep_time_definition_content));
        // Deep sleep at 25 % with flag 2 picks definition 2 and hides advice sides 2 and 4, where
        // yesterday's 12 % showed side 2.
        assertFalse(shown(screen.findViewById(R.id.rl_deep_side_bg_2)));
        assertFalse(shown(screen.findViewById(R.id.rl_deep_side_bg_4)));
        assertEquals(screen.getString(R.string.sleep_deep_time_definition_content_2), text(screen, R.id.tv_sleep_deep_time_definition_content));
        assertEquals(screen.getString(R.string.body_moving_count_definition_content_low_15),
                text(screen, R.id.tv_body_moving_count_definition_content));
        assertFalse(shown(screen.findViewById(R.id.rl_body_moving_count_side_3_bg)));
    }
}
