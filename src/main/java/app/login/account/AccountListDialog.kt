/*
 * A popup that lists saved accounts through an AccountHistoryAdapter and reports the chosen one. A
 * row click reaches the adapter's listener, which closes the popup and then passes the account to
 * this dialog's listener.
 */
package app.login.account

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.popup.BasePopupWindow
import com.ralterio.meeting.login.R

class AccountListDialog(context: Context, accountList: ArrayList<String>) : BasePopupWindow(context) {
    private var recyclerView: RecyclerView? = contentView?.findViewById(R.id.recyclerView)
    var listener: OnAccountPickListener? = null
    var adapter: AccountHistoryAdapter? = null
    init {
        adapter = AccountHistoryAdapter(context)
        adapter?.listener=
            (object : AccountHistoryAdapter.OnAccountClickListener {
                override fun onAccountSelected(account: String) {
                     // The popup is dismissed before forwarding, so the picker's handler runs with
                     // the popup already closed.
                     dismiss()
                    //取账号
                    listener?.onAccountPicked(account)
                }

            })

        val layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.adapter = adapter
    }

    override fun initViews() {
        recyclerView = contentView?.findViewById(R.id.recyclerView)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_accout_list
    }

    override fun initWindowSize() {
    }

    interface OnAccountPickListener{
        fun onAccountPicked(account: String)
    }
}
