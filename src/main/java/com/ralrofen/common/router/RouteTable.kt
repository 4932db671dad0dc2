package com.ralrofen.common.router

import android.app.Activity
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.discover.fragment.TabDiscoverFragment
import com.ralrofen.main.MainTabActivity
import com.ralrofen.sign.activity.SplashActivity
import com.ralrofen.sign.activity.RegisterActivity
import com.ralrofen.sign.activity.LoginActivity
import com.ralrofen.google.GoogleLoginActivity

/** Every screen the app can open by route: path -> class, registered at start. */
object RouteTable {
    val routes: Map<String, Class<*>> = mapOf(
        "/sign/splash" to SplashActivity::class.java,
        "/sign/register" to RegisterActivity::class.java,
        "/sign/login" to LoginActivity::class.java,
        "/google/googleLogin" to GoogleLoginActivity::class.java,
        "/main/mainTab" to MainTabActivity::class.java,
        "/discover/tabDiscover" to TabDiscoverFragment::class.java,
    )

    fun register() {
        registerLibraryRoutes()
        // ARouter takes one group per first path segment.
        routes.entries.groupBy { it.key.split('/')[1] }.forEach { (group, entries) ->
            ARouter.getInstance().addRouteGroup(IRouteGroup { atlas ->
                entries.forEach { (path, target) ->
                    val type = if (Activity::class.java.isAssignableFrom(target)) RouteType.ACTIVITY else RouteType.FRAGMENT
                    atlas[path] = RouteMeta.build(type, target, path, group, -1, Int.MIN_VALUE)
                }
            })
        }
    }

    /**
     * ARouter finds its own services (the interceptor chain every navigation passes) by scanning
     * the installed APK, which this host has none of: they are registered by class name instead,
     * then the router's start is finished as ARouter.init would.
     */
    private fun registerLibraryRoutes() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        listOf("Root", "Providers").forEach {
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it\$\$arouterapi")
        }
        val afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit")
        afterInit.isAccessible = true
        afterInit.invoke(null)
    }
}
