/*
 * Shared base for live-screen tests. It builds default device frames and pushes them to SERVER
 * until a screen reflects them. It also records every activity launched with start, so that an
 * @After method can pause, stop and destroy each one. BLUE and RED are the text colours that tests
 * compare against for in-range and out-of-range rates.
 */
package com.galvovia.smarthealth.monitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Live frames for the device topic, as the server pushes them. */
public abstract class LiveTestCase extends AppTestCase {

    static final int BLUE = Color.parseColor("#1890FF");
    static final int RED = Color.parseColor("#FF5757");

    /**
     * Controllers in launch order; endScreens walks all of them, so no screen launched with start
     * outlives its test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Launches the screen and ends it after the test, which closes its socket and stops its wave timers. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    @After
    public void endScreens() {
        for (ActivityController<?> screen : screens) {
            // The lifecycle is run down in Android's own order: pause, then stop, then destroy.
            screen.pause().stop().destroy();
        }
    }

    /** A person in bed, online, stable, breath 16 of 12-20 and heart 72 of 60-100, no alarm; then the given keys. */
    static JsonObject frame(Object... keysAndValues) {
        JsonObject frame = JsonParser.parseString("{status:1,isOffline:true,isSignal:true,obfg:0,tcfg:0,stableNum:85,"
                + "breathBpm:16,heartBpm:72,breathStatus:[12,20],heartStatus:[60,100],alarmCount:0,"
                + "breathPhaseData:[1,-2,3],heartPhaseData:[4,-5,6]}").getAsJsonObject();
        // The alternating keysAndValues go to StandInServer.with on top of these defaults, so
        // frame("breathBpm", 25) differs from the defaults only in breathBpm.
        return StandInServer.with(frame, keysAndValues);
    }

    /** Pushes the frame until the screen shows it: the topic is subscribed on a worker thread once the socket opens. */
    static void push(String sn, JsonObject frame, BooleanSupplier shown) {
        await(() -> {
            // The frame is put again on every poll, so a frame sent before the subscription exists
            // is followed by another one after it.
            SERVER.putRealTime(sn, frame);
            return shown.getAsBoolean();
        });
    }

    static boolean says(TextView view, String text) {
        // contentEquals compares against the CharSequence directly, so the view's text needs no
        // conversion first.
        return text.contentEquals(view.getText());
    }
}
