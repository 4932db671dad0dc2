/*
 * Merges the many alias parameters into single values with Elvis chains, where the first non-null
 * name in each chain wins for that text, colour or action. Both buttons go through setup, which
 * shows or hides them, styles them and wires a tap that closes the dialog before running its
 * action. positiveView is kept so companion helpers can change the positive button after it is
 * built. The cancel and outside-touch aliases are ANDed, so any one false alias turns that
 * behaviour off.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible

/**
 * Title, content and up to two buttons (negative left, positive right), each shown only when
 * its text is given; a button runs its action and closes the dialog. Positional order: context,
 * title, content, negative text, positive text; the trailing lambda is the positive action.
 * Callers name each part in several ways: each group of names below is one part.
 */
class CustomAlertDialog(
    context: Context? = null,
    title: String? = null,
    content: CharSequence? = null,
    negativeText: String? = null,
    positiveText: String? = null,
    activity: Context? = null,
    message: CharSequence? = null, msg: CharSequence? = null, msgText: CharSequence? = null,
    contentTxt: CharSequence? = null,
    negativeButtonText: String? = null, negativeButton: String? = null, cancelText: String? = null,
    leftTxt: String? = null, leftBtnText: String? = null, leftText: String? = null,
    leftButtonString: String? = null, leftString: String? = null, leftBtnWord: String? = null,
    cancelButton: String? = null, cancel: String? = null, cancelStr: String? = null,
    negativeStr: String? = null, startText: String? = null,
    positiveButtonText: String? = null, positiveButton: String? = null, confirmText: String? = null,
    rightTxt: String? = null, rightBtnText: String? = null, rightText: String? = null,
    rightButtonString: String? = null, rightString: String? = null, rightBtnWord: String? = null,
    okButton: String? = null, confirm: String? = null, confirmStr: String? = null,
    positiveStr: String? = null, endText: String? = null, okText: String? = null,
    paramOk: String? = null, textPos: String? = null, confirmName: String? = null,
    negativeColor: Int? = null, cancelButtonColor: Int? = null, leftBtnTextColor: Int? = null,
    textColorCancel: Int? = null,
    positiveColor: Int? = null, positiveTextColor: Int? = null, positiveButtonColor: Int? = null,
    okTextColorBrand: Int? = null, okButtonColor: Int? = null, rightBtnTextColor: Int? = null,
    textColorConfirm: Int? = null, confirmColor: Int? = null, confirmBgColor: Int? = null,
    messageTextSize: Int? = null, leftBtnTextSize: Int? = null, rightBtnTextSize: Int? = null,
    cancelable: Boolean = true, isCancelable: Boolean = true,
    cancelOnTouchOutside: Boolean = true, cancelOnTouch: Boolean = true, isCancelOutside: Boolean = true,
    onCancel: (() -> Unit)? = null, negativeCallback: (() -> Unit)? = null, onClickLeft: (() -> Unit)? = null,
    leftBtnAction: (() -> Unit)? = null, onNegativeButtonClick: (() -> Unit)? = null,
    onCancelCallback: (() -> Unit)? = null, leftClick: (() -> Unit)? = null, onNegative: (() -> Unit)? = null,
    onCancelClick: (() -> Unit)? = null, leftAction: (() -> Unit)? = null, cancelClick: (() -> Unit)? = null,
    confirmCancel: (() -> Unit)? = null, onDialogNegativeClick: (() -> Unit)? = null,
    onPositiveClick: (() -> Unit)? = null, onConfirm: (() -> Unit)? = null,
    onDialogPositiveClick: (() -> Unit)? = null, positiveCallback: (() -> Unit)? = null,
    onClickRight: (() -> Unit)? = null, onOkButtonClick: (() -> Unit)? = null, okFun: (() -> Unit)? = null,
    rightBtnAction: (() -> Unit)? = null, onPositiveButtonClick: (() -> Unit)? = null,
    onOKCallback: (() -> Unit)? = null, confirmListener: (() -> Unit)? = null, rightClick: (() -> Unit)? = null,
    onConfirmClick: (() -> Unit)? = null, onClickPositive: (() -> Unit)? = null, onPositive: (() -> Unit)? = null,
    confirmClick: (() -> Unit)? = null, onOk: (() -> Unit)? = null, confirmCallback: (() -> Unit)? = null,
    rightAction: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) : Dialog((context ?: activity)!!, R.style.MasonAppTheme_Dialog) {

    /** Puts the first label in the positive slot: the trailing action runs with it. */
    constructor(context: Context, message: String, cancel: String, confirm: String, onCancel: () -> Unit) :
        this(context, content = message, negativeText = confirm, positiveText = cancel, onPositive = onCancel)

    // Kept so getDiscardDialog can enable or disable the save button after construction.
    private val positiveView: TextView

    init {
        setContentView(R.layout.dialog_custom_alert)
        // Both aliases must stay true; for example, cancelable = true with isCancelable = false
        // gives a dialog that the back key cannot close.
        setCancelable(cancelable && isCancelable)
        setCanceledOnTouchOutside(cancelOnTouchOutside && cancelOnTouch && isCancelOutside)
        findViewById<TextView>(R.id.alert_title).show(title)
        findViewById<TextView>(R.id.alert_content).apply {
            // If every content alias is null, the content view is hidden.
            show(content ?: message ?: msg ?: msgText ?: contentTxt)
            messageTextSize?.let { textSize = it.toFloat() }
        }
        // A null result means there is no positive button, which changes what the negative button
        // does below.
        val positive = positiveText ?: positiveButtonText ?: positiveButton ?: confirmText ?: rightTxt
            ?: rightBtnText ?: rightText ?: rightButtonString ?: rightString ?: rightBtnWord ?: okButton
            ?: confirm ?: confirmStr ?: positiveStr ?: endText ?: okText ?: paramOk ?: textPos ?: confirmName
        // onClick is tried first, so it overrides every other positive alias; it is also the
        // trailing lambda in positional calls.
        val positiveAction = onClick ?: onPositiveClick ?: onConfirm ?: onDialogPositiveClick
            ?: positiveCallback ?: onClickRight ?: onOkButtonClick ?: okFun ?: rightBtnAction
            ?: onPositiveButtonClick ?: onOKCallback ?: confirmListener ?: rightClick ?: onConfirmClick
            ?: onClickPositive ?: onPositive ?: confirmClick ?: onOk ?: confirmCallback ?: rightAction
        // With no negative action, a tap on the negative button still closes the dialog.
        val negativeAction = onCancel ?: negativeCallback ?: onClickLeft ?: leftBtnAction
            ?: onNegativeButtonClick ?: onCancelCallback ?: leftClick ?: onNegative ?: onCancelClick
            ?: leftAction ?: cancelClick ?: confirmCancel ?: onDialogNegativeClick
        findViewById<TextView>(R.id.alert_negative).setup(
            negativeText ?: negativeButtonText ?: negativeButton ?: cancelText ?: leftTxt ?: leftBtnText
                ?: leftText ?: leftButtonString ?: leftString ?: leftBtnWord ?: cancelButton ?: cancel
                ?: cancelStr ?: negativeStr ?: startText,
            negativeColor ?: cancelButtonColor ?: leftBtnTextColor ?: textColorCancel, leftBtnTextSize
        ) {
            // Example: a dialog given only negativeText "OK" and onClick runs onClick on that tap,
            // because no positive label exists.
            negativeAction?.invoke()
            // A lone button also confirms.
            if (positive == null) positiveAction?.invoke()
        }
        // A null label hides the positive button, although its click handler is still attached.
        positiveView = findViewById<TextView>(R.id.alert_positive).setup(
            positive,
            positiveColor ?: positiveTextColor ?: positiveButtonColor ?: okTextColorBrand ?: okButtonColor
                ?: rightBtnTextColor ?: textColorConfirm ?: confirmColor, rightBtnTextSize
        ) { positiveAction?.invoke() }
        // The background value goes through color() in the same way as the text colours.
        confirmBgColor?.let { positiveView.setBackgroundColor(color(it)) }
    }

    // Only null hides the view; an empty string still shows it.
    private fun TextView.show(value: CharSequence?) {
        text = value
        visible(value != null)
    }

    // Every tap closes the dialog first and then runs the action.
    private fun TextView.setup(label: String?, textColor: Int?, size: Int?, action: () -> Unit) = apply {
        show(label)
        textColor?.let { setTextColor(color(it)) }
        size?.let { textSize = it.toFloat() }
        click {
            dismiss()
            action()
        }
    }

    // getDiscardDialog puts discard on the negative side in capitals and save on the positive
    // side, and disables positiveView when canSave is false. getHiddenProfileDialog has a single
    // OK button with no action, so a tap only closes it.
    companion object {
        /** Save or discard unsaved changes; save is enabled only when canSave. */
        fun getDiscardDialog(context: Context, canSave: Boolean, onSave: () -> Unit, onDiscard: () -> Unit) =
            CustomAlertDialog(
                context, content = string(R.string.label_discard_changes),
                negativeText = string(R.string.label_discard).uppercase(), positiveText = string(R.string.label_save),
                onNegative = onDiscard, onPositive = onSave
            ).apply { positiveView.isEnabled = canSave }

        /** Tells the user their profile is hidden from others. */
        fun getHiddenProfileDialog(context: Context): Dialog =
            CustomAlertDialog(context, content = string(R.string.label_profile_hidden), positiveText = string(R.string.label_ok))
    }
}
