package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

/**
 * Stand-in for the SudiNetProtocol SDK's cloud-room record, passed between screens in an Intent.
 */
public class JNIConferenceRoom implements Serializable {
    public String roomSubject = "";
    public String roomId = "";
    public int capacity;
}
