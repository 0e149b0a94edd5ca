/*
 * Robolectric tests that drive the me area's screens as a user would: they tap views found by id
 * name or visible text, type into fields, then check what landed in KeyValueStore, the SDK's state
 * or a fresh login against MeetingServer. Each test starts from MeScreens.loggedIn, which resets
 * the server, logs the seeded account in and seeds the stored session. SDK calls run off the main
 * thread, so after a tap the tests call MeetingServer.awaitIdle so the server finishes, then
 * screen.settle so the main looper delivers the result to the screen, in that order.
 */
package com.ralterio.meeting.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;


import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNIBasicInfo;
import cn.meldenia.netprotocol.JNILoginInfo;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.base.appupdate.DownloadService;
import com.ralterio.meeting.home.HomeTestActivity;
import com.ralterio.meeting.home.MeActivity;
import com.ralterio.meeting.home.page.HomePageActivity;
import com.ralterio.meeting.home.page.me.CompanyResourceActivity;
import com.ralterio.meeting.me.about.AboutActivity;
import com.ralterio.meeting.me.editroomtitle.EditRoomTitleActivity;
import com.ralterio.meeting.me.eidtperson.EditPersonInfoActivity;
import com.ralterio.meeting.me.language.LanguageSettingActivity;
import com.ralterio.meeting.me.meetrecord.MeetDurationRecordActivity;
import com.ralterio.meeting.me.modifypwd.ModifyPwd;
import com.ralterio.meeting.me.personinfo.CancelAccountActivity;
import com.ralterio.meeting.me.personinfo.ChangePhoneActivity;
import com.ralterio.meeting.me.personinfo.PersonInfoActivity;
import com.ralterio.meeting.me.proxy.ModifyProxyActivity;
import com.ralterio.meeting.me.proxy.ProxyActivity;
import com.ralterio.meeting.me.restpwd.ResetPwdActivity;
import com.ralterio.meeting.me.serversetting.ServerSettingActivity;
import com.ralterio.meeting.me.setting.PrivacySettingActivity;
import com.ralterio.meeting.me.setting.SettingActivity;

import host.Screen;
import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The me area's jobs, each through its screens as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class MeAreaTest {
    /**
     * Credentials of the seeded account that every test logs in with; MeScreens.loggedIn asserts
     * that the server accepts them with status 0.
     */
    private static final String PHONE = "13800000001", PASSWORD = "Zw123456";

    /**
     * Logs in afresh and returns the server's status, 0 when accepted; the filled JNILoginInfo is
     * dropped, so the stored token is not touched. Tests use it to prove which phone and password
     * the server now holds.
     */
    private static int login(String account, String password) {
        return MeetingProtocol.roomProtocolApi.loginByPwd(account, password, new JNILoginInfo());
    }

    /**
     * Peeks rather than pops, so repeated calls return the same intent until something else is
     * started; null while nothing has been started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void meTabShowsTheProfileCard() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, MeActivity.class);
        // Both the seeded nickname and the phone number must appear on the card.
        assertNotNull(screen.find("张伟", 1));
        assertNotNull(screen.find(PHONE, 1));
    }

    @Test
    public void personInfoShowsNicknameAndAccountAndLogsOut() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, PersonInfoActivity.class);
        assertEquals("张伟", ((TextView) screen.find("tv_personinfo_nick", 1)).getText().toString());
        assertEquals(PHONE, ((TextView) screen.find("tv_personinfo_account", 1)).getText().toString());
        // Tapping exit logs out through the SDK; awaitIdle lets that call finish, and settle runs
        // the callback that clears the session.
        screen.tap("tv_exit", 1);
        MeetingServer.get().awaitIdle();
        screen.settle(0);
        // The default "x" lets the check tell a cleared token ("") apart from a key that was never
        // written.
        assertEquals("", KeyValueStore.instance.getString("login_token", "x"));
    }

    @Test
    public void editedNicknameIsSavedAndShown() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, PersonInfoActivity.class);
        MeScreens.show(screen, EditPersonInfoActivity.class);
        screen.type("et_input_nick", "小张");
        screen.tap("tv_save", 1);
        MeScreens.waitFor(screen, PersonInfoActivity.class);
        assertEquals("小张", ((TextView) screen.find("tv_personinfo_nick", 1)).getText().toString());
        // Logging in again reads the nickname the server now holds, so the check covers the server
        // and not just the label.
        JNILoginInfo info = new JNILoginInfo();
        MeetingProtocol.roomProtocolApi.loginByPwd(PHONE, PASSWORD, info);
        assertEquals("小张", info.nickName);
    }

    @Test
    public void aRefusedNicknameIsNeitherStoredNorTakenAsSaved() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, PersonInfoActivity.class);
        MeScreens.show(screen, EditPersonInfoActivity.class);
        MeetingServer.get().logout(); // the service no longer knows this phone's session
        screen.type("et_input_nick", "小张");
        screen.tap("tv_save", 1);
        MeetingServer.get().awaitIdle();
        // Refused save: the stored nickname must still be the seeded one, and the editor must stay
        // on top instead of returning to the info screen.
        screen.settle(1000);
        assertEquals("张伟", KeyValueStore.instance.getString("login_nick_name", ""));
        assertTrue(screen.current() instanceof EditPersonInfoActivity);
    }

    @Test
    public void modifiedPasswordLogsInAndTheOldOneNoLonger() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, ModifyPwd.class);
        screen.type("edt_input_code", PASSWORD);
        // The first submit uses a short "abc"; the fields are retyped on the same screen
        // afterwards, so the test relies on that submit leaving the form open.
        screen.type("edt_input_new_pwd", "abc");
        screen.type("modify_pwd_sure", "abc");
        screen.tap("确定", 1);
        screen.settle(0);
        screen.type("edt_input_new_pwd", "Newpass123");
        screen.type("modify_pwd_sure", "Newpass123");
        screen.tap("确定", 1);
        MeetingServer.get().awaitIdle();
        screen.settle(0);
        // The new password is accepted and the old one refused (non-zero status).
        assertEquals(0, login(PHONE, "Newpass123"));
        assertNotEquals(0, login(PHONE, PASSWORD));
    }

    @Test
    public void passwordIsResetWithTheSmsCode() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, ResetPwdActivity.class);
        // This tap requests the SMS code; after awaitIdle the server's lastCodeFor returns the
        // code it sent to the phone.
        screen.tap("tv_me_company", 1);
        MeetingServer.get().awaitIdle();
        screen.settle(0);
        screen.type("reset_pwd_code", MeetingServer.get().lastCodeFor(PHONE));
        // Only the new password is typed and the confirmation is left empty, so the old password
        // must still log in afterwards.
        screen.type("reset_pwd_new", "newpass123");
        screen.tap("tv_room_setting", 1);
        MeetingServer.get().awaitIdle();
        assertEquals(0, login(PHONE, PASSWORD));
        screen.type("reset_pwd_new", "Newpass123");
        // A confirmation that differs from the new password must also leave the old password
        // working.
        screen.type("reset_pwd_new_sure", "Newpass124");
        screen.tap("tv_room_setting", 1);
        MeetingServer.get().awaitIdle();
        screen.settle(0);
        assertEquals(0, login(PHONE, PASSWORD));
        // Only when the confirmation matches does the server take the new password.
        screen.type("reset_pwd_new_sure", "Newpass123");
        screen.tap("tv_room_setting", 1);
        MeetingServer.get().awaitIdle();
        screen.settle(0);
        assertEquals(0, login(PHONE, "Newpass123"));
    }

    @Test
    public void boundPhoneIsChanged() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, ChangePhoneActivity.class);
        screen.type("edt_phone", "13900000009");
        screen.tap("tv_get_code", 1);
        // The code is requested for the new number, and the test waits for the sent-code text
        // before reading it from the server.
        MeScreens.waitFor(screen, "验证码已发送");
        screen.type("edt_input_code", MeetingServer.get().lastCodeFor("13900000009"));
        screen.tap("tv_confirm_change", 1);
        // Polls until the stored phone has switched; the login check then shows the server moved
        // the account to the new number while keeping its password.
        MeScreens.waitFor(screen, () -> "13900000009".equals(KeyValueStore.instance.getString("phone", "")));
        assertEquals("13900000009", KeyValueStore.instance.getString("phone", ""));
        assertEquals(0, login("13900000009", PASSWORD));
    }

    @Test
    public void cancelledAccountCannotLogIn() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, CancelAccountActivity.class);
        screen.tap("tv_get_code", 1);
        MeScreens.waitFor(screen, "验证码已发送");
        screen.type("edt_input_code", MeetingServer.get().lastCodeFor(PHONE));
        screen.tap("tv_confirm_apply_cancel", 1);
        MeetingServer.get().awaitIdle();
        screen.settle(0);
        // After cancelling, the session token is cleared and the server refuses the old
        // credentials.
        assertEquals("", KeyValueStore.instance.getString("login_token", "x"));
        assertNotEquals(0, login(PHONE, PASSWORD));
    }

    @Test
    public void serverAddressReachesTheSdkAndTheUserLogsInAgain() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, ServerSettingActivity.class);
        screen.type("et_input_url", "meet.test.local");
        screen.type("et_input_http_port", "8080");
        screen.type("et_input_https_port", "8443");
        screen.tap("btn_change", 1);
        MeetingServer.get().awaitIdle();
        // The HTTP port 8080 is typed but not checked; only the host and the HTTPS port are read
        // back from the SDK's first server entry.
        screen.settle(0);
        assertEquals("meet.test.local", KeyValueStore.instance.getString("sp_host", ""));
        JNIBasicInfo params = MeetingProtocol.getInstance().getBasicInfo().data;
        assertEquals("meet.test.local", params.serverInfos.get(0).host);
        assertEquals(8443, params.serverInfos.get(0).httpsPort);
        // Changing the server also clears the login token, so the user has to log in again.
        assertEquals("", KeyValueStore.instance.getString("login_token", "x"));
    }

    @Test
    public void proxyAddressIsSavedAndTheProxyTurnedOn() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, ProxyActivity.class);
        MeScreens.show(screen, ModifyProxyActivity.class);
        screen.type("et_input_url", "10.1.1.1");
        screen.type("et_input_https_port", "3128");
        // Saving the proxy address stores it without turning the proxy on; the switch is tested
        // separately on ProxyActivity.
        screen.tap("tv_save_settings", 1);
        screen.settle(0);
        assertEquals("10.1.1.1", KeyValueStore.instance.getString("proxy_address", ""));
        MeScreens.show(screen, ProxyActivity.class);
        screen.tap("iv_transparent_switch_bg", 1);
        screen.settle(0);
        // The switch opens a confirm dialog, and its confirm button is tapped by its text.
        screen.tap("开启", 1);
        MeetingServer.get().awaitIdle();
        screen.settle(0);
        assertTrue(KeyValueStore.instance.getBoolean("is_proxy_open", false));
    }

    @Test
    public void chosenLanguageIsStoredAndTheOpenScreensRebuiltInIt() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, HomePageActivity.class);
        // Opens the me tab so that the home page is in the stack and is rebuilt after the language
        // change.
        screen.tap("nav_item_me", 1);
        MeScreens.show(screen, SettingActivity.class);
        MeScreens.show(screen, LanguageSettingActivity.class);
        screen.tap("tv_english", 1);
        screen.tap("tv_save", 1);
        screen.settle(0);
        assertEquals("en", KeyValueStore.instance.getString("local_language", ""));
        assertTrue(screen.current() instanceof SettingActivity);
        assertNotNull(screen.find("English", 1));
        assertNotNull(screen.find("Server settings", 1));
        // The language is shown by its display name, never as the raw stored code.
        assertNull(screen.find("en", 1));
        screen.back();
        screen.settle(0);
        assertNotNull(screen.find("Me", 1));
        // the rebuilt home page shows one tab, as a freshly opened one: the meeting tab's content, once, in English
        assertNotNull(screen.find("Start meeting", 1));
        assertNull(screen.find("tv_start_meet", 2));
        assertNull(screen.find("tv_me_nick", 1));
        screen.tap("nav_item_address_book", 1);
        // waitFor returns the view found after its wait, or null if a minute ran out, so the
        // assertion also catches a timeout.
        assertNotNull(MeScreens.waitFor(screen, "Organization"));
        assertNull(screen.find("tv_start_meet", 1));
    }

    @Test
    public void settingsStoreTheMirrorAndUploadTheLog() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, SettingActivity.class);
        screen.tap("switch_video_mirror", 1);
        // The default true means false can only come from the tap having written it.
        assertFalse(KeyValueStore.instance.getBoolean("my_video_mirror", true));
        // Writes a log line first so the upload has something to send.
        AppLogger.writeLog("settings opened");
        screen.tap("pushlog", 1);
        assertNotNull(MeScreens.waitFor(screen, "日志上传成功"));
    }

    @Test
    public void privacySettingsOpenTheAppsPermissions() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, PrivacySettingActivity.class);
        screen.tap("tv_privacy", 1);
        // The tap starts the system's app-details settings screen, read back through next().
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next().getAction());
    }

    @Test
    public void aboutOffersANewerVersionAndInstallsIt() throws Exception {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, AboutActivity.class);
        screen.tap("constraint_update", 1);
        // With no release published, the update check reports that the app is already up to date.
        assertNotNull(MeScreens.waitFor(screen, "已是最新版本"));

        // Publishing a newer release makes the next check offer it with its version and size.
        MeetingServer.get().publishRelease("1.5.0");
        screen.tap("constraint_update", 1);
        screen.settle(0);
        assertNotNull(screen.find("v1.5.0(38MB)", 1));
        screen.tap("tv_update", 1);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run a started service by itself, so the test builds DownloadService
        // from the captured intent and calls onStartCommand directly.
        Robolectric.buildService(DownloadService.class, start).create().get().onStartCommand(start, 0, 1);
        // the download shows in the shade under the dialog's notifyId from its start, then as done
        NotificationManager shade = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Runs one main-looper task so the first progress notification is posted before its title
        // is read.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("正在下载新版本", String.valueOf(shadowOf(shade).getNotification(R.mipmap.ic_launcher).extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Polls for up to a minute, sleeping and idling the main looper so the download's
        // callbacks run, until an activity start (the installer) appears.
        for (long end = System.currentTimeMillis() + 60_000; next() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The installer intent carries the APK MIME type and a content URI from the app's
        // FileProvider authority.
        assertEquals("application/vnd.android.package-archive", next().getType());
        assertEquals("com.ralterio.meeting.fileProvider", next().getData().getAuthority());
        assertEquals("下载完成", String.valueOf(shadowOf(shade).getNotification(R.mipmap.ic_launcher).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void companyResourcesShowStorageAndCapacity() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, CompanyResourceActivity.class);
        assertNotNull(screen.find("25方", 1));
    }

    @Test
    public void meetingDurationRecordsAreListed() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        // the account took part, on another phone, in lina's meeting, which has ended
        MeetingServer server = MeetingServer.get();
        server.remoteInviteMe("lina", "880000002");
        // the invitation reaches this phone before the record screen opens over whatever it shows
        server.awaitIdle();
        screen.settle(0);
        // The account joins lina's room from another device, then both leave, which ends the
        // meeting and leaves a duration record.
        server.remoteJoin("zhangwei", "880000002");
        server.remoteLeave("lina", "880000002");
        server.remoteLeave("zhangwei", "880000002");
        MeScreens.show(screen, MeetDurationRecordActivity.class);
        assertNotNull(MeScreens.waitFor(screen, "会议号：880000002"));
        assertNotNull(screen.find("1分钟", 1)); // the seconds it took part, not the room's booked length
    }

    @Test
    public void roomTitleIsHandedBack() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        MeScreens.show(screen, EditRoomTitleActivity.class);
        // Kept before the tap, since finishing may change which activity screen.current returns.
        Activity editor = screen.current();
        screen.type("edt_title", "周会");
        screen.tap("tv_room_setting", 1);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The typed title comes back under the conf_room_info_name extra with RESULT_OK.
        assertEquals("周会", shadowOf(editor).getResultIntent().getStringExtra("conf_room_info_name"));
    }

    @Test
    public void testScreenShowsItsExtra() {
        Screen screen = MeScreens.loggedIn(PHONE, PASSWORD);
        // HomeTestActivity is started directly with its "str" extra, which must then be shown as
        // text.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
                HomeTestActivity.class).putExtra("str", "你好").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen.settle(0);
        assertNotNull(screen.find("你好", 1));
    }
}
