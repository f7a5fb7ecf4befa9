/*
 * Drives the trends screen through its week, month and all-time tabs against report data seeded on
 * SERVER, and checks each tab's texts and charts. trends builds one period's record with a missing
 * middle night. putTrends stores it under 7, 30 or -1 days, and open launches the screen for the
 * signed-in account's bed. showTab or tab then waits until the matching fragment has bound its
 * data. Each test signs in and seeds every period it will read before calling open.
 */
package com.galvovia.smarthealth.health;

import static com.galvovia.smarthealth.health.Records.arr;
import static com.galvovia.smarthealth.health.Records.index;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.with;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.List;

/** The trends screen and its 7-day, 30-day and all-time fragments. */
public class HealthReportTrendsTest extends AppTestCase {

    /**
     * Labels of the three nights, in order; charts place a night by its index here, so 12-03 sits
     * at x=2.
     */
    private static final String[] DATES = {"12-01", "12-02", "12-03"};

    /** Three nights, the middle one without data; breathMin tells the periods apart. */
    private static JsonObject trends(int breathMin, String sleepLawType, String ahi) {
        // One object per night in each list; the middle night (i == 1) gets "-" wherever a value
        // may be missing.
        JsonArray breath = new JsonArray(), heart = new JsonArray(), law = new JsonArray();
        for (int i = 0; i < 3; i++) {
            boolean gap = i == 1;
            // With breathMin 10 the nightly minimums are 10, "-", 12, while the tab's low text
            // comes from the period min in breathRateTrendsVo.
            breath.add(obj("date", DATES[i], "avg", "16", "min", gap ? "-" : String.valueOf(breathMin + i), "max", gap ? "-" : "20"));
            // Heart maximums run 80, "-", 82, matching the period max of 82 that the week tab's
            // high text shows.
            heart.add(obj("date", DATES[i], "avg", "64", "min", gap ? "-" : "55", "max", gap ? "-" : String.valueOf(80 + i)));
            // Night 0's bed time and night 2's leave time are labels rather than clock times; the
            // law chart checks expect them to pin the candles to the axis ends, 0 and 720.
            law.add(obj("date", DATES[i], "getBedIdx", gap ? "-" : i == 0 ? "20点前" : "22:30", "sleepStIdx", "22:50",
                    "sleepEdIdx", "6:10", "leaveBedIdx", i == 2 ? "8点后" : "6:55"));
        }
        // Sleep minutes per night with their deep and light parts (100+350, 130+350); the middle
        // night is "-" in every series.
        JsonObject sleepVo = obj("data", arr("450", "-", "480"), "xaxis", arr((Object[]) DATES),
                "deepData", arr("100", "-", "130"), "lightData", arr("350", "-", "350"));
        // The order in reportIndexList matters: the gap test reaches the inExRatio card as element
        // 1, and the ahi value becomes the AHI chart's second limit line.
        return obj("breathRateTrendsVo", obj("min", breathMin, "avg", 16, "max", 22, "avgLabel", "正常", "dataList", breath),
                "heartRateTrendsVo", obj("min", 55, "avg", 64, "max", 82, "avgLabel", "正常", "dataList", heart),
                "sleepLawVo", obj("sleepLawType", sleepLawType, "sleepLawIrregularFlag", false, "sleepLawDataList", law),
                "reportIndexList", arr(
                        with(index("sleepDuration", 0, "465", 7, 45, 0, ""), "trendsDataFlag", true, "reportTrendsDataVo", sleepVo),
                        with(index("inExRatio", 3, "0.42", 0, 0, 0, "呼气偏长"), "extendData",
                                HealthBreatheActivityTest.ratioDays(LocalDate.now(), "0.35")),
                        with(index("ahi", 0, ahi, 0, 0, 0, ""), "trendsDataFlag", true, "reportTrendsDataVo",
                                obj("data", arr("3", "-", "6"), "xaxis", arr((Object[]) DATES)))));
    }

    /**
     * Builds the report intent for today's date and the bed id that the home request gives for the
     * signed-in phone; setup() runs the activity to resumed so its first fragment starts loading.
     */
    private static ActivityController<HealthReportTrendsActivity> open(String sn) {
        int bed = Records.bedId(SERVER, sp().getString("MOBILE_PHONE_KEY", ""));
        return Robolectric.buildActivity(HealthReportTrendsActivity.class,
                Records.reportIntent(HealthReportTrendsActivity.class, LocalDate.now().toString(), bed)).setup();
    }

    /** The fragment of the tab at index (0 week, 1 month, 2 all) once its breath text is filled. */
    private static View tab(HealthReportTrendsActivity screen, int index, Class<? extends Fragment> type) {
        // A one-slot array lets the polling lambda hand the found view back out.
        View[] view = new View[1];
        await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A fragment counts only if it has the wanted type, is not hidden, has a view and
                // its breath-low text is non-empty, so the view returned already holds bound data.
                if (type.isInstance(f) && !f.isHidden() && f.getView() != null
                        && !((TextView) f.getView().findViewById(R.id.tv_breath_rate_low)).getText().toString().isEmpty()) {
                    view[0] = f.getView();
                }
            }
            // If several fragments match, the last one scanned wins.
            return view[0] != null;
        });
        return view[0];
    }

    /** Taps the tab at index (0 week, 1 month, 2 all) and gives its fragment's view. */
    private static View showTab(HealthReportTrendsActivity screen, int index) {
        // tabs and types are parallel: index 0, 1 and 2 pick the week, month and all-time control
        // and fragment class.
        int[] tabs = {R.id.tv_trends_week, R.id.tv_trends_month, R.id.tv_trends_all};
        List<Class<? extends Fragment>> types = List.of(HealthReportWeekFragment.class, HealthReportMonthFragment.class, HealthReportAllFragment.class);
        screen.findViewById(tabs[index]).performClick();
        return tab(screen, index, types.get(index));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each period gets its own breath minimum (10, 11, 12), so the low text proves which request
     * fed which tab.
     */
    @Test
    public void eachTabShowsItsOwnPeriod() {
        String sn = signInWithDevice();
        SERVER.putTrends(sn, 7, trends(10, "早睡早起", "3"));
        SERVER.putTrends(sn, 30, trends(11, "早睡早起", "3"));
        SERVER.putTrends(sn, -1, trends(12, "早睡早起", "3"));
        HealthReportTrendsActivity screen = open(sn).get();
        View week = tab(screen, 0, HealthReportWeekFragment.class);
        assertEquals("（最低10次/分钟", text(week, R.id.tv_breath_rate_low));
        assertEquals("最高82次/分钟）", text(week, R.id.tv_heart_rate_hight));
        screen.findViewById(R.id.tv_trends_month).performClick();
        assertEquals("（最低11次/分钟", text(tab(screen, 1, HealthReportMonthFragment.class), R.id.tv_breath_rate_low));
        // The week view object is kept and only hidden after switching; isShown turning true again
        // on the same object shows the tab is reshown, not rebuilt.
        assertFalse(week.isShown());
        screen.findViewById(R.id.tv_trends_all).performClick();
        assertEquals("（最低12次/分钟", text(tab(screen, 2, HealthReportAllFragment.class), R.id.tv_breath_rate_low));
        screen.findViewById(R.id.tv_trends_week).performClick();
        assertTrue(week.isShown());
    }

    @Test
    public void ratioHourWithoutValueLeavesAGap() {
        String sn = signInWithDevice();
        // For all three periods, element 1's extendData is replaced with ratioDays built from "-",
        // so every tab meets the valueless ratio hour.
        for (int days : new int[]{7, 30, -1}) {
            JsonObject gap = trends(10, "", "3");
            with(gap.getAsJsonArray("reportIndexList").get(1).getAsJsonObject(), "extendData",
                    HealthBreatheActivityTest.ratioDays(LocalDate.now(), "-"));
            SERVER.putTrends(sn, days, gap);
        }
        HealthReportTrendsActivity screen = open(sn).get();
        for (int t = 0; t < 3; t++) {
            View root = showTab(screen, t);
            IDataSet<?> ratio = ((BarChart) root.findViewById(R.id.breath_unnormal_bar_chart)).getData().getDataSetByIndex(0);
            // Two entries with the first at x=1: the hour without a value gets no bar and leaves
            // x=0 empty instead of shifting the others left.
            assertEquals(2, ratio.getEntryCount());
            assertEquals(1f, ratio.getEntryForIndex(0).getX(), 0f);
        }
    }

    @Test
    public void candlesBarsAndLabelsFollowTheirDays() {
        String sn = signInWithDevice();
        SERVER.putTrends(sn, 7, trends(10, "", "4.5"));
        SERVER.putTrends(sn, 30, trends(10, "晚睡早起", "4.5"));
        SERVER.putTrends(sn, -1, trends(10, "晚睡早起", "4.5"));
        HealthReportTrendsActivity screen = open(sn).get();
        for (int t = 0; t < 3; t++) {
            View root = showTab(screen, t);
            for (int chart : new int[]{R.id.breath_charts, R.id.heart_charts, R.id.sleep_cycle_bar_chart}) {
                CandleStickChart candles = root.findViewById(chart);
                IDataSet<?> set = candles.getData().getDataSetByIndex(0);
                // The gap night is dropped, leaving two candles whose x values the axis formatter
                // still maps to 12-01 and 12-03.
                assertEquals(2, set.getEntryCount());
                ValueFormatter dates = candles.getXAxis().getValueFormatter();
                assertEquals("12-01", dates.getFormattedValue(set.getEntryForIndex(0).getX()));
                assertEquals("12-03", dates.getFormattedValue(set.getEntryForIndex(1).getX()));
                // The x axis must start at least half a unit before the first candle so that
                // candle is not clipped at the left edge.
                assertTrue(candles.getXAxis().getAxisMinimum() <= set.getEntryForIndex(0).getX() - 0.5f);
            }
            CandleStickChart law = root.findViewById(R.id.sleep_cycle_bar_chart);
            CandleEntry early = (CandleEntry) law.getData().getDataSetByIndex(0).getEntryForIndex(0);
            // The law axis counts minutes from 8PM: 360 formats as 2AM and the 720 maximum as 8AM.
            // Night 0's label bed time clamps to 0, and its 6:55 leave time gives 10 h 55 min =
            // 655.
            assertEquals(0f, early.getLow(), 0f);
            assertEquals(655f, early.getHigh(), 0f);
            // Night 2's label leave time clamps to the 720 ceiling.
            assertEquals(720f, ((CandleEntry) law.getData().getDataSetByIndex(0).getEntryForIndex(1)).getHigh(), 0f);
            YAxis clock = law.getAxisLeft();
            ValueFormatter hours = clock.getValueFormatter();
            assertEquals(720f, clock.getAxisMaximum(), 0f);
            assertEquals("2AM", hours.getFormattedValue(360f));
            assertEquals("8AM", hours.getFormattedValue(clock.getAxisMaximum()));
            assertEquals("8PM", hours.getFormattedValue(clock.getAxisMinimum()));

            BarChart sleep = root.findViewById(R.id.sleep_time_normal_bar_chart);
            // Entry 1 is the 12-03 night at x=2; its stacked values are deep then light, 130 and
            // 350.
            BarEntry night = (BarEntry) sleep.getData().getDataSetByIndex(0).getEntryForIndex(1);
            assertEquals(2f, night.getX(), 0f);
            assertEquals(130f, night.getYVals()[0], 0f);
            assertEquals(350f, night.getYVals()[1], 0f);
            assertEquals("12-03", sleep.getXAxis().getValueFormatter().getFormattedValue(2f));
            // The left axis must reach the stacked total (480) so the bar is not cut off.
            assertTrue(night.getY() <= sleep.getAxisLeft().getAxisMaximum());
            // Bars get half a bar width of room before the first x.
            assertTrue(sleep.getXAxis().getAxisMinimum() <= sleep.getData().getDataSetByIndex(0).getEntryForIndex(0).getX()
                    - sleep.getData().getBarWidth() / 2);
            BarChart ratio = root.findViewById(R.id.breath_unnormal_bar_chart);
            // The ratio is shown as a percentage: "0.35" becomes 35.
            assertEquals(35f, ratio.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
            assertEquals("23:00", ratio.getXAxis().getValueFormatter().getFormattedValue(1f));
            BarChart ahiChart = root.findViewById(R.id.ahi_normal_bar_chart);
            assertEquals(2f, ahiChart.getData().getDataSetByIndex(0).getEntryForIndex(1).getX(), 0f);
            YAxis ahi = ahiChart.getAxisLeft();
            // The AHI axis top follows the largest nightly value, 6 from "3", "-", "6"; the first
            // limit line sits at 5 and the second takes the 4.5 passed to trends.
            assertEquals(6f, ahi.getAxisMaximum(), 0f);
            assertEquals(5f, ahi.getLimitLines().get(0).getLimit(), 0f);
            assertEquals(4.5f, ahi.getLimitLines().get(1).getLimit(), 0f);
        }
        // After the loop the all-time tab is still current, so tab finds it without another click.
        View all = tab(screen, 2, HealthReportAllFragment.class);
        // The all-time sleep-law type picks its matching explanation text and is itself shown as
        // given.
        assertEquals(screen.getString(R.string.sleep_type_content_2), text(all, R.id.tv_sleep_type_content));
        assertEquals("晚睡早起", text(all, R.id.tv_sleep_type));
    }

    @Test
    public void weekWithEmptyAhiSurvivesStateSave() {
        String sn = signInWithDevice();
        SERVER.putTrends(sn, 7, trends(10, "", ""));
        ActivityController<HealthReportTrendsActivity> controller = open(sn);
        View week = tab(controller.get(), 0, HealthReportWeekFragment.class);
        assertEquals("（最低10次/分钟", text(week, R.id.tv_breath_rate_low));
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the saved Bundle to a Parcel makes any value that cannot be parcelled fail the
        // test here, not only on a real process restore.
        state.writeToParcel(parcel, 0);
        parcel.recycle();
        // recreate() rebuilds the activity from the saved state, and the restored week tab must
        // bind its data again.
        controller.start().resume().recreate();
        View restored = tab(controller.get(), 0, HealthReportWeekFragment.class);
        assertEquals("（最低10次/分钟", text(restored, R.id.tv_breath_rate_low));
        // Exactly one fragment after recreation: the restored week fragment is reused and no
        // duplicate is added beside it.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
