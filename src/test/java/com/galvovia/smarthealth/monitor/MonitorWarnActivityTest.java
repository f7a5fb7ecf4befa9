/*
 * Tests the alarm list opened for one device sn. putAlarms puts alarms on SERVER per sn and month,
 * and the activity is launched with the snCode extra. The tests page through results by dragging
 * the refresh layout up, change the month through the popup picker's wheels, and check what the
 * server holds after the screen is left. All timing runs on Robolectric's main looper, which
 * idleFor advances after each gesture.
 */
package com.galvovia.smarthealth.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.http.model.RequestServer;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;

import org.junit.Test;

import java.time.Duration;
import java.time.YearMonth;

import standin.server.StandInServer;

/** The alarm list: the month's alarms of the device it was opened for, 20 a page. */
public class MonitorWarnActivityTest extends LiveTestCase {

    /**
     * Fixed once per class load, so every test agrees on the current month.
     */
    private static final YearMonth NOW = YearMonth.now();
    /** A month of the same year beside this one, and the month wheel's turn to it. */
    private static final int STEP = NOW.getMonthValue() > 1 ? -1 : 1;
    private static final YearMonth BESIDE = NOW.plusMonths(STEP);

    private static void putAlarms(String sn, YearMonth month, int count) {
        for (int i = 0; i < count; i++) {
            // Days cycle through 1-28 so that every month has them, and hours cycle through 0-23;
            // for example, i = 30 gives day 3 at 06:00:00.
            SERVER.putAlarm(sn, month.atDay(1 + i % 28).toString(), String.format("%02d:00:00", i % 24), "离床告警", 1);
        }
    }

    /** A device of a signed-in account that is not its default one. */
    private static String otherDevice() {
        // signInWithDevice gives the account its default device; the new one is bound second.
        signInWithDevice();
        String sn = newDevice();
        SERVER.bind(sp().getString("MOBILE_PHONE_KEY", ""), sn);
        return sn;
    }

    private MonitorWarnActivity open(String sn) {
        return start(MonitorWarnActivity.class, new Intent(app(), MonitorWarnActivity.class).putExtra("snCode", sn));
    }

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int rows(MonitorWarnActivity warn) {
        return ((ListView) warn.findViewById(R.id.lv_warn)).getCount();
    }

    /** Scrolls to the end of the list and drags it up, as a finger does. */
    private static void dragUp(MonitorWarnActivity warn) {
        ListView list = warn.findViewById(R.id.lv_warn);
        // Selecting the last row puts the list at its end, where an upward drag can trigger
        // load-more.
        list.setSelection(list.getCount() - 1);
        idleFor(1000); // the last load's footer closes
        View refresh = warn.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A 300-pixel drag in 10-pixel steps: DOWN at y 400, then MOVEs, then UP at y 100, all
        // stamped with the same time.
        for (int y = 400; y >= 100; y -= 10) {
            int action = y == 400 ? MotionEvent.ACTION_DOWN : y == 100 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
        // Two seconds for the request and the footer to settle.
        idleFor(2000);
    }

    /** Opens the month picker and returns its view. */
    private static View picker(MonitorWarnActivity warn) {
        warn.findViewById(R.id.rl_select_time_bg).performClick();
        idleFor(100);
        // The picker is taken as the most recent popup window.
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** Turns a wheel of the picker by whole rows (negative: back) and returns the picked label. */
    private static String turn(View picker, int wheel, int rows) {
        RecyclerView view = picker.findViewById(wheel);
        // Each row is as tall as the wheel's first child, so rows * height lands on a whole row; a
        // STEP of -1 scrolls one row back.
        view.smoothScrollBy(0, rows * view.getChildAt(0).getHeight());
        idleFor(1000);
        return ((TextView) picker.findViewById(R.id.tv_date_time)).getText().toString();
    }

    private static void complete(View picker) {
        picker.findViewById(R.id.tv_complete).performClick();
    }

    @Test
    public void listsTheMonthsAlarmsOfItsDevicePageByPage() {
        String sn = otherDevice();
        // Three alarms on the default device and two in the previous month must not be counted.
        putAlarms(sp().getString("CURRENT_DEFAULT_SN_CODE", ""), NOW, 3);
        putAlarms(sn, NOW, 25);
        putAlarms(sn, NOW.minusMonths(1), 2);
        MonitorWarnActivity warn = open(sn);
        TextView count = warn.findViewById(R.id.tv_alarm_count);
        // 25 alarms give a first page of 20 and a second page of 5.
        await(() -> rows(warn) == 20);
        assertEquals(NOW.toString(), ((TextView) warn.findViewById(R.id.tv_month)).getText().toString());
        assertEquals("共20条", count.getText().toString());
        assertFalse(shown(warn.findViewById(R.id.rl_no_alarm_bg)));
        dragUp(warn);
        await(() -> rows(warn) == 25);
        assertEquals("共25条", count.getText().toString());
        // A third drag finds no more pages, and the footer shows the nothing-more title.
        dragUp(warn);
        assertEquals(25, rows(warn));
        assertEquals(warn.getString(R.string.srl_footer_nothing),
                ((TextView) warn.findViewById(R.id.srl_classics_title)).getText().toString());
    }

    @Test
    public void healthTabOpensTheDefaultDevicesAlarms() {
        String sn = signInWithDevice();
        start(MainActivity.class).findViewById(R.id.rl_alarm_bg).performClick();
        assertEquals(sn, awaitStarted(MonitorWarnActivity.class).getStringExtra("snCode"));
    }

    @Test
    public void monthWithoutAlarmsShowsTheEmptyState() {
        MonitorWarnActivity warn = open(otherDevice());
        await(() -> shown(warn.findViewById(R.id.rl_no_alarm_bg)));
        assertFalse(shown(warn.findViewById(R.id.tv_alarm_count)));
    }

    @Test
    public void changingMonthStartsAgainWithLoadMoreWorking() {
        String sn = otherDevice();
        putAlarms(sn, NOW, 21);
        putAlarms(sn, BESIDE, 22);
        MonitorWarnActivity warn = open(sn);
        await(() -> rows(warn) == 20);
        dragUp(warn);
        await(() -> rows(warn) == 21);
        dragUp(warn); // no page left: load-more ends

        View picker = picker(warn);
        // The month wheel turns by STEP to BESIDE, and the list restarts at 20 of its 22 alarms,
        // with load-more working again after it had ended.
        assertEquals(BESIDE.toString(), turn(picker, R.id.rv_date_month, STEP));
        complete(picker);
        await(() -> rows(warn) == 20);
        dragUp(warn);
        await(() -> rows(warn) == 22);
    }

    @Test
    public void failedLoadMoreAsksForThatPageAgain() {
        String sn = otherDevice();
        putAlarms(sn, NOW, 25);
        MonitorWarnActivity warn = open(sn);
        await(() -> rows(warn) == 20);
        EasyConfig.getInstance().setServer(() -> "http://127.0.0.1:1/"); // nothing listens there
        // This drag fails and shows the network toast; after the server is restored, the next drag
        // must fetch page two again and reach 25 rows.
        dragUp(warn);
        awaitToast("网络连接异常，请检查网络后重试");
        EasyConfig.getInstance().setServer(new RequestServer());
        dragUp(warn);
        await(() -> rows(warn) == 25);
    }

    @Test
    public void yearWheelShowsTheShownYear() {
        MonitorWarnActivity warn = open(otherDevice());
        // Each pick of the upper year row steps one year back, down to 2021.
        for (int year = NOW.getYear() - 1; year >= 2021; year--) {
            View picker = picker(warn);
            // Labels read as the year followed by NOW's "-MM" suffix, so only the year part
            // changes on this wheel.
            assertEquals(year + NOW.toString().substring(4), turn(picker, R.id.rv_date_year, -1));
            complete(picker);
        }
        View picker = picker(warn);
        // After the loop, the year is 2021, and the month wheel still turns there.
        assertEquals("2021" + BESIDE.toString().substring(4), turn(picker, R.id.rv_date_month, STEP));
    }

    @Test
    public void leavingMarksTheMonthRead() {
        String sn = otherDevice();
        putAlarms(sn, NOW, 2);
        MonitorWarnActivity warn = open(sn);
        await(() -> rows(warn) == 2);
        warn.findViewById(R.id.iv_warn_back).performClick();
        assertTrue(warn.isFinishing());
        String phone = sp().getString("MOBILE_PHONE_KEY", "");
        JsonObject month = StandInServer.obj("sn", sn, "month", NOW.toString());
        // Polled until the month's first record is marked read on the server, since that mark can
        // arrive after the screen finishes.
        await(() -> SERVER.request(phone, "app/v1/alarmEventList", month).getAsJsonObject().getAsJsonArray("records")
                .get(0).getAsJsonObject().get("isRead").getAsInt() == 1);
    }
}
