package com.ralrofen.common.util

import com.ralrofen.common.KEY_USER_ID_SAVE

/** The marker that per-user preference keys carry in place of the user's id. */
fun createUserKey() = KEY_USER_ID_SAVE
