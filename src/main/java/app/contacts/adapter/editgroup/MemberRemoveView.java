package app.contacts.adapter.editgroup;

import app.ui.BaseView;

/**
 * Contract for the member-removal screen; it declares only finishWithResult.
 */
public interface MemberRemoveView extends BaseView {

    void finishWithResult();

}
