/*
 * Each test resets MeetingServer and initialises the protocol API with an observer that records
 * every join. The tests then call the SDK directly or through SudiNetClient, checking several
 * things: return codes, login responses and error codes, the org tree, room creation and join, and
 * appointments listed by date.
 */
package app.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIOrgInfo;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNIRoomObserver;
import cn.meldenia.netprotocol.JNISudiObserver;
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import app.alvovik.model.LoginResponse;
import app.alvovik.netbridge.SudiNetClient;
import app.callback.EngineCallback;

import com.alvovik.rtcengine.constants.SudiErrorCode;

import host.sdk.MeetingServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK calls as the app makes them through SudiNetClient, MeetingProtocol and its MeetingNetProtocol. */
@RunWith(RobolectricTestRunner.class)
public class MeetingProtocolTest {
    /**
     * Each entry is roomId, account and role joined by spaces, added by the observer set in setUp.
     */
    private final List<String> joined = new ArrayList<>();
    private MeetingNetProtocol api;

    @Before
    public void setUp() {
        // Resets the server before each test, so every test starts from the same state.
        MeetingServer.reset();
        MeetingProtocol.getInstance();
        api = MeetingProtocol.roomProtocolApi;
        api.init(new JNISudiObserver(), new JNIRoomObserver() {
            @Override
            public void onJoined(String roomId, String account, JNIParticipantInfo info) {
                joined.add(roomId + " " + account + " " + info.role);
            }
        });
    }

    /**
     * Logs in by password as the first test account and fails the test on a nonzero code; the
     * filled info is returned.
     */
    private JNILoginInfo login() {
        JNILoginInfo info = new JNILoginInfo();
        assertEquals(0, api.loginByPwd("13800000001", "Zw123456", info));
        return info;
    }

    /** What SudiNetClient's login calls hand their callback: the response, or the error code and text. */
    private static List<Object> clientLogin(boolean byToken, String account, String secret) {
        // The list is returned right away, so this relies on the client calling back before it
        // returns; callers read element 0.
        List<Object> result = new ArrayList<>();
        EngineCallback callback = new EngineCallback() {
            @Override
            public void onResult(LoginResponse response) {
                result.add(response);
            }

            @Override
            public void onFailure(SudiErrorCode errorCode, String errorMessage) {
                // A failure becomes the code and the message joined by a space, so tests can
                // compare whole strings or split off the code.
                result.add(errorCode.value() + " " + errorMessage);
            }
        };
        if (byToken) {
            SudiNetClient.loginByToken(account, secret, callback);
        } else {
            SudiNetClient.loginByPassword(account, secret, callback);
        }
        return result;
    }

    @Test
    public void logInByPasswordGivesTheAccountsTokenOrTheWrongPasswordCode() {
        LoginResponse response = (LoginResponse) clientLogin(false, "13800000001", "Zw123456").get(0);
        assertEquals("zhangwei", response.account);
        assertEquals("13800000001", response.phone);
        assertFalse(response.token.isEmpty());
        // A wrong password yields code 12001 with its message rather than a response.
        assertEquals(List.of("12001 用户名或密码错误"), clientLogin(false, "zhangwei", "wrong"));
    }

    @Test
    public void logInByTokenAcceptsOnlyTheTokenOfThatAccount() {
        String token = ((LoginResponse) clientLogin(false, "zhangwei", "Zw123456").get(0)).token;
        // A positive server timestamp shows that the token login was accepted.
        assertTrue(((LoginResponse) clientLogin(true, "zhangwei", token).get(0)).serverTimestamp > 0);
        // The same token under another account gives 12003; split(" ")[0] takes the code from the
        // failure string.
        assertEquals(12003, Integer.parseInt(((String) clientLogin(true, "lina", token).get(0)).split(" ")[0]));
    }

    @Test
    public void orgTreeAndADepartmentsMembers() {
        login();
        JNICommType total = new JNICommType();
        // 32 slots give the tree room, and total.number reports how many were filled, here 4.
        JNIOrgInfo[] orgs = new JNIOrgInfo[32];
        assertEquals(0, api.getOrgTree(total, orgs));
        assertEquals(4, total.number);
        assertEquals("研发部", orgs[1].orgName);
        assertTrue(orgs[1].hasChild);
        JNIOrgMemberInfo[] members = MeetingProtocol.getInstance().getOrgMembers(2).data;
        assertEquals(1, members.length);
        assertEquals("张伟", members[0].name);
    }

    @Test
    public void createdRoomIsJoinedAsHostAndTheObserverHearsTheJoin() {
        login();
        JNICommType created = new JNICommType();
        // The new room's id comes back in created.str and is used for the join.
        assertEquals(0, api.createRoom(new JNIRoomInfo(), true, created, ""));
        JNiJoinRoomParam param = new JNiJoinRoomParam();
        param.roomId = created.str;
        param.password = "";
        assertEquals(0, api.joinRoomEx(param));
        // Waits for the server, so the join callback has run before joined is checked.
        MeetingServer.get().awaitIdle();
        // Exactly one join is recorded, for the logged-in account with role 0.
        assertEquals(List.of(created.str + " zhangwei 0"), joined);
        assertEquals(created.str, MeetingProtocol.getInstance().getRoomInfo().data.roomId);
        assertEquals(1, MeetingProtocol.getInstance().getAllParticipants().data.size());
    }

    @Test
    public void appointmentIsListedOnItsDate() {
        login();
        JNIAppointRoomInfo appointment = new JNIAppointRoomInfo();
        appointment.roomInfo.subject = "周会";
        // 86,400,000 ms is 24 hours, so the appointment lies on the next day, whose yyyy-MM-dd
        // string is then used to list it.
        appointment.roomInfo.createTimeMs = System.currentTimeMillis() + 86_400_000L;
        assertEquals(0, api.createAppointRoom(appointment, true, new JNICommType()));
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(appointment.roomInfo.createTimeMs));
        ArrayList<JNIAppointRoomInfo> list = new ArrayList<>();
        assertEquals(0, api.getAppointmentRooms(date, list));
        // The new appointment must come first in that date's list.
        assertEquals("周会", list.get(0).roomInfo.subject);
    }
}
