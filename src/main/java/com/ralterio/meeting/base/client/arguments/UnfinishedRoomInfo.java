/*
 * Serializable holder for a room's id, host account, password, subject, remaining time, role,
 * order and the user's audio, video, share, hand and speaking states.
 */
package com.ralterio.meeting.base.client.arguments;

import java.io.Serializable;

public class UnfinishedRoomInfo implements Serializable {
    public String roomId = "";
    public String hostAccount = "";
    public String password = "";
    public String subject = "";
    public int remainTime = 0;
    public int role = 1;
    /**
     * Audio output, audio input and video start on, while share, hand and speaking start off.
     */
    public boolean audioOutStatus = true;
    public boolean audioInStatus = true;
    public boolean videoStatus = true;
    public boolean shareStatus = false;
    public boolean handStatus = false;
    public boolean speakStatus = false;
    public int order = 0;
}
