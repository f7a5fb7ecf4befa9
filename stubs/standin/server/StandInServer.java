// Stand-in for the app's backend (its sign-in service and the server that commands the radar devices), which
// can't be had here. A plain in-memory server on okhttp3's MockWebServer: it answers the paths the app calls under
// /api/ as {code, msg, data} (200 success, 1001 missing or unknown token, 400/404 refused, with a Chinese msg) from
// the requests it received and from the records a test or the start puts in; the server's analysis is not rebuilt.
// Devices exist only once registered with addDevice(sn). Live values go out over STOMP 1.2 at /api/ws/event.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public class StandInServer {
    /** Held so that its level (no per-request lines, which would hide the printed SMS codes) stays set. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final String TOPIC = "/topic/bedRealTime.";
    private static final String NO_REPORT = "当日监测数据不足，未生成报告";
    /** bedInformation/getType: each list is served as single-entry maps {"<1-based position>": label}. */
    private static final String[][] OPTIONS = {
            {"action_ability", "完全不能活动", "小部分能活动", "基本能活动", "能基本完成微小的自主运动", "可以完成正常的移动活动"},
            {"heart", "心衰", "心肌梗死", "冠心病", "房颤"},
            {"insomnia", "从不", "偶尔", "经常", "每天都有"},
            {"snore", "从不", "偶尔", "经常", "每天都有"},
            {"breath", "慢阻肺疾病", "肺气肿", "反复支气管炎"},
            {"sleep_disordered_breathing", "鼾症", "阻塞性睡眠暂停症", "睡眠低通气综合征"}};
    private static final String[] HEALTH_LISTS = {"breath", "heart", "sleepDisorderedBreathing"};
    private static final String[] HEALTH = {"actionAbility", "insomnia", "snore", "breath", "heart", "sleepDisorderedBreathing"};

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Binding> bindings = new ArrayList<>();
    private final Map<String, Integer> bindingIds = new HashMap<>();
    private final List<Stomp> sessions = new ArrayList<>();
    private final Random random = new Random();
    private int nextEventId = 1;
    private int nextMessageId = 1;

    private static final class Account {
        final String phone;
        String defaultSn;
        String mobileChangeSn; // device whose person's phone the user may change (checkUserMobileSms type 5)

        Account(String phone) {
            this.phone = phone;
        }
    }

    private static final class Device {
        final String sn;
        final int bedId;
        boolean online = true, radarOn = true, enabled = true, share = true, offBedLamp, networkLamp;
        Account manager;
        JsonObject userInfo, healthInfo, realTime;
        final Map<Integer, TreeMap<String, JsonObject>> reports = new HashMap<>();
        final Map<Integer, JsonObject> trends = new HashMap<>();
        final Set<Integer> newTrends = new HashSet<>();
        final Map<String, JsonObject> calendar = new HashMap<>();
        final List<JsonObject> alarms = new ArrayList<>();

        Device(String sn, int bedId) {
            this.sn = sn;
            this.bedId = bedId;
        }
    }

    /** One user's binding to one device: its id is stable per (phone, SN); guard settings are kept per binding. */
    private static final class Binding {
        final int id;
        final Account account;
        final Device device;
        String remarks;
        final JsonObject guard = obj("appReportStatus", "0", "voicePoliceStatus", "0", "policeMobileMsgStatus", "0");

        Binding(int id, Account account, Device device) {
            this.id = id;
            this.account = account;
            this.device = device;
        }
    }

    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public void start() throws IOException {
        MOCK_LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/api/";
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/api/ws/event";
    }

    // ---- what a test or the start puts in ----

    public synchronized void addDevice(String sn) {
        devices.computeIfAbsent(sn, k -> new Device(k, devices.size() + 1));
    }

    /** online/radarOn answer checkRadarStatus and onLineFlag; a disabled device is refused on binding (msgCode 4). */
    public synchronized void setDeviceState(String sn, boolean online, boolean radarOn, boolean enabled) {
        Device d = device(sn);
        d.online = online;
        d.radarOn = radarOn;
        d.enabled = enabled;
    }

    /** The SMS code last issued to this phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Signs the phone in as a login would (creating the account if new) and returns the token. */
    public synchronized String signIn(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, accounts.computeIfAbsent(phone, Account::new));
        return token;
    }

    /** Binds the device for the phone's account (created if new) as appAddRadar does; returns the msgCode. */
    public synchronized int bind(String phone, String sn) {
        return addRadar(accounts.computeIfAbsent(phone, Account::new), sn).get("msgCode").getAsInt();
    }

    /** Runs one API path as the phone's account would and returns the data; a refusal throws with its msg. */
    public synchronized JsonElement request(String phone, String path, JsonObject params) {
        return handle(path, params, accounts.get(phone), null);
    }

    /** reportType 1 = the sleep screen's report, 2 = the breath screen's, as the callers ask for them. */
    public synchronized void putReport(String sn, String date, int reportType, JsonObject report) {
        device(sn).reports.computeIfAbsent(reportType, k -> new TreeMap<>()).put(date, report.deepCopy());
    }

    /** days 7, 30 or -1 (all); marks the trends as new until the app reads them. */
    public synchronized void putTrends(String sn, int days, JsonObject trends) {
        Device d = device(sn);
        d.trends.put(days, trends.deepCopy());
        d.newTrends.add(days);
    }

    /** Fields that override the day card homeCalendar derives from the reports and alarms of that date. */
    public synchronized void setCalendar(String sn, String date, JsonObject day) {
        device(sn).calendar.put(date, day.deepCopy());
    }

    public synchronized long putAlarm(String sn, String date, String time, String eventName, int type) {
        device(sn).alarms.add(obj("eventId", nextEventId, "eventName", eventName, "time", time, "date", date,
                "type", type, "isRead", 0));
        return nextEventId++;
    }

    /** Stores the device's latest frame (sn, bedId and, if absent, the unread alarm count filled in) and sends it
     *  to every STOMP subscriber of the device's topic. */
    public synchronized void putRealTime(String sn, JsonObject frame) {
        Device d = device(sn);
        JsonObject r = with(frame.deepCopy(), "sn", sn, "bedId", d.bedId);
        if (!r.has("alarmCount")) {
            r.addProperty("alarmCount", d.alarms.stream().filter(a -> num(a, "isRead") == 0).count());
        }
        d.realTime = r;
        for (Stomp s : sessions) {
            s.push(TOPIC + sn, r.toString());
        }
    }

    // ---- HTTP ----

    private MockResponse serve(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.equals("/api/ws/event")) {
            return new MockResponse().withWebSocketUpgrade(new Stomp());
        }
        JsonObject reply;
        synchronized (this) {
            try {
                if (!path.startsWith("/api/")) throw new Refused(404, "接口不存在");
                JsonObject params = new JsonObject();
                for (String name : url.queryParameterNames()) params.addProperty(name, url.queryParameter(name));
                String body = request.getBody().readUtf8();
                if (body.startsWith("{")) {
                    JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
                }
                String token = request.getHeader("Authentication");
                reply = obj("code", 200, "msg", "操作成功",
                        "data", handle(path.substring(5), params, token == null ? null : tokens.get(token), token));
            } catch (Refused e) {
                reply = obj("code", e.code, "msg", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = obj("code", 400, "msg", "请求参数错误");
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(reply.toString());
    }

    private JsonElement handle(String path, JsonObject q, Account me, String token) {
        switch (path) {
            case "app/v1/sendLoginSms":
                issueCode(str(q, "mobile"));
                return null;
            case "app/v1/login": {
                checkCode(str(q, "username"), str(q, "code"));
                return obj("token", signIn(str(q, "username")), "exipreTime",
                        LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
        if (me == null) throw new Refused(1001, "登录已失效，请重新登录");
        switch (path) {
            case "app/v1/checkBind":
                return obj("isBind", mine(me).isEmpty() ? 0 : 1, "defaultSn", me.defaultSn);
            case "app/v1/logoutByApp":
                tokens.remove(token);
                return null;
            case "app/v1/accountCancellation":
                tokens.values().removeIf(a -> a == me);
                mine(me).forEach(this::unbind);
                accounts.remove(me.phone);
                return null;
            case "app/v1/appAddRadar":
                return addRadar(me, str(q, "snCode"));
            case "app/v1/checkUserIsManager":
                return obj("isManager", bySn(me, str(q, "snCode")).device.manager == me ? 1 : 0);
            case "app/v1/checkRadarStatus": {
                Device d = device(str(q, "snCode"));
                int code = find(me, d) == null || d.manager != me ? 3 : !d.online ? 1 : !d.radarOn ? 2 : 0;
                String[] msgs = {"设备运行正常", "设备离线，请检查设备网络", "雷达未开启，请重新配置网络", "您不是该设备的管理员"};
                return obj("msgCode", code, "msg", msgs[code], "IsRadarOn", d.online && d.radarOn ? 1 : 0);
            }
            case "app/v1/my/userInfo": {
                Binding b = bySn(me, str(q, "snCode"));
                return b.device.userInfo == null ? null : with(b.device.userInfo.deepCopy(), "id", b.id);
            }
            case "app/v1/basicInfo/addUserInfo": {
                Device d = bySn(me, str(q, "snCode")).device;
                d.userInfo = copy(q, new JsonObject(), "name", "sex", "birthday", "idCard");
                if (q.has("mobile")) d.userInfo.add("mobilePhone", q.get("mobile"));
                return null;
            }
            case "app/v1/my/editUserInfo": {
                Device d = byId(me, q).device;
                d.userInfo = copy(q, d.userInfo == null ? new JsonObject() : d.userInfo, "name", "sex", "birthday", "idCard", "mobilePhone");
                return null;
            }
            case "bedInformation/getType": {
                JsonObject o = new JsonObject();
                for (String[] list : OPTIONS) {
                    JsonArray a = new JsonArray();
                    for (int i = 1; i < list.length; i++) a.add(obj(String.valueOf(i), list[i]));
                    o.add(list[0], a);
                }
                return o;
            }
            case "app/v1/my/healthInfo": {
                Binding b = bySn(me, str(q, "snCode"));
                if (b.device.healthInfo == null) return null;
                JsonObject o = with(b.device.healthInfo.deepCopy(), "id", b.id);
                for (String k : HEALTH_LISTS) if (!o.has(k)) o.add(k, new JsonArray());
                return o;
            }
            case "app/v1/basicInfo/addHealthInfo":
                bySn(me, str(q, "snCode")).device.healthInfo = copy(q, new JsonObject(), HEALTH);
                return null;
            case "app/v1/my/editHealthInfo": {
                Device d = byId(me, q).device;
                d.healthInfo = copy(q, d.healthInfo == null ? new JsonObject() : d.healthInfo, HEALTH);
                return null;
            }
            case "app/v1/getUserBindMsgStatus": {
                Binding b = bySn(me, str(q, "snCode"));
                return with(b.guard.deepCopy(), "bedId", b.device.bedId, "deviceSn", b.device.sn,
                        "isDefault", b.device.sn.equals(me.defaultSn) ? "1" : "0");
            }
            case "app/v1/updateUserBindMsgStatus": {
                Binding b = bySn(me, str(q, "snCode"));
                copy(q, b.guard, "appReportStatus", "voicePoliceStatus", "policeMobileMsgStatus", "policeMobile");
                if ("".equals(str(b.guard, "policeMobile"))) b.guard.remove("policeMobile");
                return null;
            }
            case "app/v1/sendUpdateEmergencyContactSms":
            case "app/v1/sendUpdateContactSms":
            case "app/v1/sendBindMobile":
                issueCode(str(q, "mobile"));
                return null;
            case "app/v1/sendUserMobileSms":
                bySn(me, str(q, "snCode"));
                issueCode(me.phone);
                return null;
            case "app/v1/checkUserMobileSms": {
                Binding b = bySn(me, str(q, "snCode"));
                checkCode(me.phone, str(q, "code"));
                if (Integer.valueOf(5).equals(num(q, "sendSmsType"))) me.mobileChangeSn = b.device.sn;
                return null;
            }
            case "app/v1/checkUpdateEmergencyContactSms": {
                // The add-device flow checks the number before the device's guard settings are saved, so a
                // device this user has not bound only gets the code checked.
                checkCode(str(q, "mobile"), str(q, "code"));
                Binding b = find(me, devices.get(str(q, "snCode")));
                if (b != null) b.guard.addProperty("policeMobile", str(q, "mobile"));
                return null;
            }
            case "app/v1/checkUpdateContactSms": {
                Binding b = bySn(me, str(q, "snCode"));
                checkCode(str(q, "mobile"), str(q, "code"));
                b.guard.addProperty("policeMobile", str(q, "mobile"));
                return null;
            }
            case "app/v1/checkBindMobile": {
                Binding b = find(me, devices.get(me.mobileChangeSn));
                if (b == null) throw new Refused(400, "请先验证当前手机号");
                checkCode(str(q, "mobile"), str(q, "code"));
                if (b.device.userInfo == null) b.device.userInfo = new JsonObject();
                b.device.userInfo.addProperty("mobilePhone", str(q, "mobile"));
                me.mobileChangeSn = null;
                return null;
            }
            case "app/v1/my/deviceManager":
                return deviceList(me, true);
            case "app/v1/my/relativesFriends":
                return deviceList(me, false);
            case "app/v1/my/deviceDefault":
                me.defaultSn = byId(me, q).device.sn;
                return null;
            case "app/v1/my/relFriendsRemarks": {
                String remarks = str(q, "remarks");
                byId(me, q).remarks = remarks == null || remarks.isEmpty() ? null : remarks;
                return null;
            }
            case "app/v1/my/deviceDetails": {
                Binding b = byId(me, q);
                Device d = b.device;
                String tel = str(b.guard, "policeMobile");
                return obj("id", b.id, "snCode", d.sn, "isManager", d.manager == me, "isShare", d.share,
                        "offBedLampFlag", d.offBedLamp, "networkLampFlag", d.networkLamp,
                        "realTimeAlarmFlag", "1".equals(str(b.guard, "policeMobileMsgStatus")), "onLineFlag", d.online,
                        "telNotifyFlag", "1".equals(str(b.guard, "voicePoliceStatus")),
                        "healthReportFlag", "1".equals(str(b.guard, "appReportStatus")),
                        "managerName", d.manager == null ? "" : d.manager.phone, "emergencyContactTel", tel == null ? "暂无" : tel);
            }
            case "app/v1/my/deviceProperty": {
                Device d = byId(me, q).device;
                if (d.manager != me) throw new Refused(400, "只有设备管理员可以修改此设置");
                Integer v;
                if ((v = num(q, "offBedLamp")) != null) d.offBedLamp = v == 1;
                if ((v = num(q, "networkLamp")) != null) d.networkLamp = v == 1;
                if ((v = num(q, "isShare")) != null) d.share = v == 1;
                return null;
            }
            case "app/v1/my/deviceUnBindCheck":
                return new JsonPrimitive(mayUnbind(byId(me, q)));
            case "app/v1/my/deviceUnBind": {
                Binding b = byId(me, q);
                if (!mayUnbind(b)) throw new Refused(400, "请先转让设备管理员再解绑");
                unbind(b);
                return null;
            }
            case "app/v1/my/deviceBind": {
                // The other users bound to the device: the candidates for transferManager.
                Device d = bySn(me, str(q, "snCode")).device;
                JsonArray users = new JsonArray();
                for (Binding b : bindings) {
                    if (b.device == d && b.account != me) users.add(obj("id", b.id, "userName", b.account.phone));
                }
                return obj("deviceBindUserList", users);
            }
            case "app/v1/my/transferManager": {
                Integer id = num(q, "id");
                Binding to = bindings.stream().filter(b -> id != null && b.id == id).findFirst()
                        .orElseThrow(() -> new Refused(400, "该用户未绑定此设备"));
                if (to.device.manager != me) throw new Refused(400, "只有设备管理员可以转让管理员");
                to.device.manager = to.account;
                return null;
            }
            case "app/v1/alarmEventList": {
                String month = str(q, "month");
                return page(alarms(bySn(me, str(q, "sn")).device, a -> month == null || str(a, "date").startsWith(month)),
                        num(q, "pageNum"), num(q, "pageSize"));
            }
            case "app/v1/readAlarmEvent": {
                String month = str(q, "month");
                for (JsonObject a : bySn(me, str(q, "sn")).device.alarms) {
                    if (month == null || str(a, "date").startsWith(month)) a.addProperty("isRead", 1);
                }
                return null;
            }
            case "app/v1/init/realTimeData": {
                Device d = bySn(me, str(q, "snCode")).device;
                return d.realTime == null ? null : d.realTime.deepCopy();
            }
            case "app/v1/health/home": {
                // Without snCode: the account's default device; without any device: no bedId.
                String sn = str(q, "snCode");
                Device d = sn != null ? bySn(me, sn).device : devices.get(me.defaultSn);
                boolean ready = d != null && d.trends.containsKey(7);
                return obj("bedId", d == null ? null : d.bedId, "trendsClickFlag", ready,
                        "trendsClickTips", ready ? "" : "连续监测满7天后可查看健康趋势", "trendsNewFlag", d != null && !d.newTrends.isEmpty());
            }
            case "app/v1/health/homeCalendar":
                return calendar(me, num(q, "bedId"), str(q, "date"));
            case "app/v1/health/dangerAlarmListPage": {
                String from = str(q, "startTime"), to = str(q, "endTime");
                return obj("dangerAlarmListVoPage", page(alarms(byBed(me, num(q, "bedId")), a -> {
                    String at = str(a, "date") + " " + str(a, "time");
                    return (from == null || at.compareTo(from) >= 0) && (to == null || at.compareTo(to) <= 0);
                }), num(q, "pageNum"), num(q, "pageSize")));
            }
            case "app/v1/health/report": {
                // isLeft/isRight: an earlier/later report of the same type exists. No date: the latest report.
                Device d = byBed(me, num(q, "bedId"));
                int type = num(q, "reportType");
                TreeMap<String, JsonObject> m = d.reports.computeIfAbsent(type, k -> new TreeMap<>());
                String date = str(q, "date");
                if (date == null) date = m.isEmpty() ? LocalDate.now().toString() : m.lastKey();
                JsonObject o = m.containsKey(date) ? m.get(date).deepCopy() : obj("resultFlag", false, "resultReason", NO_REPORT);
                if (!o.has("resultFlag")) o.addProperty("resultFlag", true);
                return with(o, "bedId", d.bedId, "date", date, "reportType", type,
                        "isLeft", m.lowerKey(date) != null, "isRight", m.higherKey(date) != null);
            }
            case "app/v1/health/reportTrends": {
                // Kept per number of days only; the date the app sends is not used.
                Device d = byBed(me, num(q, "bedId"));
                Integer days = num(q, "healthTrendsDays");
                JsonObject t = d.trends.get(days);
                JsonObject o = t != null ? t.deepCopy() : obj("resultFlag", false, "resultReason", "监测天数不足，暂未生成趋势报告");
                if (!o.has("resultFlag")) o.addProperty("resultFlag", true);
                with(o, "bedId", d.bedId, "healthTrendsDays", days, "trendsClickFlagAll", d.trends.containsKey(-1),
                        "trendsNewFlag7", d.newTrends.contains(7), "trendsNewFlag30", d.newTrends.contains(30),
                        "trendsNewFlagAll", d.newTrends.contains(-1));
                d.newTrends.remove(days);
                return o;
            }
            default:
                throw new Refused(404, "接口不存在");
        }
    }

    private JsonObject addRadar(Account me, String sn) {
        Device d = sn == null ? null : devices.get(sn);
        int code;
        String msg;
        if (d == null) {
            code = 3;
            msg = "设备不存在，请核对SN码";
        } else if (!d.enabled) {
            code = 4;
            msg = "设备已停用，无法绑定";
        } else if (find(me, d) != null) {
            code = 2;
            msg = "您已绑定过该设备";
        } else {
            bindings.add(new Binding(bindingIds.computeIfAbsent(me.phone + "|" + sn, k -> bindingIds.size() + 1), me, d));
            if (me.defaultSn == null) me.defaultSn = sn;
            if (d.manager == null) {
                d.manager = me;
                code = 1;
                msg = "绑定成功，您是该设备的管理员";
            } else {
                code = 5;
                msg = "绑定成功，该设备的管理员是" + d.manager.phone;
            }
        }
        return obj("msg", msg, "msgCode", code, "snCode", sn);
    }

    /** A manager may unbind only when nobody else is bound to the device. */
    private boolean mayUnbind(Binding b) {
        return b.device.manager != b.account || bindings.stream().noneMatch(x -> x.device == b.device && x != b);
    }

    private void unbind(Binding b) {
        bindings.remove(b);
        Device d = b.device;
        Account a = b.account;
        if (d.manager == a) d.manager = bindings.stream().filter(x -> x.device == d).map(x -> x.account).findFirst().orElse(null);
        if (d.sn.equals(a.defaultSn)) a.defaultSn = mine(a).stream().map(x -> x.device.sn).findFirst().orElse(null);
    }

    /** managed: the devices this user manages (deviceManager); else the devices others share with the user. */
    private JsonObject deviceList(Account me, boolean managed) {
        JsonArray list = new JsonArray();
        for (Binding b : mine(me)) {
            Device d = b.device;
            if ((d.manager == me) != managed) continue;
            String name = d.userInfo != null && str(d.userInfo, "name") != null ? str(d.userInfo, "name") : d.sn;
            JsonObject o = obj("id", b.id, "name", name, "snCode", d.sn, "isDefault", d.sn.equals(me.defaultSn));
            if (!managed) with(o, "isRemarks", b.remarks != null, "remarks", b.remarks, "isShare", d.share);
            list.add(o);
        }
        return obj("deviceInfoList", list);
    }

    /** The day card: deviceStatus 0 with counts from the day's reports and alarms for a device the user may see;
     *  otherwise where the user can go (1 add a device, 2 own devices, 3 friends' devices, 4 both). */
    private JsonObject calendar(Account me, Integer bedId, String date) {
        Device d = devices.values().stream().filter(x -> bedId != null && x.bedId == bedId).findFirst().orElse(null);
        JsonObject o = obj("bedId", bedId, "date", date);
        if (find(me, d) == null || d.manager != me && !d.share) {
            boolean own = false, friends = false;
            for (Binding b : mine(me)) {
                if (b.device.manager == me) own = true;
                else if (b.device.share) friends = true;
            }
            return with(o, "deviceStatus", own && friends ? 4 : own ? 2 : friends ? 3 : 1);
        }
        int[] sleep = count(d, 1, date, "sleepIndexList"), breath = count(d, 2, date, "breathIndexList");
        int alarms = alarms(d, a -> str(a, "date").equals(date)).size();
        boolean report = sleep != null || breath != null;
        with(o, "deviceStatus", 0, "reportFlag", report, "unReportReason", report ? "" : NO_REPORT,
                "sleepFlag", sleep != null && sleep[1] == 0, "sleepNormalNum", sleep == null ? 0 : sleep[0],
                "sleepAttentionNum", sleep == null ? 0 : sleep[1],
                "breathFlag", breath != null && breath[1] == 0, "breathNormalNum", breath == null ? 0 : breath[0],
                "breathAttentionNum", breath == null ? 0 : breath[1],
                "dangerAlarmVo", obj("alarmFlag", alarms > 0, "accAlarmNum", alarms, "dangerAlarmListDto", obj("bedId", d.bedId,
                        "startTime", date + " 00:00:00", "endTime", date + " 23:59:59", "pageNum", 1, "pageSize", 20)));
        JsonObject set = d.calendar.get(date);
        if (set != null) set.entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
        return o;
    }

    /** {normal, attention} index counts of the day's report, or null when there is none. */
    private static int[] count(Device d, int type, String date, String listKey) {
        JsonObject r = d.reports.getOrDefault(type, new TreeMap<>()).get(date);
        if (r == null || r.has("resultFlag") && !r.get("resultFlag").getAsBoolean()) return null;
        int[] n = new int[2];
        if (r.has(listKey)) {
            for (JsonElement e : r.getAsJsonArray(listKey)) n[num(e.getAsJsonObject(), "normalFlag") == 0 ? 0 : 1]++;
        }
        return n;
    }

    private static List<JsonObject> alarms(Device d, Predicate<JsonObject> which) {
        return d.alarms.stream().filter(which)
                .sorted(Comparator.comparing((JsonObject a) -> str(a, "date") + " " + str(a, "time")).reversed())
                .collect(Collectors.toList());
    }

    private static JsonObject page(List<JsonObject> all, Integer pageNum, Integer pageSize) {
        int n = pageNum == null ? 1 : Math.max(1, pageNum), size = pageSize == null ? 20 : Math.max(1, pageSize);
        JsonArray records = new JsonArray();
        for (int i = (n - 1) * size; i < Math.min(all.size(), n * size); i++) records.add(all.get(i).deepCopy());
        return obj("total", all.size(), "size", size, "current", n, "pages", (all.size() + size - 1) / size,
                "searchCount", true, "records", records);
    }

    // ---- lookups ----

    private List<Binding> mine(Account me) {
        return bindings.stream().filter(b -> b.account == me).collect(Collectors.toList());
    }

    private Binding find(Account me, Device d) {
        return bindings.stream().filter(b -> b.account == me && b.device == d).findFirst().orElse(null);
    }

    private Device device(String sn) {
        Device d = sn == null ? null : devices.get(sn);
        if (d == null) throw new Refused(400, "设备不存在");
        return d;
    }

    private Binding bySn(Account me, String sn) {
        Binding b = find(me, devices.get(sn));
        if (b == null) throw new Refused(400, "您未绑定该设备");
        return b;
    }

    private Binding byId(Account me, JsonObject q) {
        Integer id = num(q, "id");
        return mine(me).stream().filter(b -> id != null && b.id == id).findFirst()
                .orElseThrow(() -> new Refused(400, "设备不存在或已解绑"));
    }

    private Device byBed(Account me, Integer bedId) {
        return mine(me).stream().map(b -> b.device).filter(d -> bedId != null && d.bedId == bedId).findFirst()
                .orElseThrow(() -> new Refused(400, "您未绑定该设备"));
    }

    // ---- SMS codes ----

    private void issueCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refused(400, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
    }

    private void checkCode(String phone, String code) {
        String issued = phone == null ? null : codes.get(phone);
        if (issued == null) throw new Refused(400, "请先获取验证码");
        if (!issued.equals(code)) throw new Refused(400, "验证码错误");
        codes.remove(phone);
    }

    // ---- JSON helpers ----

    public static JsonObject obj(Object... keysAndValues) {
        return with(new JsonObject(), keysAndValues);
    }

    /** Adds the pairs to o (a null value leaves the key out) and returns o. */
    public static JsonObject with(JsonObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String k = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k).deepCopy());
        }
        return to;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Integer num(JsonObject o, String k) {
        String v = str(o, k);
        return v == null || v.isEmpty() ? null : (int) Double.parseDouble(v);
    }

    // ---- STOMP 1.2 over the WebSocket at /api/ws/event ----

    private final class Stomp extends WebSocketListener {
        private WebSocket socket;
        private Account account;
        private final Map<String, String> subscriptions = new HashMap<>(); // destination -> subscription id

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (StandInServer.this) {
                // Frames are split at every NUL and no content-length header is read, so a body
                // that holds a NUL ends early; STOMP 1.2 instead lets content-length give the
                // body's length. Apart from that, frame bodies are never read.
                for (String frame : text.replace("\r\n", "\n").split("\0")) {
                    frame = frame.replaceFirst("^\n+", ""); // heart-beats
                    if (frame.isEmpty()) continue;
                    int end = frame.indexOf("\n\n");
                    String[] lines = (end < 0 ? frame : frame.substring(0, end)).split("\n");
                    Map<String, String> headers = new HashMap<>();
                    for (int i = 1; i < lines.length; i++) {
                        int colon = lines[i].indexOf(':');
                        if (colon > 0) {
                            headers.putIfAbsent(unescape(lines[0], lines[i].substring(0, colon)), unescape(lines[0], lines[i].substring(colon + 1)));
                        }
                    }
                    if (!frame(lines[0], headers)) return;
                }
            }
        }

        /** Undoes the STOMP 1.2 header escapes, which every frame but CONNECT uses. */
        private String unescape(String command, String text) {
            if (command.equals("CONNECT")) return text;
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\\' && i + 1 < text.length()) {
                    c = text.charAt(++i);
                    b.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c == 'c' ? ':' : c);
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            onMessage(webSocket, bytes.utf8());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            drop();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            drop();
        }

        private void drop() {
            synchronized (StandInServer.this) {
                sessions.remove(this);
            }
        }

        /** Handles one client frame; false once the connection is closed. */
        private boolean frame(String command, Map<String, String> headers) {
            // Any accept-version header is ignored and version 1.2 is always answered, whereas
            // STOMP 1.2 has the server choose a version that both sides support and send ERROR
            // when there is none.
            if (command.equals("CONNECT") || command.equals("STOMP")) {
                account = tokens.get(headers.get("Authentication"));
                if (account == null) return error("登录已失效，请重新登录");
                socket.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\0");
                if (!sessions.contains(this)) sessions.add(this);
            } else if (account == null) {
                return error("请先连接");
            } else if (command.equals("SUBSCRIBE")) {
                String destination = String.valueOf(headers.get("destination"));
                if (!destination.startsWith(TOPIC) || find(account, devices.get(destination.substring(TOPIC.length()))) == null) {
                    return error("无权订阅 " + destination);
                }
                subscriptions.put(destination, headers.get("id"));
            } else if (command.equals("UNSUBSCRIBE")) {
                subscriptions.values().remove(headers.get("id"));
            }
            // SEND, ACK, NACK, BEGIN, COMMIT and ABORT reach this point with no effect other than
            // their receipt, whereas a STOMP broker delivers a SEND to the subscribers of its
            // destination.
            if (headers.containsKey("receipt")) socket.send("RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n\0");
            if (command.equals("DISCONNECT")) {
                sessions.remove(this);
                socket.close(1000, null);
                return false;
            }
            return true;
        }

        private boolean error(String message) {
            socket.send("ERROR\ncontent-type:text/plain\nmessage:" + message + "\n\n" + message + "\0");
            sessions.remove(this);
            socket.close(1000, null);
            return false;
        }

        void push(String destination, String body) {
            String id = subscriptions.get(destination);
            if (id == null) return;
            socket.send("MESSAGE\ndestination:" + destination + "\nsubscription:" + id + "\nmessage-id:" + nextMessageId++
                    + "\ncontent-type:application/json\n\n" + body + "\0");
        }
    }
}
