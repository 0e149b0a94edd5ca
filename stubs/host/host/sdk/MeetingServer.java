// Stand-in for the vendor's meeting cloud behind the SudiNetProtocol native library (which can't be
// had here): a small in-memory server (accounts, SMS codes, org tree, groups, rooms, appointments,
// chat, inbox, recording) plus the one local client session the app drives. Seeded from
// meeting-server.json beside this file. ShadowJNISudiNetProtocol hands each native call to it.
package host.sdk;

import cn.meldenia.netprotocol.JNIAppointParticipantInfo;
import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNIBasicInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNIConfRoomInfo;
import cn.meldenia.netprotocol.JNIH5PageInfo;
import cn.meldenia.netprotocol.JNILogObserver;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIOrgInfo;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.JNIPushLogParams;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNIRoomObserver;
import cn.meldenia.netprotocol.JNIServerInfo;
import cn.meldenia.netprotocol.JNIStreamInfo;
import cn.meldenia.netprotocol.JNISudiObserver;
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms;
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;
import cn.meldenia.netprotocol.basicDataStructure.JNIIceServerInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom;
import cn.meldenia.netprotocol.basicDataStructure.JNIMediaControlParam;
import cn.meldenia.netprotocol.basicDataStructure.JNINetworkQuality;
import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg;
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality;
import cn.meldenia.netprotocol.basicDataStructure.JNIUserInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;
import cn.meldenia.netprotocol.projection.JNISudiProjectionServerObserver;

import com.alvovik.rtcengine.constants.SudiErrorCode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class MeetingServer {
    public static final int OK = 0, NOT_CONNECTED = 4000, NOT_IN_ROOM = 4001, VISITOR_DENIED = 4005,
            UNSUPPORTED = 10004, PARAM_ERROR = 10006, WRONG_PASSWORD = 12001, TOKEN_INVALID = 12003,
            OLD_PASSWORD_WRONG = 12006, PHONE_TAKEN = 12068, ROOM_NOT_EXIST = 13001, ROOM_LOCKED = 13002,
            PERMISSION_LIMITED = 13004, SHARE_EXISTS = 13005, ROOM_PASSWORD_WRONG = 13006, NO_STREAM = 13008,
            ROOM_FULL = 13009, NOT_LOGGED_IN = 13014, NO_PARTICIPANT = 13017, IN_OTHER_ROOM = 13018,
            TIME_CONFLICT = 13019, START_IN_PAST = 13020, SAME_STREAM = 13021, RECEIVING_ALREADY = 13023,
            RECEIVE_OWN = 13024, NOT_RECORDING = 13027, RECORDING_ALREADY = 13028, APPOINTMENT_STARTED = 13048,
            APPOINTMENT_NOT_EXIST = 13054, MINUTES_RUN_OUT = 13058, ROOM_ID_OCCUPIED = 13077,
            USER_NOT_FOUND = 13100, USER_BUSY = 13101, FIXED_ROOM_NOT_EXIST = 13102;
    /** SudiSignalConstants$NetState ordinals. */
    public static final int NET_NEW = 0, NET_CONNECTED = 1;
    /** JNIParticipantInfo.role: SudiRoomRole ordinals. */
    public static final int HOST = 0, PARTICIPANT = 1;
    static final int MAIN = 0, SHARE = 2;

    static final class Account {
        String account, phone, password, nickName, email = "", personalRoom = "";
        int orgId, type;
        boolean firstLogin = true;
        String registrationId = "";
        final Set<String> tokens = new HashSet<>();
        final Set<String> frequent = new HashSet<>();
        final List<JNIPushedMsg> inbox = new ArrayList<>();
        final List<Integer> permissions = new ArrayList<>(), assigned = new ArrayList<>();
        final JNIConfRoomInfo personal = new JNIConfRoomInfo();
    }

    static final class Group {
        int id, type;
        String name, owner;
        List<String> members = new ArrayList<>();
    }

    static final class Room {
        final JNIRoomInfo info = new JNIRoomInfo();
        final Map<String, JNIParticipantInfo> people = new LinkedHashMap<>();
        final Map<String, JNIParticipantInfo> shares = new LinkedHashMap<>();
        final Set<String> invited = new HashSet<>(), subscriptions = new HashSet<>(), attended = new HashSet<>();
        /** Who deleted the room's record from their list of ended meetings. */
        final Set<String> deletedBy = new HashSet<>();
        final List<JNIIMMessage> messages = new ArrayList<>();
        /** How long each account has been in the room, counted when it leaves or the room ends. */
        final Map<String, Long> stayMs = new HashMap<>();
        final JNIBarrage barrage = new JNIBarrage();
        boolean scrolling;
        long recordingSince, countDownAt;
    }

    static final class Appointment {
        final JNIAppointRoomInfo info = new JNIAppointRoomInfo();
        boolean cancelled;
    }

    private static MeetingServer instance;

    public static synchronized MeetingServer get() {
        if (instance == null) instance = new MeetingServer();
        return instance;
    }

    /** Drops all state (accounts, rooms, the local session) and seeds again from the data file. */
    public static synchronized void reset() {
        if (instance != null) instance.events.shutdownNow();
        instance = null;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, JNIOrgInfo> orgs = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final List<JNIMeetingRoom> fixedRooms = new ArrayList<>();
    final Map<Integer, String> h5Pages = new LinkedHashMap<>();
    final List<JNIIceServerInfo> iceServers = new ArrayList<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Appointment> appointments = new LinkedHashMap<>();
    final List<Room> history = new ArrayList<>();
    final Map<String, String[]> codes = new HashMap<>();
    final JNICompanyInfo company = new JNICompanyInfo();
    final List<JNIPushLogParams> pushedLogs = new ArrayList<>();
    final List<String> projectionSignals = new ArrayList<>();
    boolean privateDeploy;
    int conversationMinutes;
    JSONObject release;
    private final Random random = new Random();
    private final AtomicInteger ids = new AtomicInteger(1000);

    // The local client session (the app's SDK instance).
    JNISudiObserver observer;
    JNIRoomObserver roomObserver;
    JNILogObserver logObserver;
    JNISudiProjectionServerObserver projectionObserver;
    int logLevel = 3, netState = NET_NEW;
    String me, token, roomId;
    final JNIBasicInfo params = new JNIBasicInfo();

    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SudiNetProtocol-callback");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger pending = new AtomicInteger();

    private MeetingServer() {
        JNIServerInfo server = new JNIServerInfo();
        server.host = "127.0.0.1";
        server.httpPort = 5000;
        server.httpsPort = 443;
        JNIServerInfo proxy = new JNIServerInfo();
        proxy.isProxy = true;
        params.serverInfos.add(server);
        params.serverInfos.add(proxy);
        try (InputStream in = MeetingServer.class.getResourceAsStream("meeting-server.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            seed(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("meeting-server.json: " + e, e);
        }
    }

    private void seed(JSONObject data) throws Exception {
        JSONObject c = data.getJSONObject("company");
        company.name = c.getString("name");
        company.code = c.getString("code");
        company.randomRoomCapacity = c.getInt("randomRoomCapacity");
        company.expireDate = c.getString("expireDate");
        company.cloudRecordUsedSpace = c.getString("cloudRecordUsedSpace");
        company.cloudRecordTotalSpace = c.getString("cloudRecordTotalSpace");
        conversationMinutes = c.getInt("conversationMinutes");
        privateDeploy = c.getBoolean("privateDeploy");
        JSONArray deps = data.getJSONArray("departments");
        for (int i = 0; i < deps.length(); i++) {
            JSONObject d = deps.getJSONObject(i);
            JNIOrgInfo org = new JNIOrgInfo();
            org.orgId = d.getInt("id");
            org.orgName = d.getString("name");
            org.parentId = d.getInt("parent");
            orgs.put(org.orgId, org);
        }
        JSONArray list = data.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            Account acc = new Account();
            acc.account = a.getString("account");
            acc.phone = a.getString("phone");
            acc.password = a.getString("password");
            acc.nickName = a.getString("nickName");
            acc.orgId = a.getInt("org");
            acc.email = a.getString("email");
            acc.personalRoom = a.getString("personalRoom");
            for (int j = 0; j < a.getJSONArray("permissions").length(); j++) acc.permissions.add(a.getJSONArray("permissions").getInt(j));
            for (int j = 0; j < a.getJSONArray("assigned").length(); j++) acc.assigned.add(a.getJSONArray("assigned").getInt(j));
            acc.personal.id = i + 1;
            acc.personal.userId = i + 1;
            acc.personal.roomId = acc.personalRoom;
            acc.personal.roomSubject = acc.nickName + "的会议室";
            acc.personal.roomCapacity = company.randomRoomCapacity;
            acc.personal.micStatus = "1";
            acc.personal.videoStatus = "1";
            acc.personal.sharePower = "1";
            acc.personal.allowPartOperMic = "1";
            acc.personal.allowPartOperShare = "1";
            accounts.put(acc.account, acc);
        }
        JSONArray gs = data.getJSONArray("groups");
        for (int i = 0; i < gs.length(); i++) {
            JSONObject g = gs.getJSONObject(i);
            Group group = new Group();
            group.id = g.getInt("id");
            group.name = g.getString("name");
            group.owner = g.getString("owner");
            group.type = g.getInt("type");
            for (int j = 0; j < g.getJSONArray("members").length(); j++) group.members.add(g.getJSONArray("members").getString(j));
            groups.put(group.id, group);
        }
        JSONArray fr = data.getJSONArray("fixedRooms");
        for (int i = 0; i < fr.length(); i++) {
            JSONObject f = fr.getJSONObject(i);
            JNIMeetingRoom room = new JNIMeetingRoom();
            room.type = 2;
            room.id = f.getString("id");
            room.name = f.getString("name");
            room.capacity = f.getInt("capacity");
            room.shortNum = f.getString("shortNum");
            room.expiredDate = f.getString("expiredDate");
            fixedRooms.add(room);
        }
        company.fixedMeetingRoomCount = fixedRooms.size();
        JSONObject h5 = data.getJSONObject("h5Pages");
        for (java.util.Iterator<String> it = h5.keys(); it.hasNext(); ) {
            String type = it.next();
            h5Pages.put(Integer.valueOf(type), h5.getString(type));
        }
        JSONArray ice = data.getJSONArray("iceServers");
        for (int i = 0; i < ice.length(); i++) {
            JSONObject s = ice.getJSONObject(i);
            JNIIceServerInfo info = new JNIIceServerInfo();
            info.type = s.getInt("type");
            info.host = s.getString("host");
            info.port = s.getInt("port");
            info.username = s.optString("username");
            info.password = s.optString("password");
            iceServers.add(info);
        }
        release = data.getJSONObject("latestRelease");
    }

    // ---------------------------------------------------------------- events and helpers

    /** Waits until every event raised so far (and those they raised) has been delivered. */
    public void awaitIdle() {
        long end = System.currentTimeMillis() + 10_000;
        while (pending.get() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void post(Runnable event) {
        pending.incrementAndGet();
        events.execute(() -> {
            try {
                event.run();
            } catch (RuntimeException e) {
                log(5, "observer threw " + e);
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    void sudi(Consumer<JNISudiObserver> event) {
        JNISudiObserver target = observer;
        if (target != null) post(() -> event.accept(target));
    }

    /** Raises a room event at the local session when its account is among the recipients. */
    void toLocal(Set<String> recipients, Consumer<JNIRoomObserver> event) {
        JNIRoomObserver target = roomObserver;
        if (target != null && me != null && recipients.contains(me)) post(() -> event.accept(target));
    }

    void log(int level, String msg) {
        JNILogObserver target = logObserver;
        if (target != null && level >= target.logLevel) post(() -> target.onPrintLog(level, msg));
    }

    static void copy(Object from, Object to) {
        for (Field f : from.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            try {
                f.set(to, f.get(from));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static <T> void page(List<T> all, JNIDataPageInfo in, List<? super T> out, JNIDataPageInfo pageOut) {
        int size = in.upToAll || in.pageSize <= 0 ? Math.max(all.size(), 1) : in.pageSize;
        int num = Math.max(in.pageNum, 1);
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) out.add(all.get(i));
        pageOut.pageNum = num;
        pageOut.pageSize = size;
        pageOut.totalDatas = all.size();
        pageOut.totalPages = (all.size() + size - 1) / size;
    }

    private int newId() {
        return ids.incrementAndGet();
    }

    private String newRoomNumber() {
        String id;
        do {
            id = String.valueOf(100_000_000 + random.nextInt(900_000_000));
        } while (rooms.containsKey(id) || findOwnerOfPersonalRoom(id) != null);
        return id;
    }

    Account self() {
        return me == null ? null : accounts.get(me);
    }

    Account byAccountPhoneOrEmail(String key) {
        if (key == null) return null;
        for (Account a : accounts.values()) {
            if (key.equals(a.account) || key.equals(a.phone) || !a.email.isEmpty() && key.equals(a.email)) return a;
        }
        return null;
    }

    Account findOwnerOfPersonalRoom(String roomNumber) {
        for (Account a : accounts.values()) if (a.personalRoom.equals(roomNumber)) return a;
        return null;
    }

    Room current() {
        return roomId == null ? null : rooms.get(roomId);
    }

    /** A real (non-visitor) logged-in account, else the error code. */
    private int needAccount() {
        Account a = self();
        if (a == null || token == null) return NOT_LOGGED_IN;
        return a.type == 1 ? VISITOR_DENIED : OK;
    }

    private static boolean isHost(Room room, String account) {
        JNIParticipantInfo p = room.people.get(account);
        return p != null && p.role == HOST;
    }

    JNIOrgMemberInfo member(Account a) {
        JNIOrgMemberInfo m = new JNIOrgMemberInfo();
        m.orgId = a.orgId;
        m.account = a.account;
        m.name = a.nickName;
        m.status = 1;
        m.accountType = a.type;
        m.uuid = a.account;
        m.phone = a.phone;
        m.email = a.email;
        m.departFullName = departFullName(a.orgId);
        Account viewer = self();
        m.isFrequentContact = viewer != null && viewer.frequent.contains(a.account);
        return m;
    }

    private String departFullName(int orgId) {
        JNIOrgInfo org = orgs.get(orgId);
        if (org == null) return "";
        String parent = departFullName(org.parentId);
        return parent.isEmpty() ? org.orgName : parent + "/" + org.orgName;
    }

    private JNIOrgInfo org(JNIOrgInfo stored) {
        JNIOrgInfo o = new JNIOrgInfo();
        copy(stored, o);
        int members = 0;
        for (Account a : accounts.values()) if (a.orgId == o.orgId && a.type == 0) members++;
        o.hasMember = members > 0;
        o.numOfEmp = membersUnder(o.orgId).size();
        for (JNIOrgInfo child : orgs.values()) if (child.parentId == o.orgId) o.hasChild = true;
        return o;
    }

    private List<Account> membersUnder(int orgId) {
        List<Account> out = new ArrayList<>();
        Set<Integer> ids = new HashSet<>();
        ids.add(orgId);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JNIOrgInfo o : orgs.values()) if (ids.contains(o.parentId) && ids.add(o.orgId)) grew = true;
        }
        for (Account a : accounts.values()) if (a.type == 0 && ids.contains(a.orgId)) out.add(a);
        return out;
    }

    private void inbox(Account to, int type, String content, String ruid) {
        JNIPushedMsg msg = new JNIPushedMsg();
        msg.id = newId();
        msg.timestamp = System.currentTimeMillis();
        msg.content = content;
        msg.unreadFlag = true;
        msg.type = type;
        msg.ruid = ruid == null ? "" : ruid;
        to.inbox.add(0, msg);
        if (!to.registrationId.isEmpty()) PushServer.send(msg);
    }

    // ---------------------------------------------------------------- library setup, server settings

    public String codeToMsg(int code) {
        if (code == PHONE_TAKEN) return "该手机号已被注册";
        if (code == 13057) return "网络异常，请稍后重试";
        SudiErrorCode known = SudiErrorCode.fromValue(code, null);
        return known != null ? known.message : "未知错误(" + code + ")";
    }

    public synchronized int init(JNISudiObserver observer, JNIRoomObserver roomObserver) {
        this.observer = observer;
        this.roomObserver = roomObserver;
        return OK;
    }

    public synchronized int setLogObserver(JNILogObserver logObserver) {
        this.logObserver = logObserver;
        return OK;
    }

    public synchronized int setLogLevel(int level) {
        logLevel = level;
        return OK;
    }

    public synchronized int setParams(JNIBasicInfo info) {
        params.serverInfos.clear();
        params.serverInfos.addAll(info.serverInfos);
        params.terminalType = info.terminalType;
        params.appVersion = info.appVersion;
        params.macAddr = info.macAddr;
        return OK;
    }

    public synchronized int getParams(JNIBasicInfo info) {
        info.serverInfos.clear();
        for (JNIServerInfo s : params.serverInfos) {
            JNIServerInfo c = new JNIServerInfo();
            copy(s, c);
            info.serverInfos.add(c);
        }
        info.terminalType = params.terminalType;
        info.appVersion = params.appVersion;
        info.macAddr = params.macAddr;
        return OK;
    }

    public synchronized int setProxyServer(boolean use, JNIServerInfo proxy) {
        params.serverInfos.removeIf(s -> s.isProxy);
        JNIServerInfo stored = new JNIServerInfo();
        copy(proxy, stored);
        stored.isProxy = true;
        params.serverInfos.add(stored);
        log(2, "proxy " + (use ? "on " + proxy.host + ":" + proxy.httpsPort : "off"));
        return OK;
    }

    public synchronized int getDeployEnv(JNICommType out) {
        out.boolVar = privateDeploy;
        return OK;
    }

    public synchronized int uploadRegistrationId(String id) {
        if (self() == null) return NOT_LOGGED_IN;
        self().registrationId = id;
        return OK;
    }

    public synchronized int pushLog(JNIPushLogParams p) {
        if (p.logName == null || !new File(p.logName).isFile()) return PARAM_ERROR;
        pushedLogs.add(p);
        sudi(o -> o.onPushLogResult(true));
        return OK;
    }

    public synchronized int getH5PagesByHttp(int type, ArrayList<JNIH5PageInfo> out) {
        for (Map.Entry<Integer, String> e : h5Pages.entrySet()) {
            if (type != 9 && e.getKey() != type) continue;
            JNIH5PageInfo page = new JNIH5PageInfo();
            page.type = e.getKey();
            page.url = e.getValue();
            out.add(page);
        }
        return OK;
    }

    public synchronized int getIceServerList(ArrayList<JNIIceServerInfo> out) {
        out.addAll(iceServers);
        return OK;
    }

    public synchronized int needVersionUpgrade(JNICommType need, JNICommType force, JNICommType url, JNICommType version,
                                  JNICommType size, JNICommType details) {
        String latest = release.optString("version");
        String mine = params.appVersion == null || params.appVersion.isEmpty() ? "1.4.0" : params.appVersion;
        boolean newer = compareVersions(latest, mine) > 0;
        need.number = newer ? 1 : 0;
        force.number = newer && release.optBoolean("force") ? 1 : 0;
        url.str = release.optString("url");
        version.str = latest;
        size.str = release.optString("size");
        details.str = release.optString("details");
        return OK;
    }

    /** The service publishes a newer release of the app; its package is a file on this machine. */
    public synchronized void publishRelease(String version) {
        try {
            File apk = File.createTempFile("meeting-" + version, ".apk");
            java.nio.file.Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
            release.put("version", version).put("url", apk.toURI().toString());
        } catch (java.io.IOException | org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- login, accounts, codes

    private void startSession(Account a, String newToken) {
        me = a.account;
        token = newToken;
        netState = NET_CONNECTED;
        sudi(o -> o.onOnlineStateChange(true));
        sudi(o -> o.onTimeSynchronization(0.0));
    }

    public synchronized int loginByPwd(String account, String password, JNILoginInfo out) {
        Account a = byAccountPhoneOrEmail(account);
        if (a == null || a.type == 1 || !a.password.equals(password)) return WRONG_PASSWORD;
        String newToken = UUID.randomUUID().toString();
        a.tokens.add(newToken);
        out.account = a.account;
        out.phone = a.phone;
        out.nickName = a.nickName;
        out.token = newToken;
        copy(companyInfo(), out.companyInfo);
        out.serverTimestamp = System.currentTimeMillis();
        out.isFirstLogin = a.firstLogin;
        out.isPrivateDeploy = privateDeploy;
        a.firstLogin = false;
        startSession(a, newToken);
        return OK;
    }

    public synchronized int loginByToken(String account, String givenToken, JNICommType serverTime, JNICommType error) {
        Account a = byAccountPhoneOrEmail(account);
        if (a == null || !a.tokens.contains(givenToken)) {
            error.str = codeToMsg(TOKEN_INVALID);
            return TOKEN_INVALID;
        }
        serverTime.longNumber = System.currentTimeMillis();
        startSession(a, givenToken);
        return OK;
    }

    public synchronized int loginAsVisitor(String nickname, String roomNumber, JNICommType account, JNICommType serverTime) {
        Account v = new Account();
        v.account = "visitor" + newId();
        v.phone = "";
        v.password = UUID.randomUUID().toString();
        v.nickName = nickname == null || nickname.isEmpty() ? v.account : nickname;
        v.type = 1;
        accounts.put(v.account, v);
        String newToken = UUID.randomUUID().toString();
        v.tokens.add(newToken);
        account.str = v.account;
        serverTime.longNumber = System.currentTimeMillis();
        startSession(v, newToken);
        return OK;
    }

    public synchronized int getLoginStatus(JNICommType out) {
        out.boolVar = token != null && netState == NET_CONNECTED;
        return OK;
    }

    public synchronized int getSDKNetStatus(JNICommType out) {
        out.number = netState;
        return OK;
    }

    public synchronized int reconnect() {
        Account a = self();
        if (a == null || !a.tokens.contains(token)) return NOT_CONNECTED;
        netState = NET_CONNECTED;
        sudi(o -> o.onOnlineStateChange(true));
        String in = roomId;
        if (in != null) toLocal(Set.of(me), o -> o.onReconnect(in));
        return OK;
    }

    public synchronized int logout() {
        if (roomId != null) leaveRoom(roomId, MAIN);
        Account a = self();
        if (a != null) a.tokens.remove(token);
        me = null;
        token = null;
        netState = NET_NEW;
        sudi(o -> o.onOnlineStateChange(false));
        return OK;
    }

    /** type 1: password retrieval, 3: a new phone for the account, 4: cancelling the account, 5: phone check. */
    public synchronized int getValidateCode(String mobile, int type) {
        Account owner = byAccountPhoneOrEmail(mobile);
        if (type == 3 && owner != null) return PHONE_TAKEN;
        if ((type == 1 || type == 4) && owner == null) return USER_NOT_FOUND;
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(mobile + "#" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 300_000), ""});
        String sms = "[SMS to " + mobile + "] 您的验证码是 " + code + "，5分钟内有效。";
        System.out.println(sms);
        log(2, sms);
        return OK;
    }

    /** The code last sent to that phone (any purpose), as the phone's SMS inbox would show it. */
    public synchronized String lastCodeFor(String mobile) {
        String[] latest = null;
        for (Map.Entry<String, String[]> e : codes.entrySet()) {
            if (e.getKey().startsWith(mobile + "#") && (latest == null || e.getValue()[1].compareTo(latest[1]) > 0)) latest = e.getValue();
        }
        return latest == null ? null : latest[0];
    }

    private boolean codeMatches(String mobile, int type, String code) {
        String[] stored = codes.get(mobile + "#" + type);
        return stored != null && Long.parseLong(stored[1]) > System.currentTimeMillis()
                && (stored[0].equals(code) || (!stored[2].isEmpty() && stored[2].equals(code)));
    }

    public synchronized int checkValidateCode(String mobile, String code, int type, String verifyToken) {
        if (!codeMatches(mobile, type, code)) return PARAM_ERROR;
        codes.get(mobile + "#" + type)[2] = verifyToken == null || verifyToken.isEmpty() ? code : verifyToken;
        return OK;
    }

    public synchronized int resetPassword(String mobile, String newPassword, String verifyToken) {
        Account a = byAccountPhoneOrEmail(mobile);
        if (a == null) return USER_NOT_FOUND;
        boolean ok = false;
        for (int type : new int[]{1, 5}) ok |= codeMatches(mobile, type, verifyToken) || codeMatches(a.phone, type, verifyToken);
        if (!ok || newPassword == null || newPassword.isEmpty()) return PARAM_ERROR;
        a.password = newPassword;
        a.tokens.clear();
        return OK;
    }

    public synchronized int modifyPassword(String oldPassword, String newPassword) {
        int code = needAccount();
        if (code != OK) return code;
        if (!self().password.equals(oldPassword)) return OLD_PASSWORD_WRONG;
        self().password = newPassword;
        return OK;
    }

    public synchronized int cancelAccount(String mobile, String code) {
        Account a = byAccountPhoneOrEmail(mobile);
        if (a == null) return USER_NOT_FOUND;
        if (!codeMatches(a.phone, 4, code)) return PARAM_ERROR;
        if (a.account.equals(me)) logout();
        accounts.remove(a.account);
        return OK;
    }

    public synchronized int changePhoneNumber(String mobile, String code) {
        int result = needAccount();
        if (result != OK) return result;
        if (byAccountPhoneOrEmail(mobile) != null) return PHONE_TAKEN;
        if (!codeMatches(mobile, 3, code)) return PARAM_ERROR;
        self().phone = mobile;
        return OK;
    }

    public synchronized int updateUsername(String nickname) {
        int code = needAccount();
        if (code != OK) return code;
        self().nickName = nickname;
        Room room = current();
        if (room != null) room.people.get(me).nickName = nickname;
        return OK;
    }

    // ---------------------------------------------------------------- company, org, contacts, groups

    JNICompanyInfo companyInfo() {
        company.surplusConversationDuration = conversationMinutes * 60;
        company.surplusConversationHours = conversationMinutes / 60;
        company.surplusConversationMins = conversationMinutes % 60;
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(company.expireDate);
            long days = TimeUnit.MILLISECONDS.toDays(end.getTime() - System.currentTimeMillis());
            company.daysToExpiredDate = (int) Math.max(days, 0);
            company.isExpired = days < 0;
        } catch (java.text.ParseException e) {
            company.isExpired = false;
        }
        return company;
    }

    public synchronized int getCompanyResourceInfo(JNICompanyInfo out) {
        int code = needAccount();
        if (code == OK) copy(companyInfo(), out);
        return code;
    }

    public synchronized int getRoomSettings(JNICommType out) {
        out.number = company.randomRoomCapacity;
        return OK;
    }

    public synchronized int queryOperationPermission(ArrayList<Integer> permissions, ArrayList<Integer> assigned) {
        int code = needAccount();
        if (code != OK) return code;
        permissions.addAll(self().permissions);
        assigned.addAll(self().assigned);
        return OK;
    }

    public synchronized int getOrgTree(JNICommType total, JNIOrgInfo[] out) {
        int code = needAccount();
        if (code != OK) return code;
        int n = 0;
        for (JNIOrgInfo o : orgs.values()) {
            if (n == out.length) break;
            out[n++] = org(o);
        }
        total.number = n;
        return OK;
    }

    public synchronized int getOrgMembers(int orgId, JNICommType total, JNIOrgMemberInfo[] out) {
        int code = needAccount();
        if (code != OK) return code;
        int n = 0;
        for (Account a : accounts.values()) {
            if (n == out.length) break;
            if (a.type == 0 && a.orgId == orgId) out[n++] = member(a);
        }
        total.number = n;
        return OK;
    }

    public synchronized int getPagesOfOrgDepart(int orgId, JNIDataPageInfo in, ArrayList<JNIOrgInfo> out, JNIDataPageInfo pageOut) {
        int code = needAccount();
        if (code != OK) return code;
        List<JNIOrgInfo> children = new ArrayList<>();
        for (JNIOrgInfo o : orgs.values()) if (o.parentId == orgId) children.add(org(o));
        page(children, in, out, pageOut);
        return OK;
    }

    public synchronized int getPagesOfOrgMember(int orgId, JNIDataPageInfo in, ArrayList<JNIOrgMemberInfo> out, JNIDataPageInfo pageOut) {
        int code = needAccount();
        if (code != OK) return code;
        List<JNIOrgMemberInfo> members = new ArrayList<>();
        for (Account a : accounts.values()) if (a.type == 0 && a.orgId == orgId) members.add(member(a));
        page(members, in, out, pageOut);
        return OK;
    }

    public synchronized int getOrgMemberRecursively(ArrayList<Integer> orgIds, ArrayList<String> accountList, ArrayList<JNIOrgMemberInfo> out) {
        int code = needAccount();
        if (code != OK) return code;
        Set<String> seen = new HashSet<>();
        for (Integer id : orgIds) for (Account a : membersUnder(id)) if (seen.add(a.account)) out.add(member(a));
        for (String name : accountList) {
            Account a = accounts.get(name);
            if (a != null && seen.add(a.account)) out.add(member(a));
        }
        return OK;
    }

    public synchronized int getMemberDetails(String account, JNIOrgMemberInfo out) {
        int code = needAccount();
        if (code != OK) return code;
        Account a = accounts.get(account);
        if (a == null) return USER_NOT_FOUND;
        copy(member(a), out);
        return OK;
    }

    public synchronized int updateContact(JNIOrgMemberInfo info) {
        int code = needAccount();
        if (code != OK) return code;
        if (!accounts.containsKey(info.account)) return USER_NOT_FOUND;
        if (info.isFrequentContact) self().frequent.add(info.account);
        else self().frequent.remove(info.account);
        return OK;
    }

    public synchronized int getFrequentContacts(JNIDataPageInfo in, ArrayList<JNIOrgMemberInfo> out, JNIDataPageInfo pageOut) {
        int code = needAccount();
        if (code != OK) return code;
        List<JNIOrgMemberInfo> list = new ArrayList<>();
        for (Account a : accounts.values()) if (self().frequent.contains(a.account)) list.add(member(a));
        page(list, in, out, pageOut);
        return OK;
    }

    public synchronized int createGroup(String name, String[] members) {
        int code = needAccount();
        if (code != OK) return code;
        Group g = new Group();
        g.id = newId();
        g.name = name;
        g.owner = me;
        g.type = 1;
        g.members.add(me);
        for (String m : members) if (accounts.containsKey(m) && !g.members.contains(m)) g.members.add(m);
        groups.put(g.id, g);
        return OK;
    }

    public synchronized int updateGroup(int groupId, String name, String[] members) {
        int code = needAccount();
        if (code != OK) return code;
        Group g = groups.get(groupId);
        if (g == null) return PARAM_ERROR;
        if (!g.owner.equals(me)) return PERMISSION_LIMITED;
        g.name = name;
        g.members = new ArrayList<>();
        g.members.add(me);
        for (String m : members) if (accounts.containsKey(m) && !g.members.contains(m)) g.members.add(m);
        return OK;
    }

    /** type: the callers pass the group kind (1 or 2) where the header names a page size. */
    public synchronized int getGroupList(int type, JNIDataPageInfo in, ArrayList<JNIGroupInfo> out, JNIDataPageInfo pageOut) {
        int code = needAccount();
        if (code != OK) return code;
        List<JNIGroupInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.type != type || !g.members.contains(me)) continue;
            JNIGroupInfo info = new JNIGroupInfo();
            info.groupId = g.id;
            info.groupName = g.name;
            info.numOfPeople = g.members.size();
            info.type = g.type;
            list.add(info);
        }
        page(list, in, out, pageOut);
        return OK;
    }

    public synchronized int getGroupMember(int groupId, JNIDataPageInfo in, ArrayList<JNIOrgMemberInfo> out, JNIDataPageInfo pageOut) {
        int code = needAccount();
        if (code != OK) return code;
        Group g = groups.get(groupId);
        if (g == null) return PARAM_ERROR;
        List<JNIOrgMemberInfo> list = new ArrayList<>();
        for (String m : g.members) if (accounts.containsKey(m)) list.add(member(accounts.get(m)));
        page(list, in, out, pageOut);
        return OK;
    }

    // ---------------------------------------------------------------- rooms: personal, fixed, live

    public synchronized int getPersonalConfRoomInfo(JNIConfRoomInfo info) {
        Account owner = accounts.get(info.roomId);
        if (owner == null) owner = findOwnerOfPersonalRoom(info.roomId);
        if (owner == null) return FIXED_ROOM_NOT_EXIST;
        copy(owner.personal, info);
        return OK;
    }

    public synchronized int getAllMeetingRooms(JNIDataPageInfo in, boolean notOnlyRoomId, JNIAllMeetingRooms out, JNIDataPageInfo pageOut) {
        int code = needAccount();
        if (code != OK) return code;
        if (out.fixedMeetingRooms == null) out.fixedMeetingRooms = new ArrayList<>();
        for (JNIMeetingRoom r : fixedRooms) r.status = rooms.containsKey(r.id) ? 1 : 0;
        page(fixedRooms, in, out.fixedMeetingRooms, pageOut);
        return OK;
    }

    public synchronized int getAppointedMeetingRoom(String id, JNIMeetingRoom out, JNICommType result) {
        for (JNIMeetingRoom r : fixedRooms) {
            if (r.id.equals(id)) {
                copy(r, out);
                // status: whether a meeting is on in the room now; str: that meeting's ruid
                Room live = rooms.get(id);
                out.status = live == null ? 0 : 1;
                result.str = live == null ? null : live.info.ruid;
                result.number = OK;
                return OK;
            }
        }
        // A member's personal room, asked for by its number or by the member's account.
        Account owner = accounts.containsKey(id) ? accounts.get(id) : findOwnerOfPersonalRoom(id);
        if (owner != null && !owner.personalRoom.isEmpty()) {
            out.type = 1;
            out.id = owner.personalRoom;
            out.name = owner.personal.roomSubject;
            out.capacity = owner.personal.roomCapacity;
            out.status = rooms.containsKey(owner.personalRoom) ? 1 : 0;
            result.number = OK;
            return OK;
        }
        result.number = FIXED_ROOM_NOT_EXIST;
        return FIXED_ROOM_NOT_EXIST;
    }

    public synchronized int createRoom(JNIRoomInfo info, boolean free, JNICommType out, String sessionId) {
        int code = needAccount();
        if (code != OK) return code;
        if (conversationMinutes <= 0) return MINUTES_RUN_OUT;
        String id = info.roomId == null || info.roomId.isEmpty() || info.roomIdType == 0 ? newRoomNumber() : info.roomId;
        if (rooms.containsKey(id)) return ROOM_ID_OCCUPIED;
        Room room = new Room();
        copy(info, room.info);
        room.info.hostInfo = new JNIUserInfo();
        room.info.roomId = id;
        room.info.ruid = UUID.randomUUID().toString();
        room.info.createTimeMs = System.currentTimeMillis();
        room.info.capacity = info.capacity > 0 ? info.capacity : company.randomRoomCapacity;
        room.info.hostInfo.accountInfo.username = self().nickName;
        room.info.hostInfo.accountInfo.phone = self().phone;
        room.info.inviteUrl = "http://localhost/join?room=" + id;
        room.info.subject = info.subject == null || info.subject.isEmpty() ? self().nickName + "的会议" : info.subject;
        room.info.allowRecordMeeting = recordable();
        rooms.put(id, room);
        hostOf.put(id, me);
        countDown(room);
        out.str = id;
        return OK;
    }

    /** A company with cloud-record space lets its rooms be recorded. */
    private boolean recordable() {
        return Double.parseDouble(company.cloudRecordTotalSpace) > 0;
    }

    /** Who may take the host role in each live room (its creator, or an appointment's creator). */
    final Map<String, String> hostOf = new HashMap<>();

    public synchronized int getRoomInfo(JNIRoomInfo out) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (room.info.hostInfo != null) room.info.hostInfo.uuid = hostOf.get(room.info.roomId);
        copy(room.info, out);
        return OK;
    }

    public synchronized int setRoomInfo(int kind, JNIRoomInfo info) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        String newHost = info.hostInfo == null ? null : info.hostInfo.uuid;
        // A participant may name themselves host only while no one in the room is host.
        boolean claim = me.equals(newHost) && room.people.values().stream().noneMatch(p -> p.role == HOST);
        if (!isHost(room, me) && !claim) return PERMISSION_LIMITED;
        int oldIm = room.info.imPermission;
        String id = room.info.roomId, ruid = room.info.ruid;
        long created = room.info.createTimeMs;
        copy(info, room.info);
        room.info.roomId = id;
        room.info.ruid = ruid;
        room.info.createTimeMs = created;
        if (newHost != null && room.people.containsKey(newHost) && !isHost(room, newHost)) {
            // The host hands the role on (hostInfo.uuid names another participant), or a participant
            // takes it; everyone in the room hears the changed members' info again, with their new roles.
            for (String account : isHost(room, me) ? List.of(me, newHost) : List.of(newHost)) {
                JNIParticipantInfo p = room.people.get(account);
                p.role = account.equals(newHost) ? HOST : PARTICIPANT;
                toLocal(room.people.keySet(), o -> o.onJoined(id, account, p));
            }
            hostOf.put(id, newHost);
        }
        if (room.info.imPermission != oldIm) {
            int im = room.info.imPermission;
            toLocal(room.people.keySet(), o -> o.onIMPermission(id, im));
        }
        return OK;
    }

    public synchronized int prolongMeeting(int minutes) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (!isHost(room, me)) return PERMISSION_LIMITED;
        room.info.duration += minutes;
        if (room.countDownAt > 0) countDown(room, room.countDownAt + TimeUnit.MINUTES.toMillis(minutes) - android.os.SystemClock.uptimeMillis());
        return OK;
    }

    private static final android.os.Handler DEVICE_CLOCK = new android.os.Handler(android.os.Looper.getMainLooper());

    /** The SDK's count-down of a timed room: its hosts hear two minutes before its end (createTimeMs plus duration)
     *  that it is near; prolonging moves it. Timed on the device's clock, so the start's `wait` passes it. */
    private void countDown(Room room, long delayMs) {
        DEVICE_CLOCK.removeCallbacksAndMessages(room);
        room.countDownAt = android.os.SystemClock.uptimeMillis() + Math.max(0, delayMs);
        DEVICE_CLOCK.postAtTime(() -> countDownNow(room), room, room.countDownAt);
    }

    private synchronized void countDownNow(Room room) {
        if (instance != this || rooms.get(room.info.roomId) != room) return;
        Set<String> hosts = new HashSet<>();
        for (JNIParticipantInfo p : room.people.values()) if (p.role == HOST) hosts.add(p.account);
        String id = room.info.roomId, subject = room.info.subject, creator = room.info.hostInfo == null ? "" : room.info.hostInfo.accountInfo.username;
        String start = String.valueOf(room.info.createTimeMs);
        toLocal(hosts, o -> o.onCountDown(id, subject, creator, start, 2));
    }

    private void countDown(Room room) {
        countDown(room, room.info.createTimeMs + TimeUnit.MINUTES.toMillis(room.info.duration - 2) - System.currentTimeMillis());
    }

    public synchronized int joinRoomEx(JNiJoinRoomParam p) {
        Account a = self();
        if (a == null || token == null) return NOT_CONNECTED;
        Room room = rooms.get(p.roomId);
        if (room == null) room = startAppointment(p.roomId);
        if (room == null) return ROOM_NOT_EXIST;
        boolean already = room.people.containsKey(me);
        if (roomId != null && !roomId.equals(p.roomId)) return IN_OTHER_ROOM;
        if (already && p.isReconnected) {
            roomId = p.roomId;
            return OK;
        }
        boolean hostPass = !room.info.hostPasswd.isEmpty() && room.info.hostPasswd.equals(p.password);
        boolean owner = me.equals(hostOf.get(room.info.roomId));
        if (!already && room.info.isLocked && !owner) return ROOM_LOCKED;
        boolean invited = room.invited.contains(me);
        if (!already && !owner && !hostPass && !invited && !room.info.password.isEmpty() && !room.info.password.equals(p.password)) return ROOM_PASSWORD_WRONG;
        if (!already && room.people.size() >= room.info.capacity) return ROOM_FULL;
        JNIParticipantInfo info = new JNIParticipantInfo(me, MAIN);
        info.phone = a.phone;
        info.nickName = p.nickname == null || p.nickname.isEmpty() ? a.nickName : p.nickname;
        info.orgName = departFullName(a.orgId);
        info.userIcon = "";
        info.accountType = a.type;
        info.role = owner || hostPass ? HOST : PARTICIPANT;
        info.order = room.people.size();
        info.createTimeMs = System.currentTimeMillis();
        info.onlineStatus = true;
        info.videoStatus = p.videoStatus;
        info.audioInStatus = p.audioStatus && (owner || room.info.joinRoomMicStatus);
        info.audioOutStatus = true;
        info.appVersion = params.appVersion;
        info.functionality = "";
        room.people.put(me, info);
        room.invited.remove(me);
        room.attended.add(me);
        roomId = room.info.roomId;
        String id = roomId, account = me;
        toLocal(room.people.keySet(), o -> o.onJoined(id, account, info));
        return OK;
    }

    /** Joining an appointment's room number opens its live room, its creator being the host. */
    private Room startAppointment(String number) {
        for (Appointment ap : appointments.values()) {
            if (ap.cancelled || !ap.info.roomInfo.roomId.equals(number)) continue;
            Room room = new Room();
            copy(ap.info.roomInfo, room.info);
            room.info.ruid = ap.info.ruid;
            room.info.createTimeMs = System.currentTimeMillis(); // held from now, early or late
            room.info.allowRecordMeeting = recordable();
            rooms.put(number, room);
            hostOf.put(number, ap.info.createorAccount);
            for (JNIAppointParticipantInfo p : ap.info.participantInfoArrayList) room.invited.add(p.account);
            countDown(room);
            return room;
        }
        return null;
    }

    /** The header's joinRoom, as its callers use it: roomId, password, ..., stream type, video, ..., audio, reconnect. */
    public synchronized int joinRoom(String roomNumber, String password, int a2, int a3, String a4, int streamType,
                        boolean video, boolean passiveInvited, boolean audio, boolean reconnect, String a10) {
        JNiJoinRoomParam p = new JNiJoinRoomParam();
        p.roomId = roomNumber;
        p.password = password == null ? "" : password;
        p.streamType = streamType;
        p.videoStatus = video;
        p.audioStatus = audio;
        p.isReconnected = reconnect;
        if (self() != null) p.roomId = openForJoin(roomNumber, p.password);
        return joinRoomEx(p);
    }

    public synchronized int leaveRoom(String number, int streamType) {
        Room room = rooms.get(number);
        if (room == null || !room.people.containsKey(me)) return NOT_IN_ROOM;
        if (streamType != MAIN) {
            if (streamType == SHARE) room.shares.remove(me);
            return OK;
        }
        removeParticipant(room, me);
        roomId = null;
        return OK;
    }

    private void removeParticipant(Room room, String account) {
        countStay(room, room.people.remove(account));
        room.shares.remove(account);
        room.subscriptions.removeIf(s -> s.startsWith(account + "/") || s.endsWith("/" + account));
        String id = room.info.roomId;
        toLocal(room.people.keySet(), o -> o.onLeft(id, account, MAIN));
        if (room.people.isEmpty()) endRoom(room);
    }

    /** A stay counts at least a millisecond, so even a join and leave within one tick begins a minute. */
    private static void countStay(Room room, JNIParticipantInfo p) {
        if (p != null) room.stayMs.merge(p.account, Math.max(1, System.currentTimeMillis() - p.createTimeMs), Long::sum);
    }

    private void endRoom(Room room) {
        for (JNIParticipantInfo p : room.people.values()) countStay(room, p);
        room.people.clear();
        rooms.remove(room.info.roomId);
        hostOf.remove(room.info.roomId);
        room.info.endTimeMs = System.currentTimeMillis();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(room.info.endTimeMs - room.info.createTimeMs);
        conversationMinutes -= (int) minutes;
        history.add(room);
        for (Appointment ap : appointments.values()) if (ap.info.ruid.equals(room.info.ruid)) ap.info.processStatus = 2;
    }

    public synchronized int closeRoom(String number) {
        Room room = rooms.get(number);
        if (room == null || !room.people.containsKey(me)) return NOT_IN_ROOM;
        if (!isHost(room, me)) return PERMISSION_LIMITED;
        Set<String> others = new HashSet<>(room.people.keySet());
        others.remove(me);
        toLocal(others, o -> o.onRoomDestroyed(0));
        endRoom(room);
        roomId = null;
        return OK;
    }

    public synchronized int getAllParticipants(ArrayList<JNIParticipantInfo> out) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        List<JNIParticipantInfo> people = new ArrayList<>(room.people.values());
        people.sort(java.util.Comparator.comparingInt(p -> p.order));
        out.addAll(people);
        out.addAll(room.shares.values());
        return OK;
    }

    public synchronized int getParticipant(String account, int streamType, JNIParticipantInfo out) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        JNIParticipantInfo p = streamType == SHARE ? room.shares.get(account) : room.people.get(account);
        if (p == null) return NO_PARTICIPANT;
        copy(p, out);
        return OK;
    }

    public synchronized int getUnfinishedRoom(JNIUnfinishedRoomInfo out) {
        out.roomId = "";
        for (Room room : rooms.values()) {
            JNIParticipantInfo p = me == null ? null : room.people.get(me);
            if (p == null) continue;
            out.roomId = room.info.roomId;
            out.hostAccount = hostOf.getOrDefault(room.info.roomId, "");
            out.password = room.info.password;
            out.subject = room.info.subject;
            long endMs = room.info.createTimeMs + TimeUnit.MINUTES.toMillis(room.info.duration);
            out.remainTime = (int) Math.max(0, TimeUnit.MILLISECONDS.toSeconds(endMs - System.currentTimeMillis()));
            out.role = p.role;
            out.audioOutStatus = p.audioOutStatus;
            out.audioInStatus = p.audioInStatus;
            out.videoStatus = p.videoStatus;
            out.shareStatus = p.shareStatus;
            out.handStatus = p.handStatus;
            out.speakStatus = p.speakStatus;
            out.order = p.order;
        }
        return OK;
    }

    public synchronized int evictedParticipant(String account, int streamType) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (!isHost(room, me)) return PERMISSION_LIMITED;
        if (!room.people.containsKey(account)) return NO_PARTICIPANT;
        String id = room.info.roomId;
        toLocal(room.people.keySet(), o -> o.onEvicted(id, account, MAIN));
        removeParticipant(room, account);
        return OK;
    }

    // ---------------------------------------------------------------- in-room controls

    /** Own status, or anyone's when the caller is the host; raises the change to everyone. */
    private int switchStatus(String[] accounts, boolean on, int which) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (accounts.length == 0) {
            // No account named: the host's call for everyone else in the room (mute all, forbid listening).
            if (!isHost(room, me)) return PERMISSION_LIMITED;
            List<String> others = new ArrayList<>(room.people.keySet());
            others.remove(me);
            accounts = others.toArray(new String[0]);
        }
        for (String account : accounts) {
            JNIParticipantInfo p = room.people.get(account);
            if (p == null) return NO_PARTICIPANT;
            if (!account.equals(me) && !isHost(room, me)) return PERMISSION_LIMITED;
        }
        String id = room.info.roomId, operator = me;
        for (String account : accounts) {
            JNIParticipantInfo p = room.people.get(account);
            if (which == 0) p.audioInStatus = on;
            else if (which == 1) p.audioOutStatus = on;
            else p.videoStatus = on;
            toLocal(room.people.keySet(), o -> {
                if (which == 0) o.onAudioInStatus(id, operator, account, on);
                else if (which == 1) o.onAudioOutStatus(id, operator, account, on);
                else o.onVideoStatus(id, operator, account, on);
            });
        }
        return OK;
    }

    public synchronized int switchAudioIn(String[] accounts, boolean on) {
        return switchStatus(accounts, on, 0);
    }

    public synchronized int switchAudioOut(String[] accounts, boolean on) {
        return switchStatus(accounts, on, 1);
    }

    public synchronized int switchVideo(String[] accounts, boolean on) {
        return switchStatus(accounts, on, 2);
    }

    public synchronized int switchVoiceMode(int mode) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        room.people.get(me).isVoiceMode = mode == 1;
        String account = me;
        toLocal(room.people.keySet(), o -> o.onSwitchVoiceModeNotify(account, mode));
        return OK;
    }

    public synchronized int raiseHand() {
        return setHand(me, me, true);
    }

    public synchronized int putDownHand(String[] accounts) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        for (String account : accounts) {
            if (!account.equals(me) && !isHost(room, me)) return PERMISSION_LIMITED;
            int code = setHand(me, account, false);
            if (code != OK) return code;
        }
        return OK;
    }

    int setHand(String operator, String account, boolean up) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        JNIParticipantInfo p = room.people.get(account);
        if (p == null) return NO_PARTICIPANT;
        p.handStatus = up;
        String id = room.info.roomId;
        toLocal(room.people.keySet(), o -> o.onHandStatus(id, operator, account, up));
        // A member's raised hand reaches the hosts as an application to speak (onMessage msgType 0).
        Set<String> hosts = new HashSet<>();
        for (JNIParticipantInfo q : room.people.values()) if (q.role == HOST) hosts.add(q.account);
        if (up && p.role != HOST) toLocal(hosts, o -> o.onMessage(p.account, p.nickName, 0));
        return OK;
    }

    /** A participant asks the host to let them speak; the host hears it as onMessage (msgType 1). */
    public synchronized int applyOpenSpeaker() {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        JNIParticipantInfo p = room.people.get(me);
        Set<String> hosts = new HashSet<>();
        for (JNIParticipantInfo q : room.people.values()) if (q.role == HOST) hosts.add(q.account);
        toLocal(hosts, o -> o.onMessage(p.account, p.nickName, 1));
        return OK;
    }

    /** account: the callers pass the participant's account where the header names a roomId. */
    public synchronized int setRollCallStatus(String account, boolean on, int mode) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (!isHost(room, me)) return PERMISSION_LIMITED;
        JNIParticipantInfo p = room.people.get(account);
        if (p == null) return NO_PARTICIPANT;
        // A speaker let in from the applications (mode 1) replaces the one speaking.
        if (on && mode == 1) {
            for (JNIParticipantInfo q : room.people.values()) if (q != p && q.speakStatus) setRollCallStatus(q.account, false, 0);
        }
        p.speakStatus = on;
        toLocal(room.people.keySet(), o -> {
            if (on) o.onSetRollCall(account);
            else o.onEndRollCall(account);
        });
        return OK;
    }

    public synchronized int sharingControl(String number, String account, boolean agree) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (!isHost(room, me)) return PERMISSION_LIMITED;
        JNIParticipantInfo p = room.people.get(account);
        if (p == null) return NO_PARTICIPANT;
        p.shareStatus = agree;
        String id = room.info.roomId, operator = me;
        toLocal(room.people.keySet(), o -> o.onSharingControl(id, operator, account, agree, 1));
        return OK;
    }

    /** target: a participant's account (presenters) or the room id (the engine: one's own stream). */
    public synchronized int setPushStreamStatus(String target, int streamType, int status) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        String publisher = room.people.containsKey(target) ? target : me;
        if (!publisher.equals(me) && !isHost(room, me)) return PERMISSION_LIMITED;
        room.people.get(publisher).pushStreamStatus = status;
        String id = room.info.roomId;
        toLocal(room.people.keySet(), o -> o.onSetPushStreamStatus(id, publisher, streamType, status));
        return OK;
    }

    public synchronized int updateParticipantsOrder(String[] order) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (!isHost(room, me)) return PERMISSION_LIMITED;
        List<JNIParticipantInfo> sorted = new ArrayList<>();
        for (int i = 0; i < order.length; i++) {
            JNIParticipantInfo p = room.people.get(order[i]);
            if (p == null) return NO_PARTICIPANT;
            p.order = i;
            sorted.add(p);
        }
        JNIParticipantInfo[] array = sorted.toArray(new JNIParticipantInfo[0]);
        toLocal(room.people.keySet(), o -> o.onUpdateParticipantsOrder(array, 0));
        return OK;
    }

    // ---------------------------------------------------------------- streams

    public synchronized int publishVideo(JNIStreamInfo stream, String sdpOffer, boolean video, boolean audio, JNICommType answer) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        JNIParticipantInfo main = room.people.get(me);
        JNIParticipantInfo entry;
        if (stream.type == SHARE) {
            if (room.shares.containsKey(me)) return SAME_STREAM;
            if (!room.shares.isEmpty()) return SHARE_EXISTS;
            main.shareStatus = true;
            entry = new JNIParticipantInfo(me, SHARE);
            copy(main, entry);
            entry.stream = new JNIStreamInfo();
            room.shares.put(me, entry);
        } else {
            if (main.isStreaming && main.stream.type == stream.type) return SAME_STREAM;
            entry = main;
        }
        entry.stream.id = me + "_" + stream.type;
        entry.stream.type = stream.type;
        entry.stream.hasAudio = stream.hasAudio;
        entry.stream.hasVideo = stream.hasVideo;
        entry.isStreaming = true;
        entry.videoStatus = video;
        entry.audioInStatus = audio;
        answer.str = answerFor(sdpOffer);
        String id = room.info.roomId, account = me;
        toLocal(room.people.keySet(), o -> o.onPublished(id, account, stream.type, stream.hasAudio, stream.hasVideo, false, audio));
        return OK;
    }

    public synchronized int stopPublishVideo(int streamType) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        JNIParticipantInfo entry = streamType == SHARE ? room.shares.remove(me) : room.people.get(me);
        if (entry == null || !entry.isStreaming) return NO_STREAM;
        entry.isStreaming = false;
        if (streamType == SHARE) room.people.get(me).shareStatus = false;
        String id = room.info.roomId, account = me;
        toLocal(room.people.keySet(), o -> o.onUnpublished(id, account, streamType));
        return OK;
    }

    public synchronized int receiveVideo(String account, int streamType, String sdpOffer, JNICommType answer) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (account.equals(me)) return RECEIVE_OWN;
        JNIParticipantInfo p = streamType == SHARE ? room.shares.get(account) : room.people.get(account);
        if (p == null || !p.isStreaming) return NO_STREAM;
        if (!room.subscriptions.add(me + "/" + streamType + "/" + account)) return RECEIVING_ALREADY;
        answer.str = answerFor(sdpOffer);
        return OK;
    }

    public synchronized int unsubscribeFromVideo(String account, int streamType, String unused) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        room.subscriptions.remove(me + "/" + streamType + "/" + account);
        return OK;
    }

    public synchronized int sendIceCandidate(String account, int streamType, String sdpMid, String mLineIndex, String candidate) {
        return current() == null ? NOT_IN_ROOM : OK;
    }

    /** An SDP answer for an offer: same media sections and mids, directions mirrored, own ICE credentials. */
    String answerFor(String offer) {
        StringBuilder sb = new StringBuilder();
        String ufrag = UUID.randomUUID().toString().substring(0, 8);
        for (String line : (offer == null ? "" : offer).split("\r?\n")) {
            if (line.isEmpty()) continue;
            if (line.startsWith("a=ice-ufrag:")) line = "a=ice-ufrag:" + ufrag;
            else if (line.startsWith("a=ice-pwd:")) line = "a=ice-pwd:" + UUID.randomUUID().toString().replace("-", "");
            else if (line.startsWith("a=setup:")) line = "a=setup:active";
            else if (line.equals("a=sendonly")) line = "a=recvonly";
            else if (line.equals("a=recvonly")) line = "a=sendonly";
            // Every line other than the ICE credentials, setup role and send or receive direction
            // is copied from the offer unchanged, so the answer carries the offer's own
            // fingerprint and candidates, where a real answering endpoint gives its own.
            sb.append(line).append("\r\n");
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- invitations

    public synchronized int inviteParticipant(String number, String[] invitees, long unused) {
        Room room = rooms.get(number);
        if (room == null) return ROOM_NOT_EXIST;
        for (String account : invitees) {
            Account a = accounts.get(account);
            if (a == null) return USER_NOT_FOUND;
            for (Room other : rooms.values()) if (other != room && other.people.containsKey(account)) return USER_BUSY;
        }
        for (String account : invitees) {
            room.invited.add(account);
            inbox(accounts.get(account), 0, self().nickName + "邀请您参加会议：" + room.info.subject, room.info.ruid);
        }
        return OK;
    }

    public synchronized int cancelInvite(String number, String[] invitees) {
        Room room = rooms.get(number);
        if (room == null) return ROOM_NOT_EXIST;
        for (String account : invitees) room.invited.remove(account);
        return OK;
    }

    public synchronized int delParticipantHaveNotJoined(ArrayList<String> invitees) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        room.invited.removeAll(invitees);
        return OK;
    }

    public synchronized int refuseInvite(String number, String inviter, int reason) {
        Room room = rooms.get(number);
        if (room == null) return ROOM_NOT_EXIST;
        room.invited.remove(me);
        return OK;
    }

    // ---------------------------------------------------------------- appointments and history

    public synchronized int createAppointRoom(JNIAppointRoomInfo in, boolean isEdit, JNICommType result) {
        int code = needAccount();
        if (code != OK) return code;
        if (conversationMinutes <= 0) return MINUTES_RUN_OUT;
        long start = in.roomInfo.createTimeMs;
        if (start < System.currentTimeMillis() - 60_000) return START_IN_PAST;
        Appointment ap = new Appointment();
        copy(in, ap.info);
        ap.info.roomInfo = new JNIRoomInfo();
        copy(in.roomInfo, ap.info.roomInfo);
        if (ap.info.roomInfo.endTimeMs <= start) ap.info.roomInfo.endTimeMs = start + TimeUnit.MINUTES.toMillis(ap.info.roomInfo.duration);
        if (ap.info.roomInfo.roomId.isEmpty()) ap.info.roomInfo.roomId = newRoomNumber();
        for (Appointment other : appointments.values()) {
            JNIRoomInfo o = other.info.roomInfo;
            if (!other.cancelled && o.roomId.equals(ap.info.roomInfo.roomId) && start < o.endTimeMs && o.createTimeMs < ap.info.roomInfo.endTimeMs) return TIME_CONFLICT;
        }
        ap.info.ruid = UUID.randomUUID().toString();
        ap.info.roomInfo.ruid = ap.info.ruid;
        ap.info.createorAccount = me;
        ap.info.createorUsername = self().nickName;
        ap.info.participantInfoArrayList = new ArrayList<>();
        for (JNIAppointParticipantInfo p : in.participantInfoArrayList) {
            Account a = accounts.get(p.account);
            if (a == null) continue;
            JNIAppointParticipantInfo q = new JNIAppointParticipantInfo();
            q.account = a.account;
            q.nickName = a.nickName;
            q.orgId = a.orgId;
            q.accountType = a.type;
            ap.info.participantInfoArrayList.add(q);
            if (!a.account.equals(me)) inbox(a, 0, self().nickName + "邀请您参加会议：" + ap.info.roomInfo.subject, ap.info.ruid);
        }
        appointments.put(ap.info.ruid, ap);
        remind(ap);
        result.str = ap.info.ruid;
        return OK;
    }

    private boolean concerns(Appointment ap, String account) {
        if (ap.info.createorAccount.equals(account)) return true;
        for (JNIAppointParticipantInfo p : ap.info.participantInfoArrayList) if (p.account.equals(account)) return true;
        return false;
    }

    private JNIAppointRoomInfo copyOf(Appointment ap) {
        JNIAppointRoomInfo out = new JNIAppointRoomInfo();
        copy(ap.info, out);
        out.roomInfo = new JNIRoomInfo();
        copy(ap.info.roomInfo, out.roomInfo);
        out.participantInfoArrayList = new ArrayList<>(ap.info.participantInfoArrayList);
        return out;
    }

    private List<Appointment> mine() {
        List<Appointment> list = new ArrayList<>();
        for (Appointment ap : appointments.values()) if (!ap.cancelled && concerns(ap, me)) list.add(ap);
        list.sort((x, y) -> Long.compare(x.info.roomInfo.createTimeMs, y.info.roomInfo.createTimeMs));
        return list;
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(ms));
    }

    public synchronized int getAppointmentRooms(String date, ArrayList<JNIAppointRoomInfo> out) {
        int code = needAccount();
        if (code != OK) return code;
        for (Appointment ap : mine()) if (day(ap.info.roomInfo.createTimeMs).equals(date)) out.add(copyOf(ap));
        return OK;
    }

    /** type 1: ended meetings the caller attended or had reserved for them (less those they deleted); otherwise the
     *  appointments not yet held. keyword: a date (yyyy-MM-dd) or part of a subject. */
    public synchronized int getAllConferenceSummary(int type, String keyword, JNIDataPageInfo in, ArrayList<JNIAppointRoomInfo> out, JNIDataPageInfo pageOut) {
        int code = needAccount();
        if (code != OK) return code;
        String key = keyword == null ? "" : keyword;
        List<JNIAppointRoomInfo> list = new ArrayList<>();
        if (type == 1) {
            for (Room r : history) {
                Appointment ap = appointments.get(r.info.ruid);
                boolean mine = r.attended.contains(me) || ap != null && concerns(ap, me);
                if (!mine || r.deletedBy.contains(me) || !(r.info.subject.contains(key) || day(r.info.createTimeMs).equals(key))) continue;
                JNIAppointRoomInfo info = new JNIAppointRoomInfo();
                copy(r.info, info.roomInfo);
                info.ruid = r.info.ruid;
                info.createorUsername = ap != null ? ap.info.createorUsername : r.info.hostInfo.accountInfo.username;
                info.processStatus = 2;
                list.add(info);
            }
        } else {
            for (Appointment ap : mine()) {
                if (ap.info.processStatus != 2 && (ap.info.roomInfo.subject.contains(key) || day(ap.info.roomInfo.createTimeMs).equals(key))) list.add(copyOf(ap));
            }
        }
        page(list, in, out, pageOut);
        return OK;
    }

    public synchronized int getAppointmentRoomDetails(String ruid, JNIAppointRoomInfo out, JNICommType result) {
        int code = needAccount();
        if (code != OK) return code;
        Appointment ap = appointments.get(ruid);
        if (ap == null || ap.cancelled) return APPOINTMENT_NOT_EXIST;
        copy(copyOf(ap), out);
        result.boolVar = rooms.containsKey(ap.info.roomInfo.roomId);
        return OK;
    }

    public synchronized int updateAppointmentRoom(JNIAppointRoomInfo in, JNICommType result) {
        int code = needAccount();
        if (code != OK) return code;
        Appointment ap = appointments.get(in.ruid);
        if (ap == null || ap.cancelled) return APPOINTMENT_NOT_EXIST;
        if (!ap.info.createorAccount.equals(me)) return PERMISSION_LIMITED;
        if (rooms.containsKey(ap.info.roomInfo.roomId)) return APPOINTMENT_STARTED;
        String roomNumber = ap.info.roomInfo.roomId;
        copy(in, ap.info);
        ap.info.roomInfo = new JNIRoomInfo();
        copy(in.roomInfo, ap.info.roomInfo);
        ap.info.roomInfo.roomId = roomNumber;
        ap.info.roomInfo.ruid = in.ruid;
        ap.info.createorAccount = me;
        if (ap.info.roomInfo.endTimeMs <= ap.info.roomInfo.createTimeMs) {
            ap.info.roomInfo.endTimeMs = ap.info.roomInfo.createTimeMs + TimeUnit.MINUTES.toMillis(ap.info.roomInfo.duration);
        }
        return OK;
    }

    public synchronized int changeMeetingRoom(String ruid, int roomType, String newRoomNumber) {
        Appointment ap = appointments.get(ruid);
        if (ap == null || ap.cancelled) return APPOINTMENT_NOT_EXIST;
        if (getAppointedMeetingRoom(newRoomNumber, new JNIMeetingRoom(), new JNICommType()) != OK) return FIXED_ROOM_NOT_EXIST;
        ap.info.roomInfo.roomId = newRoomNumber;
        ap.info.roomInfo.roomIdType = roomType;
        return OK;
    }

    /** The creator cancels it for everyone; an invitee only drops it from their own list. */
    public synchronized int cancelAppointmentRoom(String ruid) {
        int code = needAccount();
        if (code != OK) return code;
        Appointment ap = appointments.get(ruid);
        if (ap == null || ap.cancelled) return APPOINTMENT_NOT_EXIST;
        if (!ap.info.createorAccount.equals(me)) {
            ap.info.participantInfoArrayList.removeIf(p -> p.account.equals(me));
            return OK;
        }
        ap.cancelled = true;
        for (JNIAppointParticipantInfo p : ap.info.participantInfoArrayList) {
            Account a = accounts.get(p.account);
            if (a != null && !a.account.equals(me)) inbox(a, 1, "会议已取消：" + ap.info.roomInfo.subject, ruid);
        }
        return OK;
    }

    /** An ended meeting's record leaves the caller's list of ended meetings; an appointment not yet held is cancelled. */
    public synchronized int deleteAppointmentRoom(String ruid) {
        boolean ended = false;
        for (Room r : history) {
            if (!r.info.ruid.equals(ruid)) continue;
            r.deletedBy.add(me);
            ended = true;
        }
        return ended ? OK : cancelAppointmentRoom(ruid);
    }

    public synchronized int hurryUp(String number, String ruid) {
        Appointment ap = appointments.get(ruid);
        if (ap == null || ap.cancelled) return ROOM_NOT_EXIST;
        Account creator = accounts.get(ap.info.createorAccount);
        if (creator != null) inbox(creator, 1, self().nickName + "催您开始会议：" + ap.info.roomInfo.subject, ruid);
        return OK;
    }

    public synchronized int countParticipatedDuration(JNIDataPageInfo in, ArrayList<JNIRoomInfo> out, JNIDataPageInfo pageOut) {
        int code = needAccount();
        if (code != OK) return code;
        List<JNIRoomInfo> list = new ArrayList<>();
        for (Room r : history) {
            if (!r.attended.contains(me)) continue;
            // duration: the minutes the caller was in the room, a begun minute counting whole
            JNIRoomInfo info = new JNIRoomInfo();
            copy(r.info, info);
            info.duration = (int) ((r.stayMs.getOrDefault(me, 0L) + 59_999) / 60_000);
            list.add(info);
        }
        page(list, in, out, pageOut);
        return OK;
    }

    // ---------------------------------------------------------------- chat, barrage, inbox, recording, quality

    public synchronized int sendIMMessage(JNIIMMessage msg, String displayName, JNICommType id, JNICommType timestamp) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        // Chat permission (imPermission): 0 free, 1 public messages only, 2 only the host, 3 nobody but the host.
        int im = room.info.imPermission;
        if (!isHost(room, me) && (im >= 2 || (im == 1 && !msg.receivers.isEmpty()))) return PERMISSION_LIMITED;
        JNIIMMessage stored = new JNIIMMessage();
        copy(msg, stored);
        stored.id = newId();
        stored.timestamp = System.currentTimeMillis();
        stored.sender = room.people.get(me);
        stored.receivers = new ArrayList<>(msg.receivers);
        stored.sendStatus = 0;
        room.messages.add(stored);
        id.longNumber = stored.id;
        timestamp.longNumber = stored.timestamp;
        deliver(room, stored);
        return OK;
    }

    private void deliver(Room room, JNIIMMessage msg) {
        Set<String> to = new HashSet<>();
        if (msg.target == 0) to.addAll(room.people.keySet());
        else for (JNIParticipantInfo r : msg.receivers) to.add(r.account);
        to.remove(msg.sender.account);
        String id = room.info.roomId;
        toLocal(to, o -> o.onIMMessage(id, msg));
    }

    public synchronized int getIMMessageHistory(long beforeMs, int pageSize, boolean unused, ArrayList<JNIIMMessage> out) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        List<JNIIMMessage> visible = new ArrayList<>();
        for (JNIIMMessage m : room.messages) {
            boolean mine = m.target == 0 || m.sender.account.equals(me);
            for (JNIParticipantInfo r : m.receivers) mine |= me.equals(r.account);
            if (mine && m.timestamp < beforeMs) visible.add(m);
        }
        out.addAll(visible.subList(Math.max(0, visible.size() - pageSize), visible.size()));
        return OK;
    }

    public synchronized int getScrollBarrage(JNICommType status, JNIBarrage out) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        status.boolVar = room.scrolling;
        copy(room.barrage, out);
        return OK;
    }

    public synchronized int getPagesOfPushedMsg(JNIDataPageInfo in, ArrayList<JNIPushedMsg> out, JNIDataPageInfo pageOut) {
        int code = needAccount();
        if (code != OK) return code;
        page(self().inbox, in, out, pageOut);
        return OK;
    }

    public synchronized int checkIfExistUnreadPushedMsg(JNICommType out) {
        int code = needAccount();
        if (code != OK) return code;
        out.boolVar = self().inbox.stream().anyMatch(m -> m.unreadFlag);
        return OK;
    }

    public synchronized int readPushedMsg(ArrayList<Long> msgIds) {
        int code = needAccount();
        if (code != OK) return code;
        for (JNIPushedMsg m : self().inbox) if (msgIds.isEmpty() || msgIds.contains(m.id)) m.unreadFlag = false;
        return OK;
    }

    public synchronized int cleanPushedMsg() {
        int code = needAccount();
        if (code == OK) self().inbox.clear();
        return code;
    }

    public synchronized int startConferenceRecord(String number, boolean audioOnly) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (!isHost(room, me) && !room.info.allowRecordMeeting) return PERMISSION_LIMITED;
        if (room.recordingSince != 0) return RECORDING_ALREADY;
        long now = System.currentTimeMillis();
        room.recordingSince = now;
        toLocal(room.people.keySet(), o -> o.onStartConferenceRecord(now));
        return OK;
    }

    public synchronized int stopConferenceRecord(String unused) {
        Room room = current();
        if (room == null) return NOT_IN_ROOM;
        if (room.recordingSince == 0) return NOT_RECORDING;
        room.recordingSince = 0;
        toLocal(room.people.keySet(), o -> o.onStopConferenceRecord(true, 0));
        return OK;
    }

    public synchronized int getConferenceRecordStatus(String number, JNICommType out) {
        Room room = rooms.get(number);
        if (room == null) return ROOM_NOT_EXIST;
        out.boolVar = room.recordingSince != 0;
        out.doubleNumber = room.recordingSince;
        return OK;
    }

    final Map<String, JNINetworkQuality> quality = new HashMap<>();
    final List<JNIMediaControlParam> pulledPaused = new ArrayList<>();

    public synchronized int uploadMeetingQuality(JNINetworkQuality network, ArrayList<JNIStreamQuality> streams) {
        if (me == null) return NOT_LOGGED_IN;
        quality.put(me, network);
        return OK;
    }

    /** Records which received streams the app paused (op 0) or resumed; nothing is sent. */
    public synchronized int setPullStreamStatus(ArrayList<JNIMediaControlParam> streams, int op) {
        if (current() == null) return NOT_IN_ROOM;
        if (op == 0) pulledPaused.addAll(streams);
        else pulledPaused.removeAll(streams);
        return OK;
    }

    // ---------------------------------------------------------------- the host's side: other people's actions

    /** A seeded account joins a live room (as the host when it owns the room). */
    public synchronized void remoteJoin(String account, String number) {
        Room room = rooms.get(number);
        // A locked room lets in only its owner.
        if (room.info.isLocked && !account.equals(hostOf.get(number))) return;
        Account a = accounts.get(account);
        JNIParticipantInfo info = new JNIParticipantInfo(account, MAIN);
        info.phone = a.phone;
        info.nickName = a.nickName;
        info.orgName = departFullName(a.orgId);
        info.role = account.equals(hostOf.get(number)) ? HOST : PARTICIPANT;
        info.order = room.people.size();
        info.createTimeMs = System.currentTimeMillis();
        info.onlineStatus = true;
        info.audioOutStatus = true;
        info.functionality = "";
        room.people.put(account, info);
        room.invited.remove(account);
        room.attended.add(account);
        toLocal(room.people.keySet(), o -> o.onJoined(number, account, info));
    }

    public synchronized void remoteLeave(String account, String number) {
        removeParticipant(rooms.get(number), account);
    }

    /** The accounts in a live room, in joining order (none once the room has ended). */
    public synchronized List<String> participants(String number) {
        Room room = rooms.get(number);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.people.keySet());
    }

    /** The push registration id an account uploaded (empty if none). */
    public synchronized String registrationId(String account) {
        return accounts.get(account).registrationId;
    }

    /** The accounts invited into a live room that have not joined it. */
    public synchronized List<String> invited(String number) {
        Room room = rooms.get(number);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.invited);
    }

    /** A seeded account in a live room publishes its main stream (camera and microphone). */
    public synchronized void remotePublish(String account, String number) {
        Room room = rooms.get(number);
        JNIParticipantInfo entry = room.people.get(account);
        if (entry == null) return; // not in the room: a locked room refused the join
        entry.stream.id = account + "_" + MAIN;
        entry.stream.type = MAIN;
        entry.stream.hasAudio = true;
        entry.stream.hasVideo = true;
        entry.isStreaming = true;
        entry.videoStatus = true;
        entry.audioInStatus = true;
        toLocal(room.people.keySet(), o -> o.onPublished(number, account, MAIN, true, true, false, true));
    }

    public synchronized void remoteRaiseHand(String account) {
        setHand(account, account, true);
    }

    public synchronized void remoteSendMessage(String account, String text) {
        Room room = current();
        JNIIMMessage msg = new JNIIMMessage();
        msg.id = newId();
        msg.timestamp = System.currentTimeMillis();
        msg.content = text;
        msg.sender = room.people.get(account);
        room.messages.add(msg);
        deliver(room, msg);
    }

    /**
     * A seeded account calls the local user into a live room: its personal room opens, with it inside, if need
     * be (when the caller is the user's own account, on a room terminal say, the room waits for the user as host).
     */
    public synchronized void remoteInviteMe(String inviter, String number) {
        Room room = rooms.get(number);
        Account from = accounts.get(inviter);
        if (room == null && number.equals(from.personalRoom)) {
            room = new Room();
            room.info.roomId = number;
            room.info.ruid = UUID.randomUUID().toString();
            room.info.subject = from.personal.roomSubject;
            room.info.capacity = from.personal.roomCapacity;
            room.info.createTimeMs = System.currentTimeMillis();
            room.info.hostInfo.accountInfo.username = from.nickName;
            room.info.allowRecordMeeting = recordable();
            rooms.put(number, room);
            hostOf.put(number, inviter);
            countDown(room);
            if (!inviter.equals(me)) remoteJoin(inviter, number);
        }
        room.invited.add(me);
        inbox(self(), 0, from.nickName + "邀请您参加会议：" + room.info.subject, room.info.ruid);
        // roomId, inviter, the inviter's role, the meeting's start, the call's expiry, subject, the inviter's name, video, audio
        String subject = room.info.subject, role = String.valueOf(inviter.equals(hostOf.get(number)) ? HOST : PARTICIPANT);
        String start = String.valueOf(room.info.createTimeMs);
        double expires = System.currentTimeMillis() + 60_000;
        toLocal(Set.of(me), o -> o.onInvite(number, inviter, role, start, expires, subject, from.nickName, true, true));
    }

    /** The service asks the logged-in app for its logs (the app answers with pushLog). */
    public synchronized void requestLogs() {
        sudi(JNISudiObserver::onPushLog);
    }

    /** The log uploads received: the account and the file named. */
    public synchronized List<String> uploadedLogs() {
        List<String> names = new ArrayList<>();
        for (JNIPushLogParams p : pushedLogs) names.add(p.account + " " + p.logName);
        return names;
    }

    /** The account is logged in on another device: this session is told, and its token no longer counts. */
    public synchronized void remoteLogin(String account) {
        if (!account.equals(me)) return;
        accounts.get(account).tokens.remove(token);
        sudi(JNISudiObserver::onOthersLogin);
    }

    /** A seeded account that hosts a live room ends it (everyone else hears the room is gone), or removes the local user from it. */
    public synchronized boolean remoteEnd(String host, String number, boolean everyone) {
        Room room = rooms.get(number);
        if (room == null || !isHost(room, host) || (!everyone && !room.people.containsKey(me))) return false;
        if (!everyone) {
            toLocal(room.people.keySet(), o -> o.onEvicted(number, me, MAIN));
            removeParticipant(room, me);
        } else {
            Set<String> others = new HashSet<>(room.people.keySet());
            others.remove(host);
            toLocal(others, o -> o.onRoomDestroyed(0));
            endRoom(room);
        }
        if (number.equals(roomId)) roomId = null;
        return true;
    }

    /** The phone's network goes away or comes back: the session's link to the service breaks (onTempBroken) or is back (onReconnect). */
    public synchronized void setNetwork(boolean up) {
        netState = up ? NET_CONNECTED : NET_NEW;
        String id = roomId;
        if (id != null) toLocal(Set.of(me), o -> {
            if (up) o.onReconnect(id); else o.onTempBroken(id);
        });
    }

    /** The seeded account that called the local user hangs up before the call is answered. */
    public synchronized void remoteCancelInvite(String inviter, String number) {
        rooms.get(number).invited.remove(me);
        toLocal(Set.of(me), o -> o.onCancelInvite(inviter, accounts.get(inviter).nickName, number));
    }
    /** The older join (the create-room screen's) opens the room it names: no number opens a new room, the
     *  user's own account their personal room when it isn't live; any other number is joined as it is. */
    private String openForJoin(String number, String password) {
        String id = number == null || number.isEmpty() ? null : number.equals(me) ? self().personalRoom : number;
        if (id != null && (rooms.containsKey(id) || !id.equals(self().personalRoom))) return id;
        JNIRoomInfo info = new JNIRoomInfo();
        info.roomId = id == null ? "" : id;
        info.roomIdType = id == null ? 0 : 1;
        info.password = password;
        JNICommType out = new JNICommType();
        return createRoom(info, false, out, "") == OK ? out.str : id;
    }

    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "MeetingServer-clock");
        thread.setDaemon(true);
        return thread;
    });

    /** The service's reminders of a reservation: its invitees hear at once that it was set up, and everyone
     *  in it hears when its start time comes (an edit that moves the start later moves the reminder). */
    private void remind(Appointment ap) {
        Set<String> invitees = new HashSet<>();
        for (JNIAppointParticipantInfo p : ap.info.participantInfoArrayList) invitees.add(p.account);
        invitees.remove(ap.info.createorAccount);
        JNIRoomInfo r = ap.info.roomInfo;
        String creator = ap.info.createorUsername, start = String.valueOf(r.createTimeMs), end = String.valueOf(r.endTimeMs);
        toLocal(invitees, o -> o.onConferenceCreated(creator, r.subject, start, end));
        CLOCK.schedule(() -> remindBegin(ap), r.createTimeMs - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    private synchronized void remindBegin(Appointment ap) {
        if (instance != this || ap.cancelled || appointments.get(ap.info.ruid) != ap) return;
        JNIRoomInfo r = ap.info.roomInfo;
        long left = r.createTimeMs - System.currentTimeMillis();
        if (left > 0) {
            CLOCK.schedule(() -> remindBegin(ap), left, TimeUnit.MILLISECONDS);
            return;
        }
        Set<String> people = new HashSet<>(Set.of(ap.info.createorAccount));
        for (JNIAppointParticipantInfo p : ap.info.participantInfoArrayList) people.add(p.account);
        String creator = ap.info.createorUsername, start = String.valueOf(r.createTimeMs), end = String.valueOf(r.endTimeMs);
        toLocal(people, o -> o.onConferenceToBegin(creator, r.subject, start, end));
    }

    /** A seeded account reserves a meeting that starts in the given minutes, with the local user invited. */
    public synchronized void remoteReserve(String account, int minutes, String subject) {
        Account from = accounts.get(account);
        Appointment ap = new Appointment();
        ap.info.ruid = UUID.randomUUID().toString();
        ap.info.createorAccount = account;
        ap.info.createorUsername = from.nickName;
        ap.info.roomInfo = new JNIRoomInfo();
        ap.info.roomInfo.ruid = ap.info.ruid;
        ap.info.roomInfo.roomId = newRoomNumber();
        ap.info.roomInfo.subject = subject;
        ap.info.roomInfo.createTimeMs = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes);
        ap.info.roomInfo.endTimeMs = ap.info.roomInfo.createTimeMs + TimeUnit.HOURS.toMillis(1);
        ap.info.participantInfoArrayList = new ArrayList<>();
        for (String who : me == null ? List.of(account) : List.of(account, me)) {
            JNIAppointParticipantInfo q = new JNIAppointParticipantInfo();
            q.account = who;
            q.nickName = accounts.get(who).nickName;
            ap.info.participantInfoArrayList.add(q);
        }
        appointments.put(ap.info.ruid, ap);
        if (me != null) inbox(self(), 0, from.nickName + "邀请您参加会议：" + subject, ap.info.ruid);
        remind(ap);
    }
}
