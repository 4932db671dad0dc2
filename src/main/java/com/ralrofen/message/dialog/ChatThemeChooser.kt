/*
 * Shows and changes a conversation's chat background. For a conversation only, creation loads the
 * background list from the server into ChatBackgroundListManager and the activity's
 * ChatBackgroundViewModel, and shows the first entry marked selected. The theme button opens those
 * entries in a three-column grid dialog. A pick asks the server to set that background and shows
 * it once the server agrees. current holds the attachId on screen, which the providers use to mark
 * the selection.
 */
package com.ralrofen.message.dialog

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.BooleanIntEntity
import com.ralrofen.common.data.entity.ChatBackgroundListEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.message.ChatBackgroundListManager
import com.ralrofen.message.R
import com.ralrofen.message.adapter.theme.ChatThemeCustomEntranceAdapter
import com.ralrofen.message.adapter.theme.ChatThemeOriginalLottieProvider
import com.ralrofen.message.msgenum.MessageChatThemeType
import com.ralrofen.message.viewmodel.ChatBackgroundViewModel

/** A built-in picture theme. */
class ChatThemeOriginProvider(private val backgroundAttachId: String) : BaseItemProvider<ChatBackgroundListEntity>() {
    override val layoutId = R.layout.adapter_chat_theme_origin
    /**
     * Type 1 matches the picture branch of the chooser's getItemType.
     */
    override val itemViewType = 1

    override fun convert(helper: BaseViewHolder, item: ChatBackgroundListEntity) {
        helper.getView<ImageView>(R.id.iv_photo).load(item.url)
        // The select mark compares against the attachId captured when this provider was created.
        helper.setVisible(R.id.gpSelect, backgroundAttachId == item.attachId)
    }
}

/** The theme of the conversation with [profId]: shows its background behind the messages; the theme button chooses it. */
class ChatThemeChooser(private val activity: BaseActivity, private val profId: String?) {
    /**
     * The background is drawn on the message list itself.
     */
    private val chat: View = activity.findViewById(R.id.recycler)
    private val vm = ViewModelProvider(activity)[ChatBackgroundViewModel::class.java]
    private var current = ""

    init {
        activity.findViewById<View>(R.id.img_send_theme).apply { isVisible = profId != null }.click { choose() }
        // The view model is cleared before refilling, so a repeated load doesn't append
        // duplicates. Only the first entry with selected == 1 is shown.
        if (profId != null) ApiService.api.getChatListBackgroundList(profId).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<List<ChatBackgroundListEntity>>(activity, onNext = { list ->
                ChatBackgroundListManager.instance.themes = list
                vm.clear()
                list.forEach(vm::add)
                list.firstOrNull { it.selected == 1 }?.let(::show)
            }))
    }

    private fun choose() {
        // The grid copies the view model's list each time it opens. Before the load finishes there
        // may be nothing to show.
        val adapter = object : BaseProviderMultiAdapter<ChatBackgroundListEntity>(vm.chatBackgroundList.value?.toMutableList()) {
            override fun getItemType(data: List<ChatBackgroundListEntity>, position: Int) = data[position].let {
                // The custom check comes first, so a custom entry with an animation path still
                // gets type 2. The numbers must match the itemViewType of each provider added
                // below.
                if (it.type == MessageChatThemeType.CUSTOM.value) 2 else if (it.lottieJsonPath.isNotEmpty()) 5000 else 1
            }
        }
        // Each provider gets the attachId on screen when the dialog opens.
        adapter.addItemProvider(ChatThemeOriginProvider(current))
        adapter.addItemProvider(ChatThemeOriginalLottieProvider(current, true))
        adapter.addItemProvider(ChatThemeCustomEntranceAdapter(current, true))
        val list = RecyclerView(activity).also { it.layoutManager = GridLayoutManager(activity, 3); it.adapter = adapter }
        val dialog = AlertDialog.Builder(activity).setTitle(R.string.chat_select_theme_title).setView(list).show()
        adapter.setOnItemClickListener { _, _, i ->
            val theme = adapter.getItem(i)
            // profId!! relies on the theme button being visible only in a conversation. The dialog
            // closes at once, and show runs only after the server confirms, so a failed request
            // keeps the old background.
            ApiService.api.setChatBackground(theme.attachId, profId = profId!!).compose(RxUtil.ioMain())
                .subscribe(HttpResultSubscriber<BooleanIntEntity>(activity, onNext = { show(theme) }))
            dialog.dismiss()
        }
    }

    /** Puts [theme] behind the messages: an animation from the app's assets, or a picture. */
    private fun show(theme: ChatBackgroundListEntity) {
        // current changes before the load, so the next dialog marks this theme even if loading
        // fails.
        current = theme.attachId
        // Clearing the list's Glide request stops an earlier, slower picture from replacing this
        // theme.
        Glide.with(chat).clear(chat)
        // Animations load from the app's assets by path and loop without end. Other themes load
        // the picture from url.
        if (theme.lottieJsonPath.isNotEmpty()) LottieCompositionFactory.fromAsset(activity, theme.lottieJsonPath).addListener {
            chat.background = LottieDrawable().apply { composition = it; repeatCount = LottieDrawable.INFINITE; playAnimation() }
        } else Glide.with(chat).load(theme.url).into(object : CustomViewTarget<View, Drawable>(chat) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) { view.background = resource }
            // A failed picture leaves the background that was there.
            override fun onLoadFailed(errorDrawable: Drawable?) {}
            // When Glide clears the request, the background becomes the placeholder, which may be
            // null.
            override fun onResourceCleared(placeholder: Drawable?) { view.background = placeholder }
        })
    }
}
