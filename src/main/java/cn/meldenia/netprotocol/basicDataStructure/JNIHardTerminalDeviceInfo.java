/*
 * Serializable holder for a single nickname string, empty by default.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

public class JNIHardTerminalDeviceInfo implements Serializable {

    public String nickName = "";
}
