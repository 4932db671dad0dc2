/*
 * Previews a captured photo passed in the "camera_result" extra, and the user can accept or
 * dismiss it. Confirm finishes with RESULT_OK and no data intent. Close finishes without setting a
 * result, which Android reports as RESULT_CANCELED.
 */
package com.ralrofen.user.activity

import android.app.Activity
import android.widget.ImageView
import com.ralrofen.common.extend.load
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.user.R

class CameraPhotoPreviewActivity : BaseActivity() {

    private val ivClose by bind<ImageView>(R.id.ivCancel)
    private val ivConfirm by bind<ImageView>(R.id.ivConfirm)
    private val ivPhoto by bind<ImageView>(com.ralrofen.common.R.id.ivPhoto)

    override fun getLayoutId(): Int {
        return R.layout.activity_camera_photo_preview
    }
    override fun initView() {
        val assetEntity = intent.getParcelableExtra<AssetEntity>("camera_result")
        // A missing entity or an empty path leaves the image view blank.
        if (assetEntity?.path.isNullOrEmpty().not()) {
            ivPhoto.load(assetEntity?.path)
        }

        ivClose.click {
            finish()
        }
        ivConfirm.click {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
