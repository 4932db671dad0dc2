package com.ralrofen.message

/** The chat stickers: a sticker message holds the sticker's name. */
object ChatStickerHelper {
    private val icons = mapOf(
        "cheers" to R.drawable.chat_emoji_cheers, "confused" to R.drawable.chat_emoji_confused, "cool" to R.drawable.chat_emoji_cool,
        "happy" to R.drawable.chat_emoji_happy, "love" to R.drawable.chat_emoji_love, "sad" to R.drawable.chat_emoji_sad,
        "send_flower" to R.drawable.chat_emoji_send_flower, "shy" to R.drawable.chat_emoji_shy, "surprised" to R.drawable.chat_emoji_surprised,
    )

    /** The icon of sticker [name], null when this app has none. */
    fun getIcon(name: String?): Int? = icons[name]
}
