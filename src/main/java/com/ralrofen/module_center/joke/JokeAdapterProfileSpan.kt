/*
 * A ClickableSpan that draws its text in the mm_hind_regular font, loaded through the adapter's
 * application context. Its onClick does nothing.
 */
package com.ralrofen.module_center.joke

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.ralrofen.libs.R

class JokeAdapterProfileSpan(private val adapter: BisexualJokesActivity.JokeAdapter) :ClickableSpan(){
    /**
     * super.updateDrawState is not called, so ClickableSpan's default link colour and underline
     * are not applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.typeface = ResourcesCompat.getFont(adapter.context.applicationContext, R.font.mm_hind_regular)
    }
    override fun onClick(widget: View) {
    }
}
