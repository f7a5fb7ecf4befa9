/*
 * Tests the health-profile screen in add and edit modes. loaded waits until the option texts from
 * the server fill the checkboxes, and choose drives the single- or multiple-choice popup behind a
 * label. The saved profile is then read back from SERVER to check the codes the screen sent. In
 * add mode confirm moves on to guard settings; in edit mode, opened with type, snCode, deviceId
 * and isManager extras, confirm saves, shows a toast and finishes, and a non-manager gets disabled
 * controls.
 */
package com.galvovia.smarthealth.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static standin.server.StandInServer.obj;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicHealthActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.GuardHealthActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

/** The health profile: options from the server, single and multiple choices, add, edit and skip. */
public class BasicHealthTest extends AppTestCase {

    private static String text(BasicHealthActivity health, int id) {
        return ((TextView) health.findViewById(id)).getText().toString();
    }

    private static BasicHealthActivity loaded(Intent intent) {
        BasicHealthActivity health = launch(BasicHealthActivity.class, intent);
        // Waiting for this label text means the option list from the server has arrived and been
        // shown.
        await(() -> text(health, R.id.cb_breath_1).equals("鼾症"));
        return health;
    }

    /** Opens the picker behind the label and taps the rows; a multiple choice is then confirmed. */
    private static void choose(BasicHealthActivity health, int label, int... rows) {
        health.findViewById(label).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView single = popup.getContentView().findViewById(R.id.lv_pop_one_chose);
        // Single-choice popups contain lv_pop_one_chose; when it is absent, the popup is treated
        // as multiple choice.
        ListView list = single != null ? single : popup.getContentView().findViewById(R.id.lv_pop_more_chose);
        for (int row : rows) {
            // A row view is built from the adapter so the click has a real view; the row index is
            // also passed as the item id.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        // A single choice closes its popup on the tap, while a multiple choice needs the confirm
        // button; either way the popup must be closed afterwards.
        if (single == null) popup.getContentView().findViewById(R.id.tv_pop_confirm).performClick();
        assertFalse(popup.isShowing());
    }

    private static JsonArray codes(String... codes) {
        JsonArray a = new JsonArray();
        for (String c : codes) a.add(c);
        return a;
    }

    @Test
    public void addSendsTheChoicesAndGoesOnToGuardSettings() {
        String phone = newPhone();
        String sn = signInAddingDevice(phone);
        BasicHealthActivity health = loaded(new Intent(app(), BasicHealthActivity.class));
        assertEquals("睡眠低通气综合征", text(health, R.id.cb_breath_3));
        // Row 2 is sent as actionAbility 3 below, so the code is the row index plus one.
        choose(health, R.id.tv_basic_action, 2);
        // At most two of the multiple choices: the third tap is ignored.
        choose(health, R.id.tv_health_breath, 0, 2, 1);
        choose(health, R.id.tv_health_heart, 1);
        choose(health, R.id.tv_health_sleep, 0);
        // Ticking this checkbox makes sleepDisorderedBreathing ["2"], the checkbox number serving
        // as its code.
        health.findViewById(R.id.cb_breath_2).performClick();
        assertEquals("基本能活动", text(health, R.id.tv_basic_action));
        // The two picked options are joined with "、" in the label; rows 0 and 2 are sent as codes
        // "1" and "3".
        assertEquals("慢阻肺疾病、反复支气管炎", text(health, R.id.tv_health_breath));
        assertEquals("从不", text(health, R.id.tv_health_sleep));

        health.findViewById(R.id.btn_basic_health_confirm).performClick();
        awaitStarted(GuardHealthActivity.class);
        // Reads back the profile the screen posted, using the same phone's token.
        JsonObject saved = SERVER.request(phone, "app/v1/my/healthInfo", obj("snCode", sn)).getAsJsonObject();
        assertEquals(3, saved.get("actionAbility").getAsInt());
        assertEquals(1, saved.get("insomnia").getAsInt());
        // Snore was never chosen, so its key is left out rather than sent empty.
        assertFalse(saved.has("snore"));
        assertEquals(codes("1", "3"), saved.get("breath"));
        assertEquals(codes("2"), saved.get("heart"));
        assertEquals(codes("2"), saved.get("sleepDisorderedBreathing"));
    }

    @Test
    public void skipGoesOnToGuardSettings() {
        signIn(newPhone());
        // Opened with no extras, which is add mode; the skip link shows only there.
        BasicHealthActivity health = launch(BasicHealthActivity.class);
        assertTrue(shown(health.findViewById(R.id.tv_skip)));
        health.findViewById(R.id.tv_skip).performClick();
        awaitStarted(GuardHealthActivity.class);
    }

    @Test
    public void editLoadsTheProfileAndSendsTheChanges() {
        String phone = newPhone();
        String sn = newDevice();
        signIn(phone);
        SERVER.bind(phone, sn);
        // Seeds a stored profile so the edit screen has values to load: actionAbility 5, snore 2,
        // two heart codes, and sleep codes 1 and 3.
        SERVER.request(phone, "app/v1/basicInfo/addHealthInfo", obj("snCode", sn, "actionAbility", 5, "snore", 2,
                "breath", codes("2"), "heart", codes("1", "4"), "sleepDisorderedBreathing", codes("1", "3")));
        // The edit screen takes the binding's id from the device list as deviceId, not the SN.
        int deviceId = SERVER.request(phone, "app/v1/my/deviceManager", new JsonObject()).getAsJsonObject()
                .getAsJsonArray("deviceInfoList").get(0).getAsJsonObject().get("id").getAsInt();
        Intent edit = new Intent(app(), BasicHealthActivity.class).putExtra("type", 1).putExtra("snCode", sn)
                .putExtra("deviceId", deviceId).putExtra("isManager", true);
        BasicHealthActivity health = loaded(edit);
        assertFalse(shown(health.findViewById(R.id.tv_skip)));
        // Moves the main looper's clock 300 ms ahead, so work posted with a delay up to that long
        // runs before the wait for the heart label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> text(health, R.id.tv_health_heart).equals("心衰、房颤"));
        assertEquals("可以完成正常的移动活动", text(health, R.id.tv_basic_action));
        assertEquals("偶尔", text(health, R.id.tv_health_snore));
        assertEquals("肺气肿", text(health, R.id.tv_health_breath));
        // The stored sleep codes "1" and "3" tick cb_breath_1 and cb_breath_3 and leave
        // cb_breath_2 unticked.
        assertTrue(((CheckBox) health.findViewById(R.id.cb_breath_3)).isChecked());
        assertFalse(((CheckBox) health.findViewById(R.id.cb_breath_2)).isChecked());

        // Row 3 becomes snore 4 by the same row-plus-one rule; the unchanged fields are sent with
        // their loaded values.
        choose(health, R.id.tv_health_snore, 3);
        health.findViewById(R.id.btn_basic_health_confirm).performClick();
        awaitToast(app().getString(R.string.set_scuess));
        assertTrue(health.isFinishing());
        JsonObject saved = SERVER.request(phone, "app/v1/my/healthInfo", obj("snCode", sn)).getAsJsonObject();
        assertEquals(4, saved.get("snore").getAsInt());
        assertEquals(5, saved.get("actionAbility").getAsInt());
        assertEquals(codes("1", "4"), saved.get("heart"));

        // putExtra changes the same Intent, so this launch differs only in isManager being false.
        BasicHealthActivity readOnly = launch(BasicHealthActivity.class, edit.putExtra("isManager", false));
        assertFalse(readOnly.findViewById(R.id.btn_basic_health_confirm).isEnabled());
        assertFalse(readOnly.findViewById(R.id.cb_breath_1).isEnabled());
    }
}
