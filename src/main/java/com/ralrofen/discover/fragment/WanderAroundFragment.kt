/*
 * Shows a single page of promoted users to a guest and turns every interaction into a prompt to
 * sign up. The gender pair comes from the fragment arguments and is forwarded to the register
 * route, the profile screen and the guest dialog. The request uses the seeking gender plus a
 * country code derived once from the SIM, network and locale. Refresh and load-more are switched
 * off after the first success or failure.
 */
package com.ralrofen.discover.fragment

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Button
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.ralrofen.common.BaseListFragment
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.dialog.CustomActionDialog
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.router.go
import com.ralrofen.discover.R
import com.ralrofen.discover.activity.WanderAroundUserProfileActivity
import com.ralrofen.discover.adapter.SearchListNormalProvider
import com.ralrofen.discover.net.DiscoverApiService
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.utils.json.JsonUtil
import io.reactivex.Flowable
import java.util.Locale

class WanderAroundFragment : BaseListFragment<ListUserEntity>() {

    internal var gender: Int = 0
    internal var seekingGender: Int = 0
    private val join: Button by bind(R.id.join_now)
    /**
     * Filled on the first createRequest and recomputed only while it is null or empty.
     */
    private var countryCode: String? = null

    /**
     * Registers only SearchListNormalProvider, and getItemType returns 1 for every row to match
     * that provider's itemViewType.
     */
    inner class ItemAdapter : BaseProviderMultiAdapter<ListUserEntity>() {
        init {
            addItemProvider(SearchListNormalProvider())
        }

        override fun getItemType(data: List<ListUserEntity>, position: Int): Int {
            return 1
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_wander_around
    }

    override fun initListView() {
        // Missing arguments leave both genders at 0. The same keys are forwarded in initView and
        // createAdapter.
        arguments?.apply {
            gender = getInt("user[gender]", 0)
            seekingGender = getInt("user[matchGender]", 0)
        }
        rvList.addLinearItemDecoration(margin = dimen(R.dimen.size_24dp), right = true)
    }

    override fun initView(root: View) {
        super.initView(root)
        join.click {
            go("/sign/register", callback = {}, invoke = {
                withInt("user[gender]", gender)
                withInt("user[matchGender]", seekingGender)
                withString("Key_Page_Open_From", "Wander_Around")
            })
            AnalysisHelper.logEvent("Register_Wander_Around_Join_Touch")
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun createAdapter(): ItemAdapter {
        val adapter = ItemAdapter()
        // The tapped entity goes to the profile screen as a JSON string under
        // profile_list_user_entity, together with both genders.
        adapter.setOnItemClickListener { adapter_, _, position ->
            val model = adapter_.getItem(position) as ListUserEntity
            startActivity(
                Intent(requireContext(), WanderAroundUserProfileActivity::class.java)
                    .putExtra("user[gender]", gender)
                    .putExtra("user[matchGender]", seekingGender)
                    .putExtra("profile_list_user_entity", JsonUtil.toJson(model))
            )
            AnalysisHelper.logEvent("Register_Wander_Around_Profile_Open")
        }
        // Child clicks are dispatched only for the ids registered here. Both the message button
        // and the like button open the guest register dialog instead of acting.
        adapter.addChildClickViewIds(R.id.iv_message, R.id.iv_like)

        adapter.setOnItemChildClickListener { adapter1, view, position ->
            when (view.id) {
                R.id.iv_message -> {
                    showRegisterDialog()
                }
                R.id.iv_like -> {
                    showRegisterDialog()
                }
                else -> {
                }
            }
        }
        return adapter
    }

    override fun createRequest(): Flowable<HttpResult<List<ListUserEntity>>> {
        if (countryCode.isNullOrEmpty())
            countryCode = getCountryCode()
        return DiscoverApiService.api.getPromoUsers(seekingGender, countryCode)
    }

    override fun onSuccess(list: List<ListUserEntity>, pageNum: Int) {
        super.onSuccess(list, pageNum)
        // Disabling refresh and load-more after either outcome keeps the list at the one page from
        // the first response.
        setCanRefreshOrLoadMore(false)
    }

    override fun onFailed(pageNum: Int) {
        super.onFailed(pageNum)
        setCanRefreshOrLoadMore(false)
    }

    /**
     * Collects the SIM, network and locale country codes, in that order and uppercased. Example:
     * "", "DE", "DE" stores "DE" and then matches it, so the result is "DE". With "US", "FR", "GB"
     * nothing repeats, so the first non-empty code, "US", is returned.
     */
    private fun getCountryCode(): String {
        val telephonyManager = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val listCode = arrayListOf<String>()
        listCode.apply {
            add(telephonyManager.simCountryIso.uppercase(Locale.getDefault()))
            add(telephonyManager.networkCountryIso.uppercase(Locale.getDefault()))
            add(Locale.getDefault().country.uppercase(Locale.getDefault()))
        }

        // A non-empty code that appears more than once wins; otherwise the first non-empty code is used
        val set = ArrayMap<String?, Int>()
        // The ArrayMap serves as a set of codes seen so far, and find stops at the first code
        // already present.
        val element = listCode.find {
            if (it.isEmpty()) {
                false
            } else if (set.containsKey(it)) {
                true
            } else {
                set[it] = 1
                false
            }
        }

        // If all three codes are empty, listCode[0] returns an empty string, so createRequest
        // computes the code again on its next call.
        return if (element.isNullOrEmpty()) listCode.firstOrNull { it.isNotEmpty() } ?: listCode[0] else element
    }

    private fun showRegisterDialog() {
        CustomActionDialog.showGuestRegisterDialog(requireContext(), gender, seekingGender, click = {
        })
    }
}
