package com.ralrofen.common.extend

import android.text.InputFilter
import android.text.Spanned

/** Drops emoji (surrogate pairs and symbol characters) from typed or pasted text. */
class EmojiInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filterNot {
            Character.isSurrogate(it) || Character.getType(it) == Character.OTHER_SYMBOL.toInt()
        }
        return if (kept.length == end - start) null else kept
    }
}

/** Caps the text at max characters. */
class LengthInputFilter(max: Int) : InputFilter.LengthFilter(max)

/** Keeps letters, digits, spaces, '_' and '-' of typed or pasted text. */
class NameInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it.isLetterOrDigit() || it == ' ' || it == '_' || it == '-' }
        return if (kept.length == end - start) null else kept
    }
}
