// Stand-in for the SudiNetProtocol native library: a Robolectric shadow of its Java face,
// cn.meldenia.netprotocol.JNISudiNetProtocol. The static initializer's System.loadLibrary is skipped
// and every native method is answered here, by the in-memory MeetingServer; the ones no project code
// calls answer 10004 (API_UNSUPPORTED) rather than a silent 0 (success).
package host.sdk;

import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms;
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIGroupInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;
import cn.meldenia.netprotocol.basicDataStructure.JNIIceServerInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIMediaControlParam;
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom;
import cn.meldenia.netprotocol.basicDataStructure.JNINetworkQuality;
import cn.meldenia.netprotocol.basicDataStructure.JNIPresetPositionConfigInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIPtzControlParam;
import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg;
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality;
import cn.meldenia.netprotocol.basicDataStructure.JNITerminalLocalInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;
import cn.meldenia.netprotocol.JNIBasicInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNIConfRoomInfo;
import cn.meldenia.netprotocol.JNIConferenceRecordInfo;
import cn.meldenia.netprotocol.JNIH5PageInfo;
import cn.meldenia.netprotocol.JNILogObserver;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIOrgInfo;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.JNIPushLogParams;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNIRoomObserver;
import cn.meldenia.netprotocol.JNIServerInfo;
import cn.meldenia.netprotocol.JNIStreamInfo;
import cn.meldenia.netprotocol.JNISudiObserver;
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo;
import cn.meldenia.netprotocol.JNIAppointRoomInfo;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "cn.meldenia.netprotocol.JNISudiNetProtocol", isInAndroidSdk = false)
public class ShadowJNISudiNetProtocol {

    private static MeetingServer server() {
        return MeetingServer.get();
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        // Not a method of the library's class: Robolectric calls this @Resetter after each test,
        // so MeetingServer.reset runs between tests.
        MeetingServer.reset();
    }

    @Implementation
    protected static String version() {
        // The replaced static initializer loads no native library, so there is no library version
        // to report. This answers with the MeetingServer's message text for the unsupported code
        // instead.
        return server().codeToMsg(MeetingServer.UNSUPPORTED);
    }

    @Implementation
    protected static String codeToMsg(int code) {
        return server().codeToMsg(code);
    }

    @Implementation
    protected static int init(JNISudiObserver observer, JNIRoomObserver roomObserver) {
        return server().init(observer, roomObserver);
    }

    @Implementation
    protected static int uninit() {
        // Unlike init, this never reaches the MeetingServer, so nothing that init set up is undone
        // here. The call only returns the unsupported code.
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int setLogObserver(JNILogObserver logObserver) {
        return server().setLogObserver(logObserver);
    }

    @Implementation
    protected static int setLogLevel(int logLevel) {
        return server().setLogLevel(logLevel);
    }

    @Implementation
    protected static int setParams(JNIBasicInfo param) {
        return server().setParams(param);
    }

    @Implementation
    protected static int getParams(JNIBasicInfo param) {
        return server().getParams(param);
    }

    @Implementation
    protected static int uploadRegistrationId(String registrationId) {
        return server().uploadRegistrationId(registrationId);
    }

    @Implementation
    protected static int getValidateCode(String mobile, int codeType) {
        return server().getValidateCode(mobile, codeType);
    }

    @Implementation
    protected static int checkValidateCode(String mobile, String validateCode, int verifyType, String passwordRetakeToken) {
        return server().checkValidateCode(mobile, validateCode, verifyType, passwordRetakeToken);
    }

    @Implementation
    protected static int loginByPwd(String account, String pwd, JNILoginInfo loginInfo) {
        return server().loginByPwd(account, pwd, loginInfo);
    }

    @Implementation
    protected static int loginByToken(String account, String token, JNICommType status, JNICommType errDescribe) {
        return server().loginByToken(account, token, status, errDescribe);
    }

    @Implementation
    protected static int loginByCode(String mobile, String validateCode, JNICommType account, JNICommType token) {
        // Like every method here that returns MeetingServer.UNSUPPORTED directly, this ignores its
        // arguments and leaves its out-parameters, here account and token, unset.
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int loginAsVisitor(String nickname, String roomId, JNICommType account, JNICommType token) {
        return server().loginAsVisitor(nickname, roomId, account, token);
    }

    @Implementation
    protected static int getLoginStatus(JNICommType token) {
        return server().getLoginStatus(token);
    }

    @Implementation
    protected static int getSDKNetStatus(JNICommType status) {
        return server().getSDKNetStatus(status);
    }

    @Implementation
    protected static int getAccount(String token, JNICommType account, JNICommType accountType) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int modifyPassword(String oldPassword, String newPassword) {
        return server().modifyPassword(oldPassword, newPassword);
    }

    @Implementation
    protected static int resetPassword(String mobile, String newPassword, String verifyToken) {
        return server().resetPassword(mobile, newPassword, verifyToken);
    }

    @Implementation
    protected static int cancelAccount(String mobile, String code) {
        return server().cancelAccount(mobile, code);
    }

    @Implementation
    protected static int changePhoneNumber(String mobile, String verifyToken) {
        return server().changePhoneNumber(mobile, verifyToken);
    }

    @Implementation
    protected static int updateParticipantsOrder(String[] accounts) {
        return server().updateParticipantsOrder(accounts);
    }

    @Implementation
    protected static int logout() {
        return server().logout();
    }

    @Implementation
    protected static int reconnect() {
        return server().reconnect();
    }

    @Implementation
    protected static int updateToken(String oldToken, String newToken, JNICommType mode) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int refuseInvite(String roomId, String sponsorAccount, int refuseReason) {
        return server().refuseInvite(roomId, sponsorAccount, refuseReason);
    }

    @Implementation
    protected static int ringing(String roomId, String sponsorAccount) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int inviteParticipant(String roomId, String[] accounts, long sdkAppId) {
        return server().inviteParticipant(roomId, accounts, sdkAppId);
    }

    @Implementation
    protected static int cancelInvite(String roomId, String[] accounts) {
        return server().cancelInvite(roomId, accounts);
    }

    @Implementation
    protected static int cancelAppointmentRoom(String roomId) {
        return server().cancelAppointmentRoom(roomId);
    }

    @Implementation
    protected static int createRoom(JNIRoomInfo roomInfo, boolean free, JNICommType limit, String sessionId) {
        return server().createRoom(roomInfo, free, limit, sessionId);
    }

    @Implementation
    protected static int createGroup(String groupName, String[] accounts) {
        return server().createGroup(groupName, accounts);
    }

    @Implementation
    protected static int delGroup(int groupId) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getGroupList(int pageSize, JNIDataPageInfo pageInfo, ArrayList<JNIGroupInfo> groups, JNIDataPageInfo outPageInfo) {
        return server().getGroupList(pageSize, pageInfo, groups, outPageInfo);
    }

    @Implementation
    protected static int getGroupMember(int groupId, JNIDataPageInfo pageInfo, ArrayList<JNIOrgMemberInfo> orgMemberList, JNIDataPageInfo outPageInfo) {
        return server().getGroupMember(groupId, pageInfo, orgMemberList, outPageInfo);
    }

    @Implementation
    protected static int updateGroup(int groupId, String groupName, String[] accounts) {
        return server().updateGroup(groupId, groupName, accounts);
    }

    @Implementation
    protected static int getCompanyResourceInfo(JNICompanyInfo info) {
        return server().getCompanyResourceInfo(info);
    }

    @Implementation
    protected static int changeMeetingRoom(String roomId, int roomType, String startTime) {
        return server().changeMeetingRoom(roomId, roomType, startTime);
    }

    @Implementation
    protected static int getPersonalConfRoomInfo(JNIConfRoomInfo info) {
        return server().getPersonalConfRoomInfo(info);
    }

    @Implementation
    protected static int getRoomInfo(JNIRoomInfo info) {
        return server().getRoomInfo(info);
    }

    @Implementation
    protected static int updatePersonalConfRoomInfo(JNIConfRoomInfo room) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int createAppointRoom(JNIAppointRoomInfo appointRoom, boolean isEdit, JNICommType retcode) {
        return server().createAppointRoom(appointRoom, isEdit, retcode);
    }

    @Implementation
    protected static int getAppointmentRooms(String date, ArrayList<JNIAppointRoomInfo> appointRoomInfos) {
        return server().getAppointmentRooms(date, appointRoomInfos);
    }

    @Implementation
    protected static int joinRoom(String account, String roomId, int roomType, int invitingAccountId, String displayName, int role, boolean exclusionIn, boolean exclusionOut, boolean enableMic, boolean enableCamera,String clientExtraData) {
        return server().joinRoom(account, roomId, roomType, invitingAccountId, displayName, role, exclusionIn, exclusionOut, enableMic, enableCamera, clientExtraData);
    }

    @Implementation
    protected static int joinRoomEx(JNiJoinRoomParam joinRoomParam) {
        return server().joinRoomEx(joinRoomParam);
    }

    @Implementation
    protected static int leaveRoom(String account, int reason) {
        return server().leaveRoom(account, reason);
    }

    @Implementation
    protected static int closeRoom(String account) {
        return server().closeRoom(account);
    }

    @Implementation
    protected static int removeParticipant(String account) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int setSpeakerPermission(String account, boolean enable) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int updateNickname(String displayName) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int publishVideo(JNIStreamInfo stream, String remoteView, boolean cameraOn, boolean micOn, JNICommType sudiRtcUrl) {
        return server().publishVideo(stream, remoteView, cameraOn, micOn, sudiRtcUrl);
    }

    @Implementation
    protected static int stopPublishVideo(int streamId) {
        return server().stopPublishVideo(streamId);
    }

    @Implementation
    protected static int receiveVideo(String roomId, int streamId, String sudiRtcUrl, JNICommType remoteView) {
        return server().receiveVideo(roomId, streamId, sudiRtcUrl, remoteView);
    }

    @Implementation
    protected static int unsubscribeFromVideo(String roomId, int streamId, String sudiRtcUrl) {
        return server().unsubscribeFromVideo(roomId, streamId, sudiRtcUrl);
    }

    @Implementation
    protected static int updateUsername(String nickname) {
        return server().updateUsername(nickname);
    }

    @Implementation
    protected static int needVersionUpgrade(JNICommType packageSize, JNICommType version, JNICommType MD5, JNICommType desc, JNICommType url, JNICommType force) {
        return server().needVersionUpgrade(packageSize, version, MD5, desc, url, force);
    }

    @Implementation
    protected static int setPresetPosition(String roomId, int videoId, String streamServer, JNIPresetPositionConfigInfo presetPositionConfig) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int sendMessage(String roomId, String message, JNICommType messageId) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int sendIceCandidate(String roomId, int streamId, String sdpMid, String sdp, String candidate) {
        return server().sendIceCandidate(roomId, streamId, sdpMid, sdp, candidate);
    }

    @Implementation
    protected static int evictedParticipant(String account, int fd) {
        return server().evictedParticipant(account, fd);
    }

    @Implementation
    protected static int debugTerminateNet() {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int uploadMeetingQuality(JNINetworkQuality networkQuality, ArrayList<JNIStreamQuality> streamQuality) {
        return server().uploadMeetingQuality(networkQuality, streamQuality);
    }

    @Implementation
    protected static int setConferenceLayout(boolean useTemplate, int layoutType, int handle) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int setPushStreamStatus(String roomId, int privacy, int videoHandle) {
        return server().setPushStreamStatus(roomId, privacy, videoHandle);
    }

    @Implementation
    protected static int getIceServerList(ArrayList<JNIIceServerInfo> getIceServerList) {
        return server().getIceServerList(getIceServerList);
    }

    @Implementation
    protected static int setPullStreamStatus(ArrayList<JNIMediaControlParam> mediaClientInfo, int reason) {
        return server().setPullStreamStatus(mediaClientInfo, reason);
    }

    @Implementation
    protected static int setProxyServer(boolean isUseProxy, JNIServerInfo proxyServerInfo) {
        return server().setProxyServer(isUseProxy, proxyServerInfo);
    }

    @Implementation
    protected static int prolongMeeting(int interval) {
        return server().prolongMeeting(interval);
    }

    @Implementation
    protected static int setRoomInfo(int checkEnable, JNIRoomInfo roomInfo) {
        return server().setRoomInfo(checkEnable, roomInfo);
    }

    @Implementation
    protected static int getRoomSettings(JNICommType roomConfig) {
        return server().getRoomSettings(roomConfig);
    }

    @Implementation
    protected static int getAppointmentRoomDetails(String roomId, JNIAppointRoomInfo appointRoomInfo, JNICommType jsonBaseResult) {
        return server().getAppointmentRoomDetails(roomId, appointRoomInfo, jsonBaseResult);
    }

    @Implementation
    protected static int deleteAppointmentRoom(String roomId) {
        return server().deleteAppointmentRoom(roomId);
    }

    @Implementation
    protected static int updateAppointmentRoom(JNIAppointRoomInfo appointRoomInfo, JNICommType jsonBaseResult) {
        return server().updateAppointmentRoom(appointRoomInfo, jsonBaseResult);
    }

    @Implementation
    protected static int getAppointedMeetingRoom(String roomId, JNIMeetingRoom meetingRoom, JNICommType jsonBaseResult) {
        return server().getAppointedMeetingRoom(roomId, meetingRoom, jsonBaseResult);
    }

    @Implementation
    protected static int getOrgMemberRecursively(ArrayList<Integer> orgIds, ArrayList<String> memberAccounts, ArrayList<JNIOrgMemberInfo> memberInfos) {
        return server().getOrgMemberRecursively(orgIds, memberAccounts, memberInfos);
    }

    @Implementation
    protected static int getOrgTree(JNICommType total, JNIOrgInfo[] orgs) {
        return server().getOrgTree(total, orgs);
    }

    @Implementation
    protected static int getOrgMembers(int orgId, JNICommType total, JNIOrgMemberInfo[] orgMembers) {
        return server().getOrgMembers(orgId, total, orgMembers);
    }

    @Implementation
    protected static int getPagesOfOrgDepart(int orgId, JNIDataPageInfo pageInfo, ArrayList<JNIOrgInfo> orgs, JNIDataPageInfo outPageInfo) {
        return server().getPagesOfOrgDepart(orgId, pageInfo, orgs, outPageInfo);
    }

    @Implementation
    protected static int getPagesOfOrgMember(int orgId, JNIDataPageInfo pageInfo, ArrayList<JNIOrgMemberInfo> orgMembers, JNIDataPageInfo outPageInfo) {
        return server().getPagesOfOrgMember(orgId, pageInfo, orgMembers, outPageInfo);
    }

    @Implementation
    protected static int getMemberDetails(String account, JNIOrgMemberInfo memberInfo) {
        return server().getMemberDetails(account, memberInfo);
    }

    @Implementation
    protected static int startLive(String liveRoomId, JNICommType httpGetUrlResult) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int stopLive(String liveRoomId) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getLiveStatus(String liveRoomId, JNICommType httpGetUrlResult) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getAllParticipants(ArrayList<JNIParticipantInfo> participants) {
        return server().getAllParticipants(participants);
    }

    @Implementation
    protected static int getAllParticipantsHaveNotJoined(ArrayList<JNIParticipantInfo> participants) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getParticipant(String account, int roomType, JNIParticipantInfo participant) {
        return server().getParticipant(account, roomType, participant);
    }

    @Implementation
    protected static int delParticipantHaveNotJoined(ArrayList<String> participant) {
        return server().delParticipantHaveNotJoined(participant);
    }

    @Implementation
    protected static int setRollCallStatus(String roomId, boolean useCycleInterval, int cycleInterval) {
        return server().setRollCallStatus(roomId, useCycleInterval, cycleInterval);
    }

    @Implementation
    protected static int setPollingStatus(String roomId, boolean useCycleInterval, int cycleInterval) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getPollingStatus(String roomId, JNICommType status) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int switchAudioIn(String[] accounts, boolean isOpen) {
        return server().switchAudioIn(accounts, isOpen);
    }

    @Implementation
    protected static int switchAudioOut(String[] accounts, boolean isOpen) {
        return server().switchAudioOut(accounts, isOpen);
    }

    @Implementation
    protected static int switchVideo(String[] accounts, boolean isOpen) {
        return server().switchVideo(accounts, isOpen);
    }

    @Implementation
    protected static int sharingControl(String syncId, String url, boolean isOpen) {
        return server().sharingControl(syncId, url, isOpen);
    }

    @Implementation
    protected static int switchVoiceMode(int mode) {
        return server().switchVoiceMode(mode);
    }

    @Implementation
    protected static int getUnfinishedRoom(JNIUnfinishedRoomInfo roomInfo) {
        return server().getUnfinishedRoom(roomInfo);
    }

    @Implementation
    protected static int hurryUp(String roomId, String targetId) {
        return server().hurryUp(roomId, targetId);
    }

    @Implementation
    protected static int raiseHand() {
        return server().raiseHand();
    }

    @Implementation
    protected static int putDownHand(String[] accounts) {
        return server().putDownHand(accounts);
    }

    @Implementation
    protected static int adjustResolution(int resolutionType) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int applyOpenSpeaker() {
        return server().applyOpenSpeaker();
    }

    @Implementation
    protected static int updateContact(JNIOrgMemberInfo memberInfo) {
        return server().updateContact(memberInfo);
    }

    @Implementation
    protected static int getAllMeetingRooms(JNIDataPageInfo pageInfo, boolean notOnlyRoomId, JNIAllMeetingRooms rooms, JNIDataPageInfo outPageInfo) {
        return server().getAllMeetingRooms(pageInfo, notOnlyRoomId, rooms, outPageInfo);
    }

    @Implementation
    protected static int setTerminalNetStatus(boolean realAction) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int sendIMMessage(JNIIMMessage imMessage, String displayName, JNICommType folderId, JNICommType messageId) {
        return server().sendIMMessage(imMessage, displayName, folderId, messageId);
    }

    @Implementation
    protected static int getIMMessageHistory(long conversationId, int pageSize, boolean exclusionOut, ArrayList<JNIIMMessage> imMessages) {
        return server().getIMMessageHistory(conversationId, pageSize, exclusionOut, imMessages);
    }

    @Implementation
    protected static int getScrollBarrage(JNICommType status, JNIBarrage barrage) {
        return server().getScrollBarrage(status, barrage);
    }

    @Implementation
    protected static int getAllConferenceSummary(int type, String keyword, JNIDataPageInfo pageInfo, ArrayList<JNIAppointRoomInfo> outConferSummaryList, JNIDataPageInfo outPageInfo) {
        return server().getAllConferenceSummary(type, keyword, pageInfo, outConferSummaryList, outPageInfo);
    }

    @Implementation
    protected static int getAllConferenceSummaryOfPeriodOfTime(int type, String oldLastStartTime, String oldLastCreateTime, JNIDataPageInfo pageInfo, ArrayList<JNIAppointRoomInfo> outPageAppointRoomInfos, JNIDataPageInfo outDataPageInfo) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getPagesOfPushedMsg(JNIDataPageInfo pageInfo, ArrayList<JNIPushedMsg> inPagePushMsg, JNIDataPageInfo outDataPageInfo) {
        return server().getPagesOfPushedMsg(pageInfo, inPagePushMsg, outDataPageInfo);
    }

    @Implementation
    protected static int setPtzControlStatus(boolean isSetTo,JNIPtzControlParam inPtzSetInfo) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getFrequentContacts(JNIDataPageInfo inDataPageInfo, ArrayList<JNIOrgMemberInfo> inOrgMembersOfFrequentContacts, JNIDataPageInfo outDataPageInfo) {
        return server().getFrequentContacts(inDataPageInfo, inOrgMembersOfFrequentContacts, outDataPageInfo);
    }

    @Implementation
    protected static int queryOperationPermission(ArrayList<Integer> inPermissionQueriesCode, ArrayList<Integer> outPermissionsCode) {
        return server().queryOperationPermission(inPermissionQueriesCode, outPermissionsCode);
    }

    @Implementation
    protected static int getConferenceRecord(int pageIndex, int pageSize, JNICommType totalCount, JNICommType totalPages, JNIConferenceRecordInfo[] outConferenceRecord) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getConferenceRecordStatus(String roomId, JNICommType recordId) {
        return server().getConferenceRecordStatus(roomId, recordId);
    }

    @Implementation
    protected static int startConferenceRecord(String syncId, boolean audioRecord) {
        return server().startConferenceRecord(syncId, audioRecord);
    }

    @Implementation
    protected static int stopConferenceRecord(String recordId) {
        return server().stopConferenceRecord(recordId);
    }

    @Implementation
    protected static int playbackConferenceRecord(long recordId, JNICommType url) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int downloadConferenceRecord(long recordId, JNICommType url) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int delConferenceRecord(long recordId) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int checkIfExistUnreadPushedMsg(JNICommType isExistUnReadPushedMsg) {
        return server().checkIfExistUnreadPushedMsg(isExistUnReadPushedMsg);
    }

    @Implementation
    protected static int cleanPushedMsg() {
        return server().cleanPushedMsg();
    }

    @Implementation
    protected static int readPushedMsg(ArrayList<Long> inMsgIds) {
        return server().readPushedMsg(inMsgIds);
    }

    @Implementation
    protected static int getH5Pages(int pageType, ArrayList<JNIH5PageInfo> pages) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getH5PagesByHttp(int pageType, ArrayList<JNIH5PageInfo> pages) {
        return server().getH5PagesByHttp(pageType, pages);
    }

    @Implementation
    protected static int httpGet(String url, JNICommType status) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int pushLog(JNIPushLogParams params) {
        return server().pushLog(params);
    }

    @Implementation
    protected static int uploadTerminalInfo(JNITerminalLocalInfo terminalLocalInfo) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int countParticipatedDuration(JNIDataPageInfo inDataPageInfo, ArrayList<JNIRoomInfo> joinedRoomInfo, JNIDataPageInfo outDatePageInfo) {
        return server().countParticipatedDuration(inDataPageInfo, joinedRoomInfo, outDatePageInfo);
    }

    @Implementation
    protected static int arrayListTest(ArrayList<JNIOrgInfo> list) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int setCommonTypeTest(JNICommType test) {
        return MeetingServer.UNSUPPORTED;
    }

    @Implementation
    protected static int getDeployEnv(JNICommType result) {
        return server().getDeployEnv(result);
    }
}
