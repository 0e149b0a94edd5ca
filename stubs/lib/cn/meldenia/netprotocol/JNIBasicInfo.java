package cn.meldenia.netprotocol;

import java.util.ArrayList;

/**
 * Stand-in for the SudiNetProtocol SDK's client parameters (setParams/getParams): the servers to
 * reach and what this terminal reports about itself.
 */
public class JNIBasicInfo {
    public ArrayList<JNIServerInfo> serverInfos = new ArrayList<>();
    public int terminalType;
    public String appVersion = "";
    public String macAddr = "";
}
