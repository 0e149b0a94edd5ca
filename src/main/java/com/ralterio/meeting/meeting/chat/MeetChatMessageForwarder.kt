/*
 * Exposes the chat list adapter's message listener as a one-argument function and passes each item
 * on only when a listener is set.
 */
package com.ralterio.meeting.meeting.chat

import app.chat.ChatListAdapter
import app.chat.item.ChatMessageItem

class MeetChatMessageForwarder(private val adapter: ChatListAdapter) : (ChatMessageItem?) -> Unit {

    override fun invoke(item: ChatMessageItem?){
        adapter.messageListener?.invoke(item)
    }

}
