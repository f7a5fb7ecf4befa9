/*
 * Tests HealthBreatheActivity against type 2 reports stored on SERVER for the signed-in device's
 * SN and a date. ratioDays, breathReport and ahi build the breath index list: an inExRatio index
 * with three days of ratio data, and an ahi index with an event summary, hourly event flags and
 * two typical-event images. open looks up the bed, launches the report for a day and waits until
 * exactly one of the report and no-report panels shows. The tests check the ratio day buttons and
 * chart, the AHI cards by flag and value, and stepping forward with btn_add_date.
 */
package com.galvovia.smarthealth.health;

import static com.galvovia.smarthealth.health.Records.arr;
import static com.galvovia.smarthealth.health.Records.index;
import static com.galvovia.smarthealth.health.Records.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.with;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

/** The daily breathing report: in/out-ratio days and chart, AHI cards and events, day stepping. */
public class HealthBreatheActivityTest extends AppTestCase {

    /**
     * Read once when the class loads; every report day is built relative to it.
     */
    private static final LocalDate NOW = LocalDate.now();

    /** Three nights of in/out ratios ending on the report's day, labelled by clock time as the server sends them. */
    static JsonArray ratioDays(LocalDate day, String first) {
        JsonArray days = new JsonArray();
        // Days run oldest first, with i going from 2 down to 0. The report day is therefore the
        // last entry and the only one marked selected.
        for (int i = 2; i >= 0; i--) {
            // A day's values are first, then 0.4i and 0.5i as text. For example, i 2 gives 0.42
            // and 0.52, and i 0 gives 0.40 and 0.50.
            days.add(obj("date", day.minusDays(i).toString(), "isSelectedDate", i == 0, "inExRatioData",
                    obj("data", arr(first, "0.4" + i, "0.5" + i), "xaxis", arr("22:00", "23:00", "00:00"))));
        }
        return days;
    }

    private static JsonObject breathReport(LocalDate day, String first, JsonObject ahi) {
        // The inExRatio index has flag 2 and the phenomenon text the first test expects. The ahi
        // index is the second list entry.
        return obj("breathIndexList", arr(
                with(index("inExRatio", 2, "0.42", 0, 0, 0, "夜间呼气时间偏长"), "extendData", ratioDays(day, first)), ahi));
    }

    private static JsonObject ahi(int flag, String value) {
        // Six events, four hourly flags and two typical-event images, which is why the image
        // counter starts at 01/02.
        return with(index("ahi", flag, value, 0, 0, 0, ""), "extendData", obj(
                "breathEventVo", obj("breathEvent", "阻塞性呼吸暂停", "frequency", 6, "avgDuration", "14秒"),
                "breathExEventVo", obj("num", 6, "data", arr(0, 1, 0, 1), "xtimeAxis", arr("22:00", "23:00", "00:00", "01:00")),
                "breathExTypicalEventVo", obj("noWebUrlList", arr(obj("time", "23:10", "url", "http://127.0.0.1:9/a.png"),
                        obj("time", "00:40", "url", "http://127.0.0.1:9/b.png")))));
    }

    private static HealthBreatheActivity open(LocalDate day) {
        // The bed id is looked up on the server by the phone number that sign-in stored.
        int bed = Records.bedId(SERVER, sp().getString("MOBILE_PHONE_KEY", ""));
        HealthBreatheActivity screen = launch(HealthBreatheActivity.class,
                Records.reportIntent(HealthBreatheActivity.class, day.toString(), bed));
        // Once the data arrives, one panel is shown and the other hidden, so the two flags differ.
        await(() -> shown(screen.findViewById(R.id.ll_have_report_bg)) != shown(screen.findViewById(R.id.rl_no_report_bg)));
        return screen;
    }

    private static float bar(HealthBreatheActivity screen, int chart, int i) {
        // The first data set of the chart; the entry is read by index and returns its Y value.
        IBarDataSet set = ((BarChart) screen.findViewById(chart)).getData().getDataSetByIndex(0);
        return set.getEntryForIndex(i).getY();
    }

    @Test
    public void ratioDaysChartAndAhiEventsFollowTheDay() {
        String sn = signInWithDevice();
        // Yesterday and today have reports. The day before yesterday has none, though yesterday's
        // ratio days still include it.
        SERVER.putReport(sn, NOW.minusDays(1).toString(), 2, breathReport(NOW.minusDays(1), "0.35", ahi(0, "3.2")));
        SERVER.putReport(sn, NOW.toString(), 2, breathReport(NOW, "0.62", ahi(0, "0")));
        HealthBreatheActivity screen = open(NOW.minusDays(1));

        assertEquals("夜间呼气时间偏长", text(screen, R.id.tv_breath_phenomenon));
        assertTrue(shown(screen.findViewById(R.id.ll_breathe_unnormal_continue_bg)));
        RadioGroup days = screen.findViewById(R.id.radio_group);
        assertEquals(3, days.getChildCount());
        assertEquals(NOW.minusDays(1).toString(), ((RadioButton) days.getChildAt(2)).getText().toString());
        assertTrue(((RadioButton) days.getChildAt(2)).isChecked());
        BarChart ratio = screen.findViewById(R.id.breath_bar_chart);
        // Ratios are shown as percentages: 0.35 becomes 35.
        assertEquals(35f, bar(screen, R.id.breath_bar_chart, 0), 0.01f);
        // X value 1 maps to the second label, 23:00.
        assertEquals("23:00", ratio.getXAxis().getValueFormatter().getFormattedValue(1f));
        ((RadioButton) days.getChildAt(0)).performClick();
        // Child 0 is the oldest day, i 2, whose third value 0.52 shows as 52.
        assertEquals(52f, bar(screen, R.id.breath_bar_chart, 2), 0.01f);

        // Flag 0 uses the normal AHI card. With value 3.2 the event block shows; with today's 0 it
        // is hidden, as checked below.
        assertEquals("3.2", text(screen, R.id.tv_normal_ahi_value));
        assertTrue(shown(screen.findViewById(R.id.ll_ahi_event_bg)));
        assertEquals("阻塞性呼吸暂停", text(screen, R.id.tv_normal_ahi_event));
        assertEquals("共6次", text(screen, R.id.tv_normal_ahi_breath_mistake_count));
        BarChart events = screen.findViewById(R.id.normal_ahi_bar_chart);
        assertEquals(4, events.getData().getDataSetByIndex(0).getEntryCount());
        // The left axis labels 0.5 with the breathe_stop string.
        assertEquals(screen.getString(R.string.breathe_stop), events.getAxisLeft().getValueFormatter().getFormattedValue(0.5f));
        assertEquals("01/02", text(screen, R.id.tv_normal_ahi_bouttom_image_count));
        // The add arrow steps to the second image, 00:40.
        screen.findViewById(R.id.iv_normal_ahi_add).performClick();
        assertEquals("02/02", text(screen, R.id.tv_normal_ahi_bouttom_image_count));
        assertEquals("00:40", text(screen, R.id.tv_normal_ahi_happen_dismake_time));

        // Steps to today. The wait ends when the value card shows today's 0.
        screen.findViewById(R.id.btn_add_date).performClick();
        await(() -> text(screen, R.id.tv_normal_ahi_value).equals("0"));
        assertEquals(NOW.toString(), text(screen, R.id.tv_date_content));
        assertFalse(shown(screen.findViewById(R.id.ll_ahi_event_bg)));
        // Today's ratio days end on today, so the last button is checked and its first value 0.62
        // shows as 62.
        assertTrue(((RadioButton) days.getChildAt(2)).isChecked());
        assertEquals(62f, bar(screen, R.id.breath_bar_chart, 0), 0.01f);
    }

    @Test
    public void abnormalAhiPicksAdviceByBandAndMissingDayShowsReason() {
        String sn = signInWithDevice();
        // Flag 1 with 20 and flag 2 with 35 pick different texts. The day between them has no
        // report.
        SERVER.putReport(sn, NOW.minusDays(2).toString(), 2, breathReport(NOW.minusDays(2), "0.3", ahi(1, "20")));
        SERVER.putReport(sn, NOW.toString(), 2, breathReport(NOW, "0.3", ahi(2, "35")));
        HealthBreatheActivity screen = open(NOW.minusDays(2));
        assertTrue(shown(screen.findViewById(R.id.ll_ahi_unnormal_bg)));
        assertTrue(shown(screen.findViewById(R.id.tv_ahi_general)));
        // Flag 1 with value 20 shows the general advice line with the first advice string and the
        // first definition.
        assertEquals(screen.getString(R.string.ahi_definition_advice_content_1), text(screen, R.id.tv_ahi_general));
        assertEquals(screen.getString(R.string.ahi_definition_content_1), text(screen, R.id.tv_ahi_definition_content));
        assertEquals("共6次", text(screen, R.id.tv_unnormal_ahi_breath_mistake_count));

        screen.findViewById(R.id.btn_add_date).performClick();
        // Yesterday has no report, so the no-report panel shows the server's reason.
        await(() -> shown(screen.findViewById(R.id.rl_no_report_bg)));
        assertEquals("当日监测数据不足，未生成报告", text(screen, R.id.tv_no_report_reason));
        assertFalse(shown(screen.findViewById(R.id.ll_have_report_bg)));

        screen.findViewById(R.id.btn_add_date).performClick();
        await(() -> text(screen, R.id.tv_unnormal_ahi_value).equals("35"));
        // Flag 2 with value 35 shows the continuing panel with no general line, plus the second
        // definition and the fourth advice string.
        assertTrue(shown(screen.findViewById(R.id.ll_ahi_unnormal_continue_bg)));
        assertFalse(shown(screen.findViewById(R.id.tv_ahi_general)));
        assertEquals(screen.getString(R.string.ahi_definition_content_2), text(screen, R.id.tv_ahi_definition_content));
        assertEquals(screen.getString(R.string.breathe_advice_4), text(screen, R.id.tv_ahi_advice_4));
    }
}
