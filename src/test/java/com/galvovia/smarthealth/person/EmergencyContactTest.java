package com.galvovia.smarthealth.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.server.StandInServer;

/** The emergency contact's first number, its change, and the change of the monitored person's phone. */
public class EmergencyContactTest extends PersonTestCase {

    /** Waits for the SMS code the screen asked for, types it and confirms. */
    private static void confirmCode(Activity screen, String phone) {
        // await polls until the server holds a code for this phone, so lastCode is never null when
        // it is typed.
        await(() -> SERVER.lastCode(phone) != null);
        typeCode(screen, SERVER.lastCode(phone));
        screen.findViewById(R.id.btn_login_confirm).performClick();
    }

    /** From the change screen's intent to the end: the current number's code, the new number and its code. */
    private static Intent changeTo(Intent changeScreen, String number) {
        Activity current = launch(UpdateMergencyContactActivity.class, changeScreen);
        // The change screen must show the number it was handed in the phone extra.
        assertEquals(changeScreen.getStringExtra("phone"), text(current, R.id.tv_phone));
        current.findViewById(R.id.btn_update_phone).performClick();
        // The current number is checked first, and its code goes to the signed-in phone from me(),
        // not to the number being replaced.
        confirmCode(launch(UpdateMergencyVerficitaonCode.class, awaitStarted(UpdateMergencyVerficitaonCode.class)), me());

        Activity input = launch(InputNewMergencyContactActivity.class, awaitStarted(InputNewMergencyContactActivity.class));
        ((EditText) input.findViewById(R.id.et_input_phone)).setText("12345");
        // A five-digit number must be refused with a toast before the valid number is typed into
        // the same field.
        input.findViewById(R.id.login_get_verification_code).performClick();
        awaitToast("请输入正确的手机号码");
        ((EditText) input.findViewById(R.id.et_input_phone)).setText(number);
        input.findViewById(R.id.login_get_verification_code).performClick();
        Activity check = launch(InputNewMergencyVerficationCodeActivity.class, awaitStarted(InputNewMergencyVerficationCodeActivity.class));
        assertEquals(number, text(check, R.id.tv_phone));
        confirmCode(check, number);
        // The flow ends on the screen that opened it. A type extra of 1 leads back to
        // BasicInformationActivity; any other value, including a missing extra read as 0, leads to
        // DeviceManagerDetailActivity. The caller delivers the returned intent with newIntent.
        return awaitStarted(changeScreen.getIntExtra("type", 0) == 1 ? BasicInformationActivity.class : DeviceManagerDetailActivity.class);
    }

    @Test
    public void firstContactIsCheckedBySmsAndThenShownOnTheDetailScreen() throws Exception {
        String sn = signInWithDevice();
        ActivityController<DeviceManagerDetailActivity> detail = detailScreen(sn);
        detail.get().findViewById(R.id.tv_add_contact).performClick();
        Activity add = launch(AddMergencyContactActivity.class, awaitStarted(AddMergencyContactActivity.class));
        // Tapping with the field empty gives one toast and 2345678901 gives another; only the
        // number from newPhone() gets as far as the code screen.
        add.findViewById(R.id.btn_get_verification_code).performClick();
        awaitToast("请输入手机号码");
        ((EditText) add.findViewById(R.id.et_phone)).setText("2345678901");
        add.findViewById(R.id.btn_get_verification_code).performClick();
        awaitToast("请输入正确的手机号码");
        String contact = newPhone();
        ((EditText) add.findViewById(R.id.et_phone)).setText(contact);
        add.findViewById(R.id.btn_get_verification_code).performClick();
        Activity code = launch(AddMergencyVerificationCodeActivity.class, awaitStarted(AddMergencyVerificationCodeActivity.class));
        assertEquals(contact, text(code, R.id.tv_phone));
        confirmCode(code, contact);

        Intent back = awaitStarted(DeviceManagerDetailActivity.class);
        // The return intent carries no DEVICE_ID and DeviceManagerDetailActivity is declared
        // singleTask, so it reaches the open detail screen through onNewIntent, which
        // detail.newIntent imitates.
        assertFalse(back.hasExtra("DEVICE_ID"));
        ActivityInfo info = app().getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        detail.newIntent(back);
        await(() -> contact.equals(text(detail.get(), R.id.tv_emergency_phone_number)));
        assertTrue(shown(detail.get().findViewById(R.id.tv_update_contact)));
    }

    @Test
    public void changedContactIsShownOnTheDetailScreen() {
        String sn = signInWithDevice();
        String old = newPhone();
        // The old contact is set on the server directly, so the detail screen offers
        // tv_update_contact and passes the old number in the phone extra.
        SERVER.request(me(), "app/v1/updateUserBindMsgStatus", StandInServer.obj("snCode", sn, "policeMobile", old));
        ActivityController<DeviceManagerDetailActivity> detail = detailScreen(sn);
        detail.get().findViewById(R.id.tv_update_contact).performClick();
        Intent change = awaitStarted(UpdateMergencyContactActivity.class);
        assertEquals(old, change.getStringExtra("phone"));

        String number = newPhone();
        detail.newIntent(changeTo(change, number));
        await(() -> number.equals(text(detail.get(), R.id.tv_emergency_phone_number)));
    }

    @Test
    public void changedBoundPhoneIsShownOnTheBasicInformationScreen() {
        String sn = signInWithDevice();
        String old = newPhone();
        SERVER.request(me(), "app/v1/basicInfo/addUserInfo", StandInServer.obj("snCode", sn, "name", "张三", "sex", 1, "mobile", old));
        ActivityController<BasicInformationActivity> basic = Robolectric.buildActivity(BasicInformationActivity.class,
                new Intent(app(), BasicInformationActivity.class).putExtra("type", 1).putExtra("snCode", sn)
                        .putExtra("deviceId", deviceId(me(), sn)).putExtra("isManager", true)).setup();
        await(() -> old.equals(text(basic.get(), R.id.tv_mobile_phone)));
        basic.get().findViewById(R.id.rl_update_bind_phone_bg).performClick();
        Intent change = awaitStarted(UpdateMergencyContactActivity.class);

        String number = newPhone();
        basic.newIntent(changeTo(change, number));
        assertEquals(number, text(basic.get(), R.id.tv_mobile_phone));
    }

    @Test
    public void codeScreensWaitForTheCountdownAndTheWholeCode() {
        String sn = signInWithDevice();
        String phone = newPhone();
        // The three code screens are opened straight from intents: the screen for the current
        // number gets me(), and the other two get the fresh phone.
        Activity[] screens = {
                launch(AddMergencyVerificationCodeActivity.class, new Intent(app(), AddMergencyVerificationCodeActivity.class)
                        .putExtra("phone", phone).putExtra("snCode", sn)),
                launch(UpdateMergencyVerficitaonCode.class, new Intent(app(), UpdateMergencyVerficitaonCode.class)
                        .putExtra("phone", me()).putExtra("snCode", sn)),
                launch(InputNewMergencyVerficationCodeActivity.class, new Intent(app(), InputNewMergencyVerficationCodeActivity.class)
                        .putExtra("phone", phone).putExtra("snCode", sn))};
        // Right after launch, every screen keeps both resend and confirm disabled.
        for (Activity screen : screens) {
            assertFalse(screen.findViewById(R.id.tv_repeat_code).isEnabled());
            assertFalse(screen.findViewById(R.id.btn_login_confirm).isEnabled());
        }
        Activity screen = screens[2];
        // Five digits leave confirm disabled and six enable it; typeCode replaces the whole text
        // each time.
        typeCode(screen, "12345");
        assertFalse(screen.findViewById(R.id.btn_login_confirm).isEnabled());
        typeCode(screen, "123456");
        assertTrue(screen.findViewById(R.id.btn_login_confirm).isEnabled());

        // Advancing the main looper by 91 seconds runs out the resend countdown, so the resend
        // view becomes enabled with its resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(screen.findViewById(R.id.tv_repeat_code).isEnabled());
        assertEquals("重新获取验证码", text(screen, R.id.tv_repeat_code));
        await(() -> SERVER.lastCode(phone) != null);
        // The wrong code always differs from the sent one in its first digit: a sent 012345 gives
        // 111111, and a sent 483920 gives 000000.
        String wrong = SERVER.lastCode(phone).startsWith("0") ? "111111" : "000000";
        typeCode(screen, wrong);
        screen.findViewById(R.id.btn_login_confirm).performClick();
        awaitToast("验证码错误");
        // A wrong code shows a toast and starts no further screen.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        // Asking again disables the view and restarts the countdown, so one second later its label
        // has switched to the countdown text.
        screen.findViewById(R.id.tv_repeat_code).performClick();
        assertFalse(screen.findViewById(R.id.tv_repeat_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(screen, R.id.tv_repeat_code).endsWith("秒后可重新获取"));
    }
}
