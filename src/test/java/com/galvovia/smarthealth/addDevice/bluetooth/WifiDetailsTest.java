/*
 * Covers ConfigNetworkFirstActivity, NotLightFistActivity and ConfigNetworkSecondActivity: which
 * screen each button starts and with which extras, how the details screen fills and limits the
 * network name, and how the password field and the empty-password prompt behave. Started intents
 * are taken one at a time from the shadow application, and popups are read as the latest shadow
 * popup window. CONFIG_TYPE is carried from the first screen onward. CONFIG_MODE_KEY 1 leads to
 * ConfigNetworkThirdActivity and 2 to ConfigNetworkAPThirdActivity.
 */
package com.galvovia.smarthealth.addDevice.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start of the Wi-Fi setup (light question, hotspot guide) and the Wi-Fi details screen. */
public class WifiDetailsTest extends AppTestCase {

    /**
     * Removes the next started intent and fails unless it targets the given class. The intent is
     * returned so callers can check extras or launch it.
     */
    private static Intent next(Class<?> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static PopupWindow popup() {
        // The most recent popup shown anywhere in the app, so callers fetch it again after each
        // tap that opens one.
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static void connectedTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Sets the SSID the details screen uses to prefill the name field.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * CONFIG_TYPE is fixed at 2 so tests can check that it reaches the next screen.
     */
    private static ConfigNetworkSecondActivity second(int mode) {
        return launch(ConfigNetworkSecondActivity.class, new Intent(app(), ConfigNetworkSecondActivity.class)
                .putExtra("CONFIG_MODE_KEY", mode).putExtra("CONFIG_TYPE", 2));
    }

    @Test
    public void lightOnGoesToBluetoothModeAndLightOffThroughTheGuideToHotspotMode() {
        // Built with a controller rather than launch, so the same instance can receive newIntent
        // later.
        ActivityController<ConfigNetworkFirstActivity> first = Robolectric.buildActivity(ConfigNetworkFirstActivity.class,
                new Intent(app(), ConfigNetworkFirstActivity.class).putExtra("CONFIG_TYPE", 2)).setup();
        // The light-on button starts the details screen in mode 1 and keeps type 2.
        first.get().findViewById(R.id.btn_case_light).performClick();
        Intent details = next(ConfigNetworkSecondActivity.class);
        assertEquals(1, details.getIntExtra("CONFIG_MODE_KEY", 0));
        assertEquals(2, details.getIntExtra("CONFIG_TYPE", 0));

        first.get().findViewById(R.id.tv_case_not_light).performClick();
        // The guide is launched from the intent the start screen actually sent.
        NotLightFistActivity guide = launch(NotLightFistActivity.class, next(NotLightFistActivity.class));
        guide.findViewById(R.id.btn_not_light_ap).performClick();
        // The guide's hotspot button finishes it and starts the start screen again.
        assertTrue(guide.isFinishing());
        first.newIntent(next(ConfigNetworkFirstActivity.class)); // singleTask: back to the same screen
        // Returning from the guide swaps the first panel for the light-off panel, which holds the
        // ap_light_content text.
        assertTrue(shown(first.get().findViewById(R.id.rl_not_light_content_bg)));
        assertFalse(shown(first.get().findViewById(R.id.rl_first_bg)));
        assertEquals(app().getString(R.string.ap_light_content),
                ((TextView) first.get().findViewById(R.id.tv_ap_light_content)).getText().toString());
        first.get().findViewById(R.id.btn_case_not_light).performClick();
        details = next(ConfigNetworkSecondActivity.class);
        // This path gives mode 2, with the same type 2.
        assertEquals(2, details.getIntExtra("CONFIG_MODE_KEY", 0));
        assertEquals(2, details.getIntExtra("CONFIG_TYPE", 0));
    }

    @Test
    public void aReusedStartScreenCarriesTheTypeOfTheNewEntry() {
        // Started without CONFIG_TYPE, then given a new intent with type 1. The next screen
        // receives 1, so the type comes from the newest intent.
        ActivityController<ConfigNetworkFirstActivity> first = Robolectric.buildActivity(ConfigNetworkFirstActivity.class,
                new Intent(app(), ConfigNetworkFirstActivity.class)).setup();
        first.newIntent(new Intent(app(), ConfigNetworkFirstActivity.class).putExtra("CONFIG_TYPE", 1));
        first.get().findViewById(R.id.btn_case_light).performClick();
        assertEquals(1, next(ConfigNetworkSecondActivity.class).getIntExtra("CONFIG_TYPE", 0));
    }

    @Test
    public void detailsPrefillTheNetworkListOnly24GhzAndGoByMode() {
        connectedTo("Home");
        // Two entries named Home sit on 2.4 GHz channels, one entry has no name, and Office5 is on
        // 5180 MHz, a 5 GHz channel.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "", -60, 2437),
                ShadowScanResult.newInstance("Office5", "00:00:00:00:00:02", "", -50, 5180),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:03", "", -40, 2412),
                ShadowScanResult.newInstance("", "00:00:00:00:00:04", "", -30, 2462),
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:05", "", -70, 2462)));
        // Granted before the screen starts so it can read the scan results.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfigNetworkSecondActivity details = second(1);
        EditText name = details.findViewById(R.id.et_wifi_name);
        // The name field is prefilled from the connection info.
        assertEquals("Home", name.getText().toString());

        details.findViewById(R.id.tv_wifi_change).performClick();
        PopupWindow popup = popup();
        ListView list = popup.getContentView().findViewById(R.id.lv_more_wifi_24);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i));
        // One adapter holds both header strings and names. Home appears once although two entries
        // carry it, and the nameless entry is dropped.
        assertEquals(Arrays.asList(app().getString(R.string.wifi_24), "Home", "Cafe", app().getString(R.string.wifi_5), "Office5"), rows);
        list.performItemClick(null, 4, 4); // 5 GHz: not selectable
        popup.getContentView().findViewById(R.id.bt_wifi_select_confirm).performClick();
        // Confirming after tapping a 5 GHz row keeps the earlier name.
        assertEquals("Home", name.getText().toString());
        details.findViewById(R.id.tv_wifi_change).performClick();
        popup = popup();
        ((ListView) popup.getContentView().findViewById(R.id.lv_more_wifi_24)).performItemClick(null, 2, 2);
        // Row 2 is Cafe, under the 2.4 GHz header.
        popup.getContentView().findViewById(R.id.bt_wifi_select_confirm).performClick();
        assertEquals("Cafe", name.getText().toString());

        ((EditText) details.findViewById(R.id.et_wifi_password)).setText("secret");
        details.findViewById(R.id.btn_second_confirm).performClick();
        Intent third = next(ConfigNetworkThirdActivity.class);
        assertEquals("Cafe", third.getStringExtra("WIFI_SSID"));
        assertEquals("secret", third.getStringExtra("WIFI_PASSWORD"));
        // Mode 1 leads to ConfigNetworkThirdActivity with the chosen name, the password and the
        // type from the intent.
        assertEquals(2, third.getIntExtra("CONFIG_TYPE", 0));

        // A new details screen in mode 2 keeps the connected name Home and leads to the hotspot
        // screen.
        details = second(2);
        ((EditText) details.findViewById(R.id.et_wifi_password)).setText("secret");
        details.findViewById(R.id.btn_second_confirm).performClick();
        assertEquals("Home", next(ConfigNetworkAPThirdActivity.class).getStringExtra("WIFI_SSID"));
    }

    @Test
    public void anUnknownNetworkLeavesTheNameEmpty() {
        // UNKNOWN_SSID is the value WifiManager reports when no SSID is known; the screen leaves
        // the field empty instead of showing it.
        connectedTo(WifiManager.UNKNOWN_SSID);
        assertEquals("", ((EditText) second(1).findViewById(R.id.et_wifi_name)).getText().toString());
    }

    @Test
    public void theEyeTogglesThePasswordAndAnEmptyPasswordAsksFirst() {
        ConfigNetworkSecondActivity details = second(1);
        EditText password = details.findViewById(R.id.et_wifi_password);
        // Each tap switches the input type between hidden and visible password.
        details.findViewById(R.id.bt_icon_check).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        details.findViewById(R.id.bt_icon_check).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());

        // With the password empty, confirm opens a prompt instead of moving on.
        details.findViewById(R.id.btn_second_confirm).performClick();
        PopupWindow ask = popup();
        assertTrue(ask.isShowing());
        ask.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(ask.isShowing());
        // Cancel closes the prompt and starts no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        details.findViewById(R.id.btn_second_confirm).performClick();
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        // Confirming the prompt goes on with an empty password extra.
        assertEquals("", next(ConfigNetworkThirdActivity.class).getStringExtra("WIFI_PASSWORD"));
    }
}
