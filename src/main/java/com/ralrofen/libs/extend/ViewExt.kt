@file:JvmName("ViewExt")

package com.ralrofen.libs.extend

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.libs.itemdecoration.decorations.GridLayoutDivider
import com.ralrofen.libs.utils.LifecycleHandler
import kotlin.properties.ReadOnlyProperty

// View lookup delegates: `val tv: TextView by bind(R.id.tv)`, looked up on first read.

fun <V : View> Activity.bind(@IdRes id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id) }

fun <V : View> Dialog.bind(@IdRes id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id) }

fun <V : View> View.bind(@IdRes id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id) }

/**
 * Looked up on every read, so a recreated fragment view is always the one used; once the view is
 * gone, a late callback gets the last view found.
 */
fun <V : View> Fragment.bind(@IdRes id: Int): ReadOnlyProperty<Any?, V> {
    var last: V? = null
    return ReadOnlyProperty { _, _ -> view?.findViewById<V>(id)?.also { last = it } ?: last ?: requireView().findViewById(id) }
}

@JvmName("bindIn")
fun <V : View> bind(activity: Activity, @IdRes id: Int): Lazy<V> = activity.bind(id)

@JvmName("bindIn")
fun <V : View> bind(dialog: Dialog, @IdRes id: Int): Lazy<V> = dialog.bind(id)

fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(this) }

fun List<View>.clicks(onClick: (View) -> Unit) = forEach { it.click(onClick) }

fun View.visible(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}

@JvmName("visibleView")
fun visible(view: View, show: Boolean = true) = view.visible(show)

fun View.gone() {
    visibility = View.GONE
}

@JvmName("goneView")
fun gone(view: View) = view.gone()

fun View.invisible(hide: Boolean = true) {
    visibility = if (hide) View.INVISIBLE else View.VISIBLE
}

private fun Context.inputManager() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

fun Activity.hiddenInputMethod() {
    val view = currentFocus ?: window.decorView
    inputManager().hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hiddenInputMethodOf")
fun hiddenInputMethod(activity: Activity) = activity.hiddenInputMethod()

fun hiddenInputMethod(context: Context, view: View) {
    context.inputManager().hideSoftInputFromWindow(view.windowToken, 0)
}

/** On a touch down outside every view of [views], hides the keyboard. */
fun Activity.hideInputWhenTouchOtherView(ev: MotionEvent?, views: List<View>) {
    if (ev?.action != MotionEvent.ACTION_DOWN) return
    val rect = Rect()
    val inside = views.any { it.isShown && it.getGlobalVisibleRect(rect) && rect.contains(ev.rawX.toInt(), ev.rawY.toInt()) }
    if (!inside) hiddenInputMethod()
}

@JvmName("hideInputWhenTouchOtherViewOf")
fun hideInputWhenTouchOtherView(activity: Activity, ev: MotionEvent?, views: List<View>) =
    activity.hideInputWhenTouchOtherView(ev, views)

/** Focuses [editText] and opens the keyboard after [delay] ms, unless [this] is destroyed first. */
fun LifecycleOwner.showSoftInput(editText: EditText, delay: Int = 0) {
    LifecycleHandler(this).postDelayed({
        editText.requestFocus()
        editText.context.inputManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }, delay)
}

@JvmName("showSoftInputOf")
fun showSoftInput(owner: LifecycleOwner, editText: EditText, delay: Int = 0) = owner.showSoftInput(editText, delay)

/**
 * Gaps of [topDp] (default [spacing], default [space]) px between the items of a list; vertical
 * dividers ([isVertical]) mean a horizontal list. [includeEdge] adds the gap before the first and
 * after the last item, [includeLast] only after the last. [margin] goes on the left of every item,
 * or on the right with [right].
 */
fun RecyclerView.addLinearItemDecoration(
    isVertical: Boolean = false,
    space: Int = 0,
    includeEdge: Boolean = false,
    includeLast: Boolean = false,
    spacing: Int = space,
    topDp: Int = spacing,
    margin: Int = 0,
    right: Boolean = false
) = addItemDecoration(object : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val before = if (position > 0 || includeEdge) topDp else 0
        val after = if (position == state.itemCount - 1 && (includeEdge || includeLast)) topDp else 0
        if (isVertical) outRect.set(before, 0, after, 0) else outRect.set(0, before, 0, after)
        if (right) outRect.right += margin else outRect.left += margin
    }
})

/** Positional form: (vertical dividers, gap, gap at both ends, gap after the last item). */
fun RecyclerView.addLinearItemDecoration(
    isFirstIncForegroundColor: Boolean,
    firstIncForegroundDivider: Int,
    isLastIncForegroundColor: Boolean,
    lastIncForegroundDivider: Boolean
) = addLinearItemDecoration(
    isVertical = isFirstIncForegroundColor,
    space = firstIncForegroundDivider,
    includeEdge = isLastIncForegroundColor,
    includeLast = lastIncForegroundDivider
)

/**
 * Gaps of [itemHor] / [itemVer] px between the cells of a grid, span count from its layout
 * manager. [includeEdge] also pads the outer sides, [isFirstColumn] only the outer columns;
 * [isHeaderSpanSize] leaves a full-width first item out.
 */
fun RecyclerView.addGridItemDecoration(
    itemHor: Int,
    itemVer: Int,
    includeEdge: Boolean = false,
    isFirstColumn: Boolean = false,
    isHeaderSpanSize: Boolean = false
) = addItemDecoration(
    GridLayoutDivider(
        0, itemHor, itemVer,
        if (includeEdge || isFirstColumn) itemHor else 0,
        if (includeEdge) itemVer else 0,
        isHeaderSpanSize, false
    )
)
