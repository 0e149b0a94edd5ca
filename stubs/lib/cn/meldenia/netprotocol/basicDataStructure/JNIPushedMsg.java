package cn.meldenia.netprotocol.basicDataStructure;

/**
 * Stand-in for the SudiNetProtocol SDK's pushed (inbox) message. type 0 = meeting invitation,
 * 1 = notification; ruid names the appointment it is about.
 */
public class JNIPushedMsg {
    public long id;
    public long timestamp;
    public String content = "";
    public boolean unreadFlag;
    public int type;
    public String ruid = "";
}
