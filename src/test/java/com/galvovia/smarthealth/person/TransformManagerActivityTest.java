/*
 * Binds a second phone to the signed-in user's device and opens the transfer screen from the
 * detail screen. The test picks that user from the list and confirms. It then checks that the
 * detail screen, refreshed through newIntent, names the new manager and hides the transfer link,
 * and that the transfer screen is finishing.
 */
package com.galvovia.smarthealth.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovia.smarthealth.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Handing the manager role to another user of the device. */
public class TransformManagerActivityTest extends PersonTestCase {

    @Test
    public void pickedUserBecomesManagerAndDetailShowsIt() {
        String sn = signInWithDevice();
        String other = newPhone();
        SERVER.bind(other, sn);
        ActivityController<DeviceManagerDetailActivity> detail = detailScreen(sn);
        detail.get().findViewById(R.id.tv_transform_device_manager).performClick();
        Activity transfer = launch(TransformManagerActivity.class, awaitStarted(TransformManagerActivity.class));
        ListView users = transfer.findViewById(R.id.lv_bind_user_list);
        await(() -> users.getChildCount() == 1);
        assertEquals(other, ((TextView) users.getChildAt(0)).getText().toString());
        // Confirm stays disabled until a user is picked.
        assertFalse(transfer.findViewById(R.id.btn_transform_confirm).isEnabled());

        users.performItemClick(users.getChildAt(0), 0, 0);
        transfer.findViewById(R.id.btn_transform_confirm).performClick();
        awaitToast("管理员已转让");
        // The intent that brings back the detail screen is delivered to the open instance through
        // newIntent, as in the emergency-contact tests.
        detail.newIntent(awaitStarted(DeviceManagerDetailActivity.class));
        await(() -> (other + "是该设备的管理员").equals(text(detail.get(), R.id.tv_device_manager_content)));
        assertFalse(shown(detail.get().findViewById(R.id.tv_transform_device_manager)));
        assertTrue(transfer.isFinishing());
    }
}
