/*
 * Network measurements, with both bandwidths held as text and delay as an integer defaulting to
 * zero.
 */
package cn.meldenia.netprotocol.basicDataStructure;

public class JNINetworkQuality {

    public String uploadBandwidth = "";
    public String downloadBandwidth = "";
    public int delay = 0;
}
