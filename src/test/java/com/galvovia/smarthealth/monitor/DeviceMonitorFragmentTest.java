/*
 * Tests the live tab inside a device's own detail tabs, for a device bound second so that it is
 * not the account's default. openDetails signs in, binds a new device, finds that device's server
 * id in the device-manager list, opens its detail screen and follows the detail link. openLiveTab
 * then clicks tab 1. Frames are pushed for that device's sn through LiveTestCase.push, and
 * LiveTestCase destroys every screen opened with start after each test.
 */
package com.galvovia.smarthealth.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.bluetooth.ConfigNetworkFirstActivity;
import com.galvovia.smarthealth.person.DeviceManagerDetailActivity;
import com.galvovia.smarthealth.person.DeviceSeeDetailsActivity;
import com.google.gson.JsonElement;

import org.junit.Test;

import standin.server.StandInServer;

/** A device's live view: the "实时" tab of its details, for the device picked, not the default one. */
public class DeviceMonitorFragmentTest extends LiveTestCase {

    /**
     * Set by openDetails; every view lookup in this class goes through it.
     */
    private DeviceSeeDetailsActivity details;
    /**
     * The second device's serial number, used both for pushed frames and for expected intent
     * extras.
     */
    private String sn;

    /** Opens a second device's detail screen, then its "看详情" screen. */
    private void openDetails() {
        signInWithDevice();
        String phone = sp().getString("MOBILE_PHONE_KEY", "");
        sn = newDevice();
        SERVER.bind(phone, sn);
        // Stays -1 if the new sn is missing from the list, and the detail screen then receives -1.
        int id = -1;
        for (JsonElement device : SERVER.request(phone, "app/v1/my/deviceManager", StandInServer.obj())
                .getAsJsonObject().getAsJsonArray("deviceInfoList")) {
            if (sn.equals(device.getAsJsonObject().get("snCode").getAsString())) {
                id = device.getAsJsonObject().get("id").getAsInt();
            }
        }
        DeviceManagerDetailActivity detail = start(DeviceManagerDetailActivity.class,
                new Intent(app(), DeviceManagerDetailActivity.class).putExtra("DEVICE_ID", id));
        Intent[] started = new Intent[1];
        // The click is retried inside await because the link starts nothing until the detail has
        // loaded; the first intent it starts is kept.
        await(() -> {
            detail.findViewById(R.id.rl_look_detail).performClick(); // does nothing until the detail is loaded
            started[0] = shadowOf(app()).getNextStartedActivity();
            return started[0] != null;
        });
        // Relaunched through start so this screen is also destroyed after the test.
        details = start(DeviceSeeDetailsActivity.class, started[0]);
    }

    private void openLiveTab() {
        openDetails();
        ((ViewGroup) details.findViewById(R.id.mainTabBar)).getChildAt(1).performClick();
    }

    private <V extends View> V view(int id) {
        return details.findViewById(id);
    }

    @Test
    public void showsTheSelectedDevicesLiveValues() {
        openLiveTab();
        TextView breath = view(R.id.tv_breath_rate);
        // Breath 25 is above the frame's 12-20 range, so it turns red; heart stays at 72 from the
        // default frame.
        push(sn, frame("breathBpm", 25, "alarmCount", 3), () -> says(breath, "25"));
        assertEquals(RED, breath.getCurrentTextColor());
        assertEquals("72", ((TextView) view(R.id.tv_heart_rate)).getText().toString());
        assertEquals("3", ((TextView) view(R.id.tv_meassge_count)).getText().toString());
        // obfg 1 shows the dash; the next push then checks that the value returns after the
        // no-person frame.
        push(sn, frame("obfg", 1), () -> says(breath, "-"));
        push(sn, frame("breathBpm", 25), () -> says(breath, "25"));
        assertEquals(RED, breath.getCurrentTextColor()); // the same rate after no person is drawn again
        WaveView wave = view(R.id.wave_view_2);
        // Clearing first means the await passes only on a redraw that happens after this point.
        shadowOf(wave).clearWasInvalidated();
        await(() -> shadowOf(wave).wasInvalidated());

        view(R.id.rl_meaasge_bg).performClick();
        assertEquals(sn, awaitStarted(MonitorWarnActivity.class).getStringExtra("snCode"));
        view(R.id.btn_repeat_config_network).performClick();
        // From the device's own tabs, reconfiguring sends CONFIG_TYPE 2, whereas the main screen's
        // live tab sends 1.
        assertEquals(2, awaitStarted(ConfigNetworkFirstActivity.class).getIntExtra("CONFIG_TYPE", 0));
    }

    @Test
    public void malformedFrameLeavesTheSubscriptionOn() {
        openLiveTab();
        TextView breath = view(R.id.tv_breath_rate);
        // A default frame first, so breath reads 16 before the bad frame arrives.
        push(sn, frame(), () -> says(breath, "16"));
        // A string status is a frame the screen cannot use; it is put once, not awaited, and the
        // next push must still reach the screen.
        SERVER.putRealTime(sn, frame("status", "unknown"));
        push(sn, frame("breathBpm", 18), () -> says(breath, "18"));
    }

    @Test
    public void healthTabOpensTheAlarmsOfThisDevice() {
        openDetails();
        details.findViewById(R.id.rl_alarm_bg).performClick();
        assertEquals(sn, awaitStarted(MonitorWarnActivity.class).getStringExtra("snCode"));
    }
}
