/*
 * Describes one department node in a company tree, linked to its parent by id, with flags saying
 * whether it has child departments or members and a member count.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 公司部门信息
 */
public class JNIOrgInfo implements Serializable {
    public int orgId = 0;             ///< 部门ID
    public String orgName = "";       ///< 部门名称
    public int parentId;              ///< 部门父ID
    public boolean hasChild;          ///< 该部门是否含有子部门
    public boolean hasMember;         ///< 该部门是否含有成员
    public int numOfEmp;              ///< 部门用户数量

    /**
     * Prints five fields and leaves out numOfEmp.
     */
    @Override
    public String toString() {
        return "orgId:" + String.valueOf(orgId)
                + " orgName:" + orgName
                + " parentId:" + String.valueOf(parentId)
                + " hasChild:" + String.valueOf(hasChild)
                + " hasMemeber:" + String.valueOf(hasMember);
    }
};
