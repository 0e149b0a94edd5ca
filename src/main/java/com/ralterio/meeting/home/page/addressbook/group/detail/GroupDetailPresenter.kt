/*
 * Loads the members of an organization group through the native protocol in pages of 20 and passes
 * them to the attached OrgMemberPickView. Each public loader starts a GlobalScope coroutine and
 * calls getGroupMember. On return code 0 it pushes the items to the view; otherwise it shows a
 * toast for that code. The loaders share pageNum: getFirstPageData resets it, getData reloads the
 * page it holds, and loadMoreData moves it forward.
 */
package com.ralterio.meeting.home.page.addressbook.group.detail

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import app.common.ToastUtil
import app.meeting.ResultHolder
import app.meeting.roomdata.PageResult
import app.rtc.RtcEngine
import com.ralterio.meeting.base.mvp.BasePresenter
import org.dalvomex.pick.OrgMemberPickView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupDetailPresenter : BasePresenter<OrgMemberPickView>() {
    companion object {

        private const val PAGE_SIZE = 20
    }

    /**
     * Number of the last page loaded successfully; it starts at 1 and getFirstPageData sets it
     * back to 1.
     */
    var pageNum = 1

    fun getFirstPageData(curGroupId: Int?) {
        if (curGroupId != null && curGroupId != 0) {
            pageNum = 1
            GlobalScope.launch {
                val result = getGroupMember(curGroupId, pageNum, PAGE_SIZE, false)
                // Called before the result is checked, so the loading indicator ends on both
                // success and failure.
                view?.onLoadComplete()
                if (result.code == 0) {
                    view?.appendMembers(result.data.items)
                } else {
                    ToastUtil.showToastRes(result.code)
                    view?.showEmptyState(true)
                }

            }

        } else {
            // A null or zero id loads nothing but still ends the loading indicator.
            view?.onLoadComplete()
        }
    }

    fun getData(curGroupId: Int?) {
        if (curGroupId != null) {
            GlobalScope.launch {
                val result = getGroupMember(curGroupId, pageNum, PAGE_SIZE, false)
                view?.hideDialog()
                if (result.code == 0) {
                    view?.appendMembers(result.data.items)
                } else {
                    ToastUtil.showToastRes(result.code)
                    view?.showEmptyState(true)
                }
            }
        }
    }

    fun getAllDataAndJump(curGroupId: Int?) {
        if (curGroupId != null && curGroupId != 0) {

            GlobalScope.launch {
                // upToAll with page 1 requests every member from the first page on rather than a
                // single page, and the list is offered for selection instead of appended.
                val result = getGroupMember(curGroupId, 1, PAGE_SIZE, true)
                view?.hideDialog()
                if (result.code == 0) {
                    view?.showSelectableMembers(result.data.items)
                } else {
                    ToastUtil.showToastRes(result.code)
                }

            }

        }
    }

    private fun getGroupMember(curGroupId: Int, pageNum: Int, pageSize: Int, upToAll: Boolean)
            : ResultHolder<PageResult<JNIOrgMemberInfo>> {

        // Request paging only; the native call writes totals into the separate
        // pageResult.pageInfo.
        val netPageInfo = JNIDataPageInfo().apply {
            this.pageNum = pageNum
            this.pageSize = pageSize
            this.upToAll = upToAll
        }
        val pageResult = PageResult<JNIOrgMemberInfo>().apply {
            pageInfo = JNIDataPageInfo()
            items = ArrayList<JNIOrgMemberInfo>()
        }

        // Fills pageResult.items and pageResult.pageInfo in place, and the returned code travels
        // with that data in ResultHolder.
        val ret = JNISudiNetProtocol.getGroupMember(
            curGroupId,
            netPageInfo,//分页信息
            pageResult.items,
            pageResult.pageInfo
        )

        return ResultHolder(pageResult, ret)
    }

    fun loadMoreData(curGroupId: Int?) {
        if (curGroupId != null && curGroupId != 0) {
            GlobalScope.launch {
                // the page number only advances once the next page has been loaded
                val nextPageNum = pageNum + 1
                val result = getGroupMember(curGroupId, nextPageNum, PAGE_SIZE, false)
                if (result.code == 0) {
                    pageNum = nextPageNum
                    view?.let {
                        // More pages remain while totalPages exceeds the page just loaded: with 3
                        // pages, loading page 2 passes true and page 3 passes false.
                        it.finishLoadMore(result.data.pageInfo?.totalPages!! > pageNum)
                    }
                    view?.showMembers(result.data.items)
                } else {
                    ToastUtil.showToastRes(result.code)
                    // pageNum was not advanced, so the next load-more asks for the same page
                    // again, and true keeps loading more enabled.
                    view?.finishLoadMore(true)
                }
            }
        }

    }


}
