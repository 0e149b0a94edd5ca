/*
 * Forwards each (position, item) call to the chat list adapter's item-action listener, and does
 * nothing when that listener is unset.
 */
package com.ralterio.meeting.meeting.chat

import app.chat.ChatListAdapter
import app.chat.item.ChatMessageItem

class MeetChatItemActionForwarder(private val adapter: ChatListAdapter) : (Int, ChatMessageItem?) -> Unit {

    override fun invoke(position:Int,item: ChatMessageItem?){
        adapter.itemActionListener?.invoke(position,item)
    }

}
