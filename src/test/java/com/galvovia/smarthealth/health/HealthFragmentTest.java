/*
 * Tests the health tab of MainActivity, HealthFragment, with reports, alarms, calendar entries and
 * trends put on SERVER for the signed-in device before launch. Each test launches MainActivity and
 * waits for a text or panel the server data fills. It then checks which panels show and which
 * screen each tap starts, taking started intents one at a time from the shadow application. report
 * builds index lists whose normalFlag values the cards count. launchHomeWithoutReport holds a test
 * until the day's no-report reason has arrived.
 */
package com.galvovia.smarthealth.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.StandInServer.obj;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.CustomCatureActivity;
import com.galvovia.smarthealth.monitor.MonitorWarnActivity;
import com.galvovia.smarthealth.person.DeviceManagerActivity;
import com.galvovia.smarthealth.person.FriendsManagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;

/** The health tab: day card panels, alarm card, report cards, day strip and the trends entry. */
public class HealthFragmentTest extends AppTestCase {

    /**
     * ISO date text, the form used both as the server key and in the started intents' date extra.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** A day report whose index list has the given normal flags. */
    static JsonObject report(String listKey, int... flags) {
        JsonArray list = new JsonArray();
        // Only normalFlag matters to the cards, so every index is named none.
        for (int flag : flags) list.add(obj("index", "none", "normalFlag", flag));
        return obj(listKey, list);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Launches the home tab and waits for a day without report, whose reason the server fills. */
    private static MainActivity launchHomeWithoutReport() {
        MainActivity main = launch(MainActivity.class);
        // The breath reason turning non-empty marks that the day's data has been applied.
        await(() -> !text(main, R.id.tv_no_report_breath_reason).isEmpty());
        return main;
    }

    private static String startedBy(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void dayWithReportsShowsCountsAndOpensReports() {
        String sn = signInWithDevice();
        // Sleep flags 0, 0, 2 and breath flags 0, 0. The breath card is all normal; the sleep card
        // counts 1 needing attention and 2 normal.
        SERVER.putReport(sn, TODAY, 1, report("sleepIndexList", 0, 0, 2));
        SERVER.putReport(sn, TODAY, 2, report("breathIndexList", 0, 0));
        // Two alarms make the count read 2, which is what the wait below looks for.
        SERVER.putAlarm(sn, TODAY, "02:14", "呼吸暂停报警", 2);
        SERVER.putAlarm(sn, TODAY, "04:31", "离床超时报警", 1);
        MainActivity main = launch(MainActivity.class);
        await(() -> text(main, R.id.tv_alarm_count).equals("2次"));
        assertTrue(shown(main.findViewById(R.id.rl_happen_alarm_bg)));
        // With alarms present, the count panel replaces the empty-alarm text.
        assertFalse(shown(main.findViewById(R.id.tv_alarm_content)));
        assertFalse(shown(main.findViewById(R.id.rl_no_report_breath_bg)));
        assertFalse(shown(main.findViewById(R.id.rl_no_report_sleep_bg)));
        assertTrue(shown(main.findViewById(R.id.tv_breath_normal)));
        assertFalse(shown(main.findViewById(R.id.rl_error_breath_status_bg)));
        assertFalse(shown(main.findViewById(R.id.tv_heart_normal)));
        assertTrue(shown(main.findViewById(R.id.rl_error_sleep_status_bg)));
        assertEquals("1次需关注", text(main, R.id.tv_error_heart_status));
        assertEquals("2次正常", text(main, R.id.tv_normal_heart_status));

        main.findViewById(R.id.rl_sleep_report_bg).performClick();
        // The report taps are awaited, while the alarm tap is read at once below.
        Intent sleep = awaitStarted(HealthSleepActivity.class);
        assertEquals(TODAY, sleep.getStringExtra("date"));
        assertTrue(sleep.getIntExtra("bedId", 0) > 0);
        main.findViewById(R.id.rl_breathe_report_bg).performClick();
        // Both report screens get the same bed id.
        assertEquals(sleep.getIntExtra("bedId", 0), awaitStarted(HealthBreatheActivity.class).getIntExtra("bedId", -1));
        assertEquals(MonitorWarnActivity.class.getName(), startedBy(main, R.id.rl_alarm_bg));
    }

    @Test
    public void dayWithoutReportShowsReasonAndNoAlarm() {
        String sn = signInWithDevice();
        // The one server reason fills both the breath and the sleep no-report texts.
        SERVER.setCalendar(sn, TODAY, obj("unReportReason", "监测时长不足4小时"));
        MainActivity main = launchHomeWithoutReport();
        assertEquals("监测时长不足4小时", text(main, R.id.tv_no_report_breath_reason));
        assertEquals("监测时长不足4小时", text(main, R.id.tv_no_report_sleep_reason));
        assertTrue(shown(main.findViewById(R.id.rl_no_report_sleep_bg)));
        // No alarms are put for the day, so the empty-alarm text shows and the count panel is
        // hidden.
        assertEquals("暂无告警", text(main, R.id.tv_alarm_content));
        assertFalse(shown(main.findViewById(R.id.rl_happen_alarm_bg)));
    }

    @Test
    public void noDeviceOffersAddDeviceBehindCameraPermission() {
        // A new phone with no device signs in, so the tab offers adding a device instead of the
        // cards.
        signIn(newPhone());
        MainActivity main = launch(MainActivity.class);
        await(() -> shown(main.findViewById(R.id.rl_add_device_bg)));
        assertFalse(shown(main.findViewById(R.id.ll_breath_and_sleep_bg)));
        main.findViewById(R.id.rl_add_device_bg).performClick();
        // The tap first asks for the camera permission, which Robolectric records as a started
        // permission intent.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The fragment is the first one in MainActivity's manager. The grant is delivered to it
        // directly with its own request code.
        HealthFragment health = (HealthFragment) main.getSupportFragmentManager().getFragments().get(0);
        health.onRequestPermissionsResult(HealthFragment.RC_CAMERA, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CustomCatureActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachDeviceStateShowsItsPanelAfterDefaultDeviceChange() {
        String sn = signInWithDevice();
        // Status 2 is on the server before launch, so the first loop pass sees its panel without a
        // broadcast.
        SERVER.setCalendar(sn, TODAY, obj("deviceStatus", 2));
        MainActivity main = launch(MainActivity.class);
        int[] panels = {R.id.ll_have_device_manger_bg, R.id.ll_have_device_friends_bg, R.id.ll_have_device_manger_and_friends_bg};
        for (int status = 2; status <= 4; status++) {
            SERVER.setCalendar(sn, TODAY, obj("deviceStatus", status));
            // For statuses 3 and 4, this broadcast makes the tab load the changed status.
            // setPackage limits delivery to the app.
            if (status > 2) app().sendBroadcast(new Intent("UPDATE_DEVICE_DEFAULT").setPackage(app().getPackageName()));
            // Statuses 2, 3 and 4 map to the manager, friends and combined panels; for example, 3
            // gives panels[1].
            int panel = panels[status - 2];
            await(() -> shown(main.findViewById(panel)));
            assertFalse(shown(main.findViewById(R.id.ll_breath_and_sleep_bg)));
            assertFalse(shown(main.findViewById(R.id.rl_add_device_bg)));
            // Exactly the panel for this status shows.
            for (int other : panels) assertEquals(other == panel, shown(main.findViewById(other)));
        }
        // Both manager buttons open DeviceManagerActivity, and both friends buttons open
        // FriendsManagerActivity.
        assertEquals(DeviceManagerActivity.class.getName(), startedBy(main, R.id.bt_go_to_device_manager));
        assertEquals(DeviceManagerActivity.class.getName(), startedBy(main, R.id.bt_device_manager));
        assertEquals(FriendsManagerActivity.class.getName(), startedBy(main, R.id.bt_go_to_device_friends));
        assertEquals(FriendsManagerActivity.class.getName(), startedBy(main, R.id.bt_device_firends));
    }

    @Test
    public void dayStripListsTheYearAndATapReloadsTheCards() {
        String sn = signInWithDevice();
        String first = LocalDate.now().withDayOfYear(1).toString();
        // Only 1 January carries this reason, so seeing it later proves the tap loaded that day.
        SERVER.setCalendar(sn, first, obj("unReportReason", "1月1日无数据"));
        MainActivity main = launchHomeWithoutReport();
        RecyclerView strip = main.findViewById(R.id.recyclerview);
        // One strip item for each day from 1 January to today; for example, 10 February gives 41.
        assertEquals(LocalDate.now().getDayOfYear(), strip.getAdapter().getItemCount());
        assertEquals(LocalDate.now().getMonthValue() + "月", text(main, R.id.tv_month));

        strip.scrollToPosition(0);
        // Lets the jump settle so item 0 is laid out before scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        // A small smooth scroll, after which the month label follows the first visible day, month
        // 1.
        strip.smoothScrollBy(1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1月", text(main, R.id.tv_month));
        // Item 0 is 1 January; tapping it reloads the cards for that day.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> text(main, R.id.tv_no_report_breath_reason).equals("1月1日无数据"));
        assertTrue(shown(main.findViewById(R.id.rl_no_report_breath_bg)));
    }

    @Test
    public void trendsOpenWhenReadyElseThePopupShowsTheServerText() {
        String sn = signInWithDevice();
        MainActivity main = launchHomeWithoutReport();
        // With no trends on the server, the tap shows a popup with the server's text, and tv_know
        // closes it.
        main.findViewById(R.id.tv_health_trends).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("连续监测满7天后可查看健康趋势",
                ((TextView) popup.getContentView().findViewById(R.id.tv_title_content)).getText().toString());
        popup.getContentView().findViewById(R.id.tv_know).performClick();
        assertFalse(popup.isShowing());

        // Trends for 7 days are put on the server, and a new MainActivity is launched to pick them
        // up. It then shows the new marker, and the tap opens the trends screen for today.
        SERVER.putTrends(sn, 7, obj("reportIndexList", new JsonArray()));
        MainActivity again = launchHomeWithoutReport();
        assertTrue(shown(again.findViewById(R.id.tv_health_new)));
        again.findViewById(R.id.tv_health_trends).performClick();
        Intent trends = awaitStarted(HealthReportTrendsActivity.class);
        assertEquals(TODAY, trends.getStringExtra("date"));
        assertTrue(trends.getIntExtra("bedId", 0) > 0);
    }
}
