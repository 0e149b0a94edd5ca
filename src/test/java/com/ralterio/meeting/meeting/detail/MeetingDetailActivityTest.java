/*
 * Robolectric tests of the reservation detail screen against MeetingServer. Each test logs in
 * through Meetings, creates a reservation and opens MeetingDetailActivity with its ruid under the
 * "meeting_ruid" extra, then drives the screen's views. Most tests go through open, so the loaded
 * details are in place before any view is read. The cases cover the shown title, number and count
 * with the copy button, a member change refused for an account that did not create the
 * reservation, cancelling by the creator, copying when loading fails, and the wait prompt across a
 * recreate. Server state is checked directly through JNISudiNetProtocol after the screen acts.
 */
package com.ralterio.meeting.meeting.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;

import e.a.a.b.meetingdetail.WaitMeetingDialog;

import host.sdk.MeetingServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A reservation's details and its invitation copy; its creator cancels it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDetailActivityTest {
    /**
     * Builds the detail screen for ruid and waits for getAppointRoomInfo to be non-null. The
     * cancelled-meeting test builds its activity itself, because its details never load and this
     * condition would not be met.
     */
    private MeetingDetailActivity open(String ruid) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class)
                .putExtra("meeting_ruid", ruid);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait begins.
        MeetingDetailActivity activity = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
        Meetings.until(() -> activity.getAppointRoomInfo() != null);
        return activity;
    }

    @Test
    public void showsTheReservationAndCopiesItsInvitation() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        // The reservation is made with one other account, and the screen is expected to show
        // 参会人数：1 for it.
        MeetingDetailActivity activity = open(Meetings.reserve("产品发布会", "lina"));
        // The room number is assigned by the server, so it is read back from the loaded details.
        // Both the label and the copied text are checked against it.
        String number = activity.getAppointRoomInfo().roomInfo.roomId;
        assertEquals("产品发布会", ((TextView) activity.findViewById(R.id.tv_meet_title)).getText().toString());
        assertEquals("会议号：" + number, ((TextView) activity.findViewById(R.id.tv_meet_number)).getText().toString());
        assertEquals("参会人数：1", ((TextView) activity.findViewById(R.id.tv_meet_participants)).getText().toString());

        // The clipboard must then hold only the number line, with the same prefix the label shows;
        // the first item of the primary clip is compared.
        activity.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("会议号：" + number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aRefusedChangeOfTheMembersIsShown() throws Exception {
        Meetings.logIn("lina", "Ln123456");
        String ruid = Meetings.reserve("周会", "zhangwei");
        Meetings.switchTo("zhangwei", "Zw123456"); // an invitee, not the reservation's creator
        // ToastUtil is given the test application as its context before the screen opens, so the
        // refusal's toast has a context to be made from.
        ToastUtil.appContext = RuntimeEnvironment.getApplication();
        MeetingDetailActivity activity = open(ruid);
        JNIOrgMemberInfo wangfang = new JNIOrgMemberInfo();
        wangfang.uuid = "wangfang";
        wangfang.name = "王芳";
        activity.showMembers(List.of(wangfang), "MEEING_DETAIL"); // as the member chooser hands them back
        // The expected text comes from the protocol's own mapping for
        // MeetingServer.PERMISSION_LIMITED, so the test does not fix the wording.
        String refused = MeetingProtocol.getInstance().codeToMsg(MeetingServer.PERMISSION_LIMITED);
        Meetings.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The waited-for condition is asserted again, so the test fails here with both texts if
        // the toast never appears.
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCreatorCancelsTheReservation() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        String ruid = Meetings.reserve("周会");
        MeetingDetailActivity activity = open(ruid);
        // The more menu opens first, then delete is tapped in its popup. The dialog's button is
        // looked up only after that tap, so getLatestDialog finds the confirmation it opened.
        activity.findViewById(R.id.img_more).performClick();
        activity.getPopupWindow().getContentView().findViewById(R.id.tv_delete_meet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // The screen finishing marks the cancel as done. A nonzero return from
        // getAppointmentRoomDetails is then taken as the reservation being gone.
        Meetings.until(activity::isFinishing);
        // The server no longer has the reservation.
        assertTrue(JNISudiNetProtocol.getAppointmentRoomDetails(ruid, new JNIAppointRoomInfo(), new JNICommType()) != 0);
    }

    @Test
    public void copyingACancelledMeetingsEmptyDetailsDoesNotCrash() throws Exception {
        // lina taps the "会议已取消" message of a meeting zhangwei reserved and then cancelled
        Meetings.logIn("zhangwei", "Zw123456");
        String ruid = Meetings.reserve("周会", "lina");
        // The creator cancels straight through the protocol, where 0 is success. The second
        // account then opens a ruid whose details fail to load.
        assertEquals(0, JNISudiNetProtocol.cancelAppointmentRoom(ruid));
        Meetings.switchTo("lina", "Ln123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class)
                .putExtra("meeting_ruid", ruid);
        // Built here rather than through open, because open waits for details that never arrive.
        MeetingDetailActivity activity = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
        Meetings.until(() -> !activity.getDialog().isShowing()); // the details failed to load
        assertNull(activity.getAppointRoomInfo());

        activity.findViewById(R.id.iv_copy).performClick(); // no NullPointerException
        // After the tap on the copy button with no details, the screen must stay open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theWaitPromptForABusyFixedRoomOutlivesARotation() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        JNIAppointRoomInfo appointment = new JNIAppointRoomInfo();
        appointment.roomInfo.subject = "周会";
        appointment.roomInfo.roomId = "660000001"; // 一号会议室
        // The same number and type are used for the live room below, so both refer to one fixed
        // room.
        appointment.roomInfo.roomIdType = 2;
        // The reservation starts one hour ahead: 3,600,000 ms is 60 × 60 × 1000.
        appointment.roomInfo.createTimeMs = System.currentTimeMillis() + 3_600_000;
        JNICommType ruid = new JNICommType();
        // On success createAppointRoom fills ruid.str with the new reservation's id, which the
        // intent carries.
        assertEquals(0, JNISudiNetProtocol.createAppointRoom(appointment, true, ruid));
        JNIRoomInfo other = new JNIRoomInfo(); // another meeting is on in that room now
        other.roomId = "660000001";
        other.roomIdType = 2;
        // Same room number and type as the reservation, so joining it finds the room in use.
        assertEquals(0, JNISudiNetProtocol.createRoom(other, true, new JNICommType(), ""));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class)
                .putExtra("meeting_ruid", ruid.str);
        // The controller is kept so recreate can be called later. controller.get() returns the
        // current instance, which is why every lookup goes through it.
        ActivityController<MeetingDetailActivity> controller = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup();
        Meetings.until(() -> controller.get().getAppointRoomInfo() != null);
        controller.get().findViewById(R.id.join_room).performClick();
        Meetings.until(() -> controller.get().getSupportFragmentManager().findFragmentByTag("WaitMeetingDialog") != null);
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("WaitMeetingDialog"));

        controller.recreate(); // the phone is turned
        // After recreate, the new activity's fragment manager must still hold the prompt under its
        // tag, carrying the same reservation.
        WaitMeetingDialog dialog = (WaitMeetingDialog) controller.get().getSupportFragmentManager().findFragmentByTag("WaitMeetingDialog");
        assertEquals(ruid.str, dialog.getAppointRoomInfo().ruid);
    }
}
