/*
 * Address, port, type and credentials for one server entry; this class does not implement
 * Serializable.
 */
package cn.meldenia.netprotocol.basicDataStructure;

public class JNIIceServerInfo {
    public int type = 0;
    public String host = "";//域名或ip
    public int port = 0;//端口
    public String username = "";
    public String password = "";
}
