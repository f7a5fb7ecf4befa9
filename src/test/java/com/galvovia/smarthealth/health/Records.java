/*
 * Helpers shared by the health tests: JSON builders for index cards and arrays, the bed id look-up
 * through SERVER's home request, the intent every report screen is launched with, and a reader for
 * a view's text.
 */
package com.galvovia.smarthealth.health;

import static standin.server.StandInServer.obj;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** Report records and look-ups shared by the health tests. */
final class Records {
    private Records() {
    }

    /**
     * Builds one index card; value is the raw indexVal string, while hour, minute and pct are the
     * split forms the cards show, e.g. "465" with 7 and 45.
     */
    static JsonObject index(String name, int normalFlag, String value, int hour, int minute, int pct, String tips) {
        return obj("index", name, "normalFlag", normalFlag, "indexVal", value, "indexValHour", hour,
                "indexValMinute", minute, "indexValPct", pct, "normalFlagTips", tips);
    }

    /** A JSON array of strings, numbers or JSON elements. */
    static JsonArray arr(Object... items) {
        // Gson serialises the Object[] itself, so each string, number or JsonElement becomes one
        // array element.
        return new Gson().toJsonTree(items).getAsJsonArray();
    }

    /** The bed id of the signed-in account's default device, as the home request gives it. */
    static int bedId(StandInServer server, String phone) {
        // Sends an empty body to the home endpoint as the given phone and reads bedId; a reply
        // without it ends in an exception.
        return server.request(phone, "app/v1/health/home", new JsonObject()).getAsJsonObject().get("bedId").getAsInt();
    }

    static Intent reportIntent(Class<? extends Activity> type, String date, int bedId) {
        // Report screens read their date and bed from these two extras.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("date", date).putExtra("bedId", bedId);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
