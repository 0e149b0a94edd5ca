/*
 * Holds one contact-tree node, either a department or a member, with a selection flag. Equality
 * compares the type plus the member account or department id. Hashing uses only the type, so equal
 * nodes always hash alike.
 */
package com.sellavo.video.base.entity

import cn.meldenia.netprotocol.JNIOrgInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo

import java.io.Serializable

/**
 * 通讯录树节点
 */
class OrgInfo : Serializable {
    var type: Int? = null
    var memberInfo: JNIOrgMemberInfo? = null
    var departInfo: JNIOrgInfo? = null
    var isSelected = false
    companion object {
        const val INFO_TYPE_DEPART = 0
        const val INFO_TYPE_MEMBER = 1

    }

    override fun equals(other: Any?): Boolean {

        if (other == null) return false
        if (other !is OrgInfo) return false

        // Any type other than department, including null, is compared as a member by account. For
        // example, two type 1 nodes with the same account are equal even if their other fields
        // differ.
        if (type == null || type != INFO_TYPE_DEPART) {
            return type == other.type && memberInfo?.account == other.memberInfo?.account
        }
        return type == other.type && departInfo?.orgId == other.departInfo?.orgId
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }
}
