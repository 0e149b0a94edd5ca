/*
 * Holds one organization tree node, with its id, name, parent id and child flag, and prints it as
 * a single labelled line.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

public class JNISudiOrgInfoNode implements Serializable{
    public int orgId = 0;
    public String orgName = "";
    public int parentId = 0;
    public boolean hasChild = false;
    
    @Override
    public String toString()
    {
        return "orgId:" + String.valueOf(orgId) + " orgName:" + orgName + " parentId:" +String.valueOf(parentId) + " hasChild:" + String.valueOf(hasChild);
    }
}
