/*
 * Converts a pixel size to sp: 48 px at scaled density 3 gives 16 sp.
 */
package com.ralrofen.common.widget.font

import android.content.Context

object DensityUtils {
    fun px2sp(context: Context, px: Int): Float = px / context.resources.displayMetrics.scaledDensity
}
