/*
 * Tests a device's detail and settings screen, opened with detail(sn). Each test signs in and sets
 * up the device on SERVER. It then either taps a row and checks the intent that starts, or flips
 * switches and polls onServer until the server's settings reflect them. A device's manager and a
 * user it was shared with get different rights. Some switch changes first go through a popup,
 * which can be cancelled, dismissed by an outside touch, or confirmed.
 */
package com.galvovia.smarthealth.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicHealthActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicInformationActivity;
import com.galvovia.smarthealth.addDevice.bluetooth.ConfigNetworkFirstActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import standin.server.StandInServer;

/** A device's detail and settings screen. */
public class DeviceManagerDetailActivityTest extends PersonTestCase {

    /** The device's settings as the server now holds them for the signed-in user. */
    private static JsonObject onServer(String sn) {
        // Looks up the device's id for this user first, then requests its details; called inside
        // await, so each poll reads fresh values.
        return SERVER.request(me(), "app/v1/my/deviceDetails", StandInServer.obj("id", deviceId(me(), sn))).getAsJsonObject();
    }

    private static void click(DeviceManagerDetailActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void showsManagersDeviceAndEachLinkOpensItsScreen() {
        String sn = signInWithDevice();
        DeviceManagerDetailActivity activity = detail(sn);
        // A bound device of the signed-in user starts online and with no emergency contact.
        assertEquals("在线", text(activity, R.id.tv_device_state));
        assertEquals("您是该设备的管理员", text(activity, R.id.tv_device_manager_content));
        assertEquals("暂无", text(activity, R.id.tv_emergency_phone_number));
        assertTrue(shown(activity.findViewById(R.id.tv_transform_device_manager)));
        assertTrue(activity.findViewById(R.id.sw_share).isEnabled());

        click(activity, R.id.tv_repeat_config_network);
        // Reconfiguring from the detail screen uses CONFIG_TYPE 2.
        assertEquals(2, awaitStarted(ConfigNetworkFirstActivity.class).getIntExtra("CONFIG_TYPE", 0));
        click(activity, R.id.rl_basic_information_bg);
        Intent basic = awaitStarted(BasicInformationActivity.class);
        // From a manager, the basic information screen gets type 1, the snCode and isManager true.
        assertEquals(1, basic.getIntExtra("type", 0));
        assertEquals(sn, basic.getStringExtra("snCode"));
        assertTrue(basic.getBooleanExtra("isManager", false));
        click(activity, R.id.rl_basic_health_bg);
        assertEquals(deviceId(me(), sn), awaitStarted(BasicHealthActivity.class).getIntExtra("deviceId", 0));
        click(activity, R.id.tv_transform_device_manager);
        assertEquals(sn, awaitStarted(TransformManagerActivity.class).getStringExtra("snCode"));
        click(activity, R.id.tv_add_contact);
        assertEquals(sn, awaitStarted(AddMergencyContactActivity.class).getStringExtra("snCode"));
        click(activity, R.id.rl_look_detail);
        awaitStarted(DeviceSeeDetailsActivity.class);
        // The look-detail link also saves this sn as the selected device.
        assertEquals(sn, sp().getString("SELECT_DEVICE_SN_CODE", ""));
    }

    @Test
    public void nonManagerSeesTheManagerAndMayNotChangeDeviceSettings() {
        signInWithDevice();
        String sn = friendDevice();
        // The device is put in a state that the screen shows with the offline text.
        SERVER.setDeviceState(sn, false, true, true);
        DeviceManagerDetailActivity activity = detail(sn);
        assertEquals("离线", text(activity, R.id.tv_device_state));
        assertEquals(onServer(sn).get("managerName").getAsString() + "是该设备的管理员",
                text(activity, R.id.tv_device_manager_content));
        assertFalse(shown(activity.findViewById(R.id.tv_transform_device_manager)));
        // Device-wide switches are disabled for a non-manager, while this user's notification
        // switches stay enabled.
        for (int id : new int[]{R.id.sw_off_bed_lamp, R.id.sw_network_lamp, R.id.sw_share}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        for (int id : new int[]{R.id.sw_health_report, R.id.sw_real_time_alarm, R.id.sw_tel_notify}) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void eachSwitchSendsItsOwnRequestAndKeepsItsState() {
        String sn = signInWithDevice();
        // An emergency phone is set first, so turning tel notify on does not open the add-contact
        // offer.
        SERVER.request(me(), "app/v1/updateUserBindMsgStatus", StandInServer.obj("snCode", sn, "policeMobile", newPhone()));
        DeviceManagerDetailActivity activity = detail(sn);
        int[] switches = {R.id.sw_off_bed_lamp, R.id.sw_network_lamp, R.id.sw_health_report, R.id.sw_real_time_alarm, R.id.sw_tel_notify};
        // All five are clicked one after another; each must send its own request, so every flag
        // ends true.
        for (int id : switches) {
            click(activity, id);
        }
        String[] flags = {"offBedLampFlag", "networkLampFlag", "healthReportFlag", "realTimeAlarmFlag", "telNotifyFlag"};
        await(() -> {
            JsonObject now = onServer(sn);
            for (String flag : flags) {
                if (!now.get(flag).getAsBoolean()) return false;
            }
            return true;
        });
        // Sharing starts on for a manager's device, so one click turns isShare off.
        click(activity, R.id.sw_share);
        await(() -> !onServer(sn).get("isShare").getAsBoolean());

        // A fresh screen must load the saved states from the server.
        DeviceManagerDetailActivity again = detail(sn);
        for (int id : switches) {
            assertTrue(((Switch) again.findViewById(id)).isChecked());
        }
        assertFalse(((Switch) again.findViewById(R.id.sw_share)).isChecked());
    }

    @Test
    public void turningReportsOrAlarmsOffAsksFirst() {
        String sn = signInWithDevice();
        // Reports and alarms are turned on first, so the next click means turning them off.
        SERVER.request(me(), "app/v1/updateUserBindMsgStatus",
                StandInServer.obj("snCode", sn, "appReportStatus", "1", "policeMobileMsgStatus", "1"));
        DeviceManagerDetailActivity activity = detail(sn);
        Switch report = activity.findViewById(R.id.sw_health_report);
        report.performClick();
        View ask = popup(activity, R.id.tv_title_content);
        assertEquals(activity.getString(R.string.morining_alter_content), text(ask, R.id.tv_title_content));
        // Cancel closes the popup, and the switch stays on.
        ask.findViewById(R.id.tv_cancel).performClick();
        assertTrue(report.isChecked());
        assertNull(popup(activity, R.id.tv_title_content));
        report.performClick();
        long t = SystemClock.uptimeMillis();
        // An ACTION_OUTSIDE touch on the popup's content dismisses it in the same way, with the
        // switch unchanged.
        popup(activity, R.id.tv_title_content).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertNull(popup(activity, R.id.tv_title_content));
        assertTrue(report.isChecked());

        report.performClick();
        // Confirming sends the off request, and the switch then follows the server.
        popup(activity, R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        await(() -> !onServer(sn).get("healthReportFlag").getAsBoolean());
        assertFalse(report.isChecked());

        activity.findViewById(R.id.sw_real_time_alarm).performClick();
        ask = popup(activity, R.id.tv_title_content);
        assertEquals(activity.getString(R.string.breath_alter_content), text(ask, R.id.tv_title_content));
        ask.findViewById(R.id.tv_confirm).performClick();
        await(() -> !onServer(sn).get("realTimeAlarmFlag").getAsBoolean());
    }

    @Test
    public void phoneAlertsWithoutContactOfferToAddOne() {
        String sn = signInWithDevice();
        DeviceManagerDetailActivity activity = detail(sn);
        Switch tel = activity.findViewById(R.id.sw_tel_notify);
        tel.performClick();
        View offer = popup(activity, R.id.tv_title_content);
        // Without a contact, turning phone alerts on offers to add one; confirming opens that
        // screen and leaves both the switch and the server flag off.
        assertEquals(activity.getString(R.string.add_emergency_contact_content), text(offer, R.id.tv_title_content));
        assertEquals("暂不开启", text(offer, R.id.tv_cancel));
        offer.findViewById(R.id.tv_confirm).performClick();
        assertEquals(sn, awaitStarted(AddMergencyContactActivity.class).getStringExtra("snCode"));
        assertFalse(tel.isChecked());
        assertFalse(onServer(sn).get("telNotifyFlag").getAsBoolean());
    }

    @Test
    public void unbindIsRefusedToAManagerWithUsersAndAllowedOtherwise() {
        String own = signInWithDevice();
        String phone = me();
        // Another phone binds the user's own device, so its manager has a user and unbinding is
        // refused with a notice.
        SERVER.bind(newPhone(), own);
        DeviceManagerDetailActivity manager = detail(own);
        click(manager, R.id.rl_unblind_device);
        await(() -> popup(manager, R.id.tv_know) != null);
        popup(manager, R.id.tv_know).findViewById(R.id.tv_know).performClick();
        assertNull(popup(manager, R.id.tv_know));

        // A device shared by a friend can be unbound after a confirm, after which the friends list
        // for the original phone is empty.
        String shared = friendDevice();
        DeviceManagerDetailActivity friend = detail(shared);
        click(friend, R.id.rl_unblind_device);
        await(() -> popup(friend, R.id.tv_confirm) != null);
        popup(friend, R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        awaitToast("解绑成功");
        assertTrue(friend.isFinishing());
        assertEquals(0, SERVER.request(phone, "app/v1/my/relativesFriends", new JsonObject())
                .getAsJsonObject().getAsJsonArray("deviceInfoList").size());
    }
}
