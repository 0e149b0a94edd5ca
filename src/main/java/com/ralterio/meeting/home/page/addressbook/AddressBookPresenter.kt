/*
 * Loads pages of frequent contacts through a native call and passes them to the attached view.
 * Each public method runs fetchContactPage on a background coroutine and picks a view callback
 * from the result. These coroutines share currentPage and refreshGeneration, so a refresh can make
 * a load-more request that started earlier drop its page.
 */
package com.ralterio.meeting.home.page.addressbook

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.mvp.BasePresenter
import app.meeting.roomdata.PageResult
import app.meeting.ResultHolder
import app.common.ToastUtil
import app.home.join.adapter.MemberSelectView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddressBookPresenter : BasePresenter<MemberSelectView>() {
    /**
     * Page last loaded. loadMoreContacts moves it forward only on success, and refreshContacts
     * resets it to 1.
     */
    var currentPage: Int = 1

    /**
     * Volatile, so a background coroutine reads the value written by the latest refreshContacts
     * call.
     */
    @Volatile
    private var refreshGeneration: Int = 0

    fun getAllContacts() {
        view?.showDialogOnUi()
        GlobalScope.launch {
            // Only this caller sets upToAll, and the other callers use the default false.
            val result = fetchContactPage(currentPage, 20, true)
            view?.hideDialog()
            if (result.isOk()) {
                view?.setLoading(false)
                view?.showSearchResult(result.data?.items)
            } else {
                ToastUtil.showToastRes(result.code)
            }
        }
    }

    fun loadContacts() {
        GlobalScope.launch {
            val result = fetchContactPage(currentPage, 20)
            view?.hideDialog()
            if (result.isOk()) {
                view?.showSelectedMembers(result.data?.items)
            } else {
                ToastUtil.showToastRes(result.code)
            }
        }
    }

    fun loadMoreContacts(page: Int) {
        // Captured before the launch, so a refresh during the fetch changes the value compared
        // below. For example, generation 2 is captured, a refresh makes it 3, and the page is
        // dropped.
        val generation = refreshGeneration
        GlobalScope.launch {
            val result = fetchContactPage(page, 20)
            if (generation != refreshGeneration) {
                // The stale page is dropped, but the footer's load still ends.
                view?.setLoading(true)
                return@launch
            }
            if (result.isOk()) {
                currentPage = page
                // fetchContactPage always assigns a fresh pageInfo for the native call to fill.
                // With totalPages 3, page 2 passes true and page 3 passes false.
                view?.setLoading(result.data!!.pageInfo!!.totalPages > page)
                view?.showMembers(result.data?.items)
            } else {
                view?.setLoading(true)
                ToastUtil.showToastRes(result.code)
            }
        }
    }

    fun refreshContacts() {
        // Incremented before the coroutine starts, so any load-more already launched is stale at
        // once.
        refreshGeneration++
        GlobalScope.launch {
            currentPage = 1
            val result = fetchContactPage(1, 20)
            view?.clearMembers()
            if (result.isOk()) {
                view?.showSelectedMembers(result.data?.items)
            } else {
                ToastUtil.showToastRes(result.code)
            }
        }
    }

    companion object {
        /**
         * Builds the request from page, pageSize and upToAll. It passes an empty list and an empty
         * page info for the native call to fill, then pairs them with the returned status.
         */
        fun AddressBookPresenter.fetchContactPage(
            page: Int,
            pageSize: Int,
            upToAll: Boolean = false
        ): ResultHolder<PageResult<JNIOrgMemberInfo>> {
            val pageInfo = JNIDataPageInfo()
            pageInfo.pageNum = page
            pageInfo.pageSize = pageSize
            pageInfo.upToAll = upToAll;
            val frequentContactsList = PageResult<JNIOrgMemberInfo>();
            frequentContactsList.items = arrayListOf()
            frequentContactsList.pageInfo = JNIDataPageInfo()
            val status = JNISudiNetProtocol.getFrequentContacts(
                pageInfo,
                frequentContactsList.items,
                frequentContactsList.pageInfo
            )
            return ResultHolder(frequentContactsList, status)
        }
    }
}
