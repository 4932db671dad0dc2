package com.ralrofen.common.router

import android.app.Activity
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.discover.fragment.BigSearchFragment
import com.ralrofen.payment.activity.BuySpecialOffActivity
import com.ralrofen.payment.activity.MMPaymentActivity
import com.ralrofen.common.activity.gallery.AlbumFolderActivity
import com.ralrofen.common.activity.gallery.GalleryActivity
import com.ralrofen.common.activity.photo.AddCaptionActivity
import com.ralrofen.common.activity.photo.PhotoBrowserActivity
import com.ralrofen.common.activity.photo.SelectImagesActivity
import com.ralrofen.discover.fragment.LocationPermissionFragment
import com.ralrofen.discover.fragment.TabDiscoverFragment
import fragment.SparkFragment
import com.ralrofen.main.MainTabActivity
import com.ralrofen.message.fragment.TabMessageFragment
import com.ralrofen.message.activity.MessageChatActivity
import com.ralrofen.message.activity.TopicDetailActivity
import com.ralrofen.user.activity.SelfChatTopicRoomActivity
import com.ralrofen.setting.activity.AutoMessageActivity
import com.ralrofen.setting.activity.CustomizedWinkActivity
import com.ralrofen.setting.activity.FeedbackActivity
import com.ralrofen.setting.activity.FontSizeSetActivity
import com.ralrofen.setting.activity.ReportFeedbackActivity
import com.ralrofen.sign.activity.SplashActivity
import com.ralrofen.user.activity.CertifiedActivity
import com.ralrofen.sign.activity.RegisterActivity
import com.ralrofen.sign.activity.LoginActivity
import com.ralrofen.google.GoogleLoginActivity
import com.ralrofen.user.activity.CameraPhotoPreviewActivity
import com.ralrofen.user.activity.ManagePhotoActivity
import com.ralrofen.user.activity.VerifyBySelfieActivity
import com.ralrofen.user.activity.VerifyTakePhotoActivity

/** Every screen the app can open by route: path -> class, registered at start. */
object RouteTable {
    val routes: Map<String, Class<*>> = mapOf(
        "/common/addPhoto" to SelectImagesActivity::class.java,
        "/common/gallery" to GalleryActivity::class.java,
        "/common/albumFolder" to AlbumFolderActivity::class.java,
        "/common/photoBrowser" to PhotoBrowserActivity::class.java,
        "/common/addCaption" to AddCaptionActivity::class.java,
        "/user/managePhoto" to ManagePhotoActivity::class.java,
        "/sign/splash" to SplashActivity::class.java,
        "/sign/register" to RegisterActivity::class.java,
        "/sign/login" to LoginActivity::class.java,
        "/google/googleLogin" to GoogleLoginActivity::class.java,
        "/main/mainTab" to MainTabActivity::class.java,
        "/discover/tabDiscover" to TabDiscoverFragment::class.java,
        "/discover/browse" to BigSearchFragment::class.java,
        "/user/verifyIncome" to CertifiedActivity::class.java,
        "/setting/customizedWink" to CustomizedWinkActivity::class.java,
        "/setting/set_auto_message" to AutoMessageActivity::class.java,
        "/setting/fontSize" to FontSizeSetActivity::class.java,
        "/setting/report_feedback" to ReportFeedbackActivity::class.java,
        "/setting/feedback" to FeedbackActivity::class.java,
        "/spark/spark" to SparkFragment::class.java,
        "/discover/locationPermission" to LocationPermissionFragment::class.java,
        "/user/verifyBySelfie" to VerifyBySelfieActivity::class.java,
        "/user/verifyTakePhoto" to VerifyTakePhotoActivity::class.java,
        "/user/cameraPhotoPreview" to CameraPhotoPreviewActivity::class.java,
        "/payment/mmPaymentActivity" to MMPaymentActivity::class.java,
        "/payment/BuySpecialOffActivity" to BuySpecialOffActivity::class.java,
        "/message/tabMessage" to TabMessageFragment::class.java,
        "/message/messageChat" to MessageChatActivity::class.java,
        "/message/topicDetailActivity" to TopicDetailActivity::class.java,
        "/user/selfChatTopicRoom" to SelfChatTopicRoomActivity::class.java,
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
