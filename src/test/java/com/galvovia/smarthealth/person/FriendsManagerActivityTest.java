package com.galvovia.smarthealth.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/** Devices that relatives and friends share with the user. */
public class FriendsManagerActivityTest extends PersonTestCase {

    private static ListView list(FriendsManagerActivity activity, int count) {
        ListView list = activity.findViewById(R.id.lv_friend_list);
        // The child count is polled because rows appear only after the list has loaded. Rows are
        // then read as the list's children, which matches positions only while the first row is
        // the first visible one.
        await(() -> list.getChildCount() == count);
        return list;
    }

    private static TextView row(ListView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private static void remark(String sn, String remarks) {
        // Sets the remark on the signed-in user's own binding, found with deviceId(me(), sn).
        SERVER.request(me(), "app/v1/my/relFriendsRemarks", StandInServer.obj("id", deviceId(me(), sn), "remarks", remarks));
    }

    @Test
    public void listsRemarksAndStoppedSharesApartAndTapOpensDetail() {
        signIn(newPhone());
        String withRemark = friendDevice();
        String manager = newPhone();
        String stopped = sharedBy(manager);
        remark(withRemark, "爸爸");
        // The manager turns sharing off on the manager's own binding id with isShare 0. The row
        // therefore shows the stopped text in the SN line and a grey name.
        SERVER.request(manager, "app/v1/my/deviceProperty", StandInServer.obj("id", deviceId(manager, stopped), "isShare", 0));
        ListView list = list(launch(FriendsManagerActivity.class), 2);
        // A remarked row shows the remark as its name, the SN below it and the edit link; the
        // stopped row falls back to its SN as the name.
        assertEquals("爸爸", row(list, 0, R.id.tv_firiend_name).getText().toString());
        assertEquals(withRemark, row(list, 0, R.id.tv_device_sn).getText().toString());
        assertEquals("修改", row(list, 0, R.id.tv_remark_name).getText().toString());
        assertEquals(stopped, row(list, 1, R.id.tv_firiend_name).getText().toString());
        assertEquals("已停止分享", row(list, 1, R.id.tv_device_sn).getText().toString());
        assertEquals(Color.parseColor("#4d4d4d"), row(list, 1, R.id.tv_firiend_name).getCurrentTextColor());

        // Tapping even a stopped share opens the detail screen with the signed-in user's binding
        // id, not the manager's.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(deviceId(me(), stopped), awaitStarted(DeviceManagerDetailActivity.class).getIntExtra("DEVICE_ID", 0));
    }

    @Test
    public void noSharedDeviceShowsEmptyState() {
        signInWithDevice();
        FriendsManagerActivity activity = launch(FriendsManagerActivity.class);
        await(() -> shown(activity.findViewById(R.id.rl_no_friend_bg)));
        // With only an own device and no share, the empty state is shown and rl_left_slider_bg is
        // hidden.
        assertTrue(!shown(activity.findViewById(R.id.rl_left_slider_bg)));
    }

    @Test
    public void remarkPopupRefusesEmptyAndSavesText() {
        signIn(newPhone());
        String sn = friendDevice();
        FriendsManagerActivity activity = launch(FriendsManagerActivity.class);
        ListView list = list(activity, 1);
        row(list, 0, R.id.tv_remark_name).performClick();
        View popup = popup(activity, R.id.et_input_remark_name);
        EditText input = popup.findViewById(R.id.et_input_remark_name);
        // With no remark set, the field starts with the SN. An empty entry is refused with a toast
        // and the popup stays open; a text closes the popup and renames the row.
        assertEquals(sn, input.getText().toString());
        input.setText("");
        popup.findViewById(R.id.tv_confirm).performClick();
        awaitToast("请输入设备备注名");
        input.setText("妈妈");
        popup.findViewById(R.id.tv_confirm).performClick();
        assertNull(popup(activity, R.id.et_input_remark_name));
        await(() -> "妈妈".equals(row(list, 0, R.id.tv_firiend_name).getText().toString()));
    }

    @Test
    public void swipeSetsDefaultSavesItTellsHealthTabAndReloads() {
        signInWithDevice();
        String sn = friendDevice();
        ListView list = list(launch(FriendsManagerActivity.class), 1);
        // The first menu item makes the shared device the default: the row shows its default mark,
        // the SN is saved under CURRENT_DEFAULT_SN_CODE and the first broadcast sent is
        // UPDATE_DEVICE_DEFAULT.
        swipeMenuItem(list, 0).performClick();
        await(() -> shown(row(list, 0, R.id.tv_current_default)));
        assertEquals(sn, sp().getString("CURRENT_DEFAULT_SN_CODE", ""));
        assertEquals("UPDATE_DEVICE_DEFAULT", shadowOf(app()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void sharedRowWithoutRemarkShowsItsOwnSnLineWhenReused() {
        signIn(newPhone());
        String first = friendDevice();
        String second = friendDevice();
        remark(first, "爸爸");
        ActivityController<FriendsManagerActivity> controller = Robolectric.buildActivity(FriendsManagerActivity.class).setup();
        list(controller.get(), 2);
        // The remarked device is unbound and the list reloads through pause and resume. The
        // remaining unremarked row may be drawn into the view that held the remark, and it must
        // still show its own SN in both lines.
        SERVER.request(me(), "app/v1/my/deviceUnBind", StandInServer.obj("id", deviceId(me(), first)));
        controller.pause().resume();
        ListView list = list(controller.get(), 1);
        assertEquals(second, row(list, 0, R.id.tv_firiend_name).getText().toString());
        assertEquals(second, row(list, 0, R.id.tv_device_sn).getText().toString());
    }
}
