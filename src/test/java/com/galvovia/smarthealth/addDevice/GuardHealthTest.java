/*
 * Tests GuardHealthActivity, which loads a device's report and alarm switches from
 * app/v1/getUserBindMsgStatus and saves them when btn_start_guard_health is clicked, then opens
 * MainActivity. Tests seed settings with SERVER.request as the bound account and read them back
 * with guard() to check what was saved. The emergency contact path runs through
 * MergencyContactInputPhoneActivity and MergencyVerificationCodeActivity, which hands the verified
 * number back to the guard screen as a "phone" extra. Popups are read from the latest window the
 * app shadow recorded, so each check sees the one opened most recently.
 */
package com.galvovia.smarthealth.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static standin.server.StandInServer.obj;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.BedAlarmSelectTypeActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.BedAlarmSetingActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.GuardHealthActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.MergencyContactInputPhoneActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.MergencyVerificationCodeActivity;
import com.galvovia.smarthealth.login.verificationCodeView.VerificationCodeView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Guard settings of the device being added, its emergency contact, and the bed-alarm screens. */
public class GuardHealthTest extends AppTestCase {

    /**
     * The account that every guard() request runs as; it must be set before guard() is called.
     */
    private String phone;
    private String sn;

    /** A new account that bound the device being added. */
    private void deviceBeingAdded() {
        phone = newPhone();
        sn = signInAddingDevice(phone);
    }

    /**
     * Reads the stored switches and contact of one device as the account in phone, so a test can
     * check what a save wrote.
     */
    private JsonObject guard(String device) {
        return SERVER.request(phone, "app/v1/getUserBindMsgStatus", obj("snCode", device)).getAsJsonObject();
    }

    private static Switch toggle(GuardHealthActivity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Gives null when no popup has opened, which the load test relies on.
     */
    private static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static GuardHealthActivity loaded() {
        GuardHealthActivity screen = launch(GuardHealthActivity.class);
        // The condition fails only while the contact switch is on but its panel is still hidden,
        // so this waits until the loaded contact state has reached the layout.
        await(() -> !toggle(screen, R.id.sw_mergency_contact).isChecked() || shown(screen.findViewById(R.id.ll__mergency_contact_bg)));
        return screen;
    }

    @Test
    public void switchesLoadAsTheyAreWithoutAsking() {
        deviceBeingAdded();
        // appReportStatus 1 and policeMobileMsgStatus 0 are seeded, along with a stored number, so
        // that loading must set one switch on and one off.
        SERVER.request(phone, "app/v1/updateUserBindMsgStatus", obj("snCode", sn, "appReportStatus", "1",
                "voicePoliceStatus", "0", "policeMobileMsgStatus", "0", "policeMobile", "13911112222"));
        GuardHealthActivity screen = loaded();
        assertTrue(toggle(screen, R.id.sw_health_morining).isChecked());
        assertFalse(toggle(screen, R.id.sw_breath_report).isChecked());
        assertEquals("13911112222", ((TextView) screen.findViewById(R.id.tv_phone_number)).getText().toString());
        assertFalse(screen.findViewById(R.id.tv_update_phone).isEnabled());
        // Setting the switches from loaded values must not open the confirm popup that a user's
        // click opens.
        assertNull("no popup opens by itself", popup());

        screen.findViewById(R.id.btn_start_guard_health).performClick();
        awaitStarted(MainActivity.class);
        assertEquals("1", guard(sn).get("appReportStatus").getAsString());
        assertEquals("0", guard(sn).get("policeMobileMsgStatus").getAsString());
        // Saving with the contact switch off removes the stored number from the device.
        assertFalse(guard(sn).has("policeMobile"));
    }

    @Test
    public void turningAReportOffAsksFirstAndSaveOpensMain() {
        deviceBeingAdded();
        // policeMobileMsgStatus starts at 1 here, so confirming the breath popup is what later
        // turns it to 0.
        SERVER.request(phone, "app/v1/updateUserBindMsgStatus", obj("snCode", sn, "appReportStatus", "1",
                "voicePoliceStatus", "0", "policeMobileMsgStatus", "1"));
        GuardHealthActivity screen = loaded();
        Switch morning = toggle(screen, R.id.sw_health_morining);
        morning.performClick();
        assertEquals(app().getString(R.string.morining_alter_content),
                ((TextView) popup().getContentView().findViewById(R.id.tv_title_content)).getText());
        // Cancel leaves the morning switch checked, and appReportStatus stays 1 after the save.
        popup().getContentView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(morning.isChecked());
        toggle(screen, R.id.sw_breath_report).performClick();
        assertEquals(app().getString(R.string.breath_alter_content),
                ((TextView) popup().getContentView().findViewById(R.id.tv_title_content)).getText());
        // Confirm turns the breath switch off, and the save then stores policeMobileMsgStatus 0.
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();

        screen.findViewById(R.id.btn_start_guard_health).performClick();
        Intent main = awaitStarted(MainActivity.class);
        // The flags must match exactly, so the main screen replaces the whole add-device task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        assertEquals("1", guard(sn).get("appReportStatus").getAsString());
        assertEquals("0", guard(sn).get("policeMobileMsgStatus").getAsString());
    }

    @Test
    public void contactSwitchOnRequiresANumber() {
        deviceBeingAdded();
        GuardHealthActivity screen = loaded();
        toggle(screen, R.id.sw_mergency_contact).performClick();
        // Turning the contact switch on enables the button that opens number input.
        assertTrue(screen.findViewById(R.id.btn_inpute_mergency_contact).isEnabled());
        screen.findViewById(R.id.btn_start_guard_health).performClick();
        assertEquals(app().getString(R.string.please_input_emergency_contacts), ShadowToast.getTextOfLatestToast());
        // A save with the contact on but no number only shows a toast and starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withNoDeviceBeingAddedTheDefaultDeviceIsLoadedAndSaved() {
        phone = newPhone();
        signIn(phone);
        String sn = newDevice();
        SERVER.bind(phone, sn);
        // No add-device serial is saved here, so the screen loads and saves the device under
        // CURRENT_DEFAULT_SN_CODE.
        sp().save("CURRENT_DEFAULT_SN_CODE", sn);
        loaded().findViewById(R.id.btn_start_guard_health).performClick();
        awaitStarted(MainActivity.class);
        assertEquals("0", guard(sn).get("voicePoliceStatus").getAsString());
    }

    @Test
    public void emergencyContactIsVerifiedForTheDeviceBeingAdded() {
        // Sign-in already sets a default device, so the test can check that the contact goes only
        // to the device being added.
        String defaultSn = signInWithDevice();
        phone = sp().getString("MOBILE_PHONE_KEY", "");
        sn = newDevice();
        SERVER.bind(phone, sn);
        sp().save("CURRENT_ADD_DEVICE_SN_CODE", sn);
        // The controller is kept so the verified number can be delivered back to this same screen
        // with newIntent.
        ActivityController<GuardHealthActivity> guardScreen = Robolectric.buildActivity(GuardHealthActivity.class).setup();
        guardScreen.get().findViewById(R.id.btn_inpute_mergency_contact).performClick();
        MergencyContactInputPhoneActivity input = launch(MergencyContactInputPhoneActivity.class,
                awaitStarted(MergencyContactInputPhoneActivity.class));
        input.findViewById(R.id.btn_get_verification_code).performClick();
        assertEquals(app().getString(R.string.common_phone_input_hint), ShadowToast.getTextOfLatestToast());
        EditText number = input.findViewById(R.id.et_phone);
        // Ten digits, a number starting with 12, and twelve digits are each refused. The wrong
        // number is the assertion message, so a failing case names itself.
        for (String wrong : new String[]{"1391111222", "12911112222", "139111122223"}) {
            number.setText(wrong);
            input.findViewById(R.id.btn_get_verification_code).performClick();
            assertEquals(wrong, app().getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        }
        String contact = newPhone();
        number.setText(contact);
        input.findViewById(R.id.btn_get_verification_code).performClick();
        Intent verify = awaitStarted(MergencyVerificationCodeActivity.class);
        assertEquals(contact, verify.getStringExtra("phone"));

        MergencyVerificationCodeActivity code = launch(MergencyVerificationCodeActivity.class, verify);
        await(() -> SERVER.lastCode(contact) != null);
        // Confirm stays disabled until a code is typed in.
        assertFalse(code.findViewById(R.id.btn_login_confirm).isEnabled());
        EditText firstBox = (EditText) ((VerificationCodeView) code.findViewById(R.id.verificationcodeview)).getChildAt(0);
        // The whole code goes into the first box of the code view, and that alone enables confirm.
        firstBox.setText(SERVER.lastCode(contact));
        assertTrue(code.findViewById(R.id.btn_login_confirm).isEnabled());
        code.findViewById(R.id.btn_login_confirm).performClick();
        Intent back = awaitStarted(GuardHealthActivity.class);
        assertEquals(contact, back.getStringExtra("phone"));
        assertEquals(contact, guard(sn).get("policeMobile").getAsString());
        assertFalse("the default device keeps its contact", guard(defaultSn).has("policeMobile"));

        // newIntent hands the "phone" extra to the open guard screen, which then shows the number.
        guardScreen.newIntent(back);
        GuardHealthActivity screen = guardScreen.get();
        assertEquals(contact, ((TextView) screen.findViewById(R.id.tv_phone_number)).getText().toString());
        toggle(screen, R.id.sw_mergency_contact).performClick();
        screen.findViewById(R.id.btn_start_guard_health).performClick();
        awaitStarted(MainActivity.class);
        // The contact switch was off when the screen loaded, so this click turns it on and the
        // save stores voicePoliceStatus 1.
        assertEquals("1", guard(sn).get("voicePoliceStatus").getAsString());
        assertEquals(contact, guard(sn).get("policeMobile").getAsString());
    }

    @Test
    public void wrongCodeIsRefusedAndTheCodeCanBeSentAgainAfterTheCountdown() {
        deviceBeingAdded();
        String contact = newPhone();
        MergencyVerificationCodeActivity code = launch(MergencyVerificationCodeActivity.class,
                new Intent(app(), MergencyVerificationCodeActivity.class).putExtra("phone", contact));
        await(() -> SERVER.lastCode(contact) != null);
        String first = SERVER.lastCode(contact);
        EditText firstBox = (EditText) ((VerificationCodeView) code.findViewById(R.id.verificationcodeview)).getChildAt(0);
        // The test picks a six-digit code that differs from the one sent, so the server must
        // refuse it.
        firstBox.setText(first.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.btn_login_confirm).performClick();
        awaitToast("验证码错误");

        TextView repeat = code.findViewById(R.id.tv_repeat_code);
        assertFalse(repeat.isEnabled());
        // 91 seconds runs the resend countdown out, so the label shows the resend text and can be
        // clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(app().getString(R.string.verification_repeat_send_code), repeat.getText().toString());
        repeat.performClick();
        assertFalse(repeat.isEnabled());
        // Either a new code or a cleared record shows that the resend reached the server.
        await(() -> !first.equals(SERVER.lastCode(contact)) || SERVER.lastCode(contact) == null);
    }

    @Test
    public void bedAlarmPopupsAndScreensShowTheirContent() {
        deviceBeingAdded();
        GuardHealthActivity guard = loaded();
        guard.findViewById(R.id.sw_device_manager_bed_alarm).performClick();
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
        // Confirm closes the bed-alarm popup that the switch opened.
        assertFalse(popup().isShowing());

        BedAlarmSelectTypeActivity types = launch(BedAlarmSelectTypeActivity.class);
        ListView list = types.findViewById(R.id.lv_bed_alarm);
        assertEquals("离床提醒", list.getAdapter().getItem(0));
        // The type list holds exactly two entries, with the first checked by its text.
        assertEquals(2, list.getAdapter().getCount());
        types.findViewById(R.id.btn_go_on).performClick();
        assertEquals(app().getString(R.string.bed_alarm_pop_content),
                ((TextView) popup().getContentView().findViewById(R.id.tv_title_content)).getText());
        TextView confirm = popup().getContentView().findViewById(R.id.btn_confirm);
        assertEquals(app().getString(R.string.insist_start), confirm.getText());
        confirm.performClick();
        assertFalse(popup().isShowing());

        // The bed-alarm settings screen opens with no extras and does not finish itself.
        assertFalse(launch(BedAlarmSetingActivity.class).isFinishing());
    }
}
