/*
 * Gives the person screens' tests shared helpers on top of AppTestCase. The signed-in phone is
 * read back from shared preferences, devices and bindings are created through SERVER, and binding
 * ids are looked up in the same two device lists the app loads. The view helpers reach what
 * Robolectric does not expose directly: popups through the shadow window manager, swipe menus
 * through synthetic touch events and the code view through its first box. Everything that binds or
 * looks up a device goes through me(), so it needs a signed-in user.
 */
package com.galvovia.smarthealth.person;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Helpers for the 我的 tab's screens: accounts and devices on the server, popups, swipe menus, code boxes. */
abstract class PersonTestCase extends AppTestCase {

    /** The signed-in phone. */
    static String me() {
        // Gives the empty string, not null, before any sign-in.
        return sp().getString("MOBILE_PHONE_KEY", "");
    }

    /** A device that another new account manages and shares with the signed-in user. */
    static String friendDevice() {
        return sharedBy(newPhone());
    }

    /** A device that the manager's account manages and shares with the signed-in user. */
    static String sharedBy(String manager) {
        String sn = newDevice();
        // Binding the manager first is what makes me() a sharing user rather than the device's
        // manager.
        SERVER.bind(manager, sn);
        SERVER.bind(me(), sn);
        return sn;
    }

    /** The id of the phone's binding to the device, as the device lists give it. */
    static int deviceId(String phone, String sn) {
        // Searches the managed list first and then the shared list, returning the id of the first
        // entry whose snCode matches. An SN found in neither list throws AssertionError, so the
        // test fails at the lookup.
        for (String path : new String[]{"app/v1/my/deviceManager", "app/v1/my/relativesFriends"}) {
            for (JsonElement e : SERVER.request(phone, path, new JsonObject()).getAsJsonObject().getAsJsonArray("deviceInfoList")) {
                if (sn.equals(e.getAsJsonObject().get("snCode").getAsString())) {
                    return e.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        throw new AssertionError("not bound: " + sn);
    }

    /** Opens the device's detail screen as the device lists do and waits for its details. */
    static ActivityController<DeviceManagerDetailActivity> detailScreen(String sn) {
        ActivityController<DeviceManagerDetailActivity> controller = Robolectric.buildActivity(DeviceManagerDetailActivity.class,
                new Intent(app(), DeviceManagerDetailActivity.class).putExtra("DEVICE_ID", deviceId(me(), sn))).setup();
        Activity activity = controller.get();
        // The details count as loaded once either contact link is visible, whichever contact state
        // the device has.
        await(() -> shown(activity.findViewById(R.id.tv_add_contact)) || shown(activity.findViewById(R.id.tv_update_contact)));
        return controller;
    }

    static DeviceManagerDetailActivity detail(String sn) {
        return detailScreen(sn).get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The content of the newest popup over the activity that holds a view with this id, or null. */
    static View popup(Activity activity, int id) {
        // Popups are separate windows, so they are found among the shadow window manager's views,
        // newest first. The activity's own decor view is skipped so that only popups match.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window != activity.getWindow().getDecorView() && window.findViewById(id) != null) {
                return window;
            }
        }
        return null;
    }

    /** Drags the row left as a finger does and returns its menu's first item, which the drag shows. */
    static View swipeMenuItem(ListView list, int position) {
        // getChildAt counts from the first visible row, so the adapter position is shifted by it.
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        // The drag starts 10 px inside the right edge at mid-height and moves left in two steps,
        // 10 ms apart, to x 0. For a 1080 px row it goes from 1070 to 1020 to 0.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 0, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 0, y, 0));
        // A positive scrollX means the row slid left far enough to show its menu, which is taken
        // to be the row's second child.
        assertTrue("menu opened", row.getScrollX() > 0);
        return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }

    /** Types the code into the code boxes, as the keyboard does. */
    static void typeCode(Activity activity, String code) {
        ViewGroup boxes = activity.findViewById(R.id.verificationcodeview);
        ((EditText) boxes.getChildAt(0)).setText(code);
    }
}
