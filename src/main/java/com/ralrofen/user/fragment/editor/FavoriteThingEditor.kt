/*
 * Renders the user's chosen favorite things as tags inside a profile editor section. The
 * comma-separated keys in userInfo.favoriteThings are matched against the child entries of
 * TypeConfig's favorite-thing categories. A tap on the section opens the "/user/favoriteThing"
 * route. Both attach and update rebuild the content through initContent. Once the tags have been
 * laid out, a one-shot listener caps the flow at three lines and shows a "more" view that expands
 * it. When nothing is selected, only a hint text is shown.
 */
package com.ralrofen.user.fragment.editor

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.config.TypeEntity
import com.ralrofen.common.router.go
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.common.widget.FlowLayout
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.user.R
import com.ralrofen.user.fragment.editor.base.BaseEditor2
import com.ralrofen.user.fragment.editor.base.bind

class FavoriteThingEditor(fragment: Fragment) : BaseEditor2(fragment) {
    private val tvFavorite by bind<ExpandableTextView>(R.id.tv_fav_thing_content)
    private val flowLayout by bind<FlowLayout>(R.id.fl_layout)
    private val tvFlowMore by bind<TextView>(R.id.tv_flow_more)

    /**
     * The section is built only when the favorite-things feature flag resource is true.
     */
    override fun enable() = boolean(com.ralrofen.common.R.bool.has_favorite_things_feature)

    override fun attach() {
        editorView.click {
            go("/user/favoriteThing")
        }
        initContent()
    }

    override fun viewStub(): Int = R.id.layout_favorite_thing

    override fun update() {
        super.update()
        initContent()
    }

    private fun initContent() {
        val favoriteThings = userInfo.favoriteThings
        // When nothing is selected the text view is shown with its hint and the flow layout
        // is hidden.
        if (favoriteThings.isEmpty()) {
            tvFavorite.visible()
            flowLayout.gone()
            tvFlowMore.gone()
            tvFavorite.setOriginalText("")
            tvFavorite.hint = string(R.string.label_favorite_thing_hint)
        } else {
            // Keys are compared as strings. For example, "3,7" picks every child whose
            // key.toString() is "3" or "7", in TypeConfig order rather than stored order. Stored
            // keys with no matching entity are silently dropped.
            val typeData = mutableListOf<TypeEntity>()
            val favoriteThingsList = favoriteThings.split(",")
            TypeConfig.instance.typeFavoriteThings.forEach {
                it.child.forEach { typeEntity ->
                    if (favoriteThingsList.contains(typeEntity.key.toString())) {
                        typeData.add(typeEntity)
                    }
                }
            }
            tvFavorite.gone()
            flowLayout.visible()
            initFlowData(flowLayout, typeData)

            // The line count is only known after layout, so the check waits for the next layout
            // change. It then unregisters itself, so later relayouts, such as after expanding, do
            // not collapse the tags again.
            flowLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    // For example, tags wrapping onto five lines are capped at three and "more" is
                    // shown; three or fewer lines keep "more" hidden.
                    if (flowLayout.lineNumList.size > 3) {
                        tvFlowMore.visible()
                        flowLayout.specifyLines(3)
                    } else {
                        tvFlowMore.gone()
                    }
                }
            })

            tvFlowMore.click {
                tvFlowMore.gone()
                // Expanding uses the tag count as the line limit, so even one tag per line would
                // fit. The tag views are then rebuilt under that limit.
                flowLayout.specifyLines(typeData.size)
                initFlowData(flowLayout, typeData)
            }

            // The hidden text view still receives the names, joined with joinToString's default ",
            // " separator, and its hint is cleared.
            tvFavorite.setOriginalText(typeData.joinToString { it.value })
            tvFavorite.hint = ""
        }
    }

    /**
     * Clears the layout, then inflates one tag view per entity in list order, with the entity's
     * value as its tvOption text.
     */
    private fun initFlowData(flowLayout: com.ralrofen.common.widget.FlowLayout, dataList: MutableList<TypeEntity>) {
        flowLayout.removeAllViews()
        dataList.forEach {
            val flowItem = UIHelper.inflate(fragment.context, com.ralrofen.common.R.layout.item_proile_bottom_type_tag)
            flowItem.findViewById<TextView>(com.ralrofen.common.R.id.tvOption).text = it.value
            flowLayout.addView(flowItem)
        }
    }
}
