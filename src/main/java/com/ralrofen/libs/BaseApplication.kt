package com.ralrofen.libs

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.router.RouteTable
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The app's Application; holds the application context for code that has none at hand.
 */
open class BaseApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        gContext = this
        Utils.init(this)
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance())
        ARouter.init(this)
        RouteTable.register()
        // Lists that set no header or footer of their own pull with the app's.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> BaseListRefreshHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> BaseListRefreshFooter(context) }
        // Firebase unconnected: an app id and no project or key, so its token requests fail
        // before anything is sent. The app starts once a process; a host may start it again.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, FirebaseOptions.Builder().setApplicationId(packageName).build())
        }
    }

    /** WorkManager starts on first use with the default setup. */
    override fun getWorkManagerConfiguration() = Configuration.Builder().build()

    companion object {
        lateinit var gContext: Context
    }
}
