/*
 * Robolectric test of the reservation edit screen. A reservation with one invitee is created, and
 * ModifyDetailActivity opens on its ruid. Once the title field shows the loaded subject, the
 * subject is replaced and saved. The result code and a fresh read of the details from the server
 * confirm that the new subject was stored and the single participant kept.
 */
package com.ralterio.meeting.meeting.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.meeting.Meetings;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.detail.modify.ModifyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reservation's loaded subject is edited and saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class ModifyDetailActivityTest {
    @Test
    public void savesTheEditedSubject() throws Exception {
        Meetings.logIn("zhangwei", "Zw123456");
        String ruid = Meetings.reserve("周会", "lina");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyDetailActivity.class)
                .putExtra("meeting_ruid", ruid);
        ModifyDetailActivity activity = Robolectric.buildActivity(ModifyDetailActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.edt_room_title);
        // The field is filled with the reservation's subject, so the new text is typed only after
        // "周会" shows. Otherwise the edit could race the load.
        Meetings.until(() -> title.getText().toString().equals("周会"));

        title.setText("周会（改期）");
        activity.findViewById(R.id.tv_modify).performClick();
        Meetings.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JNIAppointRoomInfo saved = new JNIAppointRoomInfo();
        // A 0 return means the details were read; the subject and participants are then checked on
        // that copy.
        assertEquals(0, JNISudiNetProtocol.getAppointmentRoomDetails(ruid, saved, new JNICommType()));
        assertEquals("周会（改期）", saved.roomInfo.subject);
        // Saving a new subject leaves the one account added at reservation time in place.
        assertEquals(1, saved.participantInfoArrayList.size());
    }
}
