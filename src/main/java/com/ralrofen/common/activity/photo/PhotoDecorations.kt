package com.ralrofen.common.activity.photo

import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.itemdecoration.decorations.GridLayoutDivider

/** 1dp gaps of the picker's album grid (2 columns) and image grid (4 columns). */
fun createAlbumItemDecoration() = GridLayoutDivider(2, dp2Px(1), dp2Px(1), 2, 2, false, false)

fun createImageItemDecoration() = GridLayoutDivider(4, dp2Px(1), dp2Px(1), 2, 2, false, false)
