/*
 * Holds chat messages in one shared instance and hands them out as sorted pages counted from the
 * newest end. Readers always copy the set to a list and sort it, using ChatMessageItem's own
 * ordering. getLastTimestamp returns the first message in that order whose sendStatus is 0. If
 * none exists, it falls back to elapsedRealtime plus the application startup time.
 */
package app.meeting.message

import android.os.SystemClock
import app.chat.item.ChatMessageItem
import app.meeting.roomdata.PageResult
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.application.MiguVideoApplicaition

/**
 * MessageCache keeps chat messages and hands them out page by page.
 */
class MessageCache private constructor() {
    /**
     * Being a set, duplicates are decided by ChatMessageItem equality.
     */
    var messages:MutableSet<ChatMessageItem>?= mutableSetOf()
    fun clearMessages(){
        messages?.clear()
    }

    fun getLastTimestamp(): Long? {
        val messages = messages?.toMutableList()
        messages?.sort()
        messages?.forEach {
            val message = it.message
            if(message!=null && message.sendStatus==0){
                return message.timestamp;
            }
        }
        return SystemClock.elapsedRealtime()+ MiguVideoApplicaition.getInstance().startupTime;
    }

    fun addMessages(msgs: List<ChatMessageItem>) {
        // The call is skipped only when every message is already present; on a partial overlap all
        // of them are added again and the set drops the equal ones, with the new batch first in
        // insertion order.
        if(this.messages?.containsAll(msgs)==true)return
        val messages = this.messages?.toMutableList()
        messages?.addAll(0,msgs)
        messages?.let {
            this.messages?.clear()
            this.messages?.addAll(it)
        }
    }
    fun addMessage(message: ChatMessageItem) {
        if(this.messages?.contains(message)==true)return
        this.messages?.add(message)
    }
    fun getPage(pageNum:Int, pageSize: Int): PageResult<ChatMessageItem> {
        val messages = messages?.toMutableList()
        messages?.sort()
        // Page 1 is the last pageSize messages; with 25 messages and a page size of 10, page 1 is
        // 15 to 25, page 2 is 5 to 15 and page 3 is 0 to 5.
        val from = if(messages!!.size>pageSize*pageNum){
            messages.size-pageSize*pageNum
        }else{
            0
        }
        val to = if (messages.size>pageSize*pageNum){
            from + pageSize
        }else{
            // pageNum must be between 1 and totalPages: page 4 of 25 gives a "to" of -5, and page
            // 0 gives a "to" past the end, and subList throws in both cases.
            messages.size-pageSize*(pageNum-1)
        }
        val pageResult = PageResult<ChatMessageItem>()
        val subList = messages.subList(
            from,
            to
        )
        pageResult.items = ArrayList(subList)
        pageResult.pageInfo = JNIDataPageInfo()
        pageResult.pageInfo?.pageNum = pageNum
        pageResult.pageInfo?.pageSize = pageSize
        pageResult.pageInfo?.totalDatas = messages.size
        pageResult.pageInfo?.totalPages =
            if(this.messages!!.size%pageSize!=0) messages.size/pageSize +1 else  messages.size/pageSize
        return pageResult
    }

    companion object{
        /**
         * The private constructor makes this the only instance, created through Holder.
         */
        val DEFAULT: MessageCache = Holder.INSTANCE
    }

    object Holder {
        val INSTANCE = MessageCache()
    }
}
