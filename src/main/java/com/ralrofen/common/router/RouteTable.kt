/*
 * Keeps the app's route table and loads it into ARouter by hand. register() first registers the
 * router library's own generated classes and finishes its start by reflection. It then turns the
 * map into one IRouteGroup per first path segment. Each group records every path with its class,
 * and the route type is chosen by whether the class is an Activity. register() must run before any
 * navigation through go or Postcard.navigation, or lookups find no route.
 */
package com.ralrofen.common.router

import android.app.Activity
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.discover.fragment.BigSearchFragment
import com.ralrofen.discover.activity.WanderAroundActivity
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
import com.ralrofen.module_center.EditAppCenterActivity
import com.ralrofen.module_center.TabAppCenter
import com.ralrofen.module_center.discreet.DiscreetIconsActivity
import com.ralrofen.moment.center.AppCenterMomentActivity
import com.ralrofen.message.activity.MessageChatActivity
import com.ralrofen.message.activity.TopicDetailActivity
import com.ralrofen.user.activity.SelfChatTopicRoomActivity
import com.ralrofen.moment.ui.companion.CompanionRequestActivity
import com.ralrofen.module_center.inspirational.AddInspirationalStoryActivity
import com.ralrofen.module_center.inspirational.StdInspirationalDetailsActivity
import com.ralrofen.module_center.std.StdDetailsActivity
import com.ralrofen.module_center.std.STDActivity
import com.ralrofen.module_center.idea.ValuableIdeaActivity
import com.ralrofen.module_center.treatment.StdTreatmentStoryActivity
import com.ralrofen.module_center.inspirational.InspirationalStoryActivity
import com.ralrofen.module_center.treatment.AddTreatmentStoryActivity
import com.ralrofen.module_center.treatment.StdTreatmentStoryDetailsActivity
import com.ralrofen.module_center.std.SubmitAnonymousQuestionsActivity
import com.ralrofen.module_center.showoff.ShowOffYourPicsDetailActivity
import com.ralrofen.module_center.showoff.ShowOffYourPicsActivity
import com.ralrofen.module_center.joke.BisexualJokesActivity
import com.ralrofen.setting.activity.AutoMessageActivity
import com.ralrofen.setting.activity.CustomizedWinkActivity
import com.ralrofen.setting.activity.FeedbackActivity
import com.ralrofen.setting.activity.FontSizeSetActivity
import com.ralrofen.setting.activity.ReportFeedbackActivity
import com.ralrofen.sign.activity.SplashActivity
import com.ralrofen.module_center.mycareer.MyCareerStoriesActivity
import com.ralrofen.module_center.mycareer.EditStoryActivity
import com.ralrofen.module_center.firstdateidea.FirstDateIdeaActivity
import com.ralrofen.module_center.help.DetailHelpCenterActivity
import com.ralrofen.module_center.help.HelpCenterActivity
import com.ralrofen.module_center.datinggallery.DatingGalleryActivity
import com.ralrofen.module_center.wedding.UnscaleWeddingActivity
import com.ralrofen.user.activity.CertifiedActivity
import com.ralrofen.user.activity.ManagePhotoAccessActivity
import com.ralrofen.sign.activity.RegisterActivity
import com.ralrofen.sign.activity.LoginActivity
import com.ralrofen.sign.activity.AccountSuspendedActivity
import com.ralrofen.google.GoogleLoginActivity
import com.ralrofen.user.activity.CameraPhotoPreviewActivity
import com.ralrofen.user.activity.EditMyHelpCenterActivity
import com.ralrofen.user.activity.EditProfileActivity
import com.ralrofen.user.activity.FavoriteThingActivity
import com.ralrofen.user.activity.PrideMonthActivity
import com.ralrofen.user.activity.ShoreYourStoryActivity
import com.ralrofen.user.activity.ManagePhotoActivity
import com.ralrofen.user.activity.VerifyBySelfieActivity
import com.ralrofen.user.activity.VerifyTakePhotoActivity
import com.ralrofen.user.activity.AuthorityActivity
import com.ralrofen.user.activity.AuthorityForNotGoldActivity
import com.ralrofen.user.activity.BisexualTendencyQuestionActivity
import com.ralrofen.user.activity.BisexualTendencyQuestionResultActivity
import com.ralrofen.module_center.bottle.DriftBottleActivity
import com.ralrofen.module_center.bottle.DriftBottlePostActivity
import com.ralrofen.module_center.bottle.DriftBottleReplyActivity
import com.ralrofen.module_center.bottle.DriftBottleReplySettingActivity
import com.ralrofen.module_center.body.KeepBodyShapeActivity
import com.ralrofen.module_center.careerlist.BusinessCareerActivity
import com.ralrofen.module_center.morestory.DetailMoreInfoActivity
import com.ralrofen.module_center.morestory.MoreInfoStoryActivity
import com.ralrofen.user.activity.UserProfileActivity
import com.ralrofen.user.fragment.UserProfileFragment

/** Every screen the app can open by route: path -> class, registered at start. */
object RouteTable {
    /**
     * mapOf keeps this order, and a repeated key would keep only its last value. Several paths may
     * share one class; /user/verifyBySelfie, /user/verifyId and /user/verifications all open
     * VerifyBySelfieActivity. Paths are matched as written, case included, so
     * /user/ManagePhotoAccess and /user/managePhoto differ in case style. Every key must start
     * with '/' so that its second split piece is the group.
     */
    val routes: Map<String, Class<*>> = mapOf(
        "/common/addPhoto" to SelectImagesActivity::class.java,
        "/common/gallery" to GalleryActivity::class.java,
        "/common/albumFolder" to AlbumFolderActivity::class.java,
        "/common/photoBrowser" to PhotoBrowserActivity::class.java,
        "/common/addCaption" to AddCaptionActivity::class.java,
        "/user/managePhoto" to ManagePhotoActivity::class.java,
        "/user/ManagePhotoAccess" to ManagePhotoAccessActivity::class.java,
        "/sign/splash" to SplashActivity::class.java,
        "/sign/register" to RegisterActivity::class.java,
        "/sign/login" to LoginActivity::class.java,
        "/account/suspended" to AccountSuspendedActivity::class.java,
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
        "/user/verifyId" to VerifyBySelfieActivity::class.java,
        "/user/verifications" to VerifyBySelfieActivity::class.java,
        "/user/verifyTakePhoto" to VerifyTakePhotoActivity::class.java,
        "/user/cameraPhotoPreview" to CameraPhotoPreviewActivity::class.java,
        "/user/authority" to AuthorityActivity::class.java,
        "/user/AuthorityForNotGold" to AuthorityForNotGoldActivity::class.java,
        "/user/BisexualTendency" to BisexualTendencyQuestionActivity::class.java,
        "/user/BisexualTendencyResult" to BisexualTendencyQuestionResultActivity::class.java,
        "/payment/mmPaymentActivity" to MMPaymentActivity::class.java,
        "/payment/BuySpecialOffActivity" to BuySpecialOffActivity::class.java,
        "/message/tabMessage" to TabMessageFragment::class.java,
        "/message/messageChat" to MessageChatActivity::class.java,
        "/message/topicDetailActivity" to TopicDetailActivity::class.java,
        "/user/selfChatTopicRoom" to SelfChatTopicRoomActivity::class.java,
        "/user/editProfile" to EditProfileActivity::class.java,
        "/user/favoriteThing" to FavoriteThingActivity::class.java,
        "/user/editMyHelpCenter" to EditMyHelpCenterActivity::class.java,
        "/user/shareYourStory" to ShoreYourStoryActivity::class.java,
        "/user/pride/month" to PrideMonthActivity::class.java,
        "/moment/requestCompanion" to CompanionRequestActivity::class.java,
        "/tabAppCenter/draftBottle" to DriftBottleActivity::class.java,
        "/tabAppCenter/postDraftBottle" to DriftBottlePostActivity::class.java,
        "/tabAppCenter/draftReply" to DriftBottleReplyActivity::class.java,
        "/tabAppCenter/draftReplySetting" to DriftBottleReplySettingActivity::class.java,
        "/tabAppCenter/std" to STDActivity::class.java,
        "/tabAppCenter/valuableIdea" to ValuableIdeaActivity::class.java,
        "/tabAppCenter/keepBodyShape" to KeepBodyShapeActivity::class.java,
        "/tabAppCenter/businessCareer" to BusinessCareerActivity::class.java,
        "/tabAppCenter/moreInfoStory" to MoreInfoStoryActivity::class.java,
        "/tabAppCenter/more_info_detail" to DetailMoreInfoActivity::class.java,
        "/tabAppCenter/std_story" to StdTreatmentStoryActivity::class.java,
        "/tabAppCenter/std_inspirational_story" to InspirationalStoryActivity::class.java,
        "/tabAppCenter/std_submit" to SubmitAnonymousQuestionsActivity::class.java,
        "/tabAppCenter/std_details" to StdDetailsActivity::class.java,
        "/tabAppCenter/std_story/add" to AddTreatmentStoryActivity::class.java,
        "/tabAppCenter/std_story/details" to StdTreatmentStoryDetailsActivity::class.java,
        "/tabAppCenter/std_inspirational_story/add" to AddInspirationalStoryActivity::class.java,
        "/tabAppCenter/std_inspirational_story/details" to StdInspirationalDetailsActivity::class.java,
        "/tabAppCenter/appCenter" to TabAppCenter::class.java,
        "/tabAppCenter/editAppCenter" to EditAppCenterActivity::class.java,
        "/moment/centerMoment" to AppCenterMomentActivity::class.java,
        "/setting/app_center" to DiscreetIconsActivity::class.java,
        "/tabAppCenter/datingGallery" to DatingGalleryActivity::class.java,
        "/tabAppCenter/unscaleWedding" to UnscaleWeddingActivity::class.java,
        "/tabAppCenter/myCareerStories" to MyCareerStoriesActivity::class.java,
        "/tabAppCenter/edit_my_career_stories" to EditStoryActivity::class.java,
        "/tabAppCenter/firstDateIdea" to FirstDateIdeaActivity::class.java,
        "/tabAppCenter/help_center_detail" to DetailHelpCenterActivity::class.java,
        "/tabAppCenter/help_center" to HelpCenterActivity::class.java,
        "/profile/userProfile" to UserProfileActivity::class.java,
        "/profile/userProfile/fragment" to UserProfileFragment::class.java,
        "/discover/wanderAround" to WanderAroundActivity::class.java,
        "/tabAppCenter/showOffYourPicsDetails" to ShowOffYourPicsDetailActivity::class.java,
        "/tabAppCenter/showOffYourPics" to ShowOffYourPicsActivity::class.java,
        "/tabAppCenter/bisexualJokes" to BisexualJokesActivity::class.java,
    )

    /**
     * The library's own routes are registered before the app's groups are added. Calling this
     * again repeats the reflective registration and adds each group again.
     */
    fun register() {
        // For example, "/tabAppCenter/std_story/add".split('/') gives ["", "tabAppCenter",
        // "std_story", "add"], so its group is tabAppCenter, the same as for "/tabAppCenter/std".
        // A key with no '/' would throw IndexOutOfBoundsException.
        registerLibraryRoutes()
        // ARouter takes one group per first path segment.
        routes.entries.groupBy { it.key.split('/')[1] }.forEach { (group, entries) ->
            ARouter.getInstance().addRouteGroup(IRouteGroup { atlas ->
                entries.forEach { (path, target) ->
                    val type = if (Activity::class.java.isAssignableFrom(target)) RouteType.ACTIVITY else RouteType.FRAGMENT
                    // Fragments and any other non-Activity class get FRAGMENT. Every route gets
                    // the same priority and extra values, so routes differ only in type, class,
                    // path and group.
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
        // register is not public on LogisticsCenter, so it is reached by reflection. A rename in
        // the library would fail here with NoSuchMethodException.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        // The "\$\$" escapes yield literal dollar signs. This builds the names
        // ARouter$$Root$$arouterapi and ARouter$$Providers$$arouterapi in the library's routes
        // package.
        listOf("Root", "Providers").forEach {
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it\$\$arouterapi")
        }
        // Registers a class from the message module by name, in the same way as the library's own
        // classes.
        register.invoke(null, "com.ralrofen.message.service.MessageProviders")
        // afterInit is called only after the registrations above, because it looks up the
        // library's interceptor service that they make known. It is not public, so accessibility
        // is forced as it was for register.
        val afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit")
        afterInit.isAccessible = true
        afterInit.invoke(null)
    }
}
