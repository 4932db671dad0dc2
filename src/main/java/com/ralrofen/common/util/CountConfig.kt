package com.ralrofen.common.util

import android.graphics.Color
import android.graphics.Rect

import com.ralrofen.libs.extend.dp

/**
 * 文本最大长度，最小长度
 */
data class CountConfig(
    var minCount: Int = 10,
    var maxCount: Int = 200,
    var textSize: Float = 12f,
    var textColor: Int = Color.WHITE,
    var isAlwaysShow: Boolean = false,
    var isFilterEmoji: Boolean = true,
    var padding: Rect = Rect(16.dp.toInt(), 8.dp.toInt(), 16.dp.toInt(), 0)
)
