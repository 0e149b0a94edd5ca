/*
 * Loads an organization's departments and then its members, page by page, from the native
 * protocol, and pushes merged OrgInfo lists to an OrgView. Departments are paged first, and only
 * when their pages run out does loading switch to members. The fields currentPage and
 * loadingMembers hold that position and are shared by getData, initFirstPageData and loadMoreData,
 * so loadMoreData relies on one of the first-page methods having set them. All requests run in
 * GlobalScope coroutines, and the view is called from inside them.
 */
package com.ralterio.meeting.home.page.addressbook.fragment

import app.common.ToastUtil
import app.meeting.ResultHolder
import app.meeting.roomdata.PageResult
import app.select.depart.OrgView
import cn.meldenia.netprotocol.JNIOrgInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.mvp.BasePresenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OrgFragmentPresenter : BasePresenter<OrgView>() {
    /**
     * One-based page number within whichever list loadingMembers selects; it drops back to 1 when
     * paging moves from departments to members.
     */
    var currentPage = 1
    /**
     * The methods here only move this from 0 to 1; only getData puts it back to 0.
     */
    var loadingMembers = 0 //代表0=loadingDepartments 1=loadingMembers

    /**
     * The request descriptor carries the wanted page, while the fresh PageResult's items list and
     * pageInfo act as output parameters that getPagesOfOrgDepart fills; its return code travels
     * beside them in the ResultHolder.
     */
    private fun requestDepartPage(orgId: Int, pageNum: Int, pageSize: Int, upToAll: Boolean): ResultHolder<PageResult<JNIOrgInfo>> {
        val pageInfo = JNIDataPageInfo().also { info ->
            info.pageNum = pageNum
            info.pageSize = pageSize
            info.upToAll = upToAll
        }
        val pageResult = PageResult<JNIOrgInfo>().apply {
            this.pageInfo = JNIDataPageInfo()
            this.items = ArrayList()
        }
        val result = JNISudiNetProtocol.getPagesOfOrgDepart(
            orgId, pageInfo, pageResult.items, pageResult.pageInfo
        )
        return ResultHolder(pageResult, result)
    }

    /**
     * Same output-parameter pattern as requestDepartPage, but for getPagesOfOrgMember.
     */
    private fun requestMemberPage(orgId: Int, pageNum: Int, pageSize: Int, upToAll: Boolean): ResultHolder<PageResult<JNIOrgMemberInfo>> {
        val pageInfo = JNIDataPageInfo().also { info ->
            info.pageNum = pageNum
            info.pageSize = pageSize
            info.upToAll = upToAll
        }
        val pageResult = PageResult<JNIOrgMemberInfo>().apply {
            this.pageInfo = JNIDataPageInfo()
            this.items = ArrayList()
        }
        val result = JNISudiNetProtocol.getPagesOfOrgMember(
            orgId, pageInfo, pageResult.items, pageResult.pageInfo
        )
        return ResultHolder(pageResult, result)
    }

    fun getData(currentOrgId: String) {
        view?.showDialogOnUi()
        // Resetting here makes a later loadMoreData continue from department page 2.
        currentPage = 1
        loadingMembers = 0
        GlobalScope.launch {
            var hasMorePages: Boolean
            val resultList = ArrayList<OrgInfo>()
            //------------------- 请求部门列表分页结果
            var pageDepartItems = requestDepartPage(currentOrgId.toInt(), currentPage, 20, false)
            // A failed request only shows a toast; the code still reads the page, which then holds
            // whatever the native call left in it.
            if (pageDepartItems.code != 0) {
                ToastUtil.showToastRes(pageDepartItems.code)
            }
            pageDepartItems.data.items?.forEach {
                resultList.add(OrgInfo().apply {
                    type = OrgInfo.INFO_TYPE_DEPART
                    departInfo = it
                })
            }
            // With totalPages 3 and page 1 this is true, and only departments are shown. With
            // totalPages 1 it is false, so member page 1 is appended to the same list.
            hasMorePages = pageDepartItems.data.pageInfo!!.totalPages > currentPage

            //------------------------ 请求用户列表分页结果
            if (hasMorePages) {
                view?.hideLoading()
                view?.showSearchResults(resultList)
            } else {
                // Switching here means the next loadMoreData asks for member page 2, because
                // currentPage 1 now stands for the member page just loaded.
                loadingMembers = 1
                var pageMemberItems = requestMemberPage(currentOrgId.toInt(), currentPage, 20, false)
                if (pageMemberItems.code != 0) {
                    ToastUtil.showToastRes(pageMemberItems.code)
                }
                pageMemberItems.data.items?.forEach {
                    resultList.add(OrgInfo().apply {
                        type = OrgInfo.INFO_TYPE_MEMBER
                        memberInfo = it
                    })
                }
                view?.hideLoading()
                view?.showSearchResults(resultList)
            }
        }
    }


    /**
     * 页面第一次初始化时获取分页数据
     */
    fun initFirstPageData(orgId: String) {
        // Unlike getData, this neither resets currentPage nor loadingMembers, and it finishes with
        // refreshView instead of hideLoading.
        GlobalScope.launch {
            // 请求部门列表分页结果
            val pageDepartItems = requestDepartPage(orgId.toInt(), currentPage, 20, false)
            if (pageDepartItems.code != 0) {
                ToastUtil.showToastRes(pageDepartItems.code)
            }
            val resultList = ArrayList<OrgInfo>()
            pageDepartItems.data.items?.forEach {
                resultList.add(OrgInfo().apply {
                    type = OrgInfo.INFO_TYPE_DEPART
                    departInfo = it
                })
            }
            val hasMorePages: Boolean = pageDepartItems.data.pageInfo!!.totalPages > currentPage

            //------------------------ 请求用户列表分页结果------
            if (hasMorePages) {
                view?.refreshView()
                view?.showSearchResults(resultList)
            } else {
                loadingMembers = 1
                val pageMemberItems = requestMemberPage(orgId.toInt(), currentPage, 20, false)
                if (pageMemberItems.code != 0) {
                    ToastUtil.showToastRes(pageMemberItems.code)
                }
                pageMemberItems.data.items?.forEach {
                    resultList.add(OrgInfo().apply {
                        type = OrgInfo.INFO_TYPE_MEMBER
                        memberInfo = it
                    })
                }
                view?.refreshView()
                view?.showSearchResults(resultList)
            }
        }
    }

    /**
     * 加载更多的部门和用户分页结果
     *
     */
    fun loadMoreData(currentOrgId: String) {
        GlobalScope.launch {
            val nextPage = currentPage + 1
            var hasMorePages: Boolean
            if (loadingMembers == 0) {
                var pageDepartItems = requestDepartPage(currentOrgId.toInt(), nextPage, 20, false)
                if (pageDepartItems.code != 0) {
                    ToastUtil.showToastRes(pageDepartItems.code)
                }
                // A failed request counts as having more pages, so department paging is kept and
                // currentPage is left alone, and the same page is asked for again next time. With
                // totalPages 3 and nextPage 3 this is false, and loading switches to members.
                hasMorePages = pageDepartItems.code != 0 || pageDepartItems.data.pageInfo!!.totalPages > nextPage

                val resultList = ArrayList<OrgInfo>()
                pageDepartItems.data.items?.forEach {
                    resultList.add(OrgInfo().apply {
                        type = OrgInfo.INFO_TYPE_DEPART
                        departInfo = it
                    })
                }
                if (!hasMorePages) {
                    // After the last department page, member page 1 is fetched and appended to the
                    // same batch, and currentPage 1 then refers to members.
                    currentPage = 1
                    loadingMembers = 1
                    var pageMemberItems = requestMemberPage(currentOrgId.toInt(), currentPage, 20, false)
                    if (pageMemberItems.code != 0) {
                        ToastUtil.showToastRes(pageMemberItems.code)
                    }
                    pageMemberItems.data.items?.forEach {
                        resultList.add(OrgInfo().apply {
                            type = OrgInfo.INFO_TYPE_MEMBER
                            memberInfo = it
                        })
                    }
                    view?.showEmptyView()
                } else {
                    // The page only advances on success, so a failed page is retried.
                    if (pageDepartItems.code == 0) currentPage = nextPage
                    view?.showEmptyView()
                }
                view?.showMembers(resultList)
            } else {
                val resultList = ArrayList<OrgInfo>()
                var pageMemberItems = requestMemberPage(currentOrgId.toInt(), nextPage, 20, false)
                if (pageMemberItems.code != 0) {
                    ToastUtil.showToastRes(pageMemberItems.code)
                } else {
                    // Advancing on success only leaves currentPage unchanged after an error, so
                    // the same member page is requested again.
                    currentPage = nextPage
                }
                pageMemberItems.data.items?.forEach {
                    resultList.add(OrgInfo().apply {
                        type = OrgInfo.INFO_TYPE_MEMBER
                        memberInfo = it
                    })
                }
                // Same error rule as for departments. With totalPages 4 and nextPage 4 this is
                // false, and the view is told there is nothing more.
                hasMorePages = pageMemberItems.code != 0 || pageMemberItems.data.pageInfo!!.totalPages > nextPage
                if (!hasMorePages) {
                    view?.showNoMoreData()
                } else {
                    if (pageMemberItems.code == 0) currentPage = nextPage
                    view?.showEmptyView()
                }
                view?.showMembers(resultList)
            }
        }
    }


    fun getAllData(currentOrgId: String) {
        GlobalScope.launch {
            // Both lists are asked for with upToAll set, using whatever currentPage currently
            // holds, one request after the other.
            val departPage = requestDepartPage(currentOrgId.toInt(), currentPage, 20, true)
            val memberPage = requestMemberPage(currentOrgId.toInt(), currentPage, 20, true)
            view?.hideLoading()
            val resultList = ArrayList<OrgInfo>()
            departPage.data.items?.forEach {
                resultList.add(OrgInfo().apply {
                    type = OrgInfo.INFO_TYPE_DEPART
                    departInfo = it
                    // Every entry returned here starts out selected.
                    isSelected = true
                })
            }
            memberPage.data.items?.forEach {
                resultList.add(OrgInfo().apply {
                    type = OrgInfo.INFO_TYPE_MEMBER
                    memberInfo = it
                    isSelected = true
                })
            }
            // The toast appears only when both requests failed, and it shows the department code.
            if (departPage.code != 0 && memberPage.code != 0) {
                ToastUtil.showToastRes(departPage.code)
            }
            view?.showDepartments(resultList)
        }
    }


}
