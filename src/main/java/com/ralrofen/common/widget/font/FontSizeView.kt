package com.ralrofen.common.widget.font

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/** The text size slider: five positions (0 to 4); reports the position it is moved to. */
class FontSizeView(context: Context, attrs: AttributeSet? = null) : AppCompatSeekBar(context, attrs) {
    private var onChange: ((Int) -> Unit)? = null

    init {
        max = 4
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                onChange?.invoke(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun setChangeCallbackListener(listener: (Int) -> Unit) {
        onChange = listener
    }

    /** Moves to position and reports it, also when it is already there. */
    fun setDefaultPosition(position: Int) {
        if (progress == position) onChange?.invoke(position) else progress = position
    }
}
