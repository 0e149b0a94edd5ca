/*
 * Request parameters naming a target account, an operation code and a maximum duration.
 */
package cn.meldenia.netprotocol.basicDataStructure;

public class JNIPtzControlParam {
    public String targetAccount = "";
    public int operation = 0;
    public int maxDuration = 0;
}
