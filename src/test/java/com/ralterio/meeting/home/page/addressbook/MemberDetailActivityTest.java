package com.ralterio.meeting.home.page.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIRoomObserver;
import cn.meldenia.netprotocol.JNISudiObserver;
import com.ralterio.meeting.home.R;
import com.ralterio.meeting.home.page.addressbook.member.MemberDetailActivity;

import app.meeting.MeetingProtocol;
import host.sdk.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 36: a member's detail, and the switch that makes them a frequent contact. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailActivityTest {
    @Test
    public void showsTheMemberAndTheSwitchAddsAFrequentContact() {
        MeetingServer.reset();
        MeetingProtocol.roomProtocolApi.init(new JNISudiObserver(), new JNIRoomObserver());
        assertEquals(0, MeetingProtocol.roomProtocolApi.loginByPwd("zhangwei", "Zw123456", new JNILoginInfo()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("account", "lina");
        MemberDetailActivity activity = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李娜", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000002", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        ((Switch) activity.findViewById(R.id.switch_contacts)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MeetingServer.get().toString(), frequent().contains("lina"));
    }

    private static String frequent() {
        java.util.ArrayList<cn.meldenia.netprotocol.JNIOrgMemberInfo> out = new java.util.ArrayList<>();
        cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo in = new cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo();
        in.pageNum = 1;
        in.pageSize = 20;
        MeetingServer.get().getFrequentContacts(in, out, new cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo());
        StringBuilder sb = new StringBuilder();
        for (cn.meldenia.netprotocol.JNIOrgMemberInfo m : out) sb.append(m.account).append(' ');
        return sb.toString();
    }
}
