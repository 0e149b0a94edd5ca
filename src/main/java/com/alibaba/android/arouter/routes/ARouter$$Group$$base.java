/*
 * Registers the eight destinations of the "base" route group into a map supplied by the caller,
 * keyed by path. loadInto only adds entries and returns nothing, so the caller owns the map and
 * decides when this group is loaded. Three dialogs are registered as FRAGMENT routes and the rest
 * as ACTIVITY routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralterio.meeting.base.dialog.MeetOthersLoginDialog;
import com.ralterio.meeting.base.dialog.MeetingEndDialog;
import com.ralterio.meeting.base.dialog.MeetingTokenInvalidDialog;
import com.ralterio.meeting.base.dialog.PermissionDialog;
import com.ralterio.meeting.base.invite.HostMeetCallInDialog;
import com.ralterio.meeting.base.invite.ParticipantMeetCallInDialog;
import com.ralterio.meeting.base.webview.WebviewActivity;

import app.dialog.UnfinishedMeetingDialog;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The double-brace HashMap is an anonymous subclass whose initializer fills in each parameter
    // key with its type code. Routes that take no parameters pass null instead of an empty map.
    atlas.put("/base/HostMeetCallInDialog", RouteMeta.build(RouteType.ACTIVITY, HostMeetCallInDialog.class, "/base/hostmeetcallindialog", "base", new HashMap<String, Integer>() {{put("OnInivteMessage", 9); }}, -1, -2147483648));
    // For a FRAGMENT route, navigation produces an instance of the class for the caller to show,
    // instead of starting a screen.
    atlas.put("/base/MeetOthersLoginDialog", RouteMeta.build(RouteType.FRAGMENT, MeetOthersLoginDialog.class, "/base/meetotherslogindialog", "base", null, -1, -2147483648));
    atlas.put("/base/MeetingEndDialog", RouteMeta.build(RouteType.ACTIVITY, MeetingEndDialog.class, "/base/meetingenddialog", "base", null, -1, -2147483648));
    atlas.put("/base/MeetingTokenInvalidDialog", RouteMeta.build(RouteType.FRAGMENT, MeetingTokenInvalidDialog.class, "/base/meetingtokeninvaliddialog", "base", null, -1, -2147483648));
    atlas.put("/base/MeetingUnfinishedMeetingDialog", RouteMeta.build(RouteType.FRAGMENT, UnfinishedMeetingDialog.class, "/base/meetingunfinishedmeetingdialog", "base", null, -1, -2147483648));
    atlas.put("/base/ParticipantMeetCallInDialog", RouteMeta.build(RouteType.ACTIVITY, ParticipantMeetCallInDialog.class, "/base/participantmeetcallindialog", "base", new HashMap<String, Integer>() {{put("OnInivteMessage", 9); }}, -1, -2147483648));
    // This key starts with a lowercase "permission" while its neighbours use capitals. The map
    // matches the key string exactly, so callers must spell it this way.
    atlas.put("/base/permissionDialog", RouteMeta.build(RouteType.ACTIVITY, PermissionDialog.class, "/base/permissiondialog", "base", new HashMap<String, Integer>() {{put("intent_title", 8); }}, -1, -2147483648));
    atlas.put("/base/webactivity", RouteMeta.build(RouteType.ACTIVITY, WebviewActivity.class, "/base/webactivity", "base", new HashMap<String, Integer>() {{put("intent_key", 8); put("intent_title", 8); }}, -1, -2147483648));
  }
}
