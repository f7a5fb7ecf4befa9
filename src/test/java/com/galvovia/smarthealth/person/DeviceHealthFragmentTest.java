/*
 * Tests the health tab among a device's own tabs, reached from that device's detail screen through
 * the look-detail link. tabs asserts that the screen has exactly two tabs and returns it. Each
 * test then binds or shares a device on SERVER and puts alarms for a day. It then checks the day
 * card, the report link's extras, or the panel shown for a share that was stopped.
 */
package com.galvovia.smarthealth.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.health.HealthBreatheActivity;

import org.junit.Test;

import java.time.LocalDate;

import standin.server.StandInServer;

/** The health tab of a device's own tabs: the day card of the device picked on the detail screen. */
public class DeviceHealthFragmentTest extends PersonTestCase {

    /**
     * ISO text from LocalDate, the same form given to putAlarm and expected in the date extra.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** The device's tabs, opened from its detail screen's link. */
    private static Activity tabs(String sn) {
        DeviceManagerDetailActivity detail = detail(sn);
        detail.findViewById(R.id.rl_look_detail).performClick();
        // The started intent is relaunched with launch to obtain the tabs screen.
        Activity tabs = launch(DeviceSeeDetailsActivity.class, awaitStarted(DeviceSeeDetailsActivity.class));
        assertEquals(2, ((ViewGroup) tabs.findViewById(R.id.mainTabBar)).getChildCount());
        return tabs;
    }

    @Test
    public void showsTheSelectedDeviceNotTheDefault() {
        signInWithDevice();
        String selected = newDevice();
        // Bound after sign-in, so it is not the default; the card must still show its alarm.
        SERVER.bind(me(), selected);
        SERVER.putAlarm(selected, TODAY, "08:00:00", "呼吸暂停", 1);
        Activity tabs = tabs(selected);
        await(() -> "1次".equals(text(tabs, R.id.tv_alarm_count)));
        assertTrue(shown(tabs.findViewById(R.id.rl_happen_alarm_bg)));

        tabs.findViewById(R.id.rl_breathe_report_bg).performClick();
        Intent breath = awaitStarted(HealthBreatheActivity.class);
        // The bedId is requested from SERVER for the selected sn, so the extra must come from that
        // device rather than the default.
        int bedId = SERVER.request(me(), "app/v1/health/home", StandInServer.obj("snCode", selected))
                .getAsJsonObject().get("bedId").getAsInt();
        assertEquals(bedId, breath.getIntExtra("bedId", 0));
        assertEquals(TODAY, breath.getStringExtra("date"));
    }

    @Test
    public void dayWithoutReportShowsReasonAndTappedDayLoads() {
        String sn = signInWithDevice();
        // The only alarm is yesterday's, so today has no report and no alarms.
        SERVER.putAlarm(sn, LocalDate.now().minusDays(1).toString(), "23:00:00", "离床", 2);
        Activity tabs = tabs(sn);
        await(() -> shown(tabs.findViewById(R.id.rl_no_report_breath_bg)));
        assertEquals("当日监测数据不足，未生成报告", text(tabs, R.id.tv_no_report_breath_reason));
        assertTrue(shown(tabs.findViewById(R.id.tv_alarm_content)));

        RecyclerView days = tabs.findViewById(R.id.recyclerview);
        // The second-to-last day item is tapped, and loading it must show yesterday's one alarm.
        days.findViewHolderForAdapterPosition(days.getAdapter().getItemCount() - 2).itemView.performClick();
        await(() -> "1次".equals(text(tabs, R.id.tv_alarm_count)));
    }

    @Test
    public void stoppedShareShowsThePanelToTheUsersOwnDevices() {
        signInWithDevice();
        String manager = newPhone();
        String sn = sharedBy(manager);
        // The manager sets isShare 0 on the shared device before the tabs open.
        SERVER.request(manager, "app/v1/my/deviceProperty", StandInServer.obj("id", deviceId(manager, sn), "isShare", 0));
        Activity tabs = tabs(sn);
        await(() -> shown(tabs.findViewById(R.id.ll_have_device_manger_bg)));
        tabs.findViewById(R.id.bt_go_to_device_manager).performClick();
        awaitStarted(DeviceManagerActivity.class);
    }
}
