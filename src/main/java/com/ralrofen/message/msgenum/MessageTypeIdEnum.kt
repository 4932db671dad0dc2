/*
 * Maps numeric message type ids to named kinds. Ids 1 to 23 run without gaps, followed by 110,
 * 5001 and 15001. AppResponseDispatcher compares a frame's typeId against TEXT and IMAGE.
 */
package com.ralrofen.message.msgenum

enum class MessageTypeIdEnum(val value: Int) {
    TEXT(1),
    IMAGE(2),
    VOICE(3),
    VIDEO(4),
    LIKE(5),
    MATCH(6),
    WINK(7),
    PRIVATE_ALBUM_REQUEST(8), // 私密相册的 对方请求/我请求
    ACCEPT_PRIVATE_ALBUM_REQUEST(9), // 对方或我接受查看私密相册
    FIRST_DATE_IDEAS(10),
    MESSAGE_TYPE_RE_CALL(11), // 不保存消息
    MESSAGE_TYPE_REQUEST_UPLOAD_PHOTO(12), // 请求上传密照
    MESSAGE_TYPE_GET_BOOST_BY_UPGRADE(13), // 免费升级提权
    MESSAGE_TYPE_INVITE_UPLOAD_PHOTO_CHANGES(14), // 存在图片违规，邀请去修改
    MESSAGE_TYPE_UPLOAD_PRIVATE_PHOTO_NOTIFY_OTHERS(15), // 上传密照后通知对方
    MESSAGE_TYPE_TRTC(16), // trtc
    MESSAGE_TYPE_AUTO_REPLY(17),
    MESSAGE_TYPE_STICKER_ICON(18),
    MESSAGE_TYPE_INVITE_COMPANION(19),
    MESSAGE_TYPE_BOLT(20), // burn after reading
    MESSAGE_TYPE_TEAM_CHANNEL(21),
    MESSAGE_TYPE_REPLY(22),
    MESSAGE_TYPE_SUPPORT_VERIFY(23),

    MESSAGE_TYPE_TIPS(110), // tips

    MESSAGE_TYPE_FOR_RECEIVE(5001), // 只用于接收

    MESSAGE_TYPE_UN_KNOW(15001);

    companion object {
        /**
         * Finds the constant by a linear scan. first throws NoSuchElementException when no id
         * matches, such as 24, rather than falling back to MESSAGE_TYPE_UN_KNOW.
         */
        fun fromInt(value: Int) = MessageTypeIdEnum.values().first { it.value == value }
    }
}
