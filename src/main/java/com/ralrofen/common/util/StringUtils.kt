package com.ralrofen.common.util

/** Password strength rules of the sign-up form. */
object StringUtils {
    /** 8+ characters with lower and upper case letters, a digit and a symbol. */
    fun isStrongPwd(pwd: String) = pwd.length >= 8 && pwd.any { it.isLowerCase() } && pwd.any { it.isUpperCase() } &&
        pwd.any { it.isDigit() } && pwd.any { !it.isLetterOrDigit() }

    /** 6+ characters with letters and a digit or symbol. */
    fun isMediumPwd(pwd: String) = pwd.length >= 6 && pwd.any { it.isLetter() } && pwd.any { !it.isLetter() }
}
