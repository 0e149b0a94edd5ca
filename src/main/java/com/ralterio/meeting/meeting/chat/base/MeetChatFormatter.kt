package com.ralterio.meeting.meeting.chat.base

import app.chat.item.MessageHolder
import app.chat.item.TextMessageHolder
import app.chat.item.UnsupportedItemHolder

/**
 * The kinds of chat rows, by message type (0 = text); the list's view type is the ordinal.
 */
enum class MeetChatFormatter {
    TEXT, UNSUPPORTED;

    /** A new row holder for this kind. */
    val formatter: MessageHolder
        get() = if (this == TEXT) TextMessageHolder() else UnsupportedItemHolder()

    companion object {
        @JvmStatic
        fun formatterFactory(msgType: Int): MeetChatFormatter = if (msgType == 0) TEXT else UNSUPPORTED
    }
}
