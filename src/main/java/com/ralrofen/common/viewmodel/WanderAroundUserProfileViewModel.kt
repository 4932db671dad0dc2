package com.ralrofen.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What the guest's profile page reports to its card: an action that needs an account, whether the card may be dragged. */
class WanderAroundUserProfileViewModel : ViewModel() {
    val clickAction = MutableLiveData<String>()
    val buttonDrag = MutableLiveData<Boolean>()
}
