/*
 * Fills the caller's route map with the nineteen destinations of the "home" group, each one an
 * ACTIVITY route. Each entry pairs a lookup key with the target class, a stored path, the group
 * name and an optional map from parameter names to type codes that the router consults when
 * passing values to the target. The key and the stored path differ only in letter case, and the
 * stored path is always the lowercase form of the key. Entries are put in ASCII key order, so
 * capitalised keys come before lowercase ones, but that order has no effect on lookup.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralterio.meeting.home.HomeTestActivity;
import com.ralterio.meeting.home.MeActivity;
import com.ralterio.meeting.home.page.HomePageActivity;
import com.ralterio.meeting.home.page.addressbook.choose.ChooseMemberActivity;
import com.ralterio.meeting.home.page.addressbook.cloudroom.CloudRoomDetailActivity;
import com.ralterio.meeting.home.page.addressbook.cloudroom.CloudRoomListActivity;
import com.ralterio.meeting.home.page.addressbook.group.GroupListActivity;
import com.ralterio.meeting.home.page.addressbook.group.detail.GroupDetailActivity;
import com.ralterio.meeting.home.page.addressbook.group.modify.SaveModifyGroupActivity;
import com.ralterio.meeting.home.page.addressbook.member.MemberDetailActivity;
import com.ralterio.meeting.home.page.addressbook.org.OrgActivity;
import com.ralterio.meeting.home.page.me.CompanyCloudActivity;
import com.ralterio.meeting.home.page.me.CompanyNumActivity;
import com.ralterio.meeting.home.page.me.CompanyResourceActivity;
import com.ralterio.meeting.home.page.me.FixMeetRoomActivity;
import com.ralterio.meeting.home.page.me.RoomDetailActivity;
import com.ralterio.meeting.home.page.me.UseInstructionActivity;
import com.ralterio.meeting.home.page.meeting.PushMsgActivity;
import com.ralterio.meeting.home.page.yunroom.YunRoomActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The trailing -1 and -2147483648 (Integer.MIN_VALUE) are identical on all nineteen entries,
    // so neither value sets one route apart from another in this table.
    atlas.put("/home/CompanyCloudActivity", RouteMeta.build(RouteType.ACTIVITY, CompanyCloudActivity.class, "/home/companycloudactivity", "home", null, -1, -2147483648));
    atlas.put("/home/CompanyNumActivity", RouteMeta.build(RouteType.ACTIVITY, CompanyNumActivity.class, "/home/companynumactivity", "home", null, -1, -2147483648));
    atlas.put("/home/FixMeetRoomActivity", RouteMeta.build(RouteType.ACTIVITY, FixMeetRoomActivity.class, "/home/fixmeetroomactivity", "home", null, -1, -2147483648));
    atlas.put("/home/PushMsgActivity", RouteMeta.build(RouteType.ACTIVITY, PushMsgActivity.class, "/home/pushmsgactivity", "home", null, -1, -2147483648));
    // The parameter map names the keys this destination declares. A caller's value for
    // "room_detail_id" is matched only by that exact string.
    atlas.put("/home/RoomDetailActivity", RouteMeta.build(RouteType.ACTIVITY, RoomDetailActivity.class, "/home/roomdetailactivity", "home", new HashMap<String, Integer>() {{put("room_detail_id", 8); }}, -1, -2147483648));
    atlas.put("/home/UseInstructionActivity", RouteMeta.build(RouteType.ACTIVITY, UseInstructionActivity.class, "/home/useinstructionactivity", "home", new HashMap<String, Integer>() {{put("use_type", 3); }}, -1, -2147483648));
    // All three parameters share type code 3, so they are declared as one kind of value. The order
    // of the puts does not matter, because a HashMap keeps no insertion order.
    atlas.put("/home/choosemembersactivity", RouteMeta.build(RouteType.ACTIVITY, ChooseMemberActivity.class, "/home/choosemembersactivity", "home", new HashMap<String, Integer>() {{put("selected_members_max_size", 3); put("selected_members_lock_type", 3); put("choose_type", 3); }}, -1, -2147483648));
    atlas.put("/home/cloudroomdetailactivity", RouteMeta.build(RouteType.ACTIVITY, CloudRoomDetailActivity.class, "/home/cloudroomdetailactivity", "home", new HashMap<String, Integer>() {{put("cloud_room_info", 9); }}, -1, -2147483648));
    atlas.put("/home/cloudroomlistactivity", RouteMeta.build(RouteType.ACTIVITY, CloudRoomListActivity.class, "/home/cloudroomlistactivity", "home", null, -1, -2147483648));
    atlas.put("/home/companyresourceactivity", RouteMeta.build(RouteType.ACTIVITY, CompanyResourceActivity.class, "/home/companyresourceactivity", "home", null, -1, -2147483648));
    // group_id and group_name carry the same codes here as on the savemodifygroupactivity route,
    // so one pair of values fits either screen unchanged.
    atlas.put("/home/groupdetailactivity", RouteMeta.build(RouteType.ACTIVITY, GroupDetailActivity.class, "/home/groupdetailactivity", "home", new HashMap<String, Integer>() {{put("group_id", 3); put("group_name", 8); put("show_edit", 0); }}, -1, -2147483648));
    atlas.put("/home/grouplistactivity", RouteMeta.build(RouteType.ACTIVITY, GroupListActivity.class, "/home/grouplistactivity", "home", null, -1, -2147483648));
    // fromType is listed with code 8 here but with code 3 on the yunroomactivity route. A value of
    // one type cannot serve both destinations, so a caller must match the code of the route it
    // targets.
    atlas.put("/home/homepage", RouteMeta.build(RouteType.ACTIVITY, HomePageActivity.class, "/home/homepage", "home", new HashMap<String, Integer>() {{put("is_first_login", 0); put("fromType", 8); put("unfinishedRoomInfo", 9); }}, -1, -2147483648));
    atlas.put("/home/meactivity", RouteMeta.build(RouteType.ACTIVITY, MeActivity.class, "/home/meactivity", "home", null, -1, -2147483648));
    atlas.put("/home/memberdetailactivity", RouteMeta.build(RouteType.ACTIVITY, MemberDetailActivity.class, "/home/memberdetailactivity", "home", new HashMap<String, Integer>() {{put("account", 8); }}, -1, -2147483648));
    atlas.put("/home/orgactivity", RouteMeta.build(RouteType.ACTIVITY, OrgActivity.class, "/home/orgactivity", "home", null, -1, -2147483648));
    atlas.put("/home/savemodifygroupactivity", RouteMeta.build(RouteType.ACTIVITY, SaveModifyGroupActivity.class, "/home/savemodifygroupactivity", "home", new HashMap<String, Integer>() {{put("group_id", 3); put("group_name", 8); }}, -1, -2147483648));
    // The "/home/test" key is already lowercase, so here the key and the stored path are the same
    // string, as they are for the other all-lowercase keys.
    atlas.put("/home/test", RouteMeta.build(RouteType.ACTIVITY, HomeTestActivity.class, "/home/test", "home", new HashMap<String, Integer>() {{put("str", 8); }}, -1, -2147483648));
    // orgName takes code 8, while orgId and fromType take code 3. This is the same split between a
    // name and an id that the group routes use.
    atlas.put("/home/yunroomactivity", RouteMeta.build(RouteType.ACTIVITY, YunRoomActivity.class, "/home/yunroomactivity", "home", new HashMap<String, Integer>() {{put("orgName", 8); put("fromType", 3); put("orgId", 3); }}, -1, -2147483648));
  }
}
