/*
 * Application entry point that sets up shared libraries at startup and, in the main process only,
 * binds ScreenService to get its IScreenRemoteInf remote interface. onCreate initialises the base
 * module, database, crash reporting, Umeng, UiUtil and video editing, creates the ScreenClient and
 * binds the service. It then forwards to AppJoint, as the other framework callbacks here do. The
 * ServiceConnection keeps iScreenRemote and isServiceActive in step with the binding, and the
 * companion exposes the running instance and its remote interface.
 */
package com.belvaren.screenassistant

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.DeadObjectException
import android.os.IBinder
import android.os.Process

import com.belvaren.module.base.RouterServices
import com.belvaren.module.base.publish.IBase
import com.belvaren.module.base.publish.IVideoEdit
import com.belvaren.module.base.util.DisplayUtil
import com.belvaren.screenassistant.dao.DaoManager
import com.belvaren.screenassistant.screen.IScreenRemoteInf
import com.belvaren.screenassistant.screen.service.ScreenService
import com.belvaren.screenassistant.utils.Constants
import com.belvaren.screenassistant.utils.LoggerUtil
import com.belvaren.screenassistant.utils.SDCardUtil
import com.belvaren.screenassistant.utils.TextUtils
import com.belvaren.screenassistant.utils.UiUtil
import com.belvaren.screenassistant.video.ScreenClient
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure

import io.github.prototypez.appjoint.AppJoint

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

class ScreenAssistantApplication : Application() {
    private val TAG = ScreenAssistantApplication::class.java.name

    /**
     * Set on connect and cleared on disconnect or binding death; other code reads it through the
     * companion's screenRemote.
     */
    var iScreenRemote : IScreenRemoteInf? = null
    private var isServiceActive = false
    /**
     * Created before binding, so onServiceConnected can register it with the remote side.
     */
    var screenClient : ScreenClient? = null

    override fun onCreate() {
        super.onCreate()
        LoggerUtil.i(TAG, "onCreate")
        // Set before the rest of setup, so the companion getters already work during it.
        instance = this
        // 基础库初始化
        val builder = IBase.Builder()
        builder.titleBarBg = R.color.bar_blue
        builder.titleBarHeight = DisplayUtil.dip2px(this,44f)
        builder.aliPayServerUrl = Constants.ALIPAY_SERVER_URL
        RouterServices.iBase?.init(builder)
        // 初始化数据库
        DaoManager.getInstance().init(this)
        // 异常上报
        initBugly()
        // 友盟初始化
        UMConfigure.setLogEnabled(Constants.isDebug)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, Constants.UM_KEY)
        UiUtil.setApplication(this)
        // 视频编辑初始化
        val iVideoEdit = AppJoint.service(IVideoEdit::class.java)
        iVideoEdit?.initSDK(this,SDCardUtil.getVideoDir() + File.separator)
        screenClient = ScreenClient()

        // Only the main process binds the service; any other process of the app skips it.
        if (shouldStartProcess()) {
            startScreenProcess()
        }
        AppJoint.get().onCreate()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        LoggerUtil.i(TAG, "onLowMemory")
        AppJoint.get().onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        LoggerUtil.i(TAG, "onTrimMemory")
        AppJoint.get().onTrimMemory(level)
    }

    override fun onTerminate() {
        super.onTerminate()
        LoggerUtil.i(TAG, "onTerminate")
        AppJoint.get().onTerminate()
    }

    private fun shouldStartProcess() : Boolean {
        // True when there is no live connection and this is the main process. For example, after
        // onServiceDisconnected resets both fields, a new bind would be allowed.
        return (iScreenRemote == null || !isServiceActive) && isMainProcess()
    }

    private fun isMainProcess() : Boolean {
        // Compares the package name with the name read from /proc. A null name counts as not main.
        return packageName == getProcessName(Process.myPid())
    }

    /**
     * 启动屏幕监控进程
     */
    private fun startScreenProcess() {
        if (shouldStartProcess()) {
            LoggerUtil.i("Service-shouldStartProcess")
            // 启动service
            bindScreenService(Intent(this, ScreenService::class.java))
        }
    }

    var serviceConnection: ServiceConnection = object : ServiceConnection {
        // 连接建立之后调用
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            LoggerUtil.i("Service-onServiceConnected")
            // 获取远端服务提供的接口对象
            iScreenRemote = IScreenRemoteInf.Stub.asInterface(binder)
            iScreenRemote?.registerCallback(screenClient)
            isServiceActive = true
        }

        // 异常中断连接时调用  service被杀时断开链接
        override fun onServiceDisconnected(name: ComponentName?) {
            LoggerUtil.i("Service-onServiceDisconnected")
            try {
                // Calls on a dead binder throw DeadObjectException, which is caught so the fields
                // below are still reset.
                iScreenRemote?.unregisterCallback(screenClient)
                iScreenRemote?.destoryScreen()
            } catch (e: DeadObjectException) {
                e.printStackTrace()
            }
            isServiceActive = false
            iScreenRemote = null
        }

        // 绑定失效时调用
        override fun onBindingDied(name: ComponentName?) {
            LoggerUtil.i("Service-onBindingDied")
            isServiceActive = false
            iScreenRemote?.destoryScreen()
            iScreenRemote = null
        }
    }

    private fun bindScreenService(intent: Intent) : Boolean {
        // BIND_AUTO_CREATE creates the service if it is not running. The return value says whether
        // the bind request was accepted.
        return bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * 日志上报初始化
     */
    private fun initBugly(){
        val context : Context = this
        // 获取当前包名
        val packageName = context.packageName
        // 获取当前进程名
        val processName = getProcessName(Process.myPid())
        // 设置是否为上报进程
        val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(this)
        // Only the main process, or one whose name cannot be read, uploads reports.
        strategy.isUploadProcess = processName == null || processName.equals(packageName)
        // 初始化Bugly SDK
        Bugly.init(this, Constants.BUGLY_APPID, Constants.isDebug, strategy)
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            // The first line of /proc/<pid>/cmdline holds the process name followed by NUL bytes.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName: String? = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // The predicate trims every char up to space, NUL included, so "com.x" followed by
                // two NULs becomes "com.x".
                processName = processName!!.trim({ it <= ' ' })
            }
            return processName
        } catch (throwable: Throwable) {
            // Any failure, such as an unreadable file, ends in null after the reader is closed.
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }

    // 其他单例对象
    companion object {
        /**
         * Null until onCreate runs, and settable only from this class.
         */
        var instance : ScreenAssistantApplication? = null
            private set
        val screenRemote:IScreenRemoteInf?
            get() {
                // Null when there is no instance yet or no live connection.
                return instance?.iScreenRemote
            }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Each framework callback here runs the platform's own handling first, then is forwarded
        // to AppJoint.
        AppJoint.get().attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        AppJoint.get().onConfigurationChanged(newConfig)
    }
}
