/*
 * A plain data holder with public mutable fields. Strings default to empty and ints to zero except
 * role 1; the audio and video flags start true and the share, hand and speak flags start false.
 */
package cn.meldenia.netprotocol;

public class JNIUnfinishedRoomInfo {
    public String roomId = "";
    public String hostAccount = "";
    public String password = "";
    public String subject = "";
    public int remainTime = 0;
    public int role = 1;
    public boolean audioOutStatus = true;
    public boolean audioInStatus = true;
    public boolean videoStatus = true;
    public boolean shareStatus = false;
    public boolean handStatus = false;
    public boolean speakStatus = false;
    public int order = 0;
}
