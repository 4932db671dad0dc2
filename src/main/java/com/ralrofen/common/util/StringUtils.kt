package com.ralrofen.common.util

object StringUtils {
    /** Chat text with e-mail addresses masked. */
    fun replaceSugarEmail(text: String?): String? = text?.replace(Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"), "***")

    /** The name as shown: surrounding blanks dropped, inner runs of blanks made one space. */
    fun deleteSugar(text: String?): String = text.orEmpty().trim().replace(Regex("\\s+"), " ")

    /** 8+ characters with lower and upper case letters, a digit and a symbol. */
    fun isStrongPwd(pwd: String) = pwd.length >= 8 && pwd.any { it.isLowerCase() } && pwd.any { it.isUpperCase() } &&
        pwd.any { it.isDigit() } && pwd.any { !it.isLetterOrDigit() }

    /** 6+ characters with letters and a digit or symbol. */
    fun isMediumPwd(pwd: String) = pwd.length >= 6 && pwd.any { it.isLetter() } && pwd.any { !it.isLetter() }
}
