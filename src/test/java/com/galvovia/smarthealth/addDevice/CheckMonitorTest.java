/*
 * Checks the add-device monitor check from start to end. CheckingMonitorActivity asks the server
 * about the serial saved under CURRENT_ADD_DEVICE_SN_CODE, then starts CheckMonitorStateActivity
 * with a msgCode extra that picks which panel shows. Each test sets the device's state on the
 * shared SERVER before the check runs, because the answer is read when the checking screen starts
 * or resumes. The timeout test moves the main looper clock forward rather than waiting in real
 * time.
 */
package com.galvovia.smarthealth.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicInformationActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.GuardHealthActivity;
import com.galvovia.smarthealth.addDevice.bluetooth.ConfigNetworkFirstActivity;
import com.galvovia.smarthealth.addDevice.checkMonitor.CheckMonitorStateActivity;
import com.galvovia.smarthealth.addDevice.checkMonitor.CheckingMonitorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Checking that the monitor being added is online: the countdown, each answer's state and the timeout. */
public class CheckMonitorTest extends AppTestCase {

    /** Runs the check and opens the state screen with the code it hands on. */
    private static CheckMonitorStateActivity checked() {
        // The checking screen must run first: the intent it starts carries msgCode, and launch
        // hands that same intent to the state screen so its panel matches the server's answer.
        launch(CheckingMonitorActivity.class);
        return launch(CheckMonitorStateActivity.class, awaitStarted(CheckMonitorStateActivity.class));
    }

    @Test
    public void onlineMonitorLeadsToBasicInformation() {
        // No device state is set here, so the server's default answer for a fresh device is what
        // leads to the success panel.
        signInAddingDevice(newPhone());
        CheckMonitorStateActivity state = checked();
        assertTrue(shown(state.findViewById(R.id.ll_check_minitor_state_scuess)));
        assertFalse(shown(state.findViewById(R.id.rl_check_minitor_fauile_bg)));
        state.findViewById(R.id.btn_start_input).performClick();
        // getIntExtra falls back to 0, so this passes whether the type extra is 0 or missing.
        assertEquals(0, awaitStarted(BasicInformationActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void offlineOrRadarOffShowFailureAndRepeatRunsTheCheckAgain() {
        String sn = signInAddingDevice(newPhone());
        // With the first flag false the server answers msgCode 1. Flipping only that flag to true
        // further down gives msgCode 2, and both codes show the failure panel.
        SERVER.setDeviceState(sn, false, false, true);
        // The controller is kept so the checking screen can be paused and resumed later to run the
        // check again.
        ActivityController<CheckingMonitorActivity> checking = Robolectric.buildActivity(CheckingMonitorActivity.class).setup();
        Intent answer = awaitStarted(CheckMonitorStateActivity.class);
        assertEquals(1, answer.getIntExtra("msgCode", -1));
        CheckMonitorStateActivity state = launch(CheckMonitorStateActivity.class, answer);
        assertTrue(shown(state.findViewById(R.id.rl_check_minitor_fauile_bg)));
        assertFalse(shown(state.findViewById(R.id.rl_check_minitor_sucess_bg)));
        state.findViewById(R.id.btn_repeat_config_network).performClick();
        awaitStarted(ConfigNetworkFirstActivity.class);

        SERVER.setDeviceState(sn, true, false, true);
        // Repeat only finishes the state screen; the check runs again when the checking screen
        // resumes, which the test drives itself.
        state.findViewById(R.id.btn_repeat_check).performClick();
        assertTrue(state.isFinishing());
        checking.pause().resume();
        answer = awaitStarted(CheckMonitorStateActivity.class);
        assertEquals(2, answer.getIntExtra("msgCode", -1));
        assertTrue(shown(launch(CheckMonitorStateActivity.class, answer).findViewById(R.id.rl_check_minitor_fauile_bg)));
    }

    @Test
    public void userWhoIsNotManagerGoesToGuardSettings() {
        // The device is bound first by another account, so the signed-in user binds it second and
        // gets the not-manager panel.
        String sn = newDevice();
        SERVER.bind(newPhone(), sn);
        String phone = newPhone();
        signIn(phone);
        SERVER.bind(phone, sn);
        // signInAddingDevice is not used here, so the serial being added is saved directly.
        sp().save("CURRENT_ADD_DEVICE_SN_CODE", sn);
        CheckMonitorStateActivity state = checked();
        assertTrue(shown(state.findViewById(R.id.rl_check_minitor_sucess_not_manager_bg)));
        assertFalse(shown(state.findViewById(R.id.rl_check_minitor_sucess_bg)));
        state.findViewById(R.id.btn_start_not_manager_input).performClick();
        awaitStarted(GuardHealthActivity.class);
    }

    @Test
    public void countdownRunsWhileUnansweredAndTimeoutShowsFailure() {
        signIn(newPhone());
        // The server does not know this serial, so the check gets no usable answer and the
        // countdown keeps running.
        sp().save("CURRENT_ADD_DEVICE_SN_CODE", "ZZZ000000000");
        CheckingMonitorActivity checking = launch(CheckingMonitorActivity.class);
        awaitToast("设备不存在");
        TextView time = checking.findViewById(R.id.tv_time_count);
        ProgressBar progress = checking.findViewById(R.id.progress_bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        int left = Integer.parseInt(time.getText().toString().replaceAll("\\D", ""));
        // After 30 s the label reads 29 or 30, depending on which side of a tick the clock lands.
        assertTrue(time.getText().toString(), left == 29 || left == 30);
        // Progress is the elapsed share of 60 s in integer percent. For example, left 30 gives
        // 30*100/60 = 50, and left 29 gives 3100/60 = 51.
        assertEquals((60 - left) * 100 / 60, progress.getProgress());

        // 31 more seconds brings the total past 60 s, so the timeout starts the state screen with
        // the failure panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Intent answer = awaitStarted(CheckMonitorStateActivity.class);
        assertTrue(shown(launch(CheckMonitorStateActivity.class, answer).findViewById(R.id.rl_check_minitor_fauile_bg)));
    }
}
