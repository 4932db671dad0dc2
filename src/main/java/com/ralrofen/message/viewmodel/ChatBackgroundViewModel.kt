/*
 * Keeps the chat background entries for the message screens in one LiveData list that observers
 * watch. The add, addFirst and remove methods change the current list in place and then set it
 * back as the value, because changing the list alone does not notify observers. The two getters
 * return filtered copies split by the theme type field. LiveData only allows the value to be set
 * on the main thread.
 */
package com.ralrofen.message.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralrofen.common.data.entity.ChatBackgroundListEntity
import com.ralrofen.message.msgenum.MessageChatThemeType

class ChatBackgroundViewModel : ViewModel() {
    val chatBackgroundList = MutableLiveData<MutableList<ChatBackgroundListEntity>>(arrayListOf())


    fun add(element: ChatBackgroundListEntity) {
        val list = chatBackgroundList.value
        // If the value is null or empty, a new one-element list replaces it; otherwise the
        // existing list grows.
        val newList = if (list.isNullOrEmpty()) {
            mutableListOf(element)
        } else {
            list.add(element)
            list
        }
        chatBackgroundList.value = newList
    }

    fun addFirst(element: ChatBackgroundListEntity) {
        val list = chatBackgroundList.value
        val newList = if (list.isNullOrEmpty()) {
            mutableListOf(element)
        } else {
            // Index 0 puts the new background ahead of the existing entries.
            list.add(0, element)
            list
        }
        chatBackgroundList.value = newList
    }

    /**
     * 背景移除
     *
     */
    fun remove(element: ChatBackgroundListEntity) {
        val list = chatBackgroundList.value ?: return
        // Entries match by attachId, so a different object with the same attachId is removed; only
        // the first match goes.
        list.find { it.attachId == element.attachId }?.let { list.remove(it) }
        chatBackgroundList.value = list
    }

    fun clear() {
        chatBackgroundList.value = arrayListOf()
    }

    /**
     * 获取用户自定义背景
     *
     */
    fun getCustomTheme(): List<ChatBackgroundListEntity> {
        // Filtering returns a new list, so callers cannot change the live list through the result.
        return chatBackgroundList.value?.filter { it.type == MessageChatThemeType.CUSTOM.value }
            ?: emptyList()
    }

    /**
     * 获取原始主题
     *
     */
    fun getOriginTheme(): List<ChatBackgroundListEntity> {
        return chatBackgroundList.value?.filter { it.type == MessageChatThemeType.SYSTEM.value }
            ?: emptyList()
    }

}
