/*
 * Shows a bottom-anchored dialog with a single wheel of strings and returns the picked string
 * through a callback. A caller builds it with obtainDialog, which stores the data, title, start
 * position and callback on the instance before it is shown. onCreateView anchors the window to the
 * bottom and onViewCreated sizes it, fills the wheel and wires the buttons. The wheel listener
 * keeps selectedPosition current, and Done reads the item at that position and passes it to the
 * callback. Each item change also triggers a short vibration.
 */
package com.ralrofen.common.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.ralrofen.common.R
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.zyyoona7.wheel.WheelView

class CustomSingleWheelBottomDialog : DialogFragment() {
    private var titleStr: String? = null
    private var wheelData: List<String>? = null
    /**
     * Holds the start position until the wheel reports a selection, after which it holds the last
     * selected index that Done reads.
     */
    private var selectedPosition: Int = 0

    private val tvBack by bind<TextView>(R.id.tvBack)
    private val tvTitle by bind<TextView>(R.id.tvTitle)
    private val tvDone by bind<TextView>(R.id.tvDone)
    private val wheelView by bind<WheelView<String>>(R.id.wheelView)

    private var selectCallback: ((String) -> Unit)? = null

    companion object {
        fun obtainDialog(
            wheelData: List<String>,
            titleStr: String? = null,
            selectedPosition: Int? = 0,
            selectCallback: ((String) -> Unit)? = null,
        ): CustomSingleWheelBottomDialog {
            val dialog = CustomSingleWheelBottomDialog()

            dialog.wheelData = wheelData
            dialog.titleStr = titleStr
            dialog.selectCallback = selectCallback
            // A null position falls back to the first item.
            dialog.selectedPosition = selectedPosition ?: 0

            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setStyle(STYLE_NORMAL, R.style.MoreDialog)  // 设置样式/背景
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.dialog_single_wheel_view, container, false)

        // The dialog window already exists here because DialogFragment creates it before the view.
        dialog?.window?.attributes?.gravity = Gravity.BOTTOM
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return view
    }

    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)

        dialog?.window?.also {
            it.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The window height is 45 % of the screen height, so a 2000 px screen gives (2000 *
            // 0.45).toInt() = 900 px.
            it.attributes.height = (ScreenUtils.getScreenHeight() * 0.45).toInt()
        }

        tvTitle.text = titleStr ?: ""

        wheelView.data = wheelData
        // If the user presses Done without scrolling, no selection event fires and this start
        // index is what gets returned.
        wheelView.setSelectedItemPosition(selectedPosition)

        wheelView.onWheelChangedListener = object : WheelView.OnWheelChangedListener {
            override fun onWheelScroll(scrollOffsetY: Int) {}
            override fun onWheelSelected(position: Int) {
                selectedPosition = position
            }

            override fun onWheelScrollStateChanged(state: Int) {}
            // Fires for each item that passes the centre while scrolling, so a long fling gives a
            // run of short pulses.
            override fun onWheelItemChanged(oldPosition: Int, newPosition: Int) {
                vSimple(5, 255)
            }
        }

        tvDone.isAllCaps = true
        tvDone.click {
            // A null item at the chosen index is passed on as an empty string, so the callback
            // never receives null.
            selectCallback?.invoke(wheelView.getItemData(selectedPosition) ?: "")
            dialog?.dismiss()
        }

        tvBack.click {
            dialog?.dismiss()
        }
    }

    /**
     * Picks the vibrator service for the running API level, then plays a one-shot pulse of the
     * given length and amplitude, or a plain timed vibration below API 26; nothing happens on
     * devices without a vibrator.
     */
    fun vSimple(milliseconds: Long, amplitude: Int) {
        // 从 Android 12 (S) / API 31 开始需要通过 VibratorManager 获取系统服务
        val vibrator =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // S 的 API Level 是 31
                val vibratorManager =
                    context?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator
            } else {
                // 对于旧版本，继续使用传统的方式
                @Suppress("DEPRECATION")
                context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }

        // 检查设备是否有振动器
        if (vibrator.hasVibrator()) {
            // 检查 API 版本以决定使用哪个振动创建方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // O 的 API Level 是 26
                // VibrationEffect accepts amplitudes from 1 to 255, so the 255 passed in by the
                // wheel listener is the strongest pulse.
                val effect = VibrationEffect.createOneShot(milliseconds, amplitude)
                vibrator.vibrate(effect)
            } else {
                // 这个方法在 API 26 中被废弃，但在更低版本可用
                @Suppress("DEPRECATION")
                vibrator.vibrate(milliseconds)
            }
        }
    }
}
