/*
 * Tests SplashActivity on its two paths. With no saved consent, it shows a privacy dialog; the
 * tests click its agree, cancel and link views and check the preferences and started Intents. With
 * consent saved, it routes by sign-in state. The routing target depends on server answers, so it
 * is observed with awaitStarted rather than read at once.
 */
package com.galvovia.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.galvovia.smarthealth.addDevice.AddDeviceActivity;
import com.galvovia.smarthealth.login.LoginActivity;
import com.galvovia.smarthealth.login.PrivacyAgreementActivity;
import com.hjq.http.EasyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Start of the app: consent dialog and launch routing. */
public class SplashActivityTest extends AppTestCase {

    private static AlertDialog privacyDialog() {
        // Takes the most recent dialog Robolectric recorded, so it must be called right after the
        // launch that shows the consent dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeSavesConsentStartsSdksAndRunsBindCheck() {
        SplashActivity splash = launch(SplashActivity.class);
        AlertDialog dialog = privacyDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.user_privacy_agree_tv).performClick();
        assertTrue(sp().getBoolean("PRIVAY_AND_POLICY_IS_SHOW", false));
        assertNotNull(EasyConfig.getInstance());
        // No sign-in happens in this test, so agreeing leads on to the login screen.
        awaitStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declineClosesAndNextLaunchAsksAgain() {
        SplashActivity splash = launch(SplashActivity.class);
        privacyDialog().findViewById(R.id.user_privacy_cancel_tv).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(sp().getBoolean("PRIVAY_AND_POLICY_IS_SHOW", false));
        launch(SplashActivity.class);
        assertTrue(privacyDialog().isShowing());
    }

    @Test
    public void eachLinkOpensTheDocumentItNames() {
        launch(SplashActivity.class);
        AlertDialog dialog = privacyDialog();
        dialog.findViewById(R.id.flash_user_protocol).performClick();
        Intent agreement = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // Each link passes its page to PrivacyAgreementActivity as a "url" extra pointing into the
        // app's assets.
        assertEquals("file:///android_asset/agreement.html", agreement.getStringExtra("url"));
        dialog.findViewById(R.id.flash_user_policy).performClick();
        assertEquals("file:///android_asset/privacy.html",
                shadowOf(app()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void savedConsentSkipsDialogAndRoutesByLogin() {
        consent();
        launch(SplashActivity.class);
        // With consent already saved, no dialog at all is recorded.
        assertNull(ShadowDialog.getLatestDialog());
        awaitStarted(LoginActivity.class);

        // A signed-in phone with no device bound is routed to adding a device.
        signIn(newPhone());
        launch(SplashActivity.class);
        awaitStarted(AddDeviceActivity.class);

        String sn = signInWithDevice();
        // With the default SN cleared, the launch must still reach the main screen and refill the
        // default with the account's bound device.
        sp().save("CURRENT_DEFAULT_SN_CODE", "");
        launch(SplashActivity.class);
        awaitStarted(MainActivity.class);
        assertEquals(sn, sp().getString("CURRENT_DEFAULT_SN_CODE", ""));
    }
}
