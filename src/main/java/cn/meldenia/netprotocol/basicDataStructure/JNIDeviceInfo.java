/*
 * Serializable description of one device, held as text fields that start as empty strings rather
 * than null.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

public class JNIDeviceInfo implements Serializable {

    public String serialNumber = "";
    public String deviceModel = "";
    public String deviceName = "";
    public String deviceOrgName = "";
    public String deviceVersion = "";

}
