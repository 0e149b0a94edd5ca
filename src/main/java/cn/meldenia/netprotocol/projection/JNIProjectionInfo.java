/*
 * Four text fields for one projection target, each defaulting to an empty string.
 */
package cn.meldenia.netprotocol.projection;

public class JNIProjectionInfo {

    public String name = "";
    public String serialNumber = "";
    public String projectionCode = "";
    public String wsAddress = "";
}
