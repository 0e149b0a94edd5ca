/*
 * Fetches the H5 page list on a global coroutine, hides the view's loading state, then hands each
 * entry's url and type to the view.
 */
package app.video.core.login.firsttips

import com.ralterio.meeting.base.mvp.BasePresenter
import app.meeting.MeetingProtocol
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FirstTipsPresenter : BasePresenter<TipsView>() {
    fun getH5Page() {
        GlobalScope.launch {
            val result = MeetingProtocol.getInstance().getH5Pages(6).data
            // The view is nullable, so a detached view skips these calls.
            view?.hideLoading()
            val list = result.toMutableList()
            if (list.isNotEmpty()) {
                list.forEach {
                    view?.showProtocolLinks(it.url, it.type)
                }
            }
        }
    }
}
