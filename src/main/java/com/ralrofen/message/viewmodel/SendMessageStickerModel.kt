package com.ralrofen.message.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralrofen.message.entity.TenorSearchResult

/** What the chat's bottom panel picked to send. */
class SendMessageStickerModel : ViewModel() {
    val tenorGif = MutableLiveData<TenorSearchResult>()
}
