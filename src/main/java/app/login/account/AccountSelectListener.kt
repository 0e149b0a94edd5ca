/*
 * Forwards a tapped row's account to the adapter's listener; nothing happens if none is set.
 */
package app.login.account

import android.view.View

internal class AccountSelectListener(private val adapter: AccountHistoryAdapter, private val accountRef: String) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.listener?.onAccountSelected(accountRef)
    }
}
