/*
 * Registers nineteen ACTIVITY destinations of the "me" group into the route map passed by the
 * caller. Every key starts with "/me/", so these entries cannot overwrite those of the other
 * groups in a shared map. A repeated key inside this group, however, would replace the earlier
 * entry through Map.put without any warning. Only two routes declare parameters; the other
 * seventeen pass null.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralterio.meeting.me.about.AboutActivity;
import com.ralterio.meeting.me.editroomtitle.EditRoomTitleActivity;
import com.ralterio.meeting.me.eidtperson.EditPersonInfoActivity;
import com.ralterio.meeting.me.language.LanguageSettingActivity;
import com.ralterio.meeting.me.meetrecord.MeetDurationRecordActivity;
import com.ralterio.meeting.me.modifypwd.ModifyPwd;
import com.ralterio.meeting.me.personinfo.AccountActivity;
import com.ralterio.meeting.me.personinfo.CancelAccountActivity;
import com.ralterio.meeting.me.personinfo.CancelAccountPromptActivity;
import com.ralterio.meeting.me.personinfo.ChangePhoneActivity;
import com.ralterio.meeting.me.personinfo.PersonInfoActivity;
import com.ralterio.meeting.me.proxy.ModifyProxyActivity;
import com.ralterio.meeting.me.proxy.ProxyActivity;
import com.ralterio.meeting.me.restpwd.ResetPwdActivity;
import com.ralterio.meeting.me.roomsetting.CloudRoomSettingActivity;
import com.ralterio.meeting.me.roomsetting.MettingMoreSettingsActivity;
import com.ralterio.meeting.me.serversetting.ServerSettingActivity;
import com.ralterio.meeting.me.setting.PrivacySettingActivity;
import com.ralterio.meeting.me.setting.SettingActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$me implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Entries are put in ASCII key order, with capitalised keys before lowercase ones. Lookup goes
    // by the exact key string, so "/me/MettingMoreSettingsActivity" must be written with its
    // capitals and spelling as shown.
    atlas.put("/me/MettingMoreSettingsActivity", RouteMeta.build(RouteType.ACTIVITY, MettingMoreSettingsActivity.class, "/me/mettingmoresettingsactivity", "me", null, -1, -2147483648));
    atlas.put("/me/ModifyProxyActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyProxyActivity.class, "/me/modifyproxyactivity", "me", null, -1, -2147483648));
    atlas.put("/me/PrivacySettingActivity", RouteMeta.build(RouteType.ACTIVITY, PrivacySettingActivity.class, "/me/privacysettingactivity", "me", null, -1, -2147483648));
    atlas.put("/me/aboutactivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/me/aboutactivity", "me", null, -1, -2147483648));
    // The stored path lowercases the capital A, so the key "/me/accountActivity" and the path
    // "/me/accountactivity" are different strings. Only the key indexes the map.
    atlas.put("/me/accountActivity", RouteMeta.build(RouteType.ACTIVITY, AccountActivity.class, "/me/accountactivity", "me", null, -1, -2147483648));
    atlas.put("/me/cancelAccountActivity", RouteMeta.build(RouteType.ACTIVITY, CancelAccountActivity.class, "/me/cancelaccountactivity", "me", null, -1, -2147483648));
    atlas.put("/me/cancelAccountPromptActivity", RouteMeta.build(RouteType.ACTIVITY, CancelAccountPromptActivity.class, "/me/cancelaccountpromptactivity", "me", null, -1, -2147483648));
    atlas.put("/me/changePhoneActivity", RouteMeta.build(RouteType.ACTIVITY, ChangePhoneActivity.class, "/me/changephoneactivity", "me", null, -1, -2147483648));
    atlas.put("/me/cloudroomsettingactivity", RouteMeta.build(RouteType.ACTIVITY, CloudRoomSettingActivity.class, "/me/cloudroomsettingactivity", "me", null, -1, -2147483648));
    atlas.put("/me/editpersonactivity", RouteMeta.build(RouteType.ACTIVITY, EditPersonInfoActivity.class, "/me/editpersonactivity", "me", null, -1, -2147483648));
    // This route and settingactivity are the only ones here with a parameter map, and each holds a
    // single key. Each anonymous HashMap subclass instance is created anew on every loadInto call.
    atlas.put("/me/editroomtitleactivity", RouteMeta.build(RouteType.ACTIVITY, EditRoomTitleActivity.class, "/me/editroomtitleactivity", "me", new HashMap<String, Integer>() {{put("conf_room_info_name", 8); }}, -1, -2147483648));
    atlas.put("/me/languagesettingactivity", RouteMeta.build(RouteType.ACTIVITY, LanguageSettingActivity.class, "/me/languagesettingactivity", "me", null, -1, -2147483648));
    atlas.put("/me/meetdurationrecordactivity", RouteMeta.build(RouteType.ACTIVITY, MeetDurationRecordActivity.class, "/me/meetdurationrecordactivity", "me", null, -1, -2147483648));
    // The key and the class name are independent strings: ModifyPwd is reached through
    // "/me/modifypwdactivity", so the key does not follow the class name.
    atlas.put("/me/modifypwdactivity", RouteMeta.build(RouteType.ACTIVITY, ModifyPwd.class, "/me/modifypwdactivity", "me", null, -1, -2147483648));
    atlas.put("/me/personinfoactivity", RouteMeta.build(RouteType.ACTIVITY, PersonInfoActivity.class, "/me/personinfoactivity", "me", null, -1, -2147483648));
    atlas.put("/me/proxyactivity", RouteMeta.build(RouteType.ACTIVITY, ProxyActivity.class, "/me/proxyactivity", "me", null, -1, -2147483648));
    atlas.put("/me/resetpwdactivity", RouteMeta.build(RouteType.ACTIVITY, ResetPwdActivity.class, "/me/resetpwdactivity", "me", null, -1, -2147483648));
    atlas.put("/me/serversettingactivity", RouteMeta.build(RouteType.ACTIVITY, ServerSettingActivity.class, "/me/serversettingactivity", "me", null, -1, -2147483648));
    // show_push_log is declared with code 0. No other parameter in this group uses that code; in
    // these tables it appears elsewhere only for show_edit and is_first_login on home routes.
    atlas.put("/me/settingactivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/me/settingactivity", "me", new HashMap<String, Integer>() {{put("show_push_log", 0); }}, -1, -2147483648));
  }
}
