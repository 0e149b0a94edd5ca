/*
 * View contract driven by the H5 presenter: showPage receives one page url and its type code.
 */
package app.meeting.h5;

import app.ui.BaseView;

import org.jetbrains.annotations.NotNull;

public interface H5PageView extends BaseView {

    void showPage(@NotNull String url, int type);
}
