/*
 * Loads a group's members page by page through the meeting client's protocol and passes each
 * result to the attached view. Each public entry point rejects a null or zero group id, then
 * fetches inside a GlobalScope coroutine and branches on the returned code: 0 means success, and
 * any other code goes to ErrorHandler. All paths share currentPage, which first load and a
 * successful pull reset to 1 and a successful load-more advances.
 */
package com.sellavo.video.home.page.addressbook.group.detail

import b.a.a.c.a.ErrorHandler
import b.a.a.c.g.ApiResult
import b.a.a.c.h.PageResponse
import b.a.a.c.p.BasePresenter
import b.a.a.d.a.a.j.j.GroupDetailView
import b.l.a.MeetingManager
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupDetailPresenter : BasePresenter<GroupDetailView>() {

    /**
     * Index of the last page shown, starting at 1; loadMoreData requests currentPage + 1.
     */
    private var currentPage = 1

    fun getFirstPageData(groupId: Int?) {
        // Unlike the other entry points, an invalid id here still hides the loading indicator.
        if (groupId == null || groupId == 0) {
            view?.hideLoading()
            return
        }
        // Reset before the fetch starts, so it stays 1 even if the request fails.
        currentPage = 1
        GlobalScope.launch {
            val result = fetchGroupMembers(groupId, currentPage, PAGE_SIZE, false)
            view?.hideLoading()
            val code = result.code
            if (code == 0) {
                view?.showData(result.data.list)
            } else {
                ErrorHandler.handle(code)
                view?.showError(true)
            }
        }
    }

    fun getFSdfsd(groupId: Int?, currentPos: Int?) {
        if (groupId == null || groupId == 0) {
            return
        }
        currentPos?.let {
            when {
                // Fires once the position reaches past the loaded rows: with currentPage 2 and 20
                // per page, position 40 or more fetches the whole list.
                it >= currentPage * PAGE_SIZE -> {
                    getAllDataAndJump(groupId, currentPos)
                }
            }
        }
    }

    fun getPullData(groupId: Int?) {
        if (groupId == null || groupId == 0) {
            return
        }
        GlobalScope.launch {
            val result = fetchGroupMembers(groupId, 1, PAGE_SIZE, false)
            view?.finishRefresh()
            val code = result.code
            if (code == 0) {
                currentPage = 1
                view?.showData(result.data.list)
            } else {
                ErrorHandler.handle(code)
                view?.showError(true)
            }
        }
    }

    fun loadMoreData(groupId: Int?) {
        if (groupId == null || groupId == 0) {
            return
        }
        GlobalScope.launch {
            val newPage = currentPage + 1
            val result = fetchGroupMembers(groupId, newPage, PAGE_SIZE, false)
            val code = result.code
            if (code == 0) {
                // Advanced only on success, so a failed request leaves the same page to be
                // requested next time.
                currentPage = newPage
                // With totalPages 3, reaching page 3 gives false and stops further loading.
                view?.setHasMore(result.data.pageInfo!!.totalPages > currentPage)
                view?.appendData(result.data.list)
            } else {
                ErrorHandler.handle(code)
                // On failure, load-more stays enabled.
                view?.setHasMore(true)
            }
        }
    }

    private fun getAllDataAndJump(groupId: Int, adapterPosition: Int) {
        GlobalScope.launch {
            // Passing true sets upToAll on the request, and this path leaves currentPage
            // unchanged.
            val result = fetchGroupMembers(groupId, 1, PAGE_SIZE, true)
            view?.finishRefresh()
            val code = result.code
            if (code == 0) {
                view?.showAllAndJump(result.data.list)
            } else {
                ErrorHandler.handle(code)
            }
        }
    }

    private fun fetchGroupMembers(groupId: Int, page: Int, size: Int, isSearchAll: Boolean): ApiResult<PageResponse> {
        val jniDataPageInfo = JNIDataPageInfo().apply {
            pageNum = page
            pageSize = size
            upToAll = isSearchAll
        }
        val pageResponse = PageResponse().apply {
            pageInfo = JNIDataPageInfo()
            list = ArrayList()
        }
        // The protocol fills the supplied list and page info in place, and the status code it
        // returns is wrapped together with them.
        val code = MeetingManager.instance.client.protocol.getGroupMember(
                groupId,
                jniDataPageInfo,
                pageResponse.list,
                pageResponse.pageInfo)
        return ApiResult(pageResponse, code)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
