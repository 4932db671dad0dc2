package com.ralrofen.common.util

object StringUtils {
    /** The name as shown: surrounding blanks dropped, inner runs of blanks made one space. */
    fun deleteSugar(text: String?): String = text.orEmpty().trim().replace(Regex("\\s+"), " ")
}
