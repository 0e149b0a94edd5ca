/*
 * Shows saved login account strings as rows, each with a delete icon and a clickable body.
 * onBindViewHolder fills a recycled AccountViewHolder. It attaches an AccountRemoveListener to the
 * icon and an AccountSelectListener to the row, and sets margins from the row's position. Both
 * listeners work on this adapter's shared accounts list and listener field, so callers set those
 * before the list is shown.
 */
package app.login.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenUtil
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.login.R
import java.text.DecimalFormat

class AccountHistoryAdapter(private val context: Context) :
    RecyclerView.Adapter<AccountHistoryAdapter.AccountViewHolder>() {
    private val df = DecimalFormat("#.##")

    var tag: String = AccountHistoryAdapter::class.java.name

    var listener: OnAccountClickListener? = null
    /**
     * AccountRemoveListener changes this list in place, while assigning a new list here does not
     * notify the adapter.
     */
    var accounts: ArrayList<String> = ArrayList()

    override fun getItemCount(): Int {
        return accounts.size
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account = accounts[position]
        AppLogger.getInstance().log("$tag  onBindViewHolder: postion:$position account:$account", AppLogger.LogLevel.DEBUG)
        holder.accountText?.text = account
        holder.deleteButton?.setOnClickListener(AccountRemoveListener(this, account, position, holder))
        //初始设置
        val layoutParams = holder.accountText?.layoutParams as RelativeLayout.LayoutParams
        // Reset first because holders are reused, so a row that was once first or alone would
        // otherwise keep its old bottom margin.
        layoutParams.bottomMargin = 0
        // With three accounts, position 0 gets top 26dp and bottom 13dp, position 1 gets top 26dp
        // and position 2 gets top 13dp. With one account this first branch wins, so the check
        // below adds the bottom margin.
        if (position == accounts.size - 1) {
            //如果是最后一个,只设置topMargin
            layoutParams.topMargin = ScreenUtil.dpToPx(13F)
        } else if (position == 0) {
            //如果是第1个,设置topMargin和bottomMargin
            layoutParams.topMargin = ScreenUtil.dpToPx(26F)
            layoutParams.bottomMargin = ScreenUtil.dpToPx(13F)
        } else {
            layoutParams.topMargin = ScreenUtil.dpToPx(26F)
        }
        //如果只有一个,设置bottomMargin
        if (accounts.size == 1) {
            layoutParams.bottomMargin = ScreenUtil.dpToPx(13F)
        }
        layoutParams.leftMargin = ScreenUtil.dpToPx(24F)
        holder.rootView?.setOnClickListener(AccountSelectListener(this, account))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        AppLogger.getInstance().log("$tag  onCreateViewHolder", AppLogger.LogLevel.DEBUG)
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_account_history_list, parent, false)
        return AccountViewHolder(view)
    }

    interface OnAccountClickListener {
        fun onAccountSelected(account: String)
    }

    class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var accountText: TextView?
        var rootView: View?
        var deleteButton: ImageView?

        init {
            rootView = view
            accountText = view.findViewById(R.id.tv_account)
            deleteButton = view.findViewById<ImageView>(R.id.iv_delete)
        }
    }

}
