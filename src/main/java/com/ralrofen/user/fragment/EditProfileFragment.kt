/*
 * Hosts the edit-profile sections and saves every field through updateProfile, which serves both
 * its own choice dialogs and the editors as their ProfileSaver. A save sends one form field,
 * stores the returned user in UserManager, then redraws the income and body labels and calls
 * update on each editor. Editors are also refreshed on UpdateFavoriteThingEvent, and the
 * help-center label follows HelpCenterManager's live data. Launch extras are acted on only after
 * the views, listeners and event-bus registration are in place.
 */
package com.ralrofen.user.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.ralrofen.common.R
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.config.TypeEntityList
import com.ralrofen.common.data.entity.FirstDateIdeaResultEntity
import com.ralrofen.common.dialog.EditProfileContentDialog
import com.ralrofen.common.event.UpdateFavoriteThingEvent
import com.ralrofen.common.manager.HelpCenterManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.user.fragment.editor.FavoriteThingEditor
import com.ralrofen.user.fragment.editor.MyFavoriteEditor
import com.ralrofen.user.fragment.editor.PersonalityEditor
import com.ralrofen.user.fragment.editor.base.ProfileSaver
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The sections of my profile: the enabled editors, plain choices over the profile options and my
 * help-center text. The extras choose_income, choose_shape and chosse_help_center open that field;
 * choose_first_date_ideas opens the editor of my first-date idea.
 */
class EditProfileFragment : Fragment(), ProfileSaver {
    /**
     * Built lazily on first use in onViewCreated, once the view exists for the editors' stubs;
     * editors whose enable returns false are never attached or updated.
     */
    private val editors by lazy { listOf(FavoriteThingEditor(this), MyFavoriteEditor(this), PersonalityEditor(this)).filter { it.enable() } }
    private lateinit var tvIncome: TextView
    private lateinit var tvBody: TextView
    private lateinit var tvHelp: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_edit_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvIncome = view.findViewById(R.id.tvEditIncome)
        tvBody = view.findViewById(R.id.tvEditBody)
        tvHelp = view.findViewById(R.id.tvEditHelpCenter)
        editors.forEach { it.attach() }
        showChoices()
        tvIncome.click { choose(R.string.edit_profile_income, TypeConfig.instance.typeIncome, "user[income]") }
        tvBody.click { choose(R.string.edit_profile_body, TypeConfig.instance.typeBody, "user[body]") }
        tvHelp.click { goHelpCenter() }
        // Observed with the view's lifecycle owner, so updates stop when the view goes; an empty
        // help text shows the placeholder string instead.
        HelpCenterManager.instance.userHelpData.observe(viewLifecycleOwner) {
            tvHelp.text = getString(R.string.edit_profile_help_center, it.help.ifEmpty { getString(R.string.edit_profile_help_center_empty) })
        }
        // Requested after the observer is set, so the fetched text reaches the label.
        HelpCenterManager.instance.requestHelpCenter(viewLifecycleOwner)
        // Paired with the unregister in onDestroyView, so events reach only a live view.
        EventBusHelper.register(this)
        val args = arguments ?: return
        // Only the first true extra acts: with both choose_income and choose_shape set, only the
        // income dialog opens.
        when {
            // performClick goes through the listener set above, so the dialog opens just as it
            // would on a tap.
            args.getBoolean("choose_income") -> tvIncome.performClick()
            args.getBoolean("choose_shape") -> tvBody.performClick()
            args.getBoolean("chosse_help_center") -> goHelpCenter()
            args.getBoolean("choose_first_date_ideas") -> writeFirstDateIdea()
        }
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    private fun showChoices() {
        // With no signed-in user, the labels keep their layout text.
        val user = UserManager.getInstance().user ?: return
        tvIncome.text = getString(R.string.edit_profile_income) + ": " + TypeConfig.instance.typeIncome.getValueByKey(user.income)
        tvBody.text = getString(R.string.edit_profile_body) + ": " + TypeConfig.instance.typeBody.getValueByKey(user.body)
    }

    private fun choose(title: Int, options: TypeEntityList, field: String) {
        AlertDialog.Builder(requireContext()).setTitle(title)
            .setItems(options.data.map { it.value }.toTypedArray()) { _, i -> updateProfile(field, options.data[i].key.toString()) }
            .show()
    }

    private fun goHelpCenter() {
        go("/user/editMyHelpCenter", requireContext()) {
            // Passes the loaded help text, or an empty string before the first load has finished.
            withString("HELP_CENTER_CONTENT", HelpCenterManager.instance.userHelpData.value?.help.orEmpty())
        }
    }

    /** Posts the idea I write to the first-date ideas. */
    private fun writeFirstDateIdea() {
        // Only failures are shown; the returned idea is not used here.
        EditProfileContentDialog(requireContext(), title = getString(R.string.label_first_date_idea),
            hintText = getString(com.ralrofen.user.R.string.hint_first_date_ideas), onResult = { idea ->
                ApiService.api.updateFirstIdea(mapOf("firstDate[content]" to idea))
                    .compose(RxUtil.ioMain())
                    .subscribe(HttpResultSubscriber<FirstDateIdeaResultEntity>(viewLifecycleOwner, onError = { ToastUtils.textToast(it.message) }))
            }).show()
    }

    /** Saves one user[...] field; the returned profile becomes mine. */
    override fun updateProfile(name: String, value: String) {
        // Sends a single field, named like user[income], with its new value.
        ApiService.api.updateProfile(mapOf(name to value))
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(viewLifecycleOwner, onSuccess = {
                UserManager.getInstance().setUser(it)
                showChoices()
                editors.forEach { e -> e.update() }
            }, onError = { ToastUtils.textToast(it.message) }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteThings(event: UpdateFavoriteThingEvent) {
        // Editors reread the cached user after favourite things change elsewhere.
        editors.forEach { it.update() }
    }
}
