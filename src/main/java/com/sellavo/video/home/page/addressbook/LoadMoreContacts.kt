/*
 * Fetches one page of 20 contacts and appends it to the view; presenter.page advances only when
 * the fetch succeeds.
 */
package com.sellavo.video.home.page.addressbook

import com.app.video.base.util.ErrorHandler
import com.app.video.base.model.PageResponse
import com.app.video.home.page.addressbook.AddressBookPresenter

class LoadMoreContacts(
    private val presenter: AddressBookPresenter,
    private val page: Int
) {

    fun run() {
        presenter.fetchContacts(
            page, 20, false).also {

            if (it.code == 0) {
                presenter.page = page
                // More remain while totalPages exceeds page: totalPages 3 with page 2 gives true,
                // and page 3 gives false.
                presenter.view?.setHasMore((it.data as PageResponse<Contacts>).pageInfo?.totalPages!! > page)
                presenter.view?.addContacts((it.data as PageResponse<Contacts>).list)
            } else {
                // A failure keeps load-more offered and leaves presenter.page unchanged.
                presenter.view?.setHasMore(true)
                ErrorHandler.handle(it.code)
            }
        }
    }
}
