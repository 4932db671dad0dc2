/*
 * Resource readers compiled into a Java class named ResExt. Each kind has a form that reads
 * through BaseApplication.gContext, a Context or View form, and an Int receiver form. The @JvmName
 * names keep the overloads distinct for Java callers. The context-free forms throw if used before
 * gContext is set.
 */
@file:JvmName("ResExt")

package com.ralrofen.libs.extend

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.ralrofen.libs.BaseApplication

// Resource readers. Forms without a context read through the application context.

private val app: Context get() = BaseApplication.gContext

/**
 * With no args the plain getString is used, so text containing % comes back as written instead of
 * being formatted.
 */
fun string(@StringRes id: Int, vararg args: Any?): String =
    if (args.isEmpty()) app.getString(id) else app.getString(id, *args)

/**
 * The qualified name picks the top-level function that takes the id.
 */
@JvmName("stringOf")
fun Int.string(vararg args: Any?): String = com.ralrofen.libs.extend.string(this, *args)

/**
 * Delegates to the Context form below with the application context.
 */
fun color(@ColorRes id: Int): Int = app.color(id)

@JvmName("colorIn")
fun color(context: Context, @ColorRes id: Int): Int = context.color(id)

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun View.color(@ColorRes id: Int): Int = context.color(id)

@JvmName("colorOf")
fun Int.color(): Int = color(this)

fun drawable(@DrawableRes id: Int): Drawable = app.drawable(id)

/**
 * !! makes a missing drawable throw instead of returning null.
 */
fun Context.drawable(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(this, id)!!

fun View.drawable(@DrawableRes id: Int): Drawable = context.drawable(id)

@JvmName("drawableOf")
fun Int.drawable(): Drawable = drawable(this)

/** Dimensions in whole pixels. */
fun dimen(@DimenRes id: Int): Int = app.dimen(id)

/**
 * getDimensionPixelSize rounds to whole pixels, giving at least 1 for a nonzero size.
 */
fun Context.dimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun View.dimen(@DimenRes id: Int): Int = context.dimen(id)

@JvmName("dimenOf")
fun Int.dimen(): Int = dimen(this)

fun boolean(@BoolRes id: Int): Boolean = app.resources.getBoolean(id)

fun View.boolean(@BoolRes id: Int): Boolean = resources.getBoolean(id)

@JvmName("booleanOf")
fun Int.boolean(): Boolean = boolean(this)

fun boolean(context: android.content.Context, @BoolRes id: Int): Boolean = context.resources.getBoolean(id)

fun int(@IntegerRes id: Int): Int = app.resources.getInteger(id)

fun View.int(@IntegerRes id: Int): Int = resources.getInteger(id)

fun intArray(@ArrayRes id: Int): IntArray = app.resources.getIntArray(id)

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.625 is 7.875 + 0.5 =
 * 8.375, so 8 px.
 */
fun dp2Px(dp: Int): Int = (dp * app.resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dp2PxOf")
fun Int.dp2Px(): Int = dp2Px(this)

/**
 * Unrounded: 3.dp at density 2.625 is 7.875f.
 */
val Int.dp: Float get() = this * app.resources.displayMetrics.density

/**
 * Getter-style name of dp for Java callers.
 */
@JvmName("dpOf")
fun Int.getDp(): Float = dp
