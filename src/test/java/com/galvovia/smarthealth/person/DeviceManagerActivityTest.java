/*
 * Tests the list of the user's own devices. Devices are bound on SERVER for the signed-in phone
 * and the activity is launched. list then waits until the ListView has laid out the expected
 * number of rows, after which rows are read by position. The tests cover the default marker,
 * tapping into the detail screen, setting a new default from the swipe menu, the empty state with
 * its camera-permission step, and the add button being enabled at three devices and disabled at
 * four.
 */
package com.galvovia.smarthealth.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.CustomCatureActivity;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;

import org.junit.Test;

/** The user's own devices: list, default, limits, adding and the detail link. */
public class DeviceManagerActivityTest extends PersonTestCase {

    private static ListView list(DeviceManagerActivity activity, int count) {
        ListView list = activity.findViewById(R.id.lv_device_list);
        // getChildCount counts rows that are laid out, so waiting on it also waits for the load to
        // finish.
        await(() -> list.getChildCount() == count);
        return list;
    }

    private static boolean markedDefault(ListView list, int position) {
        // The tv_current_default view inside the row at that position marks the default device.
        return shown(list.getChildAt(position).findViewById(R.id.tv_current_default));
    }

    @Test
    public void listsDevicesWithDefaultAndTapOpensDetail() {
        String first = signInWithDevice();
        String second = newDevice();
        SERVER.bind(me(), second);
        ListView list = list(launch(DeviceManagerActivity.class), 2);
        assertEquals(first, ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_sn)).getText().toString());
        // The first bound device is the default and is listed first.
        assertTrue(markedDefault(list, 0));
        assertFalse(markedDefault(list, 1));

        // Clicks position 1 with id 0; the started intent must carry the second device's server
        // id.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(deviceId(me(), second), awaitStarted(DeviceManagerDetailActivity.class).getIntExtra("DEVICE_ID", 0));
    }

    @Test
    public void swipeSetsDefaultSavesItTellsHealthTabAndReloads() {
        signInWithDevice();
        String second = newDevice();
        SERVER.bind(me(), second);
        ListView list = list(launch(DeviceManagerActivity.class), 2);
        // The swipe menu item of row 1 is clicked to make the second device the default.
        swipeMenuItem(list, 1).performClick();
        await(() -> markedDefault(list, 1) && !markedDefault(list, 0));
        assertEquals(second, sp().getString("CURRENT_DEFAULT_SN_CODE", ""));
        // Index 0: the first broadcast sent during the test must be the default-change action.
        assertEquals("UPDATE_DEVICE_DEFAULT", shadowOf(app()).getBroadcastIntents().get(0).getAction());
        // checkBind's defaultSn confirms that the server stored the change.
        assertEquals(second, SERVER.request(me(), "app/v1/checkBind", new JsonObject()).getAsJsonObject().get("defaultSn").getAsString());
    }

    @Test
    public void noDeviceShowsEmptyStateWhoseAddAsksForTheCameraFirst() {
        signIn(newPhone());
        DeviceManagerActivity activity = launch(DeviceManagerActivity.class);
        await(() -> shown(activity.findViewById(R.id.rl_no_device_bg)));
        // With no device, the title bar's right-hand add button is hidden.
        assertFalse(shown(((TitleBar) activity.findViewById(R.id.tb_main_bar)).getRightView()));

        activity.findViewById(R.id.rl_add_device_bg).performClick();
        // Without the camera grant, the first tap only starts the permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // After the grant, the same tap opens the capture activity.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.rl_add_device_bg).performClick();
        awaitStarted(CustomCatureActivity.class);
    }

    @Test
    public void fourDevicesDisableAddingAndFewerAllowIt() {
        signInWithDevice();
        // Two more devices besides the default make three in all, below the limit.
        for (int i = 0; i < 2; i++) {
            SERVER.bind(me(), newDevice());
        }
        DeviceManagerActivity three = launch(DeviceManagerActivity.class);
        TextView add = ((TitleBar) three.findViewById(R.id.tb_main_bar)).getRightView();
        list(three, 3);
        assertTrue(add.isEnabled());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        add.performClick();
        awaitStarted(CustomCatureActivity.class);

        // A fourth device is added, and a fresh activity must disable the add button.
        SERVER.bind(me(), newDevice());
        DeviceManagerActivity four = launch(DeviceManagerActivity.class);
        list(four, 4);
        assertFalse(((TitleBar) four.findViewById(R.id.tb_main_bar)).getRightView().isEnabled());
    }
}
