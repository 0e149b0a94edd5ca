/*
 * Serializable list item that wraps an organization department or member, with equality keyed on
 * type plus the wrapped id.
 */
package com.ralterio.meeting.base.entity

import cn.meldenia.netprotocol.JNIOrgInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo

import java.io.Serializable

class OrgInfo : Serializable {
    var isSelected = false
    var type:Int? = null
    /**
     * Defaults to 2, the same value as CONTACT.
     */
    var itemType = 2
    var memberInfo: JNIOrgMemberInfo? = null
    var departInfo: JNIOrgInfo? = null
    var name = ""
    var callTimes: Long = 0
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is OrgInfo) return false
        // Any other type, null included, compares member accounts; two department items with the
        // same orgId are equal whatever their names.
        return if (type == INFO_TYPE_DEPART) {
            type == other.type && departInfo?.orgId == other.departInfo?.orgId
        } else {
            type == other.type && memberInfo?.account == other.memberInfo?.account
        }
    }

    override fun hashCode(): Int {
        // Only type is hashed, which keeps equal items on equal hashes but puts every item of one
        // type in one bucket.
        return type.hashCode()
    }

    companion object {
        const val INFO_TYPE_DEPART = 0
        const val INFO_TYPE_MEMBER = 1
        const val CONTACT = 2
        const val CONTACT_TITLE = 3
        const val ORGANIZE = 4
        const val GROUP = 5
    }
}
