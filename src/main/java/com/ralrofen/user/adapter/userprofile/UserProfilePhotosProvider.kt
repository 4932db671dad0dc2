/*
 * Builds the photo section of a profile. profilePhotos picks one tab's photo list and adds
 * reminder or upgrade marker entries, and UserProfilePhotosProvider renders each entry as one row.
 * For each row it borrows the item providers of a nested UserProfilePhotosAdapter and binds them
 * by hand into FrameLayouts, caching the inflated holder in the frame's tag. The first row also
 * carries the tab section, and picking a tab refills the list through the profile adapter. The
 * userEntity setter hands the user on to both nested adapters.
 */
package com.ralrofen.user.adapter.userprofile

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.profile.adapter.UserProfileBaseAdapter
import com.ralrofen.profile.adapter.UserProfilePhotoPrivateProvider
import com.ralrofen.profile.adapter.UserProfilePhotoPublicProvider
import com.ralrofen.profile.adapter.UserProfilePhotoRemindProvider
import com.ralrofen.profile.adapter.UserProfilePhotoSectionProvider
import com.ralrofen.profile.adapter.UserProfilePhotoUpgradeProvider
import com.ralrofen.profile.adapter.UserProfilePhotosAdapter

/** The adapter a provider is attached to. */
internal val <T> BaseItemProvider<T>.adapter get() = getAdapter()

/**
 * The photo rows of a tab (1 public, 2 private, 5 luxury) of [user] as I see them: on another's
 * public tab a reminder when there are none and, for free members, the upgrade card (guests get neither).
 */
fun profilePhotos(user: UserEntity, tab: Int): ArrayList<PhotoEntity> {
    // Null for a guest, and then neither marker is added.
    val me = UserManager.getInstance().user
    val other = me?.userId != user.userId
    return when (tab) {
        // A new list each time, so adding markers or changing the result leaves the user's own
        // albums untouched.
        2 -> ArrayList(user.privateAlbum)
        5 -> ArrayList(user.luxuryAlbum)
        else -> ArrayList(user.photos).apply {
            // Another user with no public photos, seen by a signed-in free member, gives [REMIND,
            // UPGRADE]; a gold member sees only REMIND.
            if (me != null && other && isEmpty()) add(UserProfilePhotosAdapter.REMIND)
            if (me != null && other && !me.isGold) add(UserProfilePhotosAdapter.UPGRADE)
        }
    }
}

/** Asks [user] to post photos; [done] once the server has it. */
fun remindToPostPhoto(user: UserEntity, done: () -> Unit) {
    ApiService.api.inviteUserPostPhoto(user.userId).compose(RxUtil.ioMain())
        .subscribe(HttpResultSubscriber(onSuccess = { user.hasRequestedPhoto = 1; done() }))
}

/**
 * One photo row of the profile, bound by the photo providers of profile.adapter; the first row
 * also carries the photo tabs.
 */
class UserProfilePhotosProvider(val requestPrivateAlbumAccess: ((() -> Unit) -> Unit)) : BaseItemProvider<Any>() {
    /**
     * The row type under which UserProfileAdapter routes entries to this provider.
     */
    override val itemViewType = UserProfileAdapter.typePhotos
    override val layoutId = R.layout.item_user_profile_photo

    /**
     * The rows of the current tab; convert compares each item with the first entry by identity.
     */
    var photos = arrayListOf<PhotoEntity>()
    var photoBrowserDataSource = arrayListOf<PhotoEntity>()
    var userEntity = UserEntity()
        set(value) {
            field = value
            // Keeps both nested adapters on the same user as this provider.
            tabs.user = value
            rows.user = value
        }

    private val tabs = UserProfileBaseAdapter()
    /**
     * Supplies typeOf, which picks the provider for each photo.
     */
    private val rows = UserProfilePhotosAdapter()
    /**
     * Binds the tab section. On a tab pick it stores profilePhotos for that tab as photos and
     * calls initData on the profile adapter this provider belongs to.
     */
    private val section = UserProfilePhotoSectionProvider { tab ->
        (adapter as UserProfileAdapter).apply {
            photos = profilePhotos(userEntity, tab)
            initData()
        }
    }.also { tabs.addItemProvider(it) }
    /**
     * Built on first use by providers(), and reused after that.
     */
    private var providers: Map<Int, BaseItemProvider<PhotoEntity>>? = null

    /**
     * Unwraps ContextWrapper layers until one is a LifecycleOwner; a context that is neither makes
     * the cast fail.
     */
    private tailrec fun Context.owner(): LifecycleOwner = this as? LifecycleOwner ?: (this as ContextWrapper).baseContext.owner()

    /**
     * Created once: each provider is registered with rows, given this provider's context, and
     * keyed by its itemViewType.
     */
    private fun providers() = providers ?: listOf(
        UserProfilePhotoPublicProvider(context.owner(), ::browse),
        UserProfilePhotoPrivateProvider(context.owner(), {
            // Once access is granted, the status becomes 2 and the whole list redraws.
            requestPrivateAlbumAccess { userEntity.privateAlbumStatus = 2; adapter?.notifyDataSetChanged() }
        }, ::browse),
        UserProfilePhotoUpgradeProvider(context.owner()) { goUpgrade(from = "Profile") },
        UserProfilePhotoRemindProvider { remindToPostPhoto(userEntity) { adapter?.notifyDataSetChanged() } },
    ).onEach { rows.addItemProvider(it); it.context = context }.associateBy { it.itemViewType }.also { providers = it }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val photo = item as PhotoEntity
        section.context = context
        // The section is bound only in the row whose photo is the first entry; in every other row
        // a null provider empties the frame.
        bind(helper.getView(R.id.fl_section), section.takeIf { photo === photos.firstOrNull() }, item)
        // getValue throws when rows reports a type that has no provider here.
        bind(helper.getView(R.id.fl_photo), providers().getValue(rows.typeOf(photo)), photo)
    }

    /** Binds [item] with [provider] in [frame], reusing the view it made there before. */
    private fun <T> bind(frame: FrameLayout, provider: BaseItemProvider<T>?, item: T) {
        // The tag holds the provider and the holder it inflated the last time.
        val held = frame.tag as? Pair<*, *>
        // A different provider, or none, drops the old view; the same provider reuses its holder.
        if (provider == null || held?.first !== provider) {
            frame.removeAllViews()
            // With a null provider the tag is cleared and the frame stays empty.
            frame.tag = provider?.let { it to BaseViewHolder(LayoutInflater.from(frame.context).inflate(it.layoutId, frame, false)) }
            (frame.tag as? Pair<*, *>)?.let { frame.addView((it.second as BaseViewHolder).itemView) }
        }
        // With a null provider the safe call skips the whole call, argument included, so the
        // cleared tag is never cast.
        provider?.convert((frame.tag as Pair<*, *>).second as BaseViewHolder, item)
    }

    private fun browse(photo: PhotoEntity) {
        // Only entries with a URL go to the browser, and the index is taken within that filtered
        // list.
        val shown = ArrayList(photos.filter { it.url.isNotEmpty() })
        go("/common/photoBrowser") {
            withSerializable("photos", shown)
            // A photo missing from shown gives indexOf -1, which opens the browser at 0.
            withInt("index", shown.indexOf(photo).coerceAtLeast(0))
            withSerializable("user_entity", userEntity)
        }
    }
}
