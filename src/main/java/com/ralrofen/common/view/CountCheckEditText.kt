/*
 * Wraps an EditText and a counter TextView in a layout that enforces a maximum length, filters
 * emoji input and reports whether the text meets a minimum length. Styled attributes seed the
 * starting content, hint, limits and focus, and the setters change them later by re-applying the
 * filters or the content. After that a text watcher drives everything: each edit updates the
 * counter and calls the text and compliance callbacks.
 */
package com.ralrofen.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.common.extend.EmojiInputFilter
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.common.extend.setOnTouchListenerEx
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.UIHelper

class CountCheckEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val emojiStr = "emojiStr"
    }

    private var autoFocusable = false
    /**
     * Minimum trimmed length for the text to count as valid; zero or less hides the counter unless
     * isShowCountAlways is set.
     */
    private var minLimitLength = 10
    private var maxLimitLength = 200
    private var isShowCountAlways = false
    /**
     * Starting text; text that equals it after trimming is never reported as compliant.
     */
    private var oldContent = ""
    private var etContentStr = ""
    private var contentHint = ""

    private var complyCallback: ((Boolean) -> Unit)? = null
    private var textChangeCallback: ((String) -> Unit)? = null
    private val etContent by bind<EditText>(R.id.etContent)
    private val tvTextCount by bind<TextView>(R.id.tvTextCount)

    init {
        UIHelper.inflate(context, R.layout.layout_count_check_edit, this)
        context.obtainStyledAttributes(attrs, R.styleable.CountCheckEditText).apply {
            oldContent = getString(R.styleable.CountCheckEditText_ce_content) ?: ""
            contentHint = getString(R.styleable.CountCheckEditText_ce_hint) ?: ""
            maxLimitLength = getInteger(R.styleable.CountCheckEditText_ce_max_limit, 200)
            minLimitLength = getInteger(R.styleable.CountCheckEditText_ce_min_limit, 10)
            autoFocusable = getBoolean(R.styleable.CountCheckEditText_ce_focusable, false)
            recycle()
        }
        // Filters are installed before the content is set, so the starting text also passes
        // through them; the callbacks are still null here, so none of them runs.
        initView()
        initLimitText()
        initContent()
    }

    val editText: EditText get() = etContent

    fun getTextString(): String {
        return etContent.text.toString()
    }

    fun setComplyCallback(complyCallback: (Boolean) -> Unit) {
        this.complyCallback = complyCallback
    }

    fun setTextChangeCallback(textChangeCallback: (String) -> Unit) {
        this.textChangeCallback = textChangeCallback
    }

    fun setMinLimitLength(length: Int, isNeedShow: Boolean = false) {
        this.minLimitLength = length
        this.isShowCountAlways = isNeedShow
        initLimitText()
    }

    fun setMaxLimitLength(length: Int) {
        this.maxLimitLength = length
        initLimitText()
    }

    fun setContent(content: String) {
        this.oldContent = content
        initContent()
    }

    fun setContentBackground(d: Drawable? = null) {
        d?.also { etContent.background = it }
    }

    fun setHint(hint: String?) {
        hint?.also {
            this.contentHint = hint
            // initContent resets the text to oldContent, so any typed text is replaced.
            initContent()
        }
    }

    /**
     * JvmName keeps this getter from clashing with getTextString on the JVM.
     */
    val textString: String @JvmName("textStringOf") get() = etContent.text.toString()

    private fun initView() {
        etContent.setOnTouchListenerEx()
        if (autoFocusable) {
            etContent.isFocusable = true
            etContent.isFocusableInTouchMode = true
            etContent.requestFocus()
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().endsWith(emojiStr)) {
                    // Text ending in the eight-character marker emojiStr loses those eight
                    // characters, and the resulting setText re-enters this watcher through the
                    // other branch.
                    etContent.setText(s.toString().substring(0, s.toString().length - 8))
                    etContent.setSelection(oldContent.length.coerceAtMost(etContent.text.length))
                } else {
                    etContentStr = s.toString()
                    // For example, with minLimitLength 10 and an empty oldContent, "  hello  "
                    // trims to 5 characters and gives false.
                    val enabled = etContentStr.trim() != oldContent && etContentStr.trim().length >= minLimitLength
                    textChangeCallback?.invoke(etContentStr)
                    complyCallback?.invoke(enabled)
                    updateCountTips()
                }

            }
        })
    }

    private fun updateCountTips() {
        if (minLimitLength <= 0 && !isShowCountAlways) {
            tvTextCount.gone()
            return
        }
        tvTextCount.visible()
        val count = etContentStr.length
        // The warning appears only for non-empty text whose trimmed length is too short; otherwise
        // the raw length is shown, so 12 characters with a maximum of 200 reads 12/200.
        if (etContentStr.trim().length < minLimitLength && count > 0) {
            tvTextCount.text = string(R.string.edit_profile_min_char_tip, minLimitLength)
            tvTextCount.setTextColor(color(context, R.color.warn_red_color))
        } else {
            tvTextCount.text = "$count/$maxLimitLength"
            tvTextCount.setTextColor(color(context, R.color.text_theme))
        }
    }

    private fun initLimitText() {
        // Each call replaces any earlier filters.
        etContent.filters = arrayOf<InputFilter>(LengthInputFilter(maxLimitLength), EmojiInputFilter())
        updateCountTips()
    }

    private fun initContent() {
        etContent.setText(oldContent)
        // Moves the cursor to the end of the new text.
        etContent.setSelection(etContent.text.length)
        etContent.hint = contentHint
        updateCountTips()
    }
}
