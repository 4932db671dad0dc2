/*
 * First registration step: lets the user pick one gender, any set of sought genders and a match
 * age range, or leave through Google sign-in. Each choice is written into registerParamViewMode's
 * signUpParamsMap and also posted as a TempParamEvent over EventBusHelper. The two grid lists
 * share the genders list from TypeConfig. Their check states are read from selectedGender and
 * selectedSeeking, so each tap updates a field, rebinds all rows and re-runs nextEnable. Google
 * sign-in goes through a routed page, comes back via onActivityResult, and ends in
 * loginWithGoogle.
 */
package com.ralrofen.sign.design

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.config.TypeEntity
import com.ralrofen.common.dialog.MMSafetyDialog
import com.ralrofen.common.dialog.MinMaxPickerDialog
import com.ralrofen.common.dialog.ReactiveDialog
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.genderToPlural
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.itemdecoration.decorations.GridLayoutDivider
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.sign.R
import com.ralrofen.sign.activity.TempParamEvent

class RegisterOneFragment : RegisterDesignFragment() {

    private val next by bind<Button>(R.id.next)
    private val genderRecycler by bind<RecyclerView>(R.id.gender_recycler)
    private val seekingRecycler by bind<RecyclerView>(R.id.looking_recycler)
    private val minAge by bind<TextView>(R.id.minAge)
    private val maxAge by bind<TextView>(R.id.maxAge)
    private val noSugarTips by bind<LinearLayout>(R.id.no_sugar_tips)
    private val registerTips by bind<TextView>(R.id.register_tips)
    private val selectAge by bind<ConstraintLayout>(R.id.select_age)
    private val btnSignInGoogle by bind<LinearLayout>(R.id.sign_in_with_google)
    private val tvGenderTitle by bind<TextView>(R.id.am_title)

    /**
     * Zero means nothing chosen, and nextEnable relies on that. selectedSeeking holds the sum of
     * the chosen gender keys.
     */
    private var selectedGender = 0L
    private var selectedSeeking = 0L
    private var selectGenderStr = ""
    /**
     * Starts from a value already saved in signUpParamsMap, so coming back to this step keeps the
     * chosen range; otherwise the resource default is used. minMatchAge below works the same way.
     */
    private var maxMatchAge =
        registerParamViewMode?.signUpParamsMap?.get("user[matchAgeMax]")?.toInt() ?: int(
            com.ralrofen.common.R.integer.match_age_max
        )
    private var minMatchAge =
        registerParamViewMode?.signUpParamsMap?.get("user[matchAgeMin]")?.toInt() ?: int(
            com.ralrofen.common.R.integer.match_age_min
        )
    override fun getLayoutResId() = R.layout.frg_register_design_one

    override fun initView(root: View) {
        // The title switches to the couple variant when any gender entry's value equals "couple",
        // compared ignoring case.
        val isCouple = genders.any {
            it.value.equals("couple", true)
        }
        if (isCouple) {
            tvGenderTitle.text = string(com.ralrofen.common.R.string.title_set_gender_cop)
        }else{
            tvGenderTitle.text = string(com.ralrofen.common.R.string.title_set_gender)
        }
        // initRecycler ends with nextEnable, so the button starts disabled until both a gender and
        // a sought gender are picked.
        initRecycler()

        minAge.text = minMatchAge.toString()
        val registerCopyRight =
            String.format(string(R.string.register_tips), string(com.ralrofen.common.R.string.setting_about_copyRight_since))
        registerTips.text = registerCopyRight
        // Exactly one of the two tip views is shown, chosen by a boolean resource.
        if (boolean(com.ralrofen.common.R.bool.show_no_sugar_tips)) {
            noSugarTips.visible()
            registerTips.gone()
        } else {
            noSugarTips.gone()
            registerTips.visible()
        }

        maxAge.text = maxMatchAge.toString()
        selectAge.click { showAgeDialog() }

        // Continue only logs analytics and posts RegisterNextEvent. Every value was already saved
        // when it was selected, so nothing is collected here.
        next.click {
            AnalysisHelper.logEvent(
                "SignUp_1_Gender_Page_Open",

                mapOf("gender" to selectGenderStr)
            )
            AnalysisHelper.logEvent(
                "SignUp_1_LookingFor_Age_Page_Open",

                mapOf("Age" to "${minMatchAge}-${maxMatchAge}")
            )
            AnalysisHelper.logEvent(
                "SignUp_1_Looking_for_Gender_Continue_Touch",

                mapOf("Result" to "Success")
            )
            EventBusHelper.post(RegisterNextEvent())
        }

        btnSignInGoogle.click {
            googleClick()
        }
    }

    private fun showAgeDialog() {
        val max = int(com.ralrofen.common.R.integer.match_age_max)
        val min = int(com.ralrofen.common.R.integer.match_age_min)

        // The lower list stops 4 below the top and the upper list starts 4 above the bottom. With
        // min 18 and max 60, for example, minimum choices run 18..56 and maximum choices run
        // 22..60. The dialog's starting positions come from indexOf, which gives -1 for a current
        // value not in its list.
        val minAgeRange = (min..max - 4).toList()
        val maxAgeRange = (min + 4..max).toList()
        MinMaxPickerDialog(
            requireContext(),
            minAgeRange.map { it.toString() },
            maxAgeRange.map { it.toString() },
            minAgeRange.indexOf(minMatchAge),
            maxAgeRange.indexOf(maxMatchAge),
            string(com.ralrofen.common.R.string.label_age_range)
        ) { minPos, maxPos ->
            if (minPos in minAgeRange.indices && maxPos in maxAgeRange.indices) {
                minMatchAge = minAgeRange[minPos]
                maxMatchAge = maxAgeRange[maxPos]

                minAge.text = minMatchAge.toString()
                maxAge.text = maxMatchAge.toString()
                // Both keys are written and posted on every confirm, even when only one end
                // changed.
                registerParamViewMode!!.signUpParamsMap.put("user[matchAgeMax]",
                    maxMatchAge.toString()
                )
                registerParamViewMode!!.signUpParamsMap.put("user[matchAgeMin]",
                    minMatchAge.toString()
                )
                EventBusHelper.post(
                    TempParamEvent(
                        "user[matchAgeMax]",
                        maxMatchAge.toString()
                    )
                )
                EventBusHelper.post(
                    TempParamEvent(
                        "user[matchAgeMin]",
                        minMatchAge.toString()
                    )
                )
            }
        }.show()
    }

    private fun initRecycler() {
        with(genderRecycler) {
            // Both lists lay out two columns and share the same decoration instance.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = genderAdapter
            addItemDecoration(genderItemDecoration)
        }

        with(seekingRecycler) {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = seekingAdapter
            addItemDecoration(genderItemDecoration)
        }

        nextEnable()
    }

    // genders are bit flags, so the seeking value is their sum
    private fun includeGender(gender: Long): Boolean {
        // Example: with selectedSeeking 5 (keys 1 and 4), gender 4 gives 5 and 4 = 4, so true;
        // gender 2 gives 0, so false.
        return selectedSeeking and gender > 0
    }

    private val genderItemDecoration by lazy {
        createGenderItemDecoration()
    }

    /**
     * Both adapters receive this same list, and both click handlers index into it by position, so
     * row order and genders must stay in step. It is read when the lazy adapters are first built
     * in initRecycler.
     */
    private var genders = TypeConfig.getInstance().typeGender.data

    private val genderAdapter by lazy {
        GenderAdapter().also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                selectedGender = genders[position].key
                selectGenderStr = genders[position].value
                adapter.notifyDataSetChanged()
                nextEnable()
                registerParamViewMode!!.signUpParamsMap.put("user[gender]",
                    selectedGender.toString()
                )
                EventBusHelper.post(
                    TempParamEvent(
                        "user[gender]",
                        selectedGender.toString()
                    )
                )
            }
        }.apply {
            setNewInstance(genders as MutableList<TypeEntity>)
        }
    }

    private val seekingAdapter by lazy {
        SeekingAdapter().also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                val value = genders[position].key
                selectedSeeking = if (includeGender(value)) {
                    selectedSeeking.minus(value)
                } else {
                    selectedSeeking.plus(value)
                }
                adapter.notifyDataSetChanged()
                nextEnable()
                registerParamViewMode!!.signUpParamsMap.put("user[matchGender]",
                    selectedSeeking.toString()
                )
                EventBusHelper.post(
                    TempParamEvent(
                        "user[matchGender]",
                        selectedSeeking.toString()
                    )
                )
            }
        }.apply {
            setNewInstance(genders as MutableList<TypeEntity>)
        }
    }




    private fun nextEnable() {
        // Enabled only while both a gender and at least one sought gender are set.
        next.isEnabled = selectedGender > 0 && selectedSeeking > 0
    }

    private fun genderSort() {
        // Moves entries whose key is 2 to the front and keeps the original order within each
        // group, so keys 1, 2, 4 become 2, 1, 4. It reassigns genders, so adapters already given
        // the previous list are not updated by this.
        val no = mutableListOf<TypeEntity>()
        val yes = mutableListOf<TypeEntity>()
        genders.forEach {
            if (it.key == 2L) {
                no.add(it)
            } else {
                yes.add(it)
            }
        }
        genders = (no + yes).toMutableList()
    }

    private fun googleClick() {
        AnalysisHelper.logEvent("Welcome_Google_login_Touch")
        // When the bool resource enables it, the safety dialog appears before the Google login.
        // The preference flag is set only inside the dialog's callback, so the dialog keeps
        // appearing on later taps until that callback has run.
        if (boolean(com.ralrofen.common.R.bool.is_showing_safety_mm)) {
            val hasShow = SharedPreferenceUtil.get("KEY_SHOW_SAFETY_DIALOG", false)
            if (hasShow) {
                // go google login page
                go("/google/googleLogin", requireActivity(), REQUEST_CODE_GOOGLE)
            } else {
                MMSafetyDialog(requireContext()) {
                    SharedPreferenceUtil.put("KEY_SHOW_SAFETY_DIALOG", true)
                    // go google login page
                    go("/google/googleLogin", requireActivity(), REQUEST_CODE_GOOGLE)
                }.show()
            }
        } else {
            // go google login page
            go("/google/googleLogin", requireActivity(), REQUEST_CODE_GOOGLE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The login page must send back REQUEST_CODE_GOOGLE as the result code as well. Any other
        // result, or a null intent, is ignored.
        if (requestCode == REQUEST_CODE_GOOGLE && resultCode == REQUEST_CODE_GOOGLE) {
            // receive login msg from google activity
            data?.also {
                val uid = it.getStringExtra("uid")
                val idToken = it.getStringExtra("idToken")
                val email = it.getStringExtra("email")
                loginWithGoogle(uid, idToken, email)
            }
        }
    }

    fun loginWithGoogle(uid: String?, idToken: String?, email: String?, enable: Int = 0) {
        // A missing uid or token ends the call without a request. email is never sent; it is only
        // carried along for the retry below.
        if (uid.isNullOrEmpty() || idToken.isNullOrEmpty()) return

        // enable is 0 on a normal attempt and 1 on the retry that ReactiveDialog triggers for an
        // inactive account.
        ApiService.getApi().loginWithGoogle(uid, idToken, enable)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this@RegisterOneFragment, { user ->
                AnalysisHelper.logEvent("Login_Successful", mapOf("from" to "google"))
                // On success the user is stored, the main tab opens with no transition animation,
                // and the hosting activity is finished.
                UserManager.getInstance().user = user
                go(
                    "/main/mainTab",
                    requireContext(),
                    { requireActivity().finish() },
                    { withTransition(0, 0) }
                )
            }, {
                // Failure clears any stored user. An inactive-account error offers a retry with
                // enable 1 instead of a toast. Every failure is still logged as Failed with its
                // message.
                UserManager.getInstance().user = null
                val arguments = mapOf("from" to "google", "Error" to "${it.message}")
                if (it.code == ErrorCode.ERROR_USER_INACTIVE.code) {
                    ReactiveDialog { loginWithGoogle(uid, idToken, email, 1) }.show(
                        childFragmentManager
                    )
                } else {
                    ToastUtils.textToast(it.message)
                }
                AnalysisHelper.logEvent("Failed", arguments)
            }))
    }

    inner class GenderAdapter :
        BaseQuickAdapter<TypeEntity, BaseViewHolder>(R.layout.item_register_design_gender) {
        /**
         * A row is checked when its key equals selectedGender, so while that is 0 no row is
         * checked.
         */
        override fun convert(holder: BaseViewHolder, item: TypeEntity) {
            (holder.getView(R.id.cbOption) as CheckBox).text = item.value
            (holder.getView(R.id.cbOption) as CheckBox).isChecked = selectedGender == item.key
        }
    }

    inner class SeekingAdapter :
        BaseQuickAdapter<TypeEntity, BaseViewHolder>(R.layout.item_register_design_gender) {
        /**
         * Uses the same row layout but shows the plural label. It checks each row whose flag is in
         * selectedSeeking, so several rows can be checked at once.
         */
        override fun convert(holder: BaseViewHolder, item: TypeEntity) {
            (holder.getView(R.id.cbOption) as CheckBox).text = genderToPlural(item.value)
            (holder.getView(R.id.cbOption) as CheckBox).isChecked = includeGender(item.key)
        }
    }

    companion object {
        /**
         * Used both as the request code and as the expected result code in onActivityResult.
         */
        private const val REQUEST_CODE_GOOGLE = 1001
    }
}
