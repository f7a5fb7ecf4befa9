/*
 * Tests the main screen's live tab for the account's default device. Most tests go through
 * openWithPerson, which signs in, saves the first-time overlay flag, opens MainActivity on tab 1
 * and waits for a default frame to show breath 16. Frames are then pushed with LiveTestCase.push.
 * Each test reads text, colours, seek bar progress, visibility and wave redraws through the small
 * view helpers.
 */
package com.galvovia.smarthealth.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.bluetooth.ConfigNetworkFirstActivity;

import org.junit.Test;

import java.time.Duration;

/** The "实时" tab of the main screen: the default device's live values. */
public class MonitorFragmentTest extends LiveTestCase {

    /**
     * The latest MainActivity; openLiveTab replaces it, and every helper reads from it.
     */
    private MainActivity main;
    private String sn;

    private void openLiveTab() {
        main = start(MainActivity.class);
        tab(1);
    }

    /**
     * Tabs are the children of mainTabBar, taken by position; index 1 is the live tab.
     */
    private void tab(int index) {
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(index).performClick();
    }

    private <V extends View> V view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int progress(int id) {
        return ((SeekBar) view(id)).getProgress();
    }

    /** Signs in with a device and opens the tab, past the first-time overlay, with a person shown. */
    private void openWithPerson() {
        sn = signInWithDevice();
        // Saving the flag before the screen opens keeps the first-time overlay from covering the
        // tab.
        sp().save("FIRST_SHOW_LAY_SLEEP", true);
        openLiveTab();
        push(sn, frame(), () -> text(R.id.tv_breath_rate).equals("16"));
    }

    private void awaitWaves() {
        WaveView breath = view(R.id.wave_view_1), heart = view(R.id.wave_view_2);
        // Both flags are cleared first, so the await needs a fresh redraw from each of the two
        // waves.
        shadowOf(breath).clearWasInvalidated();
        shadowOf(heart).clearWasInvalidated();
        await(() -> shadowOf(breath).wasInvalidated() && shadowOf(heart).wasInvalidated());
    }

    @Test
    public void liveTabShowsStartingStateThenPushedValues() {
        sn = signInWithDevice();
        // Status 2 is put before the tab opens, so the first frame it reads shows the no-person
        // view rather than a person.
        SERVER.putRealTime(sn, frame("status", 2));
        openLiveTab();
        assertTrue(shown(view(R.id.rl_lay_first_bg)));
        view(R.id.tv_know).performClick();
        assertFalse(shown(view(R.id.rl_lay_first_bg)));
        assertTrue(sp().getBoolean("FIRST_SHOW_LAY_SLEEP", false));
        await(() -> shown(view(R.id.rl_no_people_bg)));

        push(sn, frame(), () -> text(R.id.tv_breath_rate).equals("16"));
        assertTrue(shown(view(R.id.rl_have_people_bg)));
        assertFalse(shown(view(R.id.rl_no_people_bg)));
        assertEquals("72", text(R.id.tv_heart_rate));
        assertEquals(BLUE, ((TextView) view(R.id.tv_breath_rate)).getCurrentTextColor());
        // These values match 25 + (rate - low) * 50 / (high - low + 1): breath gives 25 + 4 * 50 /
        // 9 = 47, and heart gives 25 + 12 * 50 / 41 = 39.
        assertEquals(47, progress(R.id.sb_breath_seekbar));
        assertEquals(39, progress(R.id.sb_heart_seekbar));
        assertEquals("真棒，实时监测中", text(R.id.tv_people));
        assertEquals("85", text(R.id.tv_stable_num));
        awaitWaves();
        // Opening the tab again after tv_know was tapped must skip the overlay, since the flag is
        // now saved.
        openLiveTab();
        assertFalse(shown(view(R.id.rl_lay_first_bg)));
    }

    @Test
    public void withoutStoredSnTheBindCheckSavesItAndStartsWaves() {
        String phone = newPhone();
        sn = newDevice();
        signIn(phone);
        SERVER.bind(phone, sn);
        openLiveTab();
        // With no sn stored yet, the screen learns the default from the bind check and saves it
        // before any frame can reach it.
        await(() -> sn.equals(sp().getString("CURRENT_DEFAULT_SN_CODE", "")));
        push(sn, frame(), () -> text(R.id.tv_breath_rate).equals("16"));
        awaitWaves();
    }

    @Test
    public void ratesOutOfRangeTurnRedWithTheirBars() {
        openWithPerson();
        TextView breath = view(R.id.tv_breath_rate), heart = view(R.id.tv_heart_rate);
        push(sn, frame("breathBpm", 6, "heartBpm", 130), () -> says(breath, "6") && says(heart, "130"));
        assertEquals(RED, breath.getCurrentTextColor());
        assertEquals(RED, heart.getCurrentTextColor());
        assertEquals(13, progress(R.id.sb_breath_seekbar)); // below: 6 * 25 / 11
        assertEquals(87, progress(R.id.sb_heart_seekbar)); // above: 75 + 30 * 25 / 59
        // A no-person frame in between is what the recolour check after it depends on.
        push(sn, frame("obfg", 1), () -> says(breath, "-"));
        push(sn, frame("breathBpm", 6, "heartBpm", 130), () -> says(breath, "6") && says(heart, "130"));
        assertEquals(RED, breath.getCurrentTextColor()); // the same rates after no person are drawn again
        assertEquals(RED, heart.getCurrentTextColor());
        // The 69 below matches 25 + (20 - 12) * 50 / 9, the same rule that gives 47 for a rate of
        // 16.
        push(sn, frame("breathBpm", 20, "heartBpm", 200), () -> says(breath, "20") && says(heart, "200"));
        assertEquals(BLUE, breath.getCurrentTextColor());
        assertEquals(69, progress(R.id.sb_breath_seekbar)); // the high bound is still in range
        assertEquals(100, progress(R.id.sb_heart_seekbar)); // far above: clamped
    }

    @Test
    public void stabilityMessageFollowsSignalStabilityAndDistance() {
        openWithPerson();
        // stableNum 50 and 70 give different messages, while the default 85 gives the good one, so
        // the thresholds lie between these values. tcfg 1 then takes precedence over stability,
        // and a lost signal takes precedence over tcfg.
        push(sn, frame("stableNum", 50), () -> text(R.id.tv_people).equals("动作有点大哦，请尽量保持稳定"));
        assertEquals("50", text(R.id.tv_stable_num));
        push(sn, frame("stableNum", 70), () -> text(R.id.tv_people).equals("你正在接近稳定噢，再努力一点点"));
        push(sn, frame("tcfg", 1), () -> text(R.id.tv_people).equals("距离有点近哦，请调整与设备的距离"));
        push(sn, frame("isSignal", false, "tcfg", 1), () -> text(R.id.tv_people).equals("信号似乎不太好哦"));
    }

    @Test
    public void personNoPersonAndOfflineViews() {
        openWithPerson();
        // obfg 1 hides the person view and the breath bar, and sets the heart colour back to blue.
        push(sn, frame("obfg", 1), () -> shown(view(R.id.rl_no_people_bg)));
        assertFalse(shown(view(R.id.rl_have_people_bg)));
        assertFalse(shown(view(R.id.sb_breath_seekbar)));
        assertEquals("-", text(R.id.tv_breath_rate));
        assertEquals(BLUE, ((TextView) view(R.id.tv_heart_rate)).getCurrentTextColor());
        // isOffline false shows the unusual-device view; in these frames, true is the online
        // state.
        push(sn, frame("isOffline", false), () -> shown(view(R.id.ll_monitor_unusal_device_bg)));
        assertTrue(shown(view(R.id.rl_no_people_bg))); // nothing else changes
        push(sn, frame(), () -> !shown(view(R.id.ll_monitor_unusal_device_bg)) && shown(view(R.id.rl_have_people_bg)));
        // Status 3 shows both the device warning and the no-person view.
        push(sn, frame("status", 3), () -> shown(view(R.id.ll_monitor_unusal_device_bg)) && shown(view(R.id.rl_no_people_bg)));
    }

    @Test
    public void alarmBadgeCapsAt99AndHidesAtZero() {
        openWithPerson();
        TextView badge = view(R.id.tv_meassge_count);
        // With alarmCount 0 from openWithPerson, the badge starts hidden.
        assertFalse(shown(badge));
        push(sn, frame("alarmCount", 99), () -> shown(badge) && says(badge, "99"));
        push(sn, frame("alarmCount", 100), () -> says(badge, "99+"));
        push(sn, frame("alarmCount", 0), () -> !shown(badge));
    }

    @Test
    public void malformedFrameLeavesTheSubscriptionOn() {
        openWithPerson();
        // Put once with a string status; the following push must still update the screen, so the
        // bad frame does not end the subscription.
        SERVER.putRealTime(sn, frame("status", "unknown"));
        push(sn, frame("breathBpm", 18), () -> text(R.id.tv_breath_rate).equals("18"));
    }

    @Test
    public void hidingTheTabClosesTheSocketAndShowingReopensIt() throws InterruptedException {
        openWithPerson();
        // Tab 0 hides the live tab. The loop then gives the socket five chances to deliver 18,
        // idling the main looper each time, and breath must still read 16.
        tab(0);
        for (int i = 0; i < 5; i++) {
            SERVER.putRealTime(sn, frame("breathBpm", 18));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("16", text(R.id.tv_breath_rate));
        tab(1);
        // Returning to tab 1 must subscribe again, so push retries until 18 shows.
        push(sn, frame("breathBpm", 18), () -> text(R.id.tv_breath_rate).equals("18"));
    }

    @Test
    public void retryAsksAgainAndButtonsOpenAlarmsAndWifiSetup() {
        openWithPerson();
        view(R.id.bt_repeat).performClick();
        // The latest popup is taken as the loading indicator that the retry button shows.
        PopupWindow loading = shadowOf(app()).getLatestPopupWindow();
        assertTrue(loading.isShowing());
        // Advances the main looper three seconds before waiting for the popup to go away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> !loading.isShowing());

        view(R.id.rl_meaasge_bg).performClick();
        assertEquals(sn, awaitStarted(MonitorWarnActivity.class).getStringExtra("snCode"));
        view(R.id.btn_repeat_config_network).performClick();
        Intent setup = awaitStarted(ConfigNetworkFirstActivity.class);
        // The main screen's live tab sends CONFIG_TYPE 1 to the setup screen.
        assertEquals(1, setup.getIntExtra("CONFIG_TYPE", 0));
    }
}
