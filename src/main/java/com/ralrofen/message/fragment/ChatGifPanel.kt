/*
 * Lets a chat screen pick and send a GIF. The GIF button adds the panel fragment once and then
 * only toggles the panel. The panel hosts a categories page: it loads the category names, builds
 * one tab per name, and puts a page for the chosen category into gif_pages. The search dialog
 * forwards typed words to that page when it implements TenorSearchInterface. A GIF placed in
 * SendMessageStickerModel.tenorGif is sent as an image message, and the value is then cleared.
 */
package com.ralrofen.message.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.ralrofen.common.R
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.visible
import com.ralrofen.message.activity.say
import com.ralrofen.message.dialog.GifSearchDialog
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.message.net.ChatApiService
import com.ralrofen.message.viewmodel.SendMessageStickerModel

/** The GIF button shows or hides the GIF panel below the text box. */
internal fun BaseActivity.gifPanel(userId: String?, roomId: String?) {
    val panel = findViewById<View>(R.id.gif_panel)
    findViewById<View>(R.id.gif_button).click {
        // The fragment is added only while the container holds none, so later taps just toggle the
        // panel and never stack a second panel fragment.
        if (supportFragmentManager.findFragmentById(R.id.gif_panel) == null) supportFragmentManager.beginTransaction()
            .add(R.id.gif_panel, GifPanelFragment().apply { arguments = bundleOf("user_id" to userId, "roomId" to roomId) }).commit()
        // isShown also checks the ancestors, so a panel whose parent is hidden counts as hidden
        // and is set visible.
        panel.visible(!panel.isShown)
    }
}

/** Sends the GIF its pages pick to user_id or room roomId as an image message. */
class GifPanelFragment : Fragment() {
    private val model by viewModels<SendMessageStickerModel>()

    /**
     * The FrameLayout gets R.id.container so that the child transaction below has a target.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.container }

    override fun onViewCreated(view: View, state: Bundle?) {
        // state is null only on first creation; after recreation the child fragment manager
        // restores the categories page itself, and adding it again would stack a copy.
        if (state == null) childFragmentManager.beginTransaction().add(R.id.container, GifCategoriesFragment()).commit()
        model.tenorGif.observe(viewLifecycleOwner) { gif ->
            gif ?: return@observe
            val args = requireArguments()
            // Width and height are the first and second entries of dims, so dims [220, 160] sends
            // width 220 and height 160; both toUid and roomId are passed, either may be null.
            say(MessageTypeIdEnum.IMAGE.value, mapOf("toUid" to args.getString("user_id"), "roomId" to args.getString("roomId"),
                "url" to gif.media_formats.gif.url, "width" to gif.media_formats.gif.dims[0], "height" to gif.media_formats.gif.dims[1]))
            model.tenorGif.value = null
        }
    }
}

/** One page per GIF category, and a search of the shown page. */
class GifCategoriesFragment : BaseFragment() {
    override val layoutResId get() = R.layout.chat_gif_panel
    private val tabs by bind<LinearLayout>(R.id.gif_tabs)
    /**
     * This is null when gif_pages is empty or its page does not implement TenorSearchInterface,
     * and then search calls do nothing.
     */
    private val page get() = childFragmentManager.findFragmentById(R.id.gif_pages) as? TenorSearchInterface

    override fun initView(root: View) {
        ChatApiService.chat_api.getTenorCategories().compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<List<String>>(this, onNext = { list ->
                list.forEach { c -> tabs.addView(TextView(context).apply { text = c; setPadding(24, 16, 24, 16); click { show(c) } }) }
                list.firstOrNull()?.let(::show)
            }))
        val search = GifSearchDialog(requireContext()).apply {
            // Each keyword change first tells the page a search started, then passes the words.
            setSearchInterface { page?.run { onSearchStart(); onSearchChange(it) } }
            setCloseSearchCallback { page?.onSearchClose() }
        }
        root.findViewById<View>(R.id.gif_search).click { search.showDialog() }
    }

    /**
     * replace keeps a single page in gif_pages; the category goes under the key
     * CHAT_TENSOR_CATEGORIES.
     */
    private fun show(category: String) = childFragmentManager.beginTransaction()
        .replace(R.id.gif_pages, ChatTenorFragment().apply { arguments = bundleOf("CHAT_TENSOR_CATEGORIES" to category) }).commit()
}
