/*
 * Declares the Java side of a native network-protocol library. A static initializer loads the
 * SudiNetProtocol shared library, and every method is a static native whose body lives in that
 * library. The class keeps no Java fields, so all state sits on the native side and callers work
 * only through these static calls. Many methods take mutable objects besides plain inputs:
 * JNICommType holders, ArrayLists, arrays and data classes. Java passes these as references, so
 * native code can fill them in place. Observer objects given to init and setLogObserver are Java
 * objects whose methods the native code can call.
 */
package cn.meldenia.netprotocol;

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

import java.util.ArrayList;

public class JNISudiNetProtocol {
    /**
     * The JVM finishes this initializer before any static native method of the class can run, so
     * the library is linked before the first call.
     */
    static
    {
        // load the native library only once per process
        if( System.getProperty("TestDllLoaded", "false").equals("false") ){
            // The flag is a JVM-wide system property, so every class loader shares it. A second
            // loader that initializes its own copy of this class skips the load, and the JVM does
            // not allow one native library in two class loaders. The flag is set before
            // loadLibrary, so if the load throws, it stays true and later initializations do not
            // try again. Starting the JVM with the property already set to anything other than
            // false also skips the load.
            System.setProperty("TestDllLoaded", "true");

            // loadLibrary maps the bare name to the platform file name, for example
            // libSudiNetProtocol.so on Linux or SudiNetProtocol.dll on Windows, and searches
            // java.library.path. If the file is not found, UnsatisfiedLinkError propagates out of
            // class initialization, and later uses of the class get NoClassDefFoundError.
            System.loadLibrary("SudiNetProtocol");
        }
    }

    public static native String version();
    /**
     * version and codeToMsg take and return only plain values, so unlike most methods here they
     * need no holder objects. codeToMsg turns an int code into a String.
     */
    public static native String codeToMsg(int code);

    /**
     * JNISudiObserver's callbacks have empty or no-op bodies, so a caller can subclass it and
     * override just the callbacks it wants the native side to reach.
     */
    public static native int init(JNISudiObserver observer, JNIRoomObserver roomObserver);

    public static native int uninit();

    public static native int setLogObserver(JNILogObserver logObserver);

    public static native int setLogLevel(int logLevel);

    public static native int setParams(JNIBasicInfo param);

    /**
     * getParams takes the same JNIBasicInfo type that setParams accepts, so the native code can
     * fill the caller's object instead of returning a new one.
     */
    public static native int getParams(JNIBasicInfo param);

    public static native int uploadRegistrationId(String registrationId);

    // login
    public static native int getValidateCode(String mobile, int codeType);

    public static native int checkValidateCode(String mobile, String validateCode, int verifyType, String passwordRetakeToken);

    public static native int loginByPwd(String account, String pwd, JNILoginInfo loginInfo);

    /**
     * A Java method returns one value, and here that slot holds the int result. status and
     * errDescribe are therefore JNICommType holders that native code can write into. The same
     * pattern repeats wherever a JNICommType appears below.
     */
    public static native int loginByToken(String account, String token, JNICommType status, JNICommType errDescribe);

    /**
     * Unlike loginByToken, account and token arrive here as JNICommType holders rather than String
     * inputs.
     */
    public static native int loginByCode(String mobile, String validateCode, JNICommType account, JNICommType token);

    public static native int loginAsVisitor(String nickname, String roomId, JNICommType account, JNICommType token);

    public static native int getLoginStatus(JNICommType token);

    public static native int getSDKNetStatus(JNICommType status);

    public static native int getAccount(String token, JNICommType account, JNICommType accountType);

    public static native int modifyPassword(String oldPassword, String newPassword);

    public static native int resetPassword(String mobile, String newPassword, String verifyToken);

    public static native int cancelAccount(String mobile, String code);

    public static native int changePhoneNumber(String mobile, String verifyToken);

    public static native int updateParticipantsOrder(String[] accounts);

    public static native int logout();

    public static native int reconnect();

    //update token
    public static native int updateToken(String oldToken, String newToken, JNICommType mode);

    // ======================= talk =============================

    public static native int refuseInvite(String roomId, String sponsorAccount, int refuseReason);

    public static native int ringing(String roomId, String sponsorAccount);
    public static native int inviteParticipant(String roomId, String[] accounts, long sdkAppId);
    public static native int cancelInvite(String roomId, String[] accounts);
    //取消预约会议
    public static native int cancelAppointmentRoom(String roomId);

    //create room
    public static native int createRoom(JNIRoomInfo roomInfo, boolean free, JNICommType limit, String sessionId);

    /**
     * Groups are made from a name and an account array, but delGroup, getGroupMember and
     * updateGroup identify a group by an int groupId.
     */
    public static native int createGroup(String groupName, String[] accounts);

    public static native int delGroup(int groupId);

    /**
     * Paging here and in getGroupMember, getPagesOfOrgDepart, getPagesOfOrgMember,
     * getAllMeetingRooms and others uses two JNIDataPageInfo objects: pageInfo for the request and
     * a separate outPageInfo. Result rows go into the caller's ArrayList. Only getGroupList also
     * takes a pageSize int.
     */
    public static native int getGroupList(int pageSize, JNIDataPageInfo pageInfo, ArrayList<JNIGroupInfo> groups, JNIDataPageInfo outPageInfo);

    public static native int getGroupMember(int groupId, JNIDataPageInfo pageInfo, ArrayList<JNIOrgMemberInfo> orgMemberList, JNIDataPageInfo outPageInfo);

    public static native int updateGroup(int groupId, String groupName, String[] accounts);

    public static native int getCompanyResourceInfo(JNICompanyInfo info);

    //调整会议开始时间
    public static native int changeMeetingRoom(String roomId, int roomType, String startTime);
    //查询个人会议室配置信息
    public static native int getPersonalConfRoomInfo(JNIConfRoomInfo info);
    //查询个人会议室信息
    public static native int getRoomInfo(JNIRoomInfo info);
    //个人会议室配置
    public static native int updatePersonalConfRoomInfo(JNIConfRoomInfo room);
    //创建预约会议
    public static native int createAppointRoom(JNIAppointRoomInfo appointRoom, boolean isEdit, JNICommType retcode);
    //获取我的预约会议列表
    public static native int getAppointmentRooms(String date, ArrayList<JNIAppointRoomInfo> appointRoomInfos);

    //join room
    public static native int joinRoom(
            String account, String roomId, int roomType, int invitingAccountId,
            String displayName, int role,
            boolean exclusionIn, boolean exclusionOut, boolean enableMic,
            boolean enableCamera,String clientExtraData
    );

    /**
     * Takes one JNiJoinRoomParam object in place of joinRoom's eleven positional arguments.
     */
    public static native int joinRoomEx(JNiJoinRoomParam joinRoomParam);

    public static native int leaveRoom(String account, int reason);

    public static native int closeRoom(String account);

    public static native int removeParticipant(String account);

    public static native int setSpeakerPermission(String account, boolean enable);

    public static native int updateNickname(String displayName);

    //publish stream to server
    public static native int publishVideo(JNIStreamInfo stream, String remoteView, boolean cameraOn, boolean micOn, JNICommType sudiRtcUrl);

    public static native int stopPublishVideo(int streamId);

    /**
     * Mirrors publishVideo with the types swapped. Here sudiRtcUrl is a String input and
     * remoteView a JNICommType holder, while publishVideo takes remoteView as a String and
     * sudiRtcUrl as a holder.
     */
    public static native int receiveVideo(String roomId, int streamId, String sudiRtcUrl, JNICommType remoteView);

    /**
     * Takes the same roomId, streamId and sudiRtcUrl triple as receiveVideo, with no holder.
     */
    public static native int unsubscribeFromVideo(String roomId, int streamId, String sudiRtcUrl);

    public static native int updateUsername(String nickname);

    /**
     * Each of the six JNICommType arguments is a separate holder, so six values can come back from
     * one call alongside the int result.
     */
    public static native int needVersionUpgrade(JNICommType packageSize, JNICommType version, JNICommType MD5, JNICommType desc, JNICommType url, JNICommType force);

    public static native int setPresetPosition(String roomId, int videoId, String streamServer, JNIPresetPositionConfigInfo presetPositionConfig);

    /**
     * messageId is a holder, so an id can come back for the message just sent.
     */
    public static native int sendMessage(String roomId, String message, JNICommType messageId);

    public static native int sendIceCandidate(String roomId, int streamId, String sdpMid, String sdp, String candidate);

    public static native int evictedParticipant(String account, int fd);

    public static native int debugTerminateNet();

    //网络质量上传
    public static native int uploadMeetingQuality(JNINetworkQuality networkQuality, ArrayList<JNIStreamQuality> streamQuality);

    public static native int setConferenceLayout(boolean useTemplate, int layoutType, int handle);

    public static native int setPushStreamStatus(String roomId, int privacy, int videoHandle);

    //获取IceServer 信息
    public static native int getIceServerList(ArrayList<JNIIceServerInfo> getIceServerList);

    /**
     * The ArrayList is an input here: the caller fills it with JNIMediaControlParam entries before
     * the call, and one reason int covers the whole list.
     */
    public static native int setPullStreamStatus(ArrayList<JNIMediaControlParam> mediaClientInfo, int reason);

    public static native int setProxyServer(boolean isUseProxy, JNIServerInfo proxyServerInfo);

    public static native int prolongMeeting(int interval);

    public static native int setRoomInfo(int checkEnable, JNIRoomInfo roomInfo);

    public static native int getRoomSettings(JNICommType roomConfig);

    //预约会议相关
    public static native int getAppointmentRoomDetails(String roomId, JNIAppointRoomInfo appointRoomInfo, JNICommType jsonBaseResult);
    /**
     * deleteAppointmentRoom takes only a roomId. The neighbouring appointment calls also take a
     * JNICommType jsonBaseResult holder.
     */
    public static native int deleteAppointmentRoom(String roomId);
    public static native int updateAppointmentRoom(JNIAppointRoomInfo appointRoomInfo, JNICommType jsonBaseResult);
    public static native int getAppointedMeetingRoom(String roomId, JNIMeetingRoom meetingRoom, JNICommType jsonBaseResult);

    //单位通讯录相关
    //递归查询组织成员
    public static native int getOrgMemberRecursively(ArrayList<Integer> orgIds, ArrayList<String> memberAccounts, ArrayList<JNIOrgMemberInfo> memberInfos);

    //查询企业视图组织树形结构
    public static native int getOrgTree(JNICommType total, JNIOrgInfo[] orgs);

    //查询组织成员
    public static native int getOrgMembers(int orgId, JNICommType total, JNIOrgMemberInfo[] orgMembers);

    /**
     * Same two-page-object pattern as getGroupList, keyed by an int orgId instead of a page size.
     */
    public static native int getPagesOfOrgDepart(int orgId, JNIDataPageInfo pageInfo, ArrayList<JNIOrgInfo> orgs, JNIDataPageInfo outPageInfo);

    public static native int getPagesOfOrgMember(int orgId, JNIDataPageInfo pageInfo, ArrayList<JNIOrgMemberInfo> orgMembers, JNIDataPageInfo outPageInfo);

    public static native int getMemberDetails(String account, JNIOrgMemberInfo memberInfo);
    //****************************************直播相关*********************************************/

    public static native int startLive(String liveRoomId, JNICommType httpGetUrlResult);

    public static native int stopLive(String liveRoomId);

    public static native int getLiveStatus(String liveRoomId, JNICommType httpGetUrlResult);


    public static native int getAllParticipants(ArrayList<JNIParticipantInfo> participants);
    /**
     * Same signature as getAllParticipants, so one ArrayList type collects both sets of
     * participants.
     */
    public static native int getAllParticipantsHaveNotJoined(ArrayList<JNIParticipantInfo> participants);

    public static native int getParticipant(String account, int roomType, JNIParticipantInfo participant);

    public static native int delParticipantHaveNotJoined(ArrayList<String> participant);

    /**
     * setRollCallStatus and setPollingStatus share one parameter list: a room id, a boolean, and
     * an int cycleInterval.
     */
    public static native int setRollCallStatus(String roomId, boolean useCycleInterval, int cycleInterval);
    public static native int setPollingStatus(String roomId, boolean useCycleInterval, int cycleInterval);
    public static native int getPollingStatus(String roomId, JNICommType status);

    /**
     * The switch methods take an account array and a single isOpen flag, so one call applies the
     * same value to every account in the array.
     */
    public static native int switchAudioIn(String[] accounts, boolean isOpen);

    public static native int switchAudioOut(String[] accounts, boolean isOpen);

    public static native int switchVideo(String[] accounts, boolean isOpen);

    public static native int sharingControl( String syncId, String url, boolean isOpen);

    public static native int switchVoiceMode(int mode);

    public static native int getUnfinishedRoom(JNIUnfinishedRoomInfo roomInfo);

    public static native int hurryUp(String roomId, String targetId);

    public static native int raiseHand();

    public static native int putDownHand(String[] accounts);

    public static native int adjustResolution(int resolutionType);

    public static native int applyOpenSpeaker();

    public static native int updateContact(JNIOrgMemberInfo memberInfo);

    /**
     * notOnlyRoomId is the one boolean among the paging methods, passed between the request page
     * and the result object.
     */
    public static native int getAllMeetingRooms(JNIDataPageInfo pageInfo, boolean notOnlyRoomId, JNIAllMeetingRooms rooms, JNIDataPageInfo outPageInfo);

    public static native int setTerminalNetStatus(boolean realAction);

    // IM消息
    public static native int sendIMMessage(JNIIMMessage imMessage, String displayName, JNICommType folderId, JNICommType messageId);

    /**
     * Identifies the conversation by a long id, unlike the String roomIds used by the room
     * methods.
     */
    public static native int getIMMessageHistory(long conversationId, int pageSize, boolean exclusionOut, ArrayList<JNIIMMessage> imMessages);

    public static native int getScrollBarrage(JNICommType status, JNIBarrage barrage);

    public static native int getAllConferenceSummary(int type, String keyword, JNIDataPageInfo pageInfo, ArrayList<JNIAppointRoomInfo> outConferSummaryList, JNIDataPageInfo outPageInfo);

    public static native int getAllConferenceSummaryOfPeriodOfTime(int type, String oldLastStartTime, String oldLastCreateTime, JNIDataPageInfo pageInfo, ArrayList<JNIAppointRoomInfo> outPageAppointRoomInfos, JNIDataPageInfo outDataPageInfo);

    public static native int getPagesOfPushedMsg(JNIDataPageInfo pageInfo, ArrayList<JNIPushedMsg> inPagePushMsg, JNIDataPageInfo outDataPageInfo);

    public static native  int setPtzControlStatus(boolean isSetTo,JNIPtzControlParam inPtzSetInfo);

    public static native int getFrequentContacts(JNIDataPageInfo inDataPageInfo, ArrayList<JNIOrgMemberInfo> inOrgMembersOfFrequentContacts, JNIDataPageInfo outDataPageInfo);

    /**
     * Both ArrayLists hold Integer codes: the first is passed in, and the second is a separate
     * list the native side can fill.
     */
    public static native int queryOperationPermission(ArrayList<Integer> inPermissionQueriesCode, ArrayList<Integer> outPermissionsCode);

    /**
     * Unlike the JNIDataPageInfo methods, paging here uses plain pageIndex and pageSize ints, with
     * totals through holders. The results go into a caller-made array, whose length native code
     * cannot change. So the caller decides how many slots exist, and the same applies to
     * getOrgTree and getOrgMembers.
     */
    public static native int getConferenceRecord(int pageIndex, int pageSize, JNICommType totalCount, JNICommType totalPages, JNIConferenceRecordInfo[] outConferenceRecord);

    public static native int getConferenceRecordStatus(String roomId, JNICommType recordId);

    /**
     * Recording starts from a syncId, stopConferenceRecord takes a String recordId, and playback,
     * download and delete take the record id as a long.
     */
    public static native int startConferenceRecord(String syncId, boolean audioRecord);

    public static native int stopConferenceRecord(String recordId);

    public static native int playbackConferenceRecord(long recordId, JNICommType url);

    public static native int downloadConferenceRecord(long recordId, JNICommType url);

    public static native int delConferenceRecord(long recordId);

    public static native int checkIfExistUnreadPushedMsg(JNICommType isExistUnReadPushedMsg);

    public static native int cleanPushedMsg();

    /**
     * Message ids go in as boxed Long values in an ArrayList rather than a long array.
     */
    public static native int readPushedMsg(ArrayList<Long> inMsgIds);

    public static native int getH5Pages(int pageType, ArrayList<JNIH5PageInfo> pages);
    /**
     * Has the same signature as getH5Pages, so the caller picks between them by name alone.
     */
    public static native int getH5PagesByHttp(int pageType, ArrayList<JNIH5PageInfo> pages);
    //请求http接口
    public static native int httpGet(String url, JNICommType status);

    public static native int pushLog(JNIPushLogParams params);

    public static native int uploadTerminalInfo(JNITerminalLocalInfo terminalLocalInfo);

    public static native int countParticipatedDuration(JNIDataPageInfo inDataPageInfo, ArrayList<JNIRoomInfo> joinedRoomInfo, JNIDataPageInfo outDatePageInfo);

    public static native int arrayListTest(ArrayList<JNIOrgInfo> list);

    public static native int setCommonTypeTest(JNICommType test);

    public static native int getDeployEnv(JNICommType result);

}
