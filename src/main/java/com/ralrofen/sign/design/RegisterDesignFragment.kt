package com.ralrofen.sign.design

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.widget.gallery.GalleryModel
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.itemdecoration.decorations.GridLayoutDivider

/** Posted by a sign-up step when it is done; the host shows the next one. */
class RegisterNextEvent

/** What the sign-up steps collect: the sign-up form fields, and the photos to upload after it. */
class RegisterParamViewModel : ViewModel() {
    val signUpParamsMap = HashMap<String, String>()
    val photosParam = MutableLiveData<MutableList<GalleryModel>>()
}

/** A step of the sign-up host; the steps share the host's [RegisterParamViewModel]. */
abstract class RegisterDesignFragment : BaseFragment() {

    /** Null until the step is attached to its host. */
    @get:JvmName("paramViewModel")
    val registerParamViewMode: RegisterParamViewModel?
        get() = activity?.let { ViewModelProvider(it)[RegisterParamViewModel::class.java] }

    fun getRegisterParamViewMode() = registerParamViewMode

    /** Gaps of the two-column option grids. */
    fun createGenderItemDecoration(): RecyclerView.ItemDecoration = GridLayoutDivider(2, dp2Px(12), dp2Px(12), 0, 0, false, false)
}
