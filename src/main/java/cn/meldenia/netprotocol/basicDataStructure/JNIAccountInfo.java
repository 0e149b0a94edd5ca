/*
 * Holds one account's contact and profile text, each field starting as an empty string rather than
 * null.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

public class JNIAccountInfo implements Serializable {

    public String phone = "";
    public String email = "";
    public String username = "";
    public String userOrgName = "";
    public String userIcon = "";

}
