/*
 * Serializable group record whose id, type and member count default to zero and whose name and
 * icon default to empty strings.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

public class JNIGroupInfo implements Serializable {

    public int groupId = 0;
    public String groupName = "";
    public int numOfPeople = 0;
    public String groupIcon = "";
    public int type = 0;
}
