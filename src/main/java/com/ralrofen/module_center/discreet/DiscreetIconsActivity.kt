/*
 * Lets the user switch the app's launcher icon among twelve activity-alias entries, one of which
 * is enabled at a time. On start, checkLauncherIcon finds which alias the package manager reports
 * as enabled, saves its index in shared preferences and marks it in the adapter; only then is the
 * grid built. A tap on a different icon opens a confirmation dialog, and on "yes"
 * changeLauncherIcon disables the alias for the stored index, enables the chosen one and stores
 * the new index. The stored index is the shared state that keeps adapter, preferences and package
 * manager in step.
 */
package com.ralrofen.module_center.discreet

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.PaySuccessEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscreetIconsActivity : BaseActivity() {

    companion object {
        /**
         * Preference key for the selected icon index; getPkgAlias also uses it as the alias name
         * prefix for indexes above zero.
         */
        private const val DISCREET_ICON_KEY = "DiscreetIcon"
        private const val DEFAULT_ALIAS_NAME = "DiscreetDefault"
    }

    private val rvDiscreetIcons: RecyclerView by bind(R.id.rv_discreet_icons)
    private val discreetIconsAdapter = DiscreetIconsAdapter()
    private val sp by lazy { SharedPreferenceUtil }

    override fun getLayoutId(): Int {
        return R.layout.activity_discreet_icons
    }

    override fun initView() {
        toolbar.apply {
            left(com.ralrofen.common.R.drawable.icon_back).click {
                finish()
            }
            center(string(com.ralrofen.common.R.string.setting_title_discreet_app_icons))
        }
        EventBusHelper.register(this)
        // Runs synchronously, so the stored index is already in sync with the package manager when
        // initAdapter reads it.
        checkLauncherIcon{
            initAdapter()
        }
    }

    private fun initAdapter() {
        rvDiscreetIcons.layoutManager = GridLayoutManager(this, 4)
        discreetIconsAdapter.apply {
            // Falls back to index 0 when nothing has been stored yet.
            setDefault(sp[DISCREET_ICON_KEY, 0] as Int)
            setItemClick {
                changeTipDialog(it)

                val isGold = UserManager.instance.user?.isGold == true
                if (isGold) {
                    AnalysisHelper.logEvent("discreet_ps_icons_gold_clicks")
                } else {
                    AnalysisHelper.logEvent("discreet_ps_icons_guest_clicks")
                }

                // This flag keeps the user-count events to one per preferences store, while the
                // click events above fire on every tap.
                val firstClick = sp["item_discreet_icon_first_click", false] as Boolean
                if (!firstClick){
                    if (UserManager.instance.user?.isGold == true) {
                        AnalysisHelper.logEvent("discreet_ps_icons_gold_users")
                    } else {
                        AnalysisHelper.logEvent("discreet_ps_icons_guest_users")
                    }
                    sp.put("item_discreet_icon_first_click",true)
                }
            }
        }
        rvDiscreetIcons.adapter = discreetIconsAdapter
    }

    private fun changeTipDialog(position: Int) {
        // Tapping the icon that is already stored opens no dialog.
        if (sp[DISCREET_ICON_KEY, 0] as Int != position) {
            CustomAlertDialog(
                this,
                msg = string(com.ralrofen.common.R.string.label_change_icon_tip),
                leftString = string(com.ralrofen.common.R.string.label_cancel),
                rightString = string(com.ralrofen.common.R.string.label_yes),
                rightClick = {
                    discreetIconsAdapter.setDefault(position)
                    changeLauncherIcon(position)
                }
            ).show()
        }
    }

    private fun checkLauncherIcon(success:()->Unit) {
        val pkgName = packageName
        // A value of 1 is COMPONENT_ENABLED_STATE_ENABLED, so only aliases explicitly enabled at
        // runtime match; one left in its manifest default state does not. If several match, the
        // highest index wins.
        for (i in 0 until discreetIconsAdapter.itemCount) {
            val alias = getPkgAlias(pkgName, i)
            val componentName = ComponentName(this, alias)
            if (packageManager.getComponentEnabledSetting(componentName) == 1) {
                discreetIconsAdapter.setDefault(i)
                sp.put(DISCREET_ICON_KEY, i)
            }
        }
        success()
    }

    private fun changeLauncherIcon(position: Int) {
        val pkgName = packageName
        // The old alias must be resolved before the put below overwrites the stored index.
        val prefAlias = getPkgAlias(pkgName, sp[DISCREET_ICON_KEY, 0] as Int)
        val toAlias = getPkgAlias(pkgName, position)
        sp.put(DISCREET_ICON_KEY, position)
        // Disabling before enabling keeps a single alias active; DONT_KILL_APP keeps the process
        // running while the components change.
        packageManager.setComponentEnabledSetting(
            ComponentName(this, prefAlias),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        packageManager.setComponentEnabledSetting(
            ComponentName(this, toAlias),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )

    }

    // Builds the launcher activity-alias name for the icon at the given index.
    private fun getPkgAlias(pkgName: String, index: Int): String {
        // Example: index 0 gives "<package>.DiscreetDefault" and index 3 gives
        // "<package>.DiscreetIcon3".
        val sb = StringBuilder()
        sb.append(pkgName)
        sb.append(".")
        if (index == 0) {
            sb.append(DEFAULT_ALIAS_NAME)
        } else {
            sb.append(DISCREET_ICON_KEY)
            sb.append(index)
        }
        return sb.toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessEvent(event: PaySuccessEvent) {
        // Rebinds every row so that premium badges and upgrade redirects reflect the user's new
        // gold status.
        discreetIconsAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBusHelper.unregister(this)
    }
}
