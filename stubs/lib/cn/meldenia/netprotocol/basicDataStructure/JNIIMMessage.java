package cn.meldenia.netprotocol.basicDataStructure;

import cn.meldenia.netprotocol.JNIParticipantInfo;

import java.util.ArrayList;

/**
 * Stand-in for the SudiNetProtocol SDK's in-meeting chat message. target 0 = everyone, 1 = the
 * listed receivers; sendStatus 0 sent, 1 failed, 2 sending; msgType 0 = text; isResend marks a retry.
 */
public class JNIIMMessage {
    public long id;
    public long timestamp;
    public String content = "";
    public JNIParticipantInfo sender;
    public ArrayList<JNIParticipantInfo> receivers = new ArrayList<>();
    public int target;
    public int sendStatus;
    public int msgType;
    public boolean isResend;
}
