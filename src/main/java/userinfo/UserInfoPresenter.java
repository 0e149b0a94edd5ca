package userinfo;

import com.ralterio.meeting.base.mvp.BasePresenter;

/******************************
 * 个人信息修改页面presenter
 *****************************/
public final class UserInfoPresenter extends BasePresenter<UserInfoView>
{

}
