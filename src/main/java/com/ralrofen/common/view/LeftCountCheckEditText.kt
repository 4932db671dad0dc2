/*
 * A FrameLayout that wraps an EditText and shows a live character count, a "/max" label and a
 * minimum-length tip. Text changes go through one TextWatcher, which updates isEnable, calls both
 * callbacks and refreshes the count views. The setters for content, hint and limits rerun
 * initContent or initLimitText, and both of those end up refreshing the count views.
 */
package com.ralrofen.common.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.common.extend.EmojiInputFilter
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper

class LeftCountCheckEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val etContent: EditText by bind(R.id.etContent)
    private val tvLimit: TextView by bind(R.id.tvLimit)
    private val tvTextCount: TextView by bind(R.id.tvTextCount)
    private var textChangeCallback: ((String) -> Unit)? = null
    private var complyCallback: (() -> Unit)? = null
    private val tvCountTip: TextView by bind(R.id.tvCountTip)

    private var etContentStr = ""

    /**
     * Baseline text from ce_content or setContent. isEnable stays false while the trimmed input
     * still equals it.
     */
    private var oldContent = ""

    private var contentHint = ""

    private var autoFocusable: Boolean

    private var maxLimitLength = 200

    private var minLimitLength = 10

    /**
     * Set only by the watcher: true when the trimmed text differs from oldContent and is at least
     * minLimitLength long. Example: oldContent "hi", min 10, input "hello world" (11 chars) gives
     * true.
     */
    var isEnable = false


    val editText: EditText
        get() = etContent

    val textString: String
        get() = etContent.text.toString()

    @JvmName("textStringOf") fun getTextString() = textString


    companion object {
        private const val emojiStr = "emojiStr"
    }


    fun setComplyCallback(complyCallback: () -> Unit) {
        this.complyCallback = complyCallback
    }

    fun setTextChangeCallback(textChangeCallback: (String) -> Unit) {
        this.textChangeCallback = textChangeCallback
    }

    fun setMinLimitLength(length: Int) {
        this.minLimitLength = length
        this.initLimitText()
    }

    fun setMaxLimitLength(length: Int) {
        this.maxLimitLength = length
        this.initLimitText()
    }

    fun setContent(content: String) {
        this.oldContent = content
        this.initContent()
    }

    fun setHint(hint: String?) {
        hint?.let {
            this.contentHint = it
            this.initContent()
        }
    }

    init {
        UIHelper.inflate(context, R.layout.layout_left_count_check_edit, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CountCheckEditText)
        this.oldContent = ta.getString(R.styleable.CountCheckEditText_ce_content) ?: ""
        this.contentHint = ta.getString(R.styleable.CountCheckEditText_ce_hint) ?: ""
        this.maxLimitLength = ta.getInteger(R.styleable.CountCheckEditText_ce_max_limit, 200)
        this.minLimitLength = ta.getInteger(R.styleable.CountCheckEditText_ce_min_limit, 10)
        this.autoFocusable = ta.getBoolean(R.styleable.CountCheckEditText_ce_focusable, false)
        ta.recycle()
        // initView must run before initContent so that the watcher is registered when the first
        // setText fires. The length and emoji filters are installed only afterwards, by
        // initLimitText.
        initView()
        initContent()
        initLimitText()
    }

    private fun initView() {
        if (autoFocusable) {
            etContent.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text ending in the literal marker is cut back by the marker's 8 characters. That
                // setText fires this watcher again, so callbacks and count updates run on that
                // second pass.
                if (s.toString().endsWith(emojiStr)) {
                    // Drop the trailing "emojiStr" marker (8 chars)
                    etContent.setText(s.toString().substring(0, s.toString().length - 8))
                    // The cursor goes to the old content's length, clamped so it cannot pass the
                    // end of the shortened text.
                    etContent.setSelection(oldContent.length.coerceAtMost(etContent.text.length))
                } else {
                    etContentStr = s.toString()
                    isEnable = (etContentStr.trim().toString() != oldContent &&
                            etContentStr.trim().toString().length >= minLimitLength)
                    textChangeCallback?.invoke(etContentStr)
                    // complyCallback takes no argument; listeners read isEnable or textString,
                    // which are already updated at this point.
                    complyCallback?.invoke()
                    updateCountTips()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun updateCountTips() {
        val len = etContentStr.length
        tvTextCount.visible()
        tvLimit.visible()
        if (etContentStr.trim().toString().length < minLimitLength) {
            tvTextCount.setTextColor(context.color(R.color.warn_red_color))
            // With a minimum of 1 all count views are hidden while the text is blank.
            if (minLimitLength == 1) {
                tvCountTip.gone()
                tvTextCount.gone()
                tvLimit.gone()
            } else {
                tvCountTip.visible()
            }
        } else {
            tvTextCount.setTextColor(context.color(R.color.text_theme))
            tvCountTip.gone()
        }

        tvTextCount.text = "$len"
    }

    private fun initLimitText() {
        // Reassigning filters replaces any earlier ones, so every call installs exactly these two.
        etContent.filters = arrayOf(
            LengthInputFilter(maxLimitLength),
            EmojiInputFilter()
        )
        tvLimit.text = "/$maxLimitLength"
        // The tip text uses 10 when the minimum is below 1. For example, a minimum of 0 formats
        // the tip with 10.
        val minLimit = if (minLimitLength < 1) 10 else minLimitLength
        tvCountTip.text = string(R.string.edit_profile_min_tip_left, minLimit)
        updateCountTips()
    }

    private fun initContent() {
        etContent.apply {
            setText(oldContent)
            setSelection(text.length)
            // Tip visibility is computed from oldContent, not from the current text. It overrides
            // what the watcher's updateCountTips just set during setText, until updateCountTips
            // runs again.
            val isDisplayTip = (oldContent.isEmpty() || oldContent.length < minLimitLength)
                    && minLimitLength != 0
            tvCountTip.visible(isDisplayTip)
            hint = contentHint
        }
    }
}
