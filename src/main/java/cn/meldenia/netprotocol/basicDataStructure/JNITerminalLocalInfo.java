/*
 * Two text fields describing the local terminal, both empty by default.
 */
package cn.meldenia.netprotocol.basicDataStructure;

public class JNITerminalLocalInfo {


    public String ability = "";
    public String functionality = "";

}
