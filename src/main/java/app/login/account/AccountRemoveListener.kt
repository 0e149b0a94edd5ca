/*
 * Deletes one account from the history when its delete icon is tapped. It then pushes the
 * shortened list to CommonUtils, the key-value store and the LiveDataBus account source.
 */
package app.login.account

import android.view.View
import android.widget.RelativeLayout
import app.common.CommonUtils
import app.common.KeyValueStore
import app.common.ScreenUtil
import app.login.accounts.AccountSource
import com.google.gson.Gson
import com.ralterio.meeting.base.livadatabus.LiveDataBus

internal class AccountRemoveListener(
    private val adapter: AccountHistoryAdapter,
    private val accountRef: String,
    private val position: Int,
    private val holder: AccountHistoryAdapter.AccountViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        // 移除账号
        val index = adapter.accounts.indexOf(accountRef)
        adapter.accounts.remove(accountRef)
        // 通知适配器更新
        adapter.notifyItemRemoved(index)
        // 获取布局参数
        val layoutParams = holder.accountText?.layoutParams as RelativeLayout.LayoutParams
        // 如果删除后只剩一个项目，调整底部边距
        if (adapter.accounts.size == 1) {
            layoutParams.bottomMargin = ScreenUtil.dpToPx(13F)
        }
        CommonUtils.updateAccountList(adapter.accounts)
        // Stored under the key that AccountListPresenter.getSavedAccounts reads.
        val json: String = Gson().toJson(adapter.accounts)
        KeyValueStore.kv.putString("login_account_list", json)
        LiveDataBus.getInstance().createApi(AccountSource::class.java)
            .accounts.postValue(adapter.accounts)

    }

}
