package com.ralrofen.common.util

/** Lottie assets of the empty views. */
object LottieNameUtils {
    const val EMPTY_PHOTOS = "empty_photos.json"
}
