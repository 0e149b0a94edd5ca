/*
 * Keeps a per-account list of recently joined meetings and supplies the current room settings.
 * History is stored as JSON under "history_meeting" in an MMKV instance named after the
 * "login_account" value. historyList is shared state: getHistory clears it and reloads it from
 * storage, and addHistory reloads it before editing and writing it back. Room info is read from
 * KeyValueStore, and a default is created and saved when none is stored.
 */
package app.history

import android.text.TextUtils
import app.common.KeyValueStore
import cn.meldenia.netprotocol.JNIRoomInfo
import com.ralterio.meeting.base.model.MeetHistoryModel
import com.tencent.mmkv.MMKV
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * 用于记录历史纪录
 */
object MeetingHistory {
    var historyList = mutableListOf<MeetHistoryModel>()

    /**
     * If no JSON is stored, the cleared list is returned empty; otherwise historyList is replaced
     * by a new list parsed from the JSON.
     */
    fun getHistory(): MutableList<MeetHistoryModel> {
        historyList.clear()
        val store = MMKV.mmkvWithID(
            KeyValueStore.instance.getString(
                "login_account", ""
            )
        )

        val jsonHistory: String? = store.decodeString("history_meeting")

        if (!TextUtils.isEmpty(jsonHistory)) {

            val type = object : TypeToken<List<MeetHistoryModel>>() {}.type
            val newList: List<MeetHistoryModel> = Gson().fromJson<List<MeetHistoryModel>>(jsonHistory, type)
            historyList = newList.toMutableList()

        }

        return historyList
    }


    fun getRoomInfo(): JNIRoomInfo? {

        val jsonRoomInfo: String = KeyValueStore.instance.getString("room_info", "")
        // The text "null", which Gson writes for a null object, is treated the same as a missing
        // entry.
        if (!(TextUtils.isEmpty(jsonRoomInfo) || jsonRoomInfo == "null")) {
            val type = object : TypeToken<JNIRoomInfo>() {}.type
            return Gson().fromJson<JNIRoomInfo>(jsonRoomInfo, type)
        }else{
            // The default uses the login nickname plus "的会议" as the subject, the login account as
            // the room id, capacity 500 and room id type 1. It is saved so later calls parse it
            // instead of rebuilding it.
            val roomInfo = JNIRoomInfo()
            roomInfo.subject =
                KeyValueStore.instance.getString(
                    "login_nick_name",
                    ""
                ) + "的会议"
            roomInfo.roomId =
                KeyValueStore.instance.getString("login_account", "")
            roomInfo.joinRoomMicStatus =
                roomInfo.joinRoomMicStatus
            roomInfo.capacity = 500
            roomInfo.password = ""
            roomInfo.roomIdType = 1
            val roomInfoJson = Gson().toJson(roomInfo)
            KeyValueStore.instance.putString("room_info", roomInfoJson)
            return roomInfo
        }
    }

    /**
     * Empty account or name is ignored. Example: stored [A, B, C] plus B finds B at index 1,
     * removes it, and inserts it in front, giving [B, A, C].
     */
    fun addHistory(account: String, name: String) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(name)) {
            val history = MeetHistoryModel()
            history.account = account
            history.name = name
            history.joinDate = Date()
            getHistory()
            if (historyList.size == 0) {
                historyList.add(history)
            } else {
                //如果存在相同的就把后面相同的删掉
                var indexTemp = -1
                for (sModels in historyList) {
                    if (history.account == sModels.account) {
                        indexTemp = historyList.indexOf(sModels)
                    }
                }
                if (indexTemp != -1) {
                    historyList.removeAt(indexTemp)
                }
                historyList.add(0, history)
                // Adding a new account to five entries gives six, so the entry at index 5 (the
                // oldest) is dropped.
                if (historyList.size > 5) {
                    historyList.removeAt(5)
                }
            }
            val gson = Gson()
            val json = gson.toJson(historyList)
            val store = MMKV.mmkvWithID(
                KeyValueStore.instance.getString(
                    "login_account", ""
                )
            )
            store.encode("history_meeting", json)
        }

    }
}
