/*
 * Serializable user record that nests a device record and an account record alongside an id, a
 * status and a terminal type.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

public class JNIUserInfo implements Serializable {

    public String uuid;
    public int status;
    public int terminalType;
    public JNIDeviceInfo deviceInfo;
    public JNIAccountInfo accountInfo;

    /**
     * Creates fresh nested device and account objects, so each new user starts with its own
     * non-null sub-records that no other user shares.
     */
    public JNIUserInfo() {
        this.uuid = "";
        this.status = 0;
        this.terminalType = 0;
        this.deviceInfo = new JNIDeviceInfo();
        this.accountInfo = new JNIAccountInfo();
    }

    @Override
    public String toString() {
        // Nested records print through their own toString, and JNIDeviceInfo and JNIAccountInfo
        // define none, so they show as class name and hash code.
        return "JNIUserInfo{" +
                "uuid='" + uuid + '\'' +
                ", status=" + status +
                ", terminalType=" + terminalType +
                ", deviceInfo=" + deviceInfo +
                ", accountInfo=" + accountInfo +
                '}';
    }
}
