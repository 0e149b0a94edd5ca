/*
 * Loads the presenter's current page of 20 contacts and hands the list to the view; a nonzero
 * result code goes to ErrorHandler instead.
 */
package com.sellavo.video.home.page.addressbook

import com.app.video.base.util.ErrorHandler
import com.app.video.base.model.PageResponse
import com.app.video.home.page.addressbook.AddressBookPresenter

class GetAllContacts(private val presenter: AddressBookPresenter) {

    fun run() {
        presenter.fetchContacts(
            presenter.page, 20, true).also {

            presenter.view?.hideLoading()
            if (it.code == 0) {
                // A successful load always reports that no more pages remain.
                presenter.view?.setHasMore(false)
                presenter.view?.setContacts((it.data as PageResponse<Contacts>).list)
            } else {
                ErrorHandler.handle(it.code)
            }
        }
    }
}
