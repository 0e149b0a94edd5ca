/*
 * Runnable that OrgFragment's showOrgList and hideLoading post to the UI thread to act on the
 * refresh layout.
 */
package com.sellavo.video.home.page.addressbook.fragment

import com.sellavo.video.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class OrgFragmentFinishRunnable(private val fragment: OrgFragment) : Runnable {
    override fun run() {
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).b()
    }
}
