/*
 * One list group: a yyyyMMdd date string and that day's appointment rooms.
 */
package app.meet.appointment;

import cn.meldenia.netprotocol.JNIAppointRoomInfo;

import java.util.ArrayList;

public class AppointmentDay {
    public String date;
    public ArrayList<JNIAppointRoomInfo> appointments = new ArrayList<>();
}
