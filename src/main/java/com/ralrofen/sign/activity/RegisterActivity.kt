/*
 * Runs a multi-step sign-up. Each step fragment posts TempParamEvent values, which land in the
 * activity-scoped RegisterParamViewModel. A step also posts RegisterNextEvent, which moves step
 * forward or, after the last step, calls signUp. Both events arrive through EventBus on the main
 * thread, so registerEventBus runs before the first step is shown. A successful sign-up stores the
 * user, schedules the new-user tips, then hands over to uploadPhotos, which ends in openMain. Back
 * moves one step backwards until the first.
 */
package com.ralrofen.sign.activity

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.WorkManagerHelper
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.sign.R
import com.ralrofen.sign.design.RegisterFiveMMFragment
import com.ralrofen.sign.design.RegisterNextEvent
import com.ralrofen.sign.design.RegisterOneFragment
import com.ralrofen.sign.design.RegisterParamViewModel
import com.ralrofen.sign.design.RegisterThreeFragment
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/** A sign-up value a step posts to its host. */
class TempParamEvent(val key: String, val value: String)

/** Sign-up host: shows the steps in order, then signs the user up with what they collected. */
class RegisterActivity : BaseActivity() {
    /**
     * Constructor references, so each show builds a fresh fragment; what a step collected lives on
     * in params, not in the fragment.
     */
    private val steps = listOf(::RegisterOneFragment, ::RegisterThreeFragment, ::RegisterFiveMMFragment)
    /**
     * Index into steps; it equals steps.size once the last step has posted its RegisterNextEvent.
     */
    private var step = 0
    /**
     * Scoped to this activity, so it is the same instance RegisterDesignFragment gets through
     * ViewModelProvider with the host activity.
     */
    private val params by lazy { ViewModelProvider(this)[RegisterParamViewModel::class.java] }
    private val tvSignIn: TextView by bind(R.id.tvSignIn)
    private val tvWanderAround: TextView by bind(R.id.tvWanderAround)

    override fun getLayoutId() = R.layout.activity_register

    override fun initView() {
        registerEventBus()
        show(steps[0]())
        tvSignIn.click { go("/sign/login", this) }
        // Guests browse with the genders chosen in the first step (0 while none is chosen).
        tvWanderAround.click {
            go("/discover/wanderAround", this) {
                // The stored strings must parse as Int, or toInt throws.
                withInt("user[gender]", params.signUpParamsMap["user[gender]"]?.toInt() ?: 0)
                withInt("user[matchGender]", params.signUpParamsMap["user[matchGender]"]?.toInt() ?: 0)
            }
        }
    }

    private fun show(fragment: Fragment) {
        // commitNow applies the replace at once, so the step is in the container before initView
        // or the event handler returns.
        supportFragmentManager.beginTransaction().replace(R.id.register_container, fragment).commitNow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TempParamEvent) {
        params.signUpParamsMap[event.key] = event.value
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RegisterNextEvent) {
        // With three steps, step 2 goes up to 3, which is not below 3, so signUp runs instead of
        // showing a fourth screen.
        if (++step < steps.size) show(steps[step]()) else signUp()
    }

    /** Results of screens a step started through this host (Google sign-in) go to the step. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment in the manager gets the result, whatever requestCode it carries.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onBackPressed() {
        // Predecrement: from step 1 it shows steps[0]; at step 0 the activity handles back itself.
        if (step > 0) show(steps[--step]()) else super.onBackPressed()
    }

    private fun signUp() {
        // The token stored under KEY_FIRE_BASE_TOKEN goes along, with an empty string as the
        // default when none is saved.
        ApiService.api.register(params.signUpParamsMap, SharedPreferenceUtil.get("KEY_FIRE_BASE_TOKEN", ""))
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, { user ->
                AnalysisHelper.logEvent("SignUp_Successful")
                UserManager.getInstance().setUser(user)
                WorkManagerHelper.startNewUserOpenTips(this)
                // The main tabs open only from uploadPhotos, after the user is stored and the tips
                // are scheduled.
                uploadPhotos()
            }, {
                // signUp ran with step already past the last index. Putting it back on the last
                // step lets a later RegisterNextEvent retry sign-up, and lets back return to the
                // step before it.
                step = steps.size - 1
                ToastUtils.textToast(it.message)
            }))
    }

    /** The photos after the avatar go up once signed in; the main tabs open either way. */
    private fun uploadPhotos() {
        // truePath is preferred over path. Entries with neither, and paths that are not existing
        // files, are dropped.
        val files = params.photosParam.value.orEmpty().mapNotNull { it.truePath ?: it.path }.map(::File).filter { it.isFile }
        // With nothing to send, it goes straight to the main tabs.
        if (files.isEmpty()) return openMain()
        val parts = files.map { MultipartBody.Part.createFormData("file", it.name, it.asRequestBody("image/*".toMediaTypeOrNull())) }
        ApiService.api.uploadFile(parts)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<List<PhotoEntity>>(this, onComplete = ::openMain))
    }

    private fun openMain() {
        go("/main/mainTab", this, { finish() })
    }
}
