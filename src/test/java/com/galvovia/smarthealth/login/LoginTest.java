/*
 * Drives the login flow from phone entry to the routing that follows it. The entry screen checks
 * the input and the agreement tick before passing the phone to the code screen. The code screen
 * asks SERVER for an SMS code on launch and runs a resend countdown. On the right code it stores
 * the token and phone in shared preferences, then routes by whether the phone has a bound device.
 * Each test calls consent first.
 */
package com.galvovia.smarthealth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.AddDeviceActivity;
import com.galvovia.smarthealth.login.verificationCodeView.VerificationCodeView;

import org.junit.Test;

import java.time.Duration;

/** Login: phone entry, SMS code, and routing after login. */
public class LoginTest extends AppTestCase {

    @Test
    public void phoneEntryRefusesEmptyMalformedAndUntickedThenOpensCodeScreen() {
        consent();
        LoginActivity login = launch(LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_input_phone);
        TextView next = login.findViewById(R.id.login_get_verification_code);
        next.performClick();
        awaitToast(login.getString(R.string.common_phone_input_hint));
        phone.setText("12345");
        next.performClick();
        awaitToast(login.getString(R.string.common_phone_input_error));
        phone.setText("13912345678");
        next.performClick();
        awaitToast(login.getString(R.string.please_read_and_agreement));
        ((CheckBox) login.findViewById(R.id.accept_checkbox)).setChecked(true);
        next.performClick();
        // The next started activity is the code screen, carrying the typed number as "phone".
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(VerificationCodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13912345678", intent.getStringExtra("phone"));
    }

    private static VerificationCodeActivity openCodeScreen(String phone) {
        Intent intent = new Intent(app(), VerificationCodeActivity.class).putExtra("phone", phone);
        VerificationCodeActivity screen = launch(VerificationCodeActivity.class, intent);
        // The screen requests a code on launch; waiting for SERVER to record it makes lastCode
        // usable afterwards.
        await(() -> SERVER.lastCode(phone) != null);
        return screen;
    }

    private static void type(VerificationCodeActivity screen, String code) {
        VerificationCodeView view = screen.findViewById(R.id.verificationcodeview);
        ((EditText) view.getChildAt(0)).setText(code);
    }

    @Test
    public void codeScreenCountsDownBeforeResendRefusesWrongCodeAndLogsIn() {
        consent();
        String phone = newPhone();
        VerificationCodeActivity screen = openCodeScreen(phone);
        TextView resend = screen.findViewById(R.id.tv_repeat_code);
        TextView confirm = screen.findViewById(R.id.btn_login_confirm);
        assertFalse(resend.isEnabled());
        assertFalse(confirm.isEnabled());
        // Advancing the main looper 91 seconds runs out the resend countdown, which enables the
        // resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(resend.isEnabled());
        assertEquals(screen.getString(R.string.verification_repeat_send_code), resend.getText().toString());

        String code = SERVER.lastCode(phone);
        // Picks whichever of two six-digit codes differs from the sent one, so this entry is
        // always wrong.
        type(screen, code.equals("000000") ? "111111" : "000000");
        // Confirm turns on once a full code is typed, whether or not it is right.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        awaitToast("验证码错误");

        type(screen, code);
        confirm.performClick();
        // A new phone has no device, so login routes to adding one and still saves the token and
        // the phone.
        awaitStarted(AddDeviceActivity.class);
        assertNotNull(sp().getString("TOKEN_KEY", null));
        assertEquals(phone, sp().getString("MOBILE_PHONE_KEY", ""));
    }

    @Test
    public void loginWithABoundDeviceOpensMainAndSavesTheDefaultDevice() {
        consent();
        String phone = newPhone();
        String sn = newDevice();
        // Binding before login makes the code screen route to the main screen and save that
        // device's serial as the default.
        SERVER.bind(phone, sn);
        VerificationCodeActivity screen = openCodeScreen(phone);
        type(screen, SERVER.lastCode(phone));
        screen.findViewById(R.id.btn_login_confirm).performClick();
        awaitStarted(MainActivity.class);
        assertEquals(sn, sp().getString("CURRENT_DEFAULT_SN_CODE", ""));
    }
}
