/*
 * Shows chat messages in a RecyclerView, drawing each row through a formatter object picked by the
 * message's msgType. addMessage appends a message, recomputes every row's timeLabel through
 * updateTimeLabels, and refreshes the whole list. onBindViewHolder rebuilds a row's content view
 * only when its msgType differs from the one last bound to that holder; otherwise it reuses the
 * formatter and just rebinds. Binding reads the stored login account and nickname from
 * KeyValueStore, and time grouping keeps its running state in CommonUtils.baseTime and
 * CommonUtils.lastTime.
 */
package app.chat

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.item.ChatMessageItem
import app.avatar.AvatarLoader
import app.common.CommonUtils
import app.common.KeyValueStore
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.chat.base.MeetChatFormatter
import java.util.Date

class ChatListAdapter(
    context: Context
) : RecyclerView.Adapter<ChatListAdapter.MessageHolder>() {
  /**
   * Kept in display order; updateTimeLabels walks it from the end backwards.
   */
  var messages: MutableList<ChatMessageItem> = mutableListOf<ChatMessageItem>()
  /**
   * Rows call these through selectAction and itemAction, which are reassigned on every bind so
   * they reach whatever listener is set at that moment.
   */
  var messageListener: ((ChatMessageItem?) -> Unit)? = null
  var itemActionListener: ((Int, ChatMessageItem?) -> Unit)? = null
  var context: Context? = context

  fun addMessage(msg: ChatMessageItem) {
    // 防止重复添加相同消息
    if (messages.contains(msg)) {
      // Duplicates are detected with ChatMessageItem equality, so an equal item is dropped
      // silently.
      return
    }

    messages.add(msg)

    // 更新 timeLabel 显示逻辑
    updateTimeLabels()

    // A full refresh is used because one insert can change the labels of earlier rows as well.
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int {
    return messages.size
  }

  override fun getItemViewType(position: Int): Int {
    // The view type is the ordinal of the formatter kind; a null message or msgType throws here.
    return MeetChatFormatter
      .formatterFactory(messages[position].message?.msgType!!)
      .ordinal
  }

  override fun onBindViewHolder(
    holder: MessageHolder,
    i: Int
  ) {
    var mItem = messages[i]

    // 设置操作回调
    mItem.itemAction = { position: Int, item: ChatMessageItem -> itemActionListener?.invoke(position, item) }
    mItem.selectAction = { item: ChatMessageItem -> messageListener?.invoke(item) }

    // 如果消息类型改变，重新创建 formatter
    if (holder.boundMsgType != mItem.message?.msgType) {
      // boundMsgType starts null, so the first bind of any holder always builds a content view.
      holder.boundMsgType = mItem.message?.msgType

      // 清除之前的视图
      holder.container?.removeAllViews()

      // 创建新的 formatter
      val formatterWrapper: MeetChatFormatter = MeetChatFormatter
        .formatterFactory(mItem.message?.msgType!!)
      val newFormatter = formatterWrapper.formatter
      holder.formatter = newFormatter

      // 添加视图
      val currentContext = context
      holder.container?.addView(
        if (currentContext != null && newFormatter != null) newFormatter.createView(currentContext) else null,
        LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        )
      )
    }

    // 绑定数据
    val boundFormatter = holder.formatter
    if (boundFormatter != null) {
      // 更新 formatter 的消息引用
      boundFormatter.message = mItem

      // The message counts as our own when the sender account equals the stored login account.
      boundFormatter.isSelf = mItem.message?.sender?.account == KeyValueStore.instance.getString("login_account", "")

      // 设置 timeLabel 的显示
      if (TextUtils.isEmpty(boundFormatter.message?.timeLabel)) {
        boundFormatter.timeText?.setVisibility(View.GONE)
      } else {
        boundFormatter.timeText?.setVisibility(View.VISIBLE)
        boundFormatter.timeText?.setText(boundFormatter.message?.timeLabel)
      }

      // 设置布局显示
      var param: RelativeLayout.LayoutParams =
        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
      // Own messages put the time on the right, received ones on the left.
      param.addRule(if (boundFormatter.isSelf) RelativeLayout.ALIGN_PARENT_RIGHT else RelativeLayout.ALIGN_PARENT_LEFT)
      boundFormatter.timeText?.setLayoutParams(param)

      boundFormatter.leftContainer?.setVisibility(if (boundFormatter.isSelf) View.GONE else View.VISIBLE)
      boundFormatter.rightContainer?.setVisibility(if (boundFormatter.isSelf) View.VISIBLE else View.GONE)

      boundFormatter.rightSubtitle?.setVisibility(View.GONE)
      boundFormatter.leftSubtitle?.setVisibility(View.GONE)

      // A message is treated as private when it lists at least one receiver; for our own messages
      // only the first receiver's nickname is shown.
      var isPrivateChat: Boolean = mItem.message?.receivers?.isNotEmpty() == true

      if (boundFormatter.isSelf) {
        // 右侧（自己发送的消息）
        boundFormatter.rightSubtitle?.setVisibility(if (isPrivateChat) View.VISIBLE else View.GONE)

        if (isPrivateChat) {
          boundFormatter.rightName?.setText(
            "我对" + mItem.message?.receivers?.get(0)?.nickName + "说"
          )
        } else {
          boundFormatter.rightName?.setText("我对所有人说")
        }

        // Our own avatar is loaded from the stored login nickname, not from the message sender.
        AvatarLoader.load(
          boundFormatter.context,
          boundFormatter.rightAvatar,
          KeyValueStore.instance.getString("login_nick_name", ""),
          0
        )

        // 发送状态
        when (mItem.message?.sendStatus) {
          // 发送失败
          1 -> {
            boundFormatter.statusIcon?.setVisibility(View.VISIBLE)
            boundFormatter.sendProgress?.setVisibility(View.GONE)
          }

          // 发送成功
          0 -> {
            boundFormatter.statusIcon?.setVisibility(View.GONE)
            boundFormatter.sendProgress?.setVisibility(View.GONE)
          }

          // 发送中
          2 -> {
            boundFormatter.statusIcon?.setVisibility(View.GONE)
            boundFormatter.sendProgress?.setVisibility(View.VISIBLE)
          }

          else -> {
            boundFormatter.statusIcon?.setVisibility(View.GONE)
            boundFormatter.sendProgress?.setVisibility(View.GONE)
          }
        }
      } else {
        // 左侧（接收的消息）
        boundFormatter.statusIcon?.setVisibility(View.GONE)
        boundFormatter.sendProgress?.setVisibility(View.GONE)

        // A received private message counts as private only when its first receiver is
        // boundFormatter.account. Otherwise it is labelled as sent to everyone.
        isPrivateChat = isPrivateChat &&
          mItem.message?.receivers?.get(0)?.account == boundFormatter.account
        boundFormatter.leftSubtitle?.setVisibility(if (isPrivateChat) View.VISIBLE else View.GONE)

        if (isPrivateChat) {
          boundFormatter.leftName?.setText(
            "" + mItem.message?.sender?.nickName + "对我说"
          )
        } else {
          boundFormatter.leftName?.setText(
            "" + mItem.message?.sender?.nickName + "对所有人说"
          )
        }

        // A null sender terminalType throws here.
        AvatarLoader.load(
          boundFormatter.context,
          boundFormatter.leftAvatar,
          mItem.message?.sender?.nickName,
          mItem.message?.sender?.terminalType!!
        )
      }

      // 绑定消息内容
      boundFormatter.bindMessage(i, mItem)
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    i: Int
  ): MessageHolder {
    // Every view type inflates the same shell; the type-specific view is added into its
    // LinearLayout during binding.
    var view = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_chat_list_layout, parent, false)
    return MessageHolder(view)
  }

  // 更新时间标签
  fun updateTimeLabels() {
    // Labels are written into timeLabel, which onBindViewHolder shows in tvTime and hides when
    // empty.
    if (messages.isNotEmpty()) {
      // 显示规则：5分钟内的消息只显示一个时间
      // 以最后一条消息的时间作为初始基准
      CommonUtils.baseTime = messages.get(messages.size - 1)
        .message?.timestamp.toString()

      // Example with timestamps 0, 60000 and 400000 ms: base and last start at 400000. Row 2 sees
      // 60000, diff -340000 is below -300000, so it gets formatTime(400000) and base becomes
      // 60000. Row 1 sees 0, diff -60000, so it gets an empty label. Row 0 always gets its own
      // time.
      CommonUtils.lastTime = messages.get(messages.size - 1)
        .message?.timestamp.toString()

      var i: Int = messages.size - 1
      while (i >= 1) {
        var item: ChatMessageItem = messages.get(i)
        // After the decrement, i points at the previous message, whose time is compared while item
        // stays the newer one.
        i--
        // 前一条消息的时间
        val currentTime = messages.get(i).message?.timestamp.toString()

        var displayTime = ""

        try {
          // A null timestamp becomes the string "null", fails to parse, and that raw text becomes
          // the label.
          val currentDate: Date = Date(currentTime.toLong())

          if (CommonUtils.baseTime.isEmpty()) {
            CommonUtils.baseTime = currentTime
          }
          val baseDate: Date = Date(CommonUtils.baseTime.toLong())

          // 计算时间差（毫秒）
          val diff: Long = currentDate.getTime() - baseDate.getTime()

          // 5 分钟 = 300000 毫秒
          val fiveMinutesInMs = -5 * 60 * 1000L

          // A row is labelled only when the message before it is more than five minutes older than
          // the current base; the label is the row's own time, held in lastTime.
          if (diff < fiveMinutesInMs) {
            // 超过5分钟，显示上一个时间
            displayTime = CommonUtils.formatTime(CommonUtils.lastTime)
            // 更新基准时间
            CommonUtils.baseTime = currentTime
          } else {
            // 5 分钟内，不显示时间
            displayTime = ""
          }
        } catch (e: Exception) {
          // 解析时间失败，使用原始时间戳
          displayTime = currentTime
        }

        // 更新上一个时间
        CommonUtils.lastTime = currentTime

        // 更新当前消息显示的时间戳
        item.timeLabel = displayTime
      }

      // The oldest message is never compared, so it is always labelled.
      val first: ChatMessageItem = messages.get(0)
      first.timeLabel = CommonUtils.formatTime(
        first.message?.timestamp.toString()
      )
    }
  }

  class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * This is the formatter type from app.chat.item, not the adapter's own holder class.
     */
    var formatter: app.chat.item.MessageHolder? = null
    var container: LinearLayout? = itemView.findViewById(R.id.linear_layout)
    var boundMsgType: Int? = null
  }
}
