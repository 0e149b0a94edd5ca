/*
 * Sets up the application object, which also owns an app-wide ViewModelStore for room state. On
 * each start, the joined and meeting flags are reset. ARouter, MMKV, the shared instance and the
 * store are set up only in the main process. The SDK starts only when a stored flag allows it.
 */
package com.ralterio.meeting.base.application

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import app.common.KeyValueStore
import meeting.session.RoomState
import app.init.InitSdkManager
import com.ralterio.meeting.base.util.AppLogger
import com.tencent.mmkv.MMKV
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.launcher.ARouter

class MiguVideoApplicaition : Application(), ViewModelStoreOwner {
    /**
     * !! throws if this is called before onCreate or in a process other than the main one, because
     * only the main process creates the store.
     */
    override fun getViewModelStore(): ViewModelStore = roomManager!!
    var isMeeting = false
    var startupTime: Long = 0
    var className = MiguVideoApplicaition::class.java.name
    private var roomManager: ViewModelStore? = null

    override fun onCreate() {
        super.onCreate()
        RoomState.Holder.instance.joined = false
        isMeeting = false

        // 获取当前包名
        val packageName = packageName
        // 获取当前进程名
        val processName = getProcessName(Process.myPid())
        // Only the process whose name equals the package name runs the setup below; other
        // processes skip routing, storage and SDK setup, and instance stays null there.
        if (processName == packageName) {
            instance = this
            app.image.config.AppContextHolder.appContext = this
            roomManager = ViewModelStore()
            AppLogger.getInstance().log(" $className  onCreate  RoomManager.get().isMeeting:${RoomState.Holder.instance.joined}", AppLogger.LogLevel.DEBUG)

            //初始化阿里ARouter
            ARouter.init(this)

            MMKV.initialize(this)
            // The flag is read after MMKV.initialize; when it is unset, the default false skips
            // SDK setup at startup.
            if(KeyValueStore.instance.getBoolean("new_show_server_tips", false)){ //初始化SDK
            InitSdkManager(this).initSdk()
            }
        }


    }

    // Name of the running process with the given pid, or "" if not found
    private fun getProcessName(pid: Int): String {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (runningAppProcess in activityManager.runningAppProcesses) {
            if (runningAppProcess.pid == pid) {
                return runningAppProcess.processName
            }
        }
        // An unlisted pid gives "", which never equals the package name, so onCreate then skips
        // main-process setup.
        return ""
    }

    companion object {
        var defaultTag: String? = ""

        @JvmField
        var instance: MiguVideoApplicaition? = null


        @JvmStatic
        fun getInstance(): MiguVideoApplicaition {
            // !! throws when it is called outside the main process or before onCreate has set
            // instance.
            return instance!!
        }

        var initialized = false

        /** Whether the user hosts the current meeting; cleared when the server changes. */
        var isHost = false
    }
}
