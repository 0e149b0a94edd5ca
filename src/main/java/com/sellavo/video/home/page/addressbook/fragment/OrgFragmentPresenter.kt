/*
 * Loads an organisation's contents for an address-book view in pages, departments first and then
 * members, and passes each batch to an OrgFragmentView. getData and initFirstPageData start again
 * from page one and reset the paging state. loadMoreData then carries on from the pageNum and
 * memberMode they leave behind. getAllData asks for every department and member at once, for
 * selection. Each public method runs in a GlobalScope coroutine that calls the fetch helpers,
 * which fill a PageResponse through the native protocol and pair it with the returned code, where
 * callers treat zero as success.
 */
package com.sellavo.video.home.page.addressbook.fragment

import app.core.base.common.mvp.BasePresenter
import app.core.base.common.paging.PageResponse
import app.core.base.common.result.ApiResult
import app.core.base.common.util.ErrorHandler
import app.core.base.feature.home.addressbook.view.OrgFragmentView
import app.sdk.manager.MeetingManager
import cn.meldenia.netprotocol.JNIOrgInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.sellavo.video.base.entity.OrgInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OrgFragmentPresenter : BasePresenter<OrgFragmentView>() {
    /**
     * Last page loaded in the current mode. loadMoreData requests pageNum + 1 and stores it only
     * when that page comes back without an error.
     */
    private var pageNum = 1
    /**
     * 0 while department pages are loading and 1 once paging has moved on to members. loadMoreData
     * branches on this value.
     */
    private var memberMode = 0

    /**
     * 获取组织内子集，每页20条数据，优先返回分部，分部数据加载完后，再返回员工数据。
     * 显示加载页面
     * 从第一页开始加载数据
     */
    fun getData(currentOrgId:String) {
        view?.showLoading()
        pageNum = 1
        memberMode = 0

        GlobalScope.launch {
            // The department request passes DEF_MEMBER_PAGE_SIZE, and both constants are 20. toInt
            // throws NumberFormatException if the id is not numeric.
            val departPage = fetchDepartPage(currentOrgId.toInt(), pageNum, DEF_MEMBER_PAGE_SIZE)
            // On a non-zero code the loading state is cleared and nothing is passed to the view.
            if (departPage.code != 0) {
                ErrorHandler.handle(departPage.code)
                view?.hideLoading()
                // An empty list is still set, so the view's rows are replaced with nothing.
                view?.setData(arrayListOf())
                return@launch
            }
            val list = arrayListOf<OrgInfo>()
            departPage.data.list?.forEach {
                list.add(OrgInfo().apply {
                    departInfo = it
                    type = 0
                })
            }
            // If more department pages remain, only departments are shown and memberMode stays 0.
            // For example, totalPages 3 with pageNum 1 stops here, while totalPages 1 falls
            // through and member page 1 is appended to the same list.
            if (departPage.data.pageInfo!!.totalPages > pageNum) {
                view?.hideLoading()
                view?.setData(list)
                return@launch
            }

            memberMode = 1
            val memberPage = fetchMemberPage(currentOrgId.toInt(), pageNum)
            // A member error is reported, but the method does not return, so the departments
            // already collected are still shown.
            if (memberPage.code != 0) {
                ErrorHandler.handle(memberPage.code)
            }
            memberPage.data.list?.forEach {
                list.add(OrgInfo().apply {
                    type = 1
                    memberInfo = it
                })
            }

            view?.hideLoading()
            view?.setData(list)
        }
    }

    /**
     * Same flow as getData, resetting pageNum and memberMode, but it clears the view
     * instead of showing the loading state.
     */
    fun initFirstPageData(orgId:String) {
        pageNum = 1
        memberMode = 0
        GlobalScope.launch {
            val departPage = fetchDepartPage(orgId.toInt(), pageNum, DEF_MEMBER_PAGE_SIZE)
            // Unlike getData, a department error does not stop the flow. The departments and then
            // the members are still read and shown.
            if (departPage.code != 0) {
                ErrorHandler.handle(departPage.code)
            }
            val list = arrayListOf<OrgInfo>()
            departPage.data.list?.forEach {
                list.add(OrgInfo().apply {
                    departInfo = it
                    type = 0
                })
            }
            if (departPage.data.pageInfo!!.totalPages > pageNum) {
                // Calling clearData before setData makes this replace the view's rows instead of
                // adding to them.
                view?.clearData()
                view?.setData(list)
                return@launch
            }

            memberMode = 1
            val memberPage = fetchMemberPage(orgId.toInt(), pageNum)
            if (memberPage.code != 0) {
                ErrorHandler.handle(memberPage.code)
            }
            memberPage.data.list?.forEach {
                list.add(OrgInfo().apply {
                    type = 1
                    memberInfo = it
                })
            }

            view?.clearData()
            view?.setData(list)
        }
    }

    /**
     * Fetches all departments and members with upToAll and marks every entry selected. pageNum is
     * not reset here, so the page that the paging methods left is passed.
     */
    fun getAllData(currentOrgId:String) {
        GlobalScope.launch {
            val departPage = fetchDepartPage(currentOrgId.toInt(), pageNum, DEF_MEMBER_PAGE_SIZE, upToAll = true)
            val memberPage = fetchMemberPage(currentOrgId.toInt(), pageNum, upToAll = true)

            // Loading is hidden before either code is checked.
            view?.hideLoading()

            val list = arrayListOf<OrgInfo>()
            departPage.data.list?.forEach {
                list.add(OrgInfo().apply {
                    type = 0
                    departInfo = it
                    selected = true
                })
            }

            memberPage.data.list?.forEach {
                list.add(OrgInfo().apply {
                    type = 1
                    memberInfo = it
                    selected = true
                })
            }
            //当 组织 和 人员 都请求失败时，才出 ErrorHandler 进行处理
            if (departPage.code != 0 && memberPage.code != 0) {
                // Only the department code is reported when both requests fail.
                ErrorHandler.handle(departPage.code)
            }
            view?.setSelectedData(list)
        }
    }

    /**
     * 加载更多数据
     */
    fun loadMoreData(currentOrgId: String) {
        GlobalScope.launch {
            // pageNum is not changed until the request succeeds, so after an error the next call
            // asks for the same page again.
            val nextPageNum = pageNum + 1
            if (memberMode == 0) {
                val departPage = fetchDepartPage(currentOrgId.toInt(), nextPageNum, DEF_MEMBER_PAGE_SIZE)
                if (departPage.code != 0) {
                    ErrorHandler.handle(departPage.code)
                    view?.showLoadingMore()
                    return@launch
                }
                val list = arrayListOf<OrgInfo>()
                departPage.data.list?.forEach {
                    list.add(OrgInfo().apply {
                        departInfo = it
                        type = 0
                    })
                }
                // If department pages remain, the page counter advances and only departments are
                // appended.
                if (departPage.data.pageInfo!!.totalPages > nextPageNum) {
                    pageNum = nextPageNum
                    view?.showLoadingMore()
                    view?.appendData(list)
                    return@launch
                }

                //切换数据类型为员工数据
                pageNum = 1
                // After the last department page, pageNum becomes 1 rather than nextPageNum.
                // Example with totalPages 3: getData loads page 1; loadMoreData loads page 2 and
                // sets pageNum to 2; the next call loads page 3 plus member page 1 and sets
                // pageNum to 1; the call after that asks for member page 2.
                memberMode = 1
                val memberPage = fetchMemberPage(currentOrgId.toInt(), pageNum)
                if (memberPage.code != 0) {
                    ErrorHandler.handle(memberPage.code)
                }
                memberPage.data.list?.forEach {
                    list.add(OrgInfo().apply {
                        type = 1
                        memberInfo = it
                    })
                }

                // The last department page and the first member page arrive as one appended batch.
                // This path does not check the member totalPages.
                view?.showLoadingMore()
                view?.appendData(list)
            } else {
                val list = arrayListOf<OrgInfo>()
                val memberPage = fetchMemberPage(currentOrgId.toInt(), nextPageNum)
                if (memberPage.code != 0) {
                    ErrorHandler.handle(memberPage.code)
                    view?.showLoadingMore()
                    return@launch
                } else {
                    pageNum = nextPageNum
                }
                memberPage.data.list?.forEach {
                    list.add(OrgInfo().apply {
                        type = 1
                        memberInfo = it
                    })
                }
                // Once the member page count is reached, showNoMoreData is called instead of
                // showLoadingMore. The page is appended in both cases.
                if (memberPage.data.pageInfo!!.totalPages > nextPageNum) {
                    pageNum = nextPageNum
                    view?.showLoadingMore()
                } else {
                    view?.showNoMoreData()
                }
                view?.appendData(list)
            }
        }
    }

    private fun fetchDepartPage(
        orgId: Int,
        pageNum: Int,
        pageSize: Int = DEF_DEPART_PAGE_SIZE,
        upToAll: Boolean = false
    ): ApiResult<PageResponse<JNIOrgInfo>> {
        // Request descriptor handed to the native call: page number, page size and the upToAll
        // flag.
        val jniDataPageInfo = JNIDataPageInfo()
        jniDataPageInfo.pageNum = pageNum
        jniDataPageInfo.pageSize = pageSize
        jniDataPageInfo.upToAll = upToAll
        // Output holders that getPagesOfOrgDepart writes into. The list starts empty.
        val result = PageResponse<JNIOrgInfo>().apply {
            pageInfo = JNIDataPageInfo()
            list = arrayListOf()
        }
        // 协议对象未初始化时抛出空指针
        MeetingManager.instance.client.protocol!!
        // The native call returns the error code, which is paired with the filled result.
        val errorCode = JNISudiNetProtocol.getPagesOfOrgDepart(orgId, jniDataPageInfo, result.list, result.pageInfo)
        return ApiResult(result, errorCode)
    }

    private fun fetchMemberPage(
        orgId: Int,
        pageNum: Int,
        pageSize: Int = DEF_MEMBER_PAGE_SIZE,
        upToAll: Boolean = false
    ): ApiResult<PageResponse<JNIOrgMemberInfo>> {
        // Same steps as fetchDepartPage, but getPagesOfOrgMember fills member entries.
        val jniDataPageInfo = JNIDataPageInfo()
        jniDataPageInfo.pageNum = pageNum
        jniDataPageInfo.pageSize = pageSize
        jniDataPageInfo.upToAll = upToAll
        val result = PageResponse<JNIOrgMemberInfo>().apply {
            pageInfo = JNIDataPageInfo()
            list = arrayListOf()
        }
        // 协议对象未初始化时抛出空指针
        MeetingManager.instance.client.protocol!!
        val errorCode = JNISudiNetProtocol.getPagesOfOrgMember(orgId, jniDataPageInfo, result.list, result.pageInfo)
        return ApiResult(result, errorCode)
    }

    companion object {
        /**
         * Both sizes are 20. The only caller that passes no size is the member fetch, so it gets
         * DEF_MEMBER_PAGE_SIZE by default.
         */
        private const val DEF_DEPART_PAGE_SIZE = 20
        private const val DEF_MEMBER_PAGE_SIZE = 20
    }
}
