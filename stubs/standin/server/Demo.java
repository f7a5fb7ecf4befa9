// Stand-in for the app's backend: the demo records the start command puts into StandInServer, one account
// (13800138000) with one bound device whose records fill every screen. Made-up values, not the server's analysis.
package standin.server;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;

public final class Demo {
    public static final String PHONE = "13800138000";
    public static final String SN = "GV24A0000001";

    private Demo() {
    }

    public static void seed(StandInServer s) {
        s.addDevice(SN);
        s.bind(PHONE, SN);
        s.request(PHONE, "app/v1/basicInfo/addUserInfo", obj("snCode", SN, "name", "张秀英", "sex", 2,
                "birthday", "1948-05-12", "idCard", "110105194805120028", "mobile", "13700137000"));
        s.request(PHONE, "app/v1/basicInfo/addHealthInfo", obj("snCode", SN, "actionAbility", 3, "insomnia", 2, "snore", 3,
                "breath", arr("1"), "heart", arr("3"), "sleepDisorderedBreathing", arr("1")));
        s.request(PHONE, "app/v1/updateUserBindMsgStatus", obj("snCode", SN, "appReportStatus", "1",
                "voicePoliceStatus", "1", "policeMobileMsgStatus", "1", "policeMobile", "13900139000"));
        LocalDate today = LocalDate.now();
        for (int back = 0; back < 3; back++) {
            s.putReport(SN, today.minusDays(back).toString(), 1, sleepReport(back));
            s.putReport(SN, today.minusDays(back).toString(), 2, breathReport(today, back));
        }
        s.setCalendar(SN, today.minusDays(3).toString(), obj("unReportReason", "监测时长不足4小时，未生成报告"));
        s.putTrends(SN, 7, trends(today, 7));
        s.putTrends(SN, 30, trends(today, 30));
        s.putTrends(SN, -1, trends(today, 60));
        s.putAlarm(SN, today.toString(), "02:14", "呼吸暂停报警", 2);
        s.putAlarm(SN, today.toString(), "04:31", "离床超时报警", 1);
        s.putAlarm(SN, today.minusDays(1).toString(), "23:05", "心率过快报警", 3);
        s.putAlarm(SN, today.minusDays(40).toString(), "01:20", "离床超时报警", 1);
        JsonArray breathWave = new JsonArray(), heartWave = new JsonArray();
        for (int i = 0; i < 50; i++) {
            breathWave.add((float) Math.sin(i / 4.0));
            heartWave.add((float) (0.5 * Math.sin(i / 1.5)));
        }
        // The live screens read isOffline true as the normal state, as MonitorFragment is written.
        s.putRealTime(SN, obj("frameNo", 1, "status", 1, "subStatus", 0, "isOffline", true, "isSignal", true,
                "obfg", 0, "tcfg", 0, "tsfg", 0, "stableNum", 86, "heartBpm", 66, "breathBpm", 16,
                "heartStatus", arr(60, 100), "breathStatus", arr(12, 20), "breathPhaseData", breathWave,
                "heartPhaseData", heartWave, "timestamp", System.currentTimeMillis(), "outBedAlarm", false));
    }

    private static JsonObject sleepReport(int back) {
        JsonArray stages = new JsonArray(), cycle = new JsonArray(), moves = new JsonArray(), hours = new JsonArray();
        for (int i = 0; i < 96; i++) stages.add(String.valueOf(i < 3 || i > 93 ? 3 : i % 18 < 6 ? 0 : i % 18 < 15 ? 1 : 2));
        for (int t = 0; t < 5; t++) cycle.add(obj("sleepType", t, "dataList", t == 4 ? stages : new JsonArray()));
        for (int h = 0; h < 9; h++) {
            moves.add((float) ((h * 5 + back) % 4));
            hours.add(String.format(Locale.ROOT, "%02d:00", (22 + h) % 24));
        }
        return obj("getBedIdx", "22:10", "sleepStIdx", "22:35", "sleepEdIdx", "06:20", "leaveBedIdx", "06:45",
                "score", 84 - 3 * back, "scoreLabel", "良好", "sleepStIdxSuggest", false,
                "sleepCycleVo", obj("sleepDataVoList", cycle),
                "breathRateVo", dayRate(13, 16, 21, 3), "heartRateVo", dayRate(56, 64, 78, 8),
                "sleepIndexList", arr(index("sleepDuration", 0, "465", 7, 45, 0, ""),
                        index("deepSleepDuration", 0, "110", 1, 50, 24, ""),
                        index("wakeUpDuration", 1, "35", 0, 35, 0, "夜间清醒时间偏长，建议睡前避免饮用咖啡和浓茶"),
                        index("outBedNum", 0, "2", 0, 0, 0, ""),
                        index("sleepStDuration", 0, "25", 0, 25, 0, ""),
                        index("sleepEff", 0, "91", 0, 0, 0, ""),
                        with(index("turnOverIndex", 0, "12", 0, 0, 0, ""), "extendData",
                                obj("num", 12, "max", 3, "min", 0, "data", moves, "xtimeAxis", hours))));
    }

    private static JsonObject breathReport(LocalDate today, int back) {
        JsonArray days = new JsonArray(), events = new JsonArray(), hours = new JsonArray();
        for (int i = 2; i >= 0; i--) {
            JsonArray data = new JsonArray(), xaxis = new JsonArray();
            for (int h = 0; h < 8; h++) {
                data.add(String.format(Locale.ROOT, "0.%d", 30 + (h * 7 + i * 5) % 25));
                xaxis.add(String.format(Locale.ROOT, "%02d:00", (22 + h) % 24));
            }
            days.add(obj("date", today.minusDays(back + i).toString(), "inExRatioData", obj("data", data, "xaxis", xaxis),
                    "isSelectedDate", i == 0));
        }
        for (int h = 0; h < 8; h++) {
            events.add(h % 3 == 1 ? 1f : 0f);
            hours.add(String.format(Locale.ROOT, "%02d:00", (22 + h) % 24));
        }
        return obj("breathIndexList", arr(
                with(index("inExRatio", 1, "0.42", 0, 0, 0, "夜间呼气时间偏长，请留意呼吸状况"), "extendData", days),
                with(index("ahi", 0, "3.2", 0, 0, 0, ""), "extendData", obj(
                        "breathEventVo", obj("breathEvent", "阻塞性呼吸暂停", "frequency", 6, "avgDuration", "14秒"),
                        "breathExEventVo", obj("num", 6, "max", 1, "min", 0, "data", events, "xtimeAxis", hours),
                        "breathExTypicalEventVo", obj("sliceNum", 0, "noWebUrlList", new JsonArray())))));
    }

    /** n nights ending today; every ninth night has no data ("-"). */
    private static JsonObject trends(LocalDate today, int n) {
        String[] names = {"sleepDuration", "deepSleepDuration", "wakeUpDuration", "outBedNum", "sleepStDuration",
                "sleepEff", "turnOverIndex", "inExRatio", "ahi"};
        double[] base = {460, 105, 30, 2, 22, 90, 12, 0.4, 3};
        JsonArray[] data = new JsonArray[names.length];
        for (int k = 0; k < names.length; k++) data[k] = new JsonArray();
        JsonArray xaxis = new JsonArray(), deep = new JsonArray(), light = new JsonArray();
        JsonArray breath = new JsonArray(), heart = new JsonArray(), law = new JsonArray();
        for (int i = 0; i < n; i++) {
            LocalDate day = today.minusDays(n - 1 - i);
            String date = String.format(Locale.ROOT, "%02d-%02d", day.getMonthValue(), day.getDayOfMonth());
            boolean gap = i % 9 == 4;
            int wobble = (i * 7) % 5 - 2;
            xaxis.add(date);
            for (int k = 0; k < names.length; k++) {
                data[k].add(gap ? "-" : String.format(Locale.ROOT, k == 7 ? "%.2f" : "%.0f", base[k] * (1 + wobble / 20.0)));
            }
            deep.add(gap ? "-" : String.valueOf(100 + 5 * wobble));
            light.add(gap ? "-" : String.valueOf(350 + 10 * wobble));
            breath.add(obj("date", date, "avg", gap ? "-" : "16", "min", gap ? "-" : String.valueOf(12 + wobble),
                    "max", gap ? "-" : String.valueOf(20 + wobble)));
            heart.add(obj("date", date, "avg", gap ? "-" : "64", "min", gap ? "-" : String.valueOf(55 + wobble),
                    "max", gap ? "-" : String.valueOf(80 + wobble)));
            law.add(obj("date", date, "getBedIdx", gap ? "-" : "22:" + (10 + 5 * (wobble + 2)), "sleepStIdx", "22:50",
                    "sleepEdIdx", "6:" + (10 + 5 * (wobble + 2)), "leaveBedIdx", "6:55"));
        }
        JsonArray indices = new JsonArray();
        int[][] time = {{7, 40, 0}, {1, 45, 23}, {0, 30, 0}, {0, 0, 0}, {0, 22, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
        for (int k = 0; k < names.length; k++) {
            JsonObject vo = obj("data", data[k], "xaxis", xaxis);
            if (k == 0) with(vo, "deepData", deep, "lightData", light);
            indices.add(with(index(names[k], 0, String.format(Locale.ROOT, k == 7 ? "%.2f" : "%.0f", base[k]),
                    time[k][0], time[k][1], time[k][2], ""), "trendsDataFlag", true, "reportTrendsDataVo", vo));
        }
        return obj("breathRateTrendsVo", obj("min", 10, "avg", 16, "max", 22, "avgLabel", "正常", "dataList", breath),
                "heartRateTrendsVo", obj("min", 53, "avg", 64, "max", 82, "avgLabel", "正常", "dataList", heart),
                "sleepLawVo", obj("sleepLawType", "早睡早起", "sleepLawIrregularFlag", false, "sleepLawDataList", law),
                "reportIndexList", indices);
    }

    /** A night's rate curve, one value per ten minutes, with a gap ("-") where the bed was empty. */
    private static JsonObject dayRate(int min, int avg, int max, int swing) {
        JsonArray values = new JsonArray();
        for (int i = 0; i < 48; i++) values.add(i == 20 ? "-" : String.valueOf(avg + Math.round(swing * Math.sin(i / 3.0))));
        return obj("min", min, "avg", avg, "max", max, "avgLabel", "正常", "dataList", values);
    }

    private static JsonObject index(String name, int normalFlag, String value, int hour, int minute, int pct, String tips) {
        return obj("index", name, "normalFlag", normalFlag, "indexVal", value, "indexValHour", hour,
                "indexValMinute", minute, "indexValPct", pct, "normalFlagTips", tips, "trendsDataFlag", false);
    }

    private static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            if (item instanceof JsonElement) a.add((JsonElement) item);
            else if (item instanceof Number) a.add((Number) item);
            else a.add(String.valueOf(item));
        }
        return a;
    }
}
