package com.ralrofen.user.fragment.editor.base

import android.content.Context
import android.view.View
import android.view.ViewStub
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager

/** Saves one profile field; the host screen implements it. */
interface ProfileSaver {
    fun updateProfile(name: String, value: String)
}

/**
 * One section of the edit-profile screen: its ViewStub in the host fragment is inflated on first
 * use of [editorView]. The host attaches only editors that are enabled.
 */
abstract class BaseEditor2(val fragment: Fragment) {

    val editorView: View by lazy { fragment.requireView().findViewById<ViewStub>(viewStub()).inflate() }

    /** The signed-in user as cached now. */
    val userInfo: UserEntity get() = UserManager.getInstance().user!!

    abstract fun enable(): Boolean

    abstract fun attach()

    @IdRes
    abstract fun viewStub(): Int

    /** The cached user changed. */
    open fun update() {}

    fun requireContext(): Context = fragment.requireContext()

    fun requireOwner(): LifecycleOwner = fragment.viewLifecycleOwner

    /** Hands a field to the host, which saves it. */
    fun updateProfile(name: String, value: String) = (fragment as ProfileSaver).updateProfile(name, value)
}

/** Looks a view up in the editor's inflated section. */
fun <V : View> BaseEditor2.bind(@IdRes id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { editorView.findViewById<V>(id) }
