/*
 * Wraps a list of meeting-room records; a new instance starts with an empty list rather than null.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;
import java.util.ArrayList;

public class JNIAllMeetingRooms implements Serializable {
    public ArrayList<JNIMeetingRoom> fixedMeetingRooms;

    public JNIAllMeetingRooms() {
        fixedMeetingRooms = new ArrayList<>();
    }

}
