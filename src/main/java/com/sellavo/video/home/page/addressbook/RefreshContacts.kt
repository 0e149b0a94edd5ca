/*
 * Resets paging to page 1, reloads the first 20 contacts and shows them or reports the error code;
 * the refresh indicator stops either way.
 */
package com.sellavo.video.home.page.addressbook

import com.app.video.base.util.ErrorHandler
import com.app.video.base.model.PageResponse
import com.app.video.home.page.addressbook.AddressBookPresenter

class RefreshContacts(private val presenter: AddressBookPresenter) {

    fun run() {
        // The reset happens even when the fetch then fails.
        presenter.page = 1
        presenter.fetchContacts(
            1, 20, false
        ).also {

            presenter.view?.stopRefresh()
            if (it.code == 0) {
                presenter.view?.showRefreshed((it.data as PageResponse<Contacts>).list)
            } else {
                ErrorHandler.handle(it.code)
            }
        }
    }
}
