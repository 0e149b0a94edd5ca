/*
 * Serializable record of one meeting room, where type starts at -1 rather than 0, so an unset type
 * differs from type 0.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

public class JNIMeetingRoom implements Serializable {

    public int type = -1;
    public String id = "";
    public String name = "";
    public int status = 0;
    public int capacity = 0;
    public String shortNum = "";
    public String expiredDate = "";
    public String roomIcon = "";
}
