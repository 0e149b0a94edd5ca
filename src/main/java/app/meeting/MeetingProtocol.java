/*
 * Wraps the SDK's protocol object and turns its out-parameter calls into return values. Command
 * methods hand the int code straight back. Query methods create empty holders or lists, let the
 * SDK fill them, and return the filled object together with the code in a ResultHolder.
 * getInstance creates one shared MeetingProtocol on first use.
 */
package app.meeting;

import cn.meldenia.netprotocol.JNIBasicInfo;
import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNIConfRoomInfo;
import cn.meldenia.netprotocol.JNIH5PageInfo;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;
import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;

import java.util.ArrayList;
import java.util.List;

public class MeetingProtocol {

    /**
     * The field is volatile so that a thread passing the unsynchronized null check sees a fully
     * constructed object.
     */
    public volatile static MeetingProtocol instance;

    /**
     * The field is static and set in the constructor, so every new MeetingProtocol replaces the
     * SDK object that all instances share.
     */
    public static MeetingNetProtocol roomProtocolApi;

    public MeetingProtocol() {
        roomProtocolApi = new MeetingNetProtocol();
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads that raced past the first check from both constructing.
     */
    public static MeetingProtocol getInstance() {
        if (null == instance) {
            synchronized (MeetingProtocol.class) {
                if (null == instance) {
                    instance = new MeetingProtocol();
                }
            }
        }

        return instance;
    }

    public int setRollCallStatus(String rollCallId, boolean rollCallAll, int iResponseStatus) {
        return roomProtocolApi.setRollCallStatus(rollCallId, rollCallAll, iResponseStatus);
    }

    public ResultHolder<JNIBasicInfo> getBasicInfo() {
        JNIBasicInfo basicInfo = new JNIBasicInfo();
        int code = roomProtocolApi.getParams(basicInfo);

        return new ResultHolder<>(basicInfo, code);
    }

    public ResultHolder<JNIOrgMemberInfo[]> getOrgMembers(int ouId) {
        JNICommType commType = new JNICommType();
        // The SDK gets a 50-slot buffer and reports in commType.number how many slots it filled.
        // Only that many leading entries are copied out; for example, a count of 12 gives an array
        // holding entries 0 to 11. A count above 50 or below 0 makes arraycopy throw.
        JNIOrgMemberInfo[] rawMembers = new JNIOrgMemberInfo[50];
        int code = roomProtocolApi.getOrgMembers(ouId, commType, rawMembers);
        int valuedSize = commType.number;
        JNIOrgMemberInfo[] members = new JNIOrgMemberInfo[valuedSize];
        System.arraycopy(rawMembers, 0, members, 0, valuedSize);

        return new ResultHolder<>(members, code);
    }

    public int logout() {
        return roomProtocolApi.logout();
    }

    public ResultHolder<JNICommType[]> getVersionUpgradeInfo() {
        JNICommType uiUpgradeFlag = new JNICommType();
        JNICommType dataUpgradeFlag = new JNICommType();
        JNICommType offlineUpgradeFlag = new JNICommType();
        JNICommType plusUpgradeFlag = new JNICommType();
        JNICommType forceUpgrade = new JNICommType();
        JNICommType policyUpgradeFlag = new JNICommType();

        // needVersionUpgrade takes the data flag before the UI flag.
        int code = roomProtocolApi.needVersionUpgrade(dataUpgradeFlag, uiUpgradeFlag, offlineUpgradeFlag, plusUpgradeFlag, forceUpgrade, policyUpgradeFlag);

        // The array keeps the SDK's argument order: index 0 is data, 1 is UI, 2 offline, 3 plus, 4
        // force and 5 policy. Callers must index it in this order.
        JNICommType[] types = new JNICommType[]{dataUpgradeFlag, uiUpgradeFlag, offlineUpgradeFlag, plusUpgradeFlag, forceUpgrade, policyUpgradeFlag};

        return new ResultHolder<>(types, code);
    }

    public int raiseHand() {
        return roomProtocolApi.raiseHand();
    }

    public int putDownHand(String[] ids) {
        return roomProtocolApi.putDownHand(ids);
    }


    public int switchVoiceMode(int flag) {
        return roomProtocolApi.switchVoiceMode(flag);
    }


    public ResultHolder<List<JNIParticipantInfo>> getAllParticipants() {
        ArrayList<JNIParticipantInfo> userList = new ArrayList<>();
        // The list starts empty and is filled by the SDK call. The caller should check the code
        // before trusting its contents.
        int code = roomProtocolApi.getAllParticipants(userList);

        return new ResultHolder<>(userList, code);
    }

    public ResultHolder<ArrayList<JNIH5PageInfo>> getH5Pages(int pageType) {
        ArrayList<JNIH5PageInfo> infos = new ArrayList<>();
        int code = roomProtocolApi.getH5PagesByHttp(pageType, infos);

        return new ResultHolder<>(infos, code);
    }

    public ResultHolder<JNIRoomInfo> getRoomInfo() {
        JNIRoomInfo roomInfo = new JNIRoomInfo();
        int code = roomProtocolApi.getRoomInfo(roomInfo);

        return new ResultHolder<>(roomInfo, code);
    }


    public int switchAudioIn(String[] names, boolean on) {

        return roomProtocolApi.switchAudioIn(names, on);
    }

    public int switchAudioOut(String[] names, boolean on) {
        return roomProtocolApi.switchAudioOut(names, on);
    }

    public int switchVideo(String[] names, boolean on) {
        return roomProtocolApi.switchVideo(names, on);
    }

    public int modifyPassword(String oldPassword, String newPassword) {
        return roomProtocolApi.modifyPassword(oldPassword, newPassword);
    }

    public int updateParticipantsOrder(String[] accounts) {
        return roomProtocolApi.updateParticipantsOrder(accounts);
    }

    public int getValidateCode(String account, int type) {

        return roomProtocolApi.getValidateCode(account, type);
    }


    public ResultHolder<JNIConfRoomInfo> getPersonalConfRoomInfo(String roomId) {
        JNIConfRoomInfo roomInfo = new JNIConfRoomInfo();
        // The room id is set before the call, so the same object carries the query key into the
        // SDK and the result back out.
        roomInfo.roomId = roomId;

        int code = roomProtocolApi.getPersonalConfRoomInfo(roomInfo);
        return new ResultHolder<>(roomInfo, code);
    }

    public JNICommType getNetStatus() {
        JNICommType status = new JNICommType();
        // The SDK's return code is discarded here; callers get only the filled status object.
        roomProtocolApi.getSDKNetStatus(status);
        return status;
    }

    public String codeToMsg(int code) {
        return roomProtocolApi.codeToMsg(code);
    }

}
