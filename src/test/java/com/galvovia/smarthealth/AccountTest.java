/*
 * Drives both ways of ending a session and checks their common outcome: LoginActivity starts, the
 * screen that asked finishes, and the session keys are gone from saved settings.
 */
package com.galvovia.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovia.smarthealth.addDevice.AddDeviceActivity;
import com.galvovia.smarthealth.login.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Logout and account cancellation. */
public class AccountTest extends AppTestCase {

    @Test
    public void logoutClosesEveryScreenDropsTheTokenAndNextLaunchAsksToLogIn() {
        signIn(newPhone());
        AddDeviceActivity screen = launch(AddDeviceActivity.class);
        screen.findViewById(R.id.tv_logout).performClick();
        awaitStarted(LoginActivity.class);
        assertTrue(screen.isFinishing());
        assertNull(sp().getString("TOKEN_KEY", null));
        // A fresh start with the token gone must land on LoginActivity as well.
        launch(SplashActivity.class);
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void cancellationFromTheMeTabDeletesTheAccount() {
        String phone = newPhone();
        signIn(phone);
        // The phone is bound to a device first, so the account has a binding when it is deleted.
        SERVER.bind(phone, newDevice());
        MainActivity main = launch(MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.mainTabBar);
        // Index 2 is the third tab; its fragment is created only when the tab is shown, so
        // tv_cancellation cannot be found before this click.
        tabs.getChildAt(2).performClick();
        main.findViewById(R.id.tv_cancellation).performClick();
        // The confirm popup is read through Robolectric's shadow of the application, because it is
        // not in the activity's view tree.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertEquals(main.getString(R.string.are_you_cancellation),
                ((TextView) popup.getContentView().findViewById(R.id.tv_title_content)).getText().toString());
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        awaitStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(sp().getString("CURRENT_DEFAULT_SN_CODE", null));
        try {
            // After cancellation the server must reject any request for the old phone, so a
            // RuntimeException is the passing case.
            SERVER.request(phone, "app/v1/checkBind", new JsonObject());
            fail("the account is still there");
        } catch (RuntimeException expected) {
            // the stand-in knows the phone no more
        }
    }
}
