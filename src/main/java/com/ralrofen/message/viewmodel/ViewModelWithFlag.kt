package com.ralrofen.message.viewmodel

import com.ralrofen.message.entity.ChatMessageViewEntity

/** A topic-room row. */
class ViewModelWithFlag(val item: ChatMessageViewEntity)
