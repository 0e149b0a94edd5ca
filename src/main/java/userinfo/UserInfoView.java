/*
 * View contract for the saved-nickname outcome; NickNameSaver calls showSaved after storing the
 * name.
 */
package userinfo;

import app.ui.BaseView;

/*************************************
 * 个人信息管理页面view
 ************************************/
public interface UserInfoView extends BaseView
{
    void showSaved();
}
