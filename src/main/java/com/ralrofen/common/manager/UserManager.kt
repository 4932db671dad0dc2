package com.ralrofen.common.manager

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.SPUtils
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.router.go
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.WorkManagerHelper
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.ActivityStackManager
import com.ralrofen.libs.utils.json.JsonUtil

/**
 * The signed-in user and its session (the token inside the user), kept across starts in the
 * preferences; null when nobody is signed in.
 */
class UserManager private constructor() {

    private var current: UserEntity? = null
    private var loaded = false
    private val otherUsers = mutableMapOf<String, UserEntity>()
    private var keyboardHeight = 0

    val autoRenewLiveData = MutableLiveData<Int>()

    var user: UserEntity?
        @JvmName("currentUser") get() {
            if (!loaded) {
                loaded = true
                val json: String = SharedPreferenceUtil[KEY_USER, ""]
                if (json.isNotEmpty()) current = JsonUtil.fromJson(json, UserEntity::class.java)
            }
            return current
        }
        @JvmName("changeUser") set(value) {
            // A profile answer carries no session: the signed-in token stays with the user.
            if (value != null && value.accessToken.isEmpty() && value.userId == current?.userId) {
                value.accessToken = current?.accessToken.orEmpty()
            }
            loaded = true
            current = value
            if (value == null) SharedPreferenceUtil.remove(KEY_USER)
            else SharedPreferenceUtil.put(KEY_USER, JsonUtil.toJson(value))
            autoRenewLiveData.postValue(value?.autoRenew)
        }

    fun getUser(): UserEntity? = user

    fun setUser(value: UserEntity?) {
        user = value
    }

    /** The text scale the user chose in the font size settings (1 is the default). */
    val userSetFontScale: Float get() = SPUtils.getInstance().getFloat(KEY_FONT_SCALE, 1f)

    /** Drops what is kept of another user, e.g. after blocking them. */
    fun removeUserInfo(userId: String) {
        otherUsers.remove(userId)
    }

    fun setKeyBordHeight(height: Int) {
        keyboardHeight = height
    }

    /** Ends the session: the screens close and the app starts over at the splash. */
    fun signOut() {
        otherUsers.clear()
        user = null
        WorkManagerHelper.cancelNewUserWork(BaseApplication.gContext)
        ActivityStackManager.getInstance().clearTask()
        go("/sign/splash")
    }

    companion object {
        private const val KEY_USER = "key_user_info"
        private const val KEY_FONT_SCALE = "FONT_USER_SET_CONFIG"

        @get:JvmName("sharedInstance")
        val instance: UserManager by lazy { UserManager() }

        fun getInstance() = instance
    }
}
