/*
 * Lets the signed-in user pick favorite things from the configured list and save them to their
 * profile. The saved ids are parsed once from the user's comma-separated favoriteThings and
 * preselected in the adapter. Each selection change refreshes the remaining-count tip and
 * re-checks the toolbar save button. The button is enabled only when the selection is non-empty
 * and differs from the saved ids. Saving sends the selected keys, caches the returned user, posts
 * an update event and closes the screen.
 */
package com.ralrofen.user.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.config.TypeLevelEntity
import com.ralrofen.common.event.UpdateFavoriteThingEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.user.R
import com.ralrofen.user.adapter.FavoriteThingAdapter
import okhttp3.internal.toLongOrDefault
import android.widget.TextView

class FavoriteThingActivity : BaseActivity() {
    companion object {
        /**
         * Only the tip uses this limit here: the tip counts down toward it and switches to the
         * done message once the selection reaches it.
         */
        const val MAX_SELECT_COUNT = 10
    }

    override fun getLayoutId(): Int = R.layout.activity_favorite_thing

    /**
     * Stays null until initView creates the toolbar button, and checkSaveBtnState does nothing
     * while it is null.
     */
    private var saveBtn: TextView? = null

    private val rvFavThing by bind<RecyclerView>(R.id.rv_fav_thing)
    private val tvFavTip by bind<TextView>(R.id.tv_fav_tip)

    private val favThingList = mutableListOf<TypeLevelEntity>()
    private val favThingAdapter = FavoriteThingAdapter()
    /**
     * Parsed once on first use, so later saves are not seen here; a part that is not a number
     * becomes 0, and a missing user or field gives an empty list.
     */
    private val favoriteThingsIds by lazy {
        UserManager.instance.getUser()?.favoriteThings?.split(",")?.map {
            it.toLongOrDefault(0)
        } ?: emptyList()
    }

    override fun initView() {
        getToolbar().run {
            left(com.ralrofen.common.R.drawable.icon_back).click {
                finish()
            }
            center(string(com.ralrofen.common.R.string.label_my_fav_things).uppercase())
            // Assigned before checkSaveBtnState runs below, so the initial enabled state gets
            // applied.
            saveBtn = right(string(R.string.label_save_up)).apply {
                click {
                    updateProfile()
                }
            }
            // The list and preselection must be in the adapter before the button state and the tip
            // read its selection.
            initFavThingList()
            checkSaveBtnState()
            updateFavThingTip()
        }
    }

    private fun initFavThingList() {
        favThingList.addAll(TypeConfig.instance.typeFavoriteThings)
        favThingAdapter.setList(favThingList)
        favThingAdapter.setSelectTag(favoriteThingsIds)
        favThingAdapter.setOnTagSelectChangeCallback { _, _ ->
            updateFavThingTip()
            checkSaveBtnState()
        }
        rvFavThing.layoutManager = LinearLayoutManager(this)
        rvFavThing.adapter = favThingAdapter
    }

    // Save is enabled only when something is selected and the selection differs from the saved one
    private fun checkSaveBtnState() {
        saveBtn?.let {
            val selectTagList = favThingAdapter.getSelectTagList()
            // The comparison ignores order: saved ids 3,5 and a selection of 5,3 count as
            // unchanged, while selecting only 3 differs in size and enables saving.
            val selectNoChange =
                selectTagList.all { selectTag ->
                    favoriteThingsIds.contains(selectTag.key)
                } && favoriteThingsIds.size == selectTagList.size
            if (selectTagList.isEmpty() || selectNoChange) {
                it.isEnabled = false
                it.setTextColor(it.color(com.ralrofen.common.R.color.color_888888))
            } else {
                it.isEnabled = true
                it.setTextColor(it.color(com.ralrofen.common.R.color.text_theme))
            }
        }
    }

    private fun updateFavThingTip() {
        val selectTagList = favThingAdapter.getSelectTagList()
        if (selectTagList.size >= MAX_SELECT_COUNT) {
            tvFavTip.text = string(com.ralrofen.common.R.string.label_my_fav_things_tip_done)
        } else {
            // For example, 7 selected leaves 3, which uses the plural string, while 9 selected
            // leaves 1 and uses the singular one.
            val canSelectCount = MAX_SELECT_COUNT - selectTagList.size
            tvFavTip.text = if (canSelectCount == 1) {
                string(com.ralrofen.common.R.string.label_my_fav_things_select, canSelectCount)
            } else {
                string(com.ralrofen.common.R.string.label_my_fav_things_select_s, canSelectCount)
            }
        }
    }

    private fun updateProfile() {
        val params = mapOf(
            "user[favoriteThings]" to favThingAdapter.getSelectTagList().joinToString(",") { it.key.toString() }
        )
        // On success the returned user replaces the cached one and the screen closes; a failure
        // only shows its message and keeps the screen open.
        ApiService.api.updateProfile(params)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    onSuccess = {
                        UserManager.instance.setUser(it)
                        EventBusHelper.post(UpdateFavoriteThingEvent())
                        finish()
                    },
                    onFailure = {
                        ToastUtils.textToast(it.message)
                    }
                )
            )
    }
}
