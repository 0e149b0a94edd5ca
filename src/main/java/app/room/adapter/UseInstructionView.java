/*
 * View contract for UseInstructionPresenter that declares nothing beyond BaseView.
 */
package app.room.adapter;

import app.ui.BaseView;

public interface UseInstructionView extends BaseView {

}
