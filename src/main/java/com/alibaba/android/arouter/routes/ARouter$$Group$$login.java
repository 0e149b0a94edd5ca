/*
 * Adds the eight destinations of the "login" group to the caller's route map, all as ACTIVITY
 * routes with group name "login" and the same trailing -1 and Integer.MIN_VALUE values. Only three
 * entries declare parameters; the rest pass null, so the router has no parameter types to consult
 * for them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralterio.meeting.login.board.OnBoardingActivity;
import com.ralterio.meeting.login.firsttips.FirstLoadTipsActivity;
import com.ralterio.meeting.login.login.LoginActivity;
import com.ralterio.meeting.login.login.MeetingFirstPageActivity;
import com.ralterio.meeting.login.login.PhoneValidateActivity;
import com.ralterio.meeting.login.newpwd.SetNewPwdActivity;
import com.ralterio.meeting.login.retrievepwd.RetrievePwdActivity;
import com.ralterio.meeting.login.splash.SplashActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "dialog" is typed with code 3 and "fromType" with code 8. Code 8 is also what fromType has
    // on the home group's homepage route, so one value can travel to both screens.
    atlas.put("/login/MeetingFirstPageActivity", RouteMeta.build(RouteType.ACTIVITY, MeetingFirstPageActivity.class, "/login/meetingfirstpageactivity", "login", new HashMap<String, Integer>() {{put("dialog", 3); put("fromType", 8); }}, -1, -2147483648));
    atlas.put("/login/PhoneValidateActivity", RouteMeta.build(RouteType.ACTIVITY, PhoneValidateActivity.class, "/login/phonevalidateactivity", "login", new HashMap<String, Integer>() {{put("visitorAccount", 8); }}, -1, -2147483648));
    atlas.put("/login/boardactivity", RouteMeta.build(RouteType.ACTIVITY, OnBoardingActivity.class, "/login/boardactivity", "login", null, -1, -2147483648));
    atlas.put("/login/firstloadtipsactivity", RouteMeta.build(RouteType.ACTIVITY, FirstLoadTipsActivity.class, "/login/firstloadtipsactivity", "login", null, -1, -2147483648));
    // Keys in this group mix lowercase and capitalised forms. The map is indexed by the exact key,
    // so "/login/loginactivity" must be written all lowercase, while
    // "/login/MeetingFirstPageActivity" keeps its capitals.
    atlas.put("/login/loginactivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/loginactivity", "login", null, -1, -2147483648));
    atlas.put("/login/retrievepwdactivity", RouteMeta.build(RouteType.ACTIVITY, RetrievePwdActivity.class, "/login/retrievepwdactivity", "login", null, -1, -2147483648));
    atlas.put("/login/setnewpwdactivity", RouteMeta.build(RouteType.ACTIVITY, SetNewPwdActivity.class, "/login/setnewpwdactivity", "login", new HashMap<String, Integer>() {{put("verify_code", 8); }}, -1, -2147483648));
    atlas.put("/login/splashactivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/login/splashactivity", "login", null, -1, -2147483648));
  }
}
