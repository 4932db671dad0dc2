/*
 * A bottom-sheet search dialog whose field gains focus and forces the soft keyboard open when it
 * is created. The keyboard's search action with non-blank text passes the trimmed keyword to the
 * search callback and dismisses. The close icon and the back key both clear the text, run the
 * close callback and dismiss. A clear icon empties the field and is hidden while the field is
 * empty. Callers open it through showDialog, which records that the views exist so clearText can
 * touch them.
 */
package com.ralrofen.message.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.invisible
import com.ralrofen.message.R

class GifSearchDialog(context: Context) :
    BottomSheetDialog(context, com.ralrofen.common.R.style.MoreDialog_Sheet) {

    /**
     * Set only by showDialog and never reset here; clearText does nothing until it is true.
     */
    private var dialogHasShow = false
    private var closeSearchCallback: (() -> Unit)? = null
    private var clearSearchCallback: (() -> Unit)? = null

    fun setCloseSearchCallback(closeSearchCallback: () -> Unit) {
        this.closeSearchCallback = closeSearchCallback
    }

    fun setClearSearchCallback(clearSearchCallback: () -> Unit) {
        this.clearSearchCallback = clearSearchCallback
    }

    fun clearText() {
        if (dialogHasShow) {
            etTenorSearch.text.clear()
        }
    }

    private val etTenorSearch: EditText by bind(R.id.et_tenor_search)
    private val ivCloseSearch: ImageView by bind(R.id.iv_close_search)
    private val ivTenorSearchClean: ImageView by bind(R.id.iv_tenor_search_clean)

    /**
     * The current field text with surrounding whitespace removed, so "  cat " reads as "cat".
     */
    val searchContent: String
        get() = etTenorSearch.text.toString().trim()

    private var searchInterface: ((content: String) -> Unit)? = null

    fun setSearchInterface(searchInterface: (content: String) -> Unit) {
        this.searchInterface = searchInterface
    }

    /**
     * Dialog.show runs onCreate on first display, so the flag is set after the content view and
     * its fields exist.
     */
    fun showDialog() {
        show()
        dialogHasShow = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gif_search)

        etTenorSearch.run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }

        // Asks the window to show the keyboard as soon as it appears, pairing with the focus
        // request above.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        etTenorSearch.run {
            // A blank keyword returns true, which consumes the action and keeps the dialog open. A
            // real search invokes the callback, dismisses, and falls through to return false, as
            // every non-search action does.
            setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = view.text.toString().trim()
                    if (keyword.isEmpty()) {
                        return@setOnEditorActionListener true
                    }

                    searchInterface?.invoke(keyword)
                    dismiss()
                }

                return@setOnEditorActionListener false
            }

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // ignore
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // ignore
                }

                override fun afterTextChanged(s: Editable?) {
                    // Hides the clear icon whenever the field becomes empty, for example after
                    // typing "a" and deleting it.
                    ivTenorSearchClean.invisible(s == null || s.isEmpty())
                }
            })
        }

        ivTenorSearchClean.click {
            etTenorSearch.text.clear()
        }

        // Same sequence as the back key: clearing first means the field is empty if this dialog
        // instance is shown again.
        ivCloseSearch.click {
            clearText()
            closeSearchCallback?.invoke()
            dismiss()
        }
    }

    override fun onBackPressed() {
        clearText()
        closeSearchCallback?.invoke()
        dismiss()
    }
}
