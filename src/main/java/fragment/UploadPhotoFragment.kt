/*
 * Opens the system content picker for images and, once one is picked, reads it and sends it to
 * uploadPicture as a single multipart part, behind the loading indicator from withLoading. On
 * success the returned photos are appended to the stored user, which is saved again, and a
 * PhotoUploadSuccessEvent is posted for the page to react to.
 */
package fragment

import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.event.PhotoUploadSuccessEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.spark.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Spark needs a photo: picks one, uploads it as my first photo and tells the page to go on. */
class UploadPhotoFragment : BaseFragment() {
    private val btUpload by bind<Button>(R.id.btUpload)
    /**
     * Registered as a field because activity-result launchers must be registered before the
     * fragment is created; a cancelled pick yields a null uri, so nothing is uploaded.
     */
    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(::upload) }

    override fun getLayoutResId() = R.layout.fragment_spark_upload_photo

    override fun initView(root: View) {
        btUpload.click { pick.launch("image/*") }
    }

    private fun upload(uri: Uri) {
        val bytes = requireContext().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // The form field is "file", and the name and type are always photo.jpg and image/jpeg,
        // whatever format was picked.
        val part = MultipartBody.Part.createFormData("file", "photo.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
        ApiService.api.uploadPicture(listOf(part))
            .compose(withLoading())
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<List<PhotoEntity>>(this, { photos ->
                UserManager.instance.user?.let {
                    it.photos = it.photos + photos
                    UserManager.instance.setUser(it)
                }
                EventBusHelper.post(PhotoUploadSuccessEvent(1))
            }))
    }
}
