package com.galvovia.smarthealth.monitor;

import android.graphics.Color;
import android.widget.TextView;

import com.galvovia.smarthealth.AppTestCase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Live frames for the device topic, as the server pushes them. */
public abstract class LiveTestCase extends AppTestCase {

    static final int BLUE = Color.parseColor("#1890FF");
    static final int RED = Color.parseColor("#FF5757");

    /** A person in bed, online, stable, breath 16 of 12-20 and heart 72 of 60-100, no alarm; then the given keys. */
    static JsonObject frame(Object... keysAndValues) {
        JsonObject frame = JsonParser.parseString("{status:1,isOffline:true,isSignal:true,obfg:0,tcfg:0,stableNum:85,"
                + "breathBpm:16,heartBpm:72,breathStatus:[12,20],heartStatus:[60,100],alarmCount:0,"
                + "breathPhaseData:[1,-2,3],heartPhaseData:[4,-5,6]}").getAsJsonObject();
        return StandInServer.with(frame, keysAndValues);
    }

    /** Pushes the frame until the screen shows it: the topic is subscribed on a worker thread once the socket opens. */
    static void push(String sn, JsonObject frame, BooleanSupplier shown) {
        await(() -> {
            SERVER.putRealTime(sn, frame);
            return shown.getAsBoolean();
        });
    }

    static boolean says(TextView view, String text) {
        return text.contentEquals(view.getText());
    }
}
