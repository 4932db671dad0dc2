/*
 * Keeps a prefix at the start of the text and makes it delete as one unit. setPrefix writes the
 * prefix and records its range. A TextWatcher shifts or shrinks that range as edits land before or
 * inside it, and afterTextChanged removes the rest once any prefix character is gone.
 */
package com.ralrofen.common.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class PrefixEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {
    private var mPrefix = ""

    /**
     * prefix 的区间
     */
    private var prefixStart = 0
    private var prefixEnd = 0

    /**
     * prefix 剩余的长度
     */
    private var prefixLength = 0

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A zero count means there is no prefix or it has already been removed, so every
                // edit is ignored.
                if (prefixLength <= 0) return

                // End of the replaced span, measured in the old text.
                val addEnd = start + before

                // The edit starts inside the prefix and runs past its end, so the characters from
                // start up to prefixEnd are lost.
                if (start + 1 <= prefixEnd && prefixEnd < addEnd) {
                    prefixLength -= prefixEnd - start
                    return
                }

                // Example: with prefix "abc", a backspace after it gives start 2, before 1, addEnd
                // 3, so prefixLength drops to 2 and afterTextChanged deletes the two characters
                // left.
                if (prefixStart + 1 <= addEnd && addEnd <= prefixEnd) {
                    if (addEnd < prefixEnd) {
                        prefixEnd += count
                        prefixLength += count
                    }
                    prefixLength -= before
                    return
                }

                // An edit wholly before the prefix only shifts its range.
                if (addEnd <= prefixStart) {
                    prefixStart += count - before
                    prefixEnd += count - before
                    return
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || prefixLength <= 0) return
                // Fewer characters remaining than the range spans means part of the prefix was
                // deleted. prefixLength is zeroed before delete so the nested callback returns
                // early.
                if (prefixLength < prefixEnd - prefixStart) {
                    val end = prefixStart + prefixLength
                    prefixLength = 0
                    s.delete(prefixStart, end)
                }
            }
        })
    }

    /**
     * 获取全部文本的字符, 包括前缀
     */
    fun getAllText(): String {
        return text?.toString() ?: ""
    }

    /**
     * 获取去除前缀之后的文本
     */
    fun getRealText(): String {
        val s = text ?: return ""
        val prefixLength = mPrefix.length
        // The remaining prefix is stripped only when its range fits inside the text; otherwise the
        // whole text is returned.
        if (!(this.prefixLength < 0 || this.prefixLength > prefixLength || this.prefixStart < 0 || this.prefixStart + this.prefixLength > s.length)) {
            return s.removeRange(prefixStart, prefixStart + this.prefixLength).toString()
        }
        return s.toString()
    }

    /**
     * 设置前缀
     * @param prefix 前缀内容
     */
    fun setPrefix(prefix: String, isSetSelection: Boolean = true) {
        // Resetting first makes the watcher ignore the setText below; the tracking is filled in
        // only afterwards.
        reset()
        mPrefix = prefix
        setText(prefix)
        if (isSetSelection) setSelection(mPrefix.length)
        prefixLength = mPrefix.length
        prefixStart = 0
        prefixEnd = prefixLength
    }

    private fun reset() {
        mPrefix = ""
        prefixLength = 0
        prefixStart = 0
        prefixEnd = 0
    }

    /**
     * 清空文本, 包括内容和前缀
     */
    fun clearText() {
        // Tracking is cleared before the text so the watcher ignores this deletion.
        reset()
        text?.clear()
    }
}
