/*
 * Defines the string key VERIFY_ID_PHOTO_PATH, whose value is its own name.
 */
package com.ralrofen.user.activity

const val VERIFY_ID_PHOTO_PATH = "VERIFY_ID_PHOTO_PATH"
