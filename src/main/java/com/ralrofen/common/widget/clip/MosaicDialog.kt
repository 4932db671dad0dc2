/*
 * Shows a full-screen dialog where a bitmap is edited in a MosaicView, then hands the edited
 * bitmap back through a callback. Callers chain setBitmap and setMosaicCallback before show.
 * onViewCreated loads the bitmap into the view and wires the mode, undo, redo, cancel and done
 * buttons.
 */
package com.ralrofen.common.widget.clip

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralrofen.common.R
import com.ralrofen.libs.R as LibsR
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.UIHelper

class MosaicDialog : DialogFragment() {
    /**
     * Bitmap and callback live only in these fields. They are set by the chained setters and read
     * in onViewCreated; a null bitmap leaves the view without an image.
     */
    private var bitmap: Bitmap? = null
    private var mosaicCallback: ((Bitmap) -> Unit)? = null

    private val mosaicView: MosaicView by bind(R.id.mosaic_view)

    private val cancel: ImageView by bind(R.id.cancel)
    private val done: ImageView by bind(R.id.upload)
    private val ivRevoke: ImageView by bind(R.id.iv_revoke)
    private val ivAdvance: ImageView by bind(R.id.iv_advance)
    private val ivMosaic: ImageView by bind(R.id.iv_mosaic_e)
    private val ivBlur: ImageView by bind(R.id.iv_blur_e)

    companion object {
        fun newInstance(): MosaicDialog {
            return MosaicDialog()
        }
    }

    fun setBitmap(bitmap: Bitmap): MosaicDialog {
        this.bitmap = bitmap
        return this
    }

    fun setMosaicCallback(mosaicCallback: (Bitmap) -> Unit): MosaicDialog {
        this.mosaicCallback = mosaicCallback
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return UIHelper.inflate(requireContext(), R.layout.dialog_mosaic_layout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bitmap?.let { mosaicView.setImageBitmap(it) }
        // A count of zero disables the matching button and dims it to 30% alpha. Any other count
        // enables it at full alpha.
        mosaicView.setActionCallback { revokeSize, advanceSize ->
            ivRevoke.isEnabled = (revokeSize != 0)
            if (revokeSize == 0) {
                ivRevoke.alpha = 0.3f
            } else {
                ivRevoke.alpha = 1.0f
            }
            ivAdvance.isEnabled = (advanceSize != 0)
            if (advanceSize == 0) {
                ivAdvance.alpha = 0.3f
            } else {
                ivAdvance.alpha = 1.0f
            }
        }
        cancel.click { dismiss() }
        // Passes the view's current bitmap to the callback, if one is set, then closes the dialog.
        done.click {
            mosaicCallback?.invoke(mosaicView.imageBitmap)
            dismiss()
        }
        // Each mode button switches the view's mode, puts the highlight background on itself and
        // clears it from the other button.
        ivMosaic.click {
            mosaicView.setImageMode(MosaicView.ImageMode.MOSAIC)
            ivMosaic.setBackgroundResource(R.drawable.bg_down_arrow_shape)
            ivBlur.background = null
        }
        ivBlur.click {
            mosaicView.setImageMode(MosaicView.ImageMode.BLUR)
            ivBlur.setBackgroundResource(R.drawable.bg_down_arrow_shape)
            ivMosaic.background = null
        }
        ivRevoke.click { mosaicView.undo() }
        ivAdvance.click { mosaicView.advance() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds the dialog with the library's fullscreen style instead of the default dialog
        // theme.
        return Dialog(requireContext(), LibsR.style.fullscreen_dialog_BlackBg_NoAnim)
    }

    fun show(manager: FragmentManager) {
        // The fragment is tagged with the class's simple name.
        super.show(manager, javaClass.simpleName)
    }
}
