/*
 * Drives the real start and login activities through host.Screen against the in-memory
 * MeetingServer. The flows covered are splash routing by stored consent and token, deep links into
 * rooms, onboarding, consent, the first page, login checks, saved accounts, password retrieval and
 * reset, visitor phone checks, a forced logout and the debug entry. Before each test, setUp points
 * the router and toast contexts at this test's application, resets the server and re-wires the
 * protocol to the SudiNetClient singleton. KeyValueStore entries are the state the screens read,
 * so each test writes them before opening a screen. SDK answers arrive on other threads, so
 * waitFor polls in 100 ms settles for up to 60 seconds.
 */
package com.ralterio.meeting.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.alvovik.netbridge.SudiNetClient;
import app.common.KeyValueStore;
import app.common.ToastUtil;
import app.meeting.MeetingProtocol;
import app.rtc.RtcEngine;

import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNISudiObserver;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.MainActivity;
import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.ralterio.meeting.base.webview.WebviewActivity;
import com.ralterio.meeting.login.board.OnBoardingActivity;
import com.ralterio.meeting.login.firsttips.FirstLoadTipsActivity;
import com.ralterio.meeting.login.login.LoginActivity;
import com.ralterio.meeting.login.login.MeetingFirstPageActivity;
import com.ralterio.meeting.login.login.PhoneValidateActivity;
import com.ralterio.meeting.login.newpwd.SetNewPwdActivity;
import com.ralterio.meeting.login.retrievepwd.RetrievePwdActivity;
import com.ralterio.meeting.login.splash.SplashActivity;
import com.ralterio.meeting.meeting.join.JoinRoomActivity;

import host.Screen;
import host.sdk.MeetingServer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import meeting.session.RoomState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.init.InitSdkManager;

/** The start and login screens, driven as a person does through host.Screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyValueStore store = KeyValueStore.instance;
    /**
     * Rebuilt in setUp for each test.
     */
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        // The router and the toasts keep the application of the first test: point them at this test's.
        java.lang.reflect.Field router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredField("mContext");
        // The field is private, so reflection needs setAccessible. It is also static, which is why
        // set is given a null target.
        router.setAccessible(true);
        router.set(null, app);
        ToastUtil.appContext = app;
        MeetingServer.reset();
        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        ToastUtil.customToast = null;
        screen = new Screen(new PrintStream(OutputStream.nullOutputStream()));
    }

    /** Lets the app run (its SDK calls run on the client's threads) until done holds. */
    private void waitFor(BooleanSupplier done) {
        // Each round settles 100 ms. The final assertTrue turns a timeout into a failure instead
        // of letting the test go on.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            screen.settle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private void on(Class<? extends Activity> screenClass) {
        waitFor(() -> screenClass.isInstance(screen.current()));
    }

    private void type(String id, String text) {
        screen.type(id, text);
        screen.settle(0);
    }

    private void tap(String id) {
        screen.tap(id, 1);
        screen.settle(0);
    }

    /** Taps the first link of the text shown in that view. */
    private void tapLink(String id) {
        // Only the first view with this id and its first ClickableSpan are used, and the text must
        // be a Spanned or the cast fails.
        TextView text = (TextView) screen.find(id, 1);
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        screen.settle(0);
    }

    private boolean shows(String text) {
        // The find used with id names is given shown text here, as tap is elsewhere, for example
        // when picking a saved account.
        return screen.find(text, 1) != null;
    }

    /** The consent given and the onboarding seen, as on every start after the first. */
    private void returningUser() {
        // global_showboard false skips onboarding and new_show_server_tips true marks consent as
        // given, as job5 and job6 show the screens store them. initSdk then starts what agreeing
        // would start.
        store.putBoolean("global_showboard", false);
        store.putBoolean("new_show_server_tips", true);
        new InitSdkManager(app).initSdk();
    }

    private String tokenOf(String account, String password) {
        JNILoginInfo info = new JNILoginInfo();
        // A result of 0 means success, and the token is read from the filled JNILoginInfo.
        assertEquals(0, JNISudiNetProtocol.loginByPwd(account, password, info));
        return info.token;
    }

    private void open(Class<? extends Activity> screenClass, Intent extras) {
        app.startActivity(extras.setClass(app, screenClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        on(screenClass);
    }

    @Test
    public void job2_withTheConsentAndNoTokenTheSplashOpensTheFirstPage() {
        returningUser();
        screen.start();
        // Settling 2500 ms lets the splash move on before on() starts polling for the next screen.
        screen.settle(2500);
        on(MeetingFirstPageActivity.class);
    }

    @Test
    public void job2_aStoredTokenLogsInAndABadOneLeadsToTheFirstPage() {
        returningUser();
        store.putString("login_account", "zhangwei");
        // A real token is stored with the account, so the splash can log in without a password.
        store.putString("login_token", tokenOf("zhangwei", "Zw123456"));
        screen.start();
        screen.settle(2500);
        // isMeeting turning true is the sign that the token login went through.
        waitFor(() -> MiguVideoApplicaition.getInstance().isMeeting());
        assertFalse(screen.current() instanceof MeetingFirstPageActivity);

        // Storing an invalid token and clearing the meeting flag makes the splash try the token
        // again and, when that fails, fall back to the first page.
        store.putString("login_token", "not-a-token");
        MiguVideoApplicaition.getInstance().setMeeting(false);
        open(SplashActivity.class, new Intent());
        screen.settle(2500);
        on(MeetingFirstPageActivity.class);
    }

    /** lina, a returning user whose session is up, owns a new room: its number. */
    private String linasRoom() {
        returningUser();
        // Camera and microphone are granted so that joining a room does not stop at a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        String token = tokenOf("lina", "Ln123456");
        cn.meldenia.netprotocol.JNICommType room = new cn.meldenia.netprotocol.JNICommType();
        // createRoom fills room.str with the new room number, which the deep links then carry.
        assertEquals(0, JNISudiNetProtocol.createRoom(new cn.meldenia.netprotocol.JNIRoomInfo(), false, room, ""));
        store.putString("login_account", "lina");
        store.putString("login_token", token);
        // A stored token together with setMeeting(true) is the state of a session that is already
        // up.
        MiguVideoApplicaition.getInstance().setMeeting(true);
        return room.str;
    }

    @Test
    public void job4_aLinkWithRoomAndRuidJoinsThatRoom() {
        String room = linasRoom();
        // The link carries both roomid and ruid. The asserts check that both reach RoomState, and
        // then that the join ends with one participant.
        app.startActivity(new Intent(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.parse("meeting://join?roomid=" + room + "&ruid=r-1")));
        screen.settle(0);
        assertEquals(room, RoomState.Holder.instance.roomId);
        assertEquals("r-1", RoomState.Holder.instance.ruid);
        waitFor(() -> MeetingProtocol.getInstance().getAllParticipants().data.size() == 1);
    }

    @Test
    public void job4_aSecondLinkToTheOpenStartScreenJoinsItsOwnRoom() {
        String room = linasRoom();
        // The splash is first started with a link to a different room and then given a new intent.
        // The assertion shows that the second link's ruid is the one kept, so links arriving
        // through newIntent are handled.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).setData(Uri.parse("meeting://join?roomid=880000099"))).setup();
        splash.newIntent(new Intent(app, SplashActivity.class)
                .setData(Uri.parse("meeting://join?roomid=" + room + "&ruid=r-2")));
        screen.settle(0);
        assertEquals("r-2", RoomState.Holder.instance.ruid);
        waitFor(() -> MeetingProtocol.getInstance().getAllParticipants().data.size() == 1);
    }

    @Test
    public void job5_onboardingPagesLeadToTheConsent() {
        // No flags are stored, so this first start goes to onboarding.
        screen.start();
        screen.settle(2500);
        on(OnBoardingActivity.class);
        // The default here is true, so this passes only if showing onboarding has already stored
        // false.
        assertFalse(store.getBoolean("global_showboard", true));
        ((androidx.viewpager.widget.ViewPager) screen.find("vp_load", 1)).setCurrentItem(2, false);
        screen.settle(0);
        assertTrue(shows("企业通讯录"));
        tap("tv_three_login");
        on(FirstLoadTipsActivity.class);
    }

    @Test
    public void job6_consentIsStoredAndStartsTheSdkAndExitAsksFirst() throws Exception {
        store.putBoolean("global_showboard", false);
        screen.start();
        screen.settle(2500);
        on(FirstLoadTipsActivity.class);
        // The engine's context is cleared first, so the later assertSame proves that agreeing sets
        // it again.
        RtcEngine.getInstance().impl.appContext = null;
        tap("tv_exit");
        // Exit asks for confirmation first, and tapping tv_right leaves the tips screen open,
        // since its tv_content link is tapped next.
        assertTrue(shows("继续使用"));
        tap("tv_right");
        tapLink("tv_content");
        on(WebviewActivity.class);
        // The intent_key extra carries the address of the page to show.
        assertEquals("https://service.host.example/service.html", screen.current().getIntent().getStringExtra("intent_key"));
        screen.back();
        on(FirstLoadTipsActivity.class);
        tap("tv_agree");
        on(MeetingFirstPageActivity.class);
        // Agreeing both stores the consent flag and starts the SDK, which gives the engine the
        // application context.
        assertTrue(store.getBoolean("new_show_server_tips", false));
        assertSame(app, RtcEngine.getInstance().impl.appContext);
    }

    @Test
    public void job7_firstPageOffersLoginAndShowsTheUpdateAndTheDialogAsked() throws Exception {
        returningUser();
        // The server's private release JSON is edited in place, so the first page reports the
        // newer version; the shown text joins the version and the download size.
        java.lang.reflect.Field release = MeetingServer.class.getDeclaredField("release");
        release.setAccessible(true);
        ((JSONObject) release.get(MeetingServer.get())).put("version", "1.5.0");
        // The dialog extra of 1 makes the first page show the expired-login message that is
        // checked below.
        open(MeetingFirstPageActivity.class, new Intent().putExtra("dialog", 1));
        assertTrue(shows("v1.5.0(38MB)"));
        assertTrue(shows("登录已失效，请重新登录"));
        tap("iv_close_dialog");
        tap("tv_login");
        on(LoginActivity.class);
    }

    @Test
    public void job8_loginChecksTheAgreementAndPasswordThenStoresTheAccount() throws Exception {
        returningUser();
        open(MeetingFirstPageActivity.class, new Intent());
        tap("tv_login");
        on(LoginActivity.class);
        type("et_account", "13800000001");
        type("et_pwd", "Zw000000");
        tap("tv_login");
        // Without the agreement ticked, login shows only this hint.
        assertTrue(shows("请先阅读并勾选同意《服务协议》和《隐私政策》"));
        screen.settle(2100);
        tap("checkbox_agree_protocol");
        // Real time rather than looper time must pass between taps on the login button, as it must
        // for the join button below.
        Thread.sleep(1100);
        tap("tv_login");
        // A wrong password brings the server's error text.
        waitFor(() -> shows("用户名或密码错误"));
        type("et_pwd", "Zw123456");
        Thread.sleep(1100);
        tap("tv_login");
        on(com.ralterio.meeting.home.page.HomePageActivity.class);
        // The account list keeps what was typed, a phone number, while login_account keeps the
        // account the server returned for it.
        assertEquals("[\"13800000001\"]", store.getString("login_account_list", ""));
        assertEquals("zhangwei", store.getString("login_account", ""));
        // A token login with the stored token succeeds, so the token came from this login.
        assertEquals(0, JNISudiNetProtocol.loginByToken("zhangwei", store.getString("login_token", ""),
                new cn.meldenia.netprotocol.JNICommType(), new cn.meldenia.netprotocol.JNICommType()));
    }

    @Test
    public void job9_savedAccountsCanBePickedAndDeleted() {
        returningUser();
        // The order of the stored list matters: its first entry fills the account field.
        store.putString("login_account_list", "[\"lina@example.com\",\"13800000001\"]");
        open(MeetingFirstPageActivity.class, new Intent());
        tap("tv_login");
        on(LoginActivity.class);
        assertEquals("lina@example.com", ((TextView) screen.find("et_account", 1)).getText().toString());
        tap("iv_arrow_down");
        tap("13800000001");
        assertEquals("13800000001", ((TextView) screen.find("et_account", 1)).getText().toString());
        tap("iv_arrow_down");
        screen.tap("iv_delete", 1);
        screen.settle(0);
        // After one of the two entries is deleted, the stored JSON array splits on commas into one
        // piece, so one account remains.
        assertEquals(1, store.getString("login_account_list", "").split(",").length);
    }

    @Test
    public void job10_agreementLinksGetTheirAddressesFromTheSdk() {
        returningUser();
        open(MeetingFirstPageActivity.class, new Intent());
        tap("tv_login");
        on(LoginActivity.class);
        LoginActivity login = (LoginActivity) screen.current();
        // The addresses come from the SDK on another thread, so the test waits until the service
        // address is set before reading either one.
        waitFor(() -> !login.getServiceProtocolUrl().isEmpty());
        assertEquals("http://localhost/agreement/privacy", login.getPrivacyUrl());
        // The first link in read_private opens the service agreement, as the asserted address
        // shows.
        tapLink("read_private");
        on(WebviewActivity.class);
        assertEquals("http://localhost/agreement/service", screen.current().getIntent().getStringExtra("intent_key"));
    }

    @Test
    public void job11_retrievePasswordSendsAndChecksTheCode() {
        returningUser();
        open(MeetingFirstPageActivity.class, new Intent());
        tap("tv_login");
        on(LoginActivity.class);
        tap("tv_forget_pwd");
        on(RetrievePwdActivity.class);
        type("et_newpwd", "13800000003");
        tap("tv_forget_pwd");
        // lastCodeFor returns the code the server sent to that phone, and it is typed back as a
        // person would type it from the message.
        waitFor(() -> MeetingServer.get().lastCodeFor("13800000003") != null);
        type("et_pwd", MeetingServer.get().lastCodeFor("13800000003"));
        tap("tv_verify");
        on(SetNewPwdActivity.class);
        // Verifying the code stores the phone as login_show_account; job12 writes that key itself
        // before opening the new-password screen.
        assertEquals("13800000003", store.getString("login_show_account", ""));
    }

    @Test
    public void job12_theNewPasswordWorksAtTheNextLogin() {
        returningUser();
        // The code is requested through the protocol directly, so the retrieve screen is skipped.
        assertEquals(0, JNISudiNetProtocol.getValidateCode("13800000003", 1));
        String code = MeetingServer.get().lastCodeFor("13800000003");
        store.putString("login_show_account", "13800000003");
        open(SetNewPwdActivity.class, new Intent().putExtra("verify_code", code));
        type("et_newpwd", "Wf654321");
        // A confirmation that does not match keeps the screen open, as the next assertion checks.
        type("et_pwd", "Wf654320");
        tap("tv_modify");
        assertTrue(screen.current() instanceof SetNewPwdActivity);
        type("et_pwd", "Wf654321");
        tap("tv_modify");
        waitFor(() -> !(screen.current() instanceof SetNewPwdActivity));
        // The new password works for a password login to the wangfang account, which the phone
        // number above was reset for.
        assertEquals(0, JNISudiNetProtocol.loginByPwd("wangfang", "Wf654321", new JNILoginInfo()));
    }

    @Test
    public void job13_aVisitorLogsInVerifiesThePhoneAndJoinsTheRoom() throws InterruptedException {
        returningUser();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        tokenOf("lina", "Ln123456");
        cn.meldenia.netprotocol.JNICommType room = new cn.meldenia.netprotocol.JNICommType();
        // A room is created by another account for the visitor to join.
        assertEquals(0, JNISudiNetProtocol.createRoom(new cn.meldenia.netprotocol.JNIRoomInfo(), false, room, ""));
        // Clearing the default tag and the initialized flag makes the visitor path start fresh;
        // the tag is later expected to begin with visitor.
        MiguVideoApplicaition.Companion.setDefaultTag("");
        MiguVideoApplicaition.Companion.setInitialized(false);
        open(JoinRoomActivity.class, new Intent().putExtra("is_visitor", true));
        type("edt_nickname", "访客小王");
        type("edt_room_number", room.str);
        tap("join_room");
        // A visitor's join first goes to phone verification.
        on(PhoneValidateActivity.class);
        assertTrue(MiguVideoApplicaition.Companion.getDefaultTag().startsWith("visitor"));
        type("edt_phone_number", "13800000002");
        tap("tv_get_validate_code");
        waitFor(() -> MeetingServer.get().lastCodeFor("13800000002") != null);
        type("edt_validate_code", MeetingServer.get().lastCodeFor("13800000002"));
        tap("tv_validate");
        // After verification the app returns to the join screen with the typed fields.
        on(JoinRoomActivity.class);
        Thread.sleep(1100); // the join button drops a tap within a second (wall clock) of the last one
        tap("join_room");
        // The stored room_id turning to the room's number is the sign that the join went through.
        waitFor(() -> room.str.equals(store.getString("room_id", "")));
    }

    @Test
    public void job14_visitorPhoneIsVerifiedBySmsCode() {
        returningUser();
        // The visitorAccount extra names the visitor whose phone is checked.
        open(PhoneValidateActivity.class, new Intent().putExtra("visitorAccount", "visitor1"));
        PhoneValidateActivity validate = (PhoneValidateActivity) screen.current();
        type("edt_phone_number", "13800000002");
        tap("tv_get_validate_code");
        waitFor(() -> MeetingServer.get().lastCodeFor("13800000002") != null);
        type("edt_validate_code", MeetingServer.get().lastCodeFor("13800000002"));
        tap("tv_validate");
        waitFor(validate::isFinishing);
        // Success finishes the screen with RESULT_OK and a true verify_code in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        assertTrue(shadowOf(validate).getResultIntent().getBooleanExtra("verify_code", false));
    }

    @Test
    public void job16_anotherLoginLeadsToTheFirstPageWithItsDialog() throws Exception {
        returningUser();
        store.putString("login_token", tokenOf("zhangwei", "Zw123456"));
        open(LoginActivity.class, new Intent());
        // The server's private observer is fetched by reflection and told that another login
        // happened, as the server reports a login from a second device.
        java.lang.reflect.Field observer = MeetingServer.class.getDeclaredField("observer");
        observer.setAccessible(true);
        ((JNISudiObserver) observer.get(MeetingServer.get())).onOthersLogin();
        on(MeetingFirstPageActivity.class);
        waitFor(() -> shows("您的账号已在其他设备登录"));
        // The default x means the assertion passes only if the token was stored as an empty
        // string.
        assertEquals("", store.getString("login_token", "x"));
    }

    @Test
    public void job17_debugEntryOpensTheSplash() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The route path opens MainActivity, and its text view leads to the splash.
        screen.open("/app/main");
        on(MainActivity.class);
        tap("text");
        on(SplashActivity.class);
    }
}
